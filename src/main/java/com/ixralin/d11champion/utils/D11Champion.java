/*
 * Application subclass that exposes itself through a static getter and lazily creates the Volley
 * request queue shared by screens. It also writes the current connectivity listener into
 * ConnectivityReceiver's static field.
 */
package com.ixralin.d11champion.utils;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class D11Champion extends Application {

    private static D11Champion mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this runs, so it must not be called before the
        // application is created.
        mInstance = this;
    }

    public static synchronized D11Champion getInstance() {
        return mInstance;
    }

    public void setConnectionListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    /**
     * The one request queue that every screen adds to; its threads start on the first call.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

}
