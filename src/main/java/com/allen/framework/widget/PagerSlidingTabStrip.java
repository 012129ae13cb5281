/*
 * Builds one TextView tab per page into a LinearLayout inside the scroll view, and draws the
 * underline, dividers and indicator itself in onDraw. Until setViewPager is called there are no
 * tabs, and only the underline is drawn. The page listener stores the scroll position and fraction
 * in mPosition and mOffset, which onDraw uses to place the indicator between two tabs, and it
 * scrolls the strip to keep the current tab centred. Tab text colours follow the pager's current
 * item and change only when a page is selected.
 */
package com.allen.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allen.framework.R;

/**
 * Tabs for the pages of a ViewPager, titled by the adapter's page titles. The tab of the current
 * page has pstsTextSelectedColor text and an indicator line under it that slides along while
 * the pager scrolls; a tap on a tab opens its page. Dividers separate the tabs, an underline runs
 * along the bottom, and with pstsShouldExpand the tabs share the width equally.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The scroll view's single child, which holds the tabs.
     */
    private final LinearLayout mTabs;
    private final Paint mPaint = new Paint();
    private final int mIndicatorColor;
    private final int mUnderlineColor;
    private int mDividerColor;
    private final int mTextSelectedColor;
    private final int mIndicatorHeight;
    private final int mUnderlineHeight;
    private final int mTabPadding;
    private final boolean mShouldExpand;
    /**
     * Used by tab clicks and colour updates; set in setViewPager.
     */
    private ViewPager mPager;
    /**
     * The tab the indicator starts from. During a scroll it is the left page of the two on screen.
     */
    private int mPosition;
    /**
     * Fraction from 0 to 1 of the way from mPosition's tab toward the next tab.
     */
    private float mOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport makes the tab row at least as wide as the strip, so expanded tabs
        // share the visible width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; this turns the strip's own drawing on.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float dp = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        mIndicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, 0xff666666);
        mUnderlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, 0x1a000000);
        mDividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, 0x1a000000);
        mTextSelectedColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsTextSelectedColor, 0xff333333);
        mIndicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, (int) (3 * dp));
        mUnderlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, (int) (2 * dp));
        mTabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, (int) (24 * dp));
        mShouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, false);
        a.recycle();
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Redraws at once so the new divider colour shows.
     */
    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    /** Builds a tab per page of pager's adapter, which must be set already. */
    public void setViewPager(ViewPager pager) {
        mPager = pager;
        mTabs.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            // Copied to a final so each click listener opens its own tab's page.
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(page);
                }
            });
            // With expand on, width 0 and weight 1 give every tab an equal share. Otherwise each
            // tab is as wide as its text plus padding.
            mTabs.addView(tab, mShouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        mPosition = pager.getCurrentItem();
        updateTabColors();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // For example, position 2 with offset 0.5 puts the indicator halfway from tab 2 to
                // tab 3.
                mPosition = position;
                mOffset = positionOffset;
                View tab = mTabs.getChildAt(position);
                if (tab != null) {
                    // Scrolls so the tab sits centred. With offset 0, a tab at left 300 and width
                    // 100 in a 400 px strip gives 300 - 150 = 150, which shows the tab at 150 to
                    // 250. Targets past either end are clamped by the scroll view.
                    smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
                }
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // Clears the offset so the indicator rests on the selected tab until the next
                // scroll callback.
                mPosition = position;
                mOffset = 0;
                updateTabColors();
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Uses the pager's current item rather than mPosition, which during a scroll can name the page
     * to the left.
     */
    private void updateTabColors() {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(i == mPager.getCurrentItem() ? mTextSelectedColor : 0xff999999);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        mPaint.setColor(mUnderlineColor);
        // The underline spans the whole tab row, which may be wider than the strip. Drawing is in
        // content coordinates, so it scrolls with the tabs.
        canvas.drawRect(0, h - mUnderlineHeight, mTabs.getWidth(), h, mPaint);
        mPaint.setColor(mDividerColor);
        // One divider at each tab's right edge except the last tab's.
        for (int i = 0; i < mTabs.getChildCount() - 1; i++) {
            int x = mTabs.getChildAt(i).getRight();
            // The divider is 1 px wide over the middle half of the height: from 12 to 36 when the
            // strip is 48 px tall.
            canvas.drawRect(x, h / 4f, x + 1, h * 3 / 4f, mPaint);
        }
        // When there is no tab at mPosition, as before setViewPager, no indicator is drawn.
        View tab = mTabs.getChildAt(mPosition);
        if (tab == null) return;
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabs.getChildAt(mPosition + 1);
        // Both edges move linearly toward the next tab's edges, so tabs of different widths resize
        // the indicator smoothly. For example, left 100, next left 200 and offset 0.3 give 130.
        if (next != null && mOffset > 0) {
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        mPaint.setColor(mIndicatorColor);
        // Drawn last so it covers the underline.
        canvas.drawRect(left, h - mIndicatorHeight, right, h, mPaint);
    }
}
