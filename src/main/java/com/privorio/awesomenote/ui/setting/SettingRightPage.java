/*
 * Builds the right-hand content of the settings screen: one section, picked by an integer index
 * stored in the fragment arguments, is inflated by its own inflater method and wired to listener
 * and Handler fields declared beside that method. Each choice is written into the configuration
 * object from G.Config and saved at once with saveConfigurationData. Backup, restore and Wi-Fi
 * backup work runs on worker threads. Those threads report back through Handler fields that show
 * or hide a blocking progress dialog, toggle keep-screen-on and redraw lists, while the mIsPrg
 * flag blocks new backup clicks. The security section keeps its views in static fields so the
 * static setPassEnable can restyle them without an instance.
 */
package com.privorio.awesomenote.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.comm.mgr_App;
import com.privorio.awesomenote.comm.mgr_Config;
import com.privorio.awesomenote.data.d_OkCancelData;
import com.privorio.awesomenote.data.d_PopupData;
import com.privorio.awesomenote.data.t_Config;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.mgr_Database2;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.awesomenote.db.t_Tag;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.popup.p_Main_Bluetooth;
import com.privorio.awesomenote.ui.popup.p_Pass_Input_Ok_Cancel;
import com.privorio.base.b_Popup;
import com.privorio.util.CustomAdapter;
import com.privorio.util.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SettingRightPage extends Fragment {

	// static
	static SettingRightPage lastCreatedPage;

	/**
	 * Read and cleared by mPassOCCL: while true, the next change of the password switch is
	 * consumed instead of opening a pass screen.
	 */
	public static boolean mIsPassPrg = false;
	/**
	 * Views of the security section, filled by inflaterPass and static so the static setPassEnable
	 * can reach them; they stay null until that section is built, which is why setPassEnable
	 * checks each one.
	 */
	public static TextView mPassTextTxt1;
	public static TextView mPassTextTxt1_1;
	public static View mEnableBtn;
	public static View mPassBtn;
	public static TextView mPassEnable1;
	public static TextView mPassEnable2;
	public static TextView mPassEnable3;

	public static Switch tPassSwitch1;
	public static Switch mPassSwitch2;
	public static Switch mPassSwitch3;
	
	public static LinearLayout mPassTextLay1;

	/**
	 * Latest e-mail popup shown by the e-mail handlers; every new popup replaces this reference.
	 */
	public static b_Popup mPassPopup;
	
	// layout view
	private View rootView;
	private LayoutInflater mInflater;
	protected AlertDialog loading;
	private Context mContext;
	private AlertDialog mAlertDialog;
	private Handler mHandle;
	/**
	 * Row that opened the current choice dialog; the adapters' click handlers write the new label
	 * into it.
	 */
	private View mTempView = null;

	/**
	 * Stores the section index under "index" for getShownIndex and keeps the new instance in
	 * lastCreatedPage.
	 */
	public static SettingRightPage newInstance(int index) {

		lastCreatedPage = new SettingRightPage();
		Bundle args = new Bundle();
		args.putInt("index", index);
		lastCreatedPage.setArguments(args);

		return lastCreatedPage;
	}
	public void setHandle(Handler handle){
		mHandle = handle;
	}
	public void setInflater(LayoutInflater inflater) {
		mInflater = inflater;
	}

	/**
	 * Gives 0 when no index was stored, which matches no section in onCreateView, so the page
	 * stays an empty ScrollView.
	 */
	public int getShownIndex() {
		return getArguments().getInt("index", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;

		// Without a container the fragment has no place in a layout, so no view is built.
		if (container == null) {
			return null;
		}

		// Default result, kept only when the index matches none of the sections below.
		ScrollView scroller = new ScrollView(getActivity());
		view = scroller;

		// Falls back to the activity's inflater when setInflater was not called before the view is
		// created.
		if(mInflater == null)
			mInflater = (LayoutInflater) getActivity()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mContext = getActivity();		

		// The configuration is recreated both when it is missing and when its drawing tool is
		// missing, so every section below has a configuration to read.
		if (G.Config == null) {
			G.Config = new mgr_Config(mContext);
		}
		if (G.Config.getDrawingTool() == null) {
			G.Config = new mgr_Config(mContext);
		}

		if (G.App == null) {
			G.App = new mgr_App(mContext);
		}
		// Registers a result handler on the application object; if the application is not a G, the
		// cast throws and the empty catch skips registration.
		try{
			((G)mContext.getApplicationContext()).setServiceRetHan(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					try{
						// Codes 20001 to 20003 all show the same OK/cancel popup; only its body
						// text changes with the sync state string from getNowSync.
						switch (msg.what) {
							case 20001:
							case 20002:
							case 20003:
								{
									String isSyncRun = ((G)mContext.getApplicationContext()).getNowSync();
									// A placeholder view with a fixed id is added to the activity
									// only when absent and then reused as the popup anchor, so
									// repeated messages add no further views.
									View tView = ((Activity)mContext).findViewById(1234567891);
									if(tView == null){
										tView = new View(mContext);
										tView.setId(1234567891);
										((Activity)mContext).addContentView(tView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
									}
									// The values "10000" and "11000" each pick their own message;
									// any other value, null included, picks the default message.
									if(isSyncRun != null && isSyncRun.equals("10000")){
										mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_OK_CANCEL, tView, new d_OkCancelData(mContext.getString(R.string._104_22), mContext.getString(R.string._104_23), null));
									}else if(isSyncRun != null && isSyncRun.equals("11000")){
										mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_OK_CANCEL, tView, new d_OkCancelData(mContext.getString(R.string._104_22), mContext.getString(R.string._158_02), null));
									}else{
										mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_OK_CANCEL, tView, new d_OkCancelData(mContext.getString(R.string._104_22), mContext.getString(R.string._104_39), null));
									}
									// After the popup is queued, the left page is asked to refresh
									// its details.
									SettingLeftPage.showDetailsDelay();
								}break;
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e){

		}
		try{

			// Each index builds one section; 20008 and 20009 build their sync view only when the
			// matching SettingLeftPage flag is set, and an empty View otherwise.
			switch (getShownIndex()) {
			case 20001:
				view = inflaterHelp(view);
			break;

			case 20002:
				view = inflaterGeneral(view);
			break;
			case 20003:
				view = inflaterPass(view);
			break;
			case 20004:
				view = inflaterTodo(view);
			break;
			case 20005:
				view = inflaterBackupUsb(view);
			break;
			case 20006:
				view = inflaterBackupWiFi(view);
			break;
			case 20007:
				view = inflaterBluetooth(view);
			break;
			case 20008:
				if(SettingLeftPage.mIsSyncEView){
					view = new v_Sync_Evernot(mContext);
				}else{
					view = new View(mContext);
				}
				break;
			case 20009:
				if(SettingLeftPage.mIsSyncGView){
					view = new v_Sync_GoogleDrive(mContext);
				}else{
					view = new View(mContext);
				}
				break;
			case 20010:
				view = inflaterManageTags(view);
				break;
			}

		}catch (Exception e) {
			// Any failure while building a section yields an empty view instead of a crash.
			e.printStackTrace();
			view = new View(getActivity());
		}
		// Kept as the anchor for the Wi-Fi restore confirmation popup in mRetHan.
		rootView = view;
		return view;
	}
	/**
	 *
	 * 설정/ 도움말 영역 화면 및 이벤트
	 *
	 */
	View.OnClickListener mHelpOCL = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The four buttons of setting_help share this listener; the view id picks the action.
			switch (v.getId()) {
			case R.id.item_btn_0: // 도움말 보기 클릭
				// Raises the start-help flag on a_AwesomeNote and then finishes this activity.
				a_AwesomeNote.mIsStartHelp = true;
				((Activity)v.getContext()).finish();
				break;
			case R.id.item_btn_1: // 온라인 매뉴얼 클릭
			{
				// Clears a_SettingMain.mIsStartA; like every action in this class that opens
				// another screen, it also calls setPassF(false) on the host, which must be an
				// a_SettingMain or the cast throws.
				a_SettingMain.mIsStartA = false;
				// The manual page is chosen by the device language code, e.g. a Korean locale
				// sends "ko" as the lang value.
				Locale systemLocale = getResources().getConfiguration().locale;
				String strLanguage = systemLocale.getLanguage();

				Intent intent = new Intent(v.getContext(), a_SettingWebView.class);
				intent.putExtra("webUrl", "http://manual.example/index.php?lang="+strLanguage);
				((a_SettingMain)v.getContext()).setPassF(false);
				v.getContext().startActivity(intent);
				((Activity)v.getContext()).overridePendingTransition(-1, -1);
			}
			break;
			case R.id.item_btn_2: // 회사 홈페이지 클릭
			{
				a_SettingMain.mIsStartA = false;
				// Opened with ACTION_VIEW, so whichever app handles the link shows it rather than
				// a_SettingWebView.
				Uri uri = Uri.parse("http://www.vendor.example");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				((a_SettingMain)v.getContext()).setPassF(false);
				v.getContext().startActivity(intent);
			}
			break;
			case R.id.item_btn_3: // 라이센스 클릭
			{
				// The license page is loaded from the app's assets into the in-app web view.
				Intent intent = new Intent(v.getContext(), a_SettingWebView.class);
				intent.putExtra("webUrl", "file:///android_asset/license.html");
				((a_SettingMain)v.getContext()).setPassF(false);
				v.getContext().startActivity(intent);
				((Activity)v.getContext()).overridePendingTransition(-1, -1);
			}
			break;
			}
		}
	};

	/**
	 *
	 * 도움말 영역 화면 세팅
	 *
	 */
	private View inflaterHelp(View v) {
		// Fills the help section: a title joined from two strings with " & ", the version label
		// and the four buttons bound to mHelpOCL.
		Context tContext = getActivity();
		View view = mInflater.inflate(R.layout.setting_help, null);

		TextView tTxtTitle = (TextView)view.findViewById(R.id.item_title);
		String tStr1 = "";
		tStr1 = tStr1 + tContext.getString(R.string._08_05) + " & ";
		tStr1 = tStr1 + tContext.getString(R.string._08_08);
		tTxtTitle.setText(tStr1);

		TextView tTxtVer = (TextView)view.findViewById(R.id.item_text_ver);
		// If the package lookup throws, the label stays "v0.00"; otherwise it is "v" followed by
		// versionName.
		String version = "0.00";
		try{
			PackageInfo tInfo = tContext.getPackageManager().getPackageInfo(tContext.getPackageName(), 0);
			version = tInfo.versionName;
		}catch(Exception e){}
		version = "v" + version;
		tTxtVer.setText(version);

		Button tBtn0 = (Button)view.findViewById(R.id.item_btn_0);
		tBtn0.setOnClickListener(mHelpOCL);
		Button tBtn1 = (Button)view.findViewById(R.id.item_btn_1);
		tBtn1.setOnClickListener(mHelpOCL);
		Button tBtn2 = (Button)view.findViewById(R.id.item_btn_2);
		tBtn2.setOnClickListener(mHelpOCL);
		Button tBtn3 = (Button)view.findViewById(R.id.item_btn_3);
		tBtn3.setOnClickListener(mHelpOCL);

		return view;
	}

	/**
	 *
	 * 이미지 품질선택 어뎁터
	 *
	 */
	final int[] mImageQualityStr = { R.string._39_25, R.string._39_26, R.string._39_27 };
	/**
	 * Row adapter for the image quality dialog; a row is checked when its position equals
	 * tConfig.imageQuality, so the stored value is a position in mImageQualityStr, from 0 to 2.
	 */
	CustomAdapter mGeneralAdapter = new CustomAdapter() {

		@Override
		public View rawItemSet(int position, View v) {
			String item = (String) getItem(position);

			if (v == null) {
				v = View.inflate(getActivity(),
						android.R.layout.simple_list_item_checked, null);
			}

			if (item != null) {
				v.setPadding(25, 0, 25, 0);

				t_Config tConfig = G.Config.getmData();
				CheckedTextView tView = ((CheckedTextView) v.findViewById(android.R.id.text1));
				tView.setText(item);
				if(tConfig.imageQuality == position){
					tView.setChecked(true);
				}else{
					tView.setChecked(false);
				}
			}

			return v;
		}

		@Override
		public void rawItemClickInit(AdapterView<?> parent, View view,
				int position, long id) {
			// Stores the picked position, writes its label into the row that opened the dialog,
			// closes the dialog and saves; e.g. picking the third row stores 2 and shows
			// mImageQualityStr[2].
			t_Config tConfig = G.Config.getmData();
			tConfig.imageQuality = position;
			if(mTempView != null){
				TextView tTextView = (TextView)mTempView.findViewById(R.id.item_text_1);
				tTextView.setText(mImageQualityStr[tConfig.imageQuality]);
			}

			if (mAlertDialog != null && mAlertDialog instanceof AlertDialog ) {
				mAlertDialog.dismiss();
			}
			G.Config.saveConfigurationData(getActivity());
		}

	};
	/**
	 *
	 * 이미지 선택 버튼
	 *
	 */
	View mGeneralBackImageSelItem = null;
	/**
	 * Handles the quality row and the three background thumbnails; mTempView is set first so the
	 * quality adapter can relabel the row that opened its dialog.
	 */
	View.OnClickListener mGeneralOCL = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mTempView = v;
			t_Config tConfig = G.Config.getmData();
			switch (v.getId()) {
			case R.id.item_Image_Quality:
				ListView tListView = new ListView(getActivity());
				ArrayList<String> tArrList = new ArrayList<String>();
				for (int i = 0; i < mImageQualityStr.length; i++) {
					tArrList.add(getActivity().getString(mImageQualityStr[i]));
				}
				mGeneralAdapter.setDataList(tArrList);
				tListView.setAdapter(mGeneralAdapter);
				tListView.setOnItemClickListener(mGeneralAdapter.mOICL);

				mAlertDialog =new AlertDialog.Builder(getActivity()).setTitle(R.string._39_24)
						.setView(tListView)
						.setNegativeButton(R.string._31_06, null).show();

				break;
			// Each thumbnail stores its index (0, 1 or 2) as idxMainBackImage, hides the previous
			// marker, shows its own first child as the new marker and reapplies the theme; this
			// needs mGeneralBackImageSelItem to have been set by inflaterGeneral.
			case R.id.setting_center_array1:
				tConfig.idxMainBackImage = 0;
				G.Config.saveConfigurationData(getActivity());
				mGeneralBackImageSelItem.setVisibility(View.GONE);
				if (((ViewGroup)v).getChildCount() > 0) {
					mGeneralBackImageSelItem = ((ViewGroup)v).getChildAt(0);
					mGeneralBackImageSelItem.setVisibility(View.VISIBLE);
				}
				a_AwesomeNote.refrTheme();
				break;
			case R.id.setting_center_array2:
				tConfig.idxMainBackImage = 1;
				G.Config.saveConfigurationData(getActivity());
				mGeneralBackImageSelItem.setVisibility(View.GONE);
				if (((ViewGroup)v).getChildCount() > 0) {
					mGeneralBackImageSelItem = ((ViewGroup)v).getChildAt(0);
					mGeneralBackImageSelItem.setVisibility(View.VISIBLE);
				}
				a_AwesomeNote.refrTheme();
				break;
			case R.id.setting_center_array3:
				tConfig.idxMainBackImage = 2;
				G.Config.saveConfigurationData(getActivity());
				mGeneralBackImageSelItem.setVisibility(View.GONE);
				if (((ViewGroup)v).getChildCount() > 0) {
					mGeneralBackImageSelItem = ((ViewGroup)v).getChildAt(0);
					mGeneralBackImageSelItem.setVisibility(View.VISIBLE);
				}
				a_AwesomeNote.refrTheme();
				break;
			}

		}
	};
	/**
	 *
	 * 이미지 내보내기 저장 체크 버튼
	 *
	 */
	CompoundButton.OnCheckedChangeListener mGeneralOCCL = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Only item_switch1 is handled; its state becomes isPhotoSave and is saved at once.
			t_Config tConfig = G.Config.getmData();
			switch (buttonView.getId()) {
			case R.id.item_switch1:
				tConfig.isPhotoSave = isChecked;
				G.Config.saveConfigurationData(getActivity());
				break;
			}
		}
	};
	/**
	 *
	 * 일반영역 화면 세팅 및 이벤트
	 *
	 */
	private View inflaterGeneral(View v) {
		// The quality label indexes mImageQualityStr with the stored imageQuality, so that value
		// must be 0 to 2.
		View view = mInflater.inflate(R.layout.setting_general, null);
		t_Config tConfig = G.Config.getmData();

		View tImageQuality = view.findViewById(R.id.item_Image_Quality);
		tImageQuality.setOnClickListener(mGeneralOCL);
		TextView tTextView = (TextView)view.findViewById(R.id.item_text_1);
		tTextView.setText(mImageQualityStr[tConfig.imageQuality]);
		Switch tSwitch1 = (Switch)view.findViewById(R.id.item_switch1);
		tSwitch1.setChecked(tConfig.isPhotoSave);
		tSwitch1.setOnCheckedChangeListener(mGeneralOCCL);

		View[] tImgView = new View[]{	view.findViewById(R.id.setting_center_array1),
				view.findViewById(R.id.setting_center_array2),
				view.findViewById(R.id.setting_center_array3)};
		// Hides the marker child of every thumbnail, then shows only the one whose index equals
		// idxMainBackImage; e.g. a stored 1 leaves only the second thumbnail's marker visible.
		for (int i = 0; i < tImgView.length; i++) {
			tImgView[i].setOnClickListener(mGeneralOCL);
			if (((ViewGroup)tImgView[i]).getChildCount() > 0){
				((ViewGroup)tImgView[i]).getChildAt(0).setVisibility(View.GONE);
			}
			if(tConfig.idxMainBackImage == i && ((ViewGroup)tImgView[i]).getChildCount() > 0){
				mGeneralBackImageSelItem = ((ViewGroup)tImgView[i]).getChildAt(0);
				mGeneralBackImageSelItem.setVisibility(View.VISIBLE);
			}
		}

		return view;
	}

	/**
	 *
	 * 보안영역 화면 세팅 및 이벤트
	 *
	 */
	private View inflaterPass(View v) {

		// Builds the two templates the e-mail handlers copy: mPassEmailOk (type 2, with
		// mPassEmailSave and mPassEmailStart) to confirm a valid address, and mPassEmailInput
		// (type 1, with mPassEmailCancel, mPassEmailCheck and an e-mail keyboard) to type one;
		// they exist before mPassOCL is attached below.
		mPassEmailOk = new d_PopupData(2,
				mContext.getString(R.string._153_08),
				mContext.getString(R.string._153_14),
				"",
				mContext.getString(R.string._31_05),
				mContext.getString(R.string._153_10),
				mPassEmailSave,
				mPassEmailStart);
		mPassEmailInput = new d_PopupData(1,
				mContext.getString(R.string._153_08),
				mContext.getString(R.string._153_13),
				"",
				mContext.getString(R.string._31_06),
				mContext.getString(R.string._31_05),
				mPassEmailCancel,
				mPassEmailCheck,
				InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		View view = mInflater.inflate(R.layout.setting_pass, null);
		t_Config tConfig = G.Config.getmData();

		/*setAppCode*/
		tPassSwitch1 = (Switch)view.findViewById(R.id.item_switch1);
		// Each switch shows its stored flag before its listener is attached, so setting the
		// initial state does not fire mPassOCCL.
		tPassSwitch1.setChecked(tConfig.isPassword);
		tPassSwitch1.setOnCheckedChangeListener(mPassOCCL);
		mPassBtn = view.findViewById(R.id.item_sel2);
		mPassSwitch2 = (Switch)view.findViewById(R.id.item_switch2);
		mPassSwitch2.setChecked(tConfig.useStartPassword);
		mPassSwitch2.setOnCheckedChangeListener(mPassOCCL);
		mPassSwitch3 = (Switch)view.findViewById(R.id.item_switch3);
		mPassSwitch3.setChecked(tConfig.useNoteSendPassword);
		mPassSwitch3.setOnCheckedChangeListener(mPassOCCL);

		/*EnableChang*/
		mEnableBtn = view.findViewById(R.id.item_Enable_1_1);
		mPassEnable1 = (TextView)view.findViewById(R.id.item_Enable_1);
		mPassEnable2 = (TextView)view.findViewById(R.id.item_Enable_2);
		mPassEnable3 = (TextView)view.findViewById(R.id.item_Enable_3);
		mPassTextLay1 = (LinearLayout)view.findViewById(R.id.item_textLay1);
		mPassTextTxt1 = (TextView)view.findViewById(R.id.item_text1);
		mPassTextTxt1_1 = (TextView)view.findViewById(R.id.item_text1_1);
		mPassTextLay1.setOnClickListener(mPassOCL);
		// A stored non-empty address replaces the layout's default text.
		if(tConfig.passCodeEmailAddress != null && !tConfig.passCodeEmailAddress.equals("")){
			mPassTextTxt1.setText(tConfig.passCodeEmailAddress);
		}

		// Applies the enabled or disabled look that follows isPassword.
		setPassEnable();
		return view;
	}
	/**
	 * Restyles the security views from tConfig.isPassword: with a password, the change row gets a
	 * listener, labels turn black (the address sky blue) and the sub-switches and address row are
	 * enabled; without one, all are grey and disabled. Null views are skipped, so it can run
	 * before the section exists.
	 */
	public static void setPassEnable(){

		t_Config tConfig = G.Config.getmData();
		if(mPassBtn != null){
			// The listener is attached only while a password is on and removed with null
			// otherwise; its own isPassword test repeats the check at click time.
			mPassBtn.setOnClickListener(tConfig.isPassword ? new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					t_Config tConfig = G.Config.getmData();
					switch (v.getId()) {
					case R.id.item_sel2:
						if(tConfig.isPassword){
							((a_SettingMain)v.getContext()).showPass(a_SettingMain.PASS_STATUS_PASSCHANGE1, -1);
						}
						break;

					}
				}
			} : null);
		}
		if(mEnableBtn != null){
			if(tConfig.isPassword){
				mEnableBtn.setBackgroundResource(R.drawable.btn_settings_list_next);
			}else{
				mEnableBtn.setBackgroundResource(R.drawable.settings_list_next);
			}
		}

		if(mPassEnable1 != null){
			mPassEnable1.setEnabled(tConfig.isPassword);
			mPassEnable1.setTextColor(mPassEnable1.getContext().getResources().getColor(tConfig.isPassword ? R.color.black : R.color.gray));
		}
		if(mPassEnable2 != null){
			mPassEnable2.setEnabled(tConfig.isPassword);
			mPassEnable2.setTextColor(mPassEnable2.getContext().getResources().getColor(tConfig.isPassword ? R.color.black : R.color.gray));
		}
		if(mPassEnable3 != null){
			mPassEnable3.setEnabled(tConfig.isPassword);
			mPassEnable3.setTextColor(mPassEnable3.getContext().getResources().getColor(tConfig.isPassword ? R.color.black : R.color.gray));
		}
		if(mPassTextTxt1_1 != null){
			mPassTextTxt1_1.setEnabled(tConfig.isPassword);
			mPassTextTxt1_1.setTextColor(mPassTextTxt1_1.getContext().getResources().getColor(tConfig.isPassword ? R.color.black : R.color.gray));
		}
		if(mPassTextTxt1 != null){
			mPassTextTxt1.setEnabled(tConfig.isPassword);
			mPassTextTxt1.setTextColor(mPassTextTxt1.getContext().getResources().getColor(tConfig.isPassword ? R.color.skyblue : R.color.gray));
		}
		if(mPassSwitch2 != null){
			mPassSwitch2.setEnabled(tConfig.isPassword);
		}
		if(mPassSwitch3 != null){
			mPassSwitch3.setEnabled(tConfig.isPassword);
		}
		if(mPassTextLay1 != null){
			mPassTextLay1.setEnabled(tConfig.isPassword);
		}

		// Turning the password off also unlocks folders: each locked folder in G.App's list is set
		// unlocked and written to the database, e.g. two locked folders out of five cause two
		// updates; null entries are skipped.
		if(!tConfig.isPassword){
			ArrayList<t_Folder> tList = G.App.getMFolderList();
			for (int i = 0; i < tList.size(); i++) {
				t_Folder tFolder = tList.get(i);
				if(tFolder != null && tFolder.isLock()){
					tList.get(i).setLock(false);
					mgr_Database.updateFolderWithFolderData(tList.get(i));
				}
			}
		}
	}
	/**
	 * item_switch1 only opens a pass screen in a_SettingMain (PASSON_1 when turned on, PASSOFF
	 * when turned off) and saves nothing here; item_switch2 and item_switch3 save their flags
	 * directly.
	 */
	CompoundButton.OnCheckedChangeListener mPassOCCL = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			t_Config tConfig = G.Config.getmData();
			switch (buttonView.getId()) {
			case R.id.item_switch1:
				// Consumes one change event while mIsPassPrg is raised and lowers it, so that
				// change opens no pass screen.
				if(mIsPassPrg){
					mIsPassPrg = false;
					return;

				}
				if(isChecked){
					((a_SettingMain)getActivity()).showPass(a_SettingMain.PASS_STATUS_PASSON_1, -1);
				}else{
					((a_SettingMain)getActivity()).showPass(a_SettingMain.PASS_STATUS_PASSOFF, -1);
				}
				break;
			case R.id.item_switch2:
				tConfig.useStartPassword = isChecked;
				G.Config.saveConfigurationData(getActivity());
				break;
			case R.id.item_switch3:
				tConfig.useNoteSendPassword = isChecked;
				G.Config.saveConfigurationData(getActivity());
				break;
			}
		}
	};
	View.OnClickListener mPassOCL = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_textLay1: //이메일 입력
				// Starts the e-mail flow with no prefilled text, since an empty message carries no
				// obj.
				mPassEmailStart.sendEmptyMessage(0);
				break;
			}
		}
	};
	/**
	 * Templates built in inflaterPass; the handlers copy them into a fresh d_PopupData before
	 * changing any text, so the templates themselves stay as built.
	 */
	d_PopupData mPassEmailOk;
	d_PopupData mPassEmailInput;
	/**
	 * Shows the input popup from mPassEmailInput, prefilled with msg.obj when it is a non-empty
	 * String.
	 */
	Handler mPassEmailStart = new Handler(){//이메일입력 창
		@Override
		public void handleMessage(Message msg) {

			d_PopupData tPopupData = new d_PopupData();
			tPopupData.copy(mPassEmailInput);

			if(msg.obj != null && msg.obj instanceof String){
				String tStr = (String)msg.obj;
				if(tStr != null && !tStr.equals("")){
					tPopupData.mText2Str = tStr;
				}
			}
			mPassPopup = new p_Pass_Input_Ok_Cancel(mContext, null, tPopupData);
			mPassPopup.show();
		}
	};
	/**
	 * Shows a type-0 popup built here, passing the received text or an empty string and handing it
	 * mPassEmailStart, so the flow can go back to the input popup.
	 */
	Handler mPassEmailCancel = new Handler(){ //이메일입력 취소
		@Override
		public void handleMessage(Message msg) {

			String tStr = "";
			if(msg.obj != null && msg.obj instanceof String){
				String tStr2 = (String)msg.obj;
				if(tStr2 != null && !tStr2.equals("")){
					tStr = tStr2;
				}
			}
			mPassPopup = new p_Pass_Input_Ok_Cancel(mContext, null,
					new d_PopupData(0,
							mContext.getString(R.string._153_08),
							mContext.getString(R.string._153_09),
							tStr,
							mContext.getString(R.string._31_06),
							mContext.getString(R.string._153_10),
							null,
							mPassEmailStart));
			mPassPopup.show();
		}
	};
	/**
	 * Checks the typed address with util.isEmailPattern: a match opens the confirm popup from
	 * mPassEmailOk with the address; a mismatch or empty text reopens the input popup with the
	 * _153_11 text and the typed text, empty when nothing was typed. A non-String obj shows
	 * nothing.
	 */
	Handler mPassEmailCheck = new Handler(){ //이메일입력 체크1
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj != null && msg.obj instanceof String){
				String tStr = (String)msg.obj;

				d_PopupData tPopupData = new d_PopupData();
				tPopupData.copy(mPassEmailInput);
				tPopupData.mText1Str = mContext.getString(R.string._153_11);

				if(tStr != null && !tStr.equals("")){
					if(util.isEmailPattern(tStr)){ // 확인 팝업으로 이동
						tPopupData.copy(mPassEmailOk);
						tPopupData.mText2Str = tStr;
						mPassPopup = new p_Pass_Input_Ok_Cancel(mContext, null, tPopupData);
						mPassPopup.show();
					}else{
						tPopupData.mText2Str = tStr;
						mPassPopup = new p_Pass_Input_Ok_Cancel(mContext, null, tPopupData);
						mPassPopup.show();
					}
				}else{
					tPopupData.mText2Str = "";
					mPassPopup = new p_Pass_Input_Ok_Cancel(mContext, null, tPopupData);
					mPassPopup.show();
				}
			}
		}
	};
	/**
	 * Checks the address again before saving: a valid one becomes passCodeEmailAddress, is saved
	 * and shown in mPassTextTxt1, then returns; anything else falls through and reopens the input
	 * popup with the _153_11 text and the received text.
	 */
	Handler mPassEmailSave = new Handler(){ //이메일입력 체크2
		@Override
		public void handleMessage(Message msg) {
			String tStr = "";
			if(msg.obj != null && msg.obj instanceof String){
				tStr = (String)msg.obj;

				if(tStr != null && !tStr.equals("")){
					if(util.isEmailPattern(tStr)){
						t_Config tConfig = G.Config.getmData();
						tConfig.passCodeEmailAddress = tStr;
						G.Config.saveConfigurationData(getActivity());

						if(mPassTextTxt1 != null){
							mPassTextTxt1.setText(tStr);
						}
						return;
					}
				}
			}

			d_PopupData tPopupData = new d_PopupData();
			tPopupData.copy(mPassEmailInput);
			tPopupData.mText1Str = mContext.getString(R.string._153_11);
			tPopupData.mText2Str = tStr;
			mPassPopup = new p_Pass_Input_Ok_Cancel(mContext, null, tPopupData);
			mPassPopup.show();
		}
	};
	/**
	 *
	 * Todo 영역 화면 세팅 및 이벤트
	 *
	 */
	final int[] mNotiTypeStr = {R.string._13_03,R.string._13_04,R.string._13_05};
	/**
	 * Label tables for the to-do section; the stored notiType, idxTodoAlarmSound and
	 * idxEventAlarmSound are positions in them, so they must stay below 3, 5 and 3, and the sound
	 * positions also index C.sound_todo_alarm and C.sound_anniversary_alarm.
	 */
	final int[] mTodoAlarmSoundStr = {R.string._39_05,R.string._39_06,R.string._39_07,R.string._39_08,R.string._39_09};
	final int[] mEventAlarmSoundStr = {R.string._39_10,R.string._39_11,R.string._39_12};

	/**
	 * Preview player for the sound dialogs; at most one exists because each new preview calls
	 * releasePreview first.
	 */
	MediaPlayer mp = null;
	CheckedTextView tCTView = null;
	/**
	 * Sound index saved when a sound dialog opens; the dialog's cancel listener writes it back.
	 */
	int diPos = 0;

	/** Stops and releases the preview player, if there is one. */
	private void releasePreview() {
		if(mp != null){
			mp.stop();
			mp.release();
			mp = null;
		}
	}

	/**
	 * Notification type list: a click stores the position as notiType, relabels item_text1 of the
	 * opening row, closes the dialog and saves.
	 */
	CustomAdapter mTodoAdapter1 = new CustomAdapter() {

		@Override
		public View rawItemSet(int position, View v) {
			String item = (String) getItem(position);

			if (v == null) {
				v = View.inflate(getActivity(), android.R.layout.simple_list_item_checked, null);
			}

			if (item != null) {
				v.setPadding(25, 0, 25, 0);

				t_Config tConfig = G.Config.getmData();
				CheckedTextView tView = ((CheckedTextView) v.findViewById(android.R.id.text1));
				tView.setText(item);
				if(tConfig.notiType == position){
					tView.setChecked(true);
				}else{
					tView.setChecked(false);
				}
			}

			return v;
		}

		@Override
		public void rawItemClickInit(AdapterView<?> parent, View view,
				int position, long id) {
			t_Config tConfig = G.Config.getmData();
			tConfig.notiType = position;
			if(mTempView != null){
				TextView tTextView = (TextView)mTempView.findViewById(R.id.item_text1);
				if(tTextView != null){
					tTextView.setText(mNotiTypeStr[tConfig.notiType]);
				}
			}

			if (mAlertDialog != null && mAlertDialog instanceof AlertDialog ) {
				mAlertDialog.dismiss();
			}

			G.Config.saveConfigurationData(getActivity());
		}

	};
	/**
	 * To-do alarm sound list; like the other adapters, a row is checked when its position equals
	 * the stored index, here idxTodoAlarmSound.
	 */
	CustomAdapter mTodoAdapter2 = new CustomAdapter() {

		@Override
		public View rawItemSet(int position, View v) {

			String item = (String) getItem(position);

			if (v == null && getActivity() != null) {
				v = View.inflate(getActivity(),
						android.R.layout.simple_list_item_checked, null);
			}

			if (item != null) {
				v.setPadding(25, 0, 25, 0);

				t_Config tConfig = G.Config.getmData();
				CheckedTextView tView = ((CheckedTextView) v.findViewById(android.R.id.text1));
				tView.setText(item);
				if(tConfig.idxTodoAlarmSound == position){
					tView.setChecked(true);
				}else{
					tView.setChecked(false);
				}

			}

			return v;
		}

		@Override
		public void rawItemClickInit(AdapterView<?> parent, View view,
				int position, long id) {
			// A click keeps the dialog open: it unchecks the child at the old index (failures
			// ignored), stores the new index, relabels item_text2, checks the clicked row, plays
			// the sound and saves. Saving on each click is why the cancel path restores diPos.
			t_Config tConfig = G.Config.getmData();

			try{
				((CheckedTextView)parent.getChildAt(tConfig.idxTodoAlarmSound).findViewById(android.R.id.text1)).setChecked(false);
			}catch(Exception e){ }
			tConfig.idxTodoAlarmSound = position;
			if(mTempView != null){
				TextView tTextView = (TextView)mTempView.findViewById(R.id.item_text2);
				if(tTextView != null){
					tTextView.setText(mTodoAlarmSoundStr[tConfig.idxTodoAlarmSound]);
				}
			}

			CheckedTextView tView = (CheckedTextView)view.findViewById(android.R.id.text1);
			tView.setChecked(true);
			tCTView = tView;

			// Stops and releases the previous preview first so only one sound plays.
			releasePreview();
			// Any failure creating or starting the player is ignored and no preview plays.
			try{
				mp = MediaPlayer.create(getActivity(), C.sound_todo_alarm[position]);
				mp.start();
			}catch(Exception e){}



			G.Config.saveConfigurationData(getActivity());
		}

	};
	CustomAdapter mTodoAdapter3 = new CustomAdapter() {

		@Override
		public View rawItemSet(int position, View v) {

			String item = (String) getItem(position);

			if (v == null) {
				v = View.inflate(getActivity(),
						android.R.layout.simple_list_item_checked, null);
			}

			if (item != null) {
				v.setPadding(25, 0, 25, 0);

				t_Config tConfig = G.Config.getmData();
				CheckedTextView tView = ((CheckedTextView) v.findViewById(android.R.id.text1));
				tView.setText(item);
				if(tConfig.idxEventAlarmSound == position){
					tView.setChecked(true);
				}else{
					tView.setChecked(false);
				}

			}

			return v;
		}

		@Override
		public void rawItemClickInit(AdapterView<?> parent, View view,
				int position, long id) {
			// Same flow as the to-do sound list, using idxEventAlarmSound, item_text3 and
			// C.sound_anniversary_alarm.
			t_Config tConfig = G.Config.getmData();

			try{
				((CheckedTextView)parent.getChildAt(tConfig.idxEventAlarmSound).findViewById(android.R.id.text1)).setChecked(false);
			}catch(Exception e){ }
			tConfig.idxEventAlarmSound = position;
			if(mTempView != null){
				TextView tTextView = (TextView)mTempView.findViewById(R.id.item_text3);
				if(tTextView != null){
					try{
						tTextView.setText(mEventAlarmSoundStr[tConfig.idxEventAlarmSound]);
					}catch(Exception e){}
				}
			}

			((CheckedTextView)view.findViewById(android.R.id.text1)).setChecked(true);

			releasePreview();

			try{
				mp = MediaPlayer.create(getActivity(), C.sound_anniversary_alarm[position]);
				mp.start();
			}catch(Exception e){}

			G.Config.saveConfigurationData(getActivity());
		}

	};

	/**
	 * Opens one choice dialog per row; mTempView records the row so the adapters can relabel it.
	 */
	View.OnClickListener mTodoOCL = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			t_Config tConfig = G.Config.getmData();
			mTempView = v;
			switch (v.getId()) {
			case R.id.item_textLay1: // 알림 종류
				ListView tListView = new ListView(getActivity());
				ArrayList<String> tArrList = new ArrayList<String>();
				for (int i = 0; i < mNotiTypeStr.length; i++) {
					tArrList.add(getActivity().getString(mNotiTypeStr[i]));
				}
				mTodoAdapter1.setDataList(tArrList);
				tListView.setAdapter(mTodoAdapter1);
				tListView.setOnItemClickListener(mTodoAdapter1.mOICL);

				mAlertDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string._13_02)
						.setView(tListView)
						.setNegativeButton(R.string._31_06, null).show();
				break;
			case R.id.item_textLay2: // todo 알림 소리
				// Remembers the current sound so cancelling can restore it after previews have
				// already saved other choices.
				diPos = tConfig.idxTodoAlarmSound;

				tListView = new ListView(getActivity());
				tArrList = new ArrayList<String>();
				for (int i = 0; i < mTodoAlarmSoundStr.length; i++) {
					tArrList.add(getActivity().getString(mTodoAlarmSoundStr[i]));
				}
				mTodoAdapter2.setDataList(tArrList);
				tListView.setAdapter(mTodoAdapter2);
				tListView.setOnItemClickListener(mTodoAdapter2.mOICL);

				mAlertDialog =new AlertDialog.Builder(getActivity()).setTitle(R.string._38_36)
						.setView(tListView)
						.setNegativeButton(R.string._31_05, new DialogInterface.OnClickListener() {
							// This button stops and releases the preview and dismisses. dismiss does not
							// call the cancel listener, so the last clicked sound stays saved.
							public void onClick(DialogInterface dialog, int which) {
								releasePreview();
								if (mAlertDialog != null && mAlertDialog instanceof AlertDialog ) {
									mAlertDialog.dismiss();
								}
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancel (back key or touch outside) stops the preview, then
								// restores and saves the sound from before the dialog opened; e.g.
								// opening at 1, trying 3 and 4, then pressing back stores 1 again.
								releasePreview();
								t_Config tConfig = G.Config.getmData();
								tConfig.idxTodoAlarmSound = diPos;
								if(mTempView != null){
									TextView tTextView = (TextView)mTempView.findViewById(R.id.item_text2);
									if(tTextView != null){
										try{
											tTextView.setText(mTodoAlarmSoundStr[tConfig.idxTodoAlarmSound]);
										}catch(Exception e){}
									}
								}
								G.Config.saveConfigurationData(getActivity());

							}
						}).show();
				break;
			case R.id.item_textLay3: // 기념일
				diPos = tConfig.idxEventAlarmSound;
				tListView = new ListView(getActivity());
				tArrList = new ArrayList<String>();
				for (int i = 0; i < mEventAlarmSoundStr.length; i++) {
					tArrList.add(getActivity().getString(mEventAlarmSoundStr[i]));
				}
				mTodoAdapter3.setDataList(tArrList);
				tListView.setAdapter(mTodoAdapter3);
				tListView.setOnItemClickListener(mTodoAdapter3.mOICL);

				mAlertDialog =new AlertDialog.Builder(getActivity()).setTitle(R.string._38_36)
						.setView(tListView)
						.setNegativeButton(R.string._31_05, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								releasePreview();
								if (mAlertDialog != null && mAlertDialog instanceof AlertDialog ) {
									mAlertDialog.dismiss();
								}
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Same restore as the to-do sound dialog, for idxEventAlarmSound
								// and item_text3.
								releasePreview();
								t_Config tConfig = G.Config.getmData();
								tConfig.idxEventAlarmSound = diPos;
								if(mTempView != null){
									TextView tTextView = (TextView)mTempView.findViewById(R.id.item_text3);
									if(tTextView != null){
										try{
											tTextView.setText(mEventAlarmSoundStr[tConfig.idxEventAlarmSound]);
										}catch(Exception e){}
									}
								}
								G.Config.saveConfigurationData(getActivity());
							}
						}).show();
				break;
			}
		}
	};
	/**
	 * Only item_switch1 is handled; its state becomes isWhenSettingDueAlarmOn and is saved at
	 * once.
	 */
	CompoundButton.OnCheckedChangeListener mTodoOCCL = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
			t_Config tConfig = G.Config.getmData();
			switch (buttonView.getId()) {
			case R.id.item_switch1:
				tConfig.isWhenSettingDueAlarmOn = isChecked;
				G.Config.saveConfigurationData(getActivity());
				break;
			}
		}
	};
	/**
	 * Shows the stored choices as labels by indexing the label tables, and attaches the switch
	 * listener after setChecked.
	 */
	private View inflaterTodo(View v) {
		View view = mInflater.inflate(R.layout.setting_todo, null);
		t_Config tConfig = G.Config.getmData();

		View tView1 = view.findViewById(R.id.item_textLay1);
		tView1.setOnClickListener(mTodoOCL);
		TextView tTextView1 = (TextView)view.findViewById(R.id.item_text1);
		tTextView1.setText(mNotiTypeStr[tConfig.notiType]);
		Switch tSwitch1 = (Switch)view.findViewById(R.id.item_switch1);
		tSwitch1.setChecked(tConfig.isWhenSettingDueAlarmOn);
		tSwitch1.setOnCheckedChangeListener(mTodoOCCL);
		View tView2 = view.findViewById(R.id.item_textLay2);
		tView2.setOnClickListener(mTodoOCL);

		TextView tTextView2 = (TextView)view.findViewById(R.id.item_text2);
		tTextView2.setText(mTodoAlarmSoundStr[tConfig.idxTodoAlarmSound]);
		View tView3 = view.findViewById(R.id.item_textLay3);
		tView3.setOnClickListener(mTodoOCL);

		TextView tTextView3 = (TextView)view.findViewById(R.id.item_text3);
		tTextView3.setText(mEventAlarmSoundStr[tConfig.idxEventAlarmSound]);
		return view;
	}
	/**
	 *
	 * Tag 편집 색지 세팅 및 이벤트
	 *
	 */
	LinearLayout mUsbBackRestore;
	/**
	 * mUsbBackRestore holds the list container of whichever section was built last, tags or file
	 * backup; both redraw paths write into it.
	 */
	private View inflaterManageTags(View v) {
		View view = mInflater.inflate(R.layout.setting_manage_tags, null);
		mUsbBackRestore = (LinearLayout) view.findViewById(R.id.lay_restore_list);
		inflaterTagList(mUsbBackRestore);
		return view;
	}

	/**
	 * Rebuilds the tag list: reads all tags through mgr_Database2, opened and closed around the
	 * read, and adds one row per non-null tag with its name, note count and edit/delete buttons
	 * that carry the tag. A null result counts as empty.
	 */
	private void inflaterTagList(LinearLayout tLineLay) {
		tLineLay.removeAllViews();

		List<t_Tag> tTagList = new ArrayList<t_Tag>();
		mgr_Database2 tDB = new mgr_Database2(mContext);
		tDB.openDB();
		tTagList = tDB.getTagList();
		tDB.closeDB();
		if(tTagList == null){
			tTagList = new ArrayList<t_Tag>();
		}

		for (int i = 0; i < tTagList.size(); i++) {
			t_Tag tTag = tTagList.get(i);
			if(tTag != null){
				LinearLayout tItemLay = (LinearLayout)mInflater.inflate(R.layout.setting_manage_tags_btn, null);

				TextView tText1 = (TextView)tItemLay.findViewById(R.id.txt_item1);
				TextView tText2 = (TextView)tItemLay.findViewById(R.id.txt_item2);
				Button tBtnEdit = (Button)tItemLay.findViewById(R.id.btn_edit);
				Button tBtnDelete = (Button)tItemLay.findViewById(R.id.btn_delete);
				tBtnEdit.setTag(tTag);
				tBtnDelete.setTag(tTag);

				tText1.setText(tTag.getName()+"");
				tText2.setText(tTag.getNoteCount()+"");
				tBtnEdit.setOnClickListener(mTagsOCL);
				tBtnDelete.setOnClickListener(mTagsOCL);

				tLineLay.addView(tItemLay);
				LinearLayout.LayoutParams vg = (LinearLayout.LayoutParams)tItemLay.getLayoutParams();
				// Heights are in pixels: 75 for a single row, 74 otherwise, with a 1-pixel grey
				// divider after each row except the last; e.g. three tags give three 74-pixel rows
				// and two dividers.
				vg.height = tTagList.size() == 1 ? 75 : 74;
				tItemLay.setLayoutParams(vg);
				if((tTagList.size() == 1) || (i == tTagList.size()-1)){
				}else{
					if(getActivity() != null){
						View tLine = new View(getActivity());
						tLine.setBackgroundColor(0xFFbcbcbc);
						tLineLay.addView(tLine, new LinearLayout.LayoutParams(-1, 1));
					}
				}
			}
		}

		// With no tags, one 65-pixel placeholder row is added instead.
		if(tTagList.size() <= 0){
			LinearLayout tItemLay = (LinearLayout)mInflater.inflate(R.layout.setting_manage_tags_btn_nofile, null);
			tLineLay.addView(tItemLay);
			LinearLayout.LayoutParams vg = (LinearLayout.LayoutParams)tItemLay.getLayoutParams();
			vg.height = 65;
			tItemLay.setLayoutParams(vg);
		}
	}
	/**
	 * Both buttons read their t_Tag from the view tag set in inflaterTagList; a tag of any other
	 * type does nothing.
	 */
	View.OnClickListener mTagsOCL = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_edit: // edit
			{
				if(v.getTag() != null && v.getTag() instanceof t_Tag){
					final t_Tag tTag = (t_Tag)v.getTag();
					// Edit opens an input popup prefilled with the tag name; its handler renames
					// the tag with the returned String and redraws the list only when editTags
					// reports success.
					d_PopupData tPopupData = new d_PopupData(
							1,
							mContext.getString(R.string._155_02),
							null,
							tTag.getName(),
							mContext.getString(R.string._31_06),
							mContext.getString(R.string._31_05),
							null,
							new Handler(){
						@Override
						public void handleMessage(Message msg) {
							boolean isRet = false;
							try{	
								if(msg.obj != null && msg.obj instanceof String){
									String tStr = (String)msg.obj;
									mgr_Database2 tDB = new mgr_Database2(mContext);
									tDB.openDB();
									isRet = tDB.editTags(tTag, tStr);
									tDB.closeDB();
								}
							}catch(Exception e){
								isRet = false;
							}
							if(isRet){
								inflaterTagList(mUsbBackRestore);
							}
						}
					});
					b_Popup tPopup = new p_Pass_Input_Ok_Cancel(mContext, null, tPopupData);
					tPopup.show();
				}
				break;
			}
			case R.id.btn_delete: // Delete
			{
				if(v.getTag() != null && v.getTag() instanceof t_Tag){
					final t_Tag tTag = (t_Tag)v.getTag();
					// Delete asks for confirmation with the tag name formatted into the message;
					// on confirm, deleteTags runs and the list is redrawn only on success, and an
					// exception counts as failure.
					d_PopupData tPopupData = new d_PopupData(
							0,
							mContext.getString(R.string._155_03),
							String.format(mContext.getString(R.string._155_04), tTag.getName()),
							null,
							mContext.getString(R.string._31_06),
							mContext.getString(R.string._31_05),
							null,
							new Handler() {

						@Override
						public void handleMessage(Message msg) {
							boolean isRet = false;
							try{
								mgr_Database2 tDB = new mgr_Database2(mContext);
								tDB.openDB();
								isRet = tDB.deleteTags(tTag);
								tDB.closeDB();
							}catch(Exception e){
								isRet = false;
							}
							if(isRet){
								inflaterTagList(mUsbBackRestore);
							}
						}
					});
					b_Popup tPopup = new p_Pass_Input_Ok_Cancel(mContext, null, tPopupData);
					tPopup.show();
				}
			}
			break;
			}
		}
	};
	/**
	 *
	 * Backup 영역(usb) 화면 세팅 및 이벤트
	 *
	 */
	Handler mProStartStopHan = new Handler(){
		// Worker threads send here to show (what not 0, with arg1 as title and arg2 as subtitle
		// string ids) or hide (what 0) the loading dialog; like the other Handler fields it uses
		// the no-arg constructor, so it runs on the looper of the thread that created this
		// fragment.
		@Override
		public void handleMessage(Message msg) {
			if(msg.what != 0){
				setLoadingView(true, msg.arg1, msg.arg2);
			}else{
				setLoadingView(false, msg.arg1, msg.arg2);
			}
		}
	};
	Handler mRestoreConform = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Shown after a file restore, anchored on the activity's focused view.
			mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_OK_CANCEL, ((Activity)mContext).getCurrentFocus(), new d_OkCancelData(getString(R.string._27_01), getString(R.string._34_21), null));
		}
	};
	/**
	 *
	 * Backup 백업 버튼
	 *
	 */
	private final int BACKUP_USB_BTN_ADD_BACKUP = 50000001;
	/**
	 * Fixed ids given to the backup button and to every restore row so mBackupUsbOCL can switch on
	 * them.
	 */
	private final int BACKUP_USB_BTN_RESTORE_STARTID = 51000000;
	/**
	 * True while a backup, restore or delete runs; both backup listeners ignore clicks until it is
	 * cleared.
	 */
	private boolean mIsPrg = false;
	View.OnClickListener mBackupUsbOCL = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(mIsPrg){return;}
			switch (v.getId()) {

			// After confirmation it raises mIsPrg, shows the loading dialog and keeps the screen
			// on, then backs up on a worker thread. A null name from startBackup shows the failure
			// toast; then the screen flag is cleared, the list redrawn and the dialog closed, all
			// through handlers. Without G.Backup the name stays empty and no toast appears.
			case BACKUP_USB_BTN_ADD_BACKUP:
				mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_OK_CANCEL, v, new d_OkCancelData(getString(R.string._39_35), getString(R.string._39_39), new Handler(){
					@Override
					public void handleMessage(Message msg) {

						mIsPrg = true;
						mProStartStopHan.obtainMessage(1, R.string._27_14, R.string._118_01).sendToTarget();
						mBackupLcdOnOff.sendEmptyMessage(0);

						new Thread(){
							@Override
							public void run() {

								String tBackupName = "";

								if(G.Backup != null){
									tBackupName = G.Backup.startBackup(1);
								}

								if(tBackupName == null){
									mToastHan.sendEmptyMessage(0);
								}
								mBackupLcdOnOff.sendEmptyMessage(-1);
								mBackupUsbRefresh.sendEmptyMessage(0);

								mProStartStopHan.sendEmptyMessage(0);
								mIsPrg = false;
							}
						}.start();

					}
				}));

				break;

			// A restore row names its file in the confirmation; a null or empty name does nothing.
			// The load runs on a worker thread, after which the screen flag and loading dialog are
			// cleared and mRestoreConform reports the end.
			case BACKUP_USB_BTN_RESTORE_STARTID:
			{
				final View fv = v;
				mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_OK_CANCEL, v, new d_OkCancelData(getString(R.string._27_01), getString(R.string._39_40, (String)fv.getTag()), new Handler(){
					@Override
					public void handleMessage(Message msg) {
						final String tFileName = (String)fv.getTag();
						if(tFileName != null && tFileName.length() > 0){
							mIsPrg = true;
							mProStartStopHan.obtainMessage(1, R.string._119_02, R.string._118_02).sendToTarget();
							mBackupLcdOnOff.sendEmptyMessage(0);

							new Thread(){
								@Override
								public void run() {
									if(G.Backup != null){
										G.Backup.loadBackupFile(1, tFileName, mContext);
									}
									mBackupLcdOnOff.sendEmptyMessage(-1);
									mProStartStopHan.sendEmptyMessage(0);
									mRestoreConform.sendEmptyMessage(0);

									mIsPrg = false;
								}
							}.start();
						}
					}
				}));
			}
			break;

			// Delete removes C.BACKUP_DATA_PATH plus the full name with .anb through
			// util.deleteDirectory on the calling thread, logs any exception and redraws the list.
			case R.id.btn_backup_delete: // Backup Delete
			{
				final String tFileName = (String)v.getTag();
				if(tFileName != null && tFileName.length() > 0){
					mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_OK_CANCEL, v, new d_OkCancelData(getString(R.string._12_12), getString(R.string._39_41, tFileName), new Handler(){
						@Override
						public void handleMessage(Message msg) {

							mIsPrg = true;

							try{
								util.deleteDirectory(new File(C.BACKUP_DATA_PATH+tFileName));
							}catch (Exception e) {
								e.printStackTrace();
							}
							mBackupUsbRefresh.sendEmptyMessage(0);

							mIsPrg = false;
						}
					}));
				}
			}
			break;
			}
		}
	};
	/**
	 * Failure toast for a file backup that returned no name.
	 */
	Handler mToastHan = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(mContext, R.string._116_01, Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Redraws the backup list into mUsbBackRestore on the handler's thread.
	 */
	Handler mBackupUsbRefresh = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			inflaterBackupUsbList(mUsbBackRestore);
		}
	};
	/**
	 * A what of -1 clears FLAG_KEEP_SCREEN_ON and any other value sets it; errors, such as no
	 * activity being attached, are ignored.
	 */
	Handler mBackupLcdOnOff = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what != -1){
				try{
					getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}catch(Exception e){}
			}else{
				try{
					getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}catch(Exception e){}
			}
		}
	};
	/**
	 * Renumbers the layout's add button to BACKUP_USB_BTN_ADD_BACKUP, shows the backup folder path
	 * and fills the file list.
	 */
	private View inflaterBackupUsb(View v) {
		View view = mInflater.inflate(R.layout.setting_backup_usb, null);
		View tUsbBackBtn = view.findViewById(R.id.btn_add_backup);
		tUsbBackBtn.setId(BACKUP_USB_BTN_ADD_BACKUP);
		tUsbBackBtn.setOnClickListener(mBackupUsbOCL);
		TextView tTextView = (TextView)view.findViewById(R.id.item_text1);
		tTextView.setText(C.BACKUP_DATA_PATH);

		mUsbBackRestore = (LinearLayout)view.findViewById(R.id.lay_restore_list);
		inflaterBackupUsbList(mUsbBackRestore);

		return view;
	}
	/**
	 * Lists each .anb file in C.BACKUP_DATA_PATH (a missing or unreadable folder gives none), one
	 * row per file with a readable time and the file name; the time is parsed from the name, not
	 * from the file's date.
	 */
	private void inflaterBackupUsbList(LinearLayout mUsbBackRestore) {
		mUsbBackRestore.removeAllViews();

		List<String> backFileNames = new ArrayList<String>();

		File temp = new File(C.BACKUP_DATA_PATH);
		FilenameFilter myFileNameFilter = new FilenameFilter(){
			public boolean accept(File dir, String name){
				return name.endsWith(".anb");
			}
		};
		File[] tBackupFiles = temp.listFiles(myFileNameFilter);
		for(File f : (tBackupFiles != null ? tBackupFiles : new File[0])){
			String fileName = f.getName();
			backFileNames.add(fileName.subSequence(0, fileName.lastIndexOf(".anb")).toString());
		}

		for (int i = 0; i < backFileNames.size(); i++) {
			LinearLayout tItemLay = (LinearLayout)mInflater.inflate(R.layout.setting_backup_usb_btn, null);

			TextView tText1 = (TextView)tItemLay.findViewById(R.id.item_text1);
			TextView tText2 = (TextView)tItemLay.findViewById(R.id.item_text2);

			String tFileName = backFileNames.get(i)+".anb";
			String tTime = "";
			String tStr1, tStr2;
			// Parsing expects the part after "aNote Backup " to be a date and a time separated by
			// a space, each split on '-' into three numbers; the month is lowered by one because
			// Calendar months start at 0, so 3 becomes 2. Any mismatch throws and leaves the time
			// text empty.
			try{
				tStr1 = backFileNames.get(i).split("aNote Backup ")[1];
				String[] tSpl1 = tStr1.split(" ");
				tStr1 = tSpl1[0];
				tStr2 = tSpl1[1];
				tSpl1 = tStr1.split("-");
				String[] tSpl2 = tStr2.split("-");
				Calendar tCal = Calendar.getInstance();
				tCal.set(Calendar.YEAR, Integer.parseInt(tSpl1[0]));
				tCal.set(Calendar.MONTH, Integer.parseInt(tSpl1[1]) - 1);
				tCal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(tSpl1[2]));
				tCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tSpl2[0]));
				tCal.set(Calendar.MINUTE, Integer.parseInt(tSpl2[1]));
				tCal.set(Calendar.SECOND, Integer.parseInt(tSpl2[2]));

				//시간 처리
				String clockType = Settings.System.getString(getActivity().getContentResolver(), Settings.System.TIME_12_24);
				boolean is24Hour = false;
				if(clockType != null){
					is24Hour = clockType.equals("24");
				}

				String DateString = null;
				DateString = DateUtils.formatDateTime(getActivity(), tCal.getTime().getTime(),
						DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
				tTime = util.replaceAmPm(DateString+" "+(DateFormat.format((is24Hour ? "k" : "h") + ":mm:ss " +(is24Hour ? "" : "aa"), tCal.getTime())));

			}catch(Exception e){
			}
			// Every restore row shares one id; the file name with its extension in the tag tells
			// rows apart, and the delete button carries the same name.
			tItemLay.setId(BACKUP_USB_BTN_RESTORE_STARTID);
			tItemLay.setTag(tFileName);
			tItemLay.setOnClickListener(mBackupUsbOCL);
			tItemLay.findViewById(R.id.btn_backup_delete).setTag(tFileName);
			tItemLay.findViewById(R.id.btn_backup_delete).setOnClickListener(mBackupUsbOCL);

			tText1.setText(tTime+"");
			tText2.setText(tFileName+"");

			mUsbBackRestore.addView(tItemLay);
			LinearLayout.LayoutParams vg = (LinearLayout.LayoutParams)tItemLay.getLayoutParams();
			// Same pixel heights and dividers as the tag list.
			vg.height = backFileNames.size() == 1 ? 75 : 74;
			tItemLay.setLayoutParams(vg);
			if((backFileNames.size() == 1) || (i == backFileNames.size()-1)){
			}else{
				if(getActivity() != null){
					View tLine = new View(getActivity());
					tLine.setBackgroundColor(0xFFbcbcbc);
					mUsbBackRestore.addView(tLine, new LinearLayout.LayoutParams(-1, 1));
				}
			}
		}

		if(backFileNames.size() <= 0){
			LinearLayout tItemLay = (LinearLayout)mInflater.inflate(R.layout.setting_backup_usb_btn_nofile, null);
			mUsbBackRestore.addView(tItemLay);
			LinearLayout.LayoutParams vg = (LinearLayout.LayoutParams)tItemLay.getLayoutParams();
			vg.height = 65;
			tItemLay.setLayoutParams(vg);
		}
	}
	/**
	 * Shows or hides the single non-cancelable progress dialog; showing first dismisses any
	 * existing one, so repeated starts never stack, and a resource id of 0 or below gives empty
	 * text. Failures are only logged.
	 */
	protected void setLoadingView(boolean isVisible, int titleRes, int subRes){
		try{
			if(isVisible){
				if(loading != null){
					if(loading.isShowing()){
						loading.dismiss();
					}
					loading = null;
				}

				String msg;
				if (titleRes > 0) {
					msg = getActivity().getString(titleRes);
				}
				else {
					msg = "";
				}

				String sub;
				if (subRes > 0) {
					sub = getActivity().getString(subRes);
				}
				else {
					sub = "";
				}

				View tView = View.inflate(getActivity(), R.layout.d_backup, null);
				((TextView)tView.findViewById(R.id.txt1)).setText(msg);
				((TextView)tView.findViewById(R.id.txt2)).setText(sub);
				loading = new AlertDialog.Builder(getActivity())
				.setCancelable(false)
				.setView(tView)
				.show();

			}else{
				if(loading != null){
					if(loading.isShowing()){
						loading.dismiss();
					}
					loading = null;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	/**
	 *
	 * WiFi Backup 버튼
	 *
	 */
	private final int BACKUP_WIFI_BTN_BACKUP = 60000001;
	/**
	 * Ids given to the Wi-Fi backup and restore buttons in inflaterBackupWiFi.
	 */
	private final int BACKUP_WIFI_BTN_RESTORE = 60000002;

	/**
	 * Backup switches to the type 2 layout and runs startWiFiBackup on a worker thread with the
	 * file-name, finish and progress handlers; when it returns, mIsPrg is cleared and the dialog
	 * closed. Restore switches to type 3 and starts on the calling thread, handing it mRetHan, and
	 * does not touch mIsPrg.
	 */
	View.OnClickListener mBackupWiFiOCL = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(mIsPrg){return;}

			switch (v.getId()) {
			case BACKUP_WIFI_BTN_BACKUP: //WiFi Backup

				mIsPrg = true;
				mProStartStopHan.obtainMessage(1, R.string._27_14, R.string._118_01).sendToTarget();
				setWiFiType2Layout(false);

				new Thread(){
					@Override
					public void run() {

						if(G.Backup != null){
							G.Backup.startWiFiBackup(fileNameUpdateHan, filebackupFileHan, getActivity(), mProStartStopHan);
						}

						mIsPrg = false;
						mProStartStopHan.sendEmptyMessage(0);
					}
				}.start();


				break;
			case BACKUP_WIFI_BTN_RESTORE: //WiFi Restore
				setWiFiType3Layout(false);

				if(G.Backup != null){
					G.Backup.startWiFiRestory(mRetHan, getActivity(), mProStartStopHan);
				}
				break;
			}

		}
	};

	/**
	 * Shows a String from msg.obj in the type 2 panel; needs inflaterBackupWiFi to have set
	 * mBackupWiFiLay2.
	 */
	Handler fileNameUpdateHan = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			if(msg.obj != null && msg.obj instanceof String){
				String fileName = (String)msg.obj;
				TextView tv1 = (TextView)mBackupWiFiLay2.findViewById(R.id.item_type2_text2);
				tv1.setText(""+fileName);
			}
		}
	};

	/**
	 * Returns to the start layout and shows the same toast text that mToastHan uses.
	 */
	Handler filebackupFileHan = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			setWiFiType1Layout();
			Toast.makeText(mContext, R.string._116_01, Toast.LENGTH_SHORT).show();
		}
	};

	/*****************************************************
	 * Type1 : 초기 레이아웃
	 * Type2 : WiFi 백업버튼 클릭 시 초기화면 및 메세지창
	 * Type3 : WiFi 복원버튼 클릭 시 초기화면 및 메세지창
	 * Type4 : WiFi 복원 완료 화면
	 *****************************************************/

	private TextView mBackupWiFiTitle;
	/**
	 * Views of the Wi-Fi section set by inflaterBackupWiFi; the layout methods switch which panel
	 * is visible.
	 */
	private TextView mBackupWiFiText;
	private LinearLayout mBackupWiFiLay1;
	private LinearLayout mBackupWiFiLay2;
	private LinearLayout mBackupWiFiLay3;
	private LinearLayout mBackupWiFiIcon;

	/**
	 * Start layout: first panel and icon shown, title hidden.
	 */
	private void setWiFiType1Layout(){
		mBackupWiFiTitle.setVisibility(View.GONE);
		mBackupWiFiLay1.setVisibility(View.VISIBLE);
		mBackupWiFiLay2.setVisibility(View.GONE);
		mBackupWiFiLay3.setVisibility(View.GONE);
		mBackupWiFiIcon.setVisibility(View.VISIBLE);

		mBackupWiFiText.setText(R.string._34_04);
	}

	private void setWiFiType2Layout(boolean isBool){
		mBackupWiFiTitle.setVisibility(View.VISIBLE);
		mBackupWiFiLay1.setVisibility(View.GONE);
		mBackupWiFiLay2.setVisibility(View.VISIBLE);
		mBackupWiFiLay3.setVisibility(View.GONE);
		mBackupWiFiIcon.setVisibility(View.VISIBLE);

		mBackupWiFiTitle.setText(R.string._27_11);
		mBackupWiFiText.setText(R.string._34_13);

		String sIp = util.getIpaddress(getActivity());
		TextView tv1 = (TextView)mBackupWiFiLay2.findViewById(R.id.item_type2_text1);
		tv1.setText("http://"+sIp+":10000");

	}

	private void setWiFiType3Layout(boolean isBool){
		mBackupWiFiTitle.setVisibility(View.VISIBLE);
		mBackupWiFiLay1.setVisibility(View.GONE);
		mBackupWiFiLay2.setVisibility(View.GONE);
		mBackupWiFiLay3.setVisibility(View.VISIBLE);
		mBackupWiFiIcon.setVisibility(View.VISIBLE);

		mBackupWiFiTitle.setText(R.string._27_01);
		mBackupWiFiText.setText(R.string._34_14);

		String sIp = util.getIpaddress(getActivity());
		TextView tv1 = (TextView)mBackupWiFiLay3.findViewById(R.id.item_type3_text1);
		tv1.setText("http://"+sIp+":10000");
	}

	/**
	 * Stops the Wi-Fi backup first, then shows the finished layout with the icon and all three
	 * panels hidden.
	 */
	private void setWiFiType4Layout(){
		if(G.Backup != null){
			G.Backup.stopWifiBackup(getActivity());
		}

		mBackupWiFiTitle.setVisibility(View.VISIBLE);
		mBackupWiFiLay1.setVisibility(View.GONE);
		mBackupWiFiLay2.setVisibility(View.GONE);
		mBackupWiFiLay3.setVisibility(View.GONE);
		mBackupWiFiIcon.setVisibility(View.GONE);

		mBackupWiFiTitle.setText(R.string._27_01);
		mBackupWiFiText.setText(R.string._34_12);
	}

	/**
	 * Lets the restore worker thread switch to the finished layout through this handler's thread.
	 */
	Handler mWiFiType4Set = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			setWiFiType4Layout();
		}
	};
	/**
	 * Acts only while a_SettingMain.isActivityOn; asks for confirmation anchored on rootView, then
	 * loads "Restory.anb" in mode 0 on a worker thread. A non-zero result or an exception hides
	 * the dialog and shows the finished layout; a zero result only hides the dialog.
	 */
	Handler mRetHan = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			if(a_SettingMain.isActivityOn){
				mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_OK_CANCEL, rootView, new d_OkCancelData(getString(R.string._34_25), getString(R.string._34_26), new Handler(){
					@Override
					public void handleMessage(Message msg) {

						mIsPrg = true;
						mProStartStopHan.obtainMessage(1, R.string._119_02, R.string._118_02).sendToTarget();

						new Thread(){
							@Override
							public void run() {

								int ret = 0;
								try{
									if(G.Backup != null){
										ret = G.Backup.loadBackupFile(0, "Restory.anb", mContext);
									}
									mProStartStopHan.sendEmptyMessage(0);
									mIsPrg = false;
									if(ret != 0){
										mWiFiType4Set.sendEmptyMessage(0);
									}
								}catch(Exception e){
									mProStartStopHan.sendEmptyMessage(0);
									mIsPrg = false;
									mWiFiType4Set.sendEmptyMessage(0);
								}

							}
						}.start();
					}
				}));
			}
		}
	};

	/**
	 * Binds the section views first, since setWiFiType1Layout and the handlers use them, then
	 * renumbers the two buttons to the Wi-Fi ids.
	 */
	private View inflaterBackupWiFi(View v) {
		View view = mInflater.inflate(R.layout.setting_backup_wifi, null);

		mBackupWiFiTitle = (TextView)view.findViewById(R.id.item_text1);
		mBackupWiFiText = (TextView)view.findViewById(R.id.item_text2);
		mBackupWiFiLay1 = (LinearLayout)view.findViewById(R.id.item_lay_type1);
		mBackupWiFiLay2 = (LinearLayout)view.findViewById(R.id.item_lay_type2);
		mBackupWiFiLay3 = (LinearLayout)view.findViewById(R.id.item_lay_type3);
		mBackupWiFiIcon = (LinearLayout)view.findViewById(R.id.wifi_iconlay);

		setWiFiType1Layout();

		View tBtn1 = view.findViewById(R.id.btn_wifi_backup);
		tBtn1.setId(BACKUP_WIFI_BTN_BACKUP);
		tBtn1.setOnClickListener(mBackupWiFiOCL);
		View tBtn2 = view.findViewById(R.id.btn_wifi_restore);
		tBtn2.setId(BACKUP_WIFI_BTN_RESTORE);
		tBtn2.setOnClickListener(mBackupWiFiOCL);

		return view;
	}

	/**
	 *
	 * 블루투스 설정 버튼
	 *
	 */
	private View inflaterBluetooth(View v) {
		// Only the connect button is wired; it calls setPassF(false) on the host and opens
		// p_Main_Bluetooth.
		View view = mInflater.inflate(R.layout.setting_bluetooth, null);

		view.findViewById(R.id.btn_connect).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, p_Main_Bluetooth.class);
				((a_SettingMain)mContext).setPassF(false);
				startActivity(intent);
			}
		});

		return view;
	}
}
