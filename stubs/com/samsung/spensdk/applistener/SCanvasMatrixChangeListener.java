// Stand-in for the Samsung S Pen SDK (no registry serves it): listener interface of
// com.samsung.spensdk.applistener, with only the callbacks this project implements or calls.
package com.samsung.spensdk.applistener;

import android.graphics.Matrix;

/**
 * Zoom/pan callbacks of an SCanvasView.
 */
public interface SCanvasMatrixChangeListener {
	void onMatrixChanged(Matrix matrix);

	void onMatrixChangeFinished();

	void onMatrixChangedByScrollbar(Matrix matrix);
}
