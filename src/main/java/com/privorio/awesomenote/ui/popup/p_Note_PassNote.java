/*
 * Shows a four-digit passcode keypad popup that builds the entered code one key at a time and
 * lights one indicator box per digit. On the fourth digit it sends the code to the caller's
 * handler as message what 0 and closes. Any other close sends what -1, unless the close was
 * flagged as internal. A static wrong-attempt counter goes up each time the popup is built with
 * the R.string._28_18 message and resets to zero otherwise. From three failures with a recovery
 * email configured, the keypad is disabled and a button offers to mail the stored passcode;
 * without an address, from five failures the keypad locks for one minute. Message handlers carry
 * the mail result from a worker thread back to the views.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.data.d_PopupData;
import com.privorio.awesomenote.data.t_Config;
import com.privorio.base.b_Activity;
import com.privorio.base.b_Popup;
import com.privorio.util.lg;
import com.privorio.util.uMailSend;

public class p_Note_PassNote extends b_Popup {
	/**
	 * Holds whichever confirmation dialog (send, sent or failed) was shown last.
	 */
	public static b_Popup mPassPopup;

	/**
	 * PassWord holds the digits typed so far, and pass is their count; putPass keeps pass equal to
	 * PassWord.length().
	 */
	private String PassWord = "";
	private int pass = 0;

	private Context mContext;
	/**
	 * Set true when the keypad is built, and cleared when a full code is entered or the cancel
	 * button is pressed.
	 */
	public static boolean mIsShowPass = false;

	/**
	 * Static so the count survives across popup instances; each constructor call either increments
	 * it or resets it to zero.
	 */
	private static int mContPassWrong = 0;

	private Button mBtnPassSendEmail;
	private uMailSend bridSend = null;
	private LinearLayout mProgLay;
	private TextView mProgTxt1, mProgTxt2, mTextView2, mTextView1;
	/**
	 * Resource ids of the two message lines, where -1 means empty text; setTryWrong uses mText1
	 * again when it locks or unlocks the keypad.
	 */
	private int mText1, mText2;
	private d_PopupData mPassEmailSendOk, mPassEmailSend, mPassEmailSendFail;

	private Handler mReturnHan = null;
	private Handler mTimeHandler = new Handler();
	/**
	 * Re-enables the keypad when the one-minute lockout timer fires.
	 */
	private Runnable mTimeTask = new Runnable() {
		@Override
		public void run() {
			setTryWrong(false);

		}
	};
	/**
	 * Digits 0 to 9 are passed to putPass as themselves, and the back key as 10, which putPass
	 * treats as delete. Cancel does not set mIsDismiss, so dismiss() reports -1 to the caller.
	 */
	View.OnClickListener mOCL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pass_keypad_1:
				putPass(1);
				break;
			case R.id.pass_keypad_2:
				putPass(2);
				break;
			case R.id.pass_keypad_3:
				putPass(3);
				break;
			case R.id.pass_keypad_4:
				putPass(4);
				break;
			case R.id.pass_keypad_5:
				putPass(5);
				break;
			case R.id.pass_keypad_6:
				putPass(6);
				break;
			case R.id.pass_keypad_7:
				putPass(7);
				break;
			case R.id.pass_keypad_8:
				putPass(8);
				break;
			case R.id.pass_keypad_9:
				putPass(9);
				break;
			case R.id.pass_keypad_0:
				putPass(0);
				break;
			case R.id.pass_keypad_back:
				putPass(10);
				break;
			case R.id.btn_cancel:
				mIsShowPass = false;
				dismiss();
				break;
			}
		}
	};
	/**
	 * Set true before an internal dismiss so dismiss() does not send the -1 cancel message;
	 * dismiss() clears it again.
	 */
	boolean mIsDismiss = false;

	/**
	 * Clears the entered code and turns all four indicator boxes off.
	 */
	private Handler mInitHan = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pass = 0;
			PassWord = "";
			int nullBox = R.drawable.keypad_key;
			int dotBox = R.drawable.keypad_key_on;
			mBodyLayout.findViewById(R.id.pass_code_1).setBackgroundResource(
					pass > 0 ? dotBox : nullBox);
			mBodyLayout.findViewById(R.id.pass_code_2).setBackgroundResource(
					pass > 1 ? dotBox : nullBox);
			mBodyLayout.findViewById(R.id.pass_code_3).setBackgroundResource(
					pass > 2 ? dotBox : nullBox);
			mBodyLayout.findViewById(R.id.pass_code_4).setBackgroundResource(
					pass > 3 ? dotBox : nullBox);
		};
	};

	/**
	 * After the first show, records the measured size, then hides and reshows the popup centered.
	 * mIsDismiss is set first so this hide is not reported as a cancel.
	 */
	private Handler mReDrawHan = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mMainLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mMainHeight = mMainLayout.getHeight();
			mMainWidth = mMainLayout.getWidth();
			mIsDismiss = true;
			dismiss();
			showAtLocation(
					((b_Activity) mContext).getRootLayout(),
					Gravity.CENTER,
			0, 0);
		}
	};
	/**
	 * Runs when the email offer is declined: zeroes the failure count, re-enables the keypad,
	 * hides the email button and progress, and shows an empty message line.
	 */
	private Handler mPassEmailSendCancelHan = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mContPassWrong = 0;
			setTryWrong(false);
			mBtnPassSendEmail.setVisibility(View.GONE);
			mTextView2.setText("");
			mTextView2.setVisibility(View.VISIBLE);
			mProgLay.setVisibility(View.GONE);
		}
	};
	/**
	 * Runs when sending is confirmed: performs the same reset as a decline, then shows progress
	 * with the recovery address.
	 */
	private Handler mPassEmailSendHan = new Handler() {
		public void handleMessage(android.os.Message msg) {
			final t_Config tConfig = G.Config.getmData();

			mContPassWrong = 0;
			setTryWrong(false);
			mBtnPassSendEmail.setVisibility(View.GONE);
			mTextView2.setText("");
			mTextView2.setVisibility(View.VISIBLE);
			mProgTxt2.setText("(" + tConfig.passCodeEmailAddress + ")");
			mProgLay.setVisibility(View.VISIBLE);

			String checkPass = tConfig.password;
			// If the stored password is missing or not exactly four characters, it is replaced
			// with an all-zero code and saved, so the mail always carries a four-character code.
			if (checkPass == null || checkPass.equals("") || checkPass.length() != 4) {
				tConfig.password = "0000";
				G.Config.saveConfigurationData(mContext);
			}
			// The mail sender is created on first use and reused for retries.
			if (bridSend == null)
				bridSend = new uMailSend("mail.mailer.example",
						"support@mailer.example", "support.account",
						"YOUR_SMTP_PASSWORD", "25");

			// Mail the stored passcode to the configured recovery address off the UI thread
			new Thread() {
				public void run() {
					final t_Config tConfig = G.Config.getmData();
					String send_subj = mContext.getString(R.string._28_22);
					String send_body = mContext.getString(R.string._158_15,
							tConfig.password);

					boolean mailSend = false;
					mailSend = bridSend.sendmessage(
							tConfig.passCodeEmailAddress,
							"support.account", send_subj, send_body, false);
					// The result goes through a Handler because views may only be touched on the
					// thread that owns them: 1 means sent, 0 means failed.
					mPassEmailSendCallback.sendEmptyMessage((mailSend) ? 1 : 0);
				};
			}.start();
		}
	};

	/**
	 * Hides the progress and opens the sent dialog or the failed dialog. The failed dialog's
	 * confirm button is wired to mPassEmailSendHan, so it retries the send.
	 */
	private Handler mPassEmailSendCallback = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mProgLay.setVisibility(View.GONE);
			if (msg.what != 0) {
				mPassPopup = new p_Pass_Input_Ok_Cancel(mContext, null,
						mPassEmailSendOk);
				mPassPopup.show();
			} else {
				mPassPopup = new p_Pass_Input_Ok_Cancel(mContext, null,
						mPassEmailSendFail);
				mPassPopup.show();
			}
		}
	};

	/**
	 * title, text1 and text2 are string resource ids, or -1 for empty text. returnHan receives the
	 * entered code or the -1 cancel. isCancel shows the cancel button container.
	 */
	public p_Note_PassNote(Context context, View parent, int title, int text1,
			int text2, final Handler returnHan, boolean isCancel) {
		super(context, parent, false);
		mParentView = parent;
		mMainLayout.setPadding(0, 0, 0, 0);
		mMainLayout.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout body = (LinearLayout) mInflater.inflate(
				R.layout.p_password_keypad_popup, null);
		// The keypad body is a fixed 406 pixels wide.
		mBodyLayout.addView(body, new ViewGroup.LayoutParams(406, ViewGroup.LayoutParams.WRAP_CONTENT));
		mContext = context;
		mText1 = text1;
		mText2 = text2;

		body.findViewById(R.id.pass_keypad_0).setOnClickListener(mOCL);
		body.findViewById(R.id.pass_keypad_1).setOnClickListener(mOCL);
		body.findViewById(R.id.pass_keypad_2).setOnClickListener(mOCL);
		body.findViewById(R.id.pass_keypad_3).setOnClickListener(mOCL);
		body.findViewById(R.id.pass_keypad_4).setOnClickListener(mOCL);
		body.findViewById(R.id.pass_keypad_5).setOnClickListener(mOCL);
		body.findViewById(R.id.pass_keypad_6).setOnClickListener(mOCL);
		body.findViewById(R.id.pass_keypad_7).setOnClickListener(mOCL);
		body.findViewById(R.id.pass_keypad_8).setOnClickListener(mOCL);
		body.findViewById(R.id.pass_keypad_9).setOnClickListener(mOCL);
		body.findViewById(R.id.pass_keypad_back).setOnClickListener(mOCL);
		body.findViewById(R.id.btn_cancel).setOnClickListener(mOCL);
		if (isCancel) {
			body.findViewById(R.id.isbtn_calcel).setVisibility(View.VISIBLE);
		}
		TextView tTitle = (TextView) body.findViewById(R.id.pass_title);
		mTextView1 = (TextView) body.findViewById(R.id.pass_text1);
		mTextView2 = (TextView) body.findViewById(R.id.pass_text2);
		if (title != -1) {
			tTitle.setText(title);
		} else {
			tTitle.setText("");
		}

		if (text1 != -1) {
			mTextView1.setText(text1);
		} else {
			mTextView1.setText("");
		}

		// For example, three builds in a row with text2 set to _28_18 give counts 1, 2 and 3, and
		// the third shows the message followed by "(3)". Any other text2, including -1, resets the
		// count to 0.
		if (R.string._28_18 == text2) {
			mContPassWrong++;
		} else {
			mContPassWrong = 0;
		}
		
		if (text2 != -1) {
			if (R.string._28_18 == text2) {
				mTextView2.setTextColor(Color.RED);

				mTextView2.setText(mContext.getString(text2) + " ("
						+ mContPassWrong + ")");
			} else {
				mTextView2.setText(text2);
			}
		} else {
			mTextView2.setText("");
		}

		mIsShowPass = true;
		mReturnHan = returnHan;
		mProgLay = (LinearLayout) body.findViewById(R.id.progressLay);
		mProgTxt1 = (TextView) body.findViewById(R.id.progress_text1);
		mProgTxt2 = (TextView) body.findViewById(R.id.progress_text2);
		mBtnPassSendEmail = (Button) body.findViewById(R.id.btn_passSendEmail);
		if (mContPassWrong >= 3) {
			t_Config tConfig = G.Config.getmData();

			if (tConfig.passCodeEmailAddress != null && !tConfig.passCodeEmailAddress.equals("")) {
				// All three dialogs send a decline to mPassEmailSendCancelHan. The send and failed
				// dialogs also send a confirm to mPassEmailSendHan.
				mPassEmailSend = new d_PopupData(
						2,
						mContext.getString(R.string._28_31),
						mContext.getString(R.string._153_04),
						tConfig.passCodeEmailAddress,
						mContext.getString(R.string._31_06), mContext
								.getString(R.string._35_06),
						mPassEmailSendCancelHan, mPassEmailSendHan);

				mPassEmailSendOk = new d_PopupData(
						0,
						mContext.getString(R.string._28_33),
						mContext.getString(R.string._153_05),
						tConfig.passCodeEmailAddress,
						mContext.getString(R.string._31_05), null,
						mPassEmailSendCancelHan, null);

				mPassEmailSendFail = new d_PopupData(
						0,
						mContext.getString(R.string._28_32),
						mContext.getString(R.string._153_06),
						tConfig.passCodeEmailAddress,
						mContext.getString(R.string._31_06),
						mContext.getString(R.string._153_07),
						mPassEmailSendCancelHan, mPassEmailSendHan);
				// In this branch no timer is started, so the keypad stays disabled until the user
				// declines or confirms the email offer.
				setTryWrong(true);
				mBtnPassSendEmail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mPassPopup = new p_Pass_Input_Ok_Cancel(mContext, null,
								mPassEmailSend);
						mPassPopup.show();
					}
				});

				// The email button takes the place of the message line.
				mTextView2.setVisibility(View.GONE);
				mBtnPassSendEmail.setVisibility(View.VISIBLE);
			} else {
				// Without a recovery address, lock the keypad for a minute after repeated failures
				if (mContPassWrong >= 5) {
				setTryWrong(true);
				mTimeHandler.removeCallbacks(mTimeTask);
				mTimeHandler.postAtTime(mTimeTask,
						SystemClock.uptimeMillis() + (1000 * 60));
				}
			}
		}
	}

	/**
	 * Only inflates the keypad layout: no listeners, texts, return handler or views for the email
	 * flow are set up here.
	 */
	public p_Note_PassNote(Context context, View parent, Object data) {
		super(context, parent, false);
		mParentView = parent;
		mMainLayout.setPadding(0, 0, 0, 0);
		mMainLayout.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout body = (LinearLayout) mInflater.inflate(
				R.layout.p_password_keypad_popup, null);
		mBodyLayout.addView(body, new ViewGroup.LayoutParams(406, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	/**
	 * When IsTryWrong is true, disables the ten digit keys and the back key but leaves cancel
	 * enabled. mTextView1 then shows mText1 if an email is configured (empty if mText1 is -1), and
	 * R.string._28_16 if not. When false, re-enables those keys and restores mText1.
	 */
	private void setTryWrong(boolean IsTryWrong) {
		t_Config tConfig = G.Config.getmData();
		boolean IsSetEmail = false;
		if (tConfig.passCodeEmailAddress != null
				&& !tConfig.passCodeEmailAddress.equals(""))
			IsSetEmail = true;

		if (IsTryWrong == true) {
			if (IsSetEmail && mText1 == -1)
				mTextView1.setText("");
			else
				mTextView1.setText((IsSetEmail) ? mText1 : R.string._28_16);
			mBodyLayout.findViewById(R.id.pass_keypad_0).setEnabled(false);
			mBodyLayout.findViewById(R.id.pass_keypad_1).setEnabled(false);
			mBodyLayout.findViewById(R.id.pass_keypad_2).setEnabled(false);
			mBodyLayout.findViewById(R.id.pass_keypad_3).setEnabled(false);
			mBodyLayout.findViewById(R.id.pass_keypad_4).setEnabled(false);
			mBodyLayout.findViewById(R.id.pass_keypad_5).setEnabled(false);
			mBodyLayout.findViewById(R.id.pass_keypad_6).setEnabled(false);
			mBodyLayout.findViewById(R.id.pass_keypad_7).setEnabled(false);
			mBodyLayout.findViewById(R.id.pass_keypad_8).setEnabled(false);
			mBodyLayout.findViewById(R.id.pass_keypad_9).setEnabled(false);
			mBodyLayout.findViewById(R.id.pass_keypad_back).setEnabled(false);
		} else {
			if (mText1 != -1)
				mTextView1.setText(mText1);
			else
				mTextView1.setText("");
			mBodyLayout.findViewById(R.id.pass_keypad_0).setEnabled(true);
			mBodyLayout.findViewById(R.id.pass_keypad_1).setEnabled(true);
			mBodyLayout.findViewById(R.id.pass_keypad_2).setEnabled(true);
			mBodyLayout.findViewById(R.id.pass_keypad_3).setEnabled(true);
			mBodyLayout.findViewById(R.id.pass_keypad_4).setEnabled(true);
			mBodyLayout.findViewById(R.id.pass_keypad_5).setEnabled(true);
			mBodyLayout.findViewById(R.id.pass_keypad_6).setEnabled(true);
			mBodyLayout.findViewById(R.id.pass_keypad_7).setEnabled(true);
			mBodyLayout.findViewById(R.id.pass_keypad_8).setEnabled(true);
			mBodyLayout.findViewById(R.id.pass_keypad_9).setEnabled(true);
			mBodyLayout.findViewById(R.id.pass_keypad_back).setEnabled(true);

		}
	}

	/**
	 * Reports -1 only for a user-driven close while the activity's mIsChangeLand flag is false.
	 * Both flags are then cleared, so the next close is judged fresh.
	 */
	public void dismiss() {
		if (mIsDismiss == false && ((b_Activity) mContext).mIsChangeLand == false)
			mReturnHan.obtainMessage(-1).sendToTarget();

		((b_Activity) mContext).mIsChangeLand = false;
		mIsDismiss = false;
		super.dismiss();
	}

	public void onClick(View v) {

	}

	protected void _onSelectItem(View v, int selectItem) {

	}

	protected void _onSelectItem2(View v, View v2, int selectItem) {

	}

	protected void _onUpdateData() {

	}

	public void onRePosition() {

	}

	/**
	 * type 0 to 9 appends that digit; any other value deletes the last digit, or leaves the code
	 * empty if none was typed. For example, 1, 2 and then back gives pass 1 and PassWord "1".
	 */
	private void putPass(int type) {
		if (type >= 0 && type <= 9) {
			PassWord += type;
			pass++;
		} else if (pass > 0) {
			pass--;
			PassWord = PassWord.substring(0, pass);
		} else {
			pass = 0;
			PassWord = "";
		}

		int nullBox = R.drawable.keypad_key;
		int dotBox = R.drawable.keypad_key_on;
		mBodyLayout.findViewById(R.id.pass_code_1).setBackgroundResource(
				pass > 0 ? dotBox : nullBox);
		mBodyLayout.findViewById(R.id.pass_code_2).setBackgroundResource(
				pass > 1 ? dotBox : nullBox);
		mBodyLayout.findViewById(R.id.pass_code_3).setBackgroundResource(
				pass > 2 ? dotBox : nullBox);
		mBodyLayout.findViewById(R.id.pass_code_4).setBackgroundResource(
				pass > 3 ? dotBox : nullBox);

		// Reaching four digits closes the popup right away, so the count never exceeds four.
		// mIsDismiss is set after the code is sent, so no -1 follows it.
		if (pass == 4) {
			mIsShowPass = false;
			mReturnHan.obtainMessage(0, PassWord).sendToTarget();
			mIsDismiss = true;
			dismiss();
		}
	}

	/**
	 * The reset is queued on mInitHan instead of running inline, so it runs where that handler
	 * processes messages.
	 */
	public void setInit() {
		mInitHan.sendEmptyMessage(0);
	}

	@Override
	protected void _onShow() {
		lg.d("Popup : p_Note_PassNote");
		showAtLocation(((b_Activity) mContext).getRootLayout(),
				Gravity.CENTER, 0, 0);
		mReDrawHan.sendEmptyMessage(0);
	}
}
