/*
 * ImageView subclass that hands zoom and tap handling to an ImageAttacher built in each
 * constructor, and forces the matrix scale type on the view. Most public methods forward to the
 * attacher; setScaleType and getScaleType go to it too, so the view itself stays on matrix.
 * setImageDrawable calls the attacher's update after the new drawable is set, so it works against
 * the new image.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock.imagezoom;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImage extends ImageView {

    private final ImageAttacher mAttacher;


    public CustomImage(Context context) {
        super(context);
        mAttacher = new ImageAttacher(this);

        // Calls super directly because the overridden setScaleType would pass the value to the
        // attacher instead of the view.
        super.setScaleType(ScaleType.MATRIX);
    }

    public CustomImage(Context context, AttributeSet attr) {
        super(context, attr);
        mAttacher = new ImageAttacher(this);

        super.setScaleType(ScaleType.MATRIX);
    }

    public boolean canZoom() {
        return mAttacher.canZoom();
    }

    public RectF getDisplayRect() {
        return mAttacher.getDisplayRect();
    }


    public float getScale() {
        return mAttacher.getScale();
    }

    @Override
    public ScaleType getScaleType() {
        return mAttacher.getScaleType();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Update attached image like normal
        super.setImageDrawable(drawable);
        // Update the view
        if (null != mAttacher) {
            // The null check is needed because ImageView's constructor can set a drawable before
            // mAttacher is assigned.
            mAttacher.update();
        }
    }


    public void setOnMatrixChangeListener(ImageAttacher.OnMatrixChangedListener listener) {
        mAttacher.setOnMatrixChangeListener(listener);
    }

    public void setOnPhotoTapListener(ImageAttacher.OnPhotoTapListener listener) {
        mAttacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // ImageView's constructor calls this for a layout's scaleType, before mAttacher is set.
        if (null != mAttacher) {
            mAttacher.setScaleType(scaleType);
        }
    }

    public void setZoomable(boolean zoomable) {
        mAttacher.setZoomable(zoomable);
    }

    public void zoomTo(float scale, float focalX, float focalY) {
        mAttacher.zoomTo(scale, focalX, focalY);
    }

}
