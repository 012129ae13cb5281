package com.allen.framework.slider.SliderTypes;

import android.content.Context;
import android.view.View;

/**
 * One slide of a SliderLayout: an image url with the images shown while it loads (empty) and
 * when it fails (error), and an optional description. The setters return this for chaining.
 */
public abstract class BaseSliderView {

    protected final Context mContext;
    protected String mUrl;
    protected int mEmptyRes;
    protected int mErrorRes;
    protected String mDescription;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView empty(int resId) {
        mEmptyRes = resId;
        return this;
    }

    public BaseSliderView error(int resId) {
        mErrorRes = resId;
        return this;
    }

    public BaseSliderView description(String description) {
        mDescription = description;
        return this;
    }

    /** The page view shown by the slider's pager. */
    public abstract View getView();
}
