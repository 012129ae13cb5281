/*
 * Vertical LinearLayout that fills itself once from either a flat TableAdapter or a grouped
 * TableGroupAdapter, keeping the created child views in childViews keyed by group so that a click
 * handler can later be set on each. A flat adapter's views are stored under key 0, a grouped
 * adapter's under each group index. Handlers go only onto views present when
 * setOnChildItemClickListener runs, so it must be called after setAdapter.
 */
package com.allen.framework.widget;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.allen.framework.tools.FP;

import java.util.ArrayList;

public class TableView extends LinearLayout {

    TableAdapter tableAdapter;
    TableGroupAdapter tableGroupAdapter;
    /**
     * Child views per group index, group views excluded; click handlers are wired from here.
     */
    ArrayMap<Integer, ArrayList<View>> childViews;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        childViews = new ArrayMap<>();
    }

    @Override
    public void setOrientation(int orientation) {
        // Any orientation other than VERTICAL throws, so rows always stack top to bottom.
        if (orientation != VERTICAL) {
            throw new RuntimeException("just support vertical!");
        }
        super.setOrientation(orientation);
    }

    /**
     * Null clears the adapter and all views; passing the adapter already set does nothing; a
     * different one replaces all children.
     */
    public void setAdapter(TableAdapter tableAdapter) {
        if (tableAdapter == null) {
            this.tableAdapter = null;
            removeAllViews();
        }
        if (this.tableAdapter != tableAdapter) {
            this.tableAdapter = tableAdapter;
            removeAllViews();
            int count = tableAdapter.getCount();
            ArrayList<View> views = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                View view = tableAdapter.getView(this, i);
                addView(view);
                views.add(view);
            }
            // The flat list is stored as group 0.
            childViews.put(0, views);
        }
    }

    public void setAdapter(TableGroupAdapter tableGroupAdapter) {
        if (tableGroupAdapter == null) {
            this.tableGroupAdapter = null;
            removeAllViews();
        } else if (tableGroupAdapter != this.tableGroupAdapter) {
            this.tableGroupAdapter = tableGroupAdapter;
            removeAllViews();

            int groupCount = tableGroupAdapter.getGroupCount();

            for (int group = 0; group < groupCount; group++) {
                int childCount = tableGroupAdapter.getChildCount(group);
                ArrayList<View> views = new ArrayList<>(childCount);
                for (int child = 0; child < childCount; child++) {
                    View childView =
                            tableGroupAdapter.getChildView(group, child, child == childCount - 1,
                                    this);
                    // Views without layout params get MATCH_PARENT width and WRAP_CONTENT height.
                    if (childView.getLayoutParams() == null) {
                        addView(childView, generateChildLayoutParameters(childView));
                    } else {
                        addView(childView);
                    }
                    views.add(childView);
                }
                childViews.put(group, views);
                // Each group view is added after its children, so it appears below them; the
                // isLast flags are true only for the final child of a group and for the final
                // group.
                addView(tableGroupAdapter.getGroupView(group, group == groupCount - 1, this));
            }
        }
    }

    private LayoutParams generateChildLayoutParameters(View childView) {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setOnChildItemClickListener(final OnChildItemClickListener onChildItemClickListener) {
        this.onChildItemClickListener = onChildItemClickListener;
        if (onChildItemClickListener == null || FP.empty(childViews)) {
            return;
        }
        // Groups are looked up by keys 0 to size - 1, matching how both setAdapter methods store
        // them.
        int group = childViews.size();
        for (int groupPosition = 0; groupPosition < group; groupPosition++) {
            final int finali = groupPosition;
            ArrayList<View> items = childViews.get(groupPosition);
            for (int childPosition = 0; childPosition < items.size(); childPosition++) {
                final int finalj = childPosition;
                final View view = items.get(childPosition);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the stored view together with the group and child indices
                        // captured when the handler was created.
                        onChildItemClickListener.onChildItemClick(view, finali, finalj);
                    }
                });
            }
        }
    }

    OnChildItemClickListener onChildItemClickListener;

    public interface OnChildItemClickListener {
        void onChildItemClick(View childView, int group, int child);
    }

    /**
     * row or column adapter.
     */
    public interface TableAdapter {
        View getView(ViewGroup parent, int position);

        int getCount();

        Object getItem(int position);
    }

    /**
     * group adapter
     * <pre>
     *     group
     *         child
     *         child
     *         child
     *         ...
     *         child
     * </pre>
     */
    public interface TableGroupAdapter {

        View getGroupView(int groupPosition, boolean isLastGroup, ViewGroup parent);

        Object getGroup(int groupPosition);

        int getGroupCount();

        View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                          ViewGroup parent);

        Object getChildItem(int groupPosition, int childPosition);

        int getChildCount(int groupPosition);
    }
}
