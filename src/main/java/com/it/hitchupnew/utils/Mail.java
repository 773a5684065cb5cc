/*
 * Sends one plain text message through JavaMail. The constructor takes the SMTP account, the
 * setters fill in sender, recipients, subject and body, and send builds the message and delivers
 * it, authenticating with this object's account. All four setters must run before send, since send
 * reads each of those fields.
 */
package com.it.hitchupnew.utils;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * A plain text mail sent over SMTP with AUTH as the given user (JavaMail).
 */
public class Mail extends Authenticator {

	private static final String HOST = "smtp.mailer.example";
	private static final String PORT = "2525";

	private String user;
	private String password;
	private String[] to;
	private String from;
	private String subject;
	private String body;

	public Mail(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void send() throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", HOST);
		props.put("mail.smtp.port", PORT);
		props.put("mail.smtp.auth", "true");
		// Connecting and each read wait at most 20000 ms (20 s) before the send fails.
		props.put("mail.smtp.connectiontimeout", "20000");
		props.put("mail.smtp.timeout", "20000");

		// Passing this object as the Authenticator makes the session call
		// getPasswordAuthentication for the stored user and password.
		Session session = Session.getInstance(props, this);
		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(from));
		InternetAddress[] addressTo = new InternetAddress[to.length];
		for (int i = 0; i < to.length; i++) {
			// Each address is trimmed first, so entries taken from a list split on commas with
			// spaces still parse.
			addressTo[i] = new InternetAddress(to[i].trim());
		}
		msg.setRecipients(Message.RecipientType.TO, addressTo);
		msg.setSubject(subject);
		msg.setSentDate(new Date());
		msg.setText(body);
		Transport.send(msg);
	}

	@Override
	public PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}

	public void setTo(String[] to) {
		this.to = to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
