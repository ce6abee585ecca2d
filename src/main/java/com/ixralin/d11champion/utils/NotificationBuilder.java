/*
 * Posts the app's local notifications in five styles on one channel. The constructor stores the
 * context and creates the channel on Android O and later, so any style method can be called right
 * after construction. Each style sets the same icons, the default sound and a tap action that
 * opens SplashScreen, and posts under its own fixed ID, so a new notification of one style
 * replaces the previous one of that style. The picture style first downloads its image on a
 * background thread through an AsyncTask, then builds and posts the notification in onPostExecute
 * on the UI thread.
 */
package com.ixralin.d11champion.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;

import com.ixralin.d11champion.R;
import com.ixralin.d11champion.SplashScreen;
import com.ixralin.d11champion.user.Dashboard;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NotificationBuilder {

    private Context mCtx;
    /**
     * Channel id passed to every NotificationCompat.Builder; it must match the channel created in
     * initChannels.
     */
    private String CHANNEL_ID;

    /**
     * Each ID serves as both the notification id and the PendingIntent request code for its style,
     * so the five styles never replace one another.
     */
    public  static final int ID_NORMAL_NOTIFICATION  = 1201;
    public  static final int ID_BIG_NOTIFICATION  = 1202;
    public  static final int ID_BIGIMG_NOTIFICATION  = 1203;
    public  static final int ID_INBOX_NOTIFICATION  = 1204;
    public  static final int ID_ACTION_NOTIFICATION  = 1205;

    /**
     * Action and extra key set on the intent behind the Open button in actionButtonNotification.
     */
    public static final String ACTION_SNOOZE = "hii";
    public static final String EXTRA_NOTIFICATION_ID = "hi";

    public NotificationBuilder(Context mCtx) {
        this.mCtx = mCtx;
        CHANNEL_ID = "D11Champion";
        initChannels();
    }

    /**
     * Channels exist only from API 26; older versions ignore the channel id given to the builders.
     * Creating a channel whose id already exists does not add a second one.
     */
    public void initChannels() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "D11Champion_notifcation",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            channel.setDescription("D11Champion Notification Builder");
            NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

    }

    /**
     * The type doubles as the request code, so each style gets its own PendingIntent, and
     * FLAG_UPDATE_CURRENT reuses and updates it on later calls. Example: normalNotification passes
     * 1201 and bigNotification passes 1202.
     */
    public PendingIntent showActivity(int type) {
        Intent i = new Intent(mCtx, SplashScreen.class);

        PendingIntent contentIntent = PendingIntent.getActivity(mCtx,
                type,
                i,
                PendingIntent.FLAG_UPDATE_CURRENT);

        return contentIntent;
    }


    /**
     * Posting again while one is shown replaces it, since the id is always 1201.
     */
    public void normalNotification(String title, String message) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.mipmap.d11_icon_white)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.mipmap.ic_launcher))
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(showActivity(ID_NORMAL_NOTIFICATION))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mCtx);

        notificationManager.notify(ID_NORMAL_NOTIFICATION, mBuilder.build());
    }

    /**
     * Collapsed, it shows message; expanded, BigTextStyle shows bigtext in its place.
     */
    public void bigNotification(String title, String message, String bigtext) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.mipmap.d11_icon_white)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.mipmap.ic_launcher))
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(showActivity(ID_BIG_NOTIFICATION))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bigtext))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mCtx);

        notificationManager.notify(ID_BIG_NOTIFICATION, mBuilder.build());

    }

    /**
     * Returns at once; the notification appears only after the download ends, and onPostExecute
     * builds it whether or not a bitmap came back.
     */
    public void bigImgNotification(String title, String message, String url) {

        generatePictureStyleNotification obj = new generatePictureStyleNotification(mCtx, title, message, url);
        obj.execute();

    }

    /**
     * The inbox lines are fixed text.
     */
    public void inboxNotification(String title, String message, String summaryText) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.mipmap.d11_icon_white)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.mipmap.ic_launcher))
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(showActivity(ID_INBOX_NOTIFICATION))
                .setStyle(new NotificationCompat.InboxStyle()
                        .addLine("Style 1")
                        .addLine("Style 2")
                        .addLine("Style 3")
                        .addLine("Style 4")
                        .addLine("Style 5")
                        .addLine("Style 6")
                        .addLine("Style 7")
                        .addLine("Style 8")
                        .setSummaryText(summaryText))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mCtx);

        notificationManager.notify(ID_INBOX_NOTIFICATION, mBuilder.build());

    }

    /**
     * The "Open" action opens the Dashboard; the extra always carries 0.
     */
    public void actionButtonNotification(String title, String message, String bigtext){

        Intent openIntent = new Intent(mCtx, Dashboard.class);
        openIntent.setAction(ACTION_SNOOZE);
        openIntent.putExtra(EXTRA_NOTIFICATION_ID, 0);
        // Request code 0 with no flags: a later call with an equal intent gets back the existing
        // PendingIntent unchanged.
        PendingIntent openPendingIntent =
                PendingIntent.getActivity(mCtx, 0, openIntent, 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.mipmap.d11_icon_white)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.mipmap.ic_launcher))
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(showActivity(ID_ACTION_NOTIFICATION))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bigtext))
                .addAction(R.mipmap.d11_icon_white, "Open", openPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mCtx);

        notificationManager.notify(ID_ACTION_NOTIFICATION, mBuilder.build());

    }

    /**
     * Inner, non-static class: it uses the outer mCtx, CHANNEL_ID and showActivity, so it keeps
     * the outer builder alive until the task finishes.
     */
    public class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

        private Context mContext;
        private String title, message, imageUrl;

        public generatePictureStyleNotification(Context context, String title, String message, String imageUrl) {
            super();
            this.mContext = context;
            this.title = title;
            this.message = message;
            this.imageUrl = imageUrl;
        }

        /**
         * Ignores the params array and reads the URL given to the constructor. Returns null on a
         * malformed URL or an I/O error, and decodeStream also yields null for data it cannot
         * decode.
         */
        @Override
        protected Bitmap doInBackground(String... params) {

            InputStream in;
            try {
                URL url = new URL(this.imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                in = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(in);
                in.close();
                connection.disconnect();
                return myBitmap;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(title);
            // The summary goes through Html.fromHtml, so markup in message shows as plain text,
            // while the content text keeps the raw string.
            bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
            bigPictureStyle.bigPicture(result);
            // The downloaded bitmap also serves as the large icon while expanded; collapsed, the
            // launcher icon set below is shown.
            bigPictureStyle.bigLargeIcon(result);


            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx, CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.mipmap.d11_icon_white)
                    .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.mipmap.ic_launcher))
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setContentIntent(showActivity(ID_BIGIMG_NOTIFICATION))
                    .setStyle(bigPictureStyle)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mCtx);

            notificationManager.notify(ID_BIGIMG_NOTIFICATION, mBuilder.build());

        }
    }
}
