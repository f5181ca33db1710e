// Stand-in for com.google.drive.oauth.android.GoogleDriveOAuthActivity, a Google Drive sign-in
// screen that no registry serves: it signs in at once as a local account and finishes with
// RESULT_OK and the extras "authAccount" (the access token) and "googleRefreshToken" (the refresh
// token). Declare it in the manifest.
//
// Server address: http://127.0.0.1:<port>/, the port from the system property
// "anote.googledrive.port" (default 18082), the same setting the replacement server
// (com.privorio.server.GoogleDriveServer) listens on. It is the root URL of the Google APIs for
// getUserInfo; getRootUrl() and getTokenServerUrl() give it to the app's other clients (Drive,
// token refresh).
package com.google.drive.oauth.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.services.oauth2.Oauth2;
import com.google.api.services.oauth2.model.Userinfo;

import java.io.IOException;
import java.util.UUID;

public class GoogleDriveOAuthActivity extends Activity {

	/** System property holding the server's port on 127.0.0.1. */
	public static final String PORT_SETTING = "anote.googledrive.port";
	public static final int DEFAULT_PORT = 18082;

	public static final String EXTRA_ACCESS_TOKEN = "authAccount";
	public static final String EXTRA_REFRESH_TOKEN = "googleRefreshToken";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String id = UUID.randomUUID().toString().replace("-", "");
		Intent data = new Intent();
		data.putExtra(EXTRA_ACCESS_TOKEN, "local-access-" + id);
		data.putExtra(EXTRA_REFRESH_TOKEN, "local-refresh-" + id);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Asks the userinfo service for the signed-in user, with the credential's access token.
	 */
	public static Userinfo getUserInfo(GoogleCredential credential) throws IOException {
		Oauth2 oauth2 = new Oauth2.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), credential)
				.setRootUrl(getRootUrl()).build();
		return oauth2.userinfo().get().execute();
	}

	/** The root URL of the Google APIs, ending with "/". */
	public static String getRootUrl() {
		return "http://127.0.0.1:" + Integer.getInteger(PORT_SETTING, DEFAULT_PORT) + "/";
	}

	/** The OAuth2 token endpoint, for refreshing an access token from the refresh token. */
	public static String getTokenServerUrl() {
		return getRootUrl() + "o/oauth2/token";
	}
}
