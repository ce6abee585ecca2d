/*
 * Shows the about screen and fills its version label with a fixed literal string, so the text
 * changes only when this code is edited.
 */
package com.ixralin.d11champion.user;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ixralin.d11champion.R;

public class About extends AppCompatActivity {

    TextView lbl_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        //Text View
        lbl_version = findViewById(R.id.lbl_version);

        //Set Version Text
        lbl_version.setText("Version 1.1.5");

    }

}
