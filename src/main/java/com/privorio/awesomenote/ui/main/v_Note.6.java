package com.privorio.awesomenote.ui.main;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.base.b_View;
import com.privorio.util.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

/*
 * This file shows one section of the note view class. It covers building note text lines,
 * image entries, the due-date display, sending notes by email, printing, and copying
 * attached media to shared storage. It uses these members declared in other sections:
 *   public View.OnKeyListener mKeyListener
 *   private TextWatcher txtETxtWatcher
 *   public void sethideNoteType()
 *   public int getBgStatus()
 *   public int getInputIndex()
 *   private void saveHistory()
 *   public void setState(int state)
 *   public int getState()
 *   private class MapDataType
 */
public class v_Note extends b_View implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
	private Typeface mTypeFace;
	
	private EditText 	mEditTextHistory;
	private View 		mEdit_Title;
	
	private View 	mLayout_Body_Top;
	private View 	mLayout_Body_Body;

	public View		mSetDueDate;
	public View		mNotDueDate;
	
	public t_Note	mNoteData;

	public int 		mNoteBg = 0;
	public int 		isShowPopupIndex = 0;
	private int 	ImageCount = 0;
	
	public boolean isSaveNoteData = false;
	
	private View 		deleteView = null;
	private String 		mCopyImageCameraFolder = null;
	private ViewGroup 	parentDeleteView = null;
	private int 		mSelFontSize = 10; 

	public ArrayList<View> mNoteBody = new ArrayList<View>();	
	public ArrayList<MapDataType>	mMapViewData = new ArrayList<MapDataType>();
	
	/**
	 * mType is "IMAGE" or "DRAW"; sendEmail uses it to pick the folder for mFile.
	 */
	private class ImageDataInfo {
		public String mFile;
		public String mType;
		
		ImageDataInfo(String aFile, String aType) {
			mFile = aFile;
			mType = aType;
		}
	}
	
	public void TodoClickEffect(){
		isShowPopupIndex = 3;
		mNotDueDate.setVisibility(View.GONE);
		mSetDueDate.setVisibility(View.VISIBLE);
		
		View TodoBg = mLayout_Body_Top.findViewById(R.id.todo_background_1);
		TodoBg.setVisibility(View.VISIBLE);
		
		if(getBgStatus() == 2){
			ImageView line1 = (ImageView)this.mLayout_Body_Top.findViewById(R.id.todo_line);
			line1.setVisibility(View.GONE);
		}
		
	}
	
	public void sendEmail() {
		ArrayList<Uri> list = new ArrayList<Uri>();
		
		Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		intent.setType("message/rfc822");
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		intent.putExtra(Intent.EXTRA_SUBJECT, ((EditText)mEdit_Title).getText().toString());

		String text = "";
		int mapIndex = 0;
		int imageIndex = 0;
		for (int i = 0; i < mNoteBody.size(); i++) {
			if (mNoteBody.get(i).findViewById(R.id.txt_note_text) != null) {
				// Every text line, including the last, is followed by "\n".
				text += ((EditText)mNoteBody.get(i).findViewById(R.id.txt_note_text)).getText().toString() + "\n";
			} else if (mNoteBody.get(i).findViewById(R.id.text_address) != null) {
				// mapIndex counts map lines in body order, so mMapViewData must list maps in the
				// same order as their lines in mNoteBody.
				File file = new File(C.MAPFOLDER + mMapViewData.get(mapIndex++).mPath);
				Uri fileUri = Uri.fromFile(file);
				list.add(fileUri);
			} else if (((ImageDataInfo)mNoteBody.get(i).getTag()) != null && ((ImageDataInfo)mNoteBody.get(i).getTag()).mType.equals("IMAGE")) {
				File file = new File(C.IMAGEFOLDER + ((ImageDataInfo)mNoteBody.get(i).getTag()).mFile);
				Uri fileUri = Uri.fromFile(file);
				list.add(fileUri);
				imageIndex++;
			} else if (((ImageDataInfo)mNoteBody.get(i).getTag()) != null && ((ImageDataInfo)mNoteBody.get(i).getTag()).mType.equals("DRAW")) {
				File file = new File(C.DRAWFOLDER + ((ImageDataInfo)mNoteBody.get(i).getTag()).mFile);
				Uri fileUri = Uri.fromFile(file);
				list.add(fileUri);
				imageIndex++;
			}
		}
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
		intent.putExtra(Intent.EXTRA_TEXT, text); 

		try {
			a_AwesomeNote.mIsPassView = false;
			mContext.startActivity(intent);
			a_AwesomeNote.mIsMapHome = false;
		} catch (Exception e) {

		}	
	}
		
	public void sendPrint() {
		// Line bitmaps are captured here on the calling thread, before the worker starts. Each
		// line is set to white for the capture and back to transparent afterwards.
		final ArrayList<Bitmap> tempBitmap = new ArrayList<Bitmap>(); 
		ArrayList<View> body = a_AwesomeNote.getNoteView().mNoteBody;
		for (int i = 0; i < body.size(); i++) {
        	body.get(i).setBackgroundColor(0xffffffff);
        	body.get(i).setDrawingCacheEnabled(true);
        	Bitmap bitmapTemp = Bitmap.createBitmap(body.get(i).getDrawingCache());
        	body.get(i).setDrawingCacheEnabled(false);
        	body.get(i).setBackgroundColor(0x00ffffff);
        	
        	tempBitmap.add(bitmapTemp);
		}
		
		mContext.processCountStrUp("Loading...");
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				Bitmap bitmapTotal = null;
				
				// Page size in pixels; every page JPEG is cropped to exactly 740 x 1058, so the
				// stacked bitmap must be at least 740 wide or createBitmap throws.
				final int MAX_WIDTH = 740;
				final int MAX_HEIGHT = 1058;
				
				String sFolderName = C.PRINTFOLDER;
				// The worker reads body.size() again but indexes tempBitmap, so the note must not
				// gain or lose lines while printing. An empty body leaves bitmapTotal null.
				ArrayList<View> body = a_AwesomeNote.getNoteView().mNoteBody;
				// Stack all line bitmaps vertically into one tall bitmap
				for (int i = 0; i < body.size(); i++) {
	            	bitmap = tempBitmap.get(i);
	            	if (bitmapTotal == null) {
	            		bitmapTotal = bitmap;
	            	} else {
	            		Bitmap bitmapFirst = bitmapTotal;
	            		Bitmap bitmapSecond = bitmap;
	            		
	            		// The stretched copy only sizes the new bitmap; both parts are redrawn
	            		// over it at full height. Lines are assumed to share one width.
	            		bitmapTotal = Bitmap.createScaledBitmap(bitmapFirst, bitmapFirst.getWidth(), bitmapFirst.getHeight() + bitmapSecond.getHeight(), true);
	            		Paint p = new Paint();
	    				p.setDither(true);
	    				p.setFlags(Paint.ANTI_ALIAS_FLAG);
	    				Canvas c = new Canvas(bitmapTotal);
	    				c.drawBitmap(bitmapFirst, 0, 0, p);
	    				c.drawBitmap(bitmapSecond, 0, bitmapFirst.getHeight(), p);
					}
	    		}
				

				// Pad the height up to a whole number of pages
				int nShare = bitmapTotal.getHeight() / MAX_HEIGHT;
				if (bitmapTotal.getHeight() % MAX_HEIGHT > 0) {
					Bitmap bitmapTemp = Bitmap.createScaledBitmap(bitmapTotal, bitmapTotal.getWidth(), (nShare + 1) * MAX_HEIGHT, true);
					Paint p = new Paint();
					p.setDither(true);
					p.setFlags(Paint.ANTI_ALIAS_FLAG);
					Canvas c = new Canvas(bitmapTemp);
					// White fill so the padding below the last line is not left transparent or
					// stretched.
					c.drawColor(0xffffffff);
					c.drawBitmap(bitmapTotal, 0, 0, p);
					
					bitmapTotal = bitmapTemp;
				}
				
				File path = new File(sFolderName);
				if(!path.isDirectory()) {
					path.mkdirs();
				}

				// Write one JPEG per page
				int nStart_X = 0;
				int nStart_Y = 0;
				int nPageCount = 0;
				// With 3174 px, pages start at 0, 1058 and 2116, and the loop stops once 2116 +
				// 1058 is no longer below 3174, writing 0.jpg to 2.jpg. A do-while writes at least
				// one page.
				do {
					nStart_Y = nPageCount * MAX_HEIGHT;
					Bitmap bitmapOutput = Bitmap.createBitmap(bitmapTotal, nStart_X, nStart_Y, MAX_WIDTH, MAX_HEIGHT);
					try {
				        OutputStream outStream = new FileOutputStream(sFolderName + "/" + nPageCount + ".jpg");
				        bitmapOutput.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				        outStream.close(); 
				    } catch (FileNotFoundException e) {
				        e.printStackTrace();
				    } catch (IOException e) {
				        e.printStackTrace();		
				    }
					nPageCount++;
				} while (nStart_Y + MAX_HEIGHT < bitmapTotal.getHeight());
				
				String sFilePath = sFolderName + "/";				
				Intent intent = new Intent("com.sec.android.app.mobileprint.PRINT");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(sFilePath));
				intent.putExtra(Intent.EXTRA_TITLE, "AwesomeNote");
				intent.putExtra(Intent.EXTRA_SUBJECT, "Mobile Printer");
				// processCountStrDown runs only if startActivity returns normally.
				mContext.startActivity(intent);
				
				mContext.processCountStrDown();
			}
		});
		thread.start();
	}
	
	public View newNoteLine(int aPosition) {
		View item = getInflater().inflate(R.layout.w_note_text_line, null);
		
		final EditText newEdit = (EditText) item.findViewById(R.id.txt_note_text);
		final InputFilter[] filter = new InputFilter[1];
        filter[0] = new InputFilter.LengthFilter(50000);
        newEdit.setFilters(filter);

        // Every focus direction points back to this field, so arrow and next-field navigation
        // stays on the line.
        newEdit.setNextFocusDownId(newEdit.getId());
        newEdit.setNextFocusForwardId(newEdit.getId());
        newEdit.setNextFocusLeftId(newEdit.getId());
        newEdit.setNextFocusRightId(newEdit.getId());
        newEdit.setNextFocusUpId(newEdit.getId());
         
        // -2 and -3 are special background values. -3 copies background, font and size from the
        // last note of the selected folder.
        if (mNoteBg == -2) {
        	if (mNoteData.getBgidx() == -2) {
        		Random rnd = new Random();
        		mNoteBg = rnd.nextInt(17);
        	}
			mNoteData.setBgidx(mNoteBg);
        	
        } else if (mNoteBg == -3) {
        	t_Note theme = mgr_Database.getLastFolderThemeToFolderIdx(G.App.mSelectFolderData.getIdx());
        	mNoteBg = theme.getBgidx();
        	mNoteData.setBgidx(theme.getBgidx());
        	mNoteData.setFontidx(theme.getFontidx());
        	mNoteData.setFontsize(theme.getFontsize());
        }
        
        // Any value still negative becomes a random 0..16, so the colour index stays in that
        // range.
        if (mNoteBg < 0) {
        	Random rnd = new Random();
			mNoteBg = rnd.nextInt(17);
			mNoteData.setBgidx(mNoteBg);
		}
		// The alpha byte is forced to 0xff so the text colour is always opaque.
		newEdit.setTextColor(C.color_note_body[mNoteBg] | 0xff000000);
		
		CheckBox newCheck = (CheckBox)item.findViewById(R.id.check_note_text);
		newCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				buttonView.playSoundEffect(SoundEffectConstants.CLICK);
				v_Note.this.isSaveNoteData = true;
			}
		});

		newEdit.setOnKeyListener(this.mKeyListener);
		newEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v_Note.this.saveHistory();
				v_Note.this.sethideNoteType();
			}
		});
		
		newEdit.addTextChangedListener(txtETxtWatcher);
        newEdit.setOnFocusChangeListener(this);
        
        if (mNoteData.getFontidx() != 0) {
        	newEdit.setTypeface(mTypeFace);
        	
        	((EditText)item.findViewById(R.id.txt_note_text_t)).setTypeface(mTypeFace);
        	
        } else {
        	newEdit.setTypeface(null);
        	((EditText)item.findViewById(R.id.txt_note_text_t)).setTypeface(null);
        }

        newEdit.setTextSize(mSelFontSize);
        ((EditText)item.findViewById(R.id.txt_note_text_t)).setTextSize(mSelFontSize);

        TextKeyListener listener = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.SENTENCES);
        newEdit.setKeyListener(listener);
        
		// The first line sends up-focus to the title field.
		if (aPosition <= 0) {
			newEdit.setNextFocusUpId(R.id.txt_notelist_title);
		}
		
		mEditTextHistory = newEdit;
		
        // A negative position appends. The view is only added to mNoteBody; callers must add it to
        // mLayout_Body_Body at the same index.
        if (aPosition >= 0) {
        	mNoteBody.add(aPosition, item);
        } else {
        	mNoteBody.add(item);
        }
        
        return item;
	}
	public void deleteImageView() {
		isSaveNoteData = true;
		
		// Matched by identity. ImageCount drops only when the view is found.
		for (int i = 0; i < mNoteBody.size(); i++) {
			if (mNoteBody.get(i) == deleteView) {
				mNoteBody.remove(i);
				ImageCount--;
				break;
			}
		}
		
		if (deleteView != null && parentDeleteView != null) {
			try {
				File file;
				File file2;
				// The prefix picks the folder, and a companion file with a leading "_" is deleted
				// too. Any failure here, such as a name shorter than four characters, is swallowed
				// so the view is still removed.
				if (mCopyImageCameraFolder.substring(0, 4).equals("draw")) {
					file = new File(C.DRAWFOLDER + mCopyImageCameraFolder);
					file2 = new File(C.DRAWFOLDER + "_" + mCopyImageCameraFolder);
				} else {
					file = new File(C.IMAGEFOLDER + mCopyImageCameraFolder);
					file2 = new File(C.IMAGEFOLDER + "_" + mCopyImageCameraFolder);
				}
				file.delete();
				file2.delete();
			} catch (Exception e) {
				
			}
			
			parentDeleteView.removeView(deleteView);
			deleteView = null;
			parentDeleteView = null;
		}
	}
	
	public void copyImageCameraFolder() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (mCopyImageCameraFolder != null) {
					File dir = new File(C.SDPath + "/aNote/aNote_Map/");
					if(!dir.exists()) {
						dir.mkdirs();
					}
					
					dir = new File(C.SDPath + "/aNote/aNote_Draw/");
					if(!dir.exists()) {
						dir.mkdirs();
					}
					
					dir = new File(C.SDPath + "/aNote/aNote_Image/");
					if(!dir.exists()) {
						dir.mkdirs();
					}
					
					// The prefix "map" or "draw" selects the source folder; anything else is
					// treated as a camera image.
					if (mCopyImageCameraFolder.substring(0, 3).equals("map")) {
						util.fileCopy(C.MAPFOLDER + mCopyImageCameraFolder, C.SDPath + "/aNote/aNote_Map/" + mCopyImageCameraFolder);
					} else if (mCopyImageCameraFolder.substring(0, 4).equals("draw")) {
						util.fileCopy(C.DRAWFOLDER + mCopyImageCameraFolder, C.SDPath + "/aNote/aNote_Draw/" + mCopyImageCameraFolder);
					} else {
						util.fileCopy(C.IMAGEFOLDER + mCopyImageCameraFolder, C.SDPath + "/aNote/aNote_Image/" + mCopyImageCameraFolder);				
					}			
					// A media-mounted broadcast on external storage so the copied file is picked
					// up by the media scanner.
					mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
					
				}
				// Cleared and the toast sent even when there was nothing to copy.
				mCopyImageCameraFolder = null;
				StopProgressDialog.sendEmptyMessage(0);
			}
		});
		thread.start();
	}

	/**
	 * Created with the view, so the toast runs on that thread's looper and not on the copy worker.
	 */
	private Handler StopProgressDialog = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        Toast tost = Toast.makeText(getContext(), R.string._120_01, Toast.LENGTH_SHORT);
	        tost.setGravity(17, 0, 0);
			tost.show();
	    }
	};
	
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		boolean result = true;
		
		switch(event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Back while the keyboard is active in state 0 only switches to state 1 and is
			// consumed, returning true.
			if (imm.isActive() && getState() == 0) {
				setState(1);
    			
			} else {
				result = super.dispatchKeyEventPreIme(event);
			}
			break;
			
		default : 
			result = super.dispatchKeyEventPreIme(event);
			break;
		}
		
		return result;
	}

	public boolean addImageView(String aUri, boolean isLast) {
		try {
			final String furi = aUri;
			final View item = getInflater().inflate(R.layout.w_note_image_line, null);
				
			final ImageView photo = (ImageView)item.findViewById(R.id.img_photo);
			final ImageView export = (ImageView)item.findViewById(R.id.img_export);
			final ImageView img_draw = (ImageView)item.findViewById(R.id.img_draw);
			img_draw.setVisibility(View.GONE);
			item.setTag(new ImageDataInfo(aUri, "IMAGE"));
			
			// The 50-image limit is checked before the file exists, and false is returned in both
			// cases. Exceptions later on are logged and still return true.
			if (ImageCount >= 50) {
				Toast tost = Toast.makeText(getContext(), R.string._122_01, Toast.LENGTH_SHORT);
				tost.show();
				tost.setGravity(17, 0, 0);
				return false;
			}
			
			item.findViewById(R.id.btn_img_export).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteView = item;
					parentDeleteView = (ViewGroup)item.getParent();
					// The same fields feed deleteImageView and copyImageCameraFolder after the
					// popup.
					mCopyImageCameraFolder = furi;
					
					
					mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_DELETE_MOVE_IMAGE, export, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							deleteImageView();
						}
					});
				}
			});
			export.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteView = item;
					parentDeleteView = (ViewGroup)item.getParent();					
					mCopyImageCameraFolder = furi;

					
					mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_DELETE_MOVE_IMAGE, export, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							deleteImageView();
						}
					});
				}
			});
	
			File file = new File(C.IMAGEFOLDER + aUri);
			if (!file.isFile()) {
				return false;
			}
			
			Bitmap selPhoto = util.loadBitmap2(mContext, C.IMAGEFOLDER + aUri);

			item.findViewById(R.id.btn_img_draw).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					G.mImageFileName = furi;
				}
			});

			img_draw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					G.mImageFileName = furi;
				}
			});
			photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse("file:///" + C.IMAGEFOLDER + furi); 
					Intent intend = new Intent(Intent.ACTION_VIEW);
					intend.setDataAndType(uri, "image/*");
					a_AwesomeNote.mIsPassView = false;
					mContext.startActivity(intend);
					a_AwesomeNote.mIsMapHome = false;
				}
			});
			
			int inputIndex;
			// In state 1, or when appending, the image goes after the last body line. Otherwise
			// the current line is split at the cursor and the image goes right below it.
			if (isLast || getState() == 1){
				inputIndex = mNoteBody.size() - 1;
			} else {
				cutTextLine();
				inputIndex = getInputIndex();
			}
			
			photo.setImageBitmap(selPhoto);
			photo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// Ensures a text line follows an image inserted at the end. Inserting the image at
			// inputIndex + 1 then pushes that line to inputIndex + 2.
			if (inputIndex + 1 == mNoteBody.size() && !isLast) {
				((LinearLayout)mLayout_Body_Body).addView(newNoteLine(inputIndex + 1), inputIndex + 1);
			}
			
			mNoteBody.add(inputIndex + 1, item);
			ImageCount++;
			
			((LinearLayout)mLayout_Body_Body).addView(item, inputIndex + 1);
			if (!isLast && getState() != 1) {
				// cutTextLine always adds a line, so inputIndex + 2 exists here.
				EditText tempEdit = (EditText)mNoteBody.get(inputIndex + 2).findViewById(R.id.txt_note_text);
				tempEdit.requestFocus();
				tempEdit.setSelection(0);
			}
			if (getState() != 0) {
				mNoteBody.get(mNoteBody.size() - 1).requestFocus();	
				mNoteBody.get(mNoteBody.size() - 1).clearFocus();	
			}
			// Every successful insert leaves the view in state 1.
			setState(1);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	private void cutTextLine() {
		int inputIndex = getInputIndex();
		EditText tempEdit = (EditText)mNoteBody.get(inputIndex).findViewById(R.id.txt_note_text);
		int selectPosition = tempEdit.getSelectionStart();
		// indexOf starting at the cursor returns -1 or a value at or past the cursor, so the check
		// below always passes.
		int returnIndex = tempEdit.getText().toString().indexOf("\n", selectPosition);
		if (returnIndex < 0) {
			returnIndex = tempEdit.getText().toString().length();
		}

		// Move the text after the cursor into a new line below
		if (returnIndex >= 0 && selectPosition <= returnIndex) {
			((LinearLayout)mLayout_Body_Body).addView(newNoteLine(inputIndex + 1), inputIndex + 1);
			EditText edit1 = (EditText)mNoteBody.get(inputIndex + 1).findViewById(R.id.txt_note_text);
			// Everything after the cursor moves down, including later newlines. Example:
			// "abc|de\nf" leaves "abc" and moves "de\nf". The cursor stays at offset 3.
			String cutString = tempEdit.getText().toString().substring(selectPosition, tempEdit.getText().toString().length());
			tempEdit.setText(tempEdit.getText().toString().substring(0, selectPosition));	
			edit1.setText(cutString);
			tempEdit.requestFocus();
			tempEdit.setSelection(selectPosition);
		}
	}
}
