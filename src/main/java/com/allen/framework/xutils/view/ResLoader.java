/*
 * Loads one Android resource by id, with the kind of value chosen by a ResType. The result is
 * returned as a plain Object, so the caller casts it to the type that goes with the ResType it
 * passed.
 */
package com.allen.framework.xutils.view;

import android.content.Context;
import android.view.animation.AnimationUtils;

public class ResLoader {

    /**
     * Returns null without touching resources when the context is missing or the id is below 1;
     * valid resource ids are positive.
     */
    public static Object loadRes(ResType resType, Context context, int id) {

        Object result = null;
        if (context == null || id < 1) {
            return result;
        }
        // Each case calls the matching Resources getter; primitive results are boxed, so Boolean
        // gives a Boolean, Dimension a Float and Integer or DimensionPixelSize an Integer. A
        // ResType with no case here leaves the result null.
        switch (resType) {
            case Animation:
                result = AnimationUtils.loadAnimation(context, id);
                break;
            case Boolean:
                result = context.getResources().getBoolean(id);
                break;
            case Color:
                result = context.getResources().getColor(id);
                break;
            case ColorStateList:
                result = context.getResources().getColorStateList(id);
                break;
            case Dimension:
                result = context.getResources().getDimension(id);
                break;
            case DimensionPixelOffset:
                result = context.getResources().getDimensionPixelOffset(id);
                break;
            case DimensionPixelSize:
                result = context.getResources().getDimensionPixelSize(id);
                break;
            case Drawable:
                result = context.getResources().getDrawable(id);
                break;
            case Integer:
                result = context.getResources().getInteger(id);
                break;
            case IntArray:
                result = context.getResources().getIntArray(id);
                break;
            case Movie:
                result = context.getResources().getMovie(id);
                break;
            case String:
                result = context.getResources().getString(id);
                break;
            case StringArray:
                result = context.getResources().getStringArray(id);
                break;
            case Text:
                result = context.getResources().getText(id);
                break;
            case TextArray:
                result = context.getResources().getTextArray(id);
                break;
            case Xml:
                result = context.getResources().getXml(id);
                break;
        }
        return result;

    }
}
