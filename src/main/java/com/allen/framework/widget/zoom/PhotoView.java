/*
 * Hands all zoom and pan work to a PhotoViewAttacher made in the constructor, which takes over the
 * view's touch listener and image matrix. A new drawable, a new resource or a changed frame each
 * calls update, so the picture is fitted again with the zoom reset. The two listener setters write
 * straight into the attacher's fields.
 */
package com.allen.framework.widget.zoom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that zooms and pans its picture (PhotoViewAttacher does the work).
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttacher = new PhotoViewAttacher(this);
    }

    public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener) {
        mAttacher.mMatrixChangeListener = listener;
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mAttacher.mPhotoTapListener = listener;
    }

    PhotoViewAttacher getAttacher() {
        return mAttacher;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set a drawable before the attacher exists.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        mAttacher.update();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Refitting only when the bounds really change keeps the zoom through layout passes that
        // leave the size as it was.
        if (changed) {
            mAttacher.update();
        }
        return changed;
    }
}
