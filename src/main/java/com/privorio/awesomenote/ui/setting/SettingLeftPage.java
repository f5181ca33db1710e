/*
 * Drives the left-hand menu of the settings screen. When its activity is created, it rebuilds a
 * fixed list of ten rows, each carrying a numeric menu code. A click either asks a_SettingMain for
 * a passcode check or shows the matching SettingRightPage in the details container when the layout
 * is dual-pane. Rows 20008 and 20009 also launch sync activities, whose results come back through
 * onActivityResult. Nearly all state lives in static fields, so the static methods
 * showDetailsDelay and showDetailsPreDelay, and the static handler, can act on the current
 * instance; init clears that state whenever a new instance starts.
 */
package com.privorio.awesomenote.ui.setting;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.comm.mgr_App;
import com.privorio.awesomenote.comm.mgr_Config;
import com.privorio.awesomenote.db.mgr_Database2;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.services.oauth2.model.Userinfo;
import com.google.drive.oauth.android.GoogleDriveOAuthActivity;

import java.util.ArrayList;

/**
 * Code in this class expects its host activity to be an a_SettingMain, since showDetails casts
 * both getActivity() and mContext to that type.
 */
public class SettingLeftPage extends ListFragment {

	/**
	 * True only when the activity's layout holds a visible R.id.details view. It is set in
	 * onActivityCreated, and every show method reads it to decide whether to swap the right-hand
	 * fragment.
	 */
	static boolean mDualPane;  
    /**
     * Position that was current before the last showDetails(int) call. For example, moving from
     * row 3 to row 2 leaves this at 3, and showDetailsPreDelay then goes back to 3.
     */
    public static int mPrePosition = 0;
    /**
     * Index into mListIndex of the selected row. It is saved under "curChoice", and the adapter
     * uses it to choose which row shows the arrow.
     */
    static int mCurCheckPosition = 0; 
    /**
     * Menu code of the row most recently passed to showDetails(int).
     */
    public static int mMenuIdx;
    /**
     * Last values received by the handler for messages 10000 and 10001; init resets them to 0.
     */
    static int mSelectFolderIcon = 0;
	static int mSelectFolderColor = 0;
	private Context mContext;

    /**
     * Most recent instance, set in onActivityCreated, so that static methods can reach its list
     * view and fragment manager; it is null until then.
     */
    private static SettingLeftPage thisList = null;
    private static LeftListAdapter mLeftListAdapter = null;
    private static SettingRightPage mDetails = null;
    public static boolean mIsSyncEView = false;
    public static boolean mIsSyncGView = false;
    private int nowOrientation = 0;

    /**
     * Rows in display order, so a ListView position indexes straight into this list.
     */
    static ArrayList<LeftListItem> mListIndex = new ArrayList<LeftListItem>();
    private static LayoutInflater mInflater = null;

    /**
     * Handed to each detail fragment through setHandle. msg.obj must be non-null and its toString
     * must parse as an int, or Integer.valueOf throws NumberFormatException; mLeftListAdapter must
     * already exist.
     */
    static Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {    		
    		// Only what values 10000 and 10001 are acted on; any other code falls through and is
    		// ignored.
    		switch(msg.what) {
    		case 10000: // folder icon selected
    			mSelectFolderIcon = Integer.valueOf(msg.obj.toString());
    			mLeftListAdapter.notifyDataSetChanged();    		
    			break;
    		case 10001: // folder color selected
    			mSelectFolderColor = Integer.valueOf(msg.obj.toString());
    			mLeftListAdapter.notifyDataSetChanged();    		
    			break;
    		}
    		return;
    	}
    };
    
    /**
     * Static fields outlive the fragment, so this clears whatever a previous instance left behind.
     * Replacing mListIndex here matters: without it, every re-creation would append ten more rows
     * to the old list.
     */
    private void init() {
    	thisList = null;
    	mLeftListAdapter = null;
    	mDetails = null;
    	mInflater = null;
        mListIndex = new ArrayList<LeftListItem>();
        mPrePosition = 0;
        mCurCheckPosition = 0; 
        mSelectFolderIcon = 0;
    	mSelectFolderColor = 0;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	
    	// Acts only on a real orientation change, and only while row 0 is selected. Because
    	// nowOrientation starts at 0, the first change that reports a defined orientation always
    	// counts as different.
    	if( nowOrientation != newConfig.orientation) {
    		switch(mCurCheckPosition) {
    		case 0:
    			showDetails();
    			break;
    		}
    	}
    	
    	nowOrientation = newConfig.orientation;
    }
    
	/**
	 * Request 1001 is the GoogleDriveOAuthActivity launched in the 1002 branch; 20008 and 20009
	 * are the sync activities started by showDetails(int).
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		case 1001:
			if (  resultCode == Activity.RESULT_OK 
					&& data != null 
					&& data.getExtras() != null  ) {
				// Reads the extras "authAccount" and "googleRefreshToken"; the rest of the branch
				// runs only if an account name came back.
				String accountName = data.getStringExtra("authAccount");
				String refreshToken = data.getStringExtra("googleRefreshToken");
				if (accountName != null) {
					// userEmail stays empty when the lookup throws, and a toast is shown instead.
					// An empty or null email then skips the database and app-state updates below.
					String userEmail = "";
					try {
						GoogleCredential credential = new GoogleCredential();
						credential.setAccessToken( accountName  );
						Userinfo tUserInfo = GoogleDriveOAuthActivity.getUserInfo(credential);
						userEmail = tUserInfo.getEmail();
					} catch (Exception e ){
						Toast.makeText(mContext, "Google Drive sign-in failed.", Toast.LENGTH_SHORT).show();
					}
					    
				    if (userEmail != null && !userEmail.equals("")) {
				    	// Opens the database, adds the sync user for the email with the value 100,
				    	// then closes it again before the result is used.
				    	mgr_Database2 tDb = new mgr_Database2(mContext);
				    	tDb.openDB();
				    	long useridx = tDb.addSyncUser(userEmail, 100);
				    	tDb.closeDB();
				    	
				    	// A return of -1 is treated as failure, and nothing is stored. Otherwise
				    	// the index, narrowed to int, is stored on the G application object,
				    	// together with the account name and refresh token.
				    	if (  useridx != -1L) {
				    		((G)mContext.getApplicationContext()).setGoogleUserIdx( (int) useridx);
				    		((G)mContext.getApplicationContext()).setAccountName( accountName);
				    		((G)mContext.getApplicationContext()).setRefreshToken( refreshToken);
				    		
				    		// The sync screen's static handler gets message 0 only if it is
				    		// currently set.
				    		if (  v_Sync_GoogleDrive.mHandler != null) {
				    			v_Sync_GoogleDrive.mHandler.sendEmptyMessage(0);
				    		}		    		
				    	}
				    }
				}
			}
			
			break;
			
		case 1002:
			// On success, G.mExceptionHan is sent message 0 once and then cleared, so a later
			// result cannot fire it again. On any other result, the account name and token are
			// wiped and OAuth restarts under request 1001, whose answer lands in the case above.
			if( resultCode == Activity.RESULT_OK ) {				
				if( G.mExceptionHan != null) {
					G.mExceptionHan.sendEmptyMessage(0);
				}				
				G.mExceptionHan = null;
			}
			else { // Reset..
				((G)mContext.getApplicationContext()).setAccountName( null);
	    		((G)mContext.getApplicationContext()).setRefreshToken( null);
	    		
		    	final Intent ii = new Intent(mContext, GoogleDriveOAuthActivity.class);
		    	startActivityForResult(ii, 1001);
			}
			
			break;
			
		case 20008:
			// Only result 9999 sets the flag and redraws the pane. showDetails(int) cleared the
			// flag before launching, so any other result leaves it false.
			if (  resultCode == 9999 ) {
				mIsSyncEView = true;
				showDetailsDelay();								
			}
			break;
			
		case 20009:
			if (  resultCode == 9999 ) {
				mIsSyncGView = true;
				showDetailsDelay();								
			}
			break;
			
		}
	}
          
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);        
    	// mContext must be set before the getString calls below. init runs before thisList is
    	// assigned so that the reset does not wipe the new instance.
    	mContext = getActivity();   	    	
    	init();        
        thisList = this;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // The first row's title joins two strings with " & ".
        String tStr1 = "";
		tStr1 += mContext.getString(R.string._08_05) + " & " ;
		tStr1 += mContext.getString(R.string._08_08);
		
        // All ten rows are type 1, so all are clickable. Display positions 0 to 9 hold codes
        // 20001, 20002, 20003, 20004, 20010, 20008, 20009, 20007, 20005, 20006, so position 2 is
        // code 20003.
        mListIndex.add(new LeftListItem(1,tStr1,20001));
        mListIndex.add(new LeftListItem(1,mContext.getString(R.string._103_07),20002));
        mListIndex.add(new LeftListItem(1,mContext.getString(R.string._07_03),20003));
        mListIndex.add(new LeftListItem(1,mContext.getString(R.string._07_05),20004));        
        mListIndex.add(new LeftListItem(1,mContext.getString(R.string._155_01),20010));        
        
        mListIndex.add(new LeftListItem(1,mContext.getString(R.string._07_10_e),20008));
        mListIndex.add(new LeftListItem(1,mContext.getString(R.string._07_10),20009));
        
        mListIndex.add(new LeftListItem(1,mContext.getString(R.string._35_02),20007));
        mListIndex.add(new LeftListItem(1,mContext.getString(R.string._107_33),20005));
        mListIndex.add(new LeftListItem(1,mContext.getString(R.string._39_45),20006));
        
        // The built-in layout passed here goes unused for matched codes, because getView inflates
        // its own layouts for every code in the list.
        mLeftListAdapter = new LeftListAdapter(getActivity(), android.R.layout.simple_list_item_activated_1, mListIndex);
        setListAdapter(mLeftListAdapter);
        this.getListView().setDividerHeight(0);
    	this.getListView().setCacheColorHint(0);
    	this.getListView().setItemsCanFocus(true);
    	    	
        // Dual-pane mode is detected from the host layout, not from screen size or orientation.
        View detailsFrame = getActivity().findViewById(R.id.details);
        mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;
        // Restores the saved row; with no saved state, position 0 from init is kept.
        if (savedInstanceState != null) {
            mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
        }
        // In single-pane mode, nothing is shown until the user taps a row.
        if (mDualPane) {
        	getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        	showDetails(mCurCheckPosition);
        } 
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Hands the current handler and inflater to a detail fragment that already exists, since
		// onActivityCreated may have replaced the inflater.
		if (mDetails != null) {
			mDetails.setHandle(handler);
			mDetails.setInflater(mInflater);
		}
	}
		
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curChoice", mCurCheckPosition);
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int pos, long id) {    	
    	// Only type-1 rows react. notifyDataSetChanged redraws every row so the arrow follows the
    	// new mCurCheckPosition.
    	if( mListIndex.get(pos).mType == 1 ) {    		
        	showDetails(pos);       
        	mLeftListAdapter.notifyDataSetChanged();
    	}
    }
        
    /**
     * Makes sure G.Config and G.App exist, and also rebuilds G.Config when it has no drawing tool.
     * It stops any Wi-Fi backup, then either asks for the passcode or shows the row. Exceptions
     * are printed, but the position fields stay updated.
     */
    public void showDetails(int index) {
    	
    	// mPrePosition must be taken before mCurCheckPosition is overwritten, or
    	// showDetailsPreDelay could not go back.
    	mPrePosition = mCurCheckPosition;
    	mCurCheckPosition = index;
    	
    	try {
    		if( G.Config == null )
    			G.Config = new mgr_Config(mContext);
    		if( G.Config.getDrawingTool() == null ) {
    			G.Config = new mgr_Config(mContext);
        	}
	        if( G.App == null )
	            G.App = new mgr_App(mContext);
	        
    		if( G.Backup != null )
    			G.Backup.stopWifiBackup(getActivity());
    		
    		mMenuIdx = mListIndex.get(index).mMenuindex;
    		
    		// Position 2 asks for the passcode whenever a password is set. Codes 20008, 20009,
    		// 20007, 20005 and 20006 ask only when useNoteSendPassword is also on. On any of these
    		// paths, no fragment swap and no sync launch happens here.
    		if (  mCurCheckPosition == 2
    		   && G.Config.getmData().isPassword ) { // Passcode
    			((a_SettingMain)getActivity()).showPass(a_SettingMain.PASS_STATUS_PASSCHECK, -1);
    		}
    		else if(mMenuIdx == 20008
    		   && G.Config.getmData().isPassword
    		   && G.Config.getmData().useNoteSendPassword ) {
    			((a_SettingMain)getActivity()).showPass(a_SettingMain.PASS_STATUS_PASSCHECK, -1);
    		}
    		else if(mMenuIdx == 20009
    		   && G.Config.getmData().isPassword
    		   && G.Config.getmData().useNoteSendPassword ) {
    			((a_SettingMain)getActivity()).showPass(a_SettingMain.PASS_STATUS_PASSCHECK, -1);
    		}
    		else if(mMenuIdx == 20007
    		   && G.Config.getmData().isPassword
    		   && G.Config.getmData().useNoteSendPassword ) {
    			((a_SettingMain)getActivity()).showPass(a_SettingMain.PASS_STATUS_PASSCHECK, -1);    			
    		}
    		else if(mMenuIdx == 20005
    		   && G.Config.getmData().isPassword 
    		   && G.Config.getmData().useNoteSendPassword ) {
    			((a_SettingMain)getActivity()).showPass(a_SettingMain.PASS_STATUS_PASSCHECK, -1);
    		}
    		else if( mMenuIdx == 20006
    		      && G.Config.getmData().isPassword 
    		      && G.Config.getmData().useNoteSendPassword ) {
    			((a_SettingMain)getActivity()).showPass(a_SettingMain.PASS_STATUS_PASSCHECK, -1);
    		}    		
    		else {
    			// An existing detail fragment is reused only if its shown index equals this
    			// position. Otherwise a new one is built from the row's menu code, given the
    			// handler and inflater, and swapped in with a fade.
    			if (mDualPane) {
    				getListView().setItemChecked(index, true);
    				mDetails = (SettingRightPage)getFragmentManager().findFragmentById(R.id.details);
    	            if (mDetails == null || mDetails.getShownIndex() != index) {            	
    	                mDetails = SettingRightPage.newInstance(mListIndex.get(index).mMenuindex);
    	                mDetails.setHandle(handler);
    	                mDetails.setInflater(mInflater);
    	                
    	                FragmentTransaction ft = getFragmentManager().beginTransaction();
    	                ft.replace(R.id.details, mDetails);
    	                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    	                ft.commit();
    	            } 
    			}
    			
    			// Runs in both single-pane and dual-pane mode. It resets the matching sync flag,
    			// calls setPassF(false) on the activity, and starts the sync activity with its
    			// menu code as the request code.
    			if (  mListIndex.get(index).mMenuindex == 20008 ) {
    				mIsSyncEView = false;
    				final Intent ii = new Intent();			
    				ii.setClass(mContext, s_Sync_Evernote.class);
    				((a_SettingMain)mContext).setPassF(false);
    				startActivityForResult(ii, 20008);
    			}
    			else if (  mListIndex.get(index).mMenuindex == 20009 ) {
    				mIsSyncGView = false;
    				final Intent ii = new Intent();			
    				ii.setClass(mContext, s_Sync_GoogleDrive.class);
    				((a_SettingMain)mContext).setPassF(false);
    				startActivityForResult(ii, 20009);
    			}
    		}
    					
    	} catch(Exception e) {
    	    e.printStackTrace();
    	}
    }
    
    /**
     * Re-shows the current position without touching mPrePosition, mMenuIdx or the G setup, and
     * checks the passcode only for position 2. Exceptions are swallowed silently.
     * onConfigurationChanged calls it.
     */
    void showDetails() {    	
    	int index = mCurCheckPosition;
    	try {
    		if( G.Backup != null )
    			G.Backup.stopWifiBackup(getActivity());
    		
    		if (  mCurCheckPosition == 2
    		   && G.Config.getmData().isPassword ) { // Passcode
    			((a_SettingMain)getActivity()).showPass(a_SettingMain.PASS_STATUS_PASSCHECK, -1);
    		}
    		else {
    			if (mDualPane) {
    				getListView().setItemChecked(index, true);
    				mDetails = (SettingRightPage)getFragmentManager().findFragmentById(R.id.details);
    	            if (mDetails == null || mDetails.getShownIndex() != index) {            	
    	                mDetails = SettingRightPage.newInstance(mListIndex.get(index).mMenuindex);
    	                mDetails.setHandle(handler);
    	                mDetails.setInflater(mInflater);
    	                
    	                FragmentTransaction ft = getFragmentManager().beginTransaction();
    	                ft.replace(R.id.details, mDetails);
    	                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    	                ft.commit();
    	            } 
    			}
    		}
    					
    	} catch(Exception e) {
    	}
    }
    
    /**
     * Needs thisList, so it only works after onActivityCreated; in single-pane mode it does
     * nothing. onActivityResult calls it after a sync activity returns 9999.
     */
    public static void showDetailsDelay() {
    	if (  mDualPane ) {    		
    		thisList.getListView().setItemChecked(mCurCheckPosition, true);
    		mDetails = (SettingRightPage)thisList.getFragmentManager().findFragmentById(R.id.details);
            if (mDetails == null || mDetails.getShownIndex() != mCurCheckPosition) {            	
                mDetails = SettingRightPage.newInstance(mListIndex.get(mCurCheckPosition).mMenuindex);
                mDetails.setHandle(handler);
                mDetails.setInflater(mInflater);
                
                FragmentTransaction ft = thisList.getFragmentManager().beginTransaction();
                ft.replace(R.id.details, mDetails);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();
            } 
    	}
    }
    
    /**
     * Keeps one step of history only: a second call finds mPrePosition unchanged, so it stays on
     * the same row. The arrows are refreshed even in single-pane mode.
     */
    public static void showDetailsPreDelay() {
    	mCurCheckPosition = mPrePosition;
    	mLeftListAdapter.notifyDataSetChanged();
    	if (  mDualPane ) {    		
    		thisList.getListView().setItemChecked(mCurCheckPosition, true);
    		mDetails = (SettingRightPage)thisList.getFragmentManager().findFragmentById(R.id.details);
            if (mDetails == null || mDetails.getShownIndex() != mCurCheckPosition) {            	
                mDetails = SettingRightPage.newInstance(mListIndex.get(mCurCheckPosition).mMenuindex);
                mDetails.setHandle(handler);
                mDetails.setInflater(mInflater);
                
                FragmentTransaction ft = thisList.getFragmentManager().beginTransaction();
                ft.replace(R.id.details, mDetails);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();
            } 
    	}
    }
      

	/**
	 * Inflates a fresh view for each matched row and never reuses convertView. A code with no
	 * branch returns convertView as given, which may be null.
	 */
	private class LeftListAdapter extends ArrayAdapter<Object> {

		private ArrayList<LeftListItem> mItem;
		Context mContext;
		
		/**
		 * The raw list is the same mListIndex that onActivityCreated filled, so indexes here match
		 * ListView positions.
		 */
		public LeftListAdapter(Context context, int resourceID, ArrayList item) {
			super(context, resourceID, item);
			mItem = item;
			mContext = context;			
		}
				
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			View v = convertView;
						
			// Codes 20002, 20005 and 20008 use the title layout, which adds a section header;
			// every other matched code uses the plain item layout.
			if( mItem.get(position).mMenuindex == 20001 ) {			
				v = mInflater.inflate(R.layout.setting_left_item, null);
				
				ImageView image = (ImageView)v.findViewById(R.id.item_image);
				image.setImageResource(R.drawable.settings_icon_info);
				
				TextView text = (TextView)v.findViewById(R.id.item_text);
				text.setText(mItem.get(position).mTitle);
				
				ImageView arrayImage = (ImageView) v.findViewById(R.id.setting_center_array);
				drawArrow(arrayImage, mCurCheckPosition, position);
			}
			else if( mItem.get(position).mMenuindex == 20002 ) {
				v = mInflater.inflate(R.layout.setting_left_title, null);
				
				ImageView image = (ImageView)v.findViewById(R.id.item_image);
				image.setImageResource(R.drawable.settings_icon_gen);
				
				TextView text = (TextView)v.findViewById(R.id.item_text);
				text.setText(mItem.get(position).mTitle);
				
				ImageView arrayImage = (ImageView) v.findViewById(R.id.setting_center_array);
				drawArrow(arrayImage, mCurCheckPosition, position);
				
				LinearLayout title_layout = (LinearLayout)v.findViewById(R.id.layout_title);
				// Returning true consumes touches on the header strip, so they do not reach the
				// row underneath.
				title_layout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {				
						return true;
					}});
							
				TextView text2 = (TextView)v.findViewById(R.id.item_title);				
				// The header text comes from a fixed string resource, separate from the row's own
				// title.
				text2.setText(mContext.getString(R.string._07_01));
			}
			else if( mItem.get(position).mMenuindex == 20003 ) {
				v = mInflater.inflate(R.layout.setting_left_item, null);
				
				ImageView image = (ImageView)v.findViewById(R.id.item_image);
				image.setImageResource(R.drawable.settings_icon_passcode);
				
				TextView text = (TextView)v.findViewById(R.id.item_text);
				text.setText(mItem.get(position).mTitle);
				
				ImageView arrayImage = (ImageView) v.findViewById(R.id.setting_center_array);
				drawArrow(arrayImage, mCurCheckPosition, position);	
			}
			else if( mItem.get(position).mMenuindex == 20004 ) {
				v = mInflater.inflate(R.layout.setting_left_item, null);
				
				ImageView image = (ImageView)v.findViewById(R.id.item_image);
				image.setImageResource(R.drawable.settings_icon_todo);
				
				TextView text = (TextView)v.findViewById(R.id.item_text);
				text.setText(mItem.get(position).mTitle);
				
				ImageView arrayImage = (ImageView) v.findViewById(R.id.setting_center_array);
				drawArrow(arrayImage, mCurCheckPosition, position);
			}
			else if( mItem.get(position).mMenuindex == 20010 ) {				
				v = mInflater.inflate(R.layout.setting_left_item, null);
				
				ImageView image = (ImageView)v.findViewById(R.id.item_image);
				image.setImageResource(R.drawable.settings_icon_tagmanage);
				
				TextView text = (TextView)v.findViewById(R.id.item_text);
				text.setText(mItem.get(position).mTitle);
				
				ImageView arrayImage = (ImageView) v.findViewById(R.id.setting_center_array);
				drawArrow(arrayImage, mCurCheckPosition, position);
			}
			else if( mItem.get(position).mMenuindex == 20007 ) {				
				v = mInflater.inflate(R.layout.setting_left_item, null);
				
				ImageView image = (ImageView)v.findViewById(R.id.item_image);
				image.setImageResource(R.drawable.settings_icon_bluetooth);
				
				TextView text = (TextView)v.findViewById(R.id.item_text);
				text.setText(mItem.get(position).mTitle);
				
				ImageView arrayImage = (ImageView) v.findViewById(R.id.setting_center_array);
				drawArrow(arrayImage, mCurCheckPosition, position);
			}
			else if( mItem.get(position).mMenuindex == 20005 ) {
				v = mInflater.inflate(R.layout.setting_left_title, null);
				ImageView image = (ImageView)v.findViewById(R.id.item_image);
				image.setImageResource(R.drawable.settings_icon_backup);
				
				TextView text = (TextView)v.findViewById(R.id.item_text);
				text.setText(mItem.get(position).mTitle);
				
				ImageView arrayImage = (ImageView) v.findViewById(R.id.setting_center_array);
				drawArrow(arrayImage, mCurCheckPosition, position);
				
				LinearLayout title_layout = (LinearLayout)v.findViewById(R.id.layout_title);
				title_layout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {				
						return true;
					}});
							
				TextView text2 = (TextView)v.findViewById(R.id.item_title);				
				text2.setText(mContext.getString(R.string._12_12));
			}
			else if( mItem.get(position).mMenuindex == 20006 ) {
				v = mInflater.inflate(R.layout.setting_left_item, null);
				ImageView image = (ImageView)v.findViewById(R.id.item_image);
				image.setImageResource(R.drawable.settings_icon_backup_wifi);
				
				TextView text = (TextView)v.findViewById(R.id.item_text);
				text.setText(mItem.get(position).mTitle);
				
				ImageView arrayImage = (ImageView) v.findViewById(R.id.setting_center_array);
				drawArrow(arrayImage, mCurCheckPosition, position);
			}
			else if( mItem.get(position).mMenuindex == 20008 ) {
				v = mInflater.inflate(R.layout.setting_left_title, null);
				ImageView image = (ImageView)v.findViewById(R.id.item_image);
				image.setImageResource(R.drawable.settings_icon_evernote);
				
				TextView text = (TextView)v.findViewById(R.id.item_text);
				text.setText(mItem.get(position).mTitle);
				
				ImageView arrayImage = (ImageView) v.findViewById(R.id.setting_center_array);
				drawArrow(arrayImage, mCurCheckPosition, position);
				
				LinearLayout title_layout = (LinearLayout)v.findViewById(R.id.layout_title);
				title_layout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {				
						return true;
					}});
							
				TextView text2 = (TextView)v.findViewById(R.id.item_title);				
				text2.setText(mContext.getString(R.string._12_01));
			}
			else if( mItem.get(position).mMenuindex == 20009 ) {
				v = mInflater.inflate(R.layout.setting_left_item, null);
				ImageView image = (ImageView)v.findViewById(R.id.item_image);
				image.setImageResource(R.drawable.settings_icon_google);
				
				TextView text = (TextView)v.findViewById(R.id.item_text);
				text.setText(mItem.get(position).mTitle);
				
				ImageView arrayImage = (ImageView) v.findViewById(R.id.setting_center_array);
				drawArrow(arrayImage, mCurCheckPosition, position);				
			}
			
			return v;
		}
		
		/**
		 * The arrow is visible only when the row being drawn (position2) equals the selected
		 * position (position1); INVISIBLE keeps the space, so rows line up.
		 */
		public void drawArrow(ImageView view, int position1, int position2) {
			if(position1 == position2)
				view.setVisibility(View.VISIBLE);
			else
				view.setVisibility(View.INVISIBLE);
		}		
	}
	
	/**
	 * Holds the type, title and menu code of one row; onListItemClick acts only on type 1. As a
	 * non-static inner class, it needs an enclosing fragment instance to be created.
	 */
	public class LeftListItem {
		public int mType;		
		public String mTitle;
		public int mMenuindex;
		
		LeftListItem (int aType, String aTitle, int aMenuindex) {		
			mType = aType;
			mTitle = aTitle;
			mMenuindex = aMenuindex;
		}
	}
	
}
