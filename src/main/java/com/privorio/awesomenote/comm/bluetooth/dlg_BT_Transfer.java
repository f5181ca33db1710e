/*
 * Dialog that first shows a searching panel, then a list of Bluetooth device names, and starts a
 * connection when the user picks one. updateDeviceList swaps the panels and fills the list. A
 * click on an item swaps back and calls connect on the hosting p_Main_Bluetooth's mCommBT. The
 * cancel button, the back key and a null device list all go through the one click listener given
 * to the constructor.
 */
package com.privorio.awesomenote.comm.bluetooth;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.ui.popup.p_Main_Bluetooth;

public class dlg_BT_Transfer extends Dialog {
	Context mContext;
    LayoutInflater mLayoutInflater;
	TextView mTextView;
	ListView mListView;
	Button mButton;
	TextView mStatusTextView;
	private String[] mDevice;
	/**
	 * Number of entries that start a connection when clicked; it is 0 for a null or empty list, so
	 * clicks then do nothing.
	 */
	int mDeviceLength = 0;
	
	View.OnClickListener mBtnHandler;
	
	public dlg_BT_Transfer(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mContext = context;
	}
	
	/**
	 * This constructor is needed wherever cancelling can happen, because onBackPressed, the cancel
	 * button and updateDeviceList(null) all call btnHandler.
	 */
	public dlg_BT_Transfer(Context context, View.OnClickListener btnHandler) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mContext = context;
		this.mBtnHandler = btnHandler;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 
		 android.view.WindowManager.LayoutParams lpWindow = new android.view.WindowManager.LayoutParams();
		    
		 lpWindow.flags = android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		 lpWindow.dimAmount = 0.2f; //배경을 반투명 검정색으로 설정한다.
		 getWindow().setAttributes(lpWindow);
		 
		 // The views are looked up only here, so setTitle and updateDeviceList need onCreate to
		 // have run first.
		 setContentView(R.layout.p_popupbase_bluetooth_dlg_bt_comm);
		 
		 mTextView = (TextView) findViewById(R.id.textView1);
		 mListView = (ListView) findViewById(R.id.listViw);
		 mButton = (Button) findViewById(R.id.btnCancel);
		 mStatusTextView = (TextView) findViewById(R.id.text_status);
		 ((LinearLayout) findViewById(R.id.list_layout)).setVisibility(View.GONE); 
		 ((LinearLayout) findViewById(R.id.serch_device_layout)).setVisibility(View.VISIBLE);
		 
		 mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 
		mListView.setDivider(null);
		mButton.setText(mContext.getText(R.string._31_06));
		
		findViewById(R.id.btnCancel).setOnClickListener(mBtnHandler);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With 3 devices, positions 0 to 2 connect. The cast requires the dialog's context
				// to be a p_Main_Bluetooth.
				if(position < mDeviceLength) {
					((LinearLayout) findViewById(R.id.list_layout)).setVisibility(View.GONE); 
					((LinearLayout) findViewById(R.id.serch_device_layout)).setVisibility(View.VISIBLE);
					((p_Main_Bluetooth)mContext).mCommBT.connect(position);
					mStatusTextView.setText(mContext.getString(R.string._152_03));
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Runs the cancel handler as if the cancel button had been tapped, before the dialog is
		// dismissed.
		mBtnHandler.onClick(mButton);
		super.onBackPressed();
	}
	
	public void updateDeviceList() {
		// Reapplies the last stored list. Before any list has been stored, this is the null case
		// and it cancels.
		updateDeviceList(mDevice);
	}
	
	public void updateDeviceList(String[] devices) {
		((LinearLayout) findViewById(R.id.list_layout)).setVisibility(View.VISIBLE); 
		((LinearLayout) findViewById(R.id.serch_device_layout)).setVisibility(View.GONE);
		
		if (devices == null) {
			mDeviceLength = 0;
			// A null list is treated the same as pressing cancel.
			mBtnHandler.onClick(mButton);
		} else {
			mDeviceLength = devices.length;
			// An empty array leaves mDeviceLength at 0, so no click connects, and the heading text
			// is set from a resource string.
			if (devices == null || devices.length <= 0) {
				mDevice = new String[3];
				mDevice[0] = "user`s GalaxyNote 8";
				for (int i=1; i<3; i++) {
					mDevice[i] = "";
				}
				mListView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.p_popupbase_bluetooth_dlg_lst_item, devices));
			    mTextView.setText(mContext.getString(R.string._152_04));
			} else {
				mDevice = devices;
				mListView.setVisibility(View.VISIBLE);
				mListView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.p_popupbase_bluetooth_dlg_lst_item, devices));
			}
		}
	}
	
	public void setTitle(String text) {
		mTextView.setText(text);
	}
}
