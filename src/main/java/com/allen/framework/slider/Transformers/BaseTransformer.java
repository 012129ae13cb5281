package com.allen.framework.slider.Transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Page transformer of the slider. Each page is first reset (no rotation, scale 1, full alpha
 * within one page of the centre, none beyond); a subclass then applies its effect in onTransform.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    /**
     * position is the page's offset from the centre in pages: 0 centred, -1 one page to the left,
     * 1 one page to the right.
     */
    protected abstract void onTransform(View view, float position);

    /**
     * Whether pages keep the pager's own sliding. When false, each page is shifted back over the
     * current one, so the effect alone (fading, zooming) tells the pages apart.
     */
    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void transformPage(View view, float position) {
        ViewHelper.setRotation(view, 0);
        ViewHelper.setRotationX(view, 0);
        ViewHelper.setRotationY(view, 0);
        ViewHelper.setScaleX(view, 1);
        ViewHelper.setScaleY(view, 1);
        ViewHelper.setPivotX(view, 0);
        ViewHelper.setPivotY(view, 0);
        ViewHelper.setTranslationY(view, 0);
        ViewHelper.setTranslationX(view, isPagingEnabled() ? 0 : -view.getWidth() * position);
        ViewHelper.setAlpha(view, position <= -1 || position >= 1 ? 0 : 1);
        onTransform(view, position);
    }
}
