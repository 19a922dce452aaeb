package com.evtanix.store;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for classes that get none from their callers
 * (print.DeviceConnFactoryManager broadcasts its connection state with it).
 */
public class StoreApplication extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
