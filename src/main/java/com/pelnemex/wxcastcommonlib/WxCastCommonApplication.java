package com.pelnemex.wxcastcommonlib;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the cast library.
 */
public class WxCastCommonApplication {
    private static final WxCastCommonApplication INSTANCE = new WxCastCommonApplication();
    private Context context;

    public static WxCastCommonApplication getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // Keeps the application context rather than an activity; getContext returns null until
        // this runs.
        context = application.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
