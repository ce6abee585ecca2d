/*
 * Home screen that shows the saved subscription day count, wires each tile to open another screen,
 * and on create reports device details to the server once per app version. checkDevice reads two
 * saved preferences, and when either says the report is still due, updateDeviceInfo sends a GET
 * request on the app's shared Volley queue behind a blocking progress dialog. A success reply
 * saves both flags, so later launches skip the report. Leaving the screen takes a second back
 * press within two seconds. appPrefes comes from the base class, so super.onCreate must run before
 * any preference read.
 */
package com.ixralin.d11champion.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixralin.d11champion.R;
import com.ixralin.d11champion.bestchampions.ViewBestChampions;
import com.ixralin.d11champion.plans.PlansMain;
import com.ixralin.d11champion.probable.ProbableMain;
import com.ixralin.d11champion.settings.SettingsMain;
import com.ixralin.d11champion.teams.TeamsMain;
import com.ixralin.d11champion.utils.ApiConfig;
import com.ixralin.d11champion.utils.D11BaseActivity;
import com.ixralin.d11champion.utils.D11Champion;

import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard extends D11BaseActivity {

    LinearLayout llay_best_champions, llay_buy_plan, llay_find_team, llay_quick_start;
    TextView lbl_days;
    Button btn;

    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later; while it is true,
     * the next back press exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below. The day count is shown by concatenating
        // it with an empty string, since setText(int) would treat the number as a string resource
        // id.
        setContentView(R.layout.dashboard);

        //Text View
        lbl_days = findViewById(R.id.lbl_day);

        //Set Subscription Days
        lbl_days.setText(appPrefes.getIntData("UserSubscriptionDays") + "");

        // Check Last App Version and If New info is Available Update Device Info.
        checkDevice();

        // Buy Plans
        llay_buy_plan = findViewById(R.id.llay_buy_plan);
        // By the time the tiles are wired, checkDevice may already be showing its progress dialog,
        // which blocks taps until the request ends.
        llay_buy_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),PlansMain.class));
            }
        });

        // Find Team
       llay_find_team = findViewById(R.id.llay_find_team);
        llay_find_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),TeamsMain.class));
            }
        });

        //Quick Start

        llay_quick_start = findViewById(R.id.llay_quick_start);
        llay_quick_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hands the video link to whichever app handles ACTION_VIEW for it, outside this
                // app.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.youtube.com/watch?v=RyuFYD-jyKI"));
                startActivity(i);

            }
        });

        //View Best Champion
        llay_find_team = findViewById(R.id.llay_best_champion);
        // The same field is reused for each remaining tile; only the listener set on each view
        // found matters.
        llay_find_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),ViewBestChampions.class));
            }
        });

        //Contact
        llay_find_team = findViewById(R.id.llay_contact);
        llay_find_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),Contact.class));
            }
        });

        //Settings
        llay_find_team = findViewById(R.id.llay_about);
        llay_find_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),SettingsMain.class));
            }
        });

        //Probable 11
        llay_find_team = findViewById(R.id.llay_probable11);
        llay_find_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),ProbableMain.class));
            }
        });

    }

    /**
     * With the saved subscription flag false, shows a non-cancellable dialog: OK only closes it
     * and Buy Plan opens PlansMain. With the flag true, goes straight to TeamsMain.
     */
    private void checkSubscription(){

        if(!appPrefes.getDataBoolean("UserSubscription")){

            AlertDialog.Builder builder = new AlertDialog.Builder(Dashboard.this);
            builder.setCancelable(false);
            builder.setTitle("D11 Champion");
            builder.setMessage("You have Currently No Subscriptions");

            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton("Buy Plan", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(getApplicationContext(), PlansMain.class));
                }
            });

            AlertDialog alert = builder.create();
            alert.show();

        }else{
            startActivity(new Intent(getApplicationContext(),TeamsMain.class));
        }
    }

    /**
     * Reports when DeviceInfo is false or LastAppVersion is below 16. Example: a saved version of
     * 15 with DeviceInfo true still reports, since 15 < 16; after a success the values become true
     * and 16, and the check fails on later launches.
     */
    private void checkDevice() {

        boolean device_info = appPrefes.getDataBoolean("DeviceInfo");
        int version = appPrefes.getIntData("LastAppVersion");

        if(!device_info || version < 16){
            updateDeviceInfo();
        }

    }

    /**
     * Builds a GET URL carrying the user id from preferences, manufacturer, model, Android
     * release, SDK level and the app version 16 as query parameters, each URL-encoded by
     * appendQueryParameter, then queues it.
     */
    private void updateDeviceInfo(){

        // The app's one request queue
        RequestQueue requestQueue = D11Champion.getInstance().getRequestQueue();

        String user_id = appPrefes.getData("UserId");

        Uri builtUri =  Uri.parse(ApiConfig.url_device_info + "?")
                .buildUpon()
                .appendQueryParameter("user",user_id)
                .appendQueryParameter("manufacture",""+ Build.MANUFACTURER)
                .appendQueryParameter("model",""+ Build.MODEL)
                .appendQueryParameter("android",""+ Build.VERSION.RELEASE)
                .appendQueryParameter("sdk",""+ Build.VERSION.SDK)
                .appendQueryParameter("app","16")
                .build();

        // Not cancellable, so the user waits until one of the two callbacks below dismisses it;
        // both paths dismiss it first.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        // Creating volley request obj
        JsonObjectRequest jsonArrReq = new JsonObjectRequest(Request.Method.GET,
                builtUri.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        pDialog.dismiss();

                        try {

                            // Only a success value of 1 records the report. Any other value, a
                            // missing key (getInt throws JSONException) or a network error leaves
                            // the flags as they were, so the report is retried on the next
                            // Dashboard create.
                            if(response.getInt("success") == 1){
                                appPrefes.SaveDataBoolean("DeviceInfo",true);
                                appPrefes.SaveIntData("LastAppVersion",16);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                pDialog.dismiss();
                Log.d("Error.Response", error.toString());
            }
        });
        // Adding request to request queue

        requestQueue.add(jsonArrReq);
    }

    @Override
    public void onBackPressed() {
        // Second press inside the window: the default back handling finishes this screen.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Handler is created on the UI thread, so the reset runs there after 2000 ms. Example:
        // presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms only show the toast twice.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

}
