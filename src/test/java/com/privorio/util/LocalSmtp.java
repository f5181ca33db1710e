package com.privorio.util;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * A real SMTP server (GreenMail) on 127.0.0.1 in place of the mail hosts the code names. start()
 * registers the two accounts s_Password and p_Note_PassNote log in with, and points uMailSend at
 * the server through its settings, the system properties "awesomenote.smtp.host" and
 * "awesomenote.smtp.port".
 */
public final class LocalSmtp {
	public static final String HOST_PROPERTY = "awesomenote.smtp.host";
	public static final String PORT_PROPERTY = "awesomenote.smtp.port";

	private LocalSmtp() {
	}

	public static GreenMail start() {
		GreenMail tServer = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		tServer.start();
		tServer.setUser("app.support@support.example", "YOUR_SMTP_PASSWORD");
		tServer.setUser("support@mailer.example", "YOUR_SMTP_PASSWORD");
		System.setProperty(HOST_PROPERTY, "127.0.0.1");
		System.setProperty(PORT_PROPERTY, String.valueOf(tServer.getSmtp().getPort()));
		return tServer;
	}

	public static void stop(GreenMail server) {
		System.clearProperty(HOST_PROPERTY);
		System.clearProperty(PORT_PROPERTY);
		if (server != null) {
			server.stop();
		}
	}
}
