// Stand-in for the Evernote Android SDK sign-in activity (the SDK is published only as an
// apklib): started by EvernoteSession.authenticate, it signs in at once as the local account and
// returns RESULT_OK, or RESULT_CANCELED when no session was built. Declare it in the manifest.
package com.evernote.client.oauth.android;

import android.app.Activity;
import android.os.Bundle;

public class EvernoteOAuthActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EvernoteSession session = EvernoteSession.getSession();
		if (session == null) {
			setResult(RESULT_CANCELED);
		} else {
			session.signInLocalAccount();
			setResult(RESULT_OK);
		}
		finish();
	}
}
