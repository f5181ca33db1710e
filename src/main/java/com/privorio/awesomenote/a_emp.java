package com.privorio.awesomenote;

import android.app.Activity;
import android.os.Bundle;

/**
 * Empty screen that finishes as soon as it is created. a_AwesomeNote starts it while a settings
 * popup is showing, so that it is paused and resumed once more; isBool (cleared just before the
 * start, set again by the next onResume) keeps that from repeating.
 */
public class a_emp extends Activity {

	public static boolean isBool = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
