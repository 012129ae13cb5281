/*
 * Shows a list of slides in a ViewPager whose adapter reads mSliders directly, with a dot
 * indicator wired to the same pager. Adding or clearing slides notifies the adapter, which
 * rebuilds every page and, through the indicator's observer, every dot. Auto-cycling is a
 * self-reposting Runnable on the main thread. The flag set from XML starts it on attach, detaching
 * cancels it, and setDuration and stopAutoCycle change it while it runs.
 */
package com.allen.framework.slider;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.allen.framework.R;
import com.allen.framework.slider.Indicators.PagerIndicator;
import com.allen.framework.slider.SliderTypes.BaseSliderView;
import com.allen.framework.slider.Transformers.BaseTransformer;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of slides in a ViewPager with a dot indicator. While auto-cycling (attribute
 * auto_cycle, on by default) it moves to the next slide every duration ms, from the last back to
 * the first.
 */
public class SliderLayout extends RelativeLayout {

    public enum Transformer {
        Default,
        Accordion {
            @Override
            BaseTransformer create() {
                // Pages fold like an accordion: each is squeezed towards its outer edge.
                return new BaseTransformer() {
                    @Override
                    protected void onTransform(View view, float position) {
                        // Pivot on the left edge for pages left of centre and on the right edge
                        // otherwise.
                        ViewHelper.setPivotX(view, position < 0 ? 0 : view.getWidth());
                        // Width shrinks with distance, e.g. position -0.25 gives scale 0.75 and
                        // 0.5 gives 0.5; pages are also shifted back over the centre, since paging
                        // stays disabled here.
                        ViewHelper.setScaleX(view, position < 0 ? 1f + position : 1f - position);
                    }
                };
            }
        };

        /**
         * Keeps the pager's own sliding and adds no effect, so only the base reset applies: pages
         * one page or more from centre get alpha 0.
         */
        BaseTransformer create() {
            return new BaseTransformer() {
                @Override
                protected boolean isPagingEnabled() {
                    return true;
                }

                @Override
                protected void onTransform(View view, float position) {
                }
            };
        }
    }

    public enum PresetIndicators {
        /**
         * Id of the indicator view inside the inflated slider layout.
         */
        Center_Bottom(R.id.default_center_bottom_indicator);

        final int id;

        PresetIndicators(int id) {
            this.id = id;
        }
    }

    private final ViewPager mViewPager;
    /**
     * Backing list of the adapter; its order is the page order.
     */
    private final List<BaseSliderView> mSliders = new ArrayList<>();
    private PagerIndicator mIndicator;
    /**
     * Main looper, so each cycle step changes the pager on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds between automatic steps.
     */
    private long mDuration = 4000;
    /**
     * Whether cycling should run; it survives detach, so reattaching resumes.
     */
    private boolean mAutoCycle;

    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            int count = mSliders.size();
            if (count > 0) {
                // Wraps from the last slide to the first, e.g. item 2 of 3 goes to 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            }
            // Reposts even with no slides, so the cycle keeps waiting until slides arrive or it is
            // cancelled.
            mHandler.postDelayed(this, mDuration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.slider_layout, this, true);
        mViewPager = (ViewPager) findViewById(R.id.daimajia_slider_viewpager);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mSliders.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // Reporting every page as gone makes the pager destroy and recreate all pages on
                // each notifyDataSetChanged, so added or cleared slides show up.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each instantiation asks the slider for a view; DefaultSliderView inflates a
                // fresh one and reloads its image.
                View v = mSliders.get(position).getView();
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SliderLayout);
        boolean visible = a.getInt(R.styleable.SliderLayout_indicator_visibility, 0) == 0;
        boolean autoCycle = a.getBoolean(R.styleable.SliderLayout_auto_cycle, true);
        a.recycle();
        // Must follow setAdapter, because the indicator registers its observer on the pager's
        // adapter.
        setPresetIndicator(PresetIndicators.Center_Bottom);
        mIndicator.setIndicatorVisibility(visible ? PagerIndicator.IndicatorVisibility.Visible
                : PagerIndicator.IndicatorVisibility.Invisible);
        if (autoCycle) {
            // Only the flag is set here; the cycle is first posted when the view is attached.
            mAutoCycle = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoCycle) {
            startAutoCycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels pending steps while detached without clearing mAutoCycle.
        mHandler.removeCallbacks(mCycle);
        super.onDetachedFromWindow();
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        mSliders.add(slider);
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    public void removeAllSliders() {
        mSliders.clear();
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    public void setPresetTransformer(Transformer transformer) {
        mViewPager.setPageTransformer(true, transformer.create());
    }

    public void setPresetIndicator(PresetIndicators presetIndicator) {
        PagerIndicator indicator = (PagerIndicator) findViewById(presetIndicator.id);
        // Rewires only a different indicator, since setViewPager registers a new observer and
        // listener each time.
        if (indicator != mIndicator) {
            mIndicator = indicator;
            mIndicator.setViewPager(mViewPager);
        }
    }

    public PagerIndicator getPagerIndicator() {
        return mIndicator;
    }

    /** Sets the time each slide stays; a running cycle restarts with it. */
    public void setDuration(long duration) {
        mDuration = duration;
        // A running cycle is cancelled and reposted, so the next step comes a full new duration
        // later.
        if (mAutoCycle) {
            startAutoCycle();
        }
    }

    private void startAutoCycle() {
        // Removing first keeps at most one pending step.
        mHandler.removeCallbacks(mCycle);
        mHandler.postDelayed(mCycle, mDuration);
        mAutoCycle = true;
    }

    public void stopAutoCycle() {
        mHandler.removeCallbacks(mCycle);
        // Clearing the flag also keeps attach from restarting the cycle.
        mAutoCycle = false;
    }
}
