// Stand-in for the Samsung S Pen SDK (no registry serves it): listener interface of
// com.samsung.spensdk.applistener, with only the callbacks this project implements or calls.
package com.samsung.spensdk.applistener;

/**
 * Called once the canvas is laid out and ready for size, background and file calls.
 */
public interface SCanvasInitializeListener {
	void onInitialized();
}
