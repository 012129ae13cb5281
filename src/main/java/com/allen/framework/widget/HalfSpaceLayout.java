/*
 * Lays out up to four children in a fixed mosaic: child 0 across the left two of three columns on
 * the top row, children 1 and 2 side by side beneath it, and child 3 down the right-hand column.
 * onMeasure computes the column width and row height into smallWidth and smallHeight, and onLayout
 * reuses them, so layout relies on measure having run first. Gaps of divider pixels separate the
 * cells. Children past index 3 are neither measured nor placed.
 */
package com.allen.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.allen.framework.R;

public class HalfSpaceLayout extends ViewGroup {

    /**
     * Gap in pixels between cells; the divider attribute is read with getDimension and truncated
     * to int, default 2.
     */
    private int divider = 2;

    private int dividerColor = 0xFFDDDDDD;

    public HalfSpaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray =
                    context.obtainStyledAttributes(attrs, R.styleable.HalfSpaceLayout);
            divider = (int) typedArray.getDimension(R.styleable.HalfSpaceLayout_divider, 2f);
            typedArray.recycle();
        }
    }

    public HalfSpaceLayout(Context context) {
        this(context, null);
    }

    /**
     * Width of one of three columns and height of one of two rows, written in onMeasure and read
     * in onLayout.
     */
    int smallWidth;
    int smallHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Two gaps lie between three columns and one between two rows; 320 × 210 with divider 10
        // gives smallWidth 100 and smallHeight 100.
        smallWidth = (getMeasuredWidth() - divider * 2) / 3;
        smallHeight = (getMeasuredHeight() - divider) / 2;

        View childView = getChildAt(0);
        if (childView != null) {
            int childWidthMeasureSpec =
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(smallWidth * 2),
                            MeasureSpec.EXACTLY);
            int childHeightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(smallHeight),
                            MeasureSpec.EXACTLY);

            childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
        childView = getChildAt(1);
        if (childView != null) {
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(smallWidth),
                    MeasureSpec.EXACTLY);
            int childHeightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(smallHeight),
                            MeasureSpec.EXACTLY);

            childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
        childView = getChildAt(2);
        if (childView != null) {
            // Child 2 fills what the left block has left after child 1 and a divider.
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(smallWidth - divider),
                    MeasureSpec.EXACTLY);
            int childHeightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(smallHeight),
                            MeasureSpec.EXACTLY);

            childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
        childView = getChildAt(3);
        if (childView != null) {
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(smallWidth),
                    MeasureSpec.EXACTLY);
            int childHeightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                            MeasureSpec.EXACTLY);
            childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        View childView = getChildAt(0);
        if (childView != null) {
            // With the numbers above, child 0 spans x 0 to 200 and y 0 to 100.
            childView.layout(0, 0, smallWidth * 2, smallHeight);
        }
        childView = getChildAt(1);
        if (childView != null) {
            // Bottom edges use b - t so the lower row reaches the full height; here child 1 spans
            // x 0 to 100 and y 110 to 210.
            childView.layout(0, smallHeight + divider, smallWidth, b - t);
        }
        childView = getChildAt(2);
        if (childView != null) {
            // Spans x 110 to 200, the smallWidth - divider width it was measured with.
            childView.layout(smallWidth + divider, smallHeight + divider, smallWidth * 2, b - t);
        }
        childView = getChildAt(3);
        if (childView != null) {
            // Right column starts after two columns and a gap (x 210) and runs to the right edge
            // and full height.
            childView.layout(smallWidth * 2 + divider, 0, r - l, b - t);
        }
    }

}
