// Stand-in for the Samsung S Pen SDK (no registry serves it): listener interface of
// com.samsung.spensdk.applistener, with only the callbacks this project implements or calls.
package com.samsung.spensdk.applistener;

/**
 * Called after every change of the canvas undo/redo history.
 */
public interface HistoryUpdateListener {
	void onHistoryChanged(boolean undoable, boolean redoable);
}
