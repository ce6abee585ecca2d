package com.ixralin.d11champion.utils;

import android.app.Application;

/**
 * Holds the process-wide instance; it is null until the application's onCreate has run.
 */
public class D11Champion extends Application {

    private static D11Champion mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized D11Champion getInstance() {
        return mInstance;
    }

    /**
     * Overwrites the previous listener rather than adding one.
     */
    public void setConnectionListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

}
