/*
 * Keeps the latest FFT byte array and a list of bar renderers: updateVisualizerFFT swaps in the
 * array and invalidates, and onDraw gives that same array and a rectangle covering the whole view
 * to each renderer in the order they were added.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its renderers over the latest FFT data (the byte layout of Visualizer.getFft).
 */
public class VisualizerView extends View {

	private final List<BarGraphRenderer> renderers = new ArrayList<>();
	private final Rect rect = new Rect();
	private byte[] fftBytes;

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addRenderer(BarGraphRenderer renderer) {
		renderers.add(renderer);
	}

	public void updateVisualizerFFT(byte[] bytes) {
		fftBytes = bytes;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until the first capture arrives.
		if (fftBytes == null) {
			return;
		}
		// The rectangle is reused across draws rather than allocated in every onDraw.
		rect.set(0, 0, getWidth(), getHeight());
		for (BarGraphRenderer renderer : renderers) {
			renderer.render(canvas, fftBytes, rect);
		}
	}
}
