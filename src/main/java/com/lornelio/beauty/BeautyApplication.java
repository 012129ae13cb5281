package com.lornelio.beauty;

import android.app.Application;

import com.allen.framework.base.CoreManager;
import com.belrevo.bmob.BmobUtil;

/**
 * The manifest's Application: starts the core framework (connectivity watch, font) and the SMS
 * code service once.
 */
public class BeautyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CoreManager.init(this);
        BmobUtil.initialize(this);
    }
}
