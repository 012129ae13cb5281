package com.allen.framework.widget.parallax;

/**
 * Told how far (in px) the parallax view of a ParallaxScrollView is stretched beyond its height;
 * 0 once it is back.
 */
public interface OnParallaxChangeListener {

    void onParallaxChange(int deltaY);
}
