/*
 * Provides a four-digit passcode keypad view that reports the entered code, or a cancel, to the
 * caller's Handler. Digit and back keys go through mOCL to putPass, which updates four dot
 * indicators and sends what 0 with the code string once four digits are in; cancel sends what -1.
 * A static counter of consecutive wrong attempts rises each time a keypad is built with the _28_18
 * message and resets for any other message. At three or more, an account with a recovery email
 * gets a locked keypad and a button that emails the passcode. Without an email, the keypad locks
 * for a minute from the fifth attempt on. Emailing runs on a background thread, and result popups
 * are driven by a chain of handlers.
 */
package com.privorio.awesomenote.ui.setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.data.d_PopupData;
import com.privorio.awesomenote.data.t_Config;
import com.privorio.awesomenote.ui.popup.p_Pass_Input_Ok_Cancel;
import com.privorio.base.b_Popup;
import com.privorio.util.uMailSend;

public class s_Password extends FrameLayout {
	private Context mContext;
	/**
	 * String resource ids for the two message lines, -1 meaning blank; mText1 is shown again when
	 * setTryWrong restores the normal state.
	 */
	private int mText1;
	private int mText2;
	
	private TextView mTextView1, mTextView2;
	private LinearLayout mProgLay;
	private TextView mProgTxt1, mProgTxt2;
	private Button mBtnPassSendEmail;
	
	private Handler mReturnHan;
	/**
	 * Static, so it is shared by every keypad; mIsShowPass is true from construction until a full
	 * code or a cancel is reported.
	 */
	public static b_Popup mPassPopup;
	public static boolean mIsShowPass = false;
	
	/**
	 * PassWord holds the digits typed so far and pass is their count, which drives the four dot
	 * indicators.
	 */
	private String PassWord = "";
	private int pass = 0;
	
	private uMailSend bridSend = null;
	
	private Handler mTimeHandler = new Handler();
	/**
	 * Unlocks the keypad when the one-minute lockout posted in the constructor expires.
	 */
	private Runnable mTimeTask = new Runnable() {
		@Override
		public void run() {
			setTryWrong(false);
		}
	};
	
	View.OnClickListener mOCL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pass_keypad_1: putPass((1));	break;
			case R.id.pass_keypad_2: putPass((2));	break;
			case R.id.pass_keypad_3: putPass((3));	break;
			case R.id.pass_keypad_4: putPass((4));	break;
			case R.id.pass_keypad_5: putPass((5));	break;
			case R.id.pass_keypad_6: putPass((6));	break;
			case R.id.pass_keypad_7: putPass((7));	break;
			case R.id.pass_keypad_8: putPass((8));	break;
			case R.id.pass_keypad_9: putPass((9));	break;
			case R.id.pass_keypad_0: putPass((0));	break;
			// 10 lies outside 0–9, so putPass treats it as delete-last-digit.
			case R.id.pass_keypad_back: putPass((10));	break;
			case R.id.btn_cancel:
				mIsShowPass = false;
				mReturnHan.obtainMessage(-1).sendToTarget();
				break;
			}
		}
	};
	
	/**
	 * Clears the entry and every dot on the thread whose looper the Handler was created with, so
	 * setInit can be called from any thread.
	 */
	private Handler mInitHan = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pass = 0; PassWord = "";
			int nullBox = R.drawable.keypad_key;
			int dotBox = R.drawable.keypad_key_on;
			findViewById(R.id.pass_code_1).setBackgroundResource(pass > 0 ? dotBox : nullBox);
			findViewById(R.id.pass_code_2).setBackgroundResource(pass > 1 ? dotBox : nullBox);
			findViewById(R.id.pass_code_3).setBackgroundResource(pass > 2 ? dotBox : nullBox);
			findViewById(R.id.pass_code_4).setBackgroundResource(pass > 3 ? dotBox : nullBox);
		}
	};
	
	/**
	 * Dismissing any email popup clears the wrong-attempt count, unlocks the keypad and puts the
	 * message line back in place of the email button and progress view.
	 */
	private Handler mPassEmailSendCancelHan = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mContPassWrong = 0;
			setTryWrong(false);
			mBtnPassSendEmail.setVisibility(View.GONE);
			mTextView2.setText("");
			mTextView2.setVisibility(View.VISIBLE);
			mProgLay.setVisibility(View.GONE);
		}
		
	};
	private Handler mPassEmailSendHan = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			t_Config tConfig = G.Config.getmData();
			mContPassWrong = 0;
			setTryWrong(false);
			mBtnPassSendEmail.setVisibility(View.GONE);
			mTextView2.setText("");
			mTextView2.setVisibility(View.VISIBLE);
			mProgTxt2.setText("(" + tConfig.passCodeEmailAddress + ")");
			mProgLay.setVisibility(View.VISIBLE);

			String checkPass = tConfig.password;
			// A stored password that is not exactly four characters, null or empty included, is
			// replaced with "0000" and saved before it is emailed.
			if(checkPass == null || checkPass.equals("") || checkPass.length() != 4){
				tConfig.password = "0000";
				G.Config.saveConfigurationData(mContext);
			}
			
			
			// Created once per keypad and reused when the user retries after a failure.
			if(bridSend == null){
				bridSend = new uMailSend("mail.support.example","app.support@support.example","app.support","YOUR_SMTP_PASSWORD", "25");
			}
			
			
			// The send runs off the UI thread; the result is posted to mPassEmailSendCallback as 1
			// for sent and 0 for failed.
			new Thread(){
				@Override
				public void run() {
					t_Config tConfig = G.Config.getmData();
					String title = mContext.getString(R.string._28_22);
					String body = mContext.getString(R.string._158_15, tConfig.password);
					boolean isSend = bridSend.sendmessage(tConfig.passCodeEmailAddress, "app.support", title, body, false);
					mPassEmailSendCallback.sendEmptyMessage(isSend ? 1 : 0);
				}
			}.start();
		}
	};
	
	private Handler mPassEmailSendCallback = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Both result popups close through mPassEmailSendCancelHan; the failure popup also
			// offers a retry that goes back through mPassEmailSendHan.
			mProgLay.setVisibility(View.GONE);
			if(msg.what != 0){		// sent
				mPassPopup = new p_Pass_Input_Ok_Cancel(mContext, null, mPassEmailSendOk);
				mPassPopup.show();
			}else{
				mPassPopup = new p_Pass_Input_Ok_Cancel(mContext, null, mPassEmailSendFail);
				mPassPopup.show();
			}
		}
	};
	
	private d_PopupData mPassEmailSend;
	private d_PopupData mPassEmailSendOk;
	private d_PopupData mPassEmailSendFail;
	
	/**
	 * Static so the count survives across keypad instances; only the constructor changes it
	 * upward.
	 */
	private static int mContPassWrong = 0;
	private s_Password(Context context){
		super(context);
	};
	
	@SuppressWarnings("deprecation")
	public s_Password(Context context, int Title, int Text1, int Text2, Handler returnHan, boolean isCancel, boolean isbackcolor) {
		this(context);
		mContext = context;
		mText1 = Text1;
		mText2 = Text2;
		
		View.inflate(mContext, R.layout.p_password_keypad, this);
		
		findViewById(R.id.pass_keypad_0).setOnClickListener(mOCL);
		findViewById(R.id.pass_keypad_1).setOnClickListener(mOCL);
		findViewById(R.id.pass_keypad_2).setOnClickListener(mOCL);
		findViewById(R.id.pass_keypad_3).setOnClickListener(mOCL);
		findViewById(R.id.pass_keypad_4).setOnClickListener(mOCL);
		findViewById(R.id.pass_keypad_5).setOnClickListener(mOCL);
		findViewById(R.id.pass_keypad_6).setOnClickListener(mOCL);
		findViewById(R.id.pass_keypad_7).setOnClickListener(mOCL);
		findViewById(R.id.pass_keypad_8).setOnClickListener(mOCL);
		findViewById(R.id.pass_keypad_9).setOnClickListener(mOCL);
		findViewById(R.id.pass_keypad_back).setOnClickListener(mOCL);
		findViewById(R.id.btn_cancel).setOnClickListener(mOCL);
		// Consumes every touch on the backdrop so nothing behind the keypad receives input.
		findViewById(R.id.pass_backOCL).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// A cancellable keypad shows the cancel button over a black or transparent backdrop;
		// otherwise the backdrop is always black.
		if(isCancel){
			if(isbackcolor) findViewById(R.id.pass_backOCL).setBackgroundColor(Color.BLACK);
			else findViewById(R.id.pass_backOCL).setBackgroundColor(Color.TRANSPARENT);
			findViewById(R.id.isbtn_calcel).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.pass_backOCL).setBackgroundColor(Color.BLACK);
		}
		
		TextView tTitle = (TextView)findViewById(R.id.pass_title);
		mTextView1 = (TextView)findViewById(R.id.pass_text1);
		mTextView2 = (TextView)findViewById(R.id.pass_text2);
		
		if(Title != -1){
			tTitle.setText(Title);
		}else{
			tTitle.setText("");
		}
		
		
		if(Text1 != -1){
			mTextView1.setText(Text1);
		}else{
			mTextView1.setText("");
		}
		
		// For example, the third keypad in a row built with _28_18 shows that message in red with
		// " (3)" and enters the lockout branch below.
		if(R.string._28_18 == Text2){
			mContPassWrong++;
		}else{
			mContPassWrong = 0;
		}
		
		if(Text2 != -1){
			if(R.string._28_18 == Text2){
				mTextView2.setTextColor(Color.RED);
				mTextView2.setText(mContext.getString(Text2) + " (" + mContPassWrong + ")");
			}else{
				mTextView2.setText(Text2);
			}
		}else{
			mTextView2.setText("");
		}
		
		mIsShowPass = true;
		mReturnHan = returnHan;
		
		mProgLay = (LinearLayout)findViewById(R.id.progressLay);
		mProgTxt1 = (TextView)findViewById(R.id.progress_text1);
		mProgTxt2 = (TextView)findViewById(R.id.progress_text2);
		
		mBtnPassSendEmail = (Button)findViewById(R.id.btn_passSendEmail);
		
		if(mContPassWrong >= 3){
			t_Config tConfig = G.Config.getmData();
			
			if(tConfig.passCodeEmailAddress == null || tConfig.passCodeEmailAddress.equals("")){
				// Removing the pending task first leaves one unlock scheduled, 60000 ms of uptime
				// after this keypad is built.
				if(mContPassWrong >= 5){
					setTryWrong(true);
					mTimeHandler.removeCallbacks(mTimeTask);
					mTimeHandler.postAtTime(mTimeTask, SystemClock.uptimeMillis() + 60000);
				}
			}else{
				// The confirm popup leads to sending, the success popup only dismisses, and the
				// failure popup offers dismiss or retry.
				mPassEmailSend = new d_PopupData(2, mContext.getString(R.string._28_31), mContext.getString(R.string._153_04), tConfig.passCodeEmailAddress, mContext.getString(R.string._31_06), mContext.getString(R.string._35_06), mPassEmailSendCancelHan, mPassEmailSendHan);
				mPassEmailSendOk = new d_PopupData(0, mContext.getString(R.string._28_33), mContext.getString(R.string._153_05), tConfig.passCodeEmailAddress, mContext.getString(R.string._31_05), null, mPassEmailSendCancelHan, null);
				mPassEmailSendFail = new d_PopupData(0, mContext.getString(R.string._28_32), mContext.getString(R.string._153_06), tConfig.passCodeEmailAddress, mContext.getString(R.string._31_06), mContext.getString(R.string._153_07), mPassEmailSendCancelHan, mPassEmailSendHan);

				setTryWrong(true);
				mBtnPassSendEmail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPassPopup = new p_Pass_Input_Ok_Cancel(mContext, null, mPassEmailSend);
						mPassPopup.show();
					}
				});
				mTextView2.setVisibility(View.GONE);
				mBtnPassSendEmail.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * When locking with no recovery email, the first line switches to _28_16; otherwise it keeps
	 * mText1. Digit and back keys are disabled while locked, but cancel stays usable.
	 */
	private void setTryWrong(boolean isOn){
		boolean isEmail = false;
		t_Config tConfig = G.Config.getmData();
		if(tConfig.passCodeEmailAddress != null && !tConfig.passCodeEmailAddress.equals("")){
			isEmail = true;
		}
		
		
		int textId = isOn ? (isEmail ? mText1 : R.string._28_16) : mText1;
		if(textId != -1){
			mTextView1.setText(textId);
		}else{
			mTextView1.setText("");
		}
		
		findViewById(R.id.pass_keypad_0).setEnabled(!isOn);
		findViewById(R.id.pass_keypad_1).setEnabled(!isOn);
		findViewById(R.id.pass_keypad_2).setEnabled(!isOn);
		findViewById(R.id.pass_keypad_3).setEnabled(!isOn);
		findViewById(R.id.pass_keypad_4).setEnabled(!isOn);
		findViewById(R.id.pass_keypad_5).setEnabled(!isOn);
		findViewById(R.id.pass_keypad_6).setEnabled(!isOn);
		findViewById(R.id.pass_keypad_7).setEnabled(!isOn);
		findViewById(R.id.pass_keypad_8).setEnabled(!isOn);
		findViewById(R.id.pass_keypad_9).setEnabled(!isOn);
		findViewById(R.id.pass_keypad_back).setEnabled(!isOn);
	}
	
	/**
	 * Digits append and raise pass; code 10 drops the last digit through substring(0, --pass), and
	 * at zero it keeps the entry empty. For example, "12" followed by back leaves "1" with one dot
	 * lit.
	 */
	private void putPass(int num){
		if(num >= 0 && num <= 9){
			PassWord += num;
			pass++;
		}else{
			if(pass > 0){
				PassWord = PassWord.substring(0, --pass);
			}else{
				PassWord = "";
				pass = 0;
			}
		}
		
		int nullBox = R.drawable.keypad_key;
		int dotBox = R.drawable.keypad_key_on;
		findViewById(R.id.pass_code_1).setBackgroundResource(pass > 0 ? dotBox : nullBox);
		findViewById(R.id.pass_code_2).setBackgroundResource(pass > 1 ? dotBox : nullBox);
		findViewById(R.id.pass_code_3).setBackgroundResource(pass > 2 ? dotBox : nullBox);
		findViewById(R.id.pass_code_4).setBackgroundResource(pass > 3 ? dotBox : nullBox);
		
		// The count is not reset here; the caller clears the entry with setInit.
		if(pass == 4){
			mIsShowPass = false;
			mReturnHan.obtainMessage(0, PassWord).sendToTarget();
		}
	}
	
	public void setInit(){
		mInitHan.sendEmptyMessage(0);
	}
}
