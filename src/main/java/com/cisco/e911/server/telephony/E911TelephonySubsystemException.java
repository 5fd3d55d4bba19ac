package com.cisco.e911.server.telephony;

/**
 * This is a base exception class for the E911Telephony subsystem
 * 
 */
public class E911TelephonySubsystemException extends Exception
{
	private static final long serialVersionUID = -8582885900401169242L;

	/**
     * wraps the given exception, using its string form as the message
     * 
     * @param ex the exception to wrap
     */
    public E911TelephonySubsystemException(Exception ex)
    {
        // The message is ex.toString(), the class name plus its message. The cause itself is not
        // chained, and ex must be non-null.
        super(ex.toString());
    }
    
    public E911TelephonySubsystemException(String ex)
    {
        super(ex);
    }
}
