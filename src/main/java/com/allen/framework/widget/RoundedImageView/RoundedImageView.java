/*
 * On every draw, builds an oval or rounded-rectangle path from the view's current size, clips the
 * ImageView's normal drawing to it, then strokes the same path as the border. Attributes are read
 * once in the constructor, and the path, rectangle and paint are reused across draws.
 */
package com.allen.framework.widget.RoundedImageView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.allen.framework.R;

/**
 * ImageView with rounded corners (riv_corner_radius) or an oval outline (riv_oval), and an
 * optional border (riv_border_width, riv_border_color) drawn along the outline.
 */
public class RoundedImageView extends ImageView {

    private final float mRadius;
    private final boolean mOval;
    private final float mBorderWidth;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        mRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
        mBorderWidth = a.getDimension(R.styleable.RoundedImageView_riv_border_width, 0);
        mBorderPaint.setColor(a.getColor(R.styleable.RoundedImageView_riv_border_color, 0xff000000));
        mOval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
        a.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mBorderWidth / 2;
        // The rectangle is inset by half the border width so a stroke centred on the path stays
        // inside the view. With width 4 in a 100x100 view the path runs from 2 to 98, and the
        // stroke covers 0 to 100.
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mPath.reset();
        if (mOval) {
            mPath.addOval(mRect, Path.Direction.CW);
        } else {
            // The same radius on both axes gives circular corners; a radius of 0 gives square
            // corners.
            mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(mPath);
        // The image is clipped to the inset outline, so the inner half of the border lies over the
        // image's edge.
        super.onDraw(canvas);
        canvas.restore();
        if (mBorderWidth > 0) {
            canvas.drawPath(mPath, mBorderPaint);
        }
    }
}
