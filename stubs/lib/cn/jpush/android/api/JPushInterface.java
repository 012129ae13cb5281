package cn.jpush.android.api;

// Stand-in for JPushInterface of the JPush Android SDK (cn.jpush.android.api), a push service that
// no registry here serves (Maven Central's io.github.jpush:jiguang-sdk is JPush's server-side REST
// SDK, without this class). It keeps the device's push state as the SDK does: the alias and tags
// the app registers, and whether push is stopped, kept across restarts. No push arrives here.

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        // a tag that is null is not one the SDK accepts
        Set<String> kept = new HashSet<String>(tags);
        kept.remove(null);
        prefs(context).edit().putString("alias", alias).putStringSet("tags", kept).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }
}
