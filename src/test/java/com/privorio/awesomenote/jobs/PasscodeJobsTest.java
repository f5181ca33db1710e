package com.privorio.awesomenote.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.privorio.awesomenote.AppHost;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.setting.SettingLeftPage;
import com.privorio.awesomenote.ui.setting.a_SettingMain;
import com.privorio.awesomenote.ui.setting.s_Password;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Area G: the passcode, set and checked through the settings' passcode page and the keypad. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PasscodeJobsTest {
	private a_AwesomeNote mMain;
	private a_SettingMain mSettings;

	/** G1: the passcode is turned on by entering it twice. */
	@Test
	public void turnPasscodeOn() throws Exception {
		openSettings();
		chooseMenu(2);
		Switch onOff = (Switch) mSettings.findViewById(R.id.item_switch1);
		System.out.println("DBG switch=" + onOff + " keypad=" + keypad());
		onOff.setChecked(true);
		AppHost.idle(300);
		System.out.println("DBG keypad=" + keypad());
		enter("1234");
		System.out.println("DBG keypad2=" + keypad());
		enter("1234");
		System.out.println("DBG keypad3=" + keypad() + " isPw=" + G.Config.getmData().isPassword + " pw=" + G.Config.getmData().password + " popup=" + a_SettingMain.mPassPopup + " showing=" + (a_SettingMain.mPassPopup == null ? null : a_SettingMain.mPassPopup.isShowing()) + " focus=" + mSettings.getCurrentFocus());
	}

	// ------------------------------------------------------------------------------------ steps

	private void openSettings() throws Exception {
		mgr_Popup.releasePopup();
		mMain = AppHost.start().get();
		a_AwesomeNote.getMainView().findViewById(R.id.btn_icon_setup).performClick();
		Intent intent = shadowOf(mMain).getNextStartedActivity();
		assertEquals(a_SettingMain.class.getName(), intent.getComponent().getClassName());
		mSettings = Robolectric.buildActivity(a_SettingMain.class, intent).setup().get();
		AppHost.idle(1000);
	}

	/** Taps a row of the settings menu (0 help, 1 general, 2 passcode, 3 to-do, ...). */
	private void chooseMenu(int position) {
		SettingLeftPage left = (SettingLeftPage) mSettings.getFragmentManager().findFragmentByTag("setting_left");
		ListView list = left.getListView();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppHost.idle(500);
	}

	private s_Password keypad() {
		ViewGroup base = mSettings.mPopupBase;
		return base.getChildCount() == 0 ? null : (s_Password) base.getChildAt(0);
	}

	private static final int[] KEYS = { R.id.pass_keypad_0, R.id.pass_keypad_1, R.id.pass_keypad_2, R.id.pass_keypad_3,
			R.id.pass_keypad_4, R.id.pass_keypad_5, R.id.pass_keypad_6, R.id.pass_keypad_7, R.id.pass_keypad_8,
			R.id.pass_keypad_9 };

	/** Types the digits on the keypad that is showing. */
	private void enter(String digits) {
		s_Password pad = keypad();
		assertNotNull(pad);
		for (char c : digits.toCharArray())
			pad.findViewById(KEYS[c - '0']).performClick();
		AppHost.idle(300);
	}
}
