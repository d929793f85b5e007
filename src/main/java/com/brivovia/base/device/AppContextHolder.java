/*
 * Holds one process-wide application context in a volatile field, so a value set on one thread is
 * seen by the others.
 */
package com.brivovia.base.device;

import android.content.Context;

/**
 * The application context the base SDK was started with.
 */
public class AppContextHolder {

    private static final AppContextHolder instance = new AppContextHolder();

    private volatile Context context;

    public static AppContextHolder getInstance() {
        return instance;
    }

    /**
     * Returns null before the first setContext.
     */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
