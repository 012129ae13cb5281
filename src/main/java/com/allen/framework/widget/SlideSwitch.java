/*
 * Draws a two-state switch from three styled attributes read once in the constructor. A click
 * reaches onClick, which calls setState; setState stores the flag and invalidates, so onDraw
 * repaints the track and thumb from the current size and state. No onMeasure is overridden, so the
 * layout decides the size.
 */
package com.allen.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.allen.framework.R;

/**
 * On/off switch: a track in themeColor when open (grey when closed) with a white thumb at the
 * right (open) or left (closed) end. A click flips it. switch_shape: rect 0 or circle 1 ends.
 */
public class SlideSwitch extends View implements View.OnClickListener {

    /**
     * Any other switch_shape value, 0 included, gives square corners in onDraw.
     */
    private static final int SHAPE_CIRCLE = 1;

    private final int mThemeColor;
    private final int mShape;
    private boolean mOpen;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.slideswitch);
        mThemeColor = a.getColor(R.styleable.slideswitch_themeColor, 0xff00cc66);
        mOpen = a.getBoolean(R.styleable.slideswitch_isOpen, false);
        mShape = a.getInt(R.styleable.slideswitch_switch_shape, SHAPE_CIRCLE);
        a.recycle();
        // A view holds one OnClickListener, so a later setOnClickListener call from outside
        // replaces this toggle.
        setOnClickListener(this);
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void setState(boolean open) {
        mOpen = open;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        setState(!mOpen);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float r = mShape == SHAPE_CIRCLE ? h / 2f : 0;
        mPaint.setColor(mOpen ? mThemeColor : 0xffcccccc);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        // Example: with h = 40 and w = 80, inset is 4. The open thumb spans 44 to 76 and the
        // closed one 4 to 36. Both are 32 px square, leaving a 4 px margin on each side.
        int inset = h / 10;
        int left = mOpen ? w - h + inset : inset;
        mPaint.setColor(0xffffffff);
        mRect.set(left, inset, left + h - 2 * inset, h - inset);
        canvas.drawRoundRect(mRect, r, r, mPaint);
    }
}
