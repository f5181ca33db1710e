/*
 * STAND-IN for the Evernote service hosts (an outside host that can't be had here).
 * A small working EDAM server on 127.0.0.1 that keeps one account's notebooks, tags and notes in
 * memory. It answers the UserStore (POST /edam/user) and NoteStore (POST /edam/note/<shard>) calls
 * the app makes, over the Thrift binary protocol over HTTP that the real evernote-api clients
 * (UserStore.Client / NoteStore.Client on a THttpClient) speak, reading the jar's own
 * NoteStore/UserStore "*_args" structs and answering with its "*_result" structs.
 * Update sequence numbers, sync chunks, trash (deleteNote) and expunge follow the EDAM rules the
 * app relies on. Tests use failNext / setAuthExpired to make a call fail and getCalls to see
 * what was sent.
 * Start: EvernoteServer.start(port), or EvernoteServer.startFromSetting() which takes the port
 * from the system property PORT_SETTING (default DEFAULT_PORT); main() does the same.
 */
package com.privorio.server;

import com.evernote.edam.error.EDAMErrorCode;
import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMSystemException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.notestore.NoteList;
import com.evernote.edam.notestore.NoteMetadata;
import com.evernote.edam.notestore.NotesMetadataList;
import com.evernote.edam.notestore.NotesMetadataResultSpec;
import com.evernote.edam.notestore.SyncChunk;
import com.evernote.edam.notestore.SyncState;
import com.evernote.edam.type.Accounting;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.PrivilegeLevel;
import com.evernote.edam.type.Tag;
import com.evernote.edam.type.User;
import com.evernote.edam.userstore.AuthenticationResult;
import com.evernote.edam.userstore.BootstrapInfo;
import com.evernote.edam.userstore.BootstrapProfile;
import com.evernote.edam.userstore.BootstrapSettings;
import com.evernote.thrift.TApplicationException;
import com.evernote.thrift.TBase;
import com.evernote.thrift.protocol.TBinaryProtocol;
import com.evernote.thrift.protocol.TMessage;
import com.evernote.thrift.protocol.TMessageType;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.protocol.TType;
import com.evernote.thrift.transport.TTransport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EvernoteServer {

	/** System property holding the port (the sign-in stand-in reads the same one). */
	public static final String PORT_SETTING = "anote.evernote.port";
	public static final int DEFAULT_PORT = 18081;

	private static EvernoteServer sRunning = null;

	private HttpServer mHttp;
	private final int mPort;

	//<Account data, in memory>
	private int mUpdateCount = 0;
	private final Map<String, Notebook> mNotebooks = new LinkedHashMap<String, Notebook>();
	private final Map<String, Tag> mTags = new LinkedHashMap<String, Tag>();
	private final Map<String, Note> mNotes = new LinkedHashMap<String, Note>();
	private final Map<String, Integer> mExpungedNotebooks = new LinkedHashMap<String, Integer>();
	private final Map<String, Integer> mExpungedTags = new LinkedHashMap<String, Integer>();
	private final Map<String, Integer> mExpungedNotes = new LinkedHashMap<String, Integer>();
	private String mDefaultNotebookGuid;
	private long mFullSyncBefore = 0;
	private String mUsername = "tester";

	//<Test hooks>
	private final List<String> mCalls = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, Integer> mFailNext = new HashMap<String, Integer>();
	private boolean mAuthExpired = false;

	private EvernoteServer(int port) {
		mPort = port;
		Notebook tDef = new Notebook();
		tDef.setName("My Notebook");
		tDef.setDefaultNotebook(true);
		mDefaultNotebookGuid = putNotebook(tDef).getGuid();
	}

	/** Starts a server on 127.0.0.1:port (0 picks a free port). A running one is stopped first. */
	public static synchronized EvernoteServer start(int port) throws java.io.IOException {
		if (sRunning != null) sRunning.stop();
		EvernoteServer s = new EvernoteServer(port);
		s.mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.mHttp.createContext("/edam/user", s.new ThriftHandler(new UserStoreCalls(s), "com.evernote.edam.userstore.UserStore$"));
		s.mHttp.createContext("/edam/note", s.new ThriftHandler(s, "com.evernote.edam.notestore.NoteStore$"));
		s.mHttp.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		s.mHttp.start();
		sRunning = s;
		return s;
	}

	/** Starts on the port named by the PORT_SETTING system property, or DEFAULT_PORT. */
	public static EvernoteServer startFromSetting() throws java.io.IOException {
		return start(Integer.getInteger(PORT_SETTING, DEFAULT_PORT));
	}

	public static synchronized EvernoteServer getRunning() { return sRunning; }

	public synchronized void stop() {
		if (mHttp != null) mHttp.stop(0);
		mHttp = null;
		if (sRunning == this) sRunning = null;
	}

	public int getPort() { return mHttp != null ? mHttp.getAddress().getPort() : mPort; }
	public String getBaseUrl() { return "http://127.0.0.1:" + getPort(); }
	public String getUserStoreUrl() { return getBaseUrl() + "/edam/user"; }
	public String getNoteStoreUrl() { return getBaseUrl() + "/edam/note/s1"; }

	public static void main(String[] args) throws Exception {
		EvernoteServer s = args.length > 0 ? start(Integer.parseInt(args[0])) : startFromSetting();
		System.out.println("Evernote stand-in on " + s.getBaseUrl());
	}

	//<Test hooks>
	/** Names of the calls received since the last clearCalls, in order. */
	public List<String> getCalls() { synchronized (mCalls) { return new ArrayList<String>(mCalls); } }
	public void clearCalls() { mCalls.clear(); }
	/** Calls that change the account (create / update / delete / expunge). */
	public List<String> getWriteCalls() {
		List<String> ret = new ArrayList<String>();
		for (String c : getCalls())
			if (c.startsWith("create") || c.startsWith("update") || c.startsWith("delete") || c.startsWith("expunge") || c.startsWith("untag"))
				ret.add(c);
		return ret;
	}
	/** The next call of this name answers EDAMSystemException(INTERNAL_ERROR). */
	public synchronized void failNext(String method) {
		Integer n = mFailNext.get(method);
		mFailNext.put(method, n == null ? 1 : n + 1);
	}
	/** While set, every call answers EDAMUserException(AUTH_EXPIRED). */
	public synchronized void setAuthExpired(boolean expired) { mAuthExpired = expired; }
	public synchronized void setUsername(String name) { mUsername = name; }
	/** Makes clients whose last sync is older than now start over with a full sync. */
	public synchronized void requireFullSync() { mFullSyncBefore = System.currentTimeMillis(); }

	//<Direct views for tests>
	public synchronized List<Note> getActiveNotes() {
		List<Note> ret = new ArrayList<Note>();
		for (Note n : mNotes.values()) if (n.isActive()) ret.add(n.deepCopy());
		return ret;
	}
	public synchronized Note findNoteByTitle(String title) {
		for (Note n : mNotes.values()) if (n.isActive() && title.equals(n.getTitle())) return n.deepCopy();
		return null;
	}
	public synchronized List<Notebook> getNotebooks() {
		List<Notebook> ret = new ArrayList<Notebook>();
		for (Notebook n : mNotebooks.values()) ret.add(n.deepCopy());
		return ret;
	}
	public synchronized List<Tag> getTags() {
		List<Tag> ret = new ArrayList<Tag>();
		for (Tag t : mTags.values()) ret.add(t.deepCopy());
		return ret;
	}
	public synchronized int getUpdateCount() { return mUpdateCount; }

	/** Every call waits this long before it is answered (to catch a sync while it runs). */
	public void setCallDelay(long millis) { mCallDelay = millis; }
	private volatile long mCallDelay = 0;

	private void enter(String method) throws EDAMUserException, EDAMSystemException {
		mCalls.add(method);
		if (mCallDelay > 0) {
			try { Thread.sleep(mCallDelay); } catch (InterruptedException e) { }
		}
		check(method);
	}

	private synchronized void check(String method) throws EDAMUserException, EDAMSystemException {
		if (mAuthExpired) {
			EDAMUserException e = new EDAMUserException(EDAMErrorCode.AUTH_EXPIRED);
			e.setParameter("authenticationToken");
			throw e;
		}
		Integer n = mFailNext.get(method);
		if (n != null && n > 0) {
			if (n == 1) mFailNext.remove(method); else mFailNext.put(method, n - 1);
			EDAMSystemException e = new EDAMSystemException(EDAMErrorCode.INTERNAL_ERROR);
			e.setMessage("stand-in failure of " + method);
			throw e;
		}
	}

	/**
	 * Any non-empty token is accepted, and every token means the same account. The real service
	 * rejects tokens it did not issue.
	 */
	private static void checkToken(String token) throws EDAMUserException {
		if (token == null || token.length() == 0) {
			EDAMUserException e = new EDAMUserException(EDAMErrorCode.INVALID_AUTH);
			e.setParameter("authenticationToken");
			throw e;
		}
	}

	private static EDAMUserException userError(EDAMErrorCode code, String parameter) {
		EDAMUserException e = new EDAMUserException(code);
		e.setParameter(parameter);
		return e;
	}

	private static EDAMNotFoundException notFound(String identifier, String key) {
		EDAMNotFoundException e = new EDAMNotFoundException();
		e.setIdentifier(identifier);
		e.setKey(key);
		return e;
	}

	//<UserStore>
	User getUser(String token) throws Exception {
		// Always returns user 1 with shard "s1", whatever the token. The real service returns the
		// user the token belongs to.
		enter("getUser");
		checkToken(token);
		synchronized (this) {
			User u = new User();
			u.setId(1);
			u.setUsername(mUsername);
			u.setEmail(mUsername + "@127.0.0.1");
			u.setName(mUsername);
			u.setPrivilege(PrivilegeLevel.NORMAL);
			u.setActive(true);
			u.setShardId("s1");
			Accounting a = new Accounting();
			a.setUploadLimit(60L * 1024 * 1024);
			a.setUploadLimitEnd(System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000);
			a.setUploadLimitNextMonth(60L * 1024 * 1024);
			u.setAccounting(a);
			return u;
		}
	}

	//<NoteStore: sync>
	public SyncState getSyncState(String token) throws Exception {
		enter("getSyncState");
		checkToken(token);
		synchronized (this) {
			SyncState s = new SyncState();
			s.setCurrentTime(System.currentTimeMillis());
			s.setFullSyncBefore(mFullSyncBefore);
			s.setUpdateCount(mUpdateCount);
			s.setUploaded(uploaded());
			return s;
		}
	}

	private long uploaded() {
		long ret = 0;
		for (Note n : mNotes.values()) ret += n.getContentLength();
		return ret;
	}

	public SyncChunk getSyncChunk(String token, int afterUSN, int maxEntries, boolean fullSyncOnly) throws Exception {
		enter("getSyncChunk");
		checkToken(token);
		synchronized (this) {
			// Every object and expunge record above afterUSN, in USN order, up to maxEntries.
			List<Object[]> items = new ArrayList<Object[]>();
			for (Notebook n : mNotebooks.values()) if (n.getUpdateSequenceNum() > afterUSN) items.add(new Object[]{n.getUpdateSequenceNum(), n});
			for (Tag t : mTags.values()) if (t.getUpdateSequenceNum() > afterUSN) items.add(new Object[]{t.getUpdateSequenceNum(), t});
			// With fullSyncOnly set, notes are left out and expunge records still go into the
			// chunk. The real service still returns notes in that case, and leaves out expunged
			// GUIDs and resources instead.
			if (!fullSyncOnly)
				for (Note n : mNotes.values()) if (n.getUpdateSequenceNum() > afterUSN) items.add(new Object[]{n.getUpdateSequenceNum(), n});
			for (Map.Entry<String, Integer> e : mExpungedNotebooks.entrySet()) if (e.getValue() > afterUSN) items.add(new Object[]{e.getValue(), "NB:" + e.getKey()});
			for (Map.Entry<String, Integer> e : mExpungedTags.entrySet()) if (e.getValue() > afterUSN) items.add(new Object[]{e.getValue(), "TG:" + e.getKey()});
			for (Map.Entry<String, Integer> e : mExpungedNotes.entrySet()) if (e.getValue() > afterUSN) items.add(new Object[]{e.getValue(), "NT:" + e.getKey()});
			Collections.sort(items, new java.util.Comparator<Object[]>() {
				public int compare(Object[] a, Object[] b) { return ((Integer) a[0]).compareTo((Integer) b[0]); }
			});
			SyncChunk c = new SyncChunk();
			c.setCurrentTime(System.currentTimeMillis());
			c.setUpdateCount(mUpdateCount);
			int high = 0;
			int max = maxEntries <= 0 ? Integer.MAX_VALUE : maxEntries;
			for (int i = 0; i < items.size() && i < max; i++) {
				Object o = items.get(i)[1];
				high = (Integer) items.get(i)[0];
				if (o instanceof Notebook) c.addToNotebooks(((Notebook) o).deepCopy());
				else if (o instanceof Tag) c.addToTags(((Tag) o).deepCopy());
				else if (o instanceof Note) {
					Note n = ((Note) o).deepCopy();
					n.unsetContent();
					c.addToNotes(n);
				} else {
					String s = (String) o;
					if (s.startsWith("NB:")) c.addToExpungedNotebooks(s.substring(3));
					else if (s.startsWith("TG:")) c.addToExpungedTags(s.substring(3));
					else c.addToExpungedNotes(s.substring(3));
				}
			}
			if (high != 0) c.setChunkHighUSN(high);
			return c;
		}
	}

	//<NoteStore: notebooks>
	public List<Notebook> listNotebooks(String token) throws Exception {
		enter("listNotebooks");
		checkToken(token);
		return getNotebooks();
	}

	public Notebook getNotebook(String token, String guid) throws Exception {
		enter("getNotebook");
		checkToken(token);
		synchronized (this) {
			Notebook n = mNotebooks.get(guid);
			if (n == null) throw notFound("Notebook.guid", guid);
			return n.deepCopy();
		}
	}

	public Notebook getDefaultNotebook(String token) throws Exception {
		enter("getDefaultNotebook");
		checkToken(token);
		synchronized (this) { return mNotebooks.get(mDefaultNotebookGuid).deepCopy(); }
	}

	private Notebook putNotebook(Notebook nb) {
		Notebook n = nb.deepCopy();
		n.setGuid(UUID.randomUUID().toString());
		n.setUpdateSequenceNum(++mUpdateCount);
		long now = System.currentTimeMillis();
		n.setServiceCreated(now);
		n.setServiceUpdated(now);
		if (!n.isSetDefaultNotebook()) n.setDefaultNotebook(false);
		mNotebooks.put(n.getGuid(), n);
		return n;
	}

	private void checkNotebookName(String name, String exceptGuid) throws EDAMUserException {
		if (name == null || name.trim().length() == 0 || !name.equals(name.trim()) || name.length() > 100)
			throw userError(EDAMErrorCode.BAD_DATA_FORMAT, "Notebook.name");
		for (Notebook o : mNotebooks.values())
			if (!o.getGuid().equals(exceptGuid) && o.getName().equalsIgnoreCase(name))
				throw userError(EDAMErrorCode.DATA_CONFLICT, "Notebook.name");
	}

	public Notebook createNotebook(String token, Notebook notebook) throws Exception {
		enter("createNotebook");
		checkToken(token);
		synchronized (this) {
			checkNotebookName(notebook.getName(), null);
			return putNotebook(notebook).deepCopy();
		}
	}

	public int updateNotebook(String token, Notebook notebook) throws Exception {
		enter("updateNotebook");
		checkToken(token);
		synchronized (this) {
			Notebook n = mNotebooks.get(notebook.getGuid());
			if (n == null) throw notFound("Notebook.guid", notebook.getGuid());
			checkNotebookName(notebook.getName(), n.getGuid());
			n.setName(notebook.getName());
			if (notebook.isSetStack()) n.setStack(notebook.getStack()); else n.unsetStack();
			n.setServiceUpdated(System.currentTimeMillis());
			n.setUpdateSequenceNum(++mUpdateCount);
			return mUpdateCount;
		}
	}

	public int expungeNotebook(String token, String guid) throws Exception {
		enter("expungeNotebook");
		checkToken(token);
		synchronized (this) {
			Notebook n = mNotebooks.get(guid);
			if (n == null) throw notFound("Notebook.guid", guid);
			if (guid.equals(mDefaultNotebookGuid))
				throw userError(EDAMErrorCode.DATA_CONFLICT, "Notebook.guid");
			// The notebook's notes go with it.
			for (Note note : new ArrayList<Note>(mNotes.values()))
				if (guid.equals(note.getNotebookGuid())) {
					mNotes.remove(note.getGuid());
					mExpungedNotes.put(note.getGuid(), ++mUpdateCount);
				}
			mNotebooks.remove(guid);
			mExpungedNotebooks.put(guid, ++mUpdateCount);
			return mUpdateCount;
		}
	}

	//<NoteStore: tags>
	public List<Tag> listTags(String token) throws Exception {
		enter("listTags");
		checkToken(token);
		return getTags();
	}

	public Tag getTag(String token, String guid) throws Exception {
		enter("getTag");
		checkToken(token);
		synchronized (this) {
			Tag t = mTags.get(guid);
			if (t == null) throw notFound("Tag.guid", guid);
			return t.deepCopy();
		}
	}

	private void checkTagName(String name, String exceptGuid) throws EDAMUserException {
		if (name == null || name.trim().length() == 0 || !name.equals(name.trim()) || name.indexOf(',') >= 0 || name.length() > 100)
			throw userError(EDAMErrorCode.BAD_DATA_FORMAT, "Tag.name");
		for (Tag o : mTags.values())
			if (!o.getGuid().equals(exceptGuid) && o.getName().equalsIgnoreCase(name))
				throw userError(EDAMErrorCode.DATA_CONFLICT, "Tag.name");
	}

	private Tag putTag(String name) {
		Tag t = new Tag();
		t.setGuid(UUID.randomUUID().toString());
		t.setName(name);
		t.setUpdateSequenceNum(++mUpdateCount);
		mTags.put(t.getGuid(), t);
		return t;
	}

	public Tag createTag(String token, Tag tag) throws Exception {
		enter("createTag");
		checkToken(token);
		synchronized (this) {
			checkTagName(tag.getName(), null);
			Tag t = putTag(tag.getName());
			if (tag.isSetParentGuid()) t.setParentGuid(tag.getParentGuid());
			return t.deepCopy();
		}
	}

	public int updateTag(String token, Tag tag) throws Exception {
		enter("updateTag");
		checkToken(token);
		synchronized (this) {
			Tag t = mTags.get(tag.getGuid());
			if (t == null) throw notFound("Tag.guid", tag.getGuid());
			checkTagName(tag.getName(), t.getGuid());
			// Only the name changes. The request's parentGuid is ignored, whereas the real
			// updateTag also moves a tag under a new parent.
			t.setName(tag.getName());
			t.setUpdateSequenceNum(++mUpdateCount);
			return mUpdateCount;
		}
	}

	public int expungeTag(String token, String guid) throws Exception {
		enter("expungeTag");
		checkToken(token);
		synchronized (this) {
			if (mTags.remove(guid) == null) throw notFound("Tag.guid", guid);
			for (Note n : mNotes.values())
				if (n.getTagGuids() != null && n.getTagGuids().remove(guid))
					n.setUpdateSequenceNum(++mUpdateCount);
			mExpungedTags.put(guid, ++mUpdateCount);
			return mUpdateCount;
		}
	}

	//<NoteStore: notes>
	public Note getNote(String token, String guid, boolean withContent, boolean withResourcesData,
			boolean withResourcesRecognition, boolean withResourcesAlternateData) throws Exception {
		enter("getNote");
		checkToken(token);
		synchronized (this) {
			Note n = mNotes.get(guid);
			if (n == null) throw notFound("Note.guid", guid);
			Note ret = n.deepCopy();
			// The three withResources flags are ignored, so resources come back exactly as stored.
			// The real service leaves out resource data, recognition and alternate data when the
			// matching flag is false.
			if (!withContent) ret.unsetContent();
			return ret;
		}
	}

	public String getNoteContent(String token, String guid) throws Exception {
		enter("getNoteContent");
		checkToken(token);
		synchronized (this) {
			Note n = mNotes.get(guid);
			if (n == null) throw notFound("Note.guid", guid);
			return n.getContent();
		}
	}

	public List<String> getNoteTagNames(String token, String guid) throws Exception {
		enter("getNoteTagNames");
		checkToken(token);
		synchronized (this) {
			Note n = mNotes.get(guid);
			if (n == null) throw notFound("Note.guid", guid);
			List<String> ret = new ArrayList<String>();
			if (n.getTagGuids() != null)
				for (String g : n.getTagGuids())
					if (mTags.containsKey(g)) ret.add(mTags.get(g).getName());
			return ret;
		}
	}

	private static byte[] md5(String s) {
		try {
			return MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		} catch (Exception e) {
			return new byte[0];
		}
	}

	/** Copies the given fields into the stored note; tag names become (new) tags. */
	private void applyNoteFields(Note target, Note source) throws EDAMUserException, EDAMNotFoundException {
		String title = source.getTitle();
		if (title == null || title.length() == 0 || title.length() > 255 || !title.equals(title.trim()))
			throw userError(EDAMErrorCode.BAD_DATA_FORMAT, "Note.title");
		target.setTitle(title);
		if (source.isSetContent()) {
			String c = source.getContent();
			// The ENML check here is only that the text contains "<en-note". The real service
			// validates the whole document against the ENML DTD and rejects more content than
			// this.
			if (c.indexOf("<en-note") < 0) throw userError(EDAMErrorCode.ENML_VALIDATION, "Note.content");
			target.setContent(c);
			target.setContentHash(md5(c));
			try { target.setContentLength(c.getBytes("UTF-8").length); } catch (Exception e) { }
		}
		String nb = source.isSetNotebookGuid() ? source.getNotebookGuid() : (target.isSetNotebookGuid() ? target.getNotebookGuid() : mDefaultNotebookGuid);
		if (!mNotebooks.containsKey(nb)) throw notFound("Note.notebookGuid", nb);
		target.setNotebookGuid(nb);
		List<String> tags = new ArrayList<String>();
		if (source.getTagGuids() != null)
			for (String g : source.getTagGuids()) {
				if (!mTags.containsKey(g)) throw notFound("Note.tagGuids", g);
				if (!tags.contains(g)) tags.add(g);
			}
		if (source.getTagNames() != null)
			for (String name : source.getTagNames()) {
				Tag found = null;
				for (Tag t : mTags.values()) if (t.getName().equalsIgnoreCase(name)) found = t;
				if (found == null) { checkTagName(name, null); found = putTag(name); }
				if (!tags.contains(found.getGuid())) tags.add(found.getGuid());
			}
		if (tags.size() > 0) target.setTagGuids(tags); else target.unsetTagGuids();
		if (source.isSetAttributes()) target.setAttributes(source.getAttributes().deepCopy());
		if (source.isSetResources()) target.setResources(source.getResources());
	}

	private Note withoutContent(Note n) {
		Note ret = n.deepCopy();
		ret.unsetContent();
		return ret;
	}

	public Note createNote(String token, Note note) throws Exception {
		enter("createNote");
		checkToken(token);
		synchronized (this) {
			Note n = new Note();
			if (!note.isSetContent()) throw userError(EDAMErrorCode.BAD_DATA_FORMAT, "Note.content");
			applyNoteFields(n, note);
			long now = System.currentTimeMillis();
			n.setGuid(UUID.randomUUID().toString());
			n.setCreated(note.isSetCreated() ? note.getCreated() : now);
			n.setUpdated(note.isSetUpdated() ? note.getUpdated() : now);
			n.setActive(true);
			n.setUpdateSequenceNum(++mUpdateCount);
			mNotes.put(n.getGuid(), n);
			return withoutContent(n);
		}
	}

	public Note updateNote(String token, Note note) throws Exception {
		enter("updateNote");
		checkToken(token);
		synchronized (this) {
			Note n = mNotes.get(note.getGuid());
			if (n == null) throw notFound("Note.guid", note.getGuid());
			applyNoteFields(n, note);
			if (note.isSetCreated()) n.setCreated(note.getCreated());
			n.setUpdated(note.isSetUpdated() ? note.getUpdated() : System.currentTimeMillis());
			if (note.isSetActive()) {
				n.setActive(note.isActive());
				if (note.isActive()) n.unsetDeleted();
			}
			n.setUpdateSequenceNum(++mUpdateCount);
			return withoutContent(n);
		}
	}

	/** Moves the note to the trash (it stays, inactive). */
	public int deleteNote(String token, String guid) throws Exception {
		enter("deleteNote");
		checkToken(token);
		synchronized (this) {
			Note n = mNotes.get(guid);
			if (n == null) throw notFound("Note.guid", guid);
			n.setActive(false);
			n.setDeleted(System.currentTimeMillis());
			n.setUpdateSequenceNum(++mUpdateCount);
			return mUpdateCount;
		}
	}

	public int expungeNote(String token, String guid) throws Exception {
		enter("expungeNote");
		checkToken(token);
		synchronized (this) {
			if (mNotes.remove(guid) == null) throw notFound("Note.guid", guid);
			mExpungedNotes.put(guid, ++mUpdateCount);
			return mUpdateCount;
		}
	}

	private List<Note> filter(NoteFilter filter) {
		List<Note> ret = new ArrayList<Note>();
		for (Note n : mNotes.values()) {
			boolean inactive = filter != null && filter.isSetInactive() && filter.isInactive();
			// The words filter matches only a case-insensitive substring of the title plus
			// content, and tag filters are never applied. The real service parses its search
			// grammar and honours tagGuids.
			if (n.isActive() != inactive
					&& (filter == null || !filter.isSetNotebookGuid() || filter.getNotebookGuid().equals(n.getNotebookGuid()))
					&& (filter == null || !filter.isSetWords() || (n.getTitle() + " " + n.getContent()).toLowerCase().contains(filter.getWords().toLowerCase())))
				ret.add(n);
		}
		return ret;
	}

	public NotesMetadataList findNotesMetadata(String token, NoteFilter filter, int offset, int maxNotes, NotesMetadataResultSpec spec) throws Exception {
		enter("findNotesMetadata");
		checkToken(token);
		synchronized (this) {
			// Results follow insertion order, because filter.order and ascending are never read.
			// The real service sorts by the order the filter asks for.
			List<Note> all = filter(filter);
			NotesMetadataList ret = new NotesMetadataList();
			ret.setStartIndex(offset);
			ret.setTotalNotes(all.size());
			ret.setUpdateCount(mUpdateCount);
			ret.setNotes(new ArrayList<NoteMetadata>());
			for (int i = offset; i < all.size() && i < offset + maxNotes; i++) {
				Note n = all.get(i);
				NoteMetadata m = new NoteMetadata();
				m.setGuid(n.getGuid());
				if (spec == null || spec.isIncludeTitle()) m.setTitle(n.getTitle());
				if (spec == null || spec.isIncludeContentLength()) m.setContentLength(n.getContentLength());
				if (spec == null || spec.isIncludeCreated()) m.setCreated(n.getCreated());
				if (spec == null || spec.isIncludeUpdated()) m.setUpdated(n.getUpdated());
				if (spec == null || spec.isIncludeUpdateSequenceNum()) m.setUpdateSequenceNum(n.getUpdateSequenceNum());
				if (spec == null || spec.isIncludeNotebookGuid()) m.setNotebookGuid(n.getNotebookGuid());
				if ((spec == null || spec.isIncludeTagGuids()) && n.isSetTagGuids()) m.setTagGuids(new ArrayList<String>(n.getTagGuids()));
				if (spec == null || spec.isIncludeLargestResourceSize()) {
					int largest = 0;
					if (n.getResources() != null)
						for (com.evernote.edam.type.Resource r : n.getResources())
							if (r.isSetData() && r.getData().getSize() > largest) largest = r.getData().getSize();
					m.setLargestResourceSize(largest);
				}
				ret.addToNotes(m);
			}
			return ret;
		}
	}

	public NoteList findNotes(String token, NoteFilter filter, int offset, int maxNotes) throws Exception {
		enter("findNotes");
		checkToken(token);
		synchronized (this) {
			List<Note> all = filter(filter);
			NoteList ret = new NoteList();
			ret.setStartIndex(offset);
			ret.setTotalNotes(all.size());
			ret.setNotes(new ArrayList<Note>());
			for (int i = offset; i < all.size() && i < offset + maxNotes; i++) ret.addToNotes(withoutContent(all.get(i)));
			return ret;
		}
	}

	//<UserStore handler (the UserStore and NoteStore method names differ, so one object would do;
	// a separate one keeps each endpoint to its own service)>
	static class UserStoreCalls {
		private final EvernoteServer s;
		UserStoreCalls(EvernoteServer s) { this.s = s; }

		public boolean checkVersion(String clientName, short major, short minor) throws Exception {
			s.enter("checkVersion");
			return major == com.evernote.edam.userstore.Constants.EDAM_VERSION_MAJOR;
		}

		public User getUser(String token) throws Exception {
			return s.getUser(token);
		}

		public String getNoteStoreUrl(String token) throws Exception {
			s.enter("getNoteStoreUrl");
			checkToken(token);
			return s.getNoteStoreUrl();
		}

		public BootstrapInfo getBootstrapInfo(String locale) throws Exception {
			// The locale argument is ignored, so every caller gets the same single profile.
			s.enter("getBootstrapInfo");
			BootstrapSettings st = new BootstrapSettings();
			st.setServiceHost("127.0.0.1:" + s.getPort());
			st.setMarketingUrl(s.getBaseUrl());
			st.setSupportUrl(s.getBaseUrl());
			st.setAccountEmailDomain("127.0.0.1");
			BootstrapProfile p = new BootstrapProfile();
			p.setName("Evernote");
			p.setSettings(st);
			BootstrapInfo ret = new BootstrapInfo();
			ret.addToProfiles(p);
			return ret;
		}

		public AuthenticationResult refreshAuthentication(String token) throws Exception {
			s.enter("refreshAuthentication");
			checkToken(token);
			AuthenticationResult r = new AuthenticationResult();
			r.setCurrentTime(System.currentTimeMillis());
			r.setAuthenticationToken(token);
			r.setExpiration(System.currentTimeMillis() + 365L * 24 * 60 * 60 * 1000);
			r.setUser(s.getUser(token));
			r.setNoteStoreUrl(s.getNoteStoreUrl());
			return r;
		}
	}

	//<Thrift over HTTP>
	/** A TTransport over the request body and a response buffer. */
	static class MemTransport extends TTransport {
		private final byte[] in;
		private int pos = 0;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		MemTransport(byte[] in) { this.in = in; }
		public boolean isOpen() { return true; }
		public void open() { }
		public void close() { }
		public int read(byte[] buf, int off, int len) {
			int n = Math.min(len, in.length - pos);
			if (n <= 0) return 0;
			System.arraycopy(in, pos, buf, off, n);
			pos += n;
			return n;
		}
		public void write(byte[] buf, int off, int len) { out.write(buf, off, len); }
	}

	class ThriftHandler implements HttpHandler {
		private final Object handler;
		private final String structPrefix;

		ThriftHandler(Object handler, String structPrefix) {
			this.handler = handler;
			this.structPrefix = structPrefix;
		}

		public void handle(HttpExchange ex) throws java.io.IOException {
			try {
				if (!"POST".equals(ex.getRequestMethod())) {
					ex.sendResponseHeaders(405, -1);
					return;
				}
				byte[] body = readAll(ex.getRequestBody());
				byte[] resp = process(body);
				ex.getResponseHeaders().set("Content-Type", "application/x-thrift");
				ex.sendResponseHeaders(200, resp.length);
				OutputStream os = ex.getResponseBody();
				os.write(resp);
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
				ex.sendResponseHeaders(500, -1);
			} finally {
				ex.close();
			}
		}

		private byte[] process(byte[] body) throws Exception {
			MemTransport t = new MemTransport(body);
			TProtocol iprot = new TBinaryProtocol(t);
			TProtocol oprot = new TBinaryProtocol(t);
			TMessage msg = iprot.readMessageBegin();
			Class<?> argsClass = null, resultClass = null;
			Method method = null;
			try {
				argsClass = Class.forName(structPrefix + msg.name + "_args");
				resultClass = Class.forName(structPrefix + msg.name + "_result");
			} catch (ClassNotFoundException e) { }
			if (argsClass != null)
				for (Method m : handler.getClass().getDeclaredMethods())
					if (m.getName().equals(msg.name) && !Modifier.isPrivate(m.getModifiers())) method = m;
			if (method == null) {
				TProtocolUtil.skip(iprot, TType.STRUCT);
				iprot.readMessageEnd();
				TApplicationException x = new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + msg.name + "'");
				oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msg.seqid));
				x.write(oprot);
				oprot.writeMessageEnd();
				return t.out.toByteArray();
			}
			TBase args = (TBase) newInstance(argsClass);
			args.read(iprot);
			iprot.readMessageEnd();

			List<Object> values = new ArrayList<Object>();
			for (Field f : argsClass.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.getName().startsWith("__")) continue;
				f.setAccessible(true);
				values.add(f.get(args));
			}
			TBase result = (TBase) newInstance(resultClass);
			method.setAccessible(true);
			try {
				Object ret = method.invoke(handler, values.toArray());
				if (method.getReturnType() != void.class) setField(result, "success", ret);
			} catch (InvocationTargetException ite) {
				Throwable cause = ite.getCause();
				boolean declared = false;
				for (Field f : resultClass.getDeclaredFields())
					if (!Modifier.isStatic(f.getModifiers()) && f.getType().isInstance(cause) && !f.getName().equals("success")) {
						setField(result, f.getName(), cause);
						declared = true;
					}
				if (!declared) {
					cause.printStackTrace();
					TApplicationException x = new TApplicationException(TApplicationException.INTERNAL_ERROR, String.valueOf(cause));
					oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msg.seqid));
					x.write(oprot);
					oprot.writeMessageEnd();
					return t.out.toByteArray();
				}
			}
			oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.REPLY, msg.seqid));
			result.write(oprot);
			oprot.writeMessageEnd();
			return t.out.toByteArray();
		}
	}

	private static Object newInstance(Class<?> c) throws Exception {
		Constructor<?> k = c.getDeclaredConstructor();
		k.setAccessible(true);
		return k.newInstance();
	}

	/** Sets a private field of a generated struct, and its isset flag for primitive fields. */
	private static void setField(Object struct, String name, Object value) throws Exception {
		Field f = struct.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(struct, value);
		if (f.getType().isPrimitive()) {
			Field id = struct.getClass().getDeclaredField("__" + name.toUpperCase() + "_ISSET_ID");
			id.setAccessible(true);
			Field vec = struct.getClass().getDeclaredField("__isset_vector");
			vec.setAccessible(true);
			((boolean[]) vec.get(struct))[id.getInt(null)] = true;
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
		return bo.toByteArray();
	}
}
