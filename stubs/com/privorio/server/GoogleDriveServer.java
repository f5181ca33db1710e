/*
 * STAND-IN for the Google Drive / Google OAuth hosts (outside hosts that can't be had here).
 * A small working Drive API v2 server on 127.0.0.1 that keeps one account's files in memory and
 * answers the calls the app makes through the real google-api-services-drive client, built with
 * its root URL pointing here (Drive.Builder.setRootUrl(getRootUrl())):
 *   GET    drive/v2/files?q=...            files.list, with the q terms the app uses
 *                                           (mimeType =/!=, title =/contains, trashed =,
 *                                           'id' in parents; joined by and / or, with brackets)
 *   POST   drive/v2/files                  files.insert (metadata only, e.g. folders)
 *   POST   upload/drive/v2/files           files.insert with content (uploadType multipart,
 *                                           media or resumable); convert=true turns text/html
 *                                           or text/plain into a Google document
 *   GET    drive/v2/files/{id}             files.get;  PUT (also under upload/) files.update
 *   DELETE drive/v2/files/{id}             files.delete; POST .../trash and .../untrash
 *   GET    export/{id}?mimeType=...        download of a document (the File's exportLinks)
 *   GET    download/{id}                   download of other files (the File's downloadUrl)
 *   GET    drive/v2/about                  about.get (quota, root folder)
 *   GET    oauth2/v2/userinfo              the signed-in user's e-mail (Oauth2 userinfo.get)
 *   POST   o/oauth2/token                  token endpoint (refresh_token / authorization_code)
 * Every Drive and userinfo call needs an "Authorization: Bearer <token>" header; any token the
 * token endpoint issued, or any other non-empty one, is accepted unless setAuthFailure(true).
 * Tests use failNext / setAuthFailure to make calls fail and getCalls to see what was sent.
 * Start: GoogleDriveServer.start(port), or startFromSetting() which takes the port from the
 * system property PORT_SETTING (default DEFAULT_PORT); main() does the same.
 */
package com.privorio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Serves one in-memory Drive account over HTTP, where each request passes through Handler into
 * route. route logs the request and applies the failNext and bearer checks in enter, then
 * dispatches by path to the token, userinfo, export or download, about and files handlers. Those
 * handlers read and change the shared mFiles map under the object's lock. A resumable upload keeps
 * its metadata in mUploads between the session request and the content request. Replies are built
 * as maps and lists and written by the nested Json class.
 */
public class GoogleDriveServer {

	/** System property holding the port (the sign-in stand-in reads the same one). */
	public static final String PORT_SETTING = "anote.googledrive.port";
	public static final int DEFAULT_PORT = 18082;

	public static final String MIME_FOLDER = "application/vnd.google-apps.folder";
	public static final String MIME_DOCUMENT = "application/vnd.google-apps.document";

	private static GoogleDriveServer sRunning = null;

	private HttpServer mHttp;
	private final int mPort;

	//<Account data, in memory>
	private final Map<String, DFile> mFiles = new LinkedHashMap<String, DFile>();
	private final String mRootId = "root-" + UUID.randomUUID().toString().substring(0, 8);
	private String mEmail = "tester@127.0.0.1";
	private long mQuotaTotal = 15L * 1024 * 1024 * 1024;
	private long mLastModified = 0;
	private final Map<String, String> mUploads = new HashMap<String, String>();	// upload id -> metadata JSON + "\n" + query

	//<Test hooks>
	private final List<String> mCalls = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, Integer> mFailNext = new HashMap<String, Integer>();
	private boolean mAuthFailure = false;

	/** One stored file. */
	public static class DFile {
		public String id, title, mimeType, description;
		public List<String> parents = new ArrayList<String>();
		public boolean trashed = false;
		public long created, modified;
		public byte[] content;		// documents keep their HTML here
	}

	private GoogleDriveServer(int port) {
		mPort = port;
	}

	public static synchronized GoogleDriveServer start(int port) throws java.io.IOException {
		if (sRunning != null) sRunning.stop();
		GoogleDriveServer s = new GoogleDriveServer(port);
		s.mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.mHttp.createContext("/", s.new Handler());
		s.mHttp.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		s.mHttp.start();
		sRunning = s;
		return s;
	}

	/** Starts on the port named by the PORT_SETTING system property, or DEFAULT_PORT. */
	public static GoogleDriveServer startFromSetting() throws java.io.IOException {
		return start(Integer.getInteger(PORT_SETTING, DEFAULT_PORT));
	}

	public static synchronized GoogleDriveServer getRunning() { return sRunning; }

	public synchronized void stop() {
		if (mHttp != null) mHttp.stop(0);
		mHttp = null;
		if (sRunning == this) sRunning = null;
	}

	public int getPort() { return mHttp != null ? mHttp.getAddress().getPort() : mPort; }
	public String getBaseUrl() { return "http://127.0.0.1:" + getPort(); }
	/** Root URL for Drive.Builder.setRootUrl / Oauth2.Builder.setRootUrl. */
	public String getRootUrl() { return getBaseUrl() + "/"; }
	/** Token endpoint for GoogleCredential.Builder.setTokenServerEncodedUrl. */
	public String getTokenUrl() { return getBaseUrl() + "/o/oauth2/token"; }

	public static void main(String[] args) throws Exception {
		GoogleDriveServer s = args.length > 0 ? start(Integer.parseInt(args[0])) : startFromSetting();
		System.out.println("Google Drive stand-in on " + s.getBaseUrl());
	}

	//<Test hooks>
	/** "METHOD path" of every request since the last clearCalls, in order. */
	public List<String> getCalls() { synchronized (mCalls) { return new ArrayList<String>(mCalls); } }
	public void clearCalls() { mCalls.clear(); }
	/** Requests that change the account (POST / PUT / DELETE, the token endpoint aside). */
	public List<String> getWriteCalls() {
		List<String> ret = new ArrayList<String>();
		for (String c : getCalls())
			if (!c.startsWith("GET ") && !c.contains("/o/oauth2/token")) ret.add(c);
		return ret;
	}
	/** The next request whose "METHOD path" contains this text answers 500. */
	public synchronized void failNext(String callPart) {
		failNext(callPart, 500);
	}
	/** The next request whose "METHOD path" contains this text answers with this error status. */
	public synchronized void failNext(String callPart, int status) {
		Integer n = mFailNext.get(callPart);
		mFailNext.put(callPart, n == null ? 1 : n + 1);
		mFailStatus.put(callPart, status);
	}
	private final Map<String, Integer> mFailStatus = new HashMap<String, Integer>();
	/** While set, every Drive call answers 401 and the token endpoint refuses to refresh. */
	public synchronized void setAuthFailure(boolean failure) { mAuthFailure = failure; }
	public synchronized void setEmail(String email) { mEmail = email; }
	public String getRootId() { return mRootId; }

	/** Active (not trashed) files with this title. */
	public synchronized List<DFile> findByTitle(String title) {
		List<DFile> ret = new ArrayList<DFile>();
		for (DFile f : mFiles.values()) if (!f.trashed && title.equals(f.title)) ret.add(f);
		return ret;
	}
	public synchronized DFile getFile(String id) { return mFiles.get(id); }
	public synchronized List<DFile> getFiles() { return new ArrayList<DFile>(mFiles.values()); }
	/** Document content as text (tags dropped). */
	public synchronized String getText(String id) {
		DFile f = mFiles.get(id);
		return f == null || f.content == null ? null : htmlToText(utf8(f.content));
	}
	/** Changes a file as another client would: new title and/or HTML content, new modifiedDate. */
	public synchronized void editFile(String id, String title, String html) {
		DFile f = mFiles.get(id);
		if (title != null) f.title = title;
		if (html != null) f.content = bytes(html);
		f.modified = nextModified();
	}
	/** Adds a document as another client would. */
	public synchronized DFile addDocument(String title, String html, String parentId) {
		DFile f = newFile(title, MIME_DOCUMENT, parentId == null ? mRootId : parentId);
		f.content = bytes(html);
		return f;
	}

	//<Files>
	private long nextModified() {
		long now = System.currentTimeMillis();
		mLastModified = Math.max(now, mLastModified + 1);
		return mLastModified;
	}

	private DFile newFile(String title, String mime, String parent) {
		DFile f = new DFile();
		f.id = UUID.randomUUID().toString().replace("-", "");
		f.title = title == null ? "Untitled" : title;
		f.mimeType = mime == null ? "application/octet-stream" : mime;
		if (parent != null) f.parents.add(parent);
		f.created = f.modified = nextModified();
		mFiles.put(f.id, f);
		return f;
	}

	private String resolveId(String id) {
		return "root".equals(id) ? mRootId : id;
	}

	private static String utf8(byte[] b) {
		try { return new String(b, "UTF-8"); } catch (Exception e) { return new String(b); }
	}

	private static byte[] bytes(String s) {
		try { return s.getBytes("UTF-8"); } catch (Exception e) { return s.getBytes(); }
	}

	static String escapeHtml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String htmlToText(String html) {
		String s = html.replaceAll("(?is)<(script|style|head)[^>]*>.*?</\\1>", "");
		s = s.replaceAll("(?i)<br\\s*/?>\\s*(</(p|div|li|h[1-6])>)", "$1");	// a block holding only a break is one empty line
		s = s.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("(?i)</(p|div|li|h[1-6])>", "\n");
		s = s.replaceAll("<[^>]*>", "");
		s = s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
		if (s.endsWith("\n")) s = s.substring(0, s.length() - 1);
		return s;
	}

	private static String rfc3339(long ms) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(ms));
	}

	private Map<String, Object> fileJson(DFile f) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("kind", "drive#file");
		m.put("id", f.id);
		m.put("etag", "\"" + f.id + "/" + f.modified + "\"");
		m.put("selfLink", getBaseUrl() + "/drive/v2/files/" + f.id);
		m.put("title", f.title);
		m.put("mimeType", f.mimeType);
		if (f.description != null) m.put("description", f.description);
		Map<String, Object> labels = new LinkedHashMap<String, Object>();
		labels.put("starred", false);
		labels.put("hidden", false);
		labels.put("trashed", f.trashed);
		labels.put("restricted", false);
		labels.put("viewed", true);
		m.put("labels", labels);
		m.put("createdDate", rfc3339(f.created));
		m.put("modifiedDate", rfc3339(f.modified));
		m.put("modifiedByMeDate", rfc3339(f.modified));
		m.put("editable", true);
		List<Object> parents = new ArrayList<Object>();
		for (String p : f.parents) {
			Map<String, Object> pr = new LinkedHashMap<String, Object>();
			pr.put("kind", "drive#parentReference");
			pr.put("id", p);
			pr.put("isRoot", p.equals(mRootId));
			parents.add(pr);
		}
		m.put("parents", parents);
		if (MIME_DOCUMENT.equals(f.mimeType)) {
			Map<String, Object> links = new LinkedHashMap<String, Object>();
			links.put("text/html", getBaseUrl() + "/export/" + f.id + "?mimeType=text/html");
			links.put("text/plain", getBaseUrl() + "/export/" + f.id + "?mimeType=text/plain");
			m.put("exportLinks", links);
			m.put("quotaBytesUsed", "0");
		} else if (!MIME_FOLDER.equals(f.mimeType)) {
			m.put("downloadUrl", getBaseUrl() + "/download/" + f.id);
			m.put("fileSize", String.valueOf(f.content == null ? 0 : f.content.length));
			m.put("quotaBytesUsed", String.valueOf(f.content == null ? 0 : f.content.length));
		}
		return m;
	}

	/** Applies metadata fields of a request body (title, mimeType, description, parents, labels). */
	@SuppressWarnings("unchecked")
	private void applyMetadata(DFile f, Map<String, Object> meta) {
		if (meta == null) return;
		if (meta.get("title") != null) f.title = (String) meta.get("title");
		if (meta.get("mimeType") != null) f.mimeType = (String) meta.get("mimeType");
		if (meta.containsKey("description")) f.description = (String) meta.get("description");
		if (meta.get("parents") instanceof List) {
			f.parents.clear();
			for (Object o : (List<Object>) meta.get("parents"))
				if (o instanceof Map && ((Map<String, Object>) o).get("id") != null)
					f.parents.add(resolveId((String) ((Map<String, Object>) o).get("id")));
			if (f.parents.isEmpty()) f.parents.add(mRootId);
		}
		if (meta.get("labels") instanceof Map && ((Map<String, Object>) meta.get("labels")).get("trashed") != null)
			f.trashed = Boolean.TRUE.equals(((Map<String, Object>) meta.get("labels")).get("trashed"));
	}

	/** Stores uploaded content; with convert (or into a document) text and HTML become a document. */
	private void applyContent(DFile f, byte[] content, String contentType, boolean convert) {
		String type = contentType == null ? "" : contentType.toLowerCase();
		boolean toDoc = convert || MIME_DOCUMENT.equals(f.mimeType);
		if (toDoc && (type.startsWith("text/html") || type.startsWith("text/plain") || MIME_DOCUMENT.equals(f.mimeType))) {
			String s = utf8(content);
			if (type.startsWith("text/plain")) s = "<html><body>" + escapeHtml(s).replace("\n", "<br>") + "</body></html>";
			f.content = bytes(s);
			f.mimeType = MIME_DOCUMENT;
		} else {
			f.content = content;
			if (contentType != null && (f.mimeType == null || f.mimeType.length() == 0 || "application/octet-stream".equals(f.mimeType)))
				f.mimeType = contentType;
		}
	}

	//<Query (q) of files.list>
	private boolean matches(DFile f, String q) {
		if (q == null || q.trim().length() == 0) return true;
		return evalOr(f, q.trim());
	}

	private static List<String> splitTop(String s, String word) {
		List<String> ret = new ArrayList<String>();
		int depth = 0, start = 0;
		boolean quote = false;
		String lw = s.toLowerCase();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && quote) { i++; continue; }
			if (c == '\'') quote = !quote;
			else if (!quote && c == '(') depth++;
			else if (!quote && c == ')') depth--;
			else if (!quote && depth == 0 && lw.startsWith(" " + word + " ", i)) {
				ret.add(s.substring(start, i).trim());
				start = i + word.length() + 2;
				i = start - 1;
			}
		}
		ret.add(s.substring(start).trim());
		return ret;
	}

	private boolean evalOr(DFile f, String q) {
		for (String part : splitTop(q, "or")) if (evalAnd(f, part)) return true;
		return false;
	}

	private boolean evalAnd(DFile f, String q) {
		for (String part : splitTop(q, "and")) if (!evalTerm(f, part.trim())) return false;
		return true;
	}

	private static String unquote(String v) {
		v = v.trim();
		if (v.startsWith("'") && v.endsWith("'") && v.length() >= 2) v = v.substring(1, v.length() - 1);
		return v.replace("\\'", "'").replace("\\\\", "\\");
	}

	private boolean evalTerm(DFile f, String t) {
		if (t.startsWith("(") && t.endsWith(")")) return evalOr(f, t.substring(1, t.length() - 1).trim());
		boolean not = false;
		if (t.toLowerCase().startsWith("not ")) { not = true; t = t.substring(4).trim(); }
		boolean ret;
		java.util.regex.Matcher m;
		if ((m = java.util.regex.Pattern.compile("(?is)^('(?:[^'\\\\]|\\\\.)*')\\s+in\\s+parents$").matcher(t)).find()) {
			ret = f.parents.contains(resolveId(unquote(m.group(1))));
		} else if ((m = java.util.regex.Pattern.compile("(?is)^(\\w+)\\s*(!=|=|contains)\\s*(.+)$").matcher(t)).find()) {
			String field = m.group(1), op = m.group(2).toLowerCase(), raw = m.group(3).trim();
			String value;
			if ("trashed".equals(field) || "starred".equals(field) || "hidden".equals(field)) {
				// Only trashed is tracked: starred and hidden always compare as false in this
				// stub, while Drive keeps both flags per file, so a query such as starred = true
				// never matches here.
				boolean actual = "trashed".equals(field) ? f.trashed : false;
				boolean wanted = Boolean.parseBoolean(raw);
				ret = op.equals("=") ? actual == wanted : actual != wanted;
			} else {
				value = unquote(raw);
				String actual = "mimeType".equals(field) ? f.mimeType : "title".equals(field) ? f.title
						: "fullText".equals(field) ? f.title + " " + (f.content == null ? "" : htmlToText(utf8(f.content))) : null;
				if (actual == null) ret = false;
				else if (op.equals("=")) ret = actual.equals(value);
				else if (op.equals("!=")) ret = !actual.equals(value);
				else ret = actual.toLowerCase().contains(value.toLowerCase());
			}
		} else {
			throw new IllegalArgumentException("Invalid query: " + t);
		}
		return not ? !ret : ret;
	}

	//<HTTP>
	private static class HttpError extends Exception {
		final int code;
		final String reason;
		HttpError(int code, String reason, String message) { super(message); this.code = code; this.reason = reason; }
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> ret = new LinkedHashMap<String, String>();
		if (raw == null) return ret;
		for (String kv : raw.split("&")) {
			if (kv.length() == 0) continue;
			int i = kv.indexOf('=');
			try {
				if (i < 0) ret.put(URLDecoder.decode(kv, "UTF-8"), "");
				else ret.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			} catch (Exception e) { }
		}
		return ret;
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
		return bo.toByteArray();
	}

	class Handler implements HttpHandler {
		public void handle(HttpExchange ex) throws java.io.IOException {
			int code = 200;
			byte[] out;
			String contentType = "application/json; charset=UTF-8";
			try {
				Object[] r = route(ex);
				code = (Integer) r[0];
				out = (byte[]) r[1];
				if (r[2] != null) contentType = (String) r[2];
			} catch (HttpError e) {
				code = e.code;
				out = bytes(errorJson(e.code, e.reason, e.getMessage()));
			} catch (Exception e) {
				e.printStackTrace();
				code = 500;
				out = bytes(errorJson(500, "internalError", String.valueOf(e)));
			}
			try {
				ex.getResponseHeaders().set("Content-Type", contentType);
				if (code == 204 || out == null) {
					ex.sendResponseHeaders(code, -1);
				} else {
					ex.sendResponseHeaders(code, out.length);
					OutputStream os = ex.getResponseBody();
					os.write(out);
					os.close();
				}
			} finally {
				ex.close();
			}
		}
	}

	private static String errorJson(int code, String reason, String message) {
		Map<String, Object> err = new LinkedHashMap<String, Object>();
		Map<String, Object> e1 = new LinkedHashMap<String, Object>();
		e1.put("domain", "global");
		e1.put("reason", reason);
		e1.put("message", message);
		List<Object> errs = new ArrayList<Object>();
		errs.add(e1);
		err.put("errors", errs);
		err.put("code", code);
		err.put("message", message);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("error", err);
		return Json.write(m);
	}

	private Object[] json(Object o) {
		return new Object[]{200, bytes(Json.write(o)), null};
	}

	private synchronized void enter(String call, HttpExchange ex, boolean needAuth) throws HttpError {
		mCalls.add(call);
		for (Iterator<Map.Entry<String, Integer>> it = mFailNext.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, Integer> e = it.next();
			if (call.contains(e.getKey())) {
				if (e.getValue() <= 1) it.remove(); else e.setValue(e.getValue() - 1);
				Integer status = mFailStatus.get(e.getKey());
				if (status != null && status != 500)
					throw new HttpError(status, "forbidden", "stand-in failure of " + call);
				throw new HttpError(500, "backendError", "stand-in failure of " + call);
			}
		}
		if (needAuth) {
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			if (mAuthFailure || auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7)
				throw new HttpError(401, "authError", "Invalid Credentials");
		}
	}

	@SuppressWarnings("unchecked")
	private Object[] route(HttpExchange ex) throws Exception {
		String method = ex.getRequestMethod();
		String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
		if (override != null) method = override;
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		// The client sends request bodies gzip-compressed.
		if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")) && body.length > 0)
			body = readAll(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(body)));
		String reqType = ex.getRequestHeaders().getFirst("Content-Type");
		String call = method + " " + path;

		if (path.equals("/o/oauth2/token") || path.equals("/token")) {
			enter(call, ex, false);
			return token(parseQuery(utf8(body)));
		}
		if (path.equals("/oauth2/v2/userinfo") || path.equals("/oauth2/v1/userinfo")) {
			enter(call, ex, true);
			synchronized (this) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				// The id is always "1" and verified_email always true in this stub, whereas
				// Google's userinfo answers with the signed-in account's own id and verification
				// state.
				m.put("id", "1");
				m.put("email", mEmail);
				m.put("verified_email", true);
				m.put("name", mEmail);
				return json(m);
			}
		}
		if (path.startsWith("/export/") || path.startsWith("/download/")) {
			enter(call, ex, true);
			synchronized (this) {
				DFile f = mFiles.get(path.substring(path.lastIndexOf('/') + 1));
				if (f == null) throw new HttpError(404, "notFound", "File not found");
				String want = query.get("mimeType");
				// Only text/plain gets special handling. Any other requested mimeType, including
				// the PDF or Office formats that Drive can export a document to, gets the stored
				// HTML here instead of a converted file or an error.
				if (path.startsWith("/export/") && "text/plain".equals(want))
					return new Object[]{200, bytes(htmlToText(utf8(f.content == null ? new byte[0] : f.content))), "text/plain; charset=UTF-8"};
				return new Object[]{200, f.content == null ? new byte[0] : f.content,
						path.startsWith("/export/") ? "text/html; charset=UTF-8" : f.mimeType};
			}
		}
		if (path.equals("/drive/v2/about")) {
			enter(call, ex, true);
			synchronized (this) {
				long used = 0;
				for (DFile f : mFiles.values()) if (f.content != null && !MIME_DOCUMENT.equals(f.mimeType)) used += f.content.length;
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("kind", "drive#about");
				m.put("name", mEmail);
				m.put("quotaBytesTotal", String.valueOf(mQuotaTotal));
				m.put("quotaBytesUsed", String.valueOf(used));
				m.put("quotaBytesUsedAggregate", String.valueOf(used));
				// Always "0" in this stub, even when trashed files hold content, unlike Drive,
				// which reports the bytes held in trash.
				m.put("quotaBytesUsedInTrash", "0");
				m.put("rootFolderId", mRootId);
				return json(m);
			}
		}
		boolean upload = path.startsWith("/upload/drive/v2/files");
		String rest = upload ? path.substring("/upload/drive/v2/files".length())
				: path.startsWith("/drive/v2/files") ? path.substring("/drive/v2/files".length()) : null;
		if (rest == null) {
			mCalls.add(call);
			throw new HttpError(404, "notFound", "Not found: " + path);
		}
		enter(call, ex, true);
		synchronized (this) {
			if (rest.equals("") || rest.equals("/")) {
				if (method.equals("GET")) return list(query);
				if (method.equals("POST")) {
					if (!upload) {
						Map<String, Object> meta = body.length > 0 ? (Map<String, Object>) Json.parse(utf8(body)) : null;
						DFile f = newFile(null, null, mRootId);
						applyMetadata(f, meta);
						return json(fileJson(f));
					}
					return uploadRequest(null, query, body, reqType, ex);
				}
				if (method.equals("PUT") && upload && query.containsKey("upload_id"))
					return uploadRequest(null, query, body, reqType, ex);
				throw new HttpError(405, "methodNotAllowed", method);
			}
			String[] seg = rest.substring(1).split("/");
			DFile f = mFiles.get(resolveId(seg[0]));
			if (f == null) throw new HttpError(404, "notFound", "File not found: " + seg[0]);
			if (seg.length == 2 && method.equals("POST") && seg[1].equals("trash")) {
				f.trashed = true;
				f.modified = nextModified();
				return json(fileJson(f));
			}
			if (seg.length == 2 && method.equals("POST") && seg[1].equals("untrash")) {
				f.trashed = false;
				f.modified = nextModified();
				return json(fileJson(f));
			}
			if (seg.length != 1) throw new HttpError(404, "notFound", "Not found: " + path);
			if (method.equals("GET")) {
				if ("media".equals(query.get("alt")))
					return new Object[]{200, f.content == null ? new byte[0] : f.content, f.mimeType};
				return json(fileJson(f));
			}
			if (method.equals("DELETE")) {
				mFiles.remove(f.id);
				// Only one level is removed: a direct child whose last parent was the deleted file
				// goes, but that child's own children stay with a dangling parent id. Drive
				// instead deletes every descendant of a deleted folder that the user owns.
				for (DFile c : new ArrayList<DFile>(mFiles.values()))
					if (c.parents.remove(f.id) && c.parents.isEmpty()) mFiles.remove(c.id);
				return new Object[]{204, null, null};
			}
			if (method.equals("PUT") || method.equals("PATCH")) {
				if (upload) return uploadRequest(f, query, body, reqType, ex);
				Map<String, Object> meta = body.length > 0 ? (Map<String, Object>) Json.parse(utf8(body)) : null;
				applyMetadata(f, meta);
				f.modified = nextModified();
				return json(fileJson(f));
			}
			throw new HttpError(405, "methodNotAllowed", method);
		}
	}

	/** files.list: the q filter, paged by maxResults (default 100) with nextPageToken. */
	private Object[] list(Map<String, String> query) throws HttpError {
		List<DFile> hits = new ArrayList<DFile>();
		try {
			for (DFile f : mFiles.values()) if (matches(f, query.get("q"))) hits.add(f);
		} catch (IllegalArgumentException e) {
			throw new HttpError(400, "invalid", e.getMessage());
		}
		int max = 100;
		try { if (query.get("maxResults") != null) max = Integer.parseInt(query.get("maxResults")); } catch (Exception e) { }
		int start = 0;
		try { if (query.get("pageToken") != null && query.get("pageToken").length() > 0) start = Integer.parseInt(query.get("pageToken")); } catch (Exception e) { }
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("kind", "drive#fileList");
		List<Object> items = new ArrayList<Object>();
		for (int i = start; i < hits.size() && i < start + max; i++) items.add(fileJson(hits.get(i)));
		if (start + max < hits.size()) m.put("nextPageToken", String.valueOf(start + max));
		m.put("items", items);
		return json(m);
	}

	/** Media upload of files.insert (target null) or files.update, in its three upload types. */
	@SuppressWarnings("unchecked")
	private Object[] uploadRequest(DFile target, Map<String, String> query, byte[] body, String reqType, HttpExchange ex) throws Exception {
		String type = query.get("uploadType");
		boolean convert = "true".equals(query.get("convert"));
		if ("resumable".equals(type) && !query.containsKey("upload_id")) {
			// First step: keep the metadata, hand out the session URI.
			String id = UUID.randomUUID().toString();
			String mediaType = ex.getRequestHeaders().getFirst("X-Upload-Content-Type");
			mUploads.put(id, (target == null ? "" : target.id) + "\n" + (convert ? "1" : "0") + "\n"
					+ (mediaType == null ? "" : mediaType) + "\n" + utf8(body));
			String loc = getBaseUrl() + "/upload/drive/v2/files" + (target == null ? "" : "/" + target.id)
					+ "?uploadType=resumable&upload_id=" + id;
			ex.getResponseHeaders().set("Location", loc);
			return new Object[]{200, new byte[0], null};
		}
		Map<String, Object> meta = null;
		byte[] content = body;
		String mediaType = reqType;
		// The second resumable request is taken as the whole content in one go, and Content-Range
		// is ignored. Drive also accepts the media in chunks, answering 308 with the received
		// range until the last chunk arrives, which this stub does not do.
		if ("resumable".equals(type)) {
			String saved = mUploads.remove(query.get("upload_id"));
			if (saved == null) throw new HttpError(404, "notFound", "Upload session not found");
			String[] parts = saved.split("\n", 4);
			if (parts[0].length() > 0) target = mFiles.get(parts[0]);
			convert = "1".equals(parts[1]);
			if (parts[2].length() > 0) mediaType = parts[2];
			if (parts[3].trim().length() > 0) meta = (Map<String, Object>) Json.parse(parts[3]);
		} else if ("multipart".equals(type)) {
			String boundary = null;
			for (String p : reqType.split(";")) {
				p = p.trim();
				if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
			}
			List<byte[][]> parts = splitMultipart(body, boundary);
			if (parts.size() < 2) throw new HttpError(400, "badRequest", "multipart body needs two parts");
			meta = (Map<String, Object>) Json.parse(utf8(parts.get(0)[1]));
			mediaType = headerValue(utf8(parts.get(1)[0]), "content-type");
			content = parts.get(1)[1];
		}
		DFile f = target;
		if (f == null) f = newFile(null, null, mRootId);
		applyMetadata(f, meta);
		applyContent(f, content, mediaType, convert);
		f.modified = nextModified();
		return json(fileJson(f));
	}

	private static String headerValue(String headers, String name) {
		for (String line : headers.split("\r?\n")) {
			int i = line.indexOf(':');
			if (i > 0 && line.substring(0, i).trim().equalsIgnoreCase(name)) return line.substring(i + 1).trim();
		}
		return null;
	}

	/** Parts of a multipart body as {headers, content}. */
	private static List<byte[][]> splitMultipart(byte[] body, String boundary) {
		List<byte[][]> ret = new ArrayList<byte[][]>();
		String s;
		try { s = new String(body, "ISO-8859-1"); } catch (Exception e) { return ret; }
		String delim = "--" + boundary;
		int pos = s.indexOf(delim);
		while (pos >= 0) {
			int start = pos + delim.length();
			if (s.startsWith("--", start)) break;
			int next = s.indexOf(delim, start);
			if (next < 0) break;
			String part = s.substring(start, next);
			if (part.startsWith("\r\n")) part = part.substring(2);
			if (part.endsWith("\r\n")) part = part.substring(0, part.length() - 2);
			int hdrEnd = part.indexOf("\r\n\r\n");
			String headers = hdrEnd >= 0 ? part.substring(0, hdrEnd) : "";
			String content = hdrEnd >= 0 ? part.substring(hdrEnd + 4) : part;
			try {
				ret.add(new byte[][]{headers.getBytes("ISO-8859-1"), content.getBytes("ISO-8859-1")});
			} catch (Exception e) { }
			pos = next;
		}
		return ret;
	}

	/** Token endpoint: a refresh token or authorization code gets a fresh access token. */
	private synchronized Object[] token(Map<String, String> form) throws HttpError {
		String grant = form.get("grant_type");
		// Only grant_type and a non-empty refresh_token or code are checked in this stub.
		// client_id, client_secret and redirect_uri are ignored, and any code or refresh token
		// value is accepted, while Google's token endpoint checks all of them and refuses unknown
		// codes or tokens with invalid_grant.
		if (mAuthFailure || grant == null
				|| ("refresh_token".equals(grant) && (form.get("refresh_token") == null || form.get("refresh_token").length() == 0))
				|| ("authorization_code".equals(grant) && (form.get("code") == null || form.get("code").length() == 0))) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("error", "invalid_grant");
			return new Object[]{400, bytes(Json.write(m)), null};
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("access_token", "ya29." + UUID.randomUUID().toString().replace("-", ""));
		m.put("token_type", "Bearer");
		m.put("expires_in", 3600);
		if ("authorization_code".equals(grant)) m.put("refresh_token", "1/" + UUID.randomUUID().toString().replace("-", ""));
		return json(m);
	}

	//<Tiny JSON reader / writer (objects, arrays, strings, numbers, booleans, null)>
	static class Json {
		static String write(Object o) {
			StringBuilder sb = new StringBuilder();
			write(sb, o);
			return sb.toString();
		}

		@SuppressWarnings("unchecked")
		private static void write(StringBuilder sb, Object o) {
			if (o == null) sb.append("null");
			else if (o instanceof String) {
				sb.append('"');
				String s = (String) o;
				for (int i = 0; i < s.length(); i++) {
					char c = s.charAt(i);
					switch (c) {
						case '"': sb.append("\\\""); break;
						case '\\': sb.append("\\\\"); break;
						case '\n': sb.append("\\n"); break;
						case '\r': sb.append("\\r"); break;
						case '\t': sb.append("\\t"); break;
						default:
							if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
							else sb.append(c);
					}
				}
				sb.append('"');
			} else if (o instanceof Map) {
				sb.append('{');
				boolean first = true;
				for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
					if (!first) sb.append(',');
					first = false;
					write(sb, e.getKey());
					sb.append(':');
					write(sb, e.getValue());
				}
				sb.append('}');
			} else if (o instanceof List) {
				sb.append('[');
				boolean first = true;
				for (Object e : (List<Object>) o) {
					if (!first) sb.append(',');
					first = false;
					write(sb, e);
				}
				sb.append(']');
			} else sb.append(String.valueOf(o));
		}

		static Object parse(String s) {
			int[] pos = {0};
			Object ret = value(s, pos);
			return ret;
		}

		private static void ws(String s, int[] p) {
			while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++;
		}

		private static Object value(String s, int[] p) {
			ws(s, p);
			char c = s.charAt(p[0]);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				p[0]++;
				ws(s, p);
				if (s.charAt(p[0]) == '}') { p[0]++; return m; }
				while (true) {
					ws(s, p);
					String k = (String) value(s, p);
					ws(s, p);
					p[0]++;	// ':'
					m.put(k, value(s, p));
					ws(s, p);
					char d = s.charAt(p[0]++);
					if (d == '}') return m;
				}
			} else if (c == '[') {
				List<Object> l = new ArrayList<Object>();
				p[0]++;
				ws(s, p);
				if (s.charAt(p[0]) == ']') { p[0]++; return l; }
				while (true) {
					l.add(value(s, p));
					ws(s, p);
					char d = s.charAt(p[0]++);
					if (d == ']') return l;
				}
			} else if (c == '"') {
				StringBuilder sb = new StringBuilder();
				p[0]++;
				while (true) {
					char d = s.charAt(p[0]++);
					if (d == '"') return sb.toString();
					if (d == '\\') {
						char e = s.charAt(p[0]++);
						switch (e) {
							case 'n': sb.append('\n'); break;
							case 'r': sb.append('\r'); break;
							case 't': sb.append('\t'); break;
							case 'b': sb.append('\b'); break;
							case 'f': sb.append('\f'); break;
							case 'u': sb.append((char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16)); p[0] += 4; break;
							default: sb.append(e);
						}
					} else sb.append(d);
				}
			} else if (s.startsWith("true", p[0])) { p[0] += 4; return Boolean.TRUE; }
			else if (s.startsWith("false", p[0])) { p[0] += 5; return Boolean.FALSE; }
			else if (s.startsWith("null", p[0])) { p[0] += 4; return null; }
			int start = p[0];
			while (p[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(p[0])) >= 0) p[0]++;
			String num = s.substring(start, p[0]);
			if (num.indexOf('.') >= 0 || num.indexOf('e') >= 0 || num.indexOf('E') >= 0) return Double.parseDouble(num);
			return Long.parseLong(num);
		}
	}
}
