// Stand-in for the Samsung S Pen SDK interface com.samsung.spen.engine.control.HoverController (no
// registry serves it): the engine's hover callbacks, which are exactly those of this project's
// com.samsung.spen.control.HoverController.
package com.samsung.spen.engine.control;

public interface HoverController extends com.samsung.spen.control.HoverController {
}
