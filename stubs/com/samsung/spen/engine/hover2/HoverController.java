// Stand-in for the type com.samsung.spen.engine.hover2.HoverController that this project's
// UiManager is given in initialize (missing from the first commit; no registry serves it). It is
// only stored, so it has no members.
package com.samsung.spen.engine.hover2;

public interface HoverController {
}
