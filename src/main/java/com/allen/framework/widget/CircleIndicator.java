package com.allen.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.allen.framework.R;

/**
 * A row of dots for the pages of a ViewPager: ci_drawable marks the current page,
 * ci_drawable_unselected the others (white and grey circles by default), each dot ci_width by
 * ci_height with ci_margin on both sides.
 */
public class CircleIndicator extends LinearLayout {

    private final int mWidth;
    private final int mHeight;
    private final int mMargin;
    private final Drawable mSelected;
    private final Drawable mUnselected;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int dot = (int) (5 * getResources().getDisplayMetrics().density);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
        mWidth = a.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, dot);
        mHeight = a.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, dot);
        mMargin = a.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, dot);
        Drawable selected = a.getDrawable(R.styleable.CircleIndicator_ci_drawable);
        Drawable unselected = a.getDrawable(R.styleable.CircleIndicator_ci_drawable_unselected);
        a.recycle();
        mSelected = selected != null ? selected : circle(0xffffffff);
        mUnselected = unselected != null ? unselected : circle(0xff888888);
    }

    private static Drawable circle(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        return d;
    }

    /** One dot per page of pager's adapter (set beforehand), following the current page. */
    public void setViewPager(ViewPager pager) {
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            LayoutParams lp = new LayoutParams(mWidth, mHeight);
            lp.leftMargin = lp.rightMargin = mMargin;
            addView(new View(getContext()), lp);
        }
        select(pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each dot gets its own copy, as one drawable can have only one owner view.
            Drawable d = (i == position ? mSelected : mUnselected).getConstantState().newDrawable();
            getChildAt(i).setBackground(d);
        }
    }
}
