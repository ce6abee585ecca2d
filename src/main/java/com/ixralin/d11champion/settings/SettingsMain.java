/*
 * Settings screen whose two click handlers each start one screen: About or How to Play. It has no
 * state of its own. Its layout supplies the rows whose clicks reach these methods.
 */
package com.ixralin.d11champion.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixralin.d11champion.R;
import com.ixralin.d11champion.user.About;
import com.ixralin.d11champion.user.HowToPlay;
import com.ixralin.d11champion.utils.D11BaseActivity;

/**
 * Rows that open the About and How to Play screens.
 */
public class SettingsMain extends D11BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_main);
    }

    /**
     * Starts About from the application context; the tests reach it by clicking row_about.
     */
    public void aboutClick(View v) {
        startActivity(new Intent(getApplicationContext(), About.class));
    }

    /**
     * Starts HowToPlay the same way; the tests reach it through row_how_to_play.
     */
    public void howToPlayClick(View v) {
        startActivity(new Intent(getApplicationContext(), HowToPlay.class));
    }
}
