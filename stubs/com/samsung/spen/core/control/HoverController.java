// Stand-in for the Samsung S Pen SDK interface com.samsung.spen.core.control.HoverController (no
// registry serves it): the canvas core's hover/touch callbacks, which are exactly those of this
// project's com.samsung.spen.control.HoverController.
package com.samsung.spen.core.control;

public interface HoverController extends com.samsung.spen.control.HoverController {
}
