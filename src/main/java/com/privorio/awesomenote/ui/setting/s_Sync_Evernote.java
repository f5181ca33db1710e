/*
 * Links the app to an Evernote account. On creation it gets a session from the application object
 * G. If that session is already logged in, mainInit finishes at once with result 9999; otherwise a
 * login screen is shown, and on a zh-CN locale it also lets the user pick the China or
 * international service, with the choice stored on G. After authentication, onActivityResult
 * (request 10101) reads the username, stores it as a sync user and saves the returned index on G
 * before calling mainInit.
 */
package com.privorio.awesomenote.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.db.mgr_Database2;
import com.evernote.client.oauth.android.EvernoteSession;
import com.evernote.edam.type.User;

import java.util.Locale;

public class s_Sync_Evernote extends Activity implements OnClickListener {

	private EvernoteSession mEvernoteSession;

	private LinearLayout mRootLayout;

	/**
	 * Stays true until mainInit runs; finish calls SettingLeftPage.showDetailsPreDelay only while
	 * it is true, so a completed or existing login skips that call.
	 */
	private boolean mIsPreView = true;

	/**
	 * Set only in introInit, for language "zh" with country "CN"; nothing here sets it back to
	 * false.
	 */
	private boolean mIsChina = false;
	private G mGl = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Default result, so leaving through Done or back reports RESULT_OK; mainInit later
		// replaces it with 9999.
		setResult(RESULT_OK);

		mGl = (G) getApplicationContext();

		mRootLayout = new LinearLayout(getApplicationContext());
		// -1 is MATCH_PARENT for both width and height.
		setContentView(mRootLayout, new LayoutParams(-1, -1));

		mEvernoteSession = mGl.setupSession();

		if (mEvernoteSession.isLoggedIn()) {
			mainInit();
		} else {
			introInit();
		}

	}

	public void introInit() {
		mRootLayout.removeAllViews();

		Locale systemLocale = getResources().getConfiguration().locale;
		if (systemLocale != null) {
			String strLanguage = systemLocale.getLanguage();
			String strCountry = systemLocale.getCountry();
			if (strLanguage != null && strLanguage.equals("zh") && strCountry != null
					&& strCountry.equals("CN")) {
				mIsChina = true;
			}
		}

		if (mIsChina == true) {
			View tView = View.inflate(getApplicationContext(),
					R.layout.setting_sync_evernote_china, null);
			mRootLayout.addView(tView, new LayoutParams(-1, -1));
			tView.findViewById(R.id.event_evernoteInternational).setOnClickListener(this);
			tView.findViewById(R.id.event_evernoteChina).setOnClickListener(this);
			tView.findViewById(R.id.btn_login_evernote).setOnClickListener(this);
			tView.findViewById(R.id.btn_goweb_evernote).setOnClickListener(this);
			tView.findViewById(R.id.btn_done).setOnClickListener(this);

			// The checked drawable marks the stored choice: with the flag true, China shows
			// check_done and International shows check_normal. The activity's findViewById finds
			// these views because tView is already attached to the content view.
			boolean tIsEverNoteChina = mGl.isEverNoteChina();
			findViewById(R.id.check_evernoteInternational).setBackgroundResource(
					tIsEverNoteChina == true ? R.drawable.check_normal : R.drawable.check_done);
			findViewById(R.id.check_evernoteChina).setBackgroundResource(
					tIsEverNoteChina == false ? R.drawable.check_normal : R.drawable.check_done);
		} else {
			// Outside zh-CN the China flag is forced to false, so the stored sync user gets the
			// international type 0.
			mGl.setEverNoteChina(false);

			View tView = View.inflate(getApplicationContext(), R.layout.setting_sync_evernote, null);
			mRootLayout.addView(tView, new LayoutParams(-1, -1));
			tView.findViewById(R.id.btn_login_evernote).setOnClickListener(this);
			tView.findViewById(R.id.btn_goweb_evernote).setOnClickListener(this);
			tView.findViewById(R.id.btn_done).setOnClickListener(this);
		}
	}

	public void mainInit() {
		mRootLayout.removeAllViews();
		// 9999 tells the caller an account is linked; clearing mIsPreView stops finish from
		// calling showDetailsPreDelay.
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
		case 10101:
			if (resultCode == Activity.RESULT_OK) {
				// Starts empty, so if the lookup throws, the toast is shown and the database step
				// below is skipped.
				String account = "";
				try {
					User tUser = mEvernoteSession.createUserStore()
							.getUser(mEvernoteSession.getAuthToken());
					// Concatenating with "" always yields a non-null String.
					account = tUser.getUsername() + "";
				} catch (Exception e) {
					Toast.makeText(this, "Could not get the account. Please try again.",
							Toast.LENGTH_SHORT).show();
				}

				if (account != null && account.equals("") == false) {
					mgr_Database2 tDb = new mgr_Database2(getApplication());
					tDb.openDB();
					// Service type saved with the user: 1 when the China flag is set, 0 otherwise.
					long useridx = tDb.addSyncUser(account, mGl.isEverNoteChina() ? 1 : 0);
					tDb.closeDB();

					// A return of -1 is treated as not stored: the activity stays open with no
					// index saved.
					if (useridx != -1) {
						G gl = (G) getApplication();
						gl.setEverUserIdx((int) useridx);
						mainInit();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	public void finish() {
		super.finish();
		// Exceptions from the preview refresh are swallowed, so finish itself never throws.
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
		case R.id.btn_login_evernote:
			// Replaces the session from onCreate with a newly built one before starting
			// authentication.
			EvernoteSession.setNull();
			mEvernoteSession = ((G) getApplicationContext()).setupSession();
			mEvernoteSession.authenticate(this);
			break;
		case R.id.btn_goweb_evernote: {
			Uri uri = Uri.parse("https://www.evernote.com");
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
			break;
		case R.id.btn_done:
			finish();
			break;
		// Each picker row writes the flag to G and swaps the two checkmarks immediately; nothing
		// else is saved until login.
		case R.id.event_evernoteInternational:
			mGl.setEverNoteChina(false);
			findViewById(R.id.check_evernoteInternational).setBackgroundResource(
					R.drawable.check_done);
			findViewById(R.id.check_evernoteChina).setBackgroundResource(R.drawable.check_normal);
			break;
		case R.id.event_evernoteChina:
			mGl.setEverNoteChina(true);
			findViewById(R.id.check_evernoteInternational).setBackgroundResource(
					R.drawable.check_normal);
			findViewById(R.id.check_evernoteChina).setBackgroundResource(R.drawable.check_done);

			break;
		default:
			break;
		}
	}
}
