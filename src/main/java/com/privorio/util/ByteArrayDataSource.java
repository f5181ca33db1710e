package com.privorio.util;

import java.io.IOException;

/**
 * In-memory mail body for uMailSend (javax.mail's own ByteArrayDataSource).
 */
public class ByteArrayDataSource extends javax.mail.util.ByteArrayDataSource {
	public ByteArrayDataSource(String data, String type) throws IOException {
		super(data, type);
	}
}
