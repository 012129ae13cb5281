/*
 * Tracks a pull on the wrapped view and grows the header or footer to match it, then starts a
 * refresh once the pull passes a fixed size on release. Unlike the library, which scrolls the
 * whole layout to uncover a header or footer of fixed size, this stub changes the header's or
 * footer's own layout size and hides it at size zero.
 */
package com.handmark.pulltorefresh.library;

// Stand-in for PullToRefreshBase of Android-PullToRefresh (com.handmark.pulltorefresh.library),
// which no registry here serves: the members this app calls. A layout wraps the refreshable view
// with a header (pull from start) and a footer (pull from end); a pull past the header's height
// starts a refresh, onRefreshComplete ends it.

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornelio.beauty.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    static final float FRICTION = 2.0f;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /** How the indicator follows a pull: ROTATE turns with the pull, FLIP turns over past the threshold. */
    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mInitialMotion;
    private final int mTouchSlop;
    private final int mRefreshSize;
    final AnimationStyle mStyle;
    private LoadingLayout mHeader;
    private LoadingLayout mFooter;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        Mode mode = Mode.values()[a.getInteger(R.styleable.PullToRefresh_ptrMode, 1)];
        mStyle = AnimationStyle.values()[a.getInteger(R.styleable.PullToRefresh_ptrAnimationStyle, 0)];
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This stub fixes the pull needed for a refresh at 60dp, for example 120px on a density-2
        // screen, and that pull is 240px of finger travel once FRICTION halves it. The library
        // takes this threshold from the measured size of the header or footer.
        mRefreshSize = (int) (60 * getResources().getDisplayMetrics().density);
        init(context, attrs, mode);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, mode, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        super(context);
        mStyle = style;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshSize = (int) (60 * getResources().getDisplayMetrics().density);
        init(context, null, mode);
    }

    private void init(Context context, AttributeSet attrs, Mode mode) {
        setOrientation(isVertical() ? VERTICAL : HORIZONTAL);
        mRefreshableView = createRefreshableView(context, attrs);
        mHeader = new LoadingLayout(context, mStyle, true);
        mFooter = new LoadingLayout(context, mStyle, false);
        addViewInternal(mHeader, new LayoutParams(0, 0));
        LayoutParams lp = isVertical() ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
                : new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        addViewInternal(mRefreshableView, lp);
        addViewInternal(mFooter, new LayoutParams(0, 0));
        setMode(mode);
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** Children given in a layout go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    private void addViewInternal(View child, ViewGroup.LayoutParams params) {
        super.addView(child, -1, params);
    }

    public final void setMode(Mode mode) {
        mMode = mode;
        mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
        if (!mRefreshing) {
            reset();
        }
    }

    /**
     * Each setter here leaves the other kind of listener as it was, and callRefreshListener
     * prefers OnRefreshListener, so setting an OnRefreshListener2 later does not take over. In the
     * library, setting either kind clears the other, so the last one set is the one called.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Starts a refresh as a pull from start would; doScroll shows the header while it runs. */
    public final void setRefreshing(boolean doScroll) {
        if (!mRefreshing) {
            onRefreshing(doScroll);
        }
    }

    public final void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            // The header and footer drop to size zero at once here, where the library scrolls them
            // back out of view with an animation.
            reset();
        }
    }

    private void onRefreshing(boolean doScroll) {
        mRefreshing = true;
        if (doScroll) {
            LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooter : mHeader;
            if (mCurrentMode == Mode.PULL_FROM_END ? mMode.showFooter() : mMode.showHeader()) {
                layout.refreshing();
                setSize(layout, mRefreshSize);
            }
            // the listener is told once the header is in view, on the next frame
            post(new Runnable() {
                @Override
                public void run() {
                    callRefreshListener();
                }
            });
        } else {
            callRefreshListener();
        }
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void reset() {
        mBeingDragged = false;
        mHeader.reset();
        mFooter.reset();
        setSize(mHeader, 0);
        setSize(mFooter, 0);
    }

    private boolean isVertical() {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL;
    }

    private void setSize(View v, int size) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (isVertical()) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = size;
        } else {
            lp.width = size;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        v.setVisibility(size > 0 ? VISIBLE : GONE);
        v.setLayoutParams(lp);
    }

    protected boolean isReadyForPullStart() {
        return isVertical() ? !mRefreshableView.canScrollVertically(-1) : !mRefreshableView.canScrollHorizontally(-1);
    }

    protected boolean isReadyForPullEnd() {
        return isVertical() ? !mRefreshableView.canScrollVertically(1) : !mRefreshableView.canScrollHorizontally(1);
    }

    private float position(MotionEvent ev) {
        return isVertical() ? ev.getY() : ev.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotion = position(ev);
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float diff = position(ev) - mInitialMotion;
                if (!mBeingDragged && Math.abs(diff) > mTouchSlop) {
                    if (diff > 0 && mMode.showHeader() && isReadyForPullStart()) {
                        mCurrentMode = Mode.PULL_FROM_START;
                        mBeingDragged = true;
                    } else if (diff < 0 && mMode.showFooter() && isReadyForPullEnd()) {
                        mCurrentMode = Mode.PULL_FROM_END;
                        mBeingDragged = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotion = position(ev);
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    onInterceptTouchEvent(ev);
                }
                if (mBeingDragged) {
                    LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_START ? mHeader : mFooter;
                    int size = Math.max(0, Math.round(Math.abs(position(ev) - mInitialMotion) / FRICTION));
                    setSize(layout, size);
                    layout.pull(size / (float) mRefreshSize);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    int size = Math.round(Math.abs(position(ev) - mInitialMotion) / FRICTION);
                    // This stub refreshes only on ACTION_UP past the threshold, and even when no
                    // listener is set. The library handles ACTION_CANCEL the same way as
                    // ACTION_UP, and it starts a refresh only when some listener is set; without a
                    // listener it just resets.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && size >= mRefreshSize) {
                        onRefreshing(true);
                    } else {
                        reset();
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    /** A header or footer: an indicator while pulling, a spinner while refreshing, and a label. */
    static class LoadingLayout extends LinearLayout {
        private final boolean mHeader;
        private final AnimationStyle mStyle;
        private final View mIndicator;
        private final ProgressBar mProgress;
        private final TextView mLabel;

        LoadingLayout(Context context, AnimationStyle style, boolean header) {
            super(context);
            mHeader = header;
            mStyle = style;
            setGravity(Gravity.CENTER);
            int dp = (int) getResources().getDisplayMetrics().density;
            // The pull indicator here is a plain grey bar, where the library shows its indicator
            // drawable.
            mIndicator = new View(context);
            mIndicator.setBackgroundColor(Color.GRAY);
            addView(mIndicator, new LayoutParams(4 * dp, 20 * dp));
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(mProgress);
            mLabel = new TextView(context);
            mLabel.setPadding(8 * dp, 0, 0, 0);
            addView(mLabel);
            reset();
        }

        void pull(float ratio) {
            boolean release = ratio >= 1f;
            mLabel.setText(release ? (mHeader ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_from_bottom_release_label)
                    : (mHeader ? R.string.pull_to_refresh_pull_label : R.string.pull_to_refresh_from_bottom_pull_label));
            float turn = mStyle == AnimationStyle.FLIP ? (release ? 180f : 0f) : 360f * ratio;
            mIndicator.setRotation(mHeader ? turn : -turn);
        }

        void refreshing() {
            mIndicator.setVisibility(GONE);
            mProgress.setVisibility(VISIBLE);
            mLabel.setText(mHeader ? R.string.pull_to_refresh_refreshing_label : R.string.pull_to_refresh_from_bottom_refreshing_label);
        }

        void reset() {
            mIndicator.setVisibility(VISIBLE);
            mIndicator.setRotation(0f);
            mProgress.setVisibility(GONE);
            pull(0f);
        }
    }
}
