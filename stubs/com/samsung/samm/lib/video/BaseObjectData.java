// Stand-in for the class com.samsung.samm.lib.video.BaseObjectData that this project's VideoObject
// extends (missing from the first commit; no registry serves it): the members VideoObject uses.
package com.samsung.samm.lib.video;

import android.graphics.RectF;

import com.samsung.samm.common.SObject;

/**
 * One object of a SAMM page in binary form: a common header, then the data of the subclass.
 * <p>
 * Header (little-endian, see ByteCodec): short object type, int content id, then the rect as four
 * ints (left, top, right, bottom). writeHeader stores the top and bottom less the page offset it is
 * given; readHeader returns the header size, or -1 for another object type.
 */
public abstract class BaseObjectData {

	protected static final int HEADER_SIZE = 2 + 4 + 4 * 4;

	/** 6 = video. */
	protected int objectType = 0;

	protected SObject sObject = null;

	protected int contentId = -1;

	protected BaseObjectData parent = null;

	protected RectF rect = null;

	/** Bytes taken by the last readHeader/writeHeader, 0 after resetState. */
	protected int lastHeaderSize = 0;

	public void setParent(BaseObjectData parent) {
		this.parent = parent;
	}

	/**
	 * Keeps a copy of the rect; an inverted rect is refused.
	 */
	public boolean setRect(RectF rect) {
		if (rect == null || rect.right < rect.left || rect.bottom < rect.top)
			return false;
		this.rect = new RectF(rect);
		return true;
	}

	public void setContentId(int id) {
		this.contentId = id;
	}

	protected void resetState() {
		lastHeaderSize = 0;
	}

	public int getTotalSize() {
		return HEADER_SIZE + getDataSize();
	}

	/**
	 * Reads the header at offset into contentId and rect. Returns the bytes read, or -1 when the
	 * buffer is too short or holds another object type.
	 */
	protected int readHeader(byte[] buffer, int offset) {
		if (buffer == null || offset < 0 || offset + HEADER_SIZE > buffer.length)
			return -1;
		int[] value = { 0 };
		int pos = ByteCodec.readShort(buffer, offset, value);
		if (value[0] != objectType)
			return -1;
		pos = ByteCodec.readInt(buffer, pos, value);
		contentId = value[0];
		int[] coords = new int[4];
		for (int i = 0; i < 4; i++) {
			pos = ByteCodec.readInt(buffer, pos, value);
			coords[i] = value[0];
		}
		rect = new RectF(coords[0], coords[1], coords[2], coords[3]);
		lastHeaderSize = pos - offset;
		return lastHeaderSize;
	}

	/**
	 * Writes the header at pos and returns the position after it. The rect is stored relative to
	 * the page starting at pageOffset (vertically); with pageLimit above 0, an object whose stored
	 * top is at or past pageLimit lies outside the page and -1 is returned, as it is without a rect.
	 */
	protected int writeHeader(byte[] buffer, int pos, int pageOffset, int pageLimit) {
		if (buffer == null || rect == null || pos < 0 || pos + HEADER_SIZE > buffer.length)
			return -1;
		int top = Math.round(rect.top) - pageOffset;
		if (pageLimit > 0 && top >= pageLimit)
			return -1;
		int start = pos;
		pos = ByteCodec.writeShort(buffer, pos, objectType);
		pos = ByteCodec.writeInt(buffer, pos, contentId);
		pos = ByteCodec.writeInt(buffer, pos, Math.round(rect.left));
		pos = ByteCodec.writeInt(buffer, pos, top);
		pos = ByteCodec.writeInt(buffer, pos, Math.round(rect.right));
		pos = ByteCodec.writeInt(buffer, pos, Math.round(rect.bottom) - pageOffset);
		lastHeaderSize = pos - start;
		return pos;
	}

	/** Size of the data after the header. */
	public abstract int getDataSize();

	/** Reads header and data at offset into sObject; returns the bytes consumed or -1. */
	public abstract int readFrom(byte[] buffer, int offset);

	/** The header and data as a new buffer of getTotalSize() bytes, or null. */
	public abstract byte[] writeTo(int[] length, int offset, int limit);
}
