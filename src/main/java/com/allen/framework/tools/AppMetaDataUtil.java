/*
 * Reads two values from the app's manifest meta-data. Each method returns a fixed fallback instead
 * of throwing when the context, the bundle or the key is missing.
 */
package com.allen.framework.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppMetaDataUtil {

    /**
     * "official" comes back for a null context or for any exception. That includes the
     * NullPointerException raised when there is no meta-data bundle or no Channel_ID entry.
     */
    public static String getChannelID(Context context) {
        String channel_id = null;
        if (context != null) {
            try {
                String pkgName = context.getPackageName();
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                Object channelId = appInfo.metaData.get("Channel_ID");
                // A numeric manifest value arrives as an Integer and is turned into its decimal
                // text, e.g. 1001 becomes "1001".
                if(channelId instanceof Integer){
                    channel_id = String.valueOf(channelId);
                } else {
                    channel_id = channelId.toString();
                }
            } catch (Exception e) {
                Log.e("", e.toString());
            }
        }
        return channel_id == null ? "official" : channel_id;
    }

    /**
     * Returns 0 for a null context or an exception, and also for a missing key, because
     * Bundle.getInt defaults to 0.
     */
    public static int getSvnBuildVersion(Context context) {
        int svn_version = 0;
        if (context != null) {
            try {
                String pkgName = context.getPackageName();
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                svn_version = appInfo.metaData.getInt("SvnBuildVersion");
            } catch (Exception e) {
                Log.e("", e.toString());
            }
        }
        return svn_version;
    }
}
