package com.allen.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.allen.framework.R;

/**
 * Places its children in one row at their own sizes and spreads the width left over into equal
 * gaps. gravity center (the default) puts a gap before, between and after the children; left
 * keeps the first child at the left edge (gaps between and after); right keeps the last child at
 * the right edge (gaps before and between). Children are centred vertically.
 */
public class AutoSpaceLayout extends ViewGroup {

    private static final int CENTER = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;

    private int gravity = CENTER;

    public AutoSpaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoSpaceLayout);
        gravity = a.getInt(R.styleable.AutoSpaceLayout_gravity, CENTER);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = 0;
        int used = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            count++;
            used += child.getMeasuredWidth();
        }
        if (count == 0) return;
        int free = Math.max(0, r - l - getPaddingLeft() - getPaddingRight() - used);
        int gap = free / (gravity == CENTER ? count + 1 : count);
        int x = getPaddingLeft() + (gravity == LEFT ? 0 : gap);
        int innerHeight = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int top = getPaddingTop() + (innerHeight - child.getMeasuredHeight()) / 2;
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
        }
    }
}
