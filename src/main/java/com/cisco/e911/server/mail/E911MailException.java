/*
 * Checked exception carrying only a message text for mail failures.
 */
package com.cisco.e911.server.mail;

public class E911MailException extends Exception 
{
	private static final long serialVersionUID = -6544373029679564299L;

	public E911MailException(String ex) {
		super(ex);
		return;
	}
}
