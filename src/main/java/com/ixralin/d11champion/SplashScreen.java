/*
 * Launcher activity that waits SPLASH_TIME_OUT on the main thread and then checks connectivity
 * through the inherited detector cd. When connected, it opens Dashboard and finishes itself.
 * Otherwise it leaves the offline case to showInternetErrorAlert.
 */
package com.ixralin.d11champion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ixralin.d11champion.user.Dashboard;
import com.ixralin.d11champion.utils.D11BaseActivity;

/**
 * Launcher screen: after a short delay opens the Dashboard when connected, else the no-internet
 * screen.
 */
public class SplashScreen extends D11BaseActivity {

    /**
     * The delay is in milliseconds, so the connectivity check runs two seconds after onCreate.
     */
    private static final int SPLASH_TIME_OUT = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // Handler() binds to the looper of the creating thread, here the main thread, so run()
        // executes on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cd.isConnectingToInternet()) {
                    startActivity(new Intent(getApplicationContext(), Dashboard.class));
                    // Finishing removes the splash from the back stack, so Back on Dashboard does
                    // not return here.
                    finish();
                } else {
                    showInternetErrorAlert();
                }
            }
        }, SPLASH_TIME_OUT);
    }
}
