/*
 * Sends a plain-text email to each recipient through an SMTP server. The constructor stores the
 * server, sender, subject and body, and copies the recipient array. sendMessage adds the local
 * host name to the subject and asks a local RMI audit service whether the connection must be
 * secured. It then sets JVM-wide mail properties for either STARTTLS on port 587 or plain SMTP on
 * port 25, splits comma-joined recipient entries, and sends one message per address. login and
 * logout do nothing, so sendMessage is the only call needed, and every failure reaches the caller
 * as E911MailException.
 */
package com.cisco.e911.server.mail;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.auditclient.AuditServicesInterface;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.net.InetAddress;
import java.rmi.Naming;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class E911Mail implements E911MailIf {

	public E911Mail(String smtpMailServer, String fromAddress,
			String[] toAddresses, String subject, String body, boolean isSecurityAlert) {

		// Delegates the rest of the setup first, then records the flag; a security alert skips the
		// host-name suffix in sendMessage.
		this(smtpMailServer, fromAddress, toAddresses, subject, body);
		_forSecurity = isSecurityAlert;
	}

	public E911Mail(String smtpMailServer, String fromAddress,
			String[] toAddresses, String subject, String body) {


		_mailServer = smtpMailServer;
		_fromAddress = fromAddress;
		_subject = subject;
		_body = body;
		// A null array fails here with NullPointerException; the copy is shallow, so the array can
		// change afterwards without affecting this object, while the strings themselves are
		// shared.
		int len = toAddresses.length;
		_toAddresses = new String[len];
		System.arraycopy(toAddresses, 0, _toAddresses, 0, len);
	}

	/**
	 * No connection is kept: Transport.send opens and closes its own connection for each message.
	 */
	public void login() throws E911MailException {
	}

	public void logout() throws E911MailException {
	}

	public void sendMessage() throws E911MailException {

		Session session = null;
		Aggregator.instance();

		String apErlSub="ERL not assigned to Access Points ";
		// _subject itself is reassigned, so each sendMessage call on the same object adds the
		// suffix once more; with no host name, or for security alerts, the subject is left as
		// given.
		if (_hostName != null && !_forSecurity){
		// The match ignores case. For example, with host "cer1", "ERL not assigned to Access
		// Points " becomes "ERL not assigned to Access Points on CERServer <cer1>", while "Alert"
		// becomes "Alert(CERServer: cer1)".
		if(_subject.equalsIgnoreCase(apErlSub))
			   _subject = _subject + "on CERServer <"+ _hostName + ">";
		else
		   _subject = _subject + "(CERServer: "+ _hostName + ")";
         }

		try{
			// A failed lookup or call goes to the outer catch and ends the send before any mail
			// goes out.
			AuditServicesInterface objAudit = (AuditServicesInterface)Naming.lookup("//localhost:" + "2900"+"/auditRMI");
			_securedConnectionStatus   = objAudit.isSecuredConnection();

		  // These are the JVM-wide system properties, so values set here stay in place for later
		  // sends and for other code; that is why the plain branch explicitly resets the STARTTLS
		  // and socket-factory keys a secured send may have left.
		  Properties props = System.getProperties();
	      props.put(_SMTP_HOST, _mailServer);

	      props.put("mail.smtp.auth","false");
	      props.put("mail.transport.protocol","smtp");

	      if(_securedConnectionStatus)
		  {
		      props.put("mail.smtp.starttls.required", "true");
		      props.put("mail.smtp.starttls.enable","true");
		      // The test is case-sensitive and runs on the subject after the host-name suffix has
		      // been added.
		      if(!_subject.contains("Pager")){
			      System.out.println("Setting TrustSSLContextFactory");
		    	  props.put("mail.smtp.ssl.socketFactory.class", "mailUtils.com.ssl.TrustSSLContextFactory");
			  }else{
			      System.out.println("Setting AdminTrustSSLContextFactory");
		    	  props.put("mail.smtp.ssl.socketFactory.class", "mailUtils.com.ssl.AdminTrustSSLContextFactory");
			  }
		      props.put("mail.smtp.ssl.socketFactory.fallback", "false");
		      props.put("mail.smtp.port", "587");
		  }
		  else{
			  props.put("mail.smtp.ssl.socketFactory.class", "");
		      props.put("mail.smtp.starttls.required", "false");
		      props.put("mail.smtp.starttls.enable","false");
			  props.put("mail.smtp.port", "25");
	         props.put("mail.smtp.ssl.socketFactory.fallback", "false");
		  }

	      session = Session.getInstance(props,null);

		  // The set drops duplicate addresses, so each address gets one message, but the send
		  // order is unspecified; split pieces are not trimmed, so "a@x, b@y" yields " b@y".
		  Set<String> arr = new HashSet<String>();
	      for (String toemailaddr : _toAddresses) {
	    	  //Check whether each email address is comma seperated
	    	  //If is has comma delimeter then split ',' and add into the address array

	    	  if(toemailaddr.contains(","))
	    	  {
	    		  String emailaddrsplit[] = toemailaddr.split(",");
	    		  for (String emailsplit : emailaddrsplit)
		    	  {
		    		  arr.add(emailsplit);
		    	  }
	    	  }
	    	  else
	    		  arr.add(toemailaddr);
	      }
	      for (String emailAddr : arr){
	    	  _tracer.debug("Each mail address is " + emailAddr);
			  try
			  {
				  MimeMessage message = new MimeMessage(session);
				  message.setFrom(new InternetAddress(_fromAddress));
				  InternetAddress[] inetAddr = new InternetAddress[1];
				  inetAddr[0] = new InternetAddress(emailAddr);
				  // Each message has exactly one TO recipient, so recipients do not see each
				  // other's addresses.
				  message.addRecipients(Message.RecipientType.TO, inetAddr);
				  message.setSubject(_subject);
				  message.setText(_body);

				  // Send the message
				  Transport.send(message);
			  }
			catch (SendFailedException ex)
			{
				System.out.println("send mail failed error :"+ex);
				// The first failed address stops the loop, and later addresses are not sent; the
				// outer catch then catches this exception too and wraps its toString in a new
				// E911MailException.
				throw new E911MailException(ex.toString());
			}
			catch (MessagingException ex)
			{
				System.out.println("send mail failed error :"+ex);
				throw new E911MailException(ex.toString());
			}
		    catch (Exception ex) {
				System.out.println("send mail failed error :"+ex);
				throw new E911MailException(ex.toString());
			}
	      }
		} catch (Exception e){
			e.printStackTrace();
			throw new E911MailException(e.toString());
		}
	}

	private static String convertStringArrayToString(String[] strArr)
	{
		StringBuilder sb = new StringBuilder();
		for (String str : strArr) {
			sb.append(str);
		}
		return sb.toString();
	}

	private String[] _toAddresses = new String[0];

	private String _fromAddress = null;
	private String _mailServer;

	/**
	 * Set once per class load by the static block below; it stays null if the lookup fails, and
	 * then no suffix is added.
	 */
	private static String _hostName = null;
	static final String SUBFACILITY_NAME = "CER_ONSITEALERT";
	private static E911TracerLog _tracer = E911Tracer.getInstance().newTracer(SUBFACILITY_NAME);
	private boolean 	_forSecurity = false;
	private boolean _securedConnectionStatus = false;
	private boolean _securedAuditConnectionStatus = false;

	static {
		try 	{
			_hostName = InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
		}
	}

	private String _subject;
	private String _body;
	private static final String _SMTP_HOST = "mail.smtp.host";



}
