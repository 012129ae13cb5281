/*
 * Triggers device feedback through system services: direct vibration for a duration or a pattern,
 * and empty notifications that carry the default sound and, optionally, the default vibration.
 * Each notification is posted under a random id.
 */
package com.allen.framework.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import java.util.Random;

public class NoticeUtils {
    public static final String VOICE_SWITCH = "voice_switch"; // 语音开关
    private static final String VIBRATE_SWITCH = "vibrate_switch"; // 震动开关

    /**
     *
     * @param context
     * @param milliseconds
     *            震动的时长，单位是毫秒
     */
    public static void vibrate(Context context, long milliseconds) {

        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     *
     * @param context
     * @param pattern
     *            自己设置震动规则
     * @param isRepeat
     *            是否反复震动
     */
    public static void vibrate(Context context, long[] pattern, boolean isRepeat) {

        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A repeat index of 1 loops the pattern from its second element; -1 plays it once.
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }

    // 通过系统通知播放默认提示音，返回通知id
    public static int playSound(Context context) {

        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification nt = new Notification();
        nt.defaults = Notification.DEFAULT_SOUND;
        // Seeding from the current time gives an id from 0 to Integer.MAX_VALUE - 1, which is
        // returned so the caller can refer to this notification.
        int id = new Random(System.currentTimeMillis()).nextInt(Integer.MAX_VALUE);
        mgr.notify(id, nt);
        return id;
    }

    public static void playNotification(Context context, boolean isVoiceOn, boolean isShakeOn) {
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If both flags are false, defaults stays 0 and the notification carries no sound or
        // vibration.
        Notification nt = new Notification();
        if (isVoiceOn) {
            nt.defaults = Notification.DEFAULT_SOUND;
        }
        int id = new Random(System.currentTimeMillis()).nextInt(Integer.MAX_VALUE);
        // 震动需要添加权限<uses-permission
        // android:name="android.permission.VIBRATE"></uses-permission>
        if (isShakeOn) {
            // OR-ing keeps the sound flag set above when both are requested; unlike playSound,
            // this method does not return the id.
            nt.defaults |= Notification.DEFAULT_VIBRATE;
        }
        mgr.notify(id, nt);
    }
}
