/*
 * Tests the list, settings and contact screens that Dashboard opens, other than the teams screen.
 * They run under Robolectric, with StubBackend serving the JSON the list screens fetch. AppRunner
 * starts activities, follows the intents they fire and runs the main looper until network results
 * arrive. Each list check compares the shown rows with the stub data's titles, item by item.
 */
package com.ixralin.d11champion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixralin.d11champion.bestchampions.ViewBestChampions;
import com.ixralin.d11champion.plans.PlansMain;
import com.ixralin.d11champion.probable.ProbableMain;
import com.ixralin.d11champion.settings.SettingsMain;
import com.ixralin.d11champion.teams.TeamDetails;
import com.ixralin.d11champion.teams.TeamsMain;
import com.ixralin.d11champion.user.About;
import com.ixralin.d11champion.user.Contact;
import com.ixralin.d11champion.user.HowToPlay;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.StubBackend;

/** The screens that the Dashboard opens besides the teams. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Builds the intent against the application and has AppRunner drive the activity through
     * create, start and resume.
     */
    private Activity start(Class<? extends Activity> type) throws ClassNotFoundException {
        return AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    @Test
    public void listScreensShowTheBackendsTitles() throws Exception {
        // defaultData is kept so the expected titles come from the same JSON the backend serves.
        JSONObject data = StubBackend.defaultData();
        StubBackend backend = new StubBackend(data);
        // Points the app's endpoints at this stub before any screen starts, since collectTitles
        // runs in onCreate.
        backend.pointApp();
        List<Class<? extends Activity>> screens = Arrays.asList(PlansMain.class, ViewBestChampions.class, ProbableMain.class);
        // These name arrays in the stub data, which need not match the response names the screens
        // read, for example "best_teams" here while ViewBestChampions reads "teams".
        List<String> keys = Arrays.asList("plans", "best_teams", "probable");
        // The expected activity labels, which TitleListActivity copies into lbl_title.
        List<String> headers = Arrays.asList("Buy Plans", "Best Champions", "Probable 11");
        for (int i = 0; i < screens.size(); i++) {
            Activity screen = start(screens.get(i));
            ListView list = screen.findViewById(R.id.items_list);
            // The adapter is set only in Volley's response callback, which needs the looper to
            // run; waitUntil idles it for up to 10 s.
            assertTrue(AppRunner.waitUntil(() -> list.getAdapter() != null));
            JSONArray items = data.getJSONArray(keys.get(i));
            List<String> expected = new ArrayList<>();
            List<String> shown = new ArrayList<>();
            ListAdapter adapter = list.getAdapter();
            for (int j = 0; j < items.length(); j++) {
                expected.add(items.getJSONObject(j).getString("title"));
                // Item-by-item comparison catches wrong order as well as wrong text.
                shown.add(adapter.getItem(j).toString());
            }
            assertEquals(expected, shown);
            // The count check fails if the adapter holds more rows than the stub data.
            assertEquals(expected.size(), adapter.getCount());
            assertEquals(headers.get(i), ((TextView) screen.findViewById(R.id.lbl_title)).getText().toString());
        }
        backend.stop();
    }

    @Test
    public void settingsRowsOpenAboutAndHowToPlay() throws Exception {
        Activity settings = start(SettingsMain.class);
        settings.findViewById(R.id.row_about).performClick();
        // nextStarted consumes the intent fired by the click, and AppRunner.start runs it as
        // Android would.
        Activity about = AppRunner.start(AppRunner.nextStarted());
        assertTrue(about instanceof About);
        assertEquals("Version 1.1.5", ((TextView) about.findViewById(R.id.lbl_version)).getText().toString());

        settings.findViewById(R.id.row_how_to_play).performClick();
        Intent intent = AppRunner.nextStarted();
        assertEquals(HowToPlay.class.getName(), intent.getComponent().getClassName());
        // A controller, rather than AppRunner.start, is kept so the test can later drive pause,
        // stop and destroy.
        ActivityController<HowToPlay> howToPlay = Robolectric.buildActivity(HowToPlay.class, intent).setup();
        WebView webView = howToPlay.get().findViewById(R.id.webView);
        assertEquals("https://www.youtube.com/watch?v=RyuFYD-jyKI", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // leaving the screen pauses the video; closing it releases the view
        howToPlay.pause();
        // Robolectric records whether WebView.onPause was called during the activity's pause.
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        howToPlay.stop().destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void contactShowsItsLineAndEachBackImageCloses() throws Exception {
        Activity contact = start(Contact.class);
        // texts only collects shown, non-empty TextViews, so this proves that the contact line is
        // visible.
        assertTrue(AppRunner.texts(contact.getWindow().getDecorView())
                .contains(contact.getString(R.string.contact_line)));

        // Each screen is started fresh and must expose a view whose content description contains
        // "Back".
        for (Class<? extends Activity> type : Arrays.asList(Contact.class, SettingsMain.class, PlansMain.class, TeamsMain.class, TeamDetails.class,
                ViewBestChampions.class, ProbableMain.class)) {
            Activity screen = start(type);
            ArrayList<View> back = new ArrayList<>();
            // FIND_VIEWS_WITH_CONTENT_DESCRIPTION matches by content description, not by displayed
            // text, so image buttons qualify.
            screen.getWindow().getDecorView().findViewsWithText(back, "Back", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            // Only the first match is clicked; a screen without one throws here.
            back.get(0).performClick();
            // The class name is the failure message, so a failing screen names itself.
            assertTrue(type.getName(), screen.isFinishing());
        }
    }
}
