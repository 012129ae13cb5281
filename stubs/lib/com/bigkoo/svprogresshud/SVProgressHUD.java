package com.bigkoo.svprogresshud;

// Stand-in for SVProgressHUD (com.bigkoo.svprogresshud), which no registry here serves: the calls
// this app makes. A HUD over the activity's window: a status text with a loading spinner, which
// stays until dismissed, or a success, error or info mark, which goes by itself after a moment.

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {

    /** None lets touches through to the screen; Black holds them and dims the screen. */
    public enum SVProgressHUDMaskType {
        None, Black
    }

    static final long DISMISS_DELAY = 1500;

    public static void showWithStatus(Context context, String status) {
        show(context, status, 0, SVProgressHUDMaskType.Black);
    }

    public static void showSuccessWithStatus(Context context, String status, SVProgressHUDMaskType maskType) {
        show(context, status, Color.rgb(0x4c, 0xaf, 0x50), maskType);
    }

    public static void showErrorWithStatus(Context context, String status) {
        show(context, status, Color.rgb(0xe5, 0x39, 0x35), SVProgressHUDMaskType.None);
    }

    public static void showInfoWithStatus(Context context, String status, SVProgressHUDMaskType maskType) {
        show(context, status, Color.rgb(0x21, 0x96, 0xf3), maskType);
    }

    public static boolean isShowing(Context context) {
        return getView(context) != null;
    }

    public static void dismiss(Context context) {
        View hud = getView(context);
        if (hud != null) {
            ((ViewGroup) hud.getParent()).removeView(hud);
        }
    }

    /** The HUD shown over this activity, or null. */
    public static View getView(Context context) {
        return decor(context).findViewWithTag(SVProgressHUD.class);
    }

    private static ViewGroup decor(Context context) {
        return (ViewGroup) ((Activity) context).getWindow().getDecorView();
    }

    /** markColor 0 shows the loading spinner; any other colour a mark of that colour. */
    private static void show(Context context, String status, int markColor, SVProgressHUDMaskType maskType) {
        dismiss(context);
        int dp = (int) context.getResources().getDisplayMetrics().density;
        final FrameLayout hud = new FrameLayout(context);
        hud.setTag(SVProgressHUD.class);
        if (maskType == SVProgressHUDMaskType.Black) {
            hud.setBackgroundColor(0x66000000);
            hud.setClickable(true);
        }
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(16 * dp, 16 * dp, 16 * dp, 16 * dp);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xcc000000);
        bg.setCornerRadius(8 * dp);
        box.setBackground(bg);
        View mark;
        if (markColor == 0) {
            mark = new ProgressBar(context);
        } else {
            mark = new View(context);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(markColor);
            mark.setBackground(dot);
        }
        box.addView(mark, new LinearLayout.LayoutParams(36 * dp, 36 * dp));
        TextView text = new TextView(context);
        text.setText(status);
        text.setTextColor(Color.WHITE);
        text.setPadding(0, 8 * dp, 0, 0);
        box.addView(text);
        hud.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        decor(context).addView(hud, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (markColor != 0) {
            hud.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hud.getParent() != null) {
                        ((ViewGroup) hud.getParent()).removeView(hud);
                    }
                }
            }, DISMISS_DELAY);
        }
    }
}
