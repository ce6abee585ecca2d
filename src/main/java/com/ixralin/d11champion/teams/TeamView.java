/*
 * Loads one team entry from the server using the "TeamID" intent extra, then shows its description
 * and a list of team images. The user can open the full description on its own screen or enlarge
 * an image. onCreate starts the Volley request. On success the response listener fills the
 * description and hands the image URLs to downloadAvathar, which fetches them off the main thread
 * and passes the bitmaps to setAll to build a TeamViewAdapter. The description field is shared
 * between the response listener and the click handler that launches TeamDetails. Two progress
 * dialogs are shown in turn: one for the JSON request and one for the image downloads.
 */
package com.ixralin.d11champion.teams;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixralin.d11champion.R;
import com.ixralin.d11champion.utils.ApiConfig;
import com.ixralin.d11champion.utils.D11BaseActivity;
import com.ixralin.d11champion.utils.D11Champion;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamView extends D11BaseActivity
{
    ListView listView;
    TextView lbl_team_description;
    /**
     * Holds the last loaded description. It starts empty, so tapping the description area before
     * the response arrives sends "" to TeamDetails.
     */
    String description = "";
    RelativeLayout rly_description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_view);
        // FLAG_SECURE marks the window as secure, so the system blocks screenshots of it and will
        // not show it on non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        lbl_team_description = findViewById(R.id.lbl_team_description);
        listView = findViewById(R.id.teamview_list);

        // The request is only queued here; Volley delivers the result later on the main thread,
        // after the views and the click listener below are in place.
        teamDetailsCollector();

        rly_description = findViewById(R.id.rly_description);
        rly_description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), TeamDetails.class);
                intent.putExtra("Details", description);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a GET to url_team_list_details with the team id as the "teamid" query parameter and
     * blocks the screen with a non-cancelable progress dialog. On a "success" of 1 it fills the
     * description and starts the image downloads. Any other success value, a JSON parse failure or
     * a network error only dismisses the dialog, which leaves the list empty.
     */
    private void teamDetailsCollector()
    {
        RequestQueue requestQueue = D11Champion.getInstance().getRequestQueue();
        // The team id is the "TeamID" extra that TeamsMain.checkSubscription puts on the intent.
        Uri uri = Uri.parse(ApiConfig.url_team_list_details+ "?").buildUpon()
                .appendQueryParameter("teamid", getIntent().getStringExtra("TeamID")).build();

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, uri.toString(),
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                pDialog.dismiss();
                try {
                    int success = response.getInt("success");
                    if(success == 1)
                    {
                        lbl_team_description.setText(response.getString("description"));
                        // Kept apart from the label so the click handler can forward the text to
                        // TeamDetails.
                        description = ""+response.getString("description");

                        JSONArray jsonArray = response.getJSONArray("teams");

                        // Each element of "teams" must carry a "url" string. A missing one throws
                        // JSONException, which skips the download and leaves the list empty even
                        // though the description was already set.
                        int count = jsonArray.length();
                        String[] img_url_array = new String[count];

                        for(int i=0;i<count;i++)
                        {
                            JSONObject object = jsonArray.getJSONObject(i);
                            img_url_array[i] = object.getString("url");
                        }

                        // An empty "teams" array still runs the task, which ends with an adapter
                        // of zero rows.
                        new downloadAvathar(img_url_array).execute();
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
        }
        );

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Downloads every URL given to the constructor one after another on a background thread and
     * returns the bitmaps in the same order. The varargs passed to execute are not used. Its own
     * progress dialog covers the whole batch.
     */
    public class downloadAvathar extends AsyncTask<String,Void,Bitmap[]>
    {
        ImageView imgAvathar;
        String[] imgUrl;

        final ProgressDialog pDialog = new ProgressDialog(TeamView.this);

        public downloadAvathar(String[] imgUrl)
        {
            this.imgUrl = imgUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setCancelable(false);
            pDialog.setMessage("Loading...");
            pDialog.show();
        }

        @Override
        protected Bitmap[] doInBackground(String... strings)
        {
            try
            {
                // One slot per URL, so index i of the result matches index i of the URL list.
                // decodeStream yields null for data it cannot decode, which leaves an empty image
                // in that row.
                Bitmap[] bitmap = new Bitmap[imgUrl.length];
                for(int i=0;i<imgUrl.length;i++)
                {
                    URL img_value = new URL(imgUrl[i]);
                    HttpURLConnection connection = (HttpURLConnection) img_value.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    bitmap[i] = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();
                }
                // A MalformedURLException or IOException on any URL abandons the whole batch and
                // returns null, so no row is shown at all.
                return bitmap;
            } catch (MalformedURLException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap[] s) {
            super.onPostExecute(s);
            pDialog.dismiss();
            // null when a download failed
            if (s != null) {
                setAll(s);
            }
        }
    }

    /**
     * Installs an adapter whose row count equals the bitmap count and removes the divider between
     * rows.
     */
    private void setAll(Bitmap[] s)
    {
        TeamViewAdapter teamViewAdapter = new TeamViewAdapter(TeamView.this, s);
        listView.setAdapter(teamViewAdapter);
        listView.setDivider(null);
    }

    /**
     * Each row shows one bitmap with a 1-based title, so position 0 reads "TEAM 1". Tapping the
     * row's card opens a dialog showing the same bitmap.
     */
    class TeamViewAdapter extends ArrayAdapter
    {
        Activity context;
        Bitmap[] team_bitmap;

        public TeamViewAdapter(Activity context, Bitmap[] team_bitmap)
        {
            // The bitmap array is the adapter's backing data, so getCount equals its length.
            super(context, R.layout.team_view_item, team_bitmap);

            this.context = context;
            this.team_bitmap = team_bitmap;
        }

        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent)
        {
            LayoutInflater inflater = context.getLayoutInflater();

            // A fresh row is inflated on each call; the convertView passed in is not reused.
            convertView = inflater.inflate(R.layout.team_view_item, null, true);

            ImageView team_avathar = convertView.findViewById(R.id.img_team_avathar);
            team_avathar.setImageBitmap(team_bitmap[position]);

            TextView title = convertView.findViewById(R.id.txt_team_select);
            title.setText("TEAM "+(position+1));

            final ImageView team = convertView.findViewById(R.id.img_team_dp);

            CardView cardLayTeam = convertView.findViewById(R.id.cardLayTeam);
            cardLayTeam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    final Dialog dialog = new Dialog(TeamView.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_view_team);
                    // Sizes the dialog window to its content, so it wraps the image.
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);

                    ImageView img_team = dialog.findViewById(R.id.img_team_dp);
                    img_team.setImageBitmap(team_bitmap[position]);
                    dialog.show();
                }
            });

            return convertView;
        }
    }

    @Override
    public void imgBackClick(View view)
    {
        finish();
    }
}
