/*
 * Arranges adapter-supplied views in a grid of three equal square columns separated by gap pixels,
 * at most three rows tall. setAdapter replaces every child with the adapter's views, and item
 * clicks are wired whichever of setAdapter and setOnItemClickListener is called second. onMeasure
 * derives the square size from the width spec and stores it in mChildSize, which onLayout then
 * uses to place each child by its index.
 */
package com.allen.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.allen.framework.R;

public class NineGridLayout extends ViewGroup {

    /**
     * Pixel gap between columns and between rows; the grid_gap attribute overrides it, default 10.
     */
    private int gap = DEFAULT_GAP;

    static final int DEFAULT_GAP = 10;

    /**
     * Side of each square cell, set in onMeasure and reused by onLayout.
     */
    private int mChildSize;

    /**
     * Number of rows, at most 3, used for the measured height.
     */
    private int rows;

    private Adapter mAdapter;

    // on item click listener
    public interface OnItemClickListener {
        void onItemClickListener(ViewGroup parent, View childView, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Attaches handlers to the current children when an adapter is already set; otherwise
     * setAdapter attaches them later. Each child reports its own index as position.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
        if (this.mAdapter != null) {
            for (int i = 0; i < getChildCount(); i++) {
                final int pos = i;
                getChildAt(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time, so setting the listener to null later makes the
                        // existing handlers do nothing.
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClickListener(NineGridLayout.this, v, pos);
                        }
                    }
                });
            }
        }
    }

    // item view adapter
    public interface Adapter<T> {
        View getView(ViewGroup parent, int position);

        int getCount();

        T getItem(int position);
    }

    /**
     * Old children are removed before getCount new ones are added in order, so a child's index
     * equals its adapter position.
     */
    public void setAdapter(Adapter adapter) {
        //清空就的View
        removeAllViews();
        this.mAdapter = adapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(this, i);
            final int pos = i;
            // Handlers are attached here only when a listener already exists; otherwise
            // setOnItemClickListener adds them.
            if (mOnItemClickListener != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClickListener(NineGridLayout.this, v, pos);
                    }
                });
            }
            addView(view);
        }
    }

    public Adapter getAdapter() {
        return this.mAdapter;
    }

    public NineGridLayout(Context context) {
        this(context, null);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray =
                    context.obtainStyledAttributes(attrs, R.styleable.NineGridLayout);
            gap = typedArray.getDimensionPixelOffset(R.styleable.NineGridLayout_grid_gap,
                    DEFAULT_GAP);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 三列等宽，列间距为 gap：
        // mChildSize * 3 + gap * 2 = 宽度 - getPaddingLeft() - getPaddingRight()
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // item 个数
        int count = getChildCount();
        // With no children nothing more is measured and the size from super.onMeasure stands.
        if (count == 0) return;
        // Uses the width in widthMeasureSpec. For example, 330 with gap 10 and no padding gives 103.
        mChildSize = (w - gap * 2 - getPaddingLeft() - getPaddingRight()) / 3;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            final int childMeasureSpec =
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(mChildSize),
                            MeasureSpec.EXACTLY); //宽度，高度，都根据3等分得出
            // Each child gets the same exact square spec for width and height.
            child.measure(childMeasureSpec, childMeasureSpec);
        }
        // Rows round up and are capped at 3: 4 items give 2 rows, 7 give 3.
        rows = Math.min(count % 3 == 0 ? (count / 3) : (count / 3 + 1), 3); //行
        // Height is rows squares plus the gaps between rows plus vertical padding; mChildSize 103,
        // gap 10 and 2 rows give 216.
        setMeasuredDimension(widthMeasureSpec,
                MeasureSpec.getSize((mChildSize * rows) + (rows - 1) * (gap) + getPaddingTop()
                        + getPaddingBottom()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        if (count == 0) return;

        int curLeft = getPaddingLeft();
        int curTop = getPaddingTop();

        int current_top = curTop;

        // Column comes from the index within its row and row from the index range; with padding 0,
        // mChildSize 103 and gap 10, child 4 lands at left 113, top 113.
        for (int i = 0; i < count; i++) {
            final int column = i % 3;
            if (column == 0) {
                curLeft = getPaddingLeft();
            } else if (i == 1 || i == 4 || i == 7) {
                curLeft = getPaddingLeft() + gap + mChildSize;
            }else {
                curLeft = getPaddingLeft() + (mChildSize + gap) * 2;
            }
            if (i > 2 && i < 6) {
                current_top = curTop + mChildSize + gap;
            } else if (i >= 6) {
                current_top = curTop + (mChildSize + gap) * 2;
            }
            final View child = getChildAt(i);
            child.layout(curLeft, current_top, curLeft + mChildSize, current_top + mChildSize);
        }
    }
}
