package com.allen.framework.slider.SliderTypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.framework.R;

/**
 * A slide with its description in a bar over the bottom of the image, optionally followed by an
 * icon (setDrawableRight).
 */
public class TextSliderView extends DefaultSliderView {

    private int mDrawableRight;

    public TextSliderView(Context context) {
        super(context);
    }

    public void setDrawableRight(int resId) {
        mDrawableRight = resId;
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.render_type_text, null);
        TextView description = (TextView) v.findViewById(R.id.description);
        description.setText(mDescription);
        description.setCompoundDrawablesWithIntrinsicBounds(0, 0, mDrawableRight, 0);
        bindImage((ImageView) v.findViewById(R.id.daimajia_slider_image));
        return v;
    }
}
