/*
 * Clips the ImageView's normal drawing to a circle centred in the view, then strokes a ring on
 * top. Border width, colour and overlay mode are read once from attributes, and the paint and clip
 * path are reused on every draw.
 */
package com.allen.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.allen.framework.R;

/**
 * ImageView cut to the largest circle that fits it, with an optional border ring (border_width,
 * border_color). Unless border_overlay is set, the image is drawn inside the ring, not under it.
 */
public class CircleImageView extends ImageView {

    private final int mBorderWidth;
    private final boolean mBorderOverlay;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClip = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, 0xff000000));
        mBorderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);
        a.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // This is the largest circle that fits: a 100x80 view gives centre (50, 40) and radius 40.
        float radius = Math.min(cx, cy);
        mClip.reset();
        // Without overlay the clip shrinks by the full border width, so the image ends where the
        // ring begins.
        mClip.addCircle(cx, cy, mBorderOverlay ? radius : radius - mBorderWidth, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
        if (mBorderWidth > 0) {
            // A stroke is centred on its path, so a radius of radius minus half the width puts the
            // ring's outer edge on the circle. With radius 40 and width 4 it is drawn at 38 and
            // covers 36 to 40.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
