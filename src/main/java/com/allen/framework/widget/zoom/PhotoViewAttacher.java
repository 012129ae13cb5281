package com.allen.framework.widget.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch, double-tap and drag zoom for an ImageView. The drawable is fitted into the view (the
 * base matrix) and then scaled between MIN_SCALE and MAX_SCALE and moved (the user matrix),
 * never leaving a gap at an edge it covers and staying centred along a side it doesn't fill.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    static final float MIN_SCALE = 1f;
    static final float MID_SCALE = 1.75f;
    static final float MAX_SCALE = 3f;

    public interface OnMatrixChangedListener {
        /** rect: the drawable's bounds on screen. */
        void onMatrixChanged(RectF rect);
    }

    public interface OnPhotoTapListener {
        /** x, y: where the photo was tapped, as fractions (0 to 1) of its width and height. */
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    OnMatrixChangedListener mMatrixChangeListener;
    OnPhotoTapListener mPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Steps min -> mid -> max -> min.
                float scale = getScale();
                float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
                scaleBy(target / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                mSuppMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // While zoomed in, a parent pager must not take the drag away.
        if (v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        return true;
    }

    /** The user zoom, 1 when the drawable just fits the view. */
    float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Zooms by factor about (focusX, focusY), the result kept within MIN_SCALE..MAX_SCALE. */
    void scaleBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        mSuppMatrix.postScale(target / scale, target / scale, focusX, focusY);
        apply();
    }

    /** Fits the drawable into the view again, zoom reset; called when either changes. */
    void update() {
        Drawable d = mImageView.getDrawable();
        int vw = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int vh = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) return null;
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private void apply() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            mSuppMatrix.postTranslate(fix(rect.left, rect.right,
                            mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight()),
                    fix(rect.top, rect.bottom,
                            mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom()));
            rect = getDisplayRect();
        }
        mImageView.setImageMatrix(mDrawMatrix);
        if (mMatrixChangeListener != null && rect != null) {
            mMatrixChangeListener.onMatrixChanged(new RectF(rect));
        }
    }

    /** The shift that centres [start, end] in [0, size] if shorter, or makes it cover it if longer. */
    private static float fix(float start, float end, int size) {
        if (end - start <= size) return (size - (end - start)) / 2 - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }
}
