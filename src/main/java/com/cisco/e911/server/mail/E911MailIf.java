package com.cisco.e911.server.mail;

/**
 * Every operation reports its failures only as E911MailException.
 */
public interface E911MailIf {

	/** Log in to the mail server */
	public void login() throws E911MailException;

	/** Log out of the mail server */
	public void logout() throws E911MailException;

	/** Send message to addressees		 */
	public void sendMessage() throws E911MailException;

}
