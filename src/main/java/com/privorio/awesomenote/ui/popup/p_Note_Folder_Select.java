/*
 * Shows a popup that lists a fixed top entry plus every folder from the app's folder list, and
 * lets the user move the current note into one of them. The constructor builds the list and
 * records the note's current folder as the value to restore on cancel. The inner adapter draws
 * each row and handles taps. Each tap writes the folder index and name straight into the note view
 * and redraws the list. Cancel writes the recorded values back, while add and done only dismiss.
 * The inherited mSelectItem holds the selected folder idx that getView compares against to place
 * the check mark.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.base.b_Popup;

import java.util.ArrayList;

public class p_Note_Folder_Select extends b_Popup {
	/** 클릭된 아이템 */
	public int mClickItem = 0;
	public View mParentView;
	private View mSelectLayout;

	private ListView mListView = null;
	private FolderListAdapter mListAdapter = null;

	private ArrayList<t_Folder> mListData = new ArrayList<t_Folder>();
	/**
	 * Folder idx written back to the note on cancel. It starts at -2 and is replaced in the
	 * constructor, first by mSelectItem and then by the note's folder idx if a matching folder is
	 * found.
	 */
	private int mCancelSelectItem = -2;
	/**
	 * Title restored on cancel. It stays the _05_06 string unless the note's folder is found in
	 * the folder list.
	 */
	private String mCancelTitleText = "";
	// 추가 버튼
	private LinearLayout mAddButton;

	public p_Note_Folder_Select(Context context, View parent, Object data) {
		super(context, parent, POPUP_BASE_ID.POPUP_BASE_SUB);
		a_AwesomeNote mainActivity = (a_AwesomeNote) context;

		// When the note view is in state 4, the popup dismisses and returns before the list,
		// adapter or button listeners are set up.
		if (a_AwesomeNote.getNoteView().getState() == 4) {
			dismiss();
			return;
		}

		mParentView = parent;
		// 취소 버튼
		mCancelButton.setOnClickListener(this);
		// 확인 버튼
		mDoneButton.setOnClickListener(this);
		// 뒤로 버튼 표시 상태 설정(숨김)
		setBackButtonVisibility(false);

		LinearLayout.LayoutParams RLP = (LinearLayout.LayoutParams) mTopLayout
				.getLayoutParams();
		RLP.height = 48 + 6;
		RLP.width = 380;
		mTopLayout.setLayoutParams(RLP);

		mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_up_left);
		mMainLayout.setPadding(13, 24, 13, 21);
		// 팝업 제목 설정
		setTitle(mContext.getString(R.string._21_11));
		final LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = inflater.inflate(R.layout.p_popupbase_folderedit_line_list,
				null);

		mBodyLayout.addView(v, new ViewGroup.LayoutParams(380, 489));

		mListView = (ListView) mBodyLayout.findViewById(R.id.folder_list);

		// The adapter holds mListData itself, so the rows added below appear in the list without
		// another setItem call.
		mListAdapter = new FolderListAdapter(context,
				R.layout.p_popupbase_folderselect_line_body, mListData);
		mListAdapter.setItem(mListData);
		mListView.setAdapter(mListAdapter);
		mListView.setCacheColorHint(0);

		// 최상단 항목 (idx 0)
		t_Folder temp = new t_Folder();
		temp.setThemeidx(1);
		temp.setType(0);
		temp.setTitle(mContext.getString(R.string._05_02));
		temp.setIdx(0);
		// Defaults the cancel value to the selection held when the popup opened, in case no folder
		// matches the note.
		mCancelSelectItem = mSelectItem;
		mCancelTitleText = mContext.getString(R.string._05_06);
		mListData.add(temp);

		ArrayList<t_Folder> tFolderList = G.App.getMFolderList();
		// If the note's folder idx is 7 and a folder with idx 7 is titled "Work", mSelectItem
		// becomes 7 and cancel restores 7 and "Work". If several folders share that idx, the last
		// match wins.
		for (int i = 0; i < tFolderList.size(); i++) {
			mListData.add(tFolderList.get(i));
			if (a_AwesomeNote.getNoteView().mNoteData != null) {
				if (tFolderList.get(i).getIdx() == a_AwesomeNote.getNoteView().mNoteData
						.getFolderidx()) {
					// 폴더 선책
					mSelectItem = a_AwesomeNote.getNoteView().mNoteData
							.getFolderidx();
					mCancelSelectItem = mSelectItem;
					mCancelTitleText = tFolderList.get(i).getTitle();

				}
			}

		}

	}

	@Override
	public void onRePosition() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			// Each row tap has already written to the note, so cancel undoes those taps by writing
			// back the values recorded in the constructor.
			if (a_AwesomeNote.getNoteView().mNoteData != null) {
				a_AwesomeNote.getNoteView().mNoteData
						.setFolderidx(mCancelSelectItem);
				a_AwesomeNote.getNoteView().setFolderName(mCancelTitleText);
			}
			dismiss();
			break;
		// Add and done only close the popup, because the chosen folder is already stored by the
		// row tap.
		case R.id.btn_add:
			dismiss();
			break;
		case R.id.btn_done:
			dismiss();
			break;
		}
	}

	@Override
	protected void _onUpdateData() {

	}

	@Override
	protected void _onSelectItem2(View currentItem, View secondItem,
			int selectItem) {

	}

	@Override
	protected void _onSelectItem(View currentItem, int selectItem) {

		LinearLayout item_layout = (LinearLayout) currentItem
				.findViewById(R.id.item_layout);
		ImageView item_check = (ImageView) currentItem
				.findViewById(R.id.item_check);
		LinearLayout preLayout = null;
		ImageView preCheck = null;

		if (mSelectLayout != null) {
			preLayout = (LinearLayout) mSelectLayout
					.findViewById(R.id.item_layout);
			preCheck = (ImageView) mSelectLayout
					.findViewById(R.id.item_check);
		}
		item_check.setVisibility(View.VISIBLE);
		item_layout.setBackgroundResource(R.drawable.popup_cell_on);
		// 이전에 선택된 아이템이 지금 선책한것과 다를때.
		if (mSelectLayout != null) {
			if (preLayout != item_layout) {
				preLayout.setBackgroundResource(R.drawable.popup_cell);
				preCheck.setVisibility(View.GONE);
			}
		}

		// Kept so the next selection can turn this row's highlight and check mark off.
		mSelectLayout = currentItem;

	}

	@Override
	protected void _onShow() {
		showPosition(POPUP_GRAVITY.BOTTOM_CENTER, 120, 0);
	}

	private class FolderListAdapter extends ArrayAdapter<Object> {
		private ArrayList<t_Folder> item;
		Context context;

		public void setItem(ArrayList<t_Folder> fileitem) {
			item = fileitem;
		}

		public FolderListAdapter(Context context, int resourceID,
				ArrayList item) {
			super(context, resourceID, item);
			this.item = item;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			final int itemposition = position;

			// A fresh row is inflated for every position and convertView is not used, so no
			// visibility or colour left over from another row needs resetting.
			v = View.inflate(mContext,
					R.layout.p_popupbase_folderselect_line_body, null);

			if (item != null) {

				TextView itemText = (TextView) v.findViewById(R.id.item_text);
				LinearLayout item_layout = (LinearLayout) v
						.findViewById(R.id.item_layout_item);
				ImageView item_image = (ImageView) v.findViewById(R.id.item_icon);
				TextView item_title = (TextView) v.findViewById(R.id.item_title);
				TextView itemCountText = (TextView) v
						.findViewById(R.id.item_count_text);
				ImageView item_check = (ImageView) v
						.findViewById(R.id.item_check);

				// 아이템 선택
				if (item.get(position).getIdx() == mSelectItem) {
					item_check.setVisibility(View.VISIBLE);
				} else {
					item_check.setVisibility(View.GONE);
				}

				// Rows of type -2 show only a bracketed label and hide the folder layout, and the
				// click handler below ignores taps on them.
				if (item.get(position).getType() == -2) {
					itemText.setVisibility(View.VISIBLE);
					item_layout.setVisibility(View.GONE);
					itemText.setText("< "
							+ mContext.getString(R.string._21_20) + " >");
				} else {
					// For real folders, an empty title shows "No Title" and the count is shown in
					// parentheses, e.g. itemcount 5 gives "(5)". The background is picked with
					// themeidx - 1, so themeidx 1 uses the first entry of C.img_main_folder.
					if (item.get(position).getIdx() != 0) {
						itemText.setVisibility(View.GONE);
						item_title
								.setText((item.get(position).getTitle().length() < 1) ? "No Title"
										: item.get(position).getTitle());
						item_image.setVisibility(View.VISIBLE);
						itemCountText.setVisibility(View.VISIBLE);
						item_image.setBackgroundResource(C.img_main_folder_icon[item
								.get(position).getIconidx()]);
						itemCountText.setText("(" + item.get(position).getItemcount()
								+ ")");
						item_layout.setVisibility(View.VISIBLE);
						item_layout
								.setBackgroundResource(C.img_main_folder[item
										.get(position).getThemeidx() - 1]);
					}
				}

				// The idx 0 row uses semi-transparent black text with a semi-transparent white
				// shadow. Its label, count and icon are made INVISIBLE rather than GONE, so they
				// still take up space.
				if (item.get(position).getIdx() == 0) {

					ImageView noitem_image = (ImageView) v.findViewById(R.id.item_icon);
					TextView noitemText = (TextView) v.findViewById(R.id.item_text);
					final int FOLDER_TITLE_TEXT_NO0_COLOR = 0x99000000;
					final int FOLDER_TITLE_TEXT_NO0_SHADOW_COLOR = 0xb3ffffff;
					item_title.setTextColor(FOLDER_TITLE_TEXT_NO0_COLOR);
					item_title.setShadowLayer(1.0f, 0.0f, 1.0f,
							FOLDER_TITLE_TEXT_NO0_SHADOW_COLOR);
					TextView noitemCountText = (TextView) v.findViewById(R.id.item_count_text);
					item_layout
							.setBackgroundResource(R.drawable.main_folder0);
					item_title.setText(item.get(position).getTitle());
					item_layout.setVisibility(View.VISIBLE);

					noitemText.setVisibility(View.INVISIBLE);
					noitemCountText.setVisibility(View.INVISIBLE);
					noitem_image.setVisibility(View.INVISIBLE);

				}

			}

			// Each row's listener uses the captured itemposition to find its own folder.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Nothing is written when there is no note view or no note data to update.
					if (a_AwesomeNote.getNoteView() == null
							|| a_AwesomeNote.getNoteView().mNoteData == null) {
						return;
					}
					if (item.get(itemposition).getType() == -2) {
						return;
					}

					// Any idx of 0 or below selects the top entry (item 0, idx 0). It sets the
					// note's folder name to _05_06, which is not the _05_02 title shown on that
					// row.
					if (item.get(itemposition).getIdx() <= 0) {
						mSelectItem = item.get(0).getIdx();
						mListAdapter.notifyDataSetChanged();
						a_AwesomeNote.getNoteView().mNoteData.setFolderidx(0);
						a_AwesomeNote.getNoteView().setFolderName(
								mContext.getString(R.string._05_06));

					} else {
						// Taps on any other folder select its idx and name. notifyDataSetChanged
						// then redraws the list so the check mark moves to the tapped row.
						mSelectItem = item.get(itemposition).getIdx();
						mListAdapter.notifyDataSetChanged();
						a_AwesomeNote.getNoteView().mNoteData
								.setFolderidx(mSelectItem);
						a_AwesomeNote.getNoteView().setFolderName(
								item.get(itemposition).getTitle());
					}

				}
			});

			return v;

		}
	}
}
