/*
 * Bundles a folder, its index and its note list, and reorders that list in place according to the
 * folder's two list-order settings. Callers must set the folder and notes before calling sort, or
 * it throws NullPointerException. The list is the one passed to setNotes, so sorting also reorders
 * the caller's list. Every comparator compares text with a default-locale Collator, and numeric
 * keys are zero-padded first so that text order follows number order.
 */
package com.privorio.awesomenote.data;

import com.privorio.awesomenote.db.t_Folder;
import com.privorio.awesomenote.db.t_Note;

import java.text.Collator;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class d_FolderDump {
	private static final Comparator<t_Note> mSortTitle = new Comparator<t_Note>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(t_Note object1, t_Note object2) {
			// Titles are lowercased first, so case alone does not separate otherwise equal titles.
			return collator.compare(object1.getTitle().toLowerCase(), object2
					.getTitle().toLowerCase());
		}
	};

	private static final Comparator<t_Note> mSortCreatedate = new Comparator<t_Note>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(t_Note object1, t_Note object2) {
			// Dates are compared as text by the Collator, not as time values.
			return collator.compare(object1.getCreatedate(),
					object2.getCreatedate());
		}
	};

	private static final Comparator<t_Note> mSortDuedate = new Comparator<t_Note>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(t_Note object1, t_Note object2) {
			return collator.compare(object1.getDuedate(), object2.getDuedate());
		}
	};

	private static final Comparator<t_Note> mSortStatus = new Comparator<t_Note>() {
		private final Collator collator = Collator.getInstance();
		// Four-digit padding makes text order match number order: status 7 becomes 0007 and sorts
		// before 0012. This holds for values 0 to 9999.
		private final DecimalFormat DF = new DecimalFormat("0000");

		@Override
		public int compare(t_Note object1, t_Note object2) {
			return collator.compare(DF.format(object1.getStatus()),
					DF.format(object2.getStatus()));
		}
	};

	private static final Comparator<t_Note> mSortPriority = new Comparator<t_Note>() {
		private final Collator collator = Collator.getInstance();
		// Two-digit padding keeps number order for 0 to 99; for example, 3 becomes 03 and sorts
		// before 10. The nodate, checked and notetype comparators below use the same scheme.
		private final DecimalFormat DF = new DecimalFormat("00");

		@Override
		public int compare(t_Note object1, t_Note object2) {
			return collator.compare(DF.format(object1.getPriority()),
					DF.format(object2.getPriority()));
		}
	};

	private static final Comparator<t_Note> mSortNodate = new Comparator<t_Note>() {
		private final Collator collator = Collator.getInstance();
		private final DecimalFormat DF = new DecimalFormat("00");

		@Override
		public int compare(t_Note object1, t_Note object2) {
			return collator.compare(DF.format(object1.getNodate()),
					DF.format(object2.getNodate()));
		}
	};
	
	private static final Comparator<t_Note> mSortChecked = new Comparator<t_Note>() {
		private final Collator collator = Collator.getInstance();
		private final DecimalFormat DF = new DecimalFormat("00");

		@Override
		public int compare(t_Note object1, t_Note object2) {
			return collator.compare(DF.format(object1.getChecked()),
					DF.format(object2.getChecked()));
		}
	};
	
	private static final Comparator<t_Note> mSortNotetype = new Comparator<t_Note>() {
		private final Collator collator = Collator.getInstance();
		private final DecimalFormat DF = new DecimalFormat("00");

		@Override
		public int compare(t_Note object1, t_Note object2) {
			return collator.compare(DF.format(object1.getNotetype()),
					DF.format(object2.getNotetype()));
		}
	};
	
	int idx;
	t_Folder folder;
	ArrayList<t_Note> notes;

	public void setIdx(int idx) {
		this.idx = idx;
	}
	public void setFolder(t_Folder folder) {
		this.folder = folder;
	}
	public void setNotes(ArrayList<t_Note> notes) {
		this.notes = notes;
	}
	public int getIdx() {
		return idx;
	}
	public t_Folder getFolder() {
		return folder;
	}
	public ArrayList<t_Note> getNotes() {
		return notes;
	}
	public void sort() {
		// listorder2 of 0 picks one direction for each listorder, and any other value picks the
		// opposite one; listorder values other than those in the switch leave the list unchanged.
		if(folder.getListorder2() == 0) {
			switch (folder.getListorder()) {
			case 1: 
				Collections.sort(notes, mSortTitle);
				break;
			case 2:
				Collections.sort(notes, mSortCreatedate);
				// Sorting ascending and then reversing gives descending created-date order.
				Collections.reverse(notes);
				break;
			}
		}else {
			switch (folder.getListorder()) {
			case 1: 
				Collections.sort(notes, mSortTitle);
				Collections.reverse(notes);
				break;
			case 2:
				Collections.sort(notes, mSortCreatedate);
				break;
			case 3: // stable sorts applied from the least to the most significant key
				// Each reverse also flips the order of ties. Traced through, the final order is
				// notetype descending; then checked, nodate, duedate and priority descending; then
				// status ascending; then created date ascending.
				Collections.sort(notes, mSortCreatedate); 
				Collections.sort(notes, mSortStatus);
				Collections.reverse(notes);
				
				Collections.sort(notes, mSortPriority);
				Collections.reverse(notes);
				
				Collections.sort(notes, mSortDuedate);
				Collections.reverse(notes);
				
				// Sorting ascending by duedate again undoes the previous descending pass but keeps
				// its tie order: priority ascending, status descending, created date descending.
				Collections.sort(notes, mSortDuedate);
				Collections.sort(notes, mSortNodate);
				Collections.sort(notes, mSortChecked);
				
				Collections.sort(notes, mSortNotetype);
				Collections.reverse(notes);
				break;
			}
		}
	}

}
