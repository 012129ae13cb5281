package com.lornelio.beauty;

import android.app.Application;

import com.allen.framework.base.CoreManager;

/**
 * The manifest's Application: starts the core framework (connectivity watch, font) once.
 */
public class BeautyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CoreManager.init(this);
    }
}
