/*
 * Offline screen whose retry button, bound to checkInternet, opens the splash screen when the
 * detector reports a connection, and toasts again if the receiver still sees none.
 */
package com.ixralin.d11champion.utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixralin.d11champion.R;
import com.ixralin.d11champion.SplashScreen;

public class NoInternetView extends D11BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_internet_view);
    }

    public void checkInternet(View v){

        if(cd.isConnectingToInternet()){
            startActivity(new Intent(getApplicationContext(),SplashScreen.class));
        }

        checkConnection();

    }

}
