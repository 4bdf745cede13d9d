package com.zalrovik.diarywithlock.personaldiarywithlock.visualizer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws FFT data as bars of magnitude on a log scale, one bar every `divisions` bytes, hanging
 * from the top of the view or standing on its bottom.
 */
public class BarGraphRenderer {

	// Magnitude of a bin whose real and imaginary bytes are both at full scale
	private static final double MAX_MAGNITUDE = Math.hypot(128, 128);

	private final int divisions;
	private final Paint paint;
	private final boolean top;

	public BarGraphRenderer(int divisions, Paint paint, boolean top) {
		this.divisions = divisions;
		this.paint = paint;
		this.top = top;
	}

	void render(Canvas canvas, byte[] fft, Rect rect) {
		// Bytes past the last whole division are not drawn: 1024 bytes with divisions 3 give 341
		// bars.
		int bars = fft.length / divisions;
		for (int i = 0; i < bars; i++) {
			int index = i * divisions;
			// Byte 1 is not the imaginary part of DC but the real part of the last bin.
			double magnitude = Math.hypot(fft[index], index == 0 ? 0 : fft[index + 1]);
			// log1p keeps a zero bin at zero height, and a full-scale bin reaches the far edge of
			// the rect.
			float height = (float) (rect.height() * Math.log1p(magnitude) / Math.log1p(MAX_MAGNITUDE));
			// Each bar is centered in an equal slot.
			float x = rect.left + rect.width() * (i + 0.5f) / bars;
			if (top) {
				canvas.drawLine(x, rect.top, x, rect.top + height, paint);
			} else {
				canvas.drawLine(x, rect.bottom, x, rect.bottom - height, paint);
			}
		}
	}
}
