/*
 * Replaces the platform fast scroller with an index bar drawn over the list's right edge.
 * setFastScrollEnabled only flips a flag, and indexer() finds the SectionIndexer through any
 * header wrapper on each call, so drawing and touch handling see whatever adapter is currently
 * set. draw() spaces the section labels evenly over the full height. onInterceptTouchEvent and
 * onTouchEvent take over gestures that start in the bar and map the touch's y to a section and
 * then to a row.
 */
package com.allen.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView with an index bar along its right edge: with fast scrolling enabled and a
 * SectionIndexer adapter, the sections are listed top to bottom in the bar, and touching or
 * dragging over one jumps to its first row.
 */
public class IndexableListView extends ListView {

    private boolean mIndexEnabled;
    /**
     * True from a down in the bar until up or cancel. Moves in between keep jumping even if the
     * finger leaves the bar.
     */
    private boolean mIndexing;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Width of the touch zone and of the column the labels are centred in.
     */
    private final float mBarWidth;

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        mBarWidth = 20 * dp;
        mPaint.setTextSize(11 * dp);
        mPaint.setColor(0xff666666);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Shows this list's own index bar in place of the platform's fast scroller. */
    @Override
    public void setFastScrollEnabled(boolean enabled) {
        // The superclass is not called, so this method does not turn on the platform's own fast
        // scroller.
        mIndexEnabled = enabled;
        invalidate();
    }

    private SectionIndexer indexer() {
        ListAdapter adapter = getAdapter();
        // Adding header or footer views wraps the adapter, so the indexer is looked for on the
        // wrapped adapter.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return mIndexEnabled && adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    private Object[] sections() {
        SectionIndexer indexer = indexer();
        return indexer == null ? null : indexer.getSections();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = sections();
        if (sections == null || sections.length == 0) return;
        // Each section gets an equal cell: a height of 520 with 26 sections gives 20 px cells.
        float cell = (float) getHeight() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            // Shifting the baseline by minus the average of ascent and descent centres the text
            // vertically in its cell.
            canvas.drawText(String.valueOf(sections[i]), getWidth() - mBarWidth / 2,
                    cell * i + cell / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming a touch that lands in the bar keeps it away from the rows and sends it to
        // onTouchEvent.
        return inBar(ev) || super.onInterceptTouchEvent(ev);
    }

    private boolean inBar(MotionEvent ev) {
        Object[] sections = sections();
        return sections != null && sections.length > 0 && ev.getX() >= getWidth() - mBarWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mIndexing = inBar(ev);
        }
        if (!mIndexing) {
            return super.onTouchEvent(ev);
        }
        Object[] sections = sections();
        // Uses the same cell mapping as draw, clamped so a drag above or below the list stays on
        // the first or last section. For example, y 130 at height 520 with 26 sections gives 6.
        int section = (int) (ev.getY() * sections.length / getHeight());
        section = Math.max(0, Math.min(sections.length - 1, section));
        // Indexer positions count only adapter rows, so the header count is added to get the list
        // position.
        setSelection(indexer().getPositionForSection(section) + getHeaderViewsCount());
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mIndexing = false;
        }
        return true;
    }
}
