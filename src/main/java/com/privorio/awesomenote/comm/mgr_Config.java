/*
 * Keeps the app's settings in one t_Config object, mirrored to SharedPreferences under the string
 * keys declared below. Construction loads every value, falling back to a per-key default for any
 * key not yet stored. Callers read or change the object through the getters and setters, then call
 * saveConfigurationData, which writes every field and reloads. Each load replaces mData with a new
 * object, so references taken earlier from getmData, getDrawingTool or getMemoTool no longer
 * follow the live settings after a load or save.
 */
package com.privorio.awesomenote.comm;

import android.content.Context;
import android.content.SharedPreferences;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.data.d_DrawingTool;
import com.privorio.awesomenote.data.t_Config;
import com.privorio.util.lg;

public class mgr_Config
{
	// base
	final String 		Config_ImaQ = "imageQuality";
	/**
	 * Both loadConfigurationData and saveConfigurationData use each key, so renaming one leaves
	 * the stored value unread and the load falls back to that field's default.
	 */
	final String 		Config_PhoS = "isPhotoSave";
	final String 		Config_ShoU = "isShowUndo";
	final String 		Config_IMBI = "idxMainBackImage";
	final String 		Config_PasB = "isPassword";
	final String		Config_PasS = "password";
	final String 		Config_UPas = "useStartPassword";
	final String 		Config_UNSP = "useNoteSendPassword";
	final String 		Config_PCEA = "passCodeEmailAddress";
	
	// notification
	final String 		Config_NotT = "notiType";
	final String		Config_WSDA = "isWhenSettingDueAlarmOn";
	final String		Config_ITAS = "idxTodoAlarmSound";
	final String 		Config_IEAS = "idxEventAlarmSound";
	
	// drawing_tool
	final String		Config_DPTE = "DPenType";
	/**
	 * These keys start with D and the memo keys start with M, so the two d_DrawingTool objects are
	 * stored separately even though their fields match.
	 */
	final String		Config_DIPC = "DIdxPenColor";
	final String		Config_DIPT = "DIdxPenThickness";
	final String		Config_DIHC = "DIdxHighlightPenColor";
	final String		Config_DIHT = "DIdxHighlightPenThickness";
	final String		Config_DIET = "DEraserThickness";
	final String		Config_DSty = "DIsStylus";
	
	// memo_tool
	final String		Config_MPTE = "MPenType";
	final String		Config_MIPC = "MIdxPenColor";
	final String		Config_MIPT = "MIdxPenThickness";
	final String		Config_MIHC = "MIdxHighlightPenColor";
	final String		Config_MIHT = "MIdxHighlightPenThickness";
	final String		Config_MIET = "MEraserThickness";
	final String		Config_MSty = "MIsStylus";
	
	//--------------------------------------------------------
	public static final String Config_ANNF = "allNNocaFolder";
	
	/**
	 * Holds the in-memory settings; every change goes through this object and reaches storage only
	 * when saveConfigurationData runs.
	 */
	private t_Config mData;
	
	public mgr_Config(Context cont)
	{
		new t_Config();
		// The load assigns mData, so the object is ready once the constructor returns.
		loadConfigurationData(cont);
	}
	
	// set default value
	public void setDefault()
	{
		// Overwrites every top-level field; the tool objects are replaced, not reset, so their
		// values are whatever a new d_DrawingTool holds.
		mData.imageQuality		= 1;
		mData.isPhotoSave		= true;
		mData.isShowUndo		= true;
		mData.idxMainBackImage	= 0;
		mData.isPassword		= false;
		mData.password			= "";
		mData.useStartPassword		= false;
		mData.useNoteSendPassword 	= false;
		mData.passCodeEmailAddress	= "";
		mData.notiType				= 0;
		mData.isWhenSettingDueAlarmOn = true;
		mData.idxTodoAlarmSound		= 0;
		mData.idxEventAlarmSound	= 0;
		mData.allNNocaFolder		= "";
		mData.drawingTool			= new d_DrawingTool();
		mData.memoTool				= new d_DrawingTool();
	}
	
	
	// load
	public 	void loadConfigurationData(Context cont)
	    //-----------------------------------------------------------------
	{
		try
		{
			// A fresh object on each call, so no value from an earlier load survives into this
			// one.
			mData = new t_Config();
			SharedPreferences tPF = G.getPreferences(cont);
			// The second argument is used only when the key is absent; on first run, for example,
			// imageQuality becomes 1 and both eraser thicknesses become 30.
			mData.imageQuality			= tPF.getInt(Config_ImaQ, 1);
			mData.isPhotoSave			= tPF.getBoolean(Config_PhoS, true);
			mData.isShowUndo 			= tPF.getBoolean(Config_ShoU, true);
			mData.idxMainBackImage		= tPF.getInt(Config_IMBI, 0);	// theme
			mData.isPassword			= tPF.getBoolean(Config_PasB, false);
			mData.password				= tPF.getString(Config_PasS, "");
			mData.useStartPassword		= tPF.getBoolean(Config_UPas, false);
			mData.useNoteSendPassword	= tPF.getBoolean(Config_UNSP, false);
			mData.passCodeEmailAddress	= tPF.getString(Config_PCEA, "");
			mData.notiType				= tPF.getInt(Config_NotT, 0);
			mData.isWhenSettingDueAlarmOn	= tPF.getBoolean(Config_WSDA, true);
			mData.idxTodoAlarmSound		= tPF.getInt(Config_ITAS, 0);
			mData.idxEventAlarmSound	= tPF.getInt(Config_IEAS, 0);
			mData.allNNocaFolder		= tPF.getString(Config_ANNF, "");
			// The tool objects must exist before their fields are filled in below.
			mData.drawingTool			= new d_DrawingTool();
			mData.memoTool				= new d_DrawingTool();
			mData.drawingTool.mPenType					= tPF.getInt(Config_DPTE, 0);
			mData.drawingTool.mIdxPenColor				= tPF.getInt(Config_DIPC, 0);
			mData.drawingTool.mIdxPenThickness			= tPF.getInt(Config_DIPT, 1);
			mData.drawingTool.mIdxHighlightPenColor		= tPF.getInt(Config_DIHC, 7);
			mData.drawingTool.mIdxHighlightPenThickness = tPF.getInt(Config_DIHT, 0);
			mData.drawingTool.mEraserThickness			= tPF.getInt(Config_DIET, 30);
			mData.drawingTool.mIsStylus					= tPF.getBoolean(Config_DSty, false);
			mData.memoTool.mPenType						= tPF.getInt(Config_MPTE, 0);
			mData.memoTool.mIdxPenColor					= tPF.getInt(Config_MIPC, 0);
			mData.memoTool.mIdxPenThickness				= tPF.getInt(Config_MIPT, 0);
			mData.memoTool.mIdxHighlightPenColor		= tPF.getInt(Config_MIHC, 0);
			mData.memoTool.mIdxHighlightPenThickness	= tPF.getInt(Config_MIHT, 0);
			mData.memoTool.mEraserThickness				= tPF.getInt(Config_MIET, 30);
			mData.memoTool.mIsStylus					= tPF.getBoolean(Config_MSty, false);
		}
		catch(Exception e)
		{
			// SharedPreferences getters throw ClassCastException when a key holds a value of
			// another type; any values read before the failure are thrown away and every field is
			// reset.
			mData = new t_Config();
			setDefault();
			lg.e("Config File Load Error");
		}
	}

	// save
	public 	void saveConfigurationData(Context cont)
	    //-----------------------------------------------------------------
	{
		try
		{
			// All puts below go into one editor, so they are applied together.
			SharedPreferences.Editor ed =  G.getPreferences(cont).edit();
			ed.putInt(Config_ImaQ, mData.imageQuality);
			ed.putBoolean(Config_PhoS, mData.isPhotoSave);
			ed.putBoolean(Config_ShoU, mData.isShowUndo);
			ed.putInt(Config_IMBI, mData.idxMainBackImage);
			ed.putBoolean(Config_PasB, mData.isPassword);
			ed.putString(Config_PasS, mData.password);
			ed.putBoolean(Config_UPas, mData.useStartPassword);
			ed.putBoolean(Config_UNSP, mData.useNoteSendPassword);
			ed.putString(Config_PCEA, mData.passCodeEmailAddress);
			ed.putInt(Config_NotT, mData.notiType);
			ed.putBoolean(Config_WSDA, mData.isWhenSettingDueAlarmOn);
			ed.putInt(Config_ITAS, mData.idxTodoAlarmSound);
			ed.putInt(Config_IEAS, mData.idxEventAlarmSound);
			ed.putString(Config_ANNF, mData.allNNocaFolder);
			ed.putInt(Config_DPTE, mData.drawingTool.mPenType);
			ed.putInt(Config_DIPC, mData.drawingTool.mIdxPenColor);
			ed.putInt(Config_DIPT, mData.drawingTool.mIdxPenThickness);
			ed.putInt(Config_DIHC, mData.drawingTool.mIdxHighlightPenColor);
			ed.putInt(Config_DIHT, mData.drawingTool.mIdxHighlightPenThickness);
			ed.putInt(Config_DIET, mData.drawingTool.mEraserThickness);
			ed.putBoolean(Config_DSty, mData.drawingTool.mIsStylus);

			ed.putInt(Config_MPTE, mData.memoTool.mPenType);
			ed.putInt(Config_MIPC, mData.memoTool.mIdxPenColor);
			ed.putInt(Config_MIPT, mData.memoTool.mIdxPenThickness);
			ed.putInt(Config_MIHC, mData.memoTool.mIdxHighlightPenColor);
			ed.putInt(Config_MIHT, mData.memoTool.mIdxHighlightPenThickness);
			ed.putInt(Config_MIET, mData.memoTool.mEraserThickness);
			ed.putBoolean(Config_MSty, mData.memoTool.mIsStylus);
			
			// apply updates the in-memory preferences at once and writes to disk in the
			// background, so the reload below already reads the new values.
			ed.apply();
		} 
		catch (Exception e)
		{
			lg.e("Config File Save Error");
		}

		// Runs even when the save failed. It replaces mData, so the object now reflects exactly
		// what storage holds.
		loadConfigurationData(cont);
	}
	
	//--------------------------------------------------------------
	public int getMainBackgroundImgageResIdx()
	{
		// The index is not checked here; a value outside the bounds of C.img_main_back throws
		// ArrayIndexOutOfBoundsException.
		return C.img_main_back[mData.idxMainBackImage];
	}

	//-----------------------------------------------------------------------------
	public void setMainBackImage(int i_idxMainBackImage)
	{
		// Stored without a range check and kept in memory only until saveConfigurationData runs.
		mData.idxMainBackImage	= i_idxMainBackImage;
	}
	
	public int getTheme()
	{
		// The theme and the main background share one index.
		return mData.idxMainBackImage;
    }
	
	public t_Config	getmData()
	{
		return mData;
	}
	
	public d_DrawingTool 	getDrawingTool()	{	return mData.drawingTool;	}
	public d_DrawingTool 	getMemoTool()		{	return mData.memoTool;		}

	
	//------------------------------------------------------------------------------------------
	public void	saveAllNNocaFolder()
	{
		// Only copies into mData; a later saveConfigurationData is needed to store it.
		String	 	data = G.App.mAllNNocaFolder.getConfigStr();
		// A null string leaves the previously held folder value unchanged.
		if (data!=null)
			mData.allNNocaFolder	= data;
	}
}
