package com.cisco.e911.server.telephony;

/** 
* <br>
* This exception is thrown to indicate that none of the JTAPI providers are available to place the call.
* 
*/
public class E911OutofServiceException extends Exception {

	private static final long serialVersionUID = 925593908284148694L;

	/**
     * Constructs an instance of this exception with the Exception as message
     * @param ex Exception to be used as message
     */
    public E911OutofServiceException(Exception ex) {
        // The message is ex.toString(), the class name plus its message. The cause is not chained,
        // and ex must not be null.
        super(ex.toString());
    }
    
    /**
     * Constructs an instance of this exception with the given string 
     * @param ex String to be used as message
     */
    public E911OutofServiceException(String ex) {
        super(ex);
    }
}
