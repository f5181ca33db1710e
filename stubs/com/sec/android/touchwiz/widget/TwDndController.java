// Stand-in for the TouchWiz interface com.sec.android.touchwiz.widget.TwDndController (no registry
// serves it): what this project's TwDndListView/TwDndGridView ask while an item is dragged.
package com.sec.android.touchwiz.widget;

public interface TwDndController {
	/** Whether the item at startPos may be picked up. */
	boolean allowDrag(int startPos);

	/** Whether the item dragged from startPos may be dropped at destPos. */
	boolean allowDrop(int startPos, int destPos);

	/** The item dragged from startPos was dropped at destPos: move it in the data. */
	void dropDone(int startPos, int destPos);
}
