/*
 * Checked exception for a VUI message that fails validation, keeping the message type and the
 * reason as separate fields as well as in the combined text. For example, ("ALIUpdateRequest",
 * "Zip Code is empty") gives getMessage() "ALIUpdateRequest: Zip Code is empty".
 */
package com.cisco.e911.vui.messages;

public class InvalidVUIMessageException extends Exception
{
    
    public static final long serialVersionUID = 1L;

    private static String genericMessage = "Invalid VUI Message";
    private String vuiMessageType = null;
    private String exceptionMessage = null;
    
    public InvalidVUIMessageException()
    {
        super(genericMessage);
    }
    
    public InvalidVUIMessageException(String messageType, String exceptionMessage)
    {
    	super(messageType + ": " + exceptionMessage);
    	
    	// If either argument is null or blank, both fields become "Unknown", but the superclass
    	// text above still uses the raw arguments.
    	if (messageType == null || exceptionMessage == null ||
    		messageType.trim().length() <= 0 || exceptionMessage.trim().length() <= 0)
    	{
    		this.vuiMessageType = "Unknown";
    		this.exceptionMessage = "Unknown";
    	}
		else
		{
	    	this.vuiMessageType = messageType;
	    	this.exceptionMessage = exceptionMessage;
		}
    }

    public InvalidVUIMessageException(Throwable arg0)
    {
        super(arg0);
    }

    /**
     * Null when the exception was built by the no-argument or Throwable constructor.
     */
    public String getVUIMessageType()
    {
    	return this.vuiMessageType;
    }
    
    public String getExceptionMessage()
    {
    	return this.exceptionMessage;
    }
}
