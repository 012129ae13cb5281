/*
 * Keeps a clear icon in the right compound-drawable slot only while the field is focused and
 * non-empty, rechecking on every text and focus change. A touch released over that icon clears the
 * text.
 */
package com.allen.framework.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.allen.framework.R;

/**
 * EditText with a clear icon at its right end, shown while it has focus and holds text. Tapping
 * the icon empties the text.
 */
public class ClearableEditText extends EditText {

    private Drawable mClear;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClear = getResources().getDrawable(R.mipmap.icon_clear);
        // Drawables passed to setCompoundDrawables need explicit bounds. The intrinsic size is
        // used here, and its width also sets the width of the tap zone.
        mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
        updateClearIcon();
    }

    private void updateClearIcon() {
        // Called from TextView's constructor too, before mClear is set.
        if (mClear == null) return;
        Drawable[] d = getCompoundDrawables();
        // The other three slots are passed back unchanged, so only the right icon is toggled.
        setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? mClear : null, d[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release counts as a tap on the icon when the icon is showing and x falls within the
        // icon's width left of the right padding. For example, width 300, right padding 10 and
        // icon 40 require x >= 250.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClear.getBounds().width()) {
            // A cancelled copy goes to the superclass so it ends the gesture it has tracked since
            // ACTION_DOWN instead of handling this release itself.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            // Clearing fires onTextChanged, which removes the icon.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
