/*
 * Tests the teams list, a team's view and its details against StubBackend. Each test may edit the
 * default JSON before teams() starts the backend and TeamsMain. teams() then waits until the list
 * holds the expected rows and the progress dialog has closed. populateItems then lays out the rows
 * so getChildAt can reach them. The checks cover row order and labels, status colours, the live
 * countdown and the recreate at zero. They also cover the subscription prompt, the empty view,
 * TeamView's cards and the move to TeamDetails.
 */
package com.ixralin.d11champion.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixralin.d11champion.AppRunner;
import com.ixralin.d11champion.R;
import com.ixralin.d11champion.plans.PlansMain;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.StubBackend;

/** The teams list, a team's view and its details, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest {

    /**
     * A fresh copy per test, so edits made by one test do not leak into the next.
     */
    private JSONObject data;
    private StubBackend backend;

    @Before
    public void loadData() throws Exception {
        data = StubBackend.defaultData();
    }

    @After
    public void stopBackend() {
        // Every test must create backend before it ends, or this call fails.
        backend.stop();
    }

    /** Starts TeamsMain against the data and waits until its list shows the expected rows. */
    private ActivityController<TeamsMain> teams(int expected) throws Exception {
        // The backend is built only after the test has edited data, so it serves those edits.
        backend = new StubBackend(data);
        backend.pointApp();
        ActivityController<TeamsMain> controller = Robolectric.buildActivity(TeamsMain.class).setup();
        ListView list = controller.get().findViewById(R.id.teams_list);
        // The test also waits for the progress dialog to close, so the response has been fully
        // handled before rows are read.
        assertTrue(AppRunner.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == expected
                && !ShadowDialog.getLatestDialog().isShowing()));
        // Forces the ListView to create and lay out its child rows; without it, getChildAt returns
        // null.
        shadowOf(list).populateItems();
        // Runs any work the rows posted while binding, such as countdown ticks that start at once.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static TextView label(View row, int id) {
        return row.findViewById(id);
    }

    private static String message(AlertDialog dialog) {
        // Reads the message that Robolectric recorded when the dialog was built.
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void teamsAreSortedByStartWithStatusAndCountdown() throws Exception {
        // Gives the first stub team a 30-second start, so one row shows a pending countdown.
        data.getJSONArray("teams").getJSONObject(0).put("starts_after", 30);
        ActivityController<TeamsMain> controller = teams(3);
        TeamsMain first = controller.get();
        ListView list = first.findViewById(R.id.teams_list);
        String[] titles = {"Match 1 - ODI", "Match 2 - T20", "Match 3 - T20"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], label(list.getChildAt(i), R.id.lbl_team_title).getText().toString());
        }
        assertEquals("Red Hawks", label(list.getChildAt(0), R.id.lbl_team1).getText().toString());
        assertEquals("Blue Sharks", label(list.getChildAt(0), R.id.lbl_team2).getText().toString());

        TextView available = label(list.getChildAt(0), R.id.lbl_status);
        assertEquals("available", available.getText().toString());
        // An available team's status is drawn in the green colour resource.
        assertEquals(first.getResources().getColor(R.color.green), available.getCurrentTextColor());

        TextView pending = label(list.getChildAt(2), R.id.lbl_status);
        String before = pending.getText().toString();
        // The pattern accepts 00:00:00 through 00:00:39 and so tolerates ticks already run.
        assertTrue(before, before.matches("00:00:[0-3]\\d"));
        assertEquals(first.getResources().getColor(R.color.red), pending.getCurrentTextColor());
        // Two seconds of looper time must change the countdown text, which proves it ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(before, pending.getText().toString());

        // at zero the screen is created anew
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // After a total of 33 seconds the 30-second start has passed, and the controller holds a
        // new activity instance.
        assertNotEquals(first, controller.get());
    }

    @Test
    public void aClosedListIsNotCreatedAgain() throws Exception {
        data.getJSONArray("teams").getJSONObject(0).put("starts_after", 30);
        ActivityController<TeamsMain> controller = teams(3);
        TeamsMain first = controller.get();
        // Destroying the activity before zero must stop the countdown from recreating it.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The same instance afterwards shows no recreate happened.
        assertEquals(first, controller.get());
    }

    @Test
    public void tappingATeamFollowsItsStatusAndTheSubscription() throws Exception {
        TeamsMain teams = teams(3).get();
        ListView list = teams.findViewById(R.id.teams_list);

        list.getChildAt(2).performClick();
        // Row 2 is the pending team, and tapping it only shows an unavailable message.
        assertEquals("Team currently Unavailable", message(ShadowAlertDialog.getLatestAlertDialog()));

        list.getChildAt(0).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Without a stored subscription, an available team asks about buying one.
        assertTrue(message(ask).contains("No Subscriptions"));
        // The negative button is the one that leads to PlansMain here.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlansMain.class.getName(), AppRunner.nextStarted().getComponent().getClassName());

        // Stores the subscription flag through the activity's own preferences field, so the next
        // tap takes the subscribed path.
        teams.appPrefes.SaveDataBoolean("UserSubscription", true);
        list.getChildAt(1).performClick();
        Intent view = AppRunner.nextStarted();
        assertEquals(TeamView.class.getName(), view.getComponent().getClassName());
        // Row 1's team id goes to TeamView as the string extra "TeamID".
        assertEquals("2", view.getStringExtra("TeamID"));
    }

    @Test
    public void anEmptyListShowsNoItems() throws Exception {
        // Replacing the teams array with an empty one checks the no-items path.
        data.put("teams", new JSONArray());
        ListView list = teams(0).get().findViewById(R.id.teams_list);
        // The empty view shows because the adapter holds zero rows.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertEquals("No items", ((TextView) list.getEmptyView()).getText().toString());
    }

    @Test
    public void teamViewShowsItsCardsAndOpensDetails() throws Exception {
        backend = new StubBackend(data);
        backend.pointApp();
        // TeamView is started directly with the id extra it expects.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamView.class).putExtra("TeamID", "2");
        TeamView view = (TeamView) AppRunner.start(intent);
        ListView list = view.findViewById(R.id.teamview_list);
        // Waits for the adapter and for the progress dialog to close before the cards are read.
        assertTrue(AppRunner.waitUntil(() -> list.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing()));
        shadowOf(list).populateItems();

        String description = "Short boundaries; load up on big hitters.";
        assertEquals(description, ((TextView) view.findViewById(R.id.lbl_team_description)).getText().toString());
        // Three cards, labelled TEAM 1 to TEAM 3 in order.
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("TEAM " + (i + 1), label(list.getChildAt(i), R.id.txt_team_select).getText().toString());
        }

        // Tapping a card must open a dialog whose image view has a drawable loaded.
        list.getChildAt(1).findViewById(R.id.cardLayTeam).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(((ImageView) dialog.findViewById(R.id.img_team_dp)).getDrawable());

        // The description row opens TeamDetails, which must show the same description text.
        view.findViewById(R.id.rly_description).performClick();
        Intent details = AppRunner.nextStarted();
        TeamDetails screen = (TeamDetails) AppRunner.start(details);
        assertEquals(description, ((TextView) screen.findViewById(R.id.lbl_team_description_details)).getText().toString());
    }
}
