/*
 * Exception for attribute repository failures, with an optional state code.
 */
package com.cisco.e911.db;

public class E911AttributeRepositoryException extends Exception {

        private static final long serialVersionUID = -240214769783841653L;
        /**
         * Stays -1 with the one-argument constructor, so isDirConFailure is true only when state 0
         * or 1 was passed explicitly.
         */
        int state = -1;
        public static final int SERVICE_UNAVAILABLE=0;
        public static final int COMMUNICATION_EXCEPTION =1;

	public E911AttributeRepositoryException(String ex)
	{
		super(ex);
	}
	public E911AttributeRepositoryException(String ex, int state)
        {
                super(ex);
                this.state = state;
        }

	public boolean isDirConFailure()
	{
		 return state == SERVICE_UNAVAILABLE || state == COMMUNICATION_EXCEPTION;
	}
	public int getState() { return state ;}
	
    
    
}
