// Stand-in for the interface com.samsung.spen.hover2.HoverScrollListener used by this project's
// HoverPointerManager (missing from the first commit; no registry serves it).
package com.samsung.spen.hover2;

/**
 * Hover scrolling of the canvas: direction 1, 2, 4 or 8 while scrolling, 0 when it stops.
 */
public interface HoverScrollListener {
	void onHoverScroll(int direction);

	void onHoverScrollFinished();
}
