package com.privorio.awesomenote.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.comm.mgr_Config;
import com.privorio.awesomenote.data.t_Config;
import com.privorio.util.LocalSmtp;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Forgot the passcode: after three wrong entries the passcode keypad offers to e-mail the passcode
 * to the recovery address; the mail goes through the local SMTP server (LocalSmtp).
 */
@RunWith(RobolectricTestRunner.class)
public class s_PasswordTest {
	private Activity mActivity;
	private GreenMail mSmtp;

	@Before
	public void setUp() throws Exception {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		G.Config = new mgr_Config(mActivity);
		t_Config tConfig = G.Config.getmData();
		tConfig.isPassword = true;
		tConfig.password = "4831";
		mSmtp = LocalSmtp.start();
		mSmtp.purgeEmailFromAllMailboxes();
	}

	@After
	public void tearDown() {
		// The wrong-entry count and the configuration are static: leave neither to later tests.
		new s_Password(mActivity, R.string._28_07, R.string._28_11, -1, new Handler(), false, true);
		G.Config = null;
	}

	/** The keypad as it is shown after the given number of wrong entries in a row. */
	private s_Password afterWrongEntries(int count) {
		new s_Password(mActivity, R.string._28_07, R.string._28_11, -1, new Handler(), false, true);
		s_Password tPass = null;
		for (int i = 0; i < count; i++) {
			tPass = new s_Password(mActivity, R.string._28_07, R.string._28_11, R.string._28_18, new Handler(), false, true);
		}
		return tPass;
	}

	@Test
	public void sendEmail_deliversThePasscodeToTheLocalSmtpServer() throws Exception {
		G.Config.getmData().passCodeEmailAddress = "owner@example.org";
		s_Password tPass = afterWrongEntries(3);

		View tSend = tPass.findViewById(R.id.btn_passSendEmail);
		assertEquals(View.VISIBLE, tSend.getVisibility());
		tSend.performClick();
		s_Password.mPassPopup.getContentView().findViewById(R.id.btn_r).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(mSmtp.waitForIncomingEmail(10000, 1));
		MimeMessage tMail = mSmtp.getReceivedMessages()[0];
		assertEquals("owner@example.org", tMail.getAllRecipients()[0].toString());
		assertTrue(GreenMailUtil.getBody(tMail), GreenMailUtil.getBody(tMail).contains("4831"));
	}

	@Test
	public void emptyRecoveryAddress_noSendButtonAndKeypadLocksAfterFiveWrongEntries() {
		G.Config.getmData().passCodeEmailAddress = "";

		s_Password tThird = afterWrongEntries(3);
		assertEquals(View.GONE, tThird.findViewById(R.id.btn_passSendEmail).getVisibility());
		assertTrue(tThird.findViewById(R.id.pass_keypad_1).isEnabled());

		s_Password tFifth = afterWrongEntries(5);
		assertEquals(View.GONE, tFifth.findViewById(R.id.btn_passSendEmail).getVisibility());
		assertFalse(tFifth.findViewById(R.id.pass_keypad_1).isEnabled());
		assertEquals(0, mSmtp.getReceivedMessages().length);
	}
}
