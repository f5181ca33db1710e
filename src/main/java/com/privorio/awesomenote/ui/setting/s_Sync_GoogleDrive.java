/*
 * Links the app to a Google Drive account. onCreate loads preferences into G and, if an account
 * name is already stored there, finishes with result 9999; otherwise it shows an intro screen with
 * login, website and Done buttons. Login opens GoogleDriveOAuthActivity with request 1001; its
 * result yields an email that is stored as a sync user of type 100, after which G gets the user
 * index, account name and refresh token. Request 1002 either signals the handler waiting in
 * G.mExceptionHan or clears the stored credentials and restarts login.
 */
package com.privorio.awesomenote.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.db.mgr_Database2;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.oauth2.model.Userinfo;
import com.google.drive.oauth.android.GoogleDriveOAuthActivity;

public class s_Sync_GoogleDrive extends Activity implements OnClickListener {
	private GoogleAccountCredential credential;

	private LinearLayout mRootLayout;

	/**
	 * Same rule as in the Evernote screen: mainInit clears it so finish skips the preview refresh.
	 */
	private boolean mIsPreView = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mRootLayout = new LinearLayout(getApplicationContext());
		setContentView(mRootLayout, new LayoutParams(-1, -1));

		// Loads preferences into G before the account name is read from it.
		G.getPreferences(this);
		String tUserEmail = ((G) getApplication()).getAccountName();

		// A null or empty account name means no account is linked, so the intro is shown.
		if (tUserEmail != null && tUserEmail.equals("") == false) {
			mainInit();
		} else {
			introInit();
		}
	}

	public void introInit() {
		mRootLayout.removeAllViews();
		View tView = View.inflate(getApplicationContext(), R.layout.setting_sync_googledrive_intro,
				null);
		mRootLayout.addView(tView, new LayoutParams(-1, -1));
		tView.findViewById(R.id.btn_googleDrive_login).setOnClickListener(this);
		tView.findViewById(R.id.btn_googleDrive_goweb).setOnClickListener(this);
		tView.findViewById(R.id.btn_done).setOnClickListener(this);
	}

	public void mainInit() {
		mRootLayout.removeAllViews();
		setResult(9999);
		mIsPreView = false;
		finish();
	}

	public void onResume() {
		super.onResume();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent newIntent) {
		super.onActivityResult(requestCode, resultCode, newIntent);

		switch (requestCode) {
		case 1001:
			// A cancelled result or one without extras is ignored and leaves the intro on screen.
			if (resultCode == Activity.RESULT_OK && newIntent != null && newIntent.getExtras() != null) {
				String accountName = newIntent.getStringExtra("authAccount");
				String refreshToken = newIntent.getStringExtra("googleRefreshToken");

				if (accountName != null) {
					String account = "";
					try {
						// The account name extra is used as the access token for the user-info
						// lookup; the returned email, not accountName, becomes the stored sync
						// user.
						GoogleCredential tCred = new GoogleCredential().setAccessToken(accountName);
						Userinfo tUserInfo = GoogleDriveOAuthActivity.getUserInfo(tCred);
						account = tUserInfo.getEmail();
					} catch (Exception e) {
						Toast.makeText(this, "Google Drive sign-in failed.", Toast.LENGTH_SHORT).show();
					}

					if (account != null && account.equals("") == false) {
						mgr_Database2 tDb = new mgr_Database2(getApplication());
						tDb.openDB();
						// 100 marks a Google Drive user, distinct from the Evernote types 0 and 1.
						long useridx = tDb.addSyncUser(account, 100);
						tDb.closeDB();

						if (useridx != -1) {
							G gl = (G) getApplication();
							gl.setGoogleUserIdx((int) useridx);
							// Account name and refresh token reach G only after the database
							// insert succeeds.
							gl.setAccountName(accountName);
							gl.setRefreshToken(refreshToken);
							mainInit();
						}
					}
				}
			}

			break;
		case 1002:
			if (resultCode == Activity.RESULT_OK) {
				// On success, handler messages 0 once and is then cleared, so a later 1002 result
				// cannot signal it again.
				if (G.mExceptionHan != null && G.mExceptionHan instanceof Handler) {
					G.mExceptionHan.sendEmptyMessage(0);
				}
				G.mExceptionHan = null;
			} else {
				((G) getApplication()).setAccountName(null);
				((G) getApplication()).setRefreshToken(null);
				// The failure path has already cleared account name and refresh token; relaunching
				// login with 1001 sends the result back through the case above.
				startActivityForResult(new Intent(this, GoogleDriveOAuthActivity.class), 1001);
			}
			break;
		default:
			break;
		}
	}

	public void finish() {
		super.finish();
		// Same as the Evernote screen: a failing preview refresh is ignored.
		try {
			if (mIsPreView == true)
				SettingLeftPage.showDetailsPreDelay();
		} catch (Exception e) {
			;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_googleDrive_login:
			startActivityForResult(new Intent(this, GoogleDriveOAuthActivity.class), 1001);
			break;
		case R.id.btn_googleDrive_goweb: {
			Uri uri = Uri.parse("https://drive.google.com");
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
			break;
		case R.id.btn_done:
			finish();
			break;
		default:
			break;
		}
	}

}
