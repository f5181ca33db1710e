/*
 * Renders one note-list row in photo layout. re hides every part, records which of title, summary
 * and attachment the note has as bits in mIsState, and then shows the title plus at most one of a
 * thumbnail or the summary. The thumbnail comes from the first attachment kind present, checked in
 * the order image, drawing, map, each loaded from its own folder with util.loadBackgroundBitmap. A
 * map icon and a priority icon are added independently, and setBackImage toggles a selection
 * overlay.
 */
package com.privorio.awesomenote.ui.notelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.base.b_NoteListItem;
import com.privorio.util.util;

/**
 * note List Photo항목
 */
public class w_NoteList_View_photo extends b_NoteListItem implements Cloneable {
	// 포토 이미지
	private ImageView mImage;
	// 타이틀 보이는 형식
	private TextView mTitle;
	// 바디 보이는 형식
	private TextView mBody;
	// 중요도 표시
	private View mPriority;
	// 지도 첨부 표시
	private View mMapIcon;
	// 선택 뷰
	private View mSelView;
	// 포토 보여주는 형식
	private int mIsState = 0x00;

	public w_NoteList_View_photo(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		View.inflate(getContext(), R.layout.w_notelist_view_photo, this);
		mSelView = findViewById(R.id.w_notelist_view_photo_selview);
		mTitle = (TextView) findViewById(R.id.w_notelist_view_photo_title);
		mBody = (TextView) findViewById(R.id.w_notelist_view_photo_body);
		mImage = (ImageView) findViewById(R.id.w_notelist_view_photo_image);
		mMapIcon = findViewById(R.id.w_notelist_view_photo_map);
		mPriority = findViewById(R.id.w_notelist_view_photo_priority);
	}

	public void setData(t_Note data) {
		// A null note is stored but not drawn, so the row keeps its previous content.
		mData = data;
		if (mData != null) {
			re();
		}
	}

	@Override
	public void setBackImage(boolean isSel) {
		try {
			if (isSel) {
				// Selection is shown by a separate overlay view rather than by swapping the
				// background.
				mSelView.setVisibility(View.VISIBLE);
			} else {
				mSelView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void re() {
		mTitle.setVisibility(View.GONE); // 일단 가리고
		mBody.setVisibility(View.GONE); // 일단 가리고
		mImage.setVisibility(View.GONE); // 일단 가리고
		mMapIcon.setVisibility(View.GONE); // 일단 가리고
		mPriority.setVisibility(View.GONE); // 일단 가리고
		// The bits are 0x01 title, 0x10 summary and 0x100 any attachment; they are rebuilt from
		// zero on each call so a rebind does not inherit flags from the previous note.
		mIsState = 0x00;
		// 1. 타이틀 2. 내용 3. 이미지/지도/드로잉
		if (mData.getTitle() != null && !mData.getTitle().equals(""))
			mIsState |= 0x01; // 타이틀값추가
		if (mData.getSummary() != null && !mData.getSummary().equals(""))
			mIsState |= 0x10; // 내용값추가
		if (((mData.getImage() != null && !mData.getImage().equals(""))
				|| (mData.getMap() != null && !mData.getMap().equals(""))
				|| (mData.getDraw() != null && !mData.getDraw().equals(""))))
			mIsState |= 0x100; // 이미지값추가
		// 세팅
		// 1. 타이틀
		if ((mIsState & 0x01) == 0x01) {
			mTitle.setText(mData.getTitle());
			mTitle.setVisibility(View.VISIBLE);
		}
		// An attachment wins over the summary, so the body shows only when there is no image,
		// drawing or map. For instance a note with title, summary and map has state 0x111 and
		// shows the title plus the map thumbnail, not the body.
		if ((mIsState & 0x100) == 0x100) {
			// 3. 이미지
			Bitmap tDraw = null;
			if (mData.getImage() != null && !mData.getImage().equals("")) {
				// Only the text before the first '|' is used as the file name.
				String imgPath = mData.getImage().split("[|]")[0];
				try {
					tDraw = util.loadBackgroundBitmap(getContext(),
							C.IMAGEFOLDER, imgPath, true);
				} catch (Exception e) {
					// A failed load leaves the image hidden, and because the summary branch is an
					// else, such a row shows neither a thumbnail nor the body.
					tDraw = null;
					e.printStackTrace();
				}
				if (tDraw != null) {
					mImage.setVisibility(View.VISIBLE);
					mImage.setImageBitmap(tDraw);
				}
			}
			// 드로잉
			else if (mData.getDraw() != null && !mData.getDraw().equals("")) {
				String imgPath = mData.getDraw().split("[|]")[0];
				try {
					tDraw = util.loadBackgroundBitmap(getContext(),
							C.DRAWFOLDER, imgPath, false);
				} catch (Exception e) {
					tDraw = null;
					e.printStackTrace();
				}
				if (tDraw != null) {
					mImage.setVisibility(View.VISIBLE);
					mImage.setImageBitmap(tDraw);
				}
			}
			// 지도 이미지
			else if (mData.getMap() != null && !mData.getMap().equals("")) {
				// The map thumbnail file is the fourth '|'-separated field; with three or fewer
				// fields nothing loads.
				String[] mapPath = mData.getMap().split("[|]");
				if (mapPath.length > 3) {
					String imgPath = mapPath[3];
					try {
						tDraw = util.loadBackgroundBitmap(getContext(),
								C.MAPFOLDER, imgPath, true);
					} catch (Exception e) {
						tDraw = null;
						e.printStackTrace();
					}
					if (tDraw != null) {
						mImage.setVisibility(View.VISIBLE);
						mImage.setImageBitmap(tDraw);
					}
				}
			}
		}
		// 4. 내용
		else if ((mIsState & 0x10) == 0x10) {
			mBody.setText(mData.getSummary());
			mBody.setVisibility(View.VISIBLE);
		}

		// 5. 지도 표시
		if (mData.getMap() != null && !mData.getMap().equals(""))
			mMapIcon.setVisibility(View.VISIBLE);

		// 6. 중요도 표시
		if (mData.getPriority() > 0) {
			// Uses the same mapping as the to-do row: priority n selects entry n-1.
			mPriority.setVisibility(View.VISIBLE);
			mPriority
					.setBackgroundResource(C.img_check_s_priority[mData
							.getPriority() - 1]);
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Object tData = super.clone();
		return tData;
	}
}
