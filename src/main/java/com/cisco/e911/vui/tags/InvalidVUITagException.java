package com.cisco.e911.vui.tags;

/**
 * Invalid VUI Tag Exception.
 */
public class InvalidVUITagException extends Exception {
	
	public static final long serialVersionUID = 1L;
	
    private static String genericMessage = "Invalid VUI Tag";
    
    private String vuiTagName = null;
    private String exceptionMessage = null;
    
    /**
     * Creates a new InvalidVUITagException object with generic message.
     */
    public InvalidVUITagException() {
        super(genericMessage);
    }
    
    public InvalidVUITagException(String tag, String message) {
        // The superclass message is built before the blank check, so getMessage() can read "null:
        // ..." while the getters return "Unknown".
        super(tag+": "+message);
        // Whitespace-only counts as blank. Either part being blank sets both fields to "Unknown".
        if(tag==null || message==null || tag.trim().length()==0 || message.trim().length()==0) {
            vuiTagName = "Unknown";
            exceptionMessage = "Unknown";
        }
        else {
            vuiTagName = tag;
            exceptionMessage = message;
        }
    }
    
    /**
     * Creates a new InvalidVUITagException object with the given throwable.
     * @param t
     */
    public InvalidVUITagException(Throwable t) {
        super(t);
    }
    
    /**
     * Creates a new InvalidVUITagException object with the given throwable and message.
     * @param msg
     * @param t
     */
    public InvalidVUITagException(String msg, Throwable t) {
        super(msg, t);
    }
    
    /**
	 * @return the vuiTagName
	 */
	public String getVUITagName() {
		return vuiTagName;
	}
	
	/**
	 * @return the exceptionMessage
	 */
	public String getExceptionMessage() {
		return exceptionMessage;
	}

	public String toString() {
        // Constructors other than (tag, message) leave both fields null, so this returns "null:
        // null".
        return vuiTagName+": "+exceptionMessage;
    }
}
