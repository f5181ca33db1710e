/*
 * Runs the settings screen and drives a step-by-step passcode flow shown over it. showPass records
 * a PASS_STATUS_* step in mPassStatus and puts an s_Password view into mPopupBase, an overlay
 * layered on the content view. That view reports back through returnHan: what == -1 means cancel,
 * and any other message carries the typed code in obj. returnHan checks or stores the code in the
 * shared G.Config data, moves to the next step by calling showPass again, and updates static state
 * on SettingLeftPage and SettingRightPage. When no recovery email is stored after a passcode is
 * set or checked, a chain of handlers shows p_Pass_Input_Ok_Cancel popups to collect and save one.
 */
package com.privorio.awesomenote.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.comm.mgr_Config;
import com.privorio.awesomenote.data.d_PopupData;
import com.privorio.awesomenote.data.t_Config;
import com.privorio.awesomenote.ui.popup.p_Pass_Input_Ok_Cancel;
import com.privorio.base.b_Popup;
import com.privorio.util.util;

public class a_SettingMain extends Activity implements View.OnClickListener {
	/**
	 * Steps of the passcode flow; mPassStatus holds the current one and returnHan switches on it.
	 * Turning the code on runs PASSON_1 (new code) then PASSON_2 (confirm). Changing it runs
	 * PASSCHANGE1 (old code), PASSCHANGE2 (new code) and PASSCHANGE3 (confirm).
	 */
	public static final int PASS_STATUS_PASSCHECK = 900000;
	public static final int PASS_STATUS_PASSON_1 = 900001;
	public static final int PASS_STATUS_PASSON_2 = 900002;
	public static final int PASS_STATUS_PASSOFF = 900003;
	public static final int PASS_STATUS_PASSCHANGE1 = 900004;
	public static final int PASS_STATUS_PASSCHANGE2 = 900005;
	public static final int PASS_STATUS_PASSCHANGE3 = 900006;

	/**
	 * Menu ids compared against SettingLeftPage.mMenuIdx; SYNC_EVERNOTE and SYNC_GOOGLEDRIVE also
	 * serve as request codes for startActivityForResult and are matched again in onActivityResult.
	 */
	public static final int SETTING_MENU_GENERAL = 20002;
	public static final int SETTING_MENU_HELP = 20001;
	public static final int SETTING_MENU_PASS = 20003;
	public static final int SETTING_MENU_TODO = 20004;
	public static final int SETTING_MENU_BACKUP_USB = 20005;
	public static final int SETTING_MENU_BACK_WIFI = 20006;
	public static final int SETTING_MENU_BACK_BLUETOOTH = 20007;
	public static final int SETTING_MENU_SYNC_EVERNOTE = 20008;
	public static final int SETTING_MENU_SYNC_GOOGLEDRIVE = 20009;
	public static final int SETTING_MENU_MANAGETAGS = 20010;

	public static final int POPUP_FOLDER_SELECT = 10000;
	public static final int POPUP_FOLDERCOLOR_SELECT = 10001;

	public static String tempFileName = null;

	private boolean mIsLandscape = false;
	/**
	 * Static, so the current email popup can be reached outside this instance; each email handler
	 * replaces it with a newly built popup.
	 */
	public static b_Popup mPassPopup;
	/**
	 * Templates for the recovery email popups: prompt (type 0), input (type 1, email keyboard) and
	 * confirm (type 2). They are built only in returnHan, and the email handlers copy them, so
	 * those handlers rely on returnHan having run first.
	 */
	d_PopupData mPassEmail;
	d_PopupData mPassEmailInput;
	d_PopupData mPassEmailOk;
	/**
	 * While true, saving instance state with the start password on sends the user back to
	 * a_AwesomeNote. It is set false just before a sync activity is launched, so leaving for that
	 * activity does not trigger the return, and onResume sets it back to true.
	 */
	private boolean mIsPassF = true;

	public static boolean mIsStartA = true;

	/**
	 * True between onResume and onPause.
	 */
	public static boolean isActivityOn = false;

	// 当前密码弹窗的状态
	public int mPassStatus = 0;
	/**
	 * Holds the first entry of a new code until the confirm step compares the second entry with
	 * it.
	 */
	public String mPassword;
	/**
	 * Overlay that holds at most one s_Password view; onKeyDown treats a child count of zero as no
	 * passcode view being open.
	 */
	public LinearLayout mPopupBase;

	private Context mContext;

	/**
	 * isBackDel is true for the first 600 ms after onResume. A back press in that window only sets
	 * isBackDel2, and the delayed handler in onResume then finishes the activity.
	 */
	public boolean isBackDel = false;
	public boolean isBackDel2 = false;

	public void setPassF(boolean Bool) {
		mIsPassF = Bool;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Rebuilds the config when it or its data is missing, because the check below reads
		// getmData() fields and would throw NullPointerException on null.
		if (G.Config == null) {
			G.Config = new mgr_Config(a_SettingMain.this);

		}
		if (G.Config.getmData() == null) {
			G.Config = new mgr_Config(a_SettingMain.this);

		}
		// With the start password on, moving to the background returns to a_AwesomeNote: CLEAR_TOP
		// with SINGLE_TOP reuses the existing instance and removes the activities above it, and
		// mIsHome records that this happened.
		if (mIsPassF && G.Config.getmData().isPassword && G.Config.getmData().useStartPassword) {
			Intent intent = new Intent(a_SettingMain.this, a_AwesomeNote.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			a_AwesomeNote.mIsHome = true;
		}

	}

	@Override
	protected void onResume() {

		isActivityOn = true;

		super.onResume();

		// After 500 ms, removes the pending mPassRun callback from a_AwesomeNote.mPassHan so that
		// it does not run once this screen is back in front.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				a_AwesomeNote.mPassHan.removeCallbacks(a_AwesomeNote.mPassRun);

			}
		}.sendEmptyMessageDelayed(0, 500);

		// onResume重新开始时密码验证
		mIsPassF = true;
		// Cleared here; onSaveInstanceState sets it again when it sends the user back to
		// a_AwesomeNote.
		a_AwesomeNote.mIsHome = false;

		isBackDel = true;
		isBackDel2 = false;
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				isBackDel = false;
				if (isBackDel2) {
					finish();
				}

			}
		}.sendEmptyMessageDelayed(0, 600);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Clears a_AwesomeNote.mIsSettingsDD one second after this screen is created.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				a_AwesomeNote.mIsSettingsDD = false;

			}
		}.sendEmptyMessageDelayed(0, 1000);

		setContentView(R.layout.setting_main);

		// addContentView is called after setContentView, so this layout sits on top of
		// setting_main and its children cover the settings pages.
		mPopupBase = new LinearLayout(this);
		addContentView(mPopupBase, C.VIEWGROUP_LAYOUTPARAMS);

		mIsLandscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

		findViewById(R.id.settings_main_topicon).setOnClickListener(this);

		mContext = this;
	}

	@Override
	protected void onPause() {
		isActivityOn = false;
		// Leaving the screen stops any running backup: abortProcess is set and the wifi backup is
		// stopped. Sending -1 to mBackupLcdOnOff then clears keep-screen-on.
		if (G.Backup != null) {
			G.Backup.abortProcess = true;

			G.Backup.stopWifiBackup(getApplicationContext());
		}

		mBackupLcdOnOff.sendEmptyMessage(-1);

		super.onPause();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			// Back inside the post-resume window is swallowed and deferred. With a passcode view
			// open, back is sent to returnHan as a cancel (-1), so the switch state is put back.
			// Otherwise the default handling applies.
			if (isBackDel) {
				isBackDel2 = true;
				return true;
			}

			if (mPopupBase.getChildCount() == 0)
				return super.onKeyDown(keyCode, event);
			else {
				returnHan.sendEmptyMessage(-1);
				return true;
			}
		} else
			return super.onKeyDown(keyCode, event);
	}

	// 然后，定义拉起给定view的Popup功能
	public void showPass(int status, int subString) {

		// Clears any earlier view first, so only one s_Password is ever shown. subString is passed
		// through unchanged: a string resource id after a failed entry (for example _28_18 on a
		// wrong code) or -1 when none is needed.
		mPopupBase.removeAllViews();

		mPassStatus = status;
		switch (mPassStatus) {
		case PASS_STATUS_PASSCHECK:
			// Every s_Password gets returnHan, so each entry or cancel comes back to this activity
			// with mPassStatus still naming the step.
			mPopupBase.addView(new s_Password(a_SettingMain.this, R.string._28_07, R.string._28_11, subString, returnHan, true, false),
					C.VIEWGROUP_LAYOUTPARAMS);
			break;
		case PASS_STATUS_PASSON_1:
			mPopupBase.addView(new s_Password(a_SettingMain.this, R.string._28_06, R.string._28_08, subString, returnHan, true, false),
					C.VIEWGROUP_LAYOUTPARAMS);
			break;
		case PASS_STATUS_PASSON_2:
			mPopupBase.addView(new s_Password(a_SettingMain.this, R.string._28_06, R.string._28_09, subString, returnHan, true, false),
					C.VIEWGROUP_LAYOUTPARAMS);
			break;
		case PASS_STATUS_PASSOFF:
			mPopupBase.addView(new s_Password(a_SettingMain.this, R.string._28_07, R.string._28_11, subString, returnHan, true, false),
					C.VIEWGROUP_LAYOUTPARAMS);
			break;
		case PASS_STATUS_PASSCHANGE1:
			mPopupBase.addView(new s_Password(a_SettingMain.this, R.string._28_12, R.string._28_13, subString, returnHan, true, false),
					C.VIEWGROUP_LAYOUTPARAMS);
			break;
		case PASS_STATUS_PASSCHANGE2:
			mPopupBase.addView(new s_Password(a_SettingMain.this, R.string._28_12, R.string._28_08, subString, returnHan, true, false),
					C.VIEWGROUP_LAYOUTPARAMS);
			break;
		case PASS_STATUS_PASSCHANGE3:
			mPopupBase.addView(new s_Password(a_SettingMain.this, R.string._28_12, R.string._28_09, subString, returnHan, true, false),
					C.VIEWGROUP_LAYOUTPARAMS);
			break;
		default:
			break;
		}

	}

	// Popup返回操作功能
	private Handler returnHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Cancel. Leaving the check step still refreshes the detail page. Cancelling a turn-on
			// step unchecks the passcode switch, and cancelling turn-off checks it again, with
			// mIsPassPrg set first in both cases.
			if (msg.what == -1) {// 返回操作

				mPopupBase.removeAllViews();

				switch (mPassStatus) {
				case PASS_STATUS_PASSCHECK:

					SettingLeftPage.showDetailsPreDelay();
					break;
				case PASS_STATUS_PASSON_1:
				case PASS_STATUS_PASSON_2:

					SettingRightPage.mIsPassPrg = true;
					SettingRightPage.tPassSwitch1.setChecked(false);
					break;
				case PASS_STATUS_PASSOFF:

					SettingRightPage.mIsPassPrg = true;
					SettingRightPage.tPassSwitch1.setChecked(true);
					break;
				default:
					break;
				}

			} else {// 是密码输入后的返回操作

				t_Config tConfig = G.Config.getmData();
				// The entered code; mPassStatus decides whether it is checked, stored for
				// confirmation, or compared with mPassword.
				String pass = (String) msg.obj;

				switch (mPassStatus) {
				case PASS_STATUS_PASSCHECK:
					String passWord = tConfig.password;
					// With no stored code, the check step accepts "0000". For example, with
					// password null, typing 0000 passes and typing 1234 reopens the check with
					// _28_18.
					if (passWord == null || passWord.equals("")) {
						passWord = "0000";
					}

					if (passWord.equals(pass)) {

						// On success, the recovery email prompt appears only when no address is
						// stored and the passcode menu is selected. Its buttons lead to
						// showDetailsHan and mPassEmailStart, and mPassEmailStart opens the input
						// popup.
						if ((tConfig.passCodeEmailAddress == null || tConfig.passCodeEmailAddress.equals(""))
								&& SettingLeftPage.mMenuIdx == SETTING_MENU_PASS) {

							mPassEmail = new d_PopupData(0, mContext.getString(R.string._153_08), mContext.getString(R.string._153_12),
									"", mContext.getString(R.string._31_06), mContext.getString(R.string._31_05), showDetailsHan,
									mPassEmailStart);
							mPassEmailInput = new d_PopupData(1, mContext.getString(R.string._153_08), mContext.getString(R.string._153_13),
									"", mContext.getString(R.string._31_06), mContext.getString(R.string._31_05), mPassEmailCancel,
									mPassEmailCheck, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
							mPassEmailOk = new d_PopupData(2, mContext.getString(R.string._153_08), mContext.getString(R.string._153_14),
									"", mContext.getString(R.string._31_05), mContext.getString(R.string._153_10), mPassEmailSave,
									mPassEmailStart);
							mPassPopup = new p_Pass_Input_Ok_Cancel(mContext, null, mPassEmail);
							mPassPopup.show();

						}

						mPopupBase.removeAllViews();

						SettingLeftPage.showDetailsDelay();

						// After a successful check on a sync menu, the matching sync activity is
						// started for a result. Its view flag stays false until onActivityResult
						// sees result code 9999.
						try {
							if (SettingLeftPage.mMenuIdx == SETTING_MENU_SYNC_EVERNOTE) {
								SettingLeftPage.mIsSyncEView = false;
								Intent intent = new Intent();
								intent.setClass(mContext, s_Sync_Evernote.class);
								((a_SettingMain) mContext).setPassF(false);
								startActivityForResult(intent, SETTING_MENU_SYNC_EVERNOTE);
							} else if (SettingLeftPage.mMenuIdx == SETTING_MENU_SYNC_GOOGLEDRIVE) {
								SettingLeftPage.mIsSyncGView = false;
								Intent intent = new Intent();
								intent.setClass(mContext, s_Sync_GoogleDrive.class);
								((a_SettingMain) mContext).setPassF(false);
								startActivityForResult(intent, SETTING_MENU_SYNC_GOOGLEDRIVE);
							}
						} catch (Exception e) {
						}

					} else {
						showPass(PASS_STATUS_PASSCHECK, R.string._28_18);
					}
					break;

				case PASS_STATUS_PASSON_1:
					mPassword = pass;
					showPass(PASS_STATUS_PASSON_2, -1);
					break;
				case PASS_STATUS_PASSON_2:
					// On a match, the code is saved with isPassword on, start password off and
					// note-send password on, and the right page is refreshed. On a mismatch, the
					// flow restarts at PASSON_1 with _28_17.
					if (mPassword.equals(pass)) {

						tConfig.isPassword = true;
						tConfig.password = mPassword;
						tConfig.useStartPassword = false;
						tConfig.useNoteSendPassword = true;
						G.Config.saveConfigurationData(getApplicationContext());

						SettingRightPage.setPassEnable();

						mPopupBase.removeAllViews();

						// Unlike the check step, this goes straight to the input popup
						// (mPassEmailInput) when no email is stored; otherwise it only refreshes
						// the detail page.
						if ((tConfig.passCodeEmailAddress == null || tConfig.passCodeEmailAddress.equals(""))) {

							mPassEmail = new d_PopupData(0, mContext.getString(R.string._153_08), mContext.getString(R.string._153_12),
									"", mContext.getString(R.string._31_06), mContext.getString(R.string._31_05), showDetailsHan,
									mPassEmailStart);
							mPassEmailInput = new d_PopupData(1, mContext.getString(R.string._153_08), mContext.getString(R.string._153_13),
									"", mContext.getString(R.string._31_06), mContext.getString(R.string._31_05), mPassEmailCancel,
									mPassEmailCheck, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
							mPassEmailOk = new d_PopupData(2, mContext.getString(R.string._153_08), mContext.getString(R.string._153_14),
									"", mContext.getString(R.string._31_05), mContext.getString(R.string._153_10), mPassEmailSave,
									mPassEmailStart);
							mPassPopup = new p_Pass_Input_Ok_Cancel(mContext, null, mPassEmailInput);
							mPassPopup.show();

						} else {

							showDetailsHan.sendEmptyMessage(0);
						}

					} else {
						showPass(PASS_STATUS_PASSON_1, R.string._28_17);
					}
					break;
				case PASS_STATUS_PASSOFF:
					// Compared against the stored code directly, with no "0000" default. On
					// success the code is cleared to an empty string and isPassword is turned off.
					if (tConfig.password.equals(pass)) {
						tConfig.isPassword = false;
						tConfig.password = "";
						G.Config.saveConfigurationData(getApplicationContext());

						SettingRightPage.setPassEnable();

						mPopupBase.removeAllViews();

					} else {
						showPass(PASS_STATUS_PASSOFF, R.string._28_18);
					}
					break;
				case PASS_STATUS_PASSCHANGE1:
					// The old code must match before a new one is asked for; a wrong entry repeats
					// PASSCHANGE1 with _28_18.
					if (tConfig.password.equals(pass)) {
						showPass(PASS_STATUS_PASSCHANGE2, -1);
					} else {
						showPass(PASS_STATUS_PASSCHANGE1, R.string._28_18);
					}
					break;
				case PASS_STATUS_PASSCHANGE2:
					mPassword = pass;
					showPass(PASS_STATUS_PASSCHANGE3, -1);
					break;
				case PASS_STATUS_PASSCHANGE3:
					if (mPassword.equals(pass)) {
						tConfig.isPassword = true;
						tConfig.password = mPassword;
						G.Config.saveConfigurationData(getApplicationContext());

						SettingRightPage.setPassEnable();

						mPopupBase.removeAllViews();
					} else {
						// A mismatch returns to PASSCHANGE2, so the old code already verified is
						// not asked for again.
						showPass(PASS_STATUS_PASSCHANGE2, R.string._28_17);
					}
					break;
				}

			}
		}
	};

	// 屏幕常亮的开关
	private Handler mBackupLcdOnOff = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any what other than -1 turns keep-screen-on on, and -1 turns it off.
			if (msg.what != -1) {
				try {
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} catch (Exception e) {
				}
			} else {
				try {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} catch (Exception e) {
				}
			}

		}
	};

	private Handler showDetailsHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Used as the close action of email popups and after a successful save; refreshes the
			// settings detail page.
			SettingLeftPage.showDetailsDelay();
		}
	};

	private Handler mPassEmailStart = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			d_PopupData tPopupData = new d_PopupData();
			// Works on a copy, so the shared input template is never changed. A non-empty string
			// in obj pre-fills the field; for example, an address typed earlier is shown again for
			// editing.
			tPopupData.copy(mPassEmailInput);

			if (msg.obj == null || !(msg.obj instanceof String)) {
			} else {
				String tStr = (String) msg.obj;
				if (tStr != null && !tStr.equals(""))
					tPopupData.mText2Str = tStr;
			}

			mPassPopup = new p_Pass_Input_Ok_Cancel(mContext, null, tPopupData);
			mPassPopup.show();
		}
	};

	private Handler mPassEmailCancel = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String tStr = "";
			if (msg.obj == null || !(msg.obj instanceof String)) {
			} else {
				tStr = (String) msg.obj;
				if (tStr == null || tStr.equals(""))
					tStr = "";
			}

			// Builds a prompt with _153_09 that carries the typed text. Its buttons either close
			// to the detail page or reopen input through mPassEmailStart.
			mPassPopup = new p_Pass_Input_Ok_Cancel(mContext, null, new d_PopupData(0, mContext.getString(R.string._153_08),
					mContext.getString(R.string._153_09), tStr, mContext.getString(R.string._31_06),
					mContext.getString(R.string._153_10), showDetailsHan, mPassEmailStart));
			mPassPopup.show();

		}
	};

	private Handler mPassEmailCheck = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A non-string obj is ignored. An empty entry reopens input with the _153_11 warning
			// and a cleared field. A valid address moves to the confirm popup. An invalid one
			// reopens input with the warning and keeps the text.
			if (msg.obj == null || !(msg.obj instanceof String)) {
			} else {
				String tStr = (String) msg.obj;

				d_PopupData tPopupData = new d_PopupData();
				tPopupData.copy(mPassEmailInput);
				tPopupData.mText1Str = mContext.getString(R.string._153_11);

				if (tStr == null || tStr.equals("")) {
					tPopupData.mText2Str = "";
					mPassPopup = new p_Pass_Input_Ok_Cancel(mContext, null, tPopupData);
					mPassPopup.show();
				} else if (util.isEmailPattern(tStr)) {

					// Copying the confirm template overwrites the warning text set above, so only
					// the typed address carries over.
					tPopupData.copy(mPassEmailOk);
					tPopupData.mText2Str = tStr;
					mPassPopup = new p_Pass_Input_Ok_Cancel(mContext, null, tPopupData);
					mPassPopup.show();

				} else {
					tPopupData.mText2Str = tStr;
					mPassPopup = new p_Pass_Input_Ok_Cancel(mContext, null, tPopupData);
					mPassPopup.show();
				}
			}
		}
	};

	private Handler mPassEmailSave = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String tStr = "";
			boolean isPass = true;

			// Checks the address again before saving. Non-string, empty or badly formed input
			// reopens the input popup with the _153_11 warning instead of saving.
			if (msg.obj == null || !(msg.obj instanceof String)) {
				isPass = false;
			} else {
				tStr = (String) msg.obj;
				if (tStr == null || tStr.equals(""))
					isPass = false;
				else if (!util.isEmailPattern(tStr))
					isPass = false;
			}

			if (isPass) {
				t_Config tConfig = G.Config.getmData();
				// The address is stored in the shared config and written out before the detail
				// page is refreshed.
				tConfig.passCodeEmailAddress = tStr;
				G.Config.saveConfigurationData(mContext);
				showDetailsHan.sendEmptyMessage(0);
			} else {
				d_PopupData tPopupData = new d_PopupData();
				tPopupData.copy(mPassEmailInput);
				tPopupData.mText1Str = mContext.getString(R.string._153_11);
				tPopupData.mText2Str = tStr;
				mPassPopup = new p_Pass_Input_Ok_Cancel(mContext, null, tPopupData);
				mPassPopup.show();

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The top icon closes the settings screen.
		case R.id.settings_main_topicon:
			finish();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case SETTING_MENU_SYNC_EVERNOTE:
			// Only result code 9999 sets the view flag and refreshes the details; any other result
			// leaves the flag false, as it was set before launch.
			if (resultCode == 9999) {
				SettingLeftPage.mIsSyncEView = true;
				SettingLeftPage.showDetailsDelay();
			}
			break;
		case SETTING_MENU_SYNC_GOOGLEDRIVE:
			if (resultCode == 9999) {
				SettingLeftPage.mIsSyncGView = true;
				SettingLeftPage.showDetailsDelay();
			}
			break;
		}

	}

}
