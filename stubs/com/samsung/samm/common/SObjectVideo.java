// Stand-in for the Samsung S Pen SDK class com.samsung.samm.common.SObjectVideo (no registry
// serves it): a video object on a SAMM page, with only the members this project calls.
package com.samsung.samm.common;

import android.graphics.RectF;

/**
 * Style 0 is an embedded video file (getVideoPath), style 1 a video URL (getVideoURL).
 */
public class SObjectVideo extends SObject {

	private final int mStyle;
	private final String mVideoPath;
	private String mVideoURL;

	public SObjectVideo(int style, String videoPath, String videoURL, RectF rect) {
		mStyle = style;
		mVideoPath = videoPath;
		mVideoURL = videoURL;
		mRect = rect;
	}

	public int getStyle() {
		return mStyle;
	}

	public String getVideoPath() {
		return mVideoPath;
	}

	public String getVideoURL() {
		return mVideoURL;
	}

	public void setVideoURL(String url) {
		mVideoURL = url;
	}
}
