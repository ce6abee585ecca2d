/*
 * Base screen that gives each subclass a preferences helper and a connection detector, warns by
 * toast when offline at creation, and reacts to connectivity changes. While resumed, it registers
 * itself as the app-wide connectivity listener; a change then finishes it and opens either
 * NoInternetView or the splash screen.
 */
package com.ixralin.d11champion.utils;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixralin.d11champion.R;
import com.ixralin.d11champion.SplashScreen;

public class D11BaseActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener  {

    public AppPreferences appPrefes;
    public ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every screen builds its AppPreferences with the same app-name string. Subclasses must
        // call super.onCreate before touching appPrefes or cd, which are null until then.
        appPrefes = new AppPreferences(this,getResources().getString(R.string.app_name));
        cd = new ConnectionDetector(this);

        checkConnection();

    }

    private void transparentStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public void showInternetErrorAlert() {
        finish();
        startActivity(new Intent(getApplicationContext(), NoInternetView.class));
    }

    /**
     * Takes a View so a layout can bind it through android:onClick.
     */
    public void imgBackClick(View v){
        finish();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        // Both branches finish this screen first; on reconnection the app restarts from the splash
        // screen rather than returning here.
        if (!isConnected) {
            finish();
            startActivity(new Intent(getApplicationContext(), NoInternetView.class));
        }else{
            finish();
            startActivity(new Intent(getApplicationContext(), SplashScreen.class));
        }
    }

    public  void checkConnection(){
        boolean isConnected = ConnectivityReceiver.isConnected();
        if(!isConnected){
            Toast.makeText(getApplicationContext(),"No Internet",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The listener is a single shared slot, so the screen in front is the one that receives
     * changes; pausing empties it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        D11Champion.getInstance().setConnectionListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        D11Champion.getInstance().setConnectionListener(null);
    }

}
