/*
 * Closes a Closeable for cleanup code, doing nothing on null and swallowing the IOException that
 * close may throw.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock.audioConverter;

import java.io.Closeable;
import java.io.IOException;

public class IOs {

	public static void closeSilently(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ignored) {
			// nothing to do when closing fails
		}
	}
}
