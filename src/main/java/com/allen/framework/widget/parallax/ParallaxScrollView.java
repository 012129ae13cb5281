/*
 * Turns a touch-driven overscroll at the top into extra layout height for the parallax ImageView
 * instead of a scroll, and animates that height back to zero when the finger lifts. overScrollBy
 * records the image's natural height when a stretch starts and passes clamped values to
 * setStretch. setStretch is also what the release animator drives, and mStretch is the state both
 * read. Until setViewToParallax is called, the view scrolls like a plain ScrollView.
 */
package com.allen.framework.widget.parallax;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.allen.framework.R;

/**
 * ScrollView whose parallax view (a header image) stretches when the content is pulled down past
 * its top, by half the finger's travel and up to zoomRatio (default 2) times its height, and
 * springs back on release. The listener follows the stretch.
 */
public class ParallaxScrollView extends ScrollView {

    /**
     * Largest total height as a multiple of the original; the stretch limit is the height times
     * (ratio - 1).
     */
    private final float mZoomRatio;
    private ImageView mParallaxView;
    /**
     * Captured only when a stretch starts from zero, so the image's growing height is never taken
     * as its natural one.
     */
    private int mOriginalHeight;
    private int mStretch;
    private OnParallaxChangeListener mListener;

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ParallaxScrollView);
        mZoomRatio = a.getFloat(R.styleable.ParallaxScrollView_zoomRatio, 2f);
        a.recycle();
    }

    public void setViewToParallax(ImageView view) {
        mParallaxView = view;
    }

    public void setOnParallaxChangeListener(OnParallaxChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only finger drags with the content at its very top count. A pull down (negative deltaY)
        // starts or grows the stretch. While stretched, a drag in either direction adjusts it, so
        // pushing up shrinks the image before the content scrolls.
        if (mParallaxView != null && isTouchEvent && scrollY == 0 && (deltaY < 0 || mStretch > 0)) {
            if (mStretch == 0) {
                mOriginalHeight = mParallaxView.getHeight();
            }
            // Example: height 300 and ratio 2 give a max of 300. A deltaY of -40 adds 20 px,
            // because the delta is halved with integer division, so a delta of -1 adds nothing.
            int max = (int) (mOriginalHeight * (mZoomRatio - 1));
            setStretch(Math.max(0, Math.min(max, mStretch - deltaY / 2)));
            // The delta is consumed here rather than passed on to ScrollView's own overscroll
            // handling.
            return false;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // On release, the remaining stretch springs back over 200 ms. The event still goes on to
        // ScrollView so its own up or cancel handling runs.
        if (mStretch > 0 && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            ValueAnimator back = ValueAnimator.ofInt(mStretch, 0);
            back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setStretch((Integer) animation.getAnimatedValue());
                }
            });
            back.setDuration(200).start();
        }
        return super.onTouchEvent(ev);
    }

    private void setStretch(int stretch) {
        mStretch = stretch;
        // The new layout height takes effect with requestLayout. The listener hears every value,
        // ending with 0 when the animation finishes.
        mParallaxView.getLayoutParams().height = mOriginalHeight + stretch;
        mParallaxView.requestLayout();
        if (mListener != null) {
            mListener.onParallaxChange(stretch);
        }
    }
}
