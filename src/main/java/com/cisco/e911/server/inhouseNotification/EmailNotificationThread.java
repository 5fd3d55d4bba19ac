/*
 * Sends one email on whatever thread runs it. A constructor stores the SMTP server, sender,
 * subject, body and recipients, given as a Vector or as one address. run then builds an E911Mail
 * from those fields and calls sendMessage. A send failure is logged and does not escape run.
 */
package com.cisco.e911.server.inhouseNotification;

import com.cisco.e911.server.mail.E911Mail;
import com.cisco.e911.server.mail.E911MailException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.util.Vector;

public class EmailNotificationThread implements Runnable
{
	private static E911TracerLog _tracer = E911Tracer.getInstance().newTracer("CER_ONSITEALERT");
	String smtpServerName = "";
	String fromAddress = "";
	String subject = "";
	String body = "";
	String[] toAddresses = null;

	public EmailNotificationThread(String smtp, String from, Vector<String> to, String subject, String body)
	{
		this.smtpServerName = smtp;
		this.fromAddress = from;
		this.subject =  subject;
		this.body = body;
		_tracer.info("Mail addresses : " + to);
		// Recipients are copied into a fixed array here, so changes to the caller's Vector after
		// construction do not change who gets the mail.
		this.toAddresses = new String[to.size()];
		for (int i = 0; i < to.size(); i++)
		{
			this.toAddresses[i] = to.elementAt(i);
		}
	}

	public EmailNotificationThread(String smtp, String from, String to, String subject, String body)
	{
		this.smtpServerName = smtp; 
		this.fromAddress = from;
		this.subject =  subject;
		this.body = body;
		this.toAddresses = new String[1];
		this.toAddresses[0] = to;
	}

	public void run()
	{
		E911Mail mail = new E911Mail (this.smtpServerName,this.fromAddress,this.toAddresses,
			this.subject, this.body, true);
		try
		{
			if (_tracer.isDebugEnabled())
			{
				_tracer.debug("Sending onsite email notification");
			}
			mail.sendMessage();
			if (_tracer.isDebugEnabled())
			{
				_tracer.debug("Onsite email notification sent successfully");
			}
		}
		catch (E911MailException ex)
		{
			// Only E911MailException is caught, and the stack trace is written only when debug
			// tracing is on.
			_tracer.error("Failed to send email notification : " + ex.getMessage());
			if (_tracer.isDebugEnabled())
			{
				_tracer.debug(_tracer.getStackTrace(ex));
			}
		}
	}
}
