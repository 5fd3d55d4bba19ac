/*
 * Checked exception carrying only a message, declared by the call router's caller and called ID
 * lookups.
 */
package com.cisco.e911.server.telephony;

public class E911CallRouterException extends Exception
{
    private static final long serialVersionUID = -2829614862863297053L;

    /**
     * Constructor.
     */
    public E911CallRouterException(String s)
    {
    	super(s);
    }
}
