package com.privorio.awesomenote.ui.main;

import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.data.d_EditTextHistoryData;
import com.privorio.awesomenote.data.d_OkCancelData;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.notelist.w_NoteList;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.popup.p_Note_Ok_Cancel;
import com.privorio.awesomenote.ui.widget.w_Tag;
import com.privorio.base.b_View;
import com.privorio.util.util;
import java.util.ArrayList;

public class v_Note extends b_View implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener
{
	public int mNoteBg = 0;
	private View mEdit_Title;
	private TextView mEdit_Title_Text;
	
	private View mLayout_Body_Top, mLayout_Body_Body, mLayout_Body_Bottom, mLayout_Body_Tag, mBtn_done, mBtn_icon_add;

	private boolean mShowTag = false;
	
	
	private int mETxtHisPos = 0;
	private ArrayList<d_EditTextHistoryData> mEditDoHis = new ArrayList<d_EditTextHistoryData>();
	private d_EditTextHistoryData mETxtHisTxt;
	private boolean mIsETxtWatc = false, mIsETxtDo = true;
	private EditText mEditTextHistory;

	public t_Note mNoteData;
	public String mNoteText = "";
	public boolean isNewNoteData = true, isNewRecent = false;
	private boolean isMaxNote = false;
	private int ImageCount = 0;
	public boolean  isSaveNoteData = false;

	private int deleteIndex = 0;
	private int mSelFontSize = 10;
	private Typeface mTypeFace;

	public ArrayList<View> mNoteBody = new ArrayList<View>();
	public ArrayList<MapDataType> mMapViewData = new ArrayList<MapDataType>();

	boolean mIsBoolean1 = true;
	boolean mIsBoolean2 = true;

	private boolean mIsKeyPad = true;
	public boolean mIsRefresh = true;


	public void AddCheckBox(){


		int inputIndex = getInputIndex();

		EditText tempEdit = (EditText) mNoteBody.get(inputIndex).findViewById(R.id.txt_note_text);
		CheckBox tempCheck = (CheckBox)mNoteBody.get(inputIndex).findViewById(R.id.check_note_text);

		int returnIndex;
		int selectPosition = tempEdit.getSelectionStart();

		// The cursor's line is found from the last newline before the cursor. If none exists, the
		// first newline is used. For "ab\ncd" with the cursor at 4, lastIndexOf("\n", 3) gives 2.
		// With the cursor at 1, the lookup gives -1 and falls back to indexOf, which gives 2.
		returnIndex = tempEdit.getText().toString().lastIndexOf("\n", selectPosition-1);
		if((returnIndex<0))
		{
			returnIndex = tempEdit.getText().toString().indexOf("\n");
		}

		// The cursor is at or before that newline. The current line keeps the text up to the
		// newline and shows the checkbox. The text after the newline moves into a new line
		// inserted below it.
		if(returnIndex>=0 && selectPosition<=returnIndex)
		{
			tempCheck.setVisibility(View.VISIBLE);
			((LinearLayout)mLayout_Body_Body).addView(newNoteLine(inputIndex+1), inputIndex+1);
			EditText edit1 = (EditText) mNoteBody.get(inputIndex+1).findViewById(R.id.txt_note_text);
			String cutString = tempEdit.getText().toString().substring(returnIndex+1, tempEdit.getText().toString().length());
			tempEdit.setText((tempEdit.getText().toString()).substring(0, returnIndex));
			edit1.setText(cutString);
			tempEdit.requestFocus();
			if(selectPosition<0)
			{
				selectPosition = 0;
			}
			// setSelection throws when the position is past the text length. The failure is
			// swallowed and the cursor stays where setText left it.
			try
			{
				tempEdit.setSelection(selectPosition);
			}
			catch(Exception e)
			{
			}
		}
		else if(returnIndex>=0 && selectPosition>returnIndex)
		{
			((LinearLayout)mLayout_Body_Body).addView(newNoteLine(inputIndex+1), inputIndex+1);
			EditText edit1 = (EditText) mNoteBody.get(inputIndex+1).findViewById(R.id.txt_note_text);

			CheckBox tempCheck1 = (CheckBox)mNoteBody.get(inputIndex+1).findViewById(R.id.check_note_text);
			tempCheck1.setVisibility(View.VISIBLE);

			String cutString = tempEdit.getText().toString().substring(returnIndex+1, tempEdit.getText().toString().length());
			tempEdit.setText((tempEdit.getText().toString()).substring(0, returnIndex));
			edit1.setText(cutString);
			edit1.requestFocus();

			// This is the cursor offset inside the new line: the old position, minus the kept
			// text, minus one for the dropped newline. For "ab\ncd" with the cursor at 4, the
			// offset is 4-1-2=1, just after "c".
			int po = selectPosition-1-tempEdit.getText().toString().length();
			if(po<0)
			{
				po = 0;
			}
			try
			{
				edit1.setSelection(po);
			}
			catch(Exception e)
			{
			}

			po = selectPosition-1-tempEdit.getText().toString().length();

			// If the moved text still holds a newline, it is split again. Only the cursor's line
			// gets the checkbox, and the rest goes to a third line without one.
			int returnIndex2 = edit1.getText().toString().indexOf("\n");
			if(returnIndex2>=0)
			{
				((LinearLayout)mLayout_Body_Body).addView(newNoteLine(inputIndex+2), inputIndex+2);
				EditText edit2 = (EditText) mNoteBody.get(inputIndex+2).findViewById(R.id.txt_note_text);

				String cutString2 = edit1.getText().toString().substring(returnIndex2+1, edit1.getText().toString().length());
				edit1.setText((edit1.getText().toString()).substring(0, returnIndex2));
				edit2.setText(cutString2);
				edit1.requestFocus();
				if(po<0)
				{
					po = 0;
				}
				try
				{
					edit1.setSelection(po);
				}
				catch(Exception e)
				{
				}
			}
		}
		else
		{
			// With no newline at all, the checkbox is only shown and no line is split.
			tempCheck.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Moves the cursor one character forward or back. At either end of a line it jumps to the
	 * nearest line in that direction that has a text field. Does nothing when the body is empty.
	 */
	public void focusChange(boolean isNext)
	{
		

		if(mNoteBody == null || mNoteBody.size() <= 0)
		{
			return;
		}

		int inputIndex = getInputIndex();
		if(inputIndex < 0)
		{
			inputIndex = 0;
		}

		EditText tempEdit = (EditText) mNoteBody.get(inputIndex).findViewById(R.id.txt_note_text);

		if(tempEdit.getSelectionStart() < tempEdit.length() && isNext)
		{
			tempEdit.setSelection(tempEdit.getSelectionStart()+1);
		}
		else
		{
			if(tempEdit.getSelectionStart()>=tempEdit.length() && isNext)
			{
				if(inputIndex < mNoteBody.size()-1)
				{
					int NextIndex = inputIndex+1;

					// If no later line has a text field, NextIndex stays at inputIndex+1. The
					// lookup then finds no EditText and focus does not move.
					for(int i=NextIndex; i< mNoteBody.size(); i++)
					{
						if(mNoteBody.get(i).findViewById(R.id.txt_note_text)!=null)
						{
							NextIndex = i;
							break;
						}
					}

					EditText tempEdit2 = (EditText) mNoteBody.get(NextIndex).findViewById(R.id.txt_note_text);
					if(tempEdit2!=null)
					{
						tempEdit2.requestFocus();
						tempEdit2.setSelection(0);
					}
				}
			}
		}

		if(tempEdit.getSelectionStart() > 0 && !isNext)
		{

			int Increment = 1;
			// If the selection did not change, the step grows by one and the move is retried. The
			// loop stops once the cursor moves, or when the start position is 1 or less, or no
			// larger than the step.
			while(true)
			{
				int Index1 = tempEdit.getSelectionStart();
				tempEdit.setSelection(tempEdit.getSelectionStart()-Increment);
				int Index2 = tempEdit.getSelectionStart();
				if(Index1>1 && Index1==Index2 && Index1>Increment)
				{
					Increment++;
				}
				else
				{
					break;
				}
			}
		}
		else
		{
			if(tempEdit.getSelectionStart() <= 0 && !isNext)
			{
				if(inputIndex > 0)
				{
					int NextIndex = inputIndex-1;

					for(int i=NextIndex; i>= 0 ; i--)
					{
						if(mNoteBody.get(i).findViewById(R.id.txt_note_text) != null)
						{
							NextIndex = i;
							break;
						}
					}
					EditText tempEdit2 = (EditText) mNoteBody.get(NextIndex).findViewById(R.id.txt_note_text);
					if(tempEdit2!=null)
					{
						tempEdit2.requestFocus();
						tempEdit2.setSelection(tempEdit2.length());
					}
				}
			}
		}
	}

	public void redoText()
	{
		// A pending edit is committed first, and that drops every entry after the current
		// position. Redo right after a new edit therefore finds nothing to restore.
		saveHistory();
		if(mETxtHisPos < mEditDoHis.size()-1)
		{
			mETxtHisPos++;
			mETxtHisTxt = mEditDoHis.get(mETxtHisPos);
			// The flag is raised before setText, because setText notifies text watchers
			// synchronously.
			mIsETxtDo = true;
			mEditTextHistory.setText(mETxtHisTxt.getmText());
			mEditTextHistory.setSelection(mETxtHisTxt.getmTextPos());
			unreDoSetImg();
		}
	}


	public void undoText()
	{
		saveHistory();
		if(mETxtHisPos > 0)
		{
			mETxtHisPos--;
			mETxtHisTxt = mEditDoHis.get(mETxtHisPos);
			mIsETxtDo = true;
			mEditTextHistory.setText(mETxtHisTxt.getmText());
			mEditTextHistory.setSelection(mETxtHisTxt.getmTextPos());
			unreDoSetImg();
		}
	}
	
	public void setFolderName(String name)
	{
		((TextView)findViewById(R.id.txt_notelist_foldername)).setText(name);
	}

	public void setFont()    {

		ArrayList<String> mFontList ;
		try
		{
			mFontList = (ArrayList<String>) util.readAllFonts(mContext);
			if(mFontList == null)
				mFontList = new ArrayList<String>();
		}
		catch(Exception e)
		{
			mFontList = new ArrayList<String>();
		}

		int mSelFontIdx = mNoteData.getFontidx();
		mSelFontSize = mNoteData.getFontsize();

		// The font size is kept within 10..128. An index past the end of the font list falls back
		// to 0. Index 0 means the default typeface, so no file is loaded for it.
		if(mSelFontSize < 10)
			mSelFontSize = 10;
		if(mSelFontSize > 128)
			mSelFontSize = 128;

		if(mFontList.size() <= mSelFontIdx)
			mSelFontIdx = 0;

		if(mSelFontIdx != 0)
		{
			// The font is looked up in the system fonts directory first. C.FONTFOLDER is tried
			// only if creating the typeface from that path throws.
			try
			{
				String sysFont = "/system/fonts/" + mFontList.get(mSelFontIdx) + ".ttf";
				mTypeFace = Typeface.createFromFile(sysFont);
			}
			catch(Exception e)
			{
				mTypeFace = Typeface.createFromFile(C.FONTFOLDER + mFontList.get(mSelFontIdx) + ".ttf");
			}

		}

		for(int i=0; i< mNoteBody.size(); i++)
		{
			// Lines without a text field are skipped. Lines that have one are expected to also
			// have txt_note_text_t.
			if(mNoteBody.get(i).findViewById(R.id.txt_note_text) == null)
				continue;
			if(mSelFontIdx != 0)
			{
				((EditText)mNoteBody.get(i).findViewById(R.id.txt_note_text)).setTypeface(mTypeFace);
				((EditText)mNoteBody.get(i).findViewById(R.id.txt_note_text_t)).setTypeface(mTypeFace);
			}
			else
			{
				((EditText)mNoteBody.get(i).findViewById(R.id.txt_note_text)).setTypeface(null);
				((EditText)mNoteBody.get(i).findViewById(R.id.txt_note_text_t)).setTypeface(null);
			}

			((EditText)mNoteBody.get(i).findViewById(R.id.txt_note_text)).setTextSize(mSelFontSize);
			((EditText)mNoteBody.get(i).findViewById(R.id.txt_note_text_t)).setTextSize(mSelFontSize);
		}

	}
	
	/**
	 * Resolves mTypeFace and mSelFontSize as setFont does, but applies them to no line. It also
	 * resets mTypeFace to null for index 0.
	 */
	public void readFont()    {

		ArrayList<String> mFontList ;
		try
		{
			mFontList = (ArrayList<String>) util.readAllFonts(mContext);
		}
		catch(Exception e)
		{
			mFontList = new ArrayList<String>();
		}

		int mSelFontIdx = mNoteData.getFontidx();
		mSelFontSize = mNoteData.getFontsize();

		if(mSelFontSize < 10)
			mSelFontSize = 10;
		if(mSelFontSize > 128)
			mSelFontSize = 128;

		if(mFontList.size() <= mSelFontIdx)
			mSelFontIdx = 0;

		if(mSelFontIdx != 0)
		{
			try
			{
				String sysFont = "/system/fonts/" + mFontList.get(mSelFontIdx) + ".ttf";
				mTypeFace = Typeface.createFromFile(sysFont);
			}
			catch(Exception e)
			{
				mTypeFace = Typeface.createFromFile(C.FONTFOLDER + mFontList.get(mSelFontIdx) + ".ttf");
			}

		}
		else
			mTypeFace = null;
	}

	/**
	 * Appends the pending edit only when one is marked. Any redo entries past the current position
	 * are cut first. For example, with size 5 and position 2, entries 4 and 3 are removed, one is
	 * added, and the position becomes 3.
	 */
	private void saveHistory() 
	{
		if(mIsETxtWatc)
		{
			mIsETxtWatc = false;

			if(mEditDoHis.size()-1!=mETxtHisPos)
			{
				for(int i=mEditDoHis.size()-1; i>mETxtHisPos; i--)
				{
					mEditDoHis.remove(i);
				}
			}

			mEditDoHis.add(mETxtHisTxt);
			mETxtHisPos = mEditDoHis.size()-1;
		}
		unreDoSetImg();
		mIsETxtWatc = false;
	}

	private void unreDoSetImg()
	{
		if(mETxtHisPos > 0)
			a_AwesomeNote.mV_NoteKeyboard.mBtn_undo.setImageResourceNotPressed(R.drawable.key_undo);
		else
			a_AwesomeNote.mV_NoteKeyboard.mBtn_undo.setImageResourceNotPressed(R.drawable.key_undo_highlight);

		if(mETxtHisPos < mEditDoHis.size()-1)
			a_AwesomeNote.mV_NoteKeyboard.mBtn_redo.setImageResourceNotPressed(R.drawable.key_redo);
		else
			a_AwesomeNote.mV_NoteKeyboard.mBtn_redo.setImageResourceNotPressed(R.drawable.key_redo_highlight);
	}

	public void setIsKeyPad(boolean isKeyPad)
	{
		mIsKeyPad = isKeyPad;
	}

	public void showNote(final boolean isDoneShow)
	{
		if(isMaxNote)
		{
			new p_Note_Ok_Cancel(mContext, this, 
					new d_OkCancelData(mContext.getString(R.string.app_name), mContext.getString(R.string._108_06), null)).show();

			isMaxNote = false;
		}
		else
		{
			if(mIsKeyPad)
			{
				setState(0);
			}
			else
			{
				setState(1);
			}

			// The keypad state is the default again, so a later show uses state 1 only if
			// setIsKeyPad(false) is called again.
			mIsKeyPad = true;
			((ImageView)findViewById(R.id.img_bg_doc)).setImageResource(C.img_note_bg[mNoteBg]);
			setNoteColor();
			
			if(isDoneShow)
			{
				mIsBoolean1 = false;
				mIsBoolean2 = false;
				
				mBtn_done.setVisibility(View.VISIBLE);
				mBtn_icon_add.setVisibility(View.GONE);
			}
		}
	}

	public void hideNote()
	{
		a_AwesomeNote.setViewResize(false);

		// SaveData must run before ResetData, which clears mNoteData, mNoteText and the body
		// lines.
		setState(4);
		SaveData();	
		ResetData(1);


		if(getState() == 4 )
		{
			if(mgr_Popup.isShowing()){
				mgr_Popup.closePopup();	
			}
		}
	}
	public void SaveData()
	{
		if(mNoteData==null)
		{
			mNoteData= new t_Note();
		}

		if(mNoteData.getTitle()==null)
		{
			mNoteData.setTitle("");
		}

		// Nothing is written unless the note is new or isSaveNoteData is set.
		if(isNewNoteData || isSaveNoteData)
		{
			if(mEdit_Title == null)
			{
				mEdit_Title = (EditText) findViewById(R.id.txt_notelist_title);
			}

			saveNoteData();

			// Both lengths ignore newlines, and the note length also ignores surrounding
			// whitespace.
			int TitleLenth = (((EditText)mEdit_Title).getText().toString().replace("\n", "")).length();
			int NoteLenth = (mNoteText.trim().replace("\n", "")).length();
			if(isNewNoteData)
			{//開新的筆記
				// A new note is inserted only if it has body text, a title, or more than one body
				// line. Otherwise nothing is stored.
				if(NoteLenth>0 || TitleLenth>0 || mNoteBody.size() >1)
				{
					// Unless settitle is 1, the title is taken from the body text.
					if (mNoteData.getSettitle() != 1) {
						String tmp = mNoteText;					
						if(mNoteText.length()>0){
							
							String subStr = tmp.substring(0,1);
							
							// drop a leading check mark from the title text
							if(subStr.equals("☑") || subStr.equals("◻")){
								tmp = tmp.substring(1,NoteLenth>=256?256:NoteLenth);
							}
							 
							int NoteBodyLenth  = tmp.length();
							int checkBoxIndex = 0;
							int allCheckBox = 0;
							checkBoxIndex = tmp.indexOf("☑");

							if(checkBoxIndex>=0){
								checkBoxIndex = tmp.indexOf("☑");
							}
							allCheckBox = tmp.indexOf("◻");

							if(allCheckBox>=0 ){
								if(checkBoxIndex>=0 )
								{
									if((allCheckBox>checkBoxIndex)){
										allCheckBox = tmp.indexOf("☑");
									}
									else
									{
										allCheckBox = tmp.indexOf("◻");
									}
								}

								else
								{
									allCheckBox = tmp.indexOf("◻");
								}
							}
						
						// The title is the first line of the text. If there is no newline, or the
						// first one is at 256 or later, the title is the first 256 characters. For
						// example, "Shopping\nmilk" gives "Shopping".
						String title = ""; 
						if(tmp.length()>0)
						{
							int lenth = tmp.length();
							if(tmp.indexOf("\n")<0)
							{							 
								lenth= lenth>=256?256:lenth;
								title = tmp.substring(0, lenth);
							}
							else if(tmp.indexOf("\n")<256)
							{
								title=tmp.substring(0, tmp.indexOf("\n"));								
							}
							else
							{
								lenth= lenth>=256?256:lenth;
								title=tmp.substring(0, lenth);
							}
						}						
						mNoteData.setTitle(title);
						}
						if(mNoteBody.size() >1 && NoteLenth<1 && TitleLenth<1)
						{
							mNoteData.setTitle("No title");
						}
					}
					else
					{


						// A note with no text and a single line gets the _05_03 string as its
						// title. Several empty lines give "No title".
						if((TitleLenth<1 && NoteLenth<1) && (mNoteBody.size() <2))
						{
							mNoteData.setTitle(mContext.getString(R.string._05_03));
						}
						else if(TitleLenth<1 && NoteLenth<1)
						{
							mNoteData.setTitle("No title");
						}
						else
						{									
							if(TitleLenth<1)
							{
								int lenth = mNoteText.length();
								String title;
								if(mNoteText.indexOf("\n")<0)
								{
									lenth= lenth>=256?256:lenth;
									title = mNoteText.substring(0, lenth);
								}
								else if(mNoteText.indexOf("\n")<256)
								{
									title = mNoteText.substring(0, mNoteText.indexOf("\n"));
								}
								else
								{ 
									lenth= lenth>=256?256:lenth;
									title = mNoteText.substring(0, lenth); 
								}
								mNoteData.setTitle(title);
							}
							else
							{
								mNoteData.setTitle(((EditText)mEdit_Title).getText().toString());	
							}
						}
					}
					

					// Check marks are removed from the title, whatever its source, before it is
					// stored.
					mNoteData.setTitle(mNoteData.getTitle().replaceAll("☑", "").replaceAll("◻", ""));
					t_Note tNote = mgr_Database.insertNoteWithNoteData(mNoteData, mNoteText, mNoteText);
					isNewRecent = true;

					// The inserted record replaces mNoteData when returned. Clearing isNewNoteData
					// sends the next save down the update path.
					if(tNote!=null)
					{
						mNoteData = tNote;
					}

					((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).DataSet(14);

					isNewNoteData = false;
					// Note types 1 and 3 register an alarm after each save.
					if(mNoteData.getNotetype() == 1  || mNoteData.getNotetype() == 3){
						setAlarmReg();
					}
				}
			}
			else
			{
				if (mNoteData.getSettitle() != 1)
				{
					if((TitleLenth<1 && NoteLenth<1) && (mNoteBody.size() <2) )
					{
						mNoteData.setTitle(mContext.getString(R.string._05_03));
					}
					else if(TitleLenth<1 && NoteLenth<1)
					{
						mNoteData.setTitle("No title");
					}
					else
					{
						// An existing note's title is rebuilt from the body only when the title
						// field is not "No title" and the body has text. Otherwise the stored
						// title stays.
						if(!((EditText)mEdit_Title).getText().toString().equals("No title") && NoteLenth >0)
						{
							String title;
							if(mNoteText.indexOf("\n")<0)
							{
								title = mNoteText.substring(0, NoteLenth >= 256 ? 256 : NoteLenth);
							}
							else if(mNoteText.indexOf("\n")<256)
							{
								title=mNoteText.substring(0, mNoteText.indexOf("\n"));
							}
							else
							{
								title=mNoteText.substring(0, NoteLenth >= 256 ? 256 : NoteLenth);
							}
							mNoteData.setTitle(title);
						}
					}
				}
				else
				{

					if((TitleLenth<1 && NoteLenth<1) && (mNoteBody.size() <2))
					{
						mNoteData.setTitle(mContext.getString(R.string._05_03));
					}
					else if(TitleLenth<1 && NoteLenth<1)
					{
						mNoteData.setTitle("No title");
					}
					else if(TitleLenth<1 || (NoteLenth>0 && mNoteData.getTitle().equals(mContext.getString(R.string._05_03))))
					{
						String title;
						if(mNoteText.indexOf("\n")<0)
						{
							title = mNoteText.substring(0, NoteLenth >= 256 ? 256 : NoteLenth);
						}
						else if(mNoteText.indexOf("\n")<256)
						{
							title=mNoteText.substring(0, mNoteText.indexOf("\n"));
						}
						else
						{
							title=mNoteText.substring(0, NoteLenth >= 256 ? 256 : NoteLenth);
						}
						mNoteData.setTitle(title);
					}
					else
					{
						mNoteData.setTitle(((EditText)mEdit_Title).getText().toString());
					}
				}

				mNoteData.setTitle(mNoteData.getTitle().replaceAll("☑", "").replaceAll("◻", ""));
				mgr_Database.updateNoteWithNoteDataAndText(mNoteData, mNoteText, mNoteText, isNewRecent);

				((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).DataSet(25);

				if(mNoteData.getNotetype() == 1  || mNoteData.getNotetype() == 3){
					setAlarmReg();
				}
			}
			if(mEdit_Title != null)
			{
				((EditText)mEdit_Title).setText(mNoteData.getTitle());
				mEdit_Title_Text.setText(mNoteData.getTitle());
			}


			// A selected folder (index above 0) is written to the database. Otherwise the folder
			// list is saved to the configuration.
			if(G.App.mSelectFolder > 0)
			{		  
				mgr_Database.updateFolderWithFolderData(G.App.mSelectFolderData);
			}
			else
			{		
				G.Config.saveAllNNocaFolder();		  		  
				G.Config.saveConfigurationData(mContext);
			}

			((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).setOrderNView();


		}

	}

	public void ResetData(int iii) 
	{   
		// A note still marked new was never inserted, so the tags added while editing it are
		// removed again.
		if(isNewNoteData){
			ArrayList<String> arrayTag = ((w_Tag)mLayout_Body_Tag).mTagString;
			for(int i=0;i<arrayTag.size();i++){
				mgr_Database.deleteTag(arrayTag.get(i),false);
			}
		}

		((LinearLayout)mLayout_Body_Top).removeAllViews();
		((LinearLayout)mLayout_Body_Bottom).removeAllViews();
		((LinearLayout)mLayout_Body_Body).removeAllViews();
		mMapViewData.clear();
		mNoteBody.clear();
		mNoteData = null;
		mNoteText = "";
		mShowTag = false;
		isNewNoteData = true;
		ImageCount = 0;
		deleteIndex = 0;
		((w_Tag)mLayout_Body_Tag).resetData();
		mLayout_Body_Tag.setVisibility(View.GONE);

		a_AwesomeNote.getNoteKeyboardView().Diff = 0;

 
		if(!isNewNoteData && !isSaveNoteData)
		{
			mIsRefresh = false;
		}

		if(mIsRefresh)
		{
			a_AwesomeNote.aNoteRefresh(6, true);
		}
		// mIsRefresh is always reset to true, so a false value suppresses only one refresh.
		mIsRefresh = true;

	}

}
