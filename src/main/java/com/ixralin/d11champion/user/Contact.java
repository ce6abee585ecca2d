/*
 * Static contact screen: it only inflates the contact layout on top of the shared base activity.
 */
package com.ixralin.d11champion.user;

import android.os.Bundle;

import com.ixralin.d11champion.R;
import com.ixralin.d11champion.utils.D11BaseActivity;

/**
 * Shows how to reach the team.
 */
public class Contact extends D11BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact);
    }
}
