package com.cisco.e911.server.telephony.media;

/**
 * <code>E911MediaChannelException</code> wraps all exceptions raised by the
 * <code>E911MediaChannel</code> interface.
 * 
 */
public class E911MediaChannelException extends Exception {
    
    /**
     * A fixed serialVersionUID keeps serialized instances compatible across builds of this class.
     */
    private static final long serialVersionUID = -6760346884148404046L;

    /**
     * Construct a <code>E911MediaChannelException</code> with the specified
     * message. The message can be later retrieved with the Throwable.getMessage()
     * method.
     * 
     * @param msg exception message.
     */
    public E911MediaChannelException(String msg) {
        super(msg);
    }
}
