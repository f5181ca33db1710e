// Stand-in for the Evernote Android SDK class com.evernote.client.oauth.android.EvernoteSession
// (the SDK is published only as an apklib, without the setNull() and the request code 10101 this
// project uses): a plain session that signs in at once as a local account and hands out the real
// evernote-api store clients.
//
// Server address: http://127.0.0.1:<port>, the port from the system property "anote.evernote.port"
// (default 18081), the same setting the replacement server (com.privorio.server.EvernoteServer)
// listens on. The user store is <address>/edam/user, the note store <address>/edam/note/s1 (the
// local account's shard); each request carries the service host chosen by the app (international
// or China) in the header "X-Evernote-Host".
// Sign-in: authenticate() starts EvernoteOAuthActivity (declare it in the manifest), which stores
// a new local token and returns RESULT_OK at once for request code 10101.
package com.evernote.client.oauth.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evernote.edam.notestore.NoteStore;
import com.evernote.edam.userstore.UserStore;
import com.evernote.thrift.protocol.TBinaryProtocol;
import com.evernote.thrift.transport.THttpClient;
import com.evernote.thrift.transport.TTransportException;

import java.io.File;
import java.util.UUID;

public class EvernoteSession {

	/** Request code of the sign-in activity. */
	public static final int REQUEST_CODE_OAUTH = 10101;

	/** System property holding the server's port on 127.0.0.1. */
	public static final String PORT_SETTING = "anote.evernote.port";
	public static final int DEFAULT_PORT = 18081;

	private static final String PREFS_NAME = "evernote_session";
	private static final String KEY_AUTH_TOKEN = "authToken";

	private static EvernoteSession sSession = null;

	private final Context mContext;
	private final String mConsumerKey;
	private final String mHost;

	private String mAuthToken;

	private EvernoteSession(Context context, String consumerKey, String host) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mConsumerKey = consumerKey;
		mHost = host;
		mAuthToken = getPrefs().getString(KEY_AUTH_TOKEN, null);
	}

	/**
	 * Returns the session, building it on the first call (or the first after setNull) with the
	 * application's consumer key and the service host. A stored sign-in is kept. The local sign-in
	 * needs neither the consumer secret nor the data directory.
	 */
	public static synchronized EvernoteSession init(Context context, String consumerKey, String consumerSecret,
			String host, File dataDir) {
		if (sSession == null)
			sSession = new EvernoteSession(context, consumerKey, host);
		return sSession;
	}

	/** The session built by init, or null. */
	public static synchronized EvernoteSession getSession() {
		return sSession;
	}

	/**
	 * Drops the session, so that the next init builds it again (e.g. with the other service host).
	 * The stored sign-in stays.
	 */
	public static synchronized void setNull() {
		sSession = null;
	}

	public boolean isLoggedIn() {
		return mAuthToken != null;
	}

	public String getAuthToken() {
		return mAuthToken;
	}

	public UserStore.Client createUserStore() throws TTransportException {
		return new UserStore.Client(new TBinaryProtocol(createTransport("/edam/user")));
	}

	public NoteStore.Client createNoteStore() throws TTransportException {
		return new NoteStore.Client(new TBinaryProtocol(createTransport("/edam/note/s1")));
	}

	private THttpClient createTransport(String path) throws TTransportException {
		THttpClient transport = new THttpClient(getServerUrl() + path);
		if (mHost != null)
			transport.setCustomHeader("X-Evernote-Host", mHost);
		return transport;
	}

	/** The replacement server's address, without a trailing slash. */
	private static String getServerUrl() {
		return "http://127.0.0.1:" + Integer.getInteger(PORT_SETTING, DEFAULT_PORT);
	}

	/**
	 * Starts the sign-in; an Activity gets the result in onActivityResult with request code 10101.
	 */
	public void authenticate(Context context) {
		Intent intent = new Intent(context, EvernoteOAuthActivity.class);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, REQUEST_CODE_OAUTH);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Signs in as the local account (user 1) with a new token for this application, and stores it.
	 * Called by EvernoteOAuthActivity.
	 */
	void signInLocalAccount() {
		mAuthToken = "S=s1:U=1:A=" + mConsumerKey + ":H=" + UUID.randomUUID().toString().replace("-", "");
		getPrefs().edit().putString(KEY_AUTH_TOKEN, mAuthToken).commit();
	}

	public void logOut(Context context) {
		mAuthToken = null;
		getPrefs().edit().clear().commit();
	}

	private SharedPreferences getPrefs() {
		return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
