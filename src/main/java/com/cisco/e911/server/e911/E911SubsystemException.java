package com.cisco.e911.server.e911;

/**
 * Checked exception carrying only a message.
 */
public class E911SubsystemException extends Exception {
    
     /** Creates a new instance of E911SubsystemException.
     * 
     * @param ex String
     */
    public E911SubsystemException(String ex)  {
        super(ex);
    }
    
    /**
     * Specify a Serializable number to identify this class on deserialization.
     */
    private static final long serialVersionUID = -1983487347730748811L;
}
