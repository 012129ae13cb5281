/*
 * Scales each page around its centre by its distance from the current position, and sets alpha to
 * two minus that scale, or zero outside -1..1.
 */
package com.allen.framework.slider.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class ZoomInTransformer extends BaseTransformer
{  
  @Override protected void onTransform(View view, float position)
  {
      // Inside -1..1 both branches equal 1 - |position|, e.g. -0.3 and 0.3 both give 0.7.
      final float scale = position < 0 ? position + 1f : Math.abs(1f - position);
      ViewHelper.setScaleX(view, scale);
      ViewHelper.setScaleY(view, scale);
      ViewHelper.setPivotX(view, view.getWidth() * 0.5f);
      ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
      ViewHelper.setAlpha(view, position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
  }
}
