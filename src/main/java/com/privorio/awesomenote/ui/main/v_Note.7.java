package com.privorio.awesomenote.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.popup.p_Main_MapView;
import com.privorio.awesomenote.ui.widget.w_Tag;
import com.privorio.base.b_View;
import com.privorio.util.util;

import java.io.File;
import java.util.ArrayList;

/* 일반 노트 보는 view */
public class v_Note extends b_View implements View.OnFocusChangeListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * A file name and a type ("IMAGE" or "DRAW"), stored as a line's tag.
	 */
	private class ImageDataInfo {
		public String mFile;
		public String mType; // IMAGE, DRAW

		ImageDataInfo(String aFile, String aType) {
			mFile = aFile;
			mType = aType;
		}
	}

	/**
	 * One map attachment, holding the image file name and coordinates in degrees.
	 */
	private class MapDataType {
		public String mPath = "";
		public double mLatitude = 0.0f;
		public double mLongitude = 0.0f;

		MapDataType() {

		}

		MapDataType(String path, double latitude, double longitude) {
			mPath = path;
			mLatitude = latitude;
			mLongitude = longitude;
		}
	}

	private View mLayout_Body_Body;
	private View mLayout_Body_Tag;

	public t_Note mNoteData; // 노트 데이터
	public String mNoteText = "";

	private int ImageCount = 0;

	public boolean isSaveNoteData = false;
	private View deleteView = null;
	private String mCopyImageCameraFolder = null;

	private ViewGroup parentDeleteView = null;

	public ArrayList<View> mNoteBody = new ArrayList<View>(); // 이미지 || txt
																// || 지도

	public ArrayList<MapDataType> mMapViewData = new ArrayList<MapDataType>();
	
	public boolean addDrawView(final String drawingFileName, boolean isLast) {
		try {
			// The cap of 50 counts only drawings added here. Map lines do not increase ImageCount.
			if (ImageCount >= 50) {
				Toast tost = Toast.makeText(getContext(),
						R.string._122_01,
						Toast.LENGTH_SHORT);
				tost.setGravity(Gravity.CENTER, 0, 0);
				tost.show();
				return false;
			}

			final View item = getInflater().inflate(
					R.layout.w_note_draw_line, null);

			final ImageView photo = (ImageView) item
					.findViewById(R.id.img_photo_draw);
			final ImageView export = (ImageView) item
					.findViewById(R.id.img_export);

			item.findViewById(R.id.img_draw).setVisibility(View.GONE);

			File file = new File(C.DRAWFOLDER + drawingFileName);
			if (file.isFile()) {
				photo.setImageBitmap(util.loadBitmap(mContext,
						C.DRAWFOLDER + drawingFileName));
			} else {
				// A missing drawing file returns false without adding anything. Exceptions later
				// in the method are only printed, and the method still returns true.
				return false;
			}
			photo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mNoteData != null && mNoteData.getEditlock() != 1) {
						// The isCheckDestroy flag is cleared before the drawing screen opens. Taps
						// do nothing until that flag is set back.
						if (a_SDrawing.isCheckDestroy) {
							isSaveNoteData = true;
							a_SDrawing.isCheckDestroy = false;
							Intent intent = new Intent(mContext,
									a_SDrawing.class);
							intent.putExtra("drawingFileName",
									drawingFileName);
							intent.putExtra("drawingType", 1);
							a_SDrawing.mNoteItem = photo;
							a_AwesomeNote.mIsPassView = false;
							((a_AwesomeNote) mContext).startActivityForResult(
									intent, 6);
							a_AwesomeNote.mIsMapHome = false;
						}
					}
				}
			});

			// The tag's type tells saveNoteData whether this line is saved as a drawing or as an
			// image.
			item.setTag(new ImageDataInfo(drawingFileName, "DRAW"));

			item.findViewById(R.id.btn_img_export).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isSaveNoteData = true;
							// The popup handler reads these shared fields later, so they must
							// point at this line before the popup is shown.
							deleteView = item;
							parentDeleteView = (ViewGroup) item.getParent();
							mCopyImageCameraFolder = drawingFileName;
							mgr_Popup.showPopup(
									mgr_Popup.POPUP_TYPE.SELECT_DELETE_MOVE_IMAGE,
									export, new Handler() {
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
					isSaveNoteData = true;
					deleteView = item;
					parentDeleteView = (ViewGroup) item.getParent();
					mCopyImageCameraFolder = drawingFileName;
					mgr_Popup.showPopup(
							mgr_Popup.POPUP_TYPE.SELECT_DELETE_MOVE_IMAGE, export,
							new Handler() {
								@Override
								public void handleMessage(Message msg) {
									deleteImageView();
								}
							});
				}
			});

			int inputIndex;
			// When appending, or when getState() is 1, the item goes after the last body line.
			// Otherwise the current text line is cut first and the item goes after
			// getInputIndex().
			if (isLast || getState() == 1) {
				inputIndex = mNoteBody.size() - 1;
			} else {
				cutTextLine();
				inputIndex = getInputIndex();
			}

			// Inserting at the end while not the last item first adds a new text line at that
			// index. The item added at the same index then lands before it, so a text line follows
			// the item.
			if (inputIndex + 1 == mNoteBody.size() && isLast == false) {
				((LinearLayout) mLayout_Body_Body).addView(
						newNoteLine(inputIndex + 1), inputIndex + 1);
			}

			// mNoteBody must stay in the same order as the layout's children, because saveNoteData
			// walks it in that order.
			mNoteBody.add(inputIndex + 1, item);
			ImageCount++;

			((LinearLayout) mLayout_Body_Body).addView(item, inputIndex + 1);

			if (isLast || getState() == 1) {

			} else {
				// Index inputIndex + 2 is the line right after the new item. The cursor moves to
				// its start so typing continues below the item.
				EditText tempEdit = (EditText) mNoteBody.get(inputIndex + 2)
						.findViewById(R.id.txt_note_text);
				tempEdit.requestFocus();
				tempEdit.setSelection(0);
			}

			// Focusing and then clearing the focus on the last line leaves no line holding focus.
			if (getState() != 0) {
				mNoteBody.get(mNoteBody.size() - 1).requestFocus();
				mNoteBody.get(mNoteBody.size() - 1).clearFocus();
			}

			setState(1);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	public boolean addMapView(boolean isLast) {
		try {
			// Only one map is allowed per note. A second call returns false while one is present.
			if (mMapViewData.size() > 0) {
				return false;
			}

			final String image = G.mImageFileName;

			final View item = getInflater().inflate(R.layout.w_note_map_line,
					null);
			final ImageView photo = (ImageView) item.findViewById(R.id.img_photo);
			final ImageView export = (ImageView) item.findViewById(R.id.img_export);
			ImageView img_draw = (ImageView) item.findViewById(R.id.img_draw);

			File file = new File(C.MAPFOLDER + G.mImageFileName);
			Bitmap selPhoto;

			if (file.isFile()) {
				selPhoto = util.loadBitmap(mContext, C.MAPFOLDER
						+ G.mImageFileName);
			} else {
				return false;
			}

			item.findViewById(R.id.btn_img_export).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteView = item;
							parentDeleteView = (ViewGroup) item.getParent();
							mCopyImageCameraFolder = image;

							mgr_Popup.showPopup(
									mgr_Popup.POPUP_TYPE.SELECT_DELETE_MOVE_IMAGE,
									export, new Handler() {
										@Override
										public void handleMessage(Message msg) {
											isSaveNoteData = true;

											// 지워진 요소의 인덱스 파악
											for (int i = 0; i < mNoteBody.size(); ++i) {
												// Matches by reference so that only the clicked line
												// leaves mNoteBody.
												if (mNoteBody.get(i) == deleteView) {
													mNoteBody.remove(i);
													break;
												}
											}

											try {
												File file = new File(
														C.MAPFOLDER
																+ mMapViewData
																		.get(0).mPath);
												File file2 = new File(
														C.MAPFOLDER
																+ "_"
																+ mMapViewData
																		.get(0).mPath);
												// Deletes both the map image and its "_"-prefixed
												// file. Any failure is ignored, so the entry is
												// still cleared.
												file.delete();
												file2.delete();
											} catch (Exception ex) {
											}

											mMapViewData.clear();

											if (deleteView != null
													&& parentDeleteView != null) {
												// 실제 지우기

												parentDeleteView.removeView(deleteView);
												deleteView = null;
												parentDeleteView = null;

											}
										}
									});
						}
					});

			export.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteView = item;
					parentDeleteView = (ViewGroup) item.getParent();
					mCopyImageCameraFolder = image;
					mgr_Popup.showPopup(
							mgr_Popup.POPUP_TYPE.SELECT_DELETE_MOVE_IMAGE, export,
							new Handler() {
								@Override
								public void handleMessage(Message msg) {
									isSaveNoteData = true;

									// 지워진 요소의 인덱스 파악
									for (int i = 0; i < mNoteBody.size(); ++i) {
										if (mNoteBody.get(i) == deleteView) {
											mNoteBody.remove(i);
											break;
										}
									}

									try {
										File file = new File(
												C.MAPFOLDER
														+ mMapViewData.get(0).mPath);
										File file2 = new File(
												C.MAPFOLDER
														+ "_"
														+ mMapViewData
																.get(0).mPath);
										file.delete();
										file2.delete();
									} catch (Exception ex) {
									}

									mMapViewData.clear();

									if (deleteView != null
											&& parentDeleteView != null) {
										// 실제 지우기

										parentDeleteView.removeView(deleteView);
										deleteView = null;
										parentDeleteView = null;

									}
								}
							});
				}
			});

			int inputIndex;
			if (isLast || getState() == 1) {
				inputIndex = mNoteBody.size() - 1;
			} else {
				cutTextLine();
				inputIndex = getInputIndex();
			}

			item.findViewById(R.id.btn_img_draw).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isSaveNoteData = true;
							Intent intent = new Intent(mContext,
									a_SDrawing.class);
							if(mMapViewData != null && mMapViewData.size() > 0){
								intent.putExtra("drawingFileName", mMapViewData.get(0).mPath);
							}
							intent.putExtra("drawingType", 2);
							a_SDrawing.mNoteItem = photo;
							a_AwesomeNote.mIsPassView = false;
							((a_AwesomeNote) mContext).startActivityForResult(
									intent, 5);
							a_AwesomeNote.mIsMapHome = false;
						}
					});
			
			img_draw.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isSaveNoteData = true;
					
					Intent intent = new Intent(mContext, a_SDrawing.class);
					if(mMapViewData != null && mMapViewData.size() > 0){
						intent.putExtra("drawingFileName", mMapViewData.get(0).mPath);
					}
					intent.putExtra("drawingType", 2);
					a_SDrawing.mNoteItem = photo;
					a_AwesomeNote.mIsPassView = false;
					((a_AwesomeNote) mContext).startActivityForResult(intent, 5);
					a_AwesomeNote.mIsMapHome = false;
				}
			});
			
			// Stored coordinates are G's values divided by 1e6; for example, 37566000 becomes
			// 37.566. The photo click below passes G's undivided values.
			mMapViewData.add(new MapDataType(G.mImageFileName,
					G.mLatitude / 1e6, G.mLongitude / 1e6));

			photo.setImageBitmap(selPhoto);
			photo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isSaveNoteData = true;

					Intent tIntent = new Intent(mContext, p_Main_MapView.class);

					tIntent.putExtra("sendMap", false);
					tIntent.putExtra("LatMap", G.mLatitude);
					tIntent.putExtra("LonMap", G.mLongitude);
					a_AwesomeNote.mIsPassView = false;
					mContext.startActivity(tIntent);
				}
			});

			if (inputIndex + 1 == mNoteBody.size() && isLast == false) {
				((LinearLayout) mLayout_Body_Body).addView(
						newNoteLine(inputIndex + 1), inputIndex + 1);
			}

			mNoteBody.add(inputIndex + 1, item);
			((LinearLayout) mLayout_Body_Body).addView(item, inputIndex + 1);

			if (isLast || getState() == 1) {

			} else {
				EditText tempEdit = (EditText) mNoteBody.get(inputIndex + 2)
						.findViewById(R.id.txt_note_text);
				tempEdit.requestFocus();
				tempEdit.setSelection(0);
			}

			if (getState() != 0) {
				mNoteBody.get(mNoteBody.size() - 1).requestFocus();
				mNoteBody.get(mNoteBody.size() - 1).clearFocus();
			}

			setState(1);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	// 노트 데이터 저장(리스트 -> 노트 데이터로 저장)
	public void saveNoteData() {
		if (mNoteData == null)
			return;

		// All four fields are cleared and rebuilt from mNoteBody, so the saved order follows the
		// on-screen order.
		mNoteData.setImage("");
		mNoteData.setAttachinfo("");
		mNoteData.setMap("");
		mNoteData.setDraw("");

		mNoteText = "";
		int imageIndex = 0;
		int mapIndex = 0;
		int textsize = 0;

		for (int i = 0; i < mNoteBody.size(); ++i) {
			if (mNoteBody.get(i).findViewById(R.id.txt_note_text) != null) {
				CheckBox check = (CheckBox) mNoteBody.get(i).findViewById(
						R.id.check_note_text);
				// A visible checkbox puts a checked or unchecked box glyph in front of that line's
				// text.
				if (check.getVisibility() == View.VISIBLE) {
					if (check.isChecked()) {
						mNoteText += "\u2611";
					} else {
						mNoteText += "\u25FB";
					}
				}
				mNoteText += ((EditText) mNoteBody.get(i).findViewById(
						R.id.txt_note_text)).getText().toString()
						+ ((i == mNoteBody.size() - 1) ? "" : "\n");
				// Offset of the last character written so far, which attachments record as their
				// anchor. For example, "ab" followed by another line gives "ab\n", so textsize is
				// 2 and a following drawing is stored as "DRAW|2". It stays 0 if no text line
				// comes first.
				textsize = mNoteText.length() - 1;
			} else if (mNoteBody.get(i).findViewById(R.id.text_address) != null) {

				if (mNoteData.getAttachinfo() != null
						&& !mNoteData.getAttachinfo().equals("")) {
					mNoteData.setAttachinfo(mNoteData.getAttachinfo() + "|");
				}

				if (mNoteData.getMap() != null && !mNoteData.getMap().equals("")) {
					mNoteData.setMap(mNoteData.getMap() + "|");
				}

				// Each map adds "MAP|offset" to attachinfo and "lat|lon||path" to map. Entries are
				// joined by "|" only when the field is already non-empty.
				mNoteData.setAttachinfo(mNoteData.getAttachinfo() + "MAP|"
						+ textsize);

				// mapIndex counts map lines in body order, so the n-th map line reads the n-th
				// entry of mMapViewData.
				mNoteData.setMap(mNoteData.getMap()
						+ mMapViewData.get(mapIndex).mLatitude + "|"
						+ mMapViewData.get(mapIndex).mLongitude + "||"
						+ mMapViewData.get(mapIndex).mPath);

				mapIndex++;

			} else if (((ImageDataInfo) mNoteBody.get(i).getTag()) != null
					&& ((ImageDataInfo) mNoteBody.get(i).getTag()).mType
							.equals("DRAW")) {

				if (mNoteData.getAttachinfo() != null
						&& !mNoteData.getAttachinfo().equals("")) {
					mNoteData.setAttachinfo(mNoteData.getAttachinfo() + "|");
				}

				if (mNoteData.getDraw() != null && !mNoteData.getDraw().equals("")) {
					mNoteData.setDraw(mNoteData.getDraw() + "|");
				}

				mNoteData.setAttachinfo(mNoteData.getAttachinfo() + "DRAW|"
						+ textsize);

				mNoteData.setDraw(mNoteData.getDraw()
						+ ((ImageDataInfo) mNoteBody.get(i).getTag()).mFile);

				imageIndex++;
				
			} else if (((ImageDataInfo) mNoteBody.get(i).getTag()) != null
					&& ((ImageDataInfo) mNoteBody.get(i).getTag()).mType
							.equals("IMAGE")) {

				if (mNoteData.getAttachinfo() != null
						&& !mNoteData.getAttachinfo().equals("")) {
					mNoteData.setAttachinfo(mNoteData.getAttachinfo() + "|");
				}

				if (mNoteData.getImage() != null && !mNoteData.getImage().equals("")) {
					mNoteData.setImage(mNoteData.getImage() + "|");
				}

				mNoteData.setAttachinfo(mNoteData.getAttachinfo() + "IMAGE|"
						+ textsize);

				mNoteData.setImage(mNoteData.getImage()
						+ ((ImageDataInfo) mNoteBody.get(i).getTag()).mFile);

				imageIndex++;
			}

		}

		mNoteData.setTags(((w_Tag) mLayout_Body_Tag).readSaveData());
	}

	public void parsingData(String aData, String aParser,
			ArrayList<String> array) { // 데이터 분해
		int Index1 = 0;
		int Index2;

		// Resumes one character past each match, so the separator is treated as one character. The
		// last piece is always added: "a||b" split on "|" gives "a", "", "b", and an empty input
		// gives one empty string.
		while ((Index2 = aData.indexOf(aParser, Index1)) >= 0) {
			array.add(aData.substring(Index1, Index2));
			Index1 = Index2 + 1;
		}
		array.add(aData.substring(Index1, aData.length()));
	}
}
