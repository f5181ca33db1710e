// Stand-in for the TouchWiz type com.sec.android.touchwiz.widget.TwAdapterView (no registry serves
// it): only the long-click listener this project's TwDndGridView implements. Here it is an
// interface that TwAnimatedGridView implements, so the grid itself is passed as the parent.
package com.sec.android.touchwiz.widget;

import android.view.View;
import android.widget.Adapter;

public interface TwAdapterView<T extends Adapter> {

	interface OnItemLongClickListener {
		boolean onItemLongClick(TwAdapterView<?> parent, View view, int position, long id);
	}
}
