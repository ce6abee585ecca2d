/*
 * Broadcast receiver that, on each delivery, recomputes connectivity and forwards the result to a
 * single static listener. The state comes from the application-wide instance, not from the
 * receiver's context.
 */
package com.ixralin.d11champion.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives CONNECTIVITY_CHANGE and passes the current state to the one listener set through
 * D11Champion.setConnectionListener.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static and single: setting a new listener replaces the previous one.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive while no listener is set are dropped.
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected());
        }
    }

    public static boolean isConnected() {
        // The check uses D11Champion.getInstance(), so it works outside onReceive as well.
        return new ConnectionDetector(D11Champion.getInstance()).isConnectingToInternet();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
