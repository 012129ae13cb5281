/*
 * Sets page alpha from its pager position: pages beyond one step away get 0.6, and nearer pages
 * fade linearly with distance.
 */
package com.allen.framework.slider.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FadeTransformer extends BaseTransformer
{
  @Override protected void onTransform(View view, float position) 
  {
    if(position < -1 || position > 1){
      ViewHelper.setAlpha(view, 0.60f);
    }else if(position <= 0 || position <= 1){
      // Alpha is 1 minus the distance from 0, e.g. position -0.25 gives 0.75 and position 0.5
      // gives 0.5.
      ViewHelper.setAlpha(view, position <= 0 ? position + 1 : 1 - position);
    }else if(position == 0){
      ViewHelper.setAlpha(view, 1);
    }
  }
}
