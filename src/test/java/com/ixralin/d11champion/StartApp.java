package com.ixralin.d11champion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.StubBackend;

/**
 * The start command (see README): starts the stub backend, points the app at it and launches the
 * app as Android would, the Application, then SplashScreen, then each screen that the app itself
 * opens, printing each screen's class and visible texts. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubBackend backend = new StubBackend(StubBackend.defaultData());
        backend.pointApp();
        System.out.println("Stub backend on " + backend.url());
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());

        // Uses the launcher's action and category, so the splash starts as it would on a device.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashScreen.class);
        // The loop ends when a screen starts nothing further.
        while (intent != null) {
            Activity activity = AppRunner.start(intent);
            // 3 s passes the splash's 2 s delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Waits for the loading dialog to close so the printed texts include fetched data. The
            // result is ignored, so after 10 s it prints whatever is shown.
            AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            System.out.println("Screen: " + activity.getClass().getName());
            for (String text : AppRunner.texts(activity.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            intent = AppRunner.nextStarted();
        }
        backend.stop();
    }
}
