/*
 * Wraps the legacy text-only clipboard service to put a string on the clipboard and read it back
 * as a String.
 */
package com.allen.framework.tools;

import android.content.Context;
import android.text.ClipboardManager;

/**
 * 剪贴板工具类
 */
public class ClipboardUtil {

    public static void setText(Context context, String text) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
    }

    public static String getText(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = cmb.getText();
        // A null clip passes through as null; any other text is copied into a String.
        return text == null ? null : text.toString();
    }

}
