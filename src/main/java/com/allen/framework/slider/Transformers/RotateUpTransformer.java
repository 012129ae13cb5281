/*
 * Swings each page about its top-centre point by -15 degrees per position unit, with no horizontal
 * translation; e.g. position 1 tilts the page -15 degrees.
 */
package com.allen.framework.slider.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class RotateUpTransformer extends BaseTransformer
{
  private static final float ROT_MOD = -15f;

    /**
     * Answers true to the base class hook of this name.
     */
    @Override
    protected boolean isPagingEnabled(){
        return true;
    }

  @Override protected void onTransform(View view, float position)
  {
    final float width = view.getWidth();
    final float rotation = ROT_MOD * position;
    
    ViewHelper.setPivotX(view, width * 0.5f);
    ViewHelper.setPivotY(view, 0f);
    
    ViewHelper.setTranslationX(view, 0);
    ViewHelper.setRotation(view, rotation);
  }
}
