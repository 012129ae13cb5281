/*
 * Shows a window of items from an ArrayWheelAdapter centred on mCurrentItem, with mOffset shifting
 * every row by the drag not yet turned into a step. onTouchEvent adds finger movement to mOffset
 * and, for each full row height, moves the current item through setCurrentItem, which notifies
 * listeners and invalidates. On release the offset snaps back to zero. onDraw only reads this
 * state. The measured height is the row height times the visible-item count.
 */
package com.allen.framework.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.allen.framework.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the current item sits in the middle row between two lines, with
 * neighbouring items above and below. Dragging by one row height moves the current item by one.
 */
public class WheelView extends View {

    private ArrayWheelAdapter<?> mAdapter;
    private int mCurrentItem;
    /**
     * Also sets the measured height, which is why changing it requests a new layout.
     */
    private int mVisibleItems = 5;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final int mItemHeight;
    private float mLastY;
    /**
     * Drag in px not yet converted into whole row steps. While moving it stays within one row of
     * zero, except at either end of the list, where it keeps growing.
     */
    private float mOffset;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(16 * dp);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xffcccccc);
        // Row height of 40 dp, used both as the drag step and as the layout unit.
        mItemHeight = (int) (40 * dp);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        // A shorter adapter pulls the current item to its last index, or to 0 when it is empty;
        // listeners are not told of this change.
        if (adapter != null && mCurrentItem >= adapter.getItemsCount()) {
            mCurrentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes index current and tells the listeners of the change; an index outside the adapter is
     * ignored. The wheel jumps straight to the item, animated or not.
     */
    public void setCurrentItem(int index, boolean animated) {
        // Asking for the item already current is also a no-op, so listeners hear only real
        // changes.
        if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount() || index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        invalidate();
        // Iterating over a copy lets a listener register another listener during the callback
        // without a concurrent modification error.
        for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Top of the middle row. For example, a height of 200 px with 40 px rows gives 80, so the
        // lines sit at 80 and 120.
        int centerTop = (getHeight() - mItemHeight) / 2;
        canvas.drawLine(0, centerTop, getWidth(), centerTop, mLinePaint);
        canvas.drawLine(0, centerTop + mItemHeight, getWidth(), centerTop + mItemHeight, mLinePaint);
        if (mAdapter == null) return;
        // Draws one row beyond half the visible count on each side, so rows sliding in during a
        // drag already appear. With 5 visible items, up to 3 rows are drawn either side of the
        // current one.
        int half = mVisibleItems / 2 + 1;
        int from = Math.max(0, mCurrentItem - half);
        int to = Math.min(mAdapter.getItemsCount() - 1, mCurrentItem + half);
        for (int i = from; i <= to; i++) {
            CharSequence text = mAdapter.getItemText(i);
            // Vertically centres the text in its row: row top plus half a row, minus the midpoint
            // of ascent and descent (ascent is negative).
            float y = centerTop + (i - mCurrentItem) * mItemHeight + mOffset + mItemHeight / 2f
                    - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
            mTextPaint.setColor(i == mCurrentItem ? 0xff333333 : 0xff999999);
            canvas.drawText(text, 0, text.length(), getWidth() / 2f, y, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Dragging down brings earlier items into the middle, dragging up later ones.
                while (mOffset >= mItemHeight && mCurrentItem > 0) {
                    // Each full row of drag leaves the offset as it becomes a step. For example, a
                    // 90 px downward drag with 40 px rows gives two steps and leaves 10 px.
                    mOffset -= mItemHeight;
                    setCurrentItem(mCurrentItem - 1);
                }
                // Forward steps stop at the last index, and none happen without an adapter.
                while (mOffset <= -mItemHeight && mAdapter != null && mCurrentItem < mAdapter.getItemsCount() - 1) {
                    mOffset += mItemHeight;
                    setCurrentItem(mCurrentItem + 1);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release drops any partial drag, so the wheel settles on whichever item is
                // current, without animation.
                mOffset = 0;
                invalidate();
                break;
        }
        // Consuming every event, DOWN included, keeps the following MOVE and UP events coming to
        // this view.
        return true;
    }
}
