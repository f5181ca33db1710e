/*
 * Serves a small HTTP interface for backing up and restoring notes over Wi-Fi. handle accepts GET,
 * HEAD and POST. A request that carries a body is treated as a multipart upload: storeFile writes
 * it to a fixed restore file, then mRetHan is notified and a confirmation page is returned.
 * Without a body, handler type 1 offers the file mDocRoot + mDocRoot2 for download, and any other
 * type returns an upload form. Pages are built from the HTML templates below, with their tokens
 * replaced by localized strings from the main view's context.
 */
package com.privorio.awesomenote.comm.wifi;

import android.content.Context;
import android.os.Handler;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.ui.main.v_Main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * HTTP backup / restore request handler
 */
public class HttpFileHandler implements HttpRequestHandler  {

	/**
	 * Backup page template. Its tokens take the title (used twice), the description, the link
	 * target and the link text.
	 */
	private static final String mHttpBackupTag =
		"<html>"
	  + "\t<head>"
	  + "\t\t<meta http-equiv='Content-Type' content='text/html;charset=UTF-8'>"
	  + "\t\t<title>*S@T!r*i@n!g*C@o!d*e@1*</title>"
	  + "\t\t<style>"
	  + "html {background-color:#FFFFFF}"
	  + " body { "
	  + "background-color:#FFFFFF;"
	  + " font-family:Tahoma,Arial,Helvetica,sans-serif;"
	  + " font-size:18px;"
	  + " margin:15px;"
	  + " border:3px; "
	  + " padding:15px;"
	  + " } "
	  + "</style>"
	  + "\t</head>"
	  + "\t<body>"
	  + "\t\t<div style='border:#aaa 3px solid; padding:6 40 10 40; margin:10 20 10 20'>"
	  + "\t\t\t<h1>*S@T!r*i@n!g*C@o!d*e@1*</h1>"
	  + "\t\t\t<bq>*S@T!r*i@n!g*C@o!d*e@2*</bq>"
	  + "\t\t\t<p><a href='*S@T!r*i@n!g*C@o!d*e@3*'>*S@T!r*i@n!g*C@o!d*e@4*</a><br /></p>"
	  + "\t\t</div>"
	  + "\t</body>"
	  + "</html>";
	
	/**
	 * Upload form template. Its empty action posts back to the same URI, which handle routes to
	 * storeFile.
	 */
	private static final String mHttpRestoryTag = 
			"<html>"
		  + "\t<head>"
		  + "\t\t<meta http-equiv='Content-Type' content='text/html;charset=UTF-8'>"
		  + "\t\t<title>@StrCode1</title>"
		  + "\t\t<style>"
		  + "html {background-color:#FFFFFF}"
		  + " body { "
		  + "background-color:#FFFFFF;"
		  + " font-family:Tahoma,Arial,Helvetica,sans-serif;"
		  + " font-size:18px;"
		  + " margin:15px;"
		  + " border:3px; "
		  + " padding:15px;"
		  + " } "
		  + "</style>"
		  + "\t</head>"
		  + "\t<body>"
		  + "\t\t<div style='border:#aaa 3px solid; padding:6 40 10 40; margin:10 20 10 20'>"
		  + "\t\t\t<h1>@StrCode1</h1>"
		  + "\t\t\t<bq>@StrCode2<br/><br/></bq>"
		  + "\t\t\t<form action='' method='post' enctype='multipart/form-data' name='form1' id='form1'>"
		  + "\t\t\t\t<label>@StrCode3<input type='file' name='file' id='file' /></label>"
		  + "\t\t\t\t<label><input type='submit' name='button' id='button' value='Submit' /></label>"
		  + "\t\t\t</form>"
		  + "\t\t</div>"
		  + "\t</body>"
		  + "</html>";
	
	/**
	 * Confirmation page sent after an upload.
	 */
	private static final String mHttpRestoryTag2 = 
			"<html>"
		  + "\t<head>"
		  + "\t\t<meta http-equiv='Content-Type' content='text/html;charset=UTF-8'>"
		  + "\t\t<title>@StrCode1</title>"
		  + "\t\t<style>"
		  + "html {background-color:#FFFFFF}"
		  + " body { "
		  + "background-color:#FFFFFF;"
		  + " font-family:Tahoma,Arial,Helvetica,sans-serif;"
		  + " font-size:18px;"
		  + " margin:15px;"
		  + " border:3px; "
		  + " padding:15px;"
		  + " } "
		  + "</style>"
		  + "\t</head>"
		  + "\t<body>"
		  + "\t\t<div style='border:#aaa 3px solid; padding:6 40 10 40; margin:10 20 10 20'>"
		  + "\t\t\t<h1>@StrCode1</h1>"
		  + "\t\t\t<bq>@StrCode2</bq>"
		  + "\t\t</div>"
		  + "\t</body>"
		  + "</html>";
		
	private final Handler mRetHan;
	private final Handler mProgHan;
	private final String mDocRoot;
	/**
	 * A value of 1 selects the backup pages in handle; any other value selects the restore form.
	 */
	private final int mType;
	
	private final String mDocRoot2;
	
	String tEntityStr = null;
	
	public HttpFileHandler(final String docRoot, final String docRoot2, int type, Handler retHan, Handler progHan) {
		super();
		this.mDocRoot = docRoot;
		this.mDocRoot2 = docRoot2;
		this.mType = type;
		this.mRetHan = retHan;
		this.mProgHan = progHan;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.apache.http.protocol.HttpRequestHandler#handle(org.apache.http.HttpRequest, org.apache.http.HttpResponse, org.apache.http.protocol.HttpContext)
	 */
	@Override
	public void handle(
			final HttpRequest request, 
			final HttpResponse response, 
			final HttpContext context) throws HttpException, IOException {

		// Get method 과 uri 사용했다.
		String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
		// Other methods are rejected by throwing, which leaves building the error reply to the
		// HTTP server.
		if (!method.equals("GET") && !method.equals("HEAD") && !method.equals("POST")) {
			throw new MethodNotSupportedException(method + " method not supported");
		}
		
		String target = request.getRequestLine().getUri();

		// Any request that carries a body is treated as an upload, whatever the handler type.
		if (request instanceof HttpEntityEnclosingRequest) {
			try {
				storeFile((HttpEntityEnclosingRequest) request);
				// Both true and false returns from storeFile lead to message 0 and the 200 page.
				// Only an exception gives a 500 with no body.
				if (mRetHan != null && mRetHan instanceof Handler) {
					mRetHan.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
				return;
			}
			
			response.setStatusCode(HttpStatus.SC_OK);
			
			Context tContext = a_AwesomeNote.getMainView().mContext;
			// String.replace swaps every occurrence, so one call fills both the title and the
			// heading.
			String tEntityStr = mHttpRestoryTag2
					.replace("@StrCode1", tContext.getString(R.string._34_19));
			tEntityStr = tEntityStr.replace("@StrCode2", tContext.getString(R.string._34_20));

			byte[] bytes = tEntityStr.getBytes("utf-8");
			ByteArrayEntity tEntity = new ByteArrayEntity(bytes);
			tEntity.setContentType("text/html; charset=UTF-8");
			response.setEntity(tEntity);
		}
		else {
			// 입력된 페이지
			if (mType == 1) {
				// backup
				if (target.indexOf(".anb") > 0) {
					// indexOf > 0 matches any URI with ".anb" after its first character, such as
					// "/notes.anb". Whatever name is requested, the file served is mDocRoot +
					// mDocRoot2.
					final File file = new File(mDocRoot + mDocRoot2);
					if (!file.exists()) {
						
						response.setStatusCode(HttpStatus.SC_NOT_FOUND);
						byte[] bytes = ("<html><body><h1>"
								+ "File " + file.getPath() + " not found"
								+ "</h1></body></html>").getBytes("utf-8");
						ByteArrayEntity tEntity = new ByteArrayEntity(bytes);
						tEntity.setContentType("text/html; charset=UTF-8");
						response.setEntity(tEntity);

					} else if (!file.canRead() || file.isDirectory()) {
						
						// Paths that exist but can't be read, and directories, get 403 rather than
						// 404.
						response.setStatusCode(HttpStatus.SC_FORBIDDEN);
						byte[] bytes = "<html><body><h1>Access denied</h1></body></html>".getBytes("utf-8");
						ByteArrayEntity tEntity = new ByteArrayEntity(bytes);
						tEntity.setContentType("text/html; charset=UTF-8");
						response.setEntity(tEntity);
						
					} else {
						
						response.setStatusCode(HttpStatus.SC_OK);
						FileEntity body = new FileEntity(file, "application/octet-stream");
						response.setEntity(body);
					}
				}
				else {
					response.setStatusCode(HttpStatus.SC_OK);
					Context tContext = a_AwesomeNote.getMainView().mContext;
					String tEntityStr = mHttpBackupTag
							.replace("*S@T!r*i@n!g*C@o!d*e@1*", tContext.getString(R.string._34_17));
					tEntityStr = tEntityStr.replace("*S@T!r*i@n!g*C@o!d*e@2*", tContext.getString(R.string._34_18));
					// mDocRoot2 serves as both the link target and its text, so following the link
					// requests a URI containing that name, which the .anb branch answers.
					tEntityStr = tEntityStr.replace("*S@T!r*i@n!g*C@o!d*e@3*", mDocRoot2);
					tEntityStr = tEntityStr.replace("*S@T!r*i@n!g*C@o!d*e@4*", mDocRoot2);

					byte[] bytes = tEntityStr.getBytes("utf-8");
					ByteArrayEntity tEntity = new ByteArrayEntity(bytes);
					tEntity.setContentType("text/html; charset=UTF-8");
					response.setEntity(tEntity);
				}
			}
			else {
				response.setStatusCode(HttpStatus.SC_OK);

				Context tContext = a_AwesomeNote.getMainView().mContext;
				String tEntityStr = mHttpRestoryTag
						.replace("@StrCode1", tContext.getString(R.string._34_19));
				tEntityStr = tEntityStr.replace("@StrCode2", tContext.getString(R.string._34_23));
				tEntityStr = tEntityStr.replace("@StrCode3", tContext.getString(R.string._34_24));

				byte[] bytes = tEntityStr.getBytes("utf-8");
				ByteArrayEntity tEntity = new ByteArrayEntity(bytes);
				tEntity.setContentType("text/html; charset=UTF-8");
				response.setEntity(tEntity);
			}
		}
	}

	/**
	 * Reads a single-part multipart body straight from the stream: first the part headers, then
	 * exactly the file bytes. The number of file bytes is the content length minus the header
	 * bytes and the closing boundary. Returns false without writing anything when the part header
	 * gives an empty filename.
	 */
	private boolean storeFile(final HttpEntityEnclosingRequest request) throws IllegalStateException, IOException {
		long curTime = System.currentTimeMillis();
		long readed = 0;

		StringBuffer headerBuffer = new StringBuffer();
		HttpEntity entity = request.getEntity();
		InputStream inputStream = entity.getContent();
		
		int chk = 0;
		
		// 헤더 끝(\r\n\r\n)까지 읽는다.
		while(chk != -1) {
			chk = inputStream.read();
			if (chk == -1)
				break;

			readed++;
			char tChar = (char) chk;
			// Each byte is appended as one char, so headerBuffer.length() always equals readed.
			headerBuffer.append((char) chk);
			if(tChar == '\n'){
				// Stops at the blank line that ends the part headers, which leaves the stream on
				// the first file byte.
				if (headerBuffer.substring(headerBuffer.length()-4).equals("\r\n\r\n"))
					break;
			}
		}
		
		long contentLength = entity.getContentLength();
		// 첫 줄(boundary)의 길이를 구한다.
		long boundaryLength = getBoundaryLength(headerBuffer.toString());

		File f = new File(C.SHAREFOLDER);
		if (f.isDirectory() == false) {
			f.mkdirs();
		}
		
		String path = C.SHAREFOLDER
				+ "Restory" + ".anb";
		
		// 파일명만 뽑기나
		int bPos = headerBuffer.indexOf("filename=\"") + 10;
		int ePos = headerBuffer.lastIndexOf("\"");
		String filename = headerBuffer.substring(bPos, ePos);
		
		// Only whether the name is empty matters here: the file is always saved as "Restory.anb"
		// under C.SHAREFOLDER.
		if(!filename.equals("")) {
			if(filename.contains("\\"))
				filename = filename.substring(filename.lastIndexOf("\\") + 1);
			
			filename = path;
			
			// 파일명만큼 아웃풋의 새로운 file 생성했다. 여기는 바뀌는값 없음.
		    final File file = new File(filename);
		    // Opening the stream truncates any earlier Restory.anb. If copying fails, the finally
		    // block deletes the partial file.
		    final OutputStream outstream = new FileOutputStream(file);
		    boolean tStored = false;
		    try {
		    int c;

		    long headerSize = readed;
		    // The closing delimiter is "\r\n" + boundary line + "--\r\n", which is 6 bytes plus
		    // the boundary line. For example, content length 1000, 150 header bytes and a 40-char
		    // boundary line leave 1000 - 150 - 46 = 804 file bytes.
		    long l = 6; 								// waste size: \r\n--\r\n
			l += boundaryLength;
			long fileByteCount = contentLength - headerSize - l;
			long fileByteLoaded = 0;
			
			int tempSize = 12 * 1024;
			byte[] tBuf = new byte[tempSize];
			
			// Full 12 KB reads are made while a whole buffer still fits. The tail is read into a
			// buffer sized to what remains, and a short read just loops again with a smaller tail.
			while (fileByteLoaded <= fileByteCount) {
				long ttSize = fileByteCount - fileByteLoaded;
				if (ttSize >= tBuf.length) {
					c = inputStream.read(tBuf, 0, tBuf.length);
					if (c > 0) {
						fileByteLoaded += c;
						outstream.write(tBuf, 0, c);
						outstream.flush();
					} else if (c < 0) {
						// stream ended early
						throw new IOException("upload ended early");
					}
				}
				else {
					// When the count ends exactly on a buffer boundary, such as 12288 bytes,
					// ttSize is 0 here. The zero-length read then returns 0, and the equality
					// check ends the loop.
					tBuf = new byte[(int) ttSize];
					c = inputStream.read(tBuf, 0, tBuf.length);
					if (c < 0) {
						// stream ended early
						throw new IOException("upload ended early");
					}
					fileByteLoaded += c;
					outstream.write(tBuf, 0, c);
					outstream.flush();
					if (fileByteLoaded == fileByteCount)
						break;
				}
			}
			tStored = true;
		    } finally {
			outstream.close();
			// Because of this delete, a failed or early-ended upload leaves no Restory.anb behind.
			if (!tStored)
				file.delete();
		    }
			
			return true;
		}
		else
			return false;
	}

	private long getBoundaryLength(final String bufferedStr) {
	    // Returns the length of the first line, which is the boundary with its "--" prefix; for
	    // example, "--abc\r\n..." gives 5.
	    String replaced = bufferedStr.split("\r\n")[0];
	    return Long.valueOf(replaced.length());
	}
}
