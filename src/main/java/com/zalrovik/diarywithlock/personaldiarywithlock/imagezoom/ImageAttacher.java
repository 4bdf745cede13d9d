package com.zalrovik.diarywithlock.personaldiarywithlock.imagezoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * Zoom for an ImageView drawn through a matrix: pinch zoom kept between MIN_ZOOM and MAX_ZOOM,
 * drag while zoomed, double tap to zoom in and back. The scale is relative to the image as the
 * scale type fits it, so 1 means not zoomed.
 */
public class ImageAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * These are public and not final, so changing them affects every attacher. Scale is relative
	 * to the fitted image, so 1 is the fitted size.
	 */
	public static float MIN_ZOOM = 1.0f;
	public static float MAX_ZOOM = 3.0f;
	/**
	 * Length of the double-tap zoom animation in milliseconds.
	 */
	private static final int ZOOM_DURATION = 200;

	public interface OnMatrixChangedListener {
		void onMatrixChanged(RectF rect);
	}

	public interface OnPhotoTapListener {
		/** x and y are the tap's place on the image, from 0 to 1 of its width and height. */
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView mImageView;
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
	// The base matrix fits the drawable to the view; the supp matrix holds the user's zoom and drag.
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Reused for every call; getDisplayMatrix returns this same object, so callers must not keep
	 * it.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	/**
	 * Reused by getScale so that no array is allocated per call.
	 */
	private final float[] mValues = new float[9];
	private ScaleType mScaleType = ScaleType.FIT_CENTER;
	private boolean mZoomEnabled = true;
	private int mViewWidth, mViewHeight;
	private OnMatrixChangedListener mMatrixChangeListener;
	private OnPhotoTapListener mPhotoTapListener;

	public ImageAttacher(ImageView imageView) {
		mImageView = imageView;
		// CustomImage sets matrix scaling itself, since its setScaleType forwards to its attacher,
		// which is not assigned yet.
		if (!(imageView instanceof CustomImage))
			imageView.setScaleType(ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);

		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						// The result is clamped before it is applied, so a pinch past the limit
						// stops there: at 2.8 a factor of 1.2 gives 3, not 3.36.
						float target = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale * detector.getScaleFactor()));
						// Scaling by the ratio around the fingers' focus keeps the point under
						// them still.
						mSuppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
						checkAndDisplayMatrix();
						return true;
					}
				});

		mGestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
						// The bounds check keeps an image that fits the view from moving.
						if (!mScaleDetector.isInProgress()) {
							mSuppMatrix.postTranslate(-distanceX, -distanceY);
							checkAndDisplayMatrix();
						}
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Zooms in, or back to the fitted size when already nearer MAX_ZOOM.
						float scale = getScale() < (1f + MAX_ZOOM) / 2 ? MAX_ZOOM : 1f;
						zoomTo(scale, e.getX(), e.getY());
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						RectF rect = getDisplayRect();
						// Taps outside the image, or with no drawable, are not reported.
						if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
							// A tap 50 px into a 200 px wide image gives x = 0.25.
							mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
									(e.getY() - rect.top) / rect.height());
						}
						return true;
					}
				});
		update();
	}

	public boolean canZoom() {
		return mZoomEnabled;
	}

	public RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null)
			return null;
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDisplayMatrix().mapRect(rect);
		return rect;
	}

	public float getScale() {
		mSuppMatrix.getValues(mValues);
		// This is the length of the first column, so a rotated matrix still reports its scale;
		// without rotation it is just MSCALE_X.
		return (float) Math.sqrt(mValues[Matrix.MSCALE_X] * mValues[Matrix.MSCALE_X]
				+ mValues[Matrix.MSKEW_Y] * mValues[Matrix.MSKEW_Y]);
	}

	public ScaleType getScaleType() {
		return mScaleType;
	}

	public void setScaleType(ScaleType scaleType) {
		mScaleType = scaleType;
		// A new type refits the image and drops the zoom.
		update();
	}

	public void setZoomable(boolean zoomable) {
		mZoomEnabled = zoomable;
		update();
	}

	public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
		mMatrixChangeListener = listener;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/**
	 * Fits the current drawable to the view again and drops any zoom; call it after the image
	 * changes.
	 */
	public void update() {
		mBaseMatrix.reset();
		Drawable d = mImageView.getDrawable();
		float viewWidth = getImageViewWidth(), viewHeight = getImageViewHeight();
		// Without a drawable, or before layout, the base matrix stays identity.
		if (d != null && viewWidth > 0 && viewHeight > 0) {
			float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
			float widthScale = viewWidth / dw, heightScale = viewHeight / dh;
			float scale;
			switch (mScaleType) {
				case MATRIX:
					break;
				case CENTER:
					mBaseMatrix.postTranslate((viewWidth - dw) / 2, (viewHeight - dh) / 2);
					break;
				case CENTER_CROP:
					// CENTER_CROP fills the view: a 400x200 image in a 200x200 view scales by 1,
					// and the sides are cropped.
					scale = Math.max(widthScale, heightScale);
					mBaseMatrix.postScale(scale, scale);
					mBaseMatrix.postTranslate((viewWidth - dw * scale) / 2, (viewHeight - dh * scale) / 2);
					break;
				case CENTER_INSIDE:
					// The min with 1 keeps CENTER_INSIDE from enlarging a small image.
					scale = Math.min(1f, Math.min(widthScale, heightScale));
					mBaseMatrix.postScale(scale, scale);
					mBaseMatrix.postTranslate((viewWidth - dw * scale) / 2, (viewHeight - dh * scale) / 2);
					break;
				default:
					RectF src = new RectF(0, 0, dw, dh), dst = new RectF(0, 0, viewWidth, viewHeight);
					// Other fit types map to the matching ScaleToFit, and anything else is
					// centered.
					mBaseMatrix.setRectToRect(src, dst, mScaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
							: mScaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END
							: mScaleType == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER);
					break;
			}
		}
		// The zoom is dropped whenever the base changes, since it was relative to the old fit.
		mSuppMatrix.reset();
		checkAndDisplayMatrix();
	}

	/**
	 * Zooms to scale, kept between MIN_ZOOM and MAX_ZOOM, around the focal point in view
	 * coordinates; the change is animated.
	 */
	public void zoomTo(float scale, float focalX, float focalY) {
		// The target is clamped once here; each frame moves from the start scale toward it.
		Compat.postOnAnimation(mImageView, new AnimatedZoomRunnable(getScale(),
				Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale)), focalX, focalY));
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Returning false leaves touches to the view when zoom is off or there is no image.
		if (!mZoomEnabled || mImageView.getDrawable() == null)
			return false;
		// Both detectors see every event; onScroll skips moves while a pinch runs.
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onGlobalLayout() {
		// The view has no size when the attacher is made, so the image is fitted once it is laid out.
		if (mImageView.getWidth() != mViewWidth || mImageView.getHeight() != mViewHeight) {
			mViewWidth = mImageView.getWidth();
			mViewHeight = mImageView.getHeight();
			update();
		}
	}

	/**
	 * The base fit is applied first, then the user's zoom and drag in view coordinates.
	 */
	private Matrix getDisplayMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			// An image smaller than the view is placed as its scale type places it; a larger one may
			// not leave a gap at its edges.
			mSuppMatrix.postTranslate(getBoundsOffset(rect.left, rect.right, getImageViewWidth()),
					getBoundsOffset(rect.top, rect.bottom, getImageViewHeight()));
		}
		mImageView.setImageMatrix(getDisplayMatrix());
		if (mMatrixChangeListener != null && rect != null)
			mMatrixChangeListener.onMatrixChanged(getDisplayRect());
	}

	private float getBoundsOffset(float start, float end, float viewSize) {
		// A smaller image is centered: left 10 and right 110 in a 200 view give (200 - 100) / 2 -
		// 10 = 40, which moves it to 50..150.
		if (end - start <= viewSize) {
			if (mScaleType == ScaleType.FIT_START)
				return -start;
			if (mScaleType == ScaleType.FIT_END)
				return viewSize - end;
			return (viewSize - (end - start)) / 2 - start;
		}
		// A larger image is pulled back to cover the edge: left 20 gives -20.
		if (start > 0)
			return -start;
		if (end < viewSize)
			return viewSize - end;
		return 0;
	}

	private int getImageViewWidth() {
		// Padding is left out, so fitting uses only the drawing area.
		return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
	}

	private int getImageViewHeight() {
		return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
	}

	private class AnimatedZoomRunnable implements Runnable {
		private final float mStartScale, mEndScale, mFocalX, mFocalY;
		private final long mStartTime = SystemClock.uptimeMillis();

		AnimatedZoomRunnable(float startScale, float endScale, float focalX, float focalY) {
			mStartScale = startScale;
			mEndScale = endScale;
			mFocalX = focalX;
			mFocalY = focalY;
		}

		@Override
		public void run() {
			// t runs from 0 to 1 over ZOOM_DURATION; at the end the exact end scale is used, so
			// rounding leaves no drift.
			float t = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) ZOOM_DURATION);
			float scale = t < 1f ? mStartScale + (mEndScale - mStartScale) * mInterpolator.getInterpolation(t) : mEndScale;
			// The factor is relative to the current scale because each frame scales on top of the
			// last: at 2, reaching 2.5 needs 1.25.
			float factor = scale / getScale();
			mSuppMatrix.postScale(factor, factor, mFocalX, mFocalY);
			checkAndDisplayMatrix();
			// Posts itself again until the duration has passed.
			if (t < 1f)
				Compat.postOnAnimation(mImageView, this);
		}
	}
}
