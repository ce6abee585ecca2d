/*
 * Base for list screens. onCreate shows the activity label as a header and puts a no_items view in
 * place of an empty list. A subclass then calls collectTitles with an endpoint and an array name.
 * The method shows a blocking progress dialog and issues a GET through the application's shared
 * Volley queue. When success is 1, the response array's "title" strings become the list's adapter.
 * The dialog is dismissed on both success and error. Any parse failure leaves the list without an
 * adapter, so the empty view stays visible.
 */
package com.ixralin.d11champion.utils;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixralin.d11champion.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A screen titled by its manifest label that lists the "title" of each item an endpoint returns;
 * the no_items view shows while the list is empty.
 */
public class TitleListActivity extends D11BaseActivity {

    /**
     * Bound in onCreate; collectTitles needs it set, so it must run after onCreate.
     */
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_list);

        TextView lbl_title = findViewById(R.id.lbl_title);
        // getTitle() returns the activity label, which gives headers such as "Buy Plans" in the
        // tests.
        lbl_title.setText(getTitle());

        listView = findViewById(R.id.items_list);

        // The view is inflated without a parent and added to the window with the list's layout
        // params, so it occupies the same area.
        View view = getLayoutInflater().inflate(R.layout.no_items, null);
        addContentView(view, listView.getLayoutParams());
        // AdapterView shows the empty view and hides the list while the adapter is null or has no
        // items. This covers the time before the response and any failed load.
        listView.setEmptyView(view);
    }

    protected void collectTitles(String url, final String arrayName) {
        RequestQueue requestQueue = D11Champion.getInstance().getRequestQueue();
        // The dialog cannot be cancelled, so the user waits until one of the two callbacks
        // dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        // A GET with no request body. Volley calls the listeners on the main thread, so they may
        // touch views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Dismissing before parsing closes the dialog even when the JSON turns out
                // malformed.
                pDialog.dismiss();
                try {
                    // A missing "success" throws and is caught below; a value other than 1
                    // silently leaves the list empty.
                    if (response.getInt("success") == 1) {
                        JSONArray jsonArray = response.getJSONArray(arrayName);
                        ArrayList<String> titles = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // A single item without "title" throws, and the whole list is
                            // abandoned rather than shown partially. For example, three items with
                            // the second lacking a title set no adapter.
                            titles.add(jsonArray.getJSONObject(i).getString("title"));
                        }
                        // Each successful response installs a new adapter, which replaces any
                        // earlier one.
                        listView.setAdapter(new ArrayAdapter<>(TitleListActivity.this,
                                android.R.layout.simple_list_item_1, titles));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                // Network or HTTP errors are only logged, and the empty view remains.
                Log.d("Error.Response", error.toString());
            }
        });
        // The shared application queue dispatches the request asynchronously; this method returns
        // at once.
        requestQueue.add(jsonObjectRequest);
    }
}
