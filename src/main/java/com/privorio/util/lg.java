/*
 * Static helpers that write to the Android log under one fixed tag: d, e and i each call textLog
 * with a mode code. getPhoneNumber reads the device line number and rewrites it into a
 * leading-zero form.
 */
package com.privorio.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class lg {

	// mode: 0 debug, 1 error with exception, 2 error, 3 info
	public static void textLog(String text, int mode, Exception e){
		// A mode other than 0 to 3 logs nothing.
		switch(mode){
		case 0:
			Log.d(TAG, text);
			break;
		case 1:
			Log.e(TAG, text, e);
			break;
		case 2:
			Log.e(TAG, text);
			break;
		case 3:
			Log.i(TAG, text);
			break;	
		}
	}	
	
	public static void d(String text){
		textLog(text, 0, null);
	}
	
	public static void e(String text, Exception e){
		textLog(text, 1, e);
	}
	
	public static void e(String text){
		textLog(text, 2, null);
	}
	
	public static void i(String text){
		textLog(text, 3, null);
	}

	private static final String TAG = "ASM";

	private static final boolean D = true;
	
	public static String getPhoneNumber(Context ctx) {
		TelephonyManager tMgr =(TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNum = "";
		try
		{
			if(tMgr.getLine1Number() != null)
				phoneNum = tMgr.getLine1Number();
			// Keeps the last 10 characters and prefixes "0": for example "+821012345678" becomes
			// "1012345678", then "01012345678". A shorter or empty number makes substring throw,
			// and the value read so far is returned unchanged.
			phoneNum = phoneNum.substring(phoneNum.length() - 10, phoneNum.length());
			phoneNum = "0"+phoneNum;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return phoneNum;
	}

}
