/*
 * Paints a pill-shaped switch over CompoundButton's checked state. The constructor reads three
 * colours and makes the view clickable so taps toggle isChecked. onDraw picks the track colour and
 * the thumb's end from isChecked on every pass. onMeasure asks for a fixed size derived from 30
 * dp.
 */
package com.allen.framework.widget.switchbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.allen.framework.R;

/**
 * iOS-style switch. Checked state, clicks and OnCheckedChangeListener come from CompoundButton;
 * this view draws a rounded track in kswOnColor or kswOffColor with a kswThumbColor thumb at the
 * matching end.
 */
public class SwitchButton extends CompoundButton {

    private final int mOnColor;
    private final int mOffColor;
    private final int mThumbColor;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        mOnColor = a.getColor(R.styleable.SwitchButton_kswOnColor, 0xff4cd964);
        mOffColor = a.getColor(R.styleable.SwitchButton_kswOffColor, 0xffe5e5e5);
        mThumbColor = a.getColor(R.styleable.SwitchButton_kswThumbColor, 0xffffffff);
        a.recycle();
        // Taps reach CompoundButton's click handling, which flips the checked state, only while
        // the view is clickable.
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: at density 2, h is 60 px and the wanted width is 120 - 20 = 100 px. resolveSize
        // keeps these unless the parent's spec is exact or smaller.
        int h = (int) (30 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(h * 2 - h / 3, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float r = h / 2f;
        mRect.set(0, 0, w, h);
        mPaint.setColor(isChecked() ? mOnColor : mOffColor);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(mThumbColor);
        // The thumb centre sits r from the checked-side end, and its radius is r minus h/15. At h
        // = 60 that is 26 px inside a 30 px half-height, leaving a 4 px ring of track.
        canvas.drawCircle(isChecked() ? w - r : r, r, r - h / 15f, mPaint);
    }
}
