// Stand-in for the Samsung S Pen SDK class com.samsung.samm.common.SOptionSCanvas (no registry
// serves it): the option set given to SCanvasView.setOption, with only the member this project
// uses.
package com.samsung.samm.common;

public class SOptionSCanvas {

	public SOptionSAMM mSAMMOption = new SOptionSAMM();
}
