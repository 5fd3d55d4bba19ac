/*
 * A checked exception with a no-argument constructor and a message constructor, adding no
 * behaviour of its own.
 */
package com.cisco.e911.db;

public class E911NoSuchAttributeException extends Exception {

	private static final long serialVersionUID = 3591850806928050158L;

	public E911NoSuchAttributeException(){
        super();
    }
    
    public E911NoSuchAttributeException(String ex){
        super(ex);
    }
}
