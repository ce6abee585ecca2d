/*
 * Shows the text passed in the "Details" intent extra in a single label, and closes itself when
 * imgBackClick is called.
 */
package com.ixralin.d11champion.teams;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ixralin.d11champion.R;

public class TeamDetails extends AppCompatActivity {
    TextView description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_details);

        description = findViewById(R.id.lbl_team_description_details);

        // If the extra is absent, getStringExtra returns null and the label is left empty.
        description.setText(getIntent().getStringExtra("Details"));
    }

    public void imgBackClick(View view)
    {
        finish();
    }
}
