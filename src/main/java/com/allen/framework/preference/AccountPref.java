/*
 * Holds one process-wide preference wrapper for a single account. It is backed by a private
 * SharedPreferences file named after the uid.
 */
package com.allen.framework.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class AccountPref extends YSharedPref {

    private final long mUid;
    private static AccountPref mInstance;

    public static synchronized AccountPref instance(Context context, long uid) {

        // The cached instance is reused only when the uid matches; another uid replaces it, e.g.
        // uid 42 then uid 7 opens file "42" and then file "7".
        if (mInstance != null && mInstance.mUid == uid) {
            return mInstance;
        } else {
            SharedPreferences pref = context.getSharedPreferences(String.valueOf(uid), Context.MODE_PRIVATE);
            mInstance = new AccountPref(pref, uid);
            return mInstance;
        }
    }

    private AccountPref(SharedPreferences preferences, long uid) {
        super(preferences);
        mUid = uid;
    }

    public long getUid() {
        return mUid;
    }
}
