package com.privorio.awesomenote.ui.notelist;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.data.d_TodoTitle;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.base.b_NoteListItem;
import com.privorio.util.CustomAdapter;

/**
 * Reads only static state of w_NoteList, so mListViewType, the folder and title lists and the
 * listeners must be set before the list asks for views.
 */
class w_NoteListAdapter extends CustomAdapter  {

	@Override
	public void rawItemClickInit(AdapterView<?> parent, View view, int position, long id) {
		// Not Used
	}

	/**
	 * Most branches build a new view, and the passed-in v survives only where no branch assigns
	 * it, such as an unknown mode or a failed mode-0 build. The second pass then binds data to
	 * whatever view the first pass left.
	 */
	@Override
	public View rawItemSet(int position, View v) {

		// Every item must be a String, since the cast and the indexOf checks below depend on it.
		final String item = (String) getItem(position);

		// The result is not used; a new view is always built below
		mMapView.containsKey(position);

		// The checks run in this order, so an item holding more than one marker is handled by the
		// first one it contains.
		if (item.indexOf("noItem") != -1) {
			v = new View(getContext());
		} else if (item.indexOf("Folder") != -1) {
			try {
				// Folder headers exist only in modes 1 and 4. Any other mode throws into the
				// catch, so the row becomes an empty View.
				if(w_NoteList.mListViewType == 1) {
					v = new w_NoteList_View_Default(getContext());
					v.setId(1000001);
				}else if(w_NoteList.mListViewType == 4) {
					v = new w_NoteList_View_Detail(getContext());
					v.setId(1000004);
				}else{
					throw new Exception();
				}
			} catch (Exception ex) {
				v = new View(getContext());
			}
		} else if (item.indexOf("Title") != -1) {
			try {
				if(w_NoteList.mListViewType == 2 || w_NoteList.mListViewType == 6) {
					v = new w_NoteList_View_Todo(getContext());
					v.setId(1000002);
				}else if(w_NoteList.mListViewType == 3) {
					v = new w_NoteList_View_Diary(getContext());
					v.setId(1000003);
				}else{
					throw new Exception();
				}
				
			} catch (Exception ex) {
				v = new View(getContext());
			}
		} else if (item.indexOf("ComDel") != -1) {
			// Built in the binding step below
		} else {
			// Plain items are note rows. Modes 1 to 4 hold one index, while modes 0 and 5 hold
			// several indexes joined by colons, one for each cell.
			switch(w_NoteList.mListViewType) {
			case 0:
				try {
					String[] splStr = item.split(":");

					v = new LinearLayout(getContext());
					// Each id is 1000000 plus the mode that built the view.
					v.setId(1000000);

					// The holder is sized to the number of pieces, so "3:7:9" gives three
					// thumbnail cells.
					HolderType0 tHold = new HolderType0(splStr.length);

					((LinearLayout) v).setOrientation(LinearLayout.HORIZONTAL);
					for (int i = 0; i < splStr.length; i++) {
						w_NoteList_View_Thumbnail temp = new w_NoteList_View_Thumbnail(getContext());
						tHold.setView(temp, i);
						((LinearLayout) v).addView(temp, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

						LinearLayout.LayoutParams llp = (android.widget.LinearLayout.LayoutParams) temp.getLayoutParams();
						// The row at position 1 gets a top margin of 8 and later rows get 13. The
						// first cell gets a left margin of 17 and later cells get 8. LayoutParams
						// margins are in pixels.
						llp.topMargin  = (position == 1) ? 8 : 13;
		            				llp.leftMargin = (i == 0) ? 17 : 8;
		            				temp.setLayoutParams(llp);
					}
					// The holder goes on the row's tag so that the binding pass can reach each
					// cell.
					v.setTag(tHold);
				} catch (Exception ex) {
				}
				break;
				
			case 1:
				v = new w_NoteList_View_Default(getContext());
				v.setId(1000001);
				break;
			case 2:
			case 6:
				v = new w_NoteList_View_Todo(getContext());
				v.setId(1000002);
				break;
			case 3:
				v = new w_NoteList_View_Diary(getContext());
				v.setId(1000003);
				break;
			case 4:
				v = new w_NoteList_View_Detail(getContext());
				v.setId(1000004);
				break;
			case 5:
				// This mirrors mode 0 with photo cells, but it has no try, so an exception here
				// reaches the caller.
				String[] splStr = item.split(":");
				
				v = new LinearLayout(getContext());
				v.setId(1000005);
				
				HolderType0 tHold = new HolderType0(splStr.length);
				
				((LinearLayout) v).setOrientation(LinearLayout.HORIZONTAL);
				for (int i=0;i<splStr.length;i++) {
					w_NoteList_View_photo temp = new w_NoteList_View_photo(getContext());
					tHold.setView(temp, i);
					((LinearLayout) v).addView(temp, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
					
					LinearLayout.LayoutParams llp = (android.widget.LinearLayout.LayoutParams) temp.getLayoutParams();
					llp.topMargin  = (position == 1) ? 8 : 13;
	            	llp.leftMargin = (i == 0) ? 17 : 8;
	            	temp.setLayoutParams(llp);
				}
				
				v.setTag(tHold);
				break;
				
			default:
				break;
			}
		}
		// Records the view built in the first pass under this position.
		mMapView.put(position, v);

		t_Note tSelData = null;

		// The selected row keeps its note in its tag, and that note is compared against each bound
		// note below.
		if(w_NoteList.mListSelView != null) {
			tSelData = (t_Note) w_NoteList.mListSelView.getTag();
		}

		// Uses an exact match, not a substring. The shared mQNote view is returned in place of the
		// view built above.
		if (item.equals("addQNotes")) {
			v = w_NoteList.mQNote;
		} else if (item.indexOf("Folder") != -1) {
			try {
				// The number after the underscore indexes mFolderList, so "Folder_2" binds
				// mFolderList.get(2). A parse or index failure also leads to an empty View.
				t_Folder tFolder = w_NoteList.mFolderList.get(Integer.parseInt(item.split("_")[1]));
				if(w_NoteList.mListViewType == 1) {
					((w_NoteList_View_Default)v).setTitleData(tFolder);
				}else if(w_NoteList.mListViewType == 4) {
					((w_NoteList_View_Detail)v).setTitleData(tFolder);
				}else{
					throw new Exception();
				}
			} catch (Exception ex) {
				v = new View(getContext());
			}
		} else if (item.indexOf("Title") != -1) {
			try {
				// Same scheme as folders: "Title_1" binds mTitleList.get(1).
				d_TodoTitle tTodoTitle = w_NoteList.mTitleList.get(Integer.parseInt(item.split("_")[1]));											
				if(w_NoteList.mListViewType == 2 || w_NoteList.mListViewType == 6) {
					((w_NoteList_View_Todo)v).setTitleData(tTodoTitle);
				}else if(w_NoteList.mListViewType == 3) {
					((w_NoteList_View_Diary)v).setTitleData(tTodoTitle);
				}else{
					throw new Exception();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				v = new View(getContext());
			}
		} else if (item.indexOf("ComDel") != -1) {
			
			v = View.inflate(getContext(), R.layout.w_notelist_view_todo_btn, null);
			v.findViewById(R.id.w_notelist_btn_todoComDel).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					w_NoteList.listeditDelcomtodos(v,mgr_Popup.POPUP_TYPE.SELECT_DELETE_COMPLETEDTODOSC);
				}
			});
			
		} else {
			int idx;
			switch(w_NoteList.mListViewType) {
			case 0:
				String[] splStr = item.split(":");

				HolderType0 tHold = (HolderType0) v.getTag();

				// A missing holder or cell array gives a length of 0, so the loop below binds
				// nothing.
				final int holdLeng = (tHold != null && tHold.view != null) ? tHold.view.length : 0;

				// i and j advance together, and the loop stops at the shorter of the cell count
				// and the piece count.
				for (int i = 0, j = 0; i < holdLeng && j < splStr.length;) {
					
					int idx_in = -1;
					
					try {
						// A piece that is not a number leaves idx_in at -1, so that cell stays
						// unbound.
						idx_in = Integer.parseInt(splStr[i]);
					} catch (Exception ex) {

					}
					if (idx_in > -1) {
						t_Note tempData = (t_Note) getSubItem(idx_in);
						tHold.getView(i).setTag(tempData);

						((w_NoteList_View_Thumbnail) tHold.getView(i)).setData(tempData);
						
						// Keyed by note idx, so a later note with the same idx replaces the
						// earlier view.
						mMapIdxView.put(tempData.getIdx(), tHold.getView(i));

						((b_NoteListItem) tHold.getView(i)).setPos(position);
						((b_NoteListItem) tHold.getView(i)).setSubPos(i,tHold);

						// Notes of type 2 are matched with equals, and all other notes are matched
						// by idx.
						if (tSelData != null) {
							if (tSelData.getNotetype() == 2) {
								if (tSelData.equals(tempData) == true) {
									((w_NoteList_View_Thumbnail) tHold.getView(i)).setBackImage(true);
								}
							} else {
								if (tSelData.getIdx() == tempData.getIdx()) {
									((w_NoteList_View_Thumbnail) tHold.getView(i)).setBackImage(true);
								}
							}
						}

						tHold.getView(i).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The note is read from the tag when the click happens, so the
								// click follows the last bound data.
								w_NoteList.showNoteListToNoteView((t_Note) v.getTag(), v);
							}
						});
						tHold.getView(i).setOnLongClickListener(w_NoteList.mListItemLCL);
					}
					i++;j++;
				}
				break;
				
			case 1:
				
				idx = -1;
				try {
					// An item that is not a number keeps idx at -1, and the row becomes an empty
					// View.
					idx = Integer.parseInt(item);
				} catch (Exception ex) {
				}
				
				if(idx > -1) {
					t_Note tempData = (t_Note) getSubItem(idx);

					v.setTag(tempData);

					((w_NoteList_View_Default) v).setData(tempData);

					mMapIdxView.put(tempData.getIdx(), v);

					((b_NoteListItem) v).setPos(position);

					if(tSelData != null) {
						if(tSelData.getNotetype() == 2) {
							if(tSelData.equals(tempData) == true) {
								((w_NoteList_View_Default) v).setBackImage(true);
							}
						} else {
							if(tSelData.getIdx() == tempData.getIdx()) {
								((w_NoteList_View_Default) v).setBackImage(true);
							}
						}
					}

					v.setOnClickListener(w_NoteList.mListItemCl);
					v.setOnLongClickListener(w_NoteList.mListItemLCL);
				} else {
					v = new View(getContext());
				}
				break;
				
			case 2:
			case 6:
				idx = -1;
				try {
					idx = Integer.parseInt(item);
				} catch (Exception ex) {
				}
				
				if(idx > -1) {
					t_Note tempData = (t_Note) getSubItem(idx);

					v.setTag(tempData);

					((w_NoteList_View_Todo) v).setData(tempData);

					mMapIdxView.put(tempData.getIdx(), v);

					((b_NoteListItem) v).setPos(position);

					if(tSelData != null) {
						if(tSelData.getNotetype() == 2) {
							if(tSelData.equals(tempData) == true) {
								((w_NoteList_View_Todo) v).setBackImage(true);
							}
						} else {
							if(tSelData.getIdx() == tempData.getIdx()) {
								((w_NoteList_View_Todo) v).setBackImage(true);
							}
						}
					}

					v.setOnClickListener(w_NoteList.mListItemCl);
					v.setOnLongClickListener(w_NoteList.mListItemLCL);
				} else {
					v = new View(getContext());
				}
				break;
			
			case 3:
				idx = -1;
				try {
					idx = Integer.parseInt(item);
				} catch (Exception ex) {
				}
				int preIdx = -1;
				try {
					// Reads the previous row's note index. If that item is not numeric or the
					// lookup fails, preIdx stays -1 and the diary view receives null as its
					// previous note.
					preIdx = Integer.parseInt((String) getItem(position - 1));
				} catch (Exception ex) {
				}
				
				if(idx > -1) {
					t_Note tempData = (t_Note) getSubItem(idx);
					
					t_Note preTempData = null;
					
					if(preIdx > -1) {
						preTempData = (t_Note) getSubItem(preIdx);
					}

					v.setTag(tempData);

					((w_NoteList_View_Diary) v).setData(tempData,preTempData);

					mMapIdxView.put(tempData.getIdx(), v);

					((b_NoteListItem) v).setPos(position);

					if(tSelData != null) {
						if(tSelData.getNotetype() == 2) {
							if(tSelData.equals(tempData) == true) {
								((w_NoteList_View_Diary) v).setBackImage(true);
							}
						} else {
							if(tSelData.getIdx() == tempData.getIdx()) {
								((w_NoteList_View_Diary) v).setBackImage(true);
							}
						}
					}

					v.setOnClickListener(w_NoteList.mListItemCl);
					v.setOnLongClickListener(w_NoteList.mListItemLCL);

				} else {
					v = new View(getContext());
				}
				break;
			case 4:
				idx = -1;
				try {
					idx = Integer.parseInt(item);
				} catch (Exception ex) {
				}
				
				if(idx > -1) {
					t_Note tempData = (t_Note) getSubItem(idx);

					v.setTag(tempData);

					((w_NoteList_View_Detail) v).setData(tempData);

					mMapIdxView.put(tempData.getIdx(), v);

					((b_NoteListItem) v).setPos(position);

					if(tSelData != null) {
						if(tSelData.getNotetype() == 2) {
							if(tSelData.equals(tempData) == true) {
								((w_NoteList_View_Detail) v).setBackImage(true);
							}
						} else {
							if(tSelData.getIdx() == tempData.getIdx()) {
								((w_NoteList_View_Detail) v).setBackImage(true);
							}
						}
					}

					v.setOnClickListener(w_NoteList.mListItemCl);
					v.setOnLongClickListener(w_NoteList.mListItemLCL);
				} else {
					v = new View(getContext());
				}
				break;
			case 5:
				String[] splStr2 = item.split(":");

				// Binds photo cells exactly as mode 0 binds thumbnails: pieces parsed by index,
				// tags set, map entries and positions recorded, and the selection checked.
				HolderType0 tHold2 = (HolderType0) v.getTag();

				final int holdLeng2 = (tHold2 != null && tHold2.view != null) ? tHold2.view.length : 0;

				for (int i = 0, j = 0; i < holdLeng2 && j < splStr2.length;) {
					
					int idx_in = -1;
					
					try {
						idx_in = Integer.parseInt(splStr2[i]);
					} catch (Exception ex) {

					}
					if (idx_in > -1) {
						t_Note tempData = (t_Note) getSubItem(idx_in);
						tHold2.getView(i).setTag(tempData);

						((w_NoteList_View_photo) tHold2.getView(i)).setData(tempData);
						
						mMapIdxView.put(tempData.getIdx(), tHold2.getView(i));

						((b_NoteListItem) tHold2.getView(i)).setPos(position);
						((b_NoteListItem) tHold2.getView(i)).setSubPos(i,tHold2);

						if (tSelData != null) {
							if (tSelData.getNotetype() == 2) {
								if (tSelData.equals(tempData) == true) {
									((w_NoteList_View_photo) tHold2.getView(i)).setBackImage(true);
								}
							} else {
								if (tSelData.getIdx() == tempData.getIdx()) {
									((w_NoteList_View_photo) tHold2.getView(i)).setBackImage(true);
								}
							}
						}

						tHold2.getView(i).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								w_NoteList.showNoteListToNoteView((t_Note) v.getTag(), v);
							}
						});
						tHold2.getView(i).setOnLongClickListener(w_NoteList.mListItemLCL);
					}
					i++;j++;
				}
				break;
			default:
				break;
			}
		}

		// Returns either the bound view or a replacement (the shared quick-note view, the inflated
		// button, or an empty View).
		return v;
	}
}
