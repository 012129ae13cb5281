/*
 * Leaves pages at negative positions in place and shifts the others left by width times position,
 * e.g. width 400 at position 0.5 moves 200 px.
 */
package com.allen.framework.slider.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class StackTransformer extends BaseTransformer
{
  @Override protected void onTransform(View view, float position)
  {
    if(position < 0){
        ViewHelper.setTranslationX(view,0);
    }else{
        ViewHelper.setTranslationX(view,-view.getWidth() * position);
    }
  }
}
