/*
 * Lists team entries fetched from the server, sorted by their remaining wait time. A tap leads
 * either to an "unavailable" notice or, after a subscription check, to TeamView. onCreate attaches
 * an empty-view placeholder and calls collectTeamList, whose Volley listener sorts the entries,
 * splits them into index-aligned string arrays and binds them through TeamsAdapter. For each row,
 * TeamsAdapter starts a downloadAvathar task for the two team images and, for pending rows, a
 * countdown through reverseTimer. Every countdown is kept in timers so onDestroy can cancel them,
 * and a finished countdown recreates the activity, which reloads the list.
 */
package com.ixralin.d11champion.teams;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixralin.d11champion.plans.PlansMain;
import com.ixralin.d11champion.utils.ApiConfig;
import com.ixralin.d11champion.utils.D11BaseActivity;
import com.ixralin.d11champion.utils.D11Champion;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamsMain extends D11BaseActivity
{
    ListView listView;
    /**
     * Holds every CountDownTimer started by reverseTimer so onDestroy can cancel them. Nothing
     * removes entries, so finished timers stay listed until the activity is destroyed.
     */
    ArrayList<CountDownTimer> timers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teams_main);

        listView = findViewById(R.id.teams_list);

        // The placeholder is added over the content with the list's layout params. setEmptyView
        // makes the ListView show it whenever it has no adapter or zero rows, including before the
        // load and after a failed one.
        View view = getLayoutInflater().inflate(R.layout.no_items,null);
        addContentView(view, listView.getLayoutParams());
        listView.setEmptyView(view);

        collectTeamList();
    }

    /**
     * Fetches url_team_list behind a non-cancelable progress dialog. On "success" 1 the "teams"
     * array is sorted, converted to parallel arrays and bound. Any other value, a JSONException or
     * a network error leaves the empty view showing.
     */
    private void collectTeamList()
    {
        RequestQueue requestQueue = D11Champion.getInstance().getRequestQueue();
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                ApiConfig.url_team_list, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response)
            {
                pDialog.dismiss();
                try
                {
                    int success = response.getInt("success");

                    if(success == 1)
                    {
                        JSONArray jsonArray = response.getJSONArray("teams");
                        ArrayList<JSONObject> jsonObjects = new ArrayList<>();

                        for(int j=0;j<jsonArray.length();j++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            jsonObjects.add(jsonObject);
                        }

                        // Sorts ascending by the integer "available_time", so entries with 300, 0
                        // and 120 end up as 0, 120, 300, smallest wait first. If either object
                        // lacks the field or it is not an int, compare returns 0 and the pair
                        // counts as equal. Collections.sort is stable, so equal entries keep their
                        // server order.
                        Collections.sort(jsonObjects, new Comparator<JSONObject>() {

                            @Override
                            public int compare(JSONObject o1, JSONObject o2)
                            {
                                int retval = 0;
                                try {
                                    int first = o1.getInt("available_time");
                                    int second = o2.getInt("available_time");
                                    // Integer.compare is only used from KitKat on; older devices keep the order
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        retval = Integer.compare(first, second);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return retval;
                            }
                        });

                        // Rebuilds a JSONArray in sorted order. jsonObjects has the same length as
                        // jsonArray, so bounding the loop by jsonArray.length() covers every
                        // element.
                        JSONArray finalArray = new JSONArray();

                        for(int k=0;k<jsonArray.length();k++)
                        {
                            finalArray.put(jsonObjects.get(k));
                        }

                        int count = finalArray.length();

                        String[] team_id = new String[count];
                        String[] team_title = new String[count];
                        String[] team_one = new String[count];
                        String[] team_two = new String[count];
                        String[] team_status = new String[count];
                        String[] available_time = new String[count];
                        String[] team_one_img = new String[count];
                        String[] team_two_img = new String[count];

                        // Every entry must have all eight string fields; one missing field throws
                        // JSONException, no adapter is set, and the empty view stays. Index i in
                        // every array refers to the same entry.
                        for(int i=0;i<count;i++)
                        {
                            JSONObject object = finalArray.getJSONObject(i);
                            team_id[i] = object.getString("id");
                            team_title[i] = object.getString("title");
                            team_one[i] = object.getString("team_one");
                            team_two[i] = object.getString("team_two");
                            team_status[i] = object.getString("status");
                            available_time[i] = object.getString("available_time");
                            team_one_img[i] = object.getString("team_one_img");
                            team_two_img[i] = object.getString("team_two_img");
                        }

                        TeamsAdapter teamsAdapter = new TeamsAdapter(TeamsMain.this, team_id,team_title,
                                team_one, team_two,
                                team_status, available_time,team_one_img,team_two_img);
                        listView.setAdapter(teamsAdapter);
                        listView.setDivider(null);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                pDialog.dismiss();
                Log.d("Error.Response", error.toString());
            }
        }
        );
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Binds one team entry per row from the parallel arrays. Every array must be at least as long
     * as team_id, whose length sets the row count.
     */
    class TeamsAdapter extends ArrayAdapter
    {
        Activity context;
        String[] team_id;
        String[] team_title;
        String[] team_one;
        String[] team_two;
        String[] team_status;
        String[] available_time;
        String[] team_one_img;
        String[] team_two_img;

        public TeamsAdapter(Activity context,String[] team_id, String[] team_title,
                            String[] team_one, String[] team_two, String[] team_status, String[] available_time, String[] team_one_img, String[] team_two_img) {

            // team_id is the backing array, so getCount is its length.
            super(context, R.layout.teams_item, team_id);

            this.context = context;
            this.team_id = team_id;
            this.team_title = team_title;
            this.team_one = team_one;
            this.team_two = team_two;
            this.team_status = team_status;
            this.available_time = available_time;
            this.team_one_img = team_one_img;
            this.team_two_img = team_two_img;
        }

        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent)
        {
            LayoutInflater inflater = context.getLayoutInflater();

            // Each call inflates a new row, so the image download and, for pending rows, a new
            // countdown below run again every time a row is bound.
            convertView = inflater.inflate(R.layout.teams_item, null, true);
            TextView lbl_team_title = convertView.findViewById(R.id.lbl_team_title);
            TextView lbl_team1 = convertView.findViewById(R.id.lbl_team1);
            TextView lbl_team2 = convertView.findViewById(R.id.lbl_team2);
            TextView lbl_status = convertView.findViewById(R.id.lbl_status);

            ImageView img_team1 = convertView.findViewById(R.id.img_team1);
            ImageView img_team2 = convertView.findViewById(R.id.img_team2);

            RelativeLayout layout = convertView.findViewById(R.id.rLay_choose_team);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // contentEquals is an exact, case-sensitive match. Any status other than
                    // "pending" goes on to the subscription check.
                    if(team_status[position].contentEquals("pending"))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(TeamsMain.this);
                        builder.setCancelable(false);
                        builder.setTitle("D11 Champion");
                        builder.setMessage("Team currently Unavailable");

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                    else
                    {
                        // Check Subscription, If Subscribed or Not
                        checkSubscription(team_id[position]);
                    }
                }
            });

            lbl_team_title.setText(team_title[position]);
            lbl_team1.setText(team_one[position]);
            lbl_team2.setText(team_two[position]);

            // Images are fetched only when the first image URL is non-empty; the second URL is
            // then used as it is.
            if(!team_one_img[position].contentEquals(""))
            {
                String[] img_arr = new String[]{team_one_img[position], team_two_img[position]};
                downloadAvathar downloadAvathar = new downloadAvathar(img_arr, img_team1, img_team2);
                downloadAvathar.execute();
            }

            // Only "available" and "pending" change the label. For any other status the label
            // keeps whatever text and colour the row layout gives it.
            if(team_status[position].contentEquals("available"))
            {
                lbl_status.setText(team_status[position]);
                lbl_status.setTextColor(getResources().getColor(R.color.green));
            }

            if(team_status[position].contentEquals("pending"))
            {
                // For pending rows, available_time must parse as an int, since Integer.parseInt
                // throws NumberFormatException otherwise. The label then counts down from that
                // many seconds.
                reverseTimer(Integer.parseInt(available_time[position]),lbl_status);
                lbl_status.setTextColor(getResources().getColor(R.color.red));
            }

            return convertView;
        }
    }
    
    /**
     * Reads the "UserSubscription" flag through the inherited appPrefes field. Without a
     * subscription, a non-cancelable dialog offers "OK" to close or "Buy Plan" to open PlansMain.
     * With one, TeamView opens with the id under "TeamID", the extra TeamView reads to build its
     * query.
     */
    private void checkSubscription(String team_id)
    {
        boolean userSubscription = appPrefes.getDataBoolean("UserSubscription");
        if(!userSubscription)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(TeamsMain.this);
            builder.setCancelable(false);
            builder.setTitle("D11 Champion");
            builder.setMessage("You have Currently No Subscriptions to View More of Team Details, please get Buy any Subscription Plan to View it.");

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setNegativeButton("Buy Plan", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    startActivity(new Intent(getApplicationContext(), PlansMain.class));
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        else
        {
            Intent intent = new Intent(getApplicationContext(), TeamView.class);
            intent.putExtra("TeamID",team_id);
            startActivity(intent);
        }
    }

    /**
     * Downloads the two team images for one row in order on a background thread and sets them into
     * the two ImageViews it was given. Each task shows its own non-cancelable progress dialog
     * until it finishes.
     */
    public class downloadAvathar extends AsyncTask<String,Void,Bitmap[]>
    {
        ImageView img1,img2;
        String[] imgUrl;

        final ProgressDialog pDialog = new ProgressDialog(TeamsMain.this);

        public downloadAvathar(String[] imgUrl, ImageView ig1, ImageView ig2)
        {
            this.imgUrl = imgUrl;
            this.img1 = ig1;
            this.img2 = ig2;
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
                // decodeStream returns null for data it cannot decode, which leaves that ImageView
                // empty without failing the pair.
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
                // A bad URL or I/O error on either image returns null, so neither image is set.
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
                // The URL array built in getView has exactly two entries, so indexes 0 and 1 are
                // in range.
                img1.setImageBitmap(s[0]);
                img2.setImageBitmap(s[1]);
            }
        }
    }

    /**
     * Starts a countdown that ticks every second, writes the remaining time as HH:MM:SS into tv,
     * and recreates the activity when it ends. The duration is Seconds plus one second, in
     * milliseconds, computed in int, so Seconds must stay below about 2,147,482 for the product to
     * fit.
     */
    public void reverseTimer(int Seconds, final TextView tv)
    {
        timers.add(new CountDownTimer(Seconds * 1000 + 1000, 1000)
        {
            public void onTick(long millisUntilFinished)
            {
                // Worked example: Seconds 3725 gives 3,726,000 ms. A tick with 3,725,400 ms left
                // yields 3725 s, so hours is 1, tempMint is 125, minutes is 2 and seconds is 5,
                // shown as "01:02:05". Hours are not capped, so 100 hours shows as "100:00:00".
                int seconds = (int) (millisUntilFinished / 1000);
                int hours = seconds / (60 * 60);
                int tempMint = (seconds - (hours * 60 * 60));
                int minutes = tempMint / 60;
                seconds = tempMint - (minutes * 60);
                tv.setText(String.format("%02d", hours)+":"+String.format("%02d", minutes)+":"+String.format("%02d", seconds));
            }
            @Override
            public void onFinish() {
                // recreate destroys this instance, whose onDestroy cancels the remaining timers,
                // and builds a new one that fetches the list again and shows whatever status the
                // server now reports.
                recreate();
            }
        }.start());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep writing
        // to views of the destroyed activity and call recreate on it.
        for (CountDownTimer timer : timers) {
            timer.cancel();
        }
    }

    @Override
    public void imgBackClick(View view)
    {
        finish();
    }
}
