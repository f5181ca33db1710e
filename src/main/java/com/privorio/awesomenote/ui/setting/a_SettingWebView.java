/*
 * Shows a web page in a full-screen WebView, with back, forward and reload buttons and a top icon
 * that closes the screen. The URL comes from the "webUrl" intent extra; if it is missing or empty,
 * the support index page for the device language is used. setButtonImg keeps the back and forward
 * buttons' icons and enabled state in step with the WebView history, and the WebViewClient
 * callbacks and every button click call it. sms:, tel: and mailto: links are handed to other apps
 * through intents. The save-state and resume hooks work with static state in a_AwesomeNote to
 * return the user to it when a start password is configured.
 */
package com.privorio.awesomenote.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.comm.mgr_Config;

import java.util.Locale;

public class a_SettingWebView extends Activity implements View.OnClickListener
{
	private WebView mWebView = null;
	private View webLeft = null;
	private View webRight = null;
	
	/**
	 * Gates the return to a_AwesomeNote in onSaveInstanceState; set back to true on every resume.
	 */
	private boolean mIsPassF = true;
	private ProgressBar mWebProgressBar = null;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Rebuilds the config when it or its data is null, so the password flags below can be
		// read.
		if(G.Config == null){
			G.Config = new mgr_Config(this);
		}
		if(G.Config.getmData() == null){
			G.Config = new mgr_Config(this);
		}
		// With both isPassword and useStartPassword set, saving state starts a_AwesomeNote with
		// CLEAR_TOP and SINGLE_TOP, which removes activities above it and reuses the running
		// instance, and marks mIsHome.
		if(mIsPassF){
			if(G.Config.getmData().isPassword){
				if(G.Config.getmData().useStartPassword){
					Intent intent = new Intent(this, a_AwesomeNote.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);  
					startActivity(intent);
					a_AwesomeNote.mIsHome = true;
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mIsPassF = true;
		// Undoes the leave handling: cancels the pending mPassRun on a_AwesomeNote.mPassHan and
		// clears mIsHome.
		a_AwesomeNote.mPassHan.removeCallbacks(a_AwesomeNote.mPassRun);
		a_AwesomeNote.mIsHome = false;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_webview);
		overridePendingTransition(-1,-1);
		mWebView = (WebView)findViewById(R.id.settings_webView);
		mWebProgressBar = (ProgressBar)findViewById(R.id.WebProgressBar);
		webLeft = findViewById(R.id.web_left);			webLeft.setOnClickListener(this);
		webRight = findViewById(R.id.web_right);		webRight.setOnClickListener(this);
		findViewById(R.id.web_reload).setOnClickListener(this);
		findViewById(R.id.settings_webview_topicon).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		// Wide viewport with overview mode fits pages to the screen width, and LOAD_NO_CACHE makes
		// every load fetch from the network.
		final WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setLightTouchEnabled(true);
		//ws.setPluginsEnabled(true);
		ws.setBuiltInZoomControls(true);
		ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		ws.setSupportZoom(true);
		ws.setSupportMultipleWindows(true);
		ws.setDomStorageEnabled(true);
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		
		Locale systemLocale = getResources().getConfiguration().locale;
		String strLanguage = systemLocale.getLanguage();
		
		String g_url = "";
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent, so equals throws and the catch
		// applies the same fallback as an empty value; a device in English gets lang=en.
		try
		{
			g_url = intent.getStringExtra("webUrl");
			if(g_url.equals("")){
				g_url = "http://support.example/androidhd/index.php?lang=" + strLanguage;
			}
		}catch (Exception e){
			g_url = "http://support.example/androidhd/index.php?lang=" + strLanguage;
		}
		
		
		// Bundled asset pages get a fixed title instead of the layout's default.
		if(g_url.indexOf("file:///android_asset/") != -1){
			((TextView)findViewById(R.id.title_text)).setText(R.string._117_01);
		}
		
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning true tells the WebView not to load the URL itself; sms: and mailto: go
				// to ACTION_SENDTO and tel: to ACTION_CALL. If startActivity throws, for example
				// when no app handles the intent, the default handling is used instead.
				boolean ret = true;
				try
				{
					if (url.startsWith("sms:"))
					{
						Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
						startActivity(i);
					}
					else if (url.startsWith("tel:"))
					{
						Intent i = new Intent(Intent.ACTION_CALL, Uri.parse(url));
						startActivity(i);
					}
					else if (url.startsWith("mailto:"))
					{
						Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
						startActivity(i);
					}
					else
					{
						ret = super.shouldOverrideUrlLoading(view, url);
					}
				}
				catch (Exception e)
				{
					ret = super.shouldOverrideUrlLoading(view, url);
				}
				return ret;
			}
			
			// History can change at several points in a load, so each of these callbacks refreshes
			// the navigation buttons.
			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
			{
				super.doUpdateVisitedHistory(view, url, isReload);
				setButtonImg();
			}
			
			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend)
			{
				super.onFormResubmission(view, dontResend, resend);
				setButtonImg();
			}
			
			@Override
			public void onLoadResource(WebView view, String url)
			{
				super.onLoadResource(view, url);
				setButtonImg();
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setButtonImg();
				mWebProgressBar.setVisibility(View.GONE);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				setButtonImg();
				// The progress bar is shown when a page starts and hidden when it finishes or
				// fails.
				if(mWebProgressBar.getVisibility() != View.VISIBLE){
					mWebProgressBar.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				mWebProgressBar.setVisibility(View.GONE);
			}
		});
		mWebView.loadUrl(g_url);
		setButtonImg();
	}

	/**
	 * Swaps each arrow between its active and greyed drawable and disables it when there is no
	 * history in that direction.
	 */
	private void setButtonImg()
	{
		if(mWebView.canGoBack()){
			webLeft.setBackgroundResource(R.drawable.btn_icon_lweb);
			webLeft.setEnabled(true);
		}
		else{
			webLeft.setBackgroundResource(R.drawable.icon_docleft_web_w);
			webLeft.setEnabled(false);
		}

		if(mWebView.canGoForward()){
			webRight.setBackgroundResource(R.drawable.btn_icon_rweb);
			webRight.setEnabled(true);
		}
		else{
			webRight.setBackgroundResource(R.drawable.icon_docright_web_w);
			webRight.setEnabled(false);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.web_left:
			// Each case checks the history before moving, and the refresh after the switch runs
			// for every click, reload included.
			if (mWebView.canGoBack())
				mWebView.goBack();				
			break;
		case R.id.web_right:
			if (mWebView.canGoForward())
				mWebView.goForward();
			break;
		case R.id.web_reload:
			mWebView.reload();
			break;
		}
		setButtonImg();
	}

}
