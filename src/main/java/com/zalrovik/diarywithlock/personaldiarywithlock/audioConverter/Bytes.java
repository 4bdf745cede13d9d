package com.zalrovik.diarywithlock.personaldiarywithlock.audioConverter;

/**
 * Packs numbers into bytes in big- or little-endian order.
 */
public class Bytes {

	public static byte[] toByteArray(int value, boolean bigEndian) {
		return toByteArray(new int[]{value}, 1, 4, bigEndian);
	}

	public static byte[] toByteArray(short[] data, int len, boolean bigEndian) {
		int[] values = new int[len];
		for (int i = 0; i < len; i++) {
			// Widening keeps the sign, and the two low bytes kept later are the short's own bits.
			values[i] = data[i];
		}
		return toByteArray(values, len, 2, bigEndian);
	}

	// Keeps the low bytePerSample bytes of each of the first len values.
	public static byte[] toByteArray(int[] data, int len, int bytePerSample, boolean bigEndian) {
		byte[] bytes = new byte[len * bytePerSample];
		for (int i = 0; i < len; i++) {
			for (int b = 0; b < bytePerSample; b++) {
				// Big-endian puts the high byte first: 0x01020304 in 4 bytes gives 01 02 03 04,
				// little-endian 04 03 02 01.
				int shift = 8 * (bigEndian ? bytePerSample - 1 - b : b);
				bytes[i * bytePerSample + b] = (byte) (data[i] >> shift);
			}
		}
		return bytes;
	}
}
