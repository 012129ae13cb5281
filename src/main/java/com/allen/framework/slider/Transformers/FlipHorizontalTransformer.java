/*
 * Rotates each page about its vertical centre axis by 180 degrees per position unit, and hides it
 * once it turns past edge-on.
 */
package com.allen.framework.slider.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FlipHorizontalTransformer extends BaseTransformer
{
    
  @Override protected void onTransform(View view, float position)
  {
      float rotation = 180 * position;
      // Past 90 degrees the back face would show, so position 0.6 gives 108 degrees and alpha 0,
      // while 0.25 gives 45 degrees and stays visible.
      ViewHelper.setAlpha(view, rotation > 90 || rotation < -90 ? 0 : 1);
      ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
      ViewHelper.setPivotX(view, view.getWidth() * 0.5f);
      ViewHelper.setRotationY(view, rotation);
  }
}
