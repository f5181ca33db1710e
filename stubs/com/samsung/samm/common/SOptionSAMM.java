// Stand-in for the Samsung S Pen SDK class com.samsung.samm.common.SOptionSAMM (no registry serves
// it): options for saving a SAMM file, with only the members this project calls.
package com.samsung.samm.common;

/**
 * saveImageSize 0 saves the image at canvas size; contentsQuality 0..3 (3 = best) is the PNG
 * quality hint. SCanvasView.saveSAMMFile reads both.
 */
public class SOptionSAMM {

	private int mSaveImageSize = 0;
	private int mContentsQuality = 3;

	public void setSaveImageSize(int size) {
		mSaveImageSize = size;
	}

	public int getSaveImageSize() {
		return mSaveImageSize;
	}

	public void setContentsQuality(int quality) {
		mContentsQuality = quality;
	}

	public int getContentsQuality() {
		return mContentsQuality;
	}
}
