/*
 * Supplies rows for a home-screen collection widget that shows recently used notes as thumbnail
 * cells. The constructor and onDataSetChanged both call getData. getData gets notes from
 * ListViewMode_Thumb, which looks up recent-list ids in the database. It packs them into t_Note_4
 * rows of four cells when the device is not in portrait and three otherwise, and records that
 * choice in mRowsLandscape. The widget host then calls getCount and getViewAt, which inflates the
 * matching row layout and binds each filled cell's colors, text, icons, one preview bitmap and a
 * click fill-in intent. arrItem and mRowsLandscape must come from the same getData run.
 */
package com.privorio.awesomenote.appwidget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.db.mgr_Database2;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.db.t_Recent_Data;
import com.privorio.util.util;

import java.util.ArrayList;

public class AppWidgetThumbFactory implements RemoteViewsService.RemoteViewsFactory {
	public static G mGlobal = null;
	/**
	 * Static, so every factory instance shares one context, and each constructor call replaces it.
	 * getData, ListViewMode_Thumb and getViewAt all read it: for the configuration, the database
	 * helper and the package name of every RemoteViews they build.
	 */
	public static Context ctxt = null;
	/**
	 * Flat note list from the latest ListViewMode_Thumb call, in recent-list order. arrItem rows
	 * hold references to these same note objects, so when getViewAt clamps a background index it
	 * also changes the entry here, until the next getData replaces the list.
	 */
	ArrayList<t_Note> mNoteThumb;
	/**
	 * One element per widget row: getCount returns its size and getViewAt reads cells note1 to
	 * note4 by position. Only the last row can have null cells, and only at its end.
	 */
	public ArrayList<t_Note_4> arrItem = null;
	private ArrayList<String> strItem = null;
	/**
	 * True when arrItem was last grouped into four-note landscape rows.
	 */
	private boolean mRowsLandscape = false;
	

	/**
	 * Stores the context in the shared static field before loading, because getData, the
	 * orientation check and the database helper all read ctxt. The intent argument is not
	 * consulted. Data is loaded here once and again on every onDataSetChanged.
	 */
	public AppWidgetThumbFactory(Context context, Intent intent) {
		ctxt = context;
		getData();
	}
	
	/**
	 * Nothing is prepared here; the constructor has already filled arrItem.
	 */
	@Override
	public void onCreate() {
	}

	/**
	 * The host calls this when the widget's collection is told its data changed. Rebuilding
	 * through getData re-reads the recent notes and also re-samples the orientation, so a rotation
	 * changes the row grouping only at construction or here.
	 */
	@Override
	public void onDataSetChanged() {
		getData();
	}
	
	/**
	 * Treats every orientation value other than portrait as landscape, so an undefined or square
	 * orientation also returns true. If reading the configuration throws, the result falls back to
	 * false, which selects the three-cell portrait grouping.
	 */
	public boolean isLandscape(Context cont) {
		boolean ret = false;
		try {
			Configuration cf = cont.getResources()
					.getConfiguration();
			// -- 세로가 기본 모드 일때
			if (cf.orientation == Configuration.ORIENTATION_PORTRAIT)
				ret = false;
			else
				ret = true;
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * One widget row of up to four notes. Portrait rows use only note1 to note3 and leave note4
	 * null. getData fills the cells in order, so note1 is never null and a null cell is only ever
	 * followed by further null cells.
	 */
	class t_Note_4 {
		public t_Note note1;
		public t_Note note2;
		public t_Note note3;
		public t_Note note4;

		/**
		 * Leaves all four cells null; getData uses this form and assigns the fields itself.
		 */
		public t_Note_4() {
		}

		public t_Note_4(t_Note note1, t_Note note2, t_Note note3, t_Note note4) {
			this.note1 = note1;
			this.note2 = note2;
			this.note3 = note3;
			this.note4 = note4;
		}
	}
	
	/**
	 * Builds the note list in recent-list order by looking up each recent entry's note id in the
	 * database. Ids with no stored note are skipped, so the result can be shorter than the recent
	 * list. A null recent list yields an empty list. A caught exception during lookup clears
	 * everything gathered so far, and the database is closed in both cases because closeDB runs
	 * after the try block. Example: recent ids 5, 9 and 12 with note 9 deleted give notes 5 and
	 * 12.
	 */
	private ArrayList<t_Note> ListViewMode_Thumb() {
		ArrayList<t_Note> noteData = new ArrayList<t_Note>();
		mgr_Database2 mDB = new mgr_Database2(ctxt);
		t_Note tNote;
		// The recent list is read before the database is opened, so even a null result opens and
		// closes the database once.
		ArrayList<t_Recent_Data> tList = util.loadNoteRecent(false);
		
		mDB.openDB();
		if (tList != null) {
			try {
				for (t_Recent_Data tRecentData : tList) {
					// A null lookup result means no stored note for that id. The entry is skipped
					// and the loop continues, so every note added here is non-null.
					if ((tNote = mDB.getNoteWithIdx(tRecentData.getNoteID())) != null) {
						// -- 데이터 리스트 추가
						noteData.add(tNote);
					}
				}
			} catch (Exception e) {
				// Partial results are dropped, so the widget shows an empty list rather than one
				// cut off at the failing entry.
				noteData.clear();
			}
		}
		mDB.closeDB();
		return noteData;
	}

	/**
	 * Rebuilds arrItem from scratch on each call. Orientation is sampled once and kept in
	 * mRowsLandscape, so getViewAt later inflates the layout that matches how these rows were
	 * grouped, even if the device rotates before the next refresh.
	 */
	public void getData() {
		if (arrItem != null)
			arrItem.clear();
		arrItem = new ArrayList<t_Note_4>();
		mRowsLandscape = isLandscape(ctxt);

		// Four notes per row, rounded up. For example, 10 notes give rows [0..3], [4..7] and [8,
		// 9, null, null], so getCount reports 3.
		if (mRowsLandscape) {
			mNoteThumb = ListViewMode_Thumb();
			int cnt = mNoteThumb.size();
			for (int i = 0; i < cnt; i += 4) {
				t_Note_4 mData = new t_Note_4();
				mData.note1 = mNoteThumb.get(i);
				// A later slot is filled only while its index is still inside the list; otherwise
				// it is set null explicitly, and getViewAt hides that cell.
				if ((i + 1) < cnt)
					mData.note2 = mNoteThumb.get(i + 1);
				else
					mData.note2 = null;
				if ((i + 2) < cnt)
					mData.note3 = mNoteThumb.get(i + 2);
				else
					mData.note3 = null;
				if ((i + 3) < cnt)
					mData.note4 = mNoteThumb.get(i + 3);
				else
					mData.note4 = null;
				arrItem.add(mData);
			}
		} else {
			// Three notes per row, with note4 left null. For example, 10 notes give 4 rows, and
			// the last one holds only the note at index 9. An empty recent list gives zero rows in
			// either branch.
			mNoteThumb = ListViewMode_Thumb();
			int cnt = mNoteThumb.size();
			for (int i = 0; i < cnt; i += 3) {
				t_Note_4 mData = new t_Note_4();
				mData.note1 = mNoteThumb.get(i);
				if ((i + 1) < cnt)
					mData.note2 = mNoteThumb.get(i + 1);
				else
					mData.note2 = null;
				if ((i + 2) < cnt)
					mData.note3 = mNoteThumb.get(i + 2);
				else
					mData.note3 = null;
				arrItem.add(mData);
			}
		}
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public int getCount() {
		// Relies on arrItem already being built, which the constructor ensures by calling getData.
		return arrItem.size();
	}

	/**
	 * Builds one row from arrItem.get(position). Cell 1 is always bound and cell 2 when note2
	 * exists. Cell 3 is bound only inside the cell-2 branch, and cell 4 only inside the cell-3
	 * branch and only for landscape rows. Each cell repeats the same steps with its own view ids.
	 * If anything throws, including a position outside arrItem, the catch at the end returns a
	 * fresh, unbound three-cell row instead.
	 */
	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews row = null;
		
		try {
			// The layout follows mRowsLandscape rather than the current configuration, so the cell
			// count always matches the t_Note_4 grouping. Cells after the first start INVISIBLE,
			// which keeps their space, so a short last row stays aligned under the full rows above
			// it.
			if(mRowsLandscape) {
				row = new RemoteViews(ctxt.getPackageName(), R.layout.appwidget_notelist_view_thumbnail_row_4);
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_background2, View.INVISIBLE);
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_background3, View.INVISIBLE);
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_background4, View.INVISIBLE);
			} else {
				row = new RemoteViews(ctxt.getPackageName(), R.layout.appwidget_notelist_view_thumbnail_row);
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_background2, View.INVISIBLE);
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_background3, View.INVISIBLE);
			}
			
			// note1 is never null, because getData always fills it from a note that the database
			// lookup returned.
			t_Note mData = arrItem.get(position).note1;
			// Bit set describing the cell's content: 0x01 for a non-empty title, 0x10 for a
			// non-empty summary, and 0x100 when an image, map or drawing string is non-empty. For
			// example, a note with a title and a photo but no summary ends at 0x101.
			int mIsState = 0;
			
			// Fill-in intent for this cell. RemoteViews merges these extras into the pending
			// intent template set on the collection view, so a click starts anything only if that
			// template exists. The type and index extras identify the tapped note.
			Intent intent = new Intent(ctxt, CameraTempActivity.class)
					.putExtra("aNote_AppItemWidgetType_key", mData.getNotetype())
					.putExtra("aNote_AppItemWidgetIdx_key", mData.getIdx());
			// Type 2 notes also carry the id from their event calendar data under a third key. If
			// getmEveCalData returns null for such a note, the call throws and the row falls back
			// to the unbound layout.
			if(mData.getNotetype() == 2)
				intent.putExtra("aNote_AppItemIntentEventIdxKey", mData.getmEveCalData().get_id());
			// NEW_TASK is required to start an activity from the widget host, and CLEAR_TOP
			// removes activities above an existing instance of the target.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			row.setOnClickFillInIntent(R.id.w_notelist_view_thumbnail_background, intent);
			
			// Cell 1's selection view, title and status icons start hidden and are shown below
			// only when the note has matching content.
			row.setViewVisibility(R.id.w_notelist_view_thumbnail_selview, View.GONE);

			row.setViewVisibility(R.id.w_notelist_view_thumbnail_title, View.GONE);
			row.setViewVisibility(R.id.w_notelist_view_thumbnail_map, View.GONE);
			row.setViewVisibility(R.id.w_notelist_view_thumbnail_draw, View.GONE);
			row.setViewVisibility(R.id.w_notelist_view_thumbnail_priority, View.GONE);
			row.setInt(R.id.w_notelist_view_thumbnail_priority, "setAlpha", 255);
			row.setInt(R.id.w_notelist_view_thumbnail_draw, "setAlpha", 255);
			row.setInt(R.id.w_notelist_view_thumbnail_map, "setAlpha", 255);

			// A negative background index is clamped to 0 before it indexes the color and image
			// tables. This writes the change into the note object shared with mNoteThumb.
			if (mData.getBgidx() < 0)
				mData.setBgidx(0);
			if (mData.getTitle() != null && (!mData.getTitle().equals("")))
				mIsState |= 0x01;
			// The summary counts only when the title is not exactly a single newline. A null title
			// passes this test, because the literal string is the receiver of equals.
			if (mData.getSummary() != null
					&& (!mData.getSummary().equals(""))
					&& (!"\n".equals(mData.getTitle())))
				mIsState |= 0x10;
			// The media bit comes from the strings alone, and whether a bitmap loads is decided
			// later. A cell can therefore get the 2-line body limit and still show no picture.
			if ((mData.getImage() != null && (!mData.getImage()
					.equals("")))
					|| (mData.getMap() != null && (!mData.getMap()
							.equals("")))
					|| (mData.getDraw() != null && (!mData.getDraw()
							.equals("")))) {
				mIsState |= 0x100;
			}

			// The image table and both color tables are indexed by the same background index, so
			// each needs an entry for every index a note can store; an out-of-range index throws
			// into the fallback.
			row.setInt(R.id.w_notelist_view_thumbnail_background,
					"setBackgroundResource",
					C.img_note_cell[mData.getBgidx()]);
			// OR-ing in 0xff000000 forces a fully opaque color; for example, a table entry
			// 0x333333 becomes 0xff333333.
			row.setTextColor(R.id.w_notelist_view_thumbnail_title,
					0xff000000 | C.color_note_cell_title[mData
							.getBgidx()]);
			row.setTextColor(R.id.w_notelist_view_thumbnail_body_32,
					0xff000000 | C.color_note_cell_body[mData
							.getBgidx()]);
			row.setTextColor(R.id.w_notelist_view_thumbnail_body_18,
					0xff000000 | C.color_note_cell_body[mData
							.getBgidx()]);
			// The type icon comes from C.img_list_notetype2 by note type and is hidden for type 0.
			// A type outside the table throws and sends the row to the fallback layout.
			int ntype = mData.getNotetype();
			row.setInt(R.id.w_notelist_view_thumbnail_typeicon,
					"setBackgroundResource", C.img_list_notetype2[ntype]);
			if (mData.getNotetype() == 0) {
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_typeicon, View.GONE);
			} else {
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_typeicon,
						View.VISIBLE);
			}
			// Both body views start hidden; whether a title is present decides which one shows.
			row.setViewVisibility(R.id.w_notelist_view_thumbnail_body_18, View.GONE);
			row.setViewVisibility(R.id.w_notelist_view_thumbnail_body_32, View.GONE);

			int sw = 0;
			// With a title, the title and the body_32 view are shown. body_32 is limited to 2
			// lines when a preview may take space and 6 lines otherwise. sw records that body_32
			// is where the summary goes.
			if ((mIsState & 0x01) == 0x01) {
				row.setTextViewText(R.id.w_notelist_view_thumbnail_title, mData.getTitle());
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_title,
						View.VISIBLE);
				if ((mIsState & 0x100) == 0x100) {
					row.setInt(R.id.w_notelist_view_thumbnail_body_32,
							"setLines", 2);
				} else {
					row.setInt(R.id.w_notelist_view_thumbnail_body_32,
							"setLines", 6);
				}
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_body_32,
						View.VISIBLE);
				sw = 1;
			}

			// The summary goes into body_32 under a title and into body_18 when there is no title.
			// For example, state 0x110 (summary and media, no title) fills body_18.
			if ((mIsState & 0x10) == 0x10) {
				if (sw == 1) {
					row.setTextViewText(
							R.id.w_notelist_view_thumbnail_body_32,
							mData.getSummary());
					row.setViewVisibility(
							R.id.w_notelist_view_thumbnail_body_32,
							View.VISIBLE);
				} else {
					row.setTextViewText(
							R.id.w_notelist_view_thumbnail_body_18,
							mData.getSummary());
					row.setViewVisibility(
							R.id.w_notelist_view_thumbnail_body_18,
							View.VISIBLE);
				}

				if ((mIsState & 0x01) != 0x01) {
					if ((mIsState & 0x100) == 0x100) {
						row.setTextViewText(
								R.id.w_notelist_view_thumbnail_body_18,
								mData.getSummary());
						row.setViewVisibility(
								R.id.w_notelist_view_thumbnail_body_18,
								View.VISIBLE);
					}
				}
			}

			// All three preview slots start hidden; at most one is made visible below.
			row.setViewVisibility(
					R.id.w_notelist_view_thumbnail_image_bg_60, View.GONE);
			row.setViewVisibility(R.id.w_notelist_view_thumbnail_image_60,
					View.GONE);
			row.setViewVisibility(
					R.id.w_notelist_view_thumbnail_image_bg_92, View.GONE);
			row.setViewVisibility(R.id.w_notelist_view_thumbnail_image_92,
					View.GONE);
			row.setViewVisibility(
					R.id.w_notelist_view_thumbnail_image_bg_72, View.GONE);
			row.setViewVisibility(R.id.w_notelist_view_thumbnail_image_72,
					View.GONE);

			// Preview sources are tried in the order image, drawing, then map. Only the first
			// non-empty string is tried, even if its bitmap fails to load. A null bitmap, whether
			// returned or caused by a caught exception, leaves every slot hidden.
			if ((mIsState & 0x100) == 0x100) {
				Bitmap tDraw = null;
				if (mData.getImage() != null
						&& (!mData.getImage().equals(""))) {
					int tpos = 0;
					// The pattern is a character class matching a literal pipe, and only the first
					// segment is loaded: "a.jpg|b.jpg" loads a.jpg from C.IMAGEFOLDER. A string of
					// only pipes splits to an empty array, so tmpstr[0] throws outside the inner
					// try and the whole row falls back.
					String[] tmpstr = mData.getImage().split("[|]");
					tpos = 0;
					String imgPath = tmpstr[tpos];
					try {
						// Load failures here are only printed. tDraw stays null and the cell
						// simply shows no preview.
						tDraw = util.loadBackgroundBitmap(ctxt, C.IMAGEFOLDER, imgPath, true);
					} catch (Exception e1) {
						tDraw = null;
						e1.printStackTrace();
					}
					if (tDraw != null) {
						// Slot choice: title and summary use the 60 slot, a title alone uses the
						// 92 slot, and a summary alone uses the 72 slot. With neither, the loaded
						// bitmap is not shown at all.
						if ((mIsState & 0x01) == 0x01) {
							if ((mIsState & 0x10) == 0x10) {
								row.setViewVisibility(
										R.id.w_notelist_view_thumbnail_image_bg_60,
										View.VISIBLE);
								row.setViewVisibility(
										R.id.w_notelist_view_thumbnail_image_60,
										View.VISIBLE);
								row.setImageViewBitmap(
										R.id.w_notelist_view_thumbnail_image_60,
										tDraw);
							} else {
								row.setViewVisibility(
										R.id.w_notelist_view_thumbnail_image_bg_92,
										View.VISIBLE);
								row.setViewVisibility(
										R.id.w_notelist_view_thumbnail_image_92,
										View.VISIBLE);
								row.setImageViewBitmap(
										R.id.w_notelist_view_thumbnail_image_92,
										tDraw);
							}
						} else {
							if ((mIsState & 0x10) == 0x10) {
								row.setViewVisibility(
										R.id.w_notelist_view_thumbnail_image_bg_72,
										View.VISIBLE);
								row.setViewVisibility(
										R.id.w_notelist_view_thumbnail_image_72,
										View.VISIBLE);
								row.setImageViewBitmap(
										R.id.w_notelist_view_thumbnail_image_72,
										tDraw);
							}
						}
					}
				} else if (mData.getDraw() != null
						&& (!mData.getDraw().equals(""))) {
					// Drawings load the first pipe segment from C.DRAWFOLDER and pass false as the
					// last loader argument, unlike the image and map branches. The slot rules are
					// the same as for images.
					int tpos = 0;
					String[] tmpstr = mData.getDraw().split("[|]");
					tpos = 0;
					String imgPath = tmpstr[tpos];
					try {
						tDraw = util.loadBackgroundBitmap(ctxt, C.DRAWFOLDER, imgPath, false);
					} catch (Exception e1) {
						tDraw = null;
						e1.printStackTrace();
					}
					if (tDraw != null) {
						if ((mIsState & 0x01) == 0x01) {
							if ((mIsState & 0x10) == 0x10) {
								row.setViewVisibility(
										R.id.w_notelist_view_thumbnail_image_bg_60,
										View.VISIBLE);
								row.setViewVisibility(
										R.id.w_notelist_view_thumbnail_image_60,
										View.VISIBLE);
								row.setImageViewBitmap(
										R.id.w_notelist_view_thumbnail_image_60,
										tDraw);
							} else {
								row.setViewVisibility(
										R.id.w_notelist_view_thumbnail_image_bg_92,
										View.VISIBLE);
								row.setViewVisibility(
										R.id.w_notelist_view_thumbnail_image_92,
										View.VISIBLE);
								row.setImageViewBitmap(
										R.id.w_notelist_view_thumbnail_image_92,
										tDraw);
							}
						} else {
							if ((mIsState & 0x10) == 0x10) {
								row.setViewVisibility(
										R.id.w_notelist_view_thumbnail_image_bg_72,
										View.VISIBLE);
								row.setViewVisibility(
										R.id.w_notelist_view_thumbnail_image_72,
										View.VISIBLE);
								row.setImageViewBitmap(
										R.id.w_notelist_view_thumbnail_image_72,
										tDraw);
							}
						}
					}
				} else if (mData.getMap() != null
						&& (!mData.getMap().equals(""))) {
					int tpos = 0;
					String[] tmpstr = mData.getMap().split("[|]");
					// A map string needs at least four pipe segments, and the fourth (index 3)
					// names the preview file: "p|q|r|m.png" loads m.png from C.MAPFOLDER, while
					// three segments load nothing. split drops trailing empty segments, so
					// "p|q|r|" also counts as three.
					if (tmpstr.length > 3) {
						tpos = 3;
						String imgPath = tmpstr[tpos];
						try {
							tDraw = util.loadBackgroundBitmap(ctxt, C.MAPFOLDER, imgPath, true);
						} catch (Exception e1) {
							tDraw = null;
							e1.printStackTrace();
						}
						if (tDraw != null) {
							if ((mIsState & 0x01) == 0x01) {
								if ((mIsState & 0x10) == 0x10) {
									row.setViewVisibility(
											R.id.w_notelist_view_thumbnail_image_bg_60,
											View.VISIBLE);
									row.setViewVisibility(
											R.id.w_notelist_view_thumbnail_image_60,
											View.VISIBLE);
									row.setImageViewBitmap(
											R.id.w_notelist_view_thumbnail_image_60,
											tDraw);
								} else {
									row.setViewVisibility(
											R.id.w_notelist_view_thumbnail_image_bg_92,
											View.VISIBLE);
									row.setViewVisibility(
											R.id.w_notelist_view_thumbnail_image_92,
											View.VISIBLE);
									row.setImageViewBitmap(
											R.id.w_notelist_view_thumbnail_image_92,
											tDraw);
								}
							} else {
								if ((mIsState & 0x10) == 0x10) {
									row.setViewVisibility(
											R.id.w_notelist_view_thumbnail_image_bg_72,
											View.VISIBLE);
									row.setViewVisibility(
											R.id.w_notelist_view_thumbnail_image_72,
											View.VISIBLE);
									row.setImageViewBitmap(
											R.id.w_notelist_view_thumbnail_image_72,
											tDraw);
								}
							}
						}
					}
				}
			}

			// A checked note of type 1 swaps the type icon for table entry 6 and dims the
			// priority, drawing and map icons to half opacity, 128.
			if (mData.getNotetype() == 1 && mData.getChecked() == 1) {
				row.setInt(R.id.w_notelist_view_thumbnail_typeicon,
						"setBackgroundResource",
						C.img_list_notetype2[6]);
				row.setInt(R.id.w_notelist_view_thumbnail_priority, "setAlpha",
						128);
				row.setInt(R.id.w_notelist_view_thumbnail_draw, "setAlpha", 128);
				row.setInt(R.id.w_notelist_view_thumbnail_map, "setAlpha", 128);
			}
			// The map and drawing badges follow the raw strings, whether or not a preview bitmap
			// was loaded.
			if (mData.getMap() != null && (!mData.getMap().equals(""))) {
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_map,
						View.VISIBLE);
			}
			if (mData.getDraw() != null && (!mData.getDraw().equals(""))) {
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_draw,
						View.VISIBLE);
			}
			// Priority p maps to C.img_check_s_priority[p - 1], so priority 1 uses entry 0. Zero
			// or negative priority keeps the icon hidden.
			if (mData.getPriority() > 0) {
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_priority,
						View.VISIBLE);

				if (mData.getPriority() > 0) {
					row.setInt(R.id.w_notelist_view_thumbnail_priority,
							"setBackgroundResource",
							C.img_check_s_priority[mData.getPriority()-1]);
				}
			}
			// Cell 2's ids end in 2 (body_182, image_602 and so on). Its status views are reset
			// here even when note2 is null.
			row.setViewVisibility(R.id.w_notelist_view_thumbnail_selview2, View.GONE);
			row.setViewVisibility(R.id.w_notelist_view_thumbnail_title2, View.GONE);
			row.setViewVisibility(R.id.w_notelist_view_thumbnail_map2, View.GONE);
			row.setViewVisibility(R.id.w_notelist_view_thumbnail_draw2, View.GONE);
			row.setViewVisibility(R.id.w_notelist_view_thumbnail_priority2, View.GONE);

			// A missing note2 leaves the cell INVISIBLE rather than GONE, so it keeps its width.
			// Cells 3 and 4 are then left as set at the top, which matches getData never leaving a
			// gap before a filled cell.
			if (arrItem.get(position).note2 == null) {
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_background2, View.INVISIBLE);
			} else {
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_background2, View.VISIBLE);
				// mData and mIsState are reused: they are pointed at the second note and reset to
				// 0, so no bits carry over from cell 1.
				mData = arrItem.get(position).note2;
				mIsState = 0;

				// Same click extras as cell 1, attached to background2 so that each cell opens its
				// own note.
				Intent intent2 = new Intent(ctxt, CameraTempActivity.class)
						.putExtra("aNote_AppItemWidgetType_key", mData.getNotetype())
						.putExtra("aNote_AppItemWidgetIdx_key", mData.getIdx());
				if(mData.getNotetype() == 2)
					intent2.putExtra("aNote_AppItemIntentEventIdxKey", mData.getmEveCalData().get_id());
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				row.setOnClickFillInIntent(R.id.w_notelist_view_thumbnail_background2, intent2);
				
				// From here cell 2 repeats cell 1's binding steps with the ids ending in 2; the
				// opacity reset, clamp, state bits, colors and type icon follow the same rules.
				row.setInt(R.id.w_notelist_view_thumbnail_priority2, "setAlpha", 255);
				row.setInt(R.id.w_notelist_view_thumbnail_draw2, "setAlpha", 255);
				row.setInt(R.id.w_notelist_view_thumbnail_map2, "setAlpha", 255);

				if (mData.getBgidx() < 0)
					mData.setBgidx(0);
				if (mData.getTitle() != null
						&& (!mData.getTitle().equals("")))
					mIsState |= 0x01;
				if (mData.getSummary() != null
						&& (!mData.getSummary().equals(""))
						&& (!"\n".equals(mData.getTitle())))
					mIsState |= 0x10;
				if ((mData.getImage() != null && (!mData.getImage().equals("")))
						|| (mData.getMap() != null && (!mData.getMap().equals(
								"")))
						|| (mData.getDraw() != null && (!mData.getDraw()
								.equals(""))))
					mIsState |= 0x100;

				row.setInt(R.id.w_notelist_view_thumbnail_background2,
						"setBackgroundResource",
						C.img_note_cell[mData.getBgidx()]);
				row.setTextColor(R.id.w_notelist_view_thumbnail_title2,
						0xff000000 | C.color_note_cell_title[mData
								.getBgidx()]);
				row.setTextColor(R.id.w_notelist_view_thumbnail_body_182,
						0xff000000 | C.color_note_cell_body[mData
								.getBgidx()]);
				row.setTextColor(R.id.w_notelist_view_thumbnail_body_322,
						0xff000000 | C.color_note_cell_body[mData
								.getBgidx()]);
				int ntype2 = mData.getNotetype();
				row.setInt(R.id.w_notelist_view_thumbnail_typeicon2,
						"setBackgroundResource", C.img_list_notetype2[ntype2]);
				if (mData.getNotetype() == 0) {
					row.setViewVisibility(R.id.w_notelist_view_thumbnail_typeicon2, View.GONE);
				} else {
					row.setViewVisibility(R.id.w_notelist_view_thumbnail_typeicon2,
							View.VISIBLE);
				}
				row.setViewVisibility(
						R.id.w_notelist_view_thumbnail_body_182, View.GONE);
				row.setViewVisibility(
						R.id.w_notelist_view_thumbnail_body_322, View.GONE);

				// sw2 plays the role of sw for cell 2: it is set when the title and body_322 are
				// shown, so the summary goes into body_322.
				int sw2 = 0;
				if ((mIsState & 0x01) == 0x01) {
					row.setTextViewText(
							R.id.w_notelist_view_thumbnail_title2,
							mData.getTitle());
					row.setViewVisibility(
							R.id.w_notelist_view_thumbnail_title2,
							View.VISIBLE);
					if ((mIsState & 0x100) == 0x100) {
						row.setInt(R.id.w_notelist_view_thumbnail_body_322,
								"setLines", 2);
					} else {
						row.setInt(R.id.w_notelist_view_thumbnail_body_322,
								"setLines", 6);
					}
					row.setViewVisibility(
							R.id.w_notelist_view_thumbnail_body_322,
							View.VISIBLE);
					sw2 = 1;
				}

				if ((mIsState & 0x10) == 0x10) {
					if (sw2 == 1) {
						row.setTextViewText(R.id.w_notelist_view_thumbnail_body_322,
								mData.getSummary());
						row.setViewVisibility(
								R.id.w_notelist_view_thumbnail_body_322,
								View.VISIBLE);
					} else {
						row.setTextViewText(R.id.w_notelist_view_thumbnail_body_182,
								mData.getSummary());
						row.setViewVisibility(
								R.id.w_notelist_view_thumbnail_body_182,
								View.VISIBLE);
					}

					if ((mIsState & 0x01) != 0x01) {
						if ((mIsState & 0x100) == 0x100) {
							row.setTextViewText(
									R.id.w_notelist_view_thumbnail_body_182,
									mData.getSummary());
							row.setViewVisibility(
									R.id.w_notelist_view_thumbnail_body_182,
									View.VISIBLE);
						}
					}

				}
				// Cell 2's preview slots are reset before the same image, drawing and map order
				// and the same slot rules are applied.
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_image_bg_602, View.GONE);
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_image_602, View.GONE);
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_image_bg_922, View.GONE);
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_image_922, View.GONE);
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_image_bg_722, View.GONE);
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_image_722, View.GONE);
				if ((mIsState & 0x100) == 0x100) {
					Bitmap tDraw = null;
					if (mData.getImage() != null
							&& (!mData.getImage().equals(""))) {
						int tpos = 0;
						// As in cell 1, only the first pipe segment of the image string is used,
						// and an all-pipe string throws into the fallback.
						String[] tmpstr = mData.getImage().split("[|]");
						tpos = 0;
						String imgPath = tmpstr[tpos];
						try {
							tDraw = util.loadBackgroundBitmap(ctxt, C.IMAGEFOLDER, imgPath, true);
						} catch (Exception e1) {
							tDraw = null;
							e1.printStackTrace();
						}
						if (tDraw != null) {
							if ((mIsState & 0x01) == 0x01) {
								if ((mIsState & 0x10) == 0x10) {
									row.setViewVisibility(
											R.id.w_notelist_view_thumbnail_image_bg_602,
											View.VISIBLE);
									row.setViewVisibility(
											R.id.w_notelist_view_thumbnail_image_602,
											View.VISIBLE);
									row.setImageViewBitmap(
											R.id.w_notelist_view_thumbnail_image_602,
											tDraw);
								} else {
									row.setViewVisibility(
											R.id.w_notelist_view_thumbnail_image_bg_922,
											View.VISIBLE);
									row.setViewVisibility(
											R.id.w_notelist_view_thumbnail_image_922,
											View.VISIBLE);
									row.setImageViewBitmap(
											R.id.w_notelist_view_thumbnail_image_922,
											tDraw);
								}
							} else {
								if ((mIsState & 0x10) == 0x10) {
									row.setViewVisibility(
											R.id.w_notelist_view_thumbnail_image_bg_722,
											View.VISIBLE);
									row.setViewVisibility(
											R.id.w_notelist_view_thumbnail_image_722,
											View.VISIBLE);
									row.setImageViewBitmap(
											R.id.w_notelist_view_thumbnail_image_722,
											tDraw);
								}
							}
						}
					} else if (mData.getDraw() != null
							&& (!mData.getDraw().equals(""))) {
						// Drawing fallback for cell 2, with the same folder and loader argument as
						// cell 1's drawing branch.
						int tpos = 0;
						String[] tmpstr = mData.getDraw().split("[|]");
						tpos = 0;
						String imgPath = tmpstr[tpos];
						try {
							tDraw = util.loadBackgroundBitmap(ctxt, C.DRAWFOLDER, imgPath, false);
						} catch (Exception e1) {
							tDraw = null;
							e1.printStackTrace();
						}
						if (tDraw != null) {
							if ((mIsState & 0x01) == 0x01) {
								if ((mIsState & 0x10) == 0x10) {
									row.setViewVisibility(
											R.id.w_notelist_view_thumbnail_image_bg_602,
											View.VISIBLE);
									row.setViewVisibility(
											R.id.w_notelist_view_thumbnail_image_602,
											View.VISIBLE);
									row.setImageViewBitmap(
											R.id.w_notelist_view_thumbnail_image_602,
											tDraw);
								} else {
									row.setViewVisibility(
											R.id.w_notelist_view_thumbnail_image_bg_922,
											View.VISIBLE);
									row.setViewVisibility(
											R.id.w_notelist_view_thumbnail_image_922,
											View.VISIBLE);
									row.setImageViewBitmap(
											R.id.w_notelist_view_thumbnail_image_922,
											tDraw);
								}
							} else {
								if ((mIsState & 0x10) == 0x10) {
									row.setViewVisibility(
											R.id.w_notelist_view_thumbnail_image_bg_722,
											View.VISIBLE);
									row.setViewVisibility(
											R.id.w_notelist_view_thumbnail_image_722,
											View.VISIBLE);
									row.setImageViewBitmap(
											R.id.w_notelist_view_thumbnail_image_722,
											tDraw);
								}
							}
						}
					} else if (mData.getMap() != null
							&& (!mData.getMap().equals(""))) {
						int tpos = 0;
						String[] tmpstr = mData.getMap().split("[|]");
						// Cell 2 uses the same four-segment rule for map previews, taking index 3.
						if (tmpstr.length > 3) {
							tpos = 3;
							String imgPath = tmpstr[tpos];
							try {
								tDraw = util.loadBackgroundBitmap(ctxt, C.MAPFOLDER, imgPath, true);
							} catch (Exception e1) {
								tDraw = null;
								e1.printStackTrace();
							}
							if (tDraw != null) {
								if ((mIsState & 0x01) == 0x01) {
									if ((mIsState & 0x10) == 0x10) {
										row.setViewVisibility(
												R.id.w_notelist_view_thumbnail_image_bg_602,
												View.VISIBLE);
										row.setViewVisibility(
												R.id.w_notelist_view_thumbnail_image_602,
												View.VISIBLE);
										row.setImageViewBitmap(
												R.id.w_notelist_view_thumbnail_image_602,
												tDraw);
									} else {
										row.setViewVisibility(
												R.id.w_notelist_view_thumbnail_image_bg_922,
												View.VISIBLE);
										row.setViewVisibility(
												R.id.w_notelist_view_thumbnail_image_922,
												View.VISIBLE);
										row.setImageViewBitmap(
												R.id.w_notelist_view_thumbnail_image_922,
												tDraw);
									}
								} else {
									if ((mIsState & 0x10) == 0x10) {
										row.setViewVisibility(
												R.id.w_notelist_view_thumbnail_image_bg_722,
												View.VISIBLE);
										row.setViewVisibility(
												R.id.w_notelist_view_thumbnail_image_722,
												View.VISIBLE);
										row.setImageViewBitmap(
												R.id.w_notelist_view_thumbnail_image_722,
												tDraw);
									}
								}
							}
						}
					}
				}
				
				// Checked type-1 notes in cell 2 get icon entry 6 and half-opacity status icons.
				if (mData.getNotetype() == 1 && mData.getChecked() == 1) {
					row.setInt(
							R.id.w_notelist_view_thumbnail_typeicon2,
							"setBackgroundResource",
							C.img_list_notetype2[6]);
					row.setInt(R.id.w_notelist_view_thumbnail_priority2,
							"setAlpha", 128);
					row.setInt(R.id.w_notelist_view_thumbnail_draw2, "setAlpha", 128);
					row.setInt(R.id.w_notelist_view_thumbnail_map2, "setAlpha", 128);
				}
				if (mData.getMap() != null
						&& (!mData.getMap().equals(""))) {
					row.setViewVisibility(
							R.id.w_notelist_view_thumbnail_map2,
							View.VISIBLE);
				}
				if (mData.getDraw() != null
						&& (!mData.getDraw().equals(""))) {
					row.setViewVisibility(
							R.id.w_notelist_view_thumbnail_draw2,
							View.VISIBLE);
				}
				// Cell 2's priority icon uses the same p - 1 table index as cell 1.
				if (mData.getPriority() > 0) {
					row.setViewVisibility(
							R.id.w_notelist_view_thumbnail_priority2,
							View.VISIBLE);

					if (mData.getPriority() > 0) {

						row.setInt(
								R.id.w_notelist_view_thumbnail_priority2,
								"setBackgroundResource",
								C.img_check_s_priority[mData.getPriority()-1]);
					}
				}
	
				// Cell 3 is reached only when note2 exists, because this whole block sits in the
				// cell-2 branch. Otherwise cell 3 keeps the INVISIBLE state set at the top.
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_selview3, View.GONE);
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_title3, View.GONE);
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_map3, View.GONE);
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_draw3, View.GONE);
				row.setViewVisibility(R.id.w_notelist_view_thumbnail_priority3, View.GONE);

				// A null note3 leaves the third cell as an empty placeholder with its width kept.
				if (arrItem.get(position).note3 == null) {
					row.setViewVisibility(R.id.w_notelist_view_thumbnail_background3, View.INVISIBLE);
				} else {
					row.setViewVisibility(R.id.w_notelist_view_thumbnail_background3, View.VISIBLE);

					// Cell 3 sets its click intent at the end of its branch rather than at the
					// start. The other steps use the same rules as cells 1 and 2 with the ids
					// ending in 3.
					mData = arrItem.get(position).note3;
					mIsState = 0;

					row.setInt(R.id.w_notelist_view_thumbnail_priority3, "setAlpha", 255);
					row.setInt(R.id.w_notelist_view_thumbnail_draw3, "setAlpha", 255);
					row.setInt(R.id.w_notelist_view_thumbnail_map3, "setAlpha", 255);

					if (mData.getBgidx() < 0)
						mData.setBgidx(0);
					if (mData.getTitle() != null
							&& (!mData.getTitle().equals("")))
						mIsState |= 0x01;
					if (mData.getSummary() != null
							&& (!mData.getSummary().equals(""))
							&& (!"\n".equals(mData.getTitle())))
						mIsState |= 0x10;
					if ((mData.getImage() != null && (!mData.getImage().equals("")))
							|| (mData.getMap() != null && (!mData.getMap().equals(
									"")))
							|| (mData.getDraw() != null && (!mData.getDraw()
									.equals(""))))
						mIsState |= 0x100;

					row.setInt(R.id.w_notelist_view_thumbnail_background3,
							"setBackgroundResource",
							C.img_note_cell[mData.getBgidx()]);
					row.setTextColor(R.id.w_notelist_view_thumbnail_title3,
							0xff000000 | C.color_note_cell_title[mData
									.getBgidx()]);
					row.setTextColor(R.id.w_notelist_view_thumbnail_body_183,
							0xff000000 | C.color_note_cell_body[mData
									.getBgidx()]);
					row.setTextColor(R.id.w_notelist_view_thumbnail_body_323,
							0xff000000 | C.color_note_cell_body[mData
									.getBgidx()]);
					int ntype3 = mData.getNotetype();
					row.setInt(R.id.w_notelist_view_thumbnail_typeicon3,
							"setBackgroundResource", C.img_list_notetype2[ntype3]);
					if (mData.getNotetype() == 0) {
						row.setViewVisibility(R.id.w_notelist_view_thumbnail_typeicon3, View.GONE);
					} else {
						row.setViewVisibility(R.id.w_notelist_view_thumbnail_typeicon3,
								View.VISIBLE);
					}

					row.setViewVisibility(
							R.id.w_notelist_view_thumbnail_body_183, View.GONE);
					row.setViewVisibility(
							R.id.w_notelist_view_thumbnail_body_323, View.GONE);

					// sw3 marks that body_323 carries cell 3's summary under a shown title.
					int sw3 = 0;
					if ((mIsState & 0x01) == 0x01) {
						row.setTextViewText(
								R.id.w_notelist_view_thumbnail_title3,
								mData.getTitle());
						row.setViewVisibility(
								R.id.w_notelist_view_thumbnail_title3,
								View.VISIBLE);
						if ((mIsState & 0x100) == 0x100) {
							row.setInt(R.id.w_notelist_view_thumbnail_body_323,
									"setLines", 2);
						} else {
							row.setInt(R.id.w_notelist_view_thumbnail_body_323,
									"setLines", 6);
						}
						row.setViewVisibility(
								R.id.w_notelist_view_thumbnail_body_323,
								View.VISIBLE);
						sw3 = 1;
					}

					if ((mIsState & 0x10) == 0x10) {
						if (sw3 == 1) {
							row.setTextViewText(R.id.w_notelist_view_thumbnail_body_323,
									mData.getSummary());
							row.setViewVisibility(
									R.id.w_notelist_view_thumbnail_body_323,
									View.VISIBLE);
						} else {
							row.setTextViewText(R.id.w_notelist_view_thumbnail_body_183,
									mData.getSummary());
							row.setViewVisibility(
									R.id.w_notelist_view_thumbnail_body_183,
									View.VISIBLE);
						}

						if ((mIsState & 0x01) != 0x01) {
							if ((mIsState & 0x100) == 0x100) {
								row.setTextViewText(
										R.id.w_notelist_view_thumbnail_body_183,
										mData.getSummary());
								row.setViewVisibility(
										R.id.w_notelist_view_thumbnail_body_183,
										View.VISIBLE);
							}
						}

					}
					// Cell 3's preview slots are reset, then filled by the same source order and
					// slot rules.
					row.setViewVisibility(R.id.w_notelist_view_thumbnail_image_bg_603, View.GONE);
					row.setViewVisibility(R.id.w_notelist_view_thumbnail_image_603, View.GONE);
					row.setViewVisibility(R.id.w_notelist_view_thumbnail_image_bg_923, View.GONE);
					row.setViewVisibility(R.id.w_notelist_view_thumbnail_image_923, View.GONE);
					row.setViewVisibility(R.id.w_notelist_view_thumbnail_image_bg_723, View.GONE);
					row.setViewVisibility(R.id.w_notelist_view_thumbnail_image_723, View.GONE);
					if ((mIsState & 0x100) == 0x100) {
						Bitmap tDraw = null;
						if (mData.getImage() != null
								&& (!mData.getImage().equals(""))) {
							int tpos = 0;
							// Cell 3 also uses only the first image segment.
							String[] tmpstr = mData.getImage().split("[|]");
							tpos = 0;
							String imgPath = tmpstr[tpos];
							try {
								tDraw = util.loadBackgroundBitmap(ctxt, C.IMAGEFOLDER, imgPath, true);
							} catch (Exception e1) {
								tDraw = null;
								e1.printStackTrace();
							}
							if (tDraw != null) {
								if ((mIsState & 0x01) == 0x01) {
									if ((mIsState & 0x10) == 0x10) {
										row.setViewVisibility(
												R.id.w_notelist_view_thumbnail_image_bg_603,
												View.VISIBLE);
										row.setViewVisibility(
												R.id.w_notelist_view_thumbnail_image_603,
												View.VISIBLE);
										row.setImageViewBitmap(
												R.id.w_notelist_view_thumbnail_image_603,
												tDraw);
									} else {
										row.setViewVisibility(
												R.id.w_notelist_view_thumbnail_image_bg_923,
												View.VISIBLE);
										row.setViewVisibility(
												R.id.w_notelist_view_thumbnail_image_923,
												View.VISIBLE);
										row.setImageViewBitmap(
												R.id.w_notelist_view_thumbnail_image_923,
												tDraw);
									}
								} else {
									if ((mIsState & 0x10) == 0x10) {
										row.setViewVisibility(
												R.id.w_notelist_view_thumbnail_image_bg_723,
												View.VISIBLE);
										row.setViewVisibility(
												R.id.w_notelist_view_thumbnail_image_723,
												View.VISIBLE);
										row.setImageViewBitmap(
												R.id.w_notelist_view_thumbnail_image_723,
												tDraw);
									}
								}
							}
						} else if (mData.getDraw() != null
								&& (!mData.getDraw().equals(""))) {
							int tpos = 0;
							String[] tmpstr = mData.getDraw().split("[|]");
							tpos = 0;
							String imgPath = tmpstr[tpos];
							try {
								tDraw = util.loadBackgroundBitmap(ctxt, C.DRAWFOLDER, imgPath, false);
							} catch (Exception e1) {
								tDraw = null;
								e1.printStackTrace();
							}
							if (tDraw != null) {
								if ((mIsState & 0x01) == 0x01) {
									if ((mIsState & 0x10) == 0x10) {
										row.setViewVisibility(
												R.id.w_notelist_view_thumbnail_image_bg_603,
												View.VISIBLE);
										row.setViewVisibility(
												R.id.w_notelist_view_thumbnail_image_603,
												View.VISIBLE);
										row.setImageViewBitmap(
												R.id.w_notelist_view_thumbnail_image_603,
												tDraw);
									} else {
										row.setViewVisibility(
												R.id.w_notelist_view_thumbnail_image_bg_923,
												View.VISIBLE);
										row.setViewVisibility(
												R.id.w_notelist_view_thumbnail_image_923,
												View.VISIBLE);
										row.setImageViewBitmap(
												R.id.w_notelist_view_thumbnail_image_923,
												tDraw);
									}
								} else {
									if ((mIsState & 0x10) == 0x10) {
										row.setViewVisibility(
												R.id.w_notelist_view_thumbnail_image_bg_723,
												View.VISIBLE);
										row.setViewVisibility(
												R.id.w_notelist_view_thumbnail_image_723,
												View.VISIBLE);
										row.setImageViewBitmap(
												R.id.w_notelist_view_thumbnail_image_723,
												tDraw);
									}
								}
							}
						} else if (mData.getMap() != null
								&& (!mData.getMap().equals(""))) {
							int tpos = 0;
							String[] tmpstr = mData.getMap().split("[|]");
							// Cell 3's map preview also needs four segments and uses index 3.
							if (tmpstr.length > 3) {
								tpos = 3;
								String imgPath = tmpstr[tpos];
								try {
									tDraw = util.loadBackgroundBitmap(ctxt, C.MAPFOLDER, imgPath, true);
								} catch (Exception e1) {
									tDraw = null;
									e1.printStackTrace();
								}
								if (tDraw != null) {
									if ((mIsState & 0x01) == 0x01) {
										if ((mIsState & 0x10) == 0x10) {
											row.setViewVisibility(
													R.id.w_notelist_view_thumbnail_image_bg_603,
													View.VISIBLE);
											row.setViewVisibility(
													R.id.w_notelist_view_thumbnail_image_603,
													View.VISIBLE);
											row.setImageViewBitmap(
													R.id.w_notelist_view_thumbnail_image_603,
													tDraw);
										} else {
											row.setViewVisibility(
													R.id.w_notelist_view_thumbnail_image_bg_923,
													View.VISIBLE);
											row.setViewVisibility(
													R.id.w_notelist_view_thumbnail_image_923,
													View.VISIBLE);
											row.setImageViewBitmap(
													R.id.w_notelist_view_thumbnail_image_923,
													tDraw);
										}
									} else {
										if ((mIsState & 0x10) == 0x10) {
											row.setViewVisibility(
													R.id.w_notelist_view_thumbnail_image_bg_723,
													View.VISIBLE);
											row.setViewVisibility(
													R.id.w_notelist_view_thumbnail_image_723,
													View.VISIBLE);
											row.setImageViewBitmap(
													R.id.w_notelist_view_thumbnail_image_723,
													tDraw);
										}
									}
								}
							}
						}
					}

					// Half-opacity treatment for a checked type-1 note in cell 3.
					if (mData.getNotetype() == 1 && mData.getChecked() == 1) {
						row.setInt(
								R.id.w_notelist_view_thumbnail_typeicon3,
								"setBackgroundResource",
								C.img_list_notetype2[6]);
						row.setInt(R.id.w_notelist_view_thumbnail_priority3,
								"setAlpha", 128);
						row.setInt(R.id.w_notelist_view_thumbnail_draw3,
								"setAlpha", 128);
						row.setInt(R.id.w_notelist_view_thumbnail_map3,
								"setAlpha", 128);
					}
					if (mData.getMap() != null && (!mData.getMap().equals(""))) {
						row.setViewVisibility(
								R.id.w_notelist_view_thumbnail_map3,
								View.VISIBLE);
					}
					if (mData.getDraw() != null
							&& (!mData.getDraw().equals(""))) {
						row.setViewVisibility(
								R.id.w_notelist_view_thumbnail_draw3,
								View.VISIBLE);
					}
					if (mData.getPriority() > 0) {
						row.setViewVisibility(
								R.id.w_notelist_view_thumbnail_priority3,
								View.VISIBLE);

						if (mData.getPriority() > 0) {
							row.setInt(R.id.w_notelist_view_thumbnail_priority3, "setBackgroundResource",
									C.img_check_s_priority[mData.getPriority()-1]);
						}

					}
					
					// Cell 3's click intent carries the same extras as the others, including the
					// event id for type 2, and is attached to background3.
					Intent intent3 = new Intent(ctxt, CameraTempActivity.class)
							.putExtra("aNote_AppItemWidgetType_key", mData.getNotetype())
							.putExtra("aNote_AppItemWidgetIdx_key", mData.getIdx());
					if(mData.getNotetype() == 2)
						intent3.putExtra("aNote_AppItemIntentEventIdxKey", mData.getmEveCalData().get_id());
					intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					row.setOnClickFillInIntent(R.id.w_notelist_view_thumbnail_background3, intent3);

					// Only the four-cell landscape layout has views with ids ending in 4, so the
					// fourth cell is bound only when the rows were grouped for landscape.
					if(mRowsLandscape) {
						// Cell 4 is reached only when note2 and note3 both exist in a landscape
						// row. Its status views are reset before the null check.
						row.setViewVisibility(R.id.w_notelist_view_thumbnail_selview4, View.GONE);
						row.setViewVisibility(R.id.w_notelist_view_thumbnail_title4, View.GONE);
						row.setViewVisibility(R.id.w_notelist_view_thumbnail_map4, View.GONE);
						row.setViewVisibility(R.id.w_notelist_view_thumbnail_draw4, View.GONE);
						row.setViewVisibility(R.id.w_notelist_view_thumbnail_priority4, View.GONE);
						// A landscape row holding three notes hits this case; for example, with 7
						// notes the second row is [4, 5, 6, null], and cell 4 stays INVISIBLE.
						if (arrItem.get(position).note4 == null) {
							row.setViewVisibility(R.id.w_notelist_view_thumbnail_background4, View.INVISIBLE);
						} else {
							row.setViewVisibility(R.id.w_notelist_view_thumbnail_background4, View.VISIBLE);

							// The fourth note is bound with the ids ending in 4, and the state
							// bits start again from 0.
							mData = arrItem.get(position).note4;
							mIsState = 0;

							row.setInt(R.id.w_notelist_view_thumbnail_priority4, "setAlpha", 255);
							row.setInt(R.id.w_notelist_view_thumbnail_draw4, "setAlpha", 255);
							row.setInt(R.id.w_notelist_view_thumbnail_map4, "setAlpha", 255);

							if (mData.getBgidx() < 0)
								mData.setBgidx(0);
							if (mData.getTitle() != null
									&& (!mData.getTitle().equals("")))
								mIsState |= 0x01;
							if (mData.getSummary() != null
									&& (!mData.getSummary().equals(""))
									&& (!"\n".equals(mData.getTitle())))
								mIsState |= 0x10;
							if ((mData.getImage() != null && (!mData.getImage().equals("")))
									|| (mData.getMap() != null && (!mData.getMap().equals(
											"")))
									|| (mData.getDraw() != null && (!mData.getDraw()
											.equals(""))))
								mIsState |= 0x100;

							row.setInt(R.id.w_notelist_view_thumbnail_background4,
									"setBackgroundResource",
									C.img_note_cell[mData.getBgidx()]);
							row.setTextColor(R.id.w_notelist_view_thumbnail_title4,
									0xff000000 | C.color_note_cell_title[mData
											.getBgidx()]);
							row.setTextColor(R.id.w_notelist_view_thumbnail_body_184,
									0xff000000 | C.color_note_cell_body[mData
											.getBgidx()]);
							row.setTextColor(R.id.w_notelist_view_thumbnail_body_324,
									0xff000000 | C.color_note_cell_body[mData
											.getBgidx()]);
							int ntype4 = mData.getNotetype();
							row.setInt(R.id.w_notelist_view_thumbnail_typeicon4,
									"setBackgroundResource", C.img_list_notetype2[ntype4]);
							if (mData.getNotetype() == 0) {
								row.setViewVisibility(R.id.w_notelist_view_thumbnail_typeicon4, View.GONE);
							} else {
								row.setViewVisibility(R.id.w_notelist_view_thumbnail_typeicon4,
										View.VISIBLE);
							}

							row.setViewVisibility(
									R.id.w_notelist_view_thumbnail_body_184, View.GONE);
							row.setViewVisibility(
									R.id.w_notelist_view_thumbnail_body_324, View.GONE);

							// sw4 marks that body_324 carries cell 4's summary under a shown
							// title.
							int sw4 = 0;
							if ((mIsState & 0x01) == 0x01) {
								row.setTextViewText(
										R.id.w_notelist_view_thumbnail_title4,
										mData.getTitle());
								row.setViewVisibility(
										R.id.w_notelist_view_thumbnail_title4,
										View.VISIBLE);
								if ((mIsState & 0x100) == 0x100) {
									row.setInt(R.id.w_notelist_view_thumbnail_body_324,
											"setLines", 2);
								} else {
									row.setInt(R.id.w_notelist_view_thumbnail_body_324,
											"setLines", 6);
								}
								row.setViewVisibility(
										R.id.w_notelist_view_thumbnail_body_324,
										View.VISIBLE);
								sw4 = 1;
							}

							if ((mIsState & 0x10) == 0x10) {
								if (sw4 == 1) {
									row.setTextViewText(R.id.w_notelist_view_thumbnail_body_324,
											mData.getSummary());
									row.setViewVisibility(
											R.id.w_notelist_view_thumbnail_body_324,
											View.VISIBLE);
								} else {
									row.setTextViewText(R.id.w_notelist_view_thumbnail_body_184,
											mData.getSummary());
									row.setViewVisibility(
											R.id.w_notelist_view_thumbnail_body_184,
											View.VISIBLE);
								}

								if ((mIsState & 0x01) != 0x01) {
									if ((mIsState & 0x100) == 0x100) {
										row.setTextViewText(
												R.id.w_notelist_view_thumbnail_body_184,
												mData.getSummary());
										row.setViewVisibility(
												R.id.w_notelist_view_thumbnail_body_184,
												View.VISIBLE);
									}
								}

							}
							// Cell 4's preview slots are reset before the same source order and
							// slot rules are applied.
							row.setViewVisibility(R.id.w_notelist_view_thumbnail_image_bg_604, View.GONE);
							row.setViewVisibility(R.id.w_notelist_view_thumbnail_image_604, View.GONE);
							row.setViewVisibility(R.id.w_notelist_view_thumbnail_image_bg_924, View.GONE);
							row.setViewVisibility(R.id.w_notelist_view_thumbnail_image_924, View.GONE);
							row.setViewVisibility(R.id.w_notelist_view_thumbnail_image_bg_724, View.GONE);
							row.setViewVisibility(R.id.w_notelist_view_thumbnail_image_724, View.GONE);
							if ((mIsState & 0x100) == 0x100) {
								Bitmap tDraw = null;
								if (mData.getImage() != null
										&& (!mData.getImage().equals(""))) {
									int tpos = 0;
									// Cell 4 also uses only the first image segment, from
									// C.IMAGEFOLDER.
									String[] tmpstr = mData.getImage().split("[|]");
									tpos = 0;
									String imgPath = tmpstr[tpos];
									try {
										tDraw = util.loadBackgroundBitmap(ctxt, C.IMAGEFOLDER, imgPath, true);
									} catch (Exception e1) {
										tDraw = null;
										e1.printStackTrace();
									}
									if (tDraw != null) {
										if ((mIsState & 0x01) == 0x01) {
											if ((mIsState & 0x10) == 0x10) {
												row.setViewVisibility(
														R.id.w_notelist_view_thumbnail_image_bg_604,
														View.VISIBLE);
												row.setViewVisibility(
														R.id.w_notelist_view_thumbnail_image_604,
														View.VISIBLE);
												row.setImageViewBitmap(
														R.id.w_notelist_view_thumbnail_image_604,
														tDraw);
											} else {
												row.setViewVisibility(
														R.id.w_notelist_view_thumbnail_image_bg_924,
														View.VISIBLE);
												row.setViewVisibility(
														R.id.w_notelist_view_thumbnail_image_924,
														View.VISIBLE);
												row.setImageViewBitmap(
														R.id.w_notelist_view_thumbnail_image_924,
														tDraw);
											}
										} else {
											if ((mIsState & 0x10) == 0x10) {
												row.setViewVisibility(
														R.id.w_notelist_view_thumbnail_image_bg_724,
														View.VISIBLE);
												row.setViewVisibility(
														R.id.w_notelist_view_thumbnail_image_724,
														View.VISIBLE);
												row.setImageViewBitmap(
														R.id.w_notelist_view_thumbnail_image_724,
														tDraw);
											}
										}
									}
								} else if (mData.getDraw() != null
										&& (!mData.getDraw().equals(""))) {
									int tpos = 0;
									String[] tmpstr = mData.getDraw().split("[|]");
									tpos = 0;
									String imgPath = tmpstr[tpos];
									try {
										tDraw = util.loadBackgroundBitmap(ctxt, C.DRAWFOLDER, imgPath, false);
									} catch (Exception e1) {
										tDraw = null;
										e1.printStackTrace();
									}
									if (tDraw != null) {
										if ((mIsState & 0x01) == 0x01) {
											if ((mIsState & 0x10) == 0x10) {
												row.setViewVisibility(
														R.id.w_notelist_view_thumbnail_image_bg_604,
														View.VISIBLE);
												row.setViewVisibility(
														R.id.w_notelist_view_thumbnail_image_604,
														View.VISIBLE);
												row.setImageViewBitmap(
														R.id.w_notelist_view_thumbnail_image_604,
														tDraw);
											} else {
												row.setViewVisibility(
														R.id.w_notelist_view_thumbnail_image_bg_924,
														View.VISIBLE);
												row.setViewVisibility(
														R.id.w_notelist_view_thumbnail_image_924,
														View.VISIBLE);
												row.setImageViewBitmap(
														R.id.w_notelist_view_thumbnail_image_924,
														tDraw);
											}
										} else {
											if ((mIsState & 0x10) == 0x10) {
												row.setViewVisibility(
														R.id.w_notelist_view_thumbnail_image_bg_724,
														View.VISIBLE);
												row.setViewVisibility(
														R.id.w_notelist_view_thumbnail_image_724,
														View.VISIBLE);
												row.setImageViewBitmap(
														R.id.w_notelist_view_thumbnail_image_724,
														tDraw);
											}
										}
									}
								} else if (mData.getMap() != null
										&& (!mData.getMap().equals(""))) {
									int tpos = 0;
									String[] tmpstr = mData.getMap().split("[|]");
									// Cell 4's map preview needs four segments and uses index 3,
									// like the other cells.
									if (tmpstr.length > 3) {
										tpos = 3;
										String imgPath = tmpstr[tpos];
										try {
											tDraw = util.loadBackgroundBitmap(ctxt, C.MAPFOLDER, imgPath, true);
										} catch (Exception e1) {
											tDraw = null;
											e1.printStackTrace();
										}
										if (tDraw != null) {
											if ((mIsState & 0x01) == 0x01) {
												if ((mIsState & 0x10) == 0x10) {
													row.setViewVisibility(
															R.id.w_notelist_view_thumbnail_image_bg_604,
															View.VISIBLE);
													row.setViewVisibility(
															R.id.w_notelist_view_thumbnail_image_604,
															View.VISIBLE);
													row.setImageViewBitmap(
															R.id.w_notelist_view_thumbnail_image_604,
															tDraw);
												} else {
													row.setViewVisibility(
															R.id.w_notelist_view_thumbnail_image_bg_924,
															View.VISIBLE);
													row.setViewVisibility(
															R.id.w_notelist_view_thumbnail_image_924,
															View.VISIBLE);
													row.setImageViewBitmap(
															R.id.w_notelist_view_thumbnail_image_924,
															tDraw);
												}
											} else {
												if ((mIsState & 0x10) == 0x10) {
													row.setViewVisibility(
															R.id.w_notelist_view_thumbnail_image_bg_724,
															View.VISIBLE);
													row.setViewVisibility(
															R.id.w_notelist_view_thumbnail_image_724,
															View.VISIBLE);
													row.setImageViewBitmap(
															R.id.w_notelist_view_thumbnail_image_724,
															tDraw);
												}
											}
										}
									}
								}
							}

							// Checked type-1 dimming for cell 4.
							if (mData.getNotetype() == 1 && mData.getChecked() == 1) {
								row.setInt(
										R.id.w_notelist_view_thumbnail_typeicon4,
										"setBackgroundResource",
										C.img_list_notetype2[6]);
								row.setInt(R.id.w_notelist_view_thumbnail_priority4,
										"setAlpha", 128);
								row.setInt(R.id.w_notelist_view_thumbnail_draw4,
										"setAlpha", 128);
								row.setInt(R.id.w_notelist_view_thumbnail_map4,
										"setAlpha", 128);
							}
							if (mData.getMap() != null && (!mData.getMap().equals(""))) {
								row.setViewVisibility(
										R.id.w_notelist_view_thumbnail_map4,
										View.VISIBLE);
							}
							if (mData.getDraw() != null
									&& (!mData.getDraw().equals(""))) {
								row.setViewVisibility(
										R.id.w_notelist_view_thumbnail_draw4,
										View.VISIBLE);
							}
							// Cell 4's priority icon uses entry p - 1, like the other cells.
							if (mData.getPriority() > 0) {
								row.setViewVisibility(
										R.id.w_notelist_view_thumbnail_priority4,
										View.VISIBLE);

								if (mData.getPriority() > 0) {
									row.setInt(R.id.w_notelist_view_thumbnail_priority4, "setBackgroundResource",
											C.img_check_s_priority[mData.getPriority()-1]);
								}
							}
							
							// Cell 4's click intent is attached to background4 with the same
							// extras as the other cells.
							Intent intent4 = new Intent(ctxt, CameraTempActivity.class)
									.putExtra("aNote_AppItemWidgetType_key", mData.getNotetype())
									.putExtra("aNote_AppItemWidgetIdx_key", mData.getIdx());
							if(mData.getNotetype() == 2)
								intent4.putExtra("aNote_AppItemIntentEventIdxKey", mData.getmEveCalData().get_id());
							intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							row.setOnClickFillInIntent(R.id.w_notelist_view_thumbnail_background4, intent4);
						}
					}
				}
			}
		} catch (Exception e) {
			// The fallback is the three-cell layout with no bindings, even for a landscape row, so
			// the host still gets a view for this position.
			row = new RemoteViews(ctxt.getPackageName(), R.layout.appwidget_notelist_view_thumbnail_row);
		}
		
		return row;
	}

	@Override
	public RemoteViews getLoadingView() {
		// Returning null makes the host show its default loading view while rows are built.
		return null;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types, matching the three-cell and four-cell row layouts.
		return (2);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids are tied to positions rather than to the notes
		// a row contains.
		return (position);
	}

	@Override
	public boolean hasStableIds() {
		// Stable ids are declared, with ids equal to positions as returned by getItemId.
		return (true);
	}

}
