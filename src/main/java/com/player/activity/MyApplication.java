/*
 * Keeps the application in a static for code that has no context, and installs the crash handler
 * for all threads.
 */
package com.player.activity;

import android.app.Application;

import app.core.CrashHandler;

public class MyApplication extends Application {
    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.context = this;
        // The old default is read before it is replaced; otherwise the crash handler would store
        // itself.
        crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }
}
