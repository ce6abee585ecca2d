/*
 * Tests the start flow and its handling of connectivity under Robolectric. setOnline swaps the
 * shadow ConnectivityManager's active network between the default one and null, which
 * ConnectionDetector reads as online or offline. The tests cover the splash delay, the offline
 * toast, the retry button and CONNECTIVITY_ACTION broadcasts. Each checks the intent that the code
 * under test fires next.
 */
package com.ixralin.d11champion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ixralin.d11champion.user.Contact;
import com.ixralin.d11champion.user.Dashboard;
import com.ixralin.d11champion.utils.NoInternetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start, the no-internet screen and connectivity changes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Each field is created per test instance, so every test starts online with a fresh
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * The default active network is captured before any test clears it, so setOnline(true) can
     * restore it.
     */
    private final NetworkInfo connected = connectivity.getActiveNetworkInfo();

    private void setOnline(boolean online) {
        // Passing null as the active network makes isConnectingToInternet return false.
        shadowOf(connectivity).setActiveNetworkInfo(online ? connected : null);
    }

    private Activity start(Class<? extends Activity> type) throws ClassNotFoundException {
        return AppRunner.start(new Intent(app, type));
    }

    /**
     * AppRunner.nextStarted consumes the intent, so each call checks a different start.
     */
    private void assertNextStarted(Class<? extends Activity> type) {
        assertEquals(type.getName(), AppRunner.nextStarted().getComponent().getClassName());
    }

    @Test
    public void splashOpensDashboardWhenConnected() throws Exception {
        Activity splash = start(SplashScreen.class);
        // Three seconds passes the 2000 ms splash delay, so the posted check runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        assertNextStarted(Dashboard.class);
    }

    @Test
    public void splashToastsAndOpensNoInternetScreenWhenOffline() throws Exception {
        setOnline(false);
        Activity splash = start(SplashScreen.class);
        // The toast is checked before the looper advances, so it must appear while the splash
        // starts, not after the delayed check.
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        assertNextStarted(NoInternetView.class);
    }

    @Test
    public void retryOpensSplashOnlyWhenConnected() throws Exception {
        setOnline(false);
        Activity screen = start(NoInternetView.class);
        // A baseline count is taken because starting offline may already have shown toasts.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.btn_retry).performClick();
        // Offline retry must start nothing and add exactly one "No Internet" toast.
        assertNull(AppRunner.nextStarted());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());

        setOnline(true);
        screen.findViewById(R.id.btn_retry).performClick();
        assertNextStarted(SplashScreen.class);
        // The count stays unchanged, so an online retry opens the splash without a toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void connectivityChangeReplacesTheResumedScreen() throws Exception {
        Activity screen = start(Contact.class);
        setOnline(false);
        // Sending the system action reaches the app's ConnectivityReceiver; idle() below delivers
        // it on the main looper.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertNextStarted(NoInternetView.class);

        // The no-internet screen is started by hand, because nextStarted only returns the intent.
        Activity offline = start(NoInternetView.class);
        setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(offline.isFinishing());
        // Regaining the network replaces the no-internet screen with the splash, not with
        // Dashboard directly.
        assertNextStarted(SplashScreen.class);
    }
}
