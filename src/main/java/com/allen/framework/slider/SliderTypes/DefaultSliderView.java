/*
 * Builds a slide page that shows only its image. It inflates a new layout on each getView call and
 * fills the image through BitmapUtils; TextSliderView reuses bindImage for its own layout.
 */
package com.allen.framework.slider.SliderTypes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.allen.framework.R;
import com.allen.framework.xutils.BitmapUtils;
import com.allen.framework.xutils.bitmap.BitmapDisplayConfig;
import com.allen.framework.xutils.bitmap.callback.BitmapLoadCallBack;
import com.allen.framework.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * A slide that shows only its image.
 */
public class DefaultSliderView extends BaseSliderView {

    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // Inflated without a parent; the slider's adapter adds it to the pager.
        View v = LayoutInflater.from(mContext).inflate(R.layout.render_type_default, null);
        bindImage((ImageView) v.findViewById(R.id.daimajia_slider_image));
        return v;
    }

    /**
     * Shows the empty image (if any) and loads the url through BitmapUtils; a failed load shows
     * the error image (if any).
     */
    protected void bindImage(ImageView target) {
        // A resource id of 0 means none was set, so the view keeps whatever it showed.
        if (mEmptyRes != 0) {
            target.setImageResource(mEmptyRes);
        }
        BitmapUtils.instance(mContext).display(target, mUrl, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView view, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                // The loaded bitmap replaces the empty image.
                view.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(ImageView view, String uri, Drawable drawable) {
                // With no error image set, a failed load leaves the empty image in place.
                if (mErrorRes != 0) {
                    view.setImageResource(mErrorRes);
                }
            }
        });
    }
}
