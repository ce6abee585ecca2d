/*
 * Tests Dashboard: the days label, each tile's target, the double-press Back exit and the one-time
 * device report. The report flag and version are read from the app's SharedPreferences file
 * "D11Champion". startAndReport points the app at a StubBackend and waits for the report's dialog
 * to close. It then reads what the backend recorded.
 */
package com.ixralin.d11champion.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.ixralin.d11champion.AppRunner;
import com.ixralin.d11champion.R;
import com.ixralin.d11champion.bestchampions.ViewBestChampions;
import com.ixralin.d11champion.plans.PlansMain;
import com.ixralin.d11champion.probable.ProbableMain;
import com.ixralin.d11champion.settings.SettingsMain;
import com.ixralin.d11champion.teams.TeamsMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.StubBackend;

/** The Dashboard's tiles, Back and its device report. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * The same preferences file the app uses, so the test can seed values and check saved ones.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("D11Champion", Context.MODE_PRIVATE);

    private Dashboard start() throws ClassNotFoundException {
        // Creates, starts and resumes Dashboard, so its onCreate and onResume work runs before the
        // test reads views.
        return (Dashboard) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), Dashboard.class));
    }

    private Dashboard startAndReport(StubBackend backend) throws Exception {
        backend.pointApp();
        Dashboard dashboard = start();
        // The progress dialog closes only after the report request finishes, so its end marks the
        // report as done.
        assertTrue(AppRunner.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        return dashboard;
    }

    @Test
    public void showsDaysAndEachTileOpensItsScreen() throws Exception {
        // commit() writes synchronously, so the value is in place before Dashboard reads it.
        prefs.edit().putInt("UserSubscriptionDays", 12).commit();
        Dashboard dashboard = start();
        assertEquals("12", ((TextView) dashboard.findViewById(R.id.lbl_day)).getText().toString());

        int[] tiles = {R.id.llay_buy_plan, R.id.llay_find_team, R.id.llay_best_champion, R.id.llay_contact,
                R.id.llay_about, R.id.llay_probable11};
        // Index-aligned with tiles: the tile at position i must open screens[i].
        Class<?>[] screens = {PlansMain.class, TeamsMain.class, ViewBestChampions.class, Contact.class,
                SettingsMain.class, ProbableMain.class};
        for (int i = 0; i < tiles.length; i++) {
            dashboard.findViewById(tiles[i]).performClick();
            // nextStarted consumes each intent, so one click maps to one check.
            assertEquals(screens[i].getName(), AppRunner.nextStarted().getComponent().getClassName());
        }

        dashboard.findViewById(R.id.llay_quick_start).performClick();
        Intent video = AppRunner.nextStarted();
        // Quick start hands a view intent for the video URL to the system instead of opening an
        // app screen.
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=RyuFYD-jyKI", video.getDataString());
    }

    @Test
    public void onlyASecondBackWithinTwoSecondsExits() throws Exception {
        Dashboard dashboard = start();
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        // The first Back only warns with a toast.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());

        // 2100 ms is past the two-second window, so the next press counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        // The second warning means two toasts in total.
        assertEquals(2, ShadowToast.shownToastCount());

        dashboard.onBackPressed();
        // A press within two seconds of the previous one finishes Dashboard.
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void deviceIsReportedOncePerAppVersion() throws Exception {
        StubBackend backend = new StubBackend(StubBackend.defaultData());
        startAndReport(backend);
        assertTrue(prefs.getBoolean("DeviceInfo", false));
        // The stored version equals the version field the backend received in the report.
        assertEquals(16, prefs.getInt("LastAppVersion", 0));
        // deviceReport returns the fields the stub recorded, or null when it recorded none.
        assertEquals("16", backend.deviceReport("").get("app"));

        int dialogs = ShadowDialog.getShownDialogs().size();
        start();
        // A second start shows no new dialog, so no second report is sent for the same version.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        backend.stop();
    }

    @Test
    public void nothingIsSavedWhenTheReportIsRefused() throws Exception {
        // Changing Build.MODEL this way leads the stub to refuse the report, and the test expects
        // no saved flag or version.
        ShadowBuild.setModel("");
        StubBackend backend = new StubBackend(StubBackend.defaultData());
        startAndReport(backend);
        assertNull(backend.deviceReport(""));
        // Neither preference is written, so a later start will try the report again.
        assertFalse(prefs.getBoolean("DeviceInfo", false));
        assertEquals(0, prefs.getInt("LastAppVersion", 0));
        backend.stop();
    }
}
