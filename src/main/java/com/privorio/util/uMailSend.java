/*
 * Sends a single mail over SMTP with fixed sender credentials. The constructor builds the
 * Properties and Session once; system properties override the host and port it is given. Each
 * sendmessage call builds a new MimeMessage, opens a transport, sends the message and closes the
 * transport. It returns true only when the send completes, and false on any exception.
 */
package com.privorio.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

public class uMailSend {

	private Properties props;
	private Session session;
	private MimeMessage msg;
	private String smtpHost;
	private String user;
	private String name;
	private String pwd;
	
	public uMailSend(String host, String id, String name, String pwd, String port) {
		this.props = new Properties();
		// Settings (system properties) that send the mail through another SMTP server, e.g. one on this machine.
		host = System.getProperty("awesomenote.smtp.host", host);
		port = System.getProperty("awesomenote.smtp.port", port);
		this.smtpHost = host;
		this.user = id;
		this.name = name;
		this.pwd = pwd;
		
		props.put("mail.smtps.host",host);
		props.put("mail.smtps.auth","true");
		props.put("mail.smtps.port", port);
		props.put("mail.transport.protocol", "smtp");
		// The mail carries the passcode, so it goes over TLS whenever the server offers STARTTLS.
		props.put("mail.smtp.starttls.enable", "true");
		props.put("mail.smtps.user", this.user);
		props.put("password",this.pwd);
		// getDefaultInstance returns the process-wide default JavaMail session, which is created
		// from the properties of the first call.
		session = Session.getDefaultInstance(props,null);
		
	}

	
	/**
	 * Synchronized because every call overwrites the shared msg field between building and sending
	 * the message.
	 */
	public synchronized boolean sendmessage(String recipient, String toName, String subject, String bodyText ,boolean isHtmlFormat)
	{
		boolean ret = false;
		try
		{
			
			Log.d("hsj","mail send to,"+recipient);
			
		   	msg=new MimeMessage(session);
		   	
		   	InternetAddress from = new InternetAddress(this.user, MimeUtility.encodeText(this.name, "UTF-8", "B"));
		  	msg.setFrom (from);
			// parse accepts a comma-separated list, so recipient can name several addresses;
			// toName is not used.
			InternetAddress[] address = InternetAddress.parse(recipient);
			msg.setRecipients(Message.RecipientType.TO, address );
			// The subject is encoded as euc-kr, while the body below is declared as UTF-8.
			msg.setSubject(subject, "euc-kr");
			
			
			
	      	DataHandler mh=new DataHandler(new ByteArrayDataSource(bodyText, isHtmlFormat ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8"));
	      	msg.setDataHandler(mh);
			
			session.setDebug(false);
			Transport transport = session.getTransport("smtp");
			// Host, port, user and password are passed explicitly here instead of being taken from the
			// session properties.
			try
			{
				// A port value that is not numeric throws NumberFormatException; the final catch
				// turns it into a false return.
				transport.connect(smtpHost, Integer.parseInt(props.getProperty("mail.smtps.port")), this.user, this.pwd);
				transport.sendMessage(msg,msg.getAllRecipients());
			}
			finally
			{
				// The transport is closed even when connect or send fails, before the outer catch
				// blocks run.
				transport.close();
			}
			
			Log.d("hsj","send OK,"+recipient);
			ret = true;
						
	  	}
		catch(MessagingException mex)
		{
			ret = false;
			mex.printStackTrace();
			Log.d("hsj","Mail send fail,"+mex.getMessage());
			
		}
		catch(UnsupportedEncodingException mex)
		{
			ret = false;
			mex.printStackTrace();
			Log.d("hsj","Mail send fail,"+mex.getMessage());
			
		}
		catch(Exception e)
		{
			// Any other exception also yields false, but it is only printed and not logged under
			// the hsj tag.
			ret = false;
			e.printStackTrace();
			
		}
		
		return ret;
	}
}
