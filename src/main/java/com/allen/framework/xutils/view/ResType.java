/*
 * Sixteen constants naming kinds of Android resource, from Animation to Xml.
 */
package com.allen.framework.xutils.view;

/**描述: ResLoader能加载的资源种类
 */
public enum ResType {
    Animation, Boolean, Color, ColorStateList, Dimension, DimensionPixelOffset, DimensionPixelSize,
    Drawable, Integer, IntArray, Movie, String, StringArray, Text, TextArray, Xml
}
