package com.privorio.util;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * A real SMTP server (GreenMail) on 127.0.0.1 in place of the mail hosts the code names, for the
 * tests and the program's start (AppHost). start() runs it once, registers the two accounts
 * s_Password and p_Note_PassNote log in with, and points uMailSend at it through its settings,
 * the system properties "awesomenote.smtp.host" and "awesomenote.smtp.port".
 */
public final class LocalSmtp {
	public static final String HOST_PROPERTY = "awesomenote.smtp.host";
	public static final String PORT_PROPERTY = "awesomenote.smtp.port";

	private static GreenMail sRunning = null;

	private LocalSmtp() {
	}

	public static synchronized GreenMail getRunning() {
		return sRunning;
	}

	/** Starts the server on a free port unless it runs already; either way returns it. */
	public static synchronized GreenMail start() {
		if (sRunning == null) {
			GreenMail tServer = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
			tServer.start();
			tServer.setUser("app.support@support.example", "YOUR_SMTP_PASSWORD");
			tServer.setUser("support@mailer.example", "YOUR_SMTP_PASSWORD");
			sRunning = tServer;
		}
		System.setProperty(HOST_PROPERTY, "127.0.0.1");
		System.setProperty(PORT_PROPERTY, String.valueOf(sRunning.getSmtp().getPort()));
		return sRunning;
	}
}
