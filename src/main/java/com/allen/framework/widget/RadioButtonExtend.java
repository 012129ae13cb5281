package com.allen.framework.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * RadioButton whose text and right-hand drawable (such as a sort arrow) sit together in the
 * middle of the button however wide it is: the horizontal padding is set to half the free width.
 */
public class RadioButtonExtend extends RadioButton {

    public RadioButtonExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getCompoundDrawables()[2];
        float content = getCompoundPaddingLeft() - getPaddingLeft() + getPaint().measureText(getText().toString())
                + (d == null ? 0 : d.getIntrinsicWidth() + getCompoundDrawablePadding());
        int p = Math.max(0, (int) (right - left - content) / 2);
        // Unchanged padding asks for no new layout, so this settles after one more pass.
        setPadding(p, getPaddingTop(), p, getPaddingBottom());
    }
}
