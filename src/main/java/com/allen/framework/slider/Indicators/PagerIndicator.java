/*
 * Draws one dot per page of a ViewPager and marks the current page's dot. Shape, colors and dot
 * sizes come from XML attributes in the constructor. setViewPager then hooks the adapter's data
 * changes to redraw, which rebuilds every dot, and page selections to select, which only swaps
 * drawables.
 */
package com.allen.framework.slider.Indicators;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allen.framework.R;

/**
 * A row of dots, one per page of a ViewPager; the dot of the current page is drawn selected.
 */
public class PagerIndicator extends LinearLayout {

    public enum IndicatorVisibility {
        Visible, Invisible
    }

    private ViewPager mPager;
    /**
     * The same two drawables are shared by every dot, so changing one restyles all dots in that
     * state.
     */
    private final GradientDrawable mSelected = new GradientDrawable();
    private final GradientDrawable mUnselected = new GradientDrawable();
    private final int mSpacing;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            redraw();
        }
    };

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Default dot sizes are 6dp; at density 2.0 that is 12 pixels.
        float dp = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerIndicator);
        // enum visibility: visible 0, invisible 1; shape: oval 0, rect 1
        setIndicatorVisibility(a.getInt(R.styleable.PagerIndicator_visibility, 0) == 0
                ? IndicatorVisibility.Visible : IndicatorVisibility.Invisible);
        int shape = a.getInt(R.styleable.PagerIndicator_shape, 0) == 0 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE;
        mSelected.setShape(shape);
        mUnselected.setShape(shape);
        // Defaults are opaque white for the selected dot and white with alpha 0x80 for the others.
        mSelected.setColor(a.getColor(R.styleable.PagerIndicator_selected_color, 0xffffffff));
        mUnselected.setColor(a.getColor(R.styleable.PagerIndicator_unselected_color, 0x80ffffff));
        mSelected.setSize((int) a.getDimension(R.styleable.PagerIndicator_selected_width, 6 * dp),
                (int) a.getDimension(R.styleable.PagerIndicator_selected_height, 6 * dp));
        mUnselected.setSize((int) a.getDimension(R.styleable.PagerIndicator_unselected_width, 6 * dp),
                (int) a.getDimension(R.styleable.PagerIndicator_unselected_height, 6 * dp));
        // Recycled only after every attribute has been read.
        a.recycle();
        // Applied as padding on both sides of each dot, so neighbouring dots are 6dp apart.
        mSpacing = (int) (3 * dp);
    }

    public void setIndicatorVisibility(IndicatorVisibility visibility) {
        setVisibility(visibility == IndicatorVisibility.Visible ? VISIBLE : INVISIBLE);
    }

    /** Follows pager's pages; its adapter must be set already. */
    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Needs the adapter set beforehand; from then on each notifyDataSetChanged rebuilds the
        // dots.
        pager.getAdapter().registerDataSetObserver(mObserver);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        redraw();
    }

    private void redraw() {
        // Starting from no dots keeps the dot count equal to the adapter's count; zero pages
        // leaves the row empty.
        removeAllViews();
        for (int i = 0; i < mPager.getAdapter().getCount(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(mSpacing, 0, mSpacing, 0);
            addView(dot);
        }
        // Reapplied because the new dots carry no selection.
        select(mPager.getCurrentItem());
    }

    private void select(int position) {
        // A position outside the dot range leaves every dot unselected.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(i == position ? mSelected : mUnselected);
        }
    }
}
