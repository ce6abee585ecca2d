/*
 * Checks under Robolectric that NotificationBuilder posts each of its notification styles. Each
 * test calls one builder method, then reads the result back from the shadow of the system
 * NotificationManager through the posted helper, which checks the channel, title and text and
 * fires the tap intent. A tap on any style should start SplashScreen, and the action button should
 * start Dashboard, both seen through AppRunner.nextStarted. The picture style gets its image from
 * a local StubBackend over HTTP.
 */
package com.ixralin.d11champion.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ixralin.d11champion.AppRunner;
import com.ixralin.d11champion.SplashScreen;
import com.ixralin.d11champion.user.Dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;


import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class NotificationBuilderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The shadow records every notification the app posts, keyed by id. This field and the helper
     * method below share the name posted, which Java allows because fields and methods are looked
     * up apart.
     */
    private final ShadowNotificationManager posted = shadowOf(manager);

    /** The notification posted under the id, after checking what every style shares. */
    private Notification posted(int id, String title, String text) throws Exception {
        Notification notification = posted.getNotification(id);
        assertEquals("D11Champion", notification.getChannelId());
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
        // Sending the content intent makes the app start an activity, and AppRunner.nextStarted
        // reports which one, so every style checked here must open SplashScreen when tapped.
        notification.contentIntent.send();
        assertEquals(SplashScreen.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
        return notification;
    }

    @Test
    public void eachStylePostsOnItsChannelUnderItsId() throws Exception {
        NotificationBuilder builder = new NotificationBuilder(app);
        // The channel must exist right after the builder is constructed, before anything is
        // posted.
        assertNotNull(manager.getNotificationChannel("D11Champion"));

        builder.normalNotification("Toss", "Red Hawks won the toss");
        posted(NotificationBuilder.ID_NORMAL_NOTIFICATION, "Toss", "Red Hawks won the toss");

        builder.bigNotification("Lineups", "Teams are out", "Both sides keep their openers");
        Notification big = posted(NotificationBuilder.ID_BIG_NOTIFICATION, "Lineups", "Teams are out");
        assertEquals("Both sides keep their openers", big.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        builder.inboxNotification("Updates", "8 new", "From today");
        Notification inbox = posted(NotificationBuilder.ID_INBOX_NOTIFICATION, "Updates", "8 new");
        // Eight inbox lines are expected from these three arguments, and the summary is held in
        // its own extra rather than among the lines.
        assertEquals(8, inbox.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
        assertEquals("From today", inbox.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
    }

    @Test
    public void actionButtonOpensDashboard() throws Exception {
        new NotificationBuilder(app).actionButtonNotification("Match", "Starts soon", "Pick your team now");
        Notification action = posted(NotificationBuilder.ID_ACTION_NOTIFICATION, "Match", "Starts soon");
        assertEquals("Pick your team now", action.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("Open", action.actions[0].title.toString());
        action.actions[0].actionIntent.send();
        assertEquals(Dashboard.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
    }

    @Test
    public void bigPicturePostsOnceTheImageIsDownloaded() throws Exception {
        StubBackend backend = new StubBackend(StubBackend.defaultData());
        new NotificationBuilder(app).bigImgNotification("Best XI", "<b>Red Hawks</b>", backend.url() + "/d11champion/images/best.png");
        // The notification is posted only after the image has been downloaded from the stub
        // server, so this polls with waitUntil instead of reading the shadow at once.
        assertTrue(AppRunner.waitUntil(() -> posted.getNotification(NotificationBuilder.ID_BIGIMG_NOTIFICATION) != null));
        Notification picture = posted(NotificationBuilder.ID_BIGIMG_NOTIFICATION, "Best XI", "<b>Red Hawks</b>");
        assertNotNull(picture.extras.get(Notification.EXTRA_PICTURE));
        // The summary is the text with its HTML tags dropped, so <b>Red Hawks</b> becomes Red
        // Hawks, while EXTRA_TEXT keeps the raw string, as checked in posted.
        assertEquals("Red Hawks", picture.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        backend.stop();
    }
}
