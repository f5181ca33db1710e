// Stand-in for the class com.samsung.samm.lib.video.ByteCodec that this project's VideoObject
// calls (missing from the first commit; no registry serves it).
package com.samsung.samm.lib.video;

/**
 * Little-endian ints (4 bytes) and unsigned shorts (2 bytes) in SAMM object data. Each method
 * returns the position after the value; readers put the value into out[0].
 */
public final class ByteCodec {

	private ByteCodec() {
	}

	public static int readInt(byte[] buffer, int pos, int[] out) {
		out[0] = (buffer[pos] & 0xFF) | (buffer[pos + 1] & 0xFF) << 8 | (buffer[pos + 2] & 0xFF) << 16
				| (buffer[pos + 3] & 0xFF) << 24;
		return pos + 4;
	}

	public static int readShort(byte[] buffer, int pos, int[] out) {
		out[0] = (buffer[pos] & 0xFF) | (buffer[pos + 1] & 0xFF) << 8;
		return pos + 2;
	}

	public static int writeInt(byte[] buffer, int pos, int value) {
		buffer[pos] = (byte) value;
		buffer[pos + 1] = (byte) (value >> 8);
		buffer[pos + 2] = (byte) (value >> 16);
		buffer[pos + 3] = (byte) (value >> 24);
		return pos + 4;
	}

	public static int writeShort(byte[] buffer, int pos, int value) {
		buffer[pos] = (byte) value;
		buffer[pos + 1] = (byte) (value >> 8);
		return pos + 2;
	}
}
