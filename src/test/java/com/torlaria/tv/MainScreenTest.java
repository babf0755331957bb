/*
 * Tests MainActivity for a signed-in premium profile: the profile header, the grid menu and the
 * fragments it opens, the home content from the stub, the top bar buttons and the search dialog.
 * It also checks that a plan changed on the backend is picked up on start, and that the screen's
 * clock timer thread lives only while the screen is started. Each test starts the host process and
 * the stub, grants a plan, signs in and picks profile 1. Home and search results arrive
 * asynchronously and are awaited.
 */
package com.torlaria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Views.row;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.adult.MoviesFragment;
import app.model.Settings2;
import app.session.AppDatabaseHelper;
import app.util.SearchDialog;
import server.StubBackend;
import testing.Backend;
import testing.Host;
import testing.Session;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * A fresh stub per test. Its store defines the profile, plan, home rows and search results.
     */
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        Host.startProcess();
        backend = Backend.start();
        // The premium plan is granted before signing in, so the local session starts with it.
        backend.store.grantPlan("teste@torlaria.tv", "premium", 30);
        Session.signIn("teste@torlaria.tv", "123456");
        Session.selectProfile("1");
    }

    @Test
    public void aPlanChangedOnTheBackendIsStoredOnStartAndAsksForARestart() throws Exception {
        // Changed after the sign-in, so the backend's plan differs from the stored one when the
        // screen starts.
        backend.store.grantPlan("teste@torlaria.tv", "plus", 30);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDatabaseHelper db = new AppDatabaseHelper(activity);
        // Waits until the start-up check has written the new plan into the local database.
        Backend.await(() -> db.getPlan().getPackageType().equals("plus"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.restart_message);
        // The plan change shows a dialog asking the user to restart the app.
        assertEquals("Percebemos que o seu plano foi alterado e você precisa reiniciar o app!", message.getText().toString());
    }

    @After
    public void tearDown() {
        // Stops the stub started in setUp.
        backend.stop();
    }

    private static long timerThreads() {
        // Counts live threads named like java.util.Timer's default names ("Timer-" plus a number),
        // which is how the clock timer is detected.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && t.isAlive()).count();
    }

    @Test
    public void theClockTimerRunsOnlyWhileTheScreenIsStarted() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The count taken after setup already includes the started screen's timer.
        long started = timerThreads();
        // After three full stop-and-restart cycles the count must return to the same value, so
        // each stop cancels its timer and each start adds only one.
        for (int i = 0; i < 3; i++) controller.pause().stop().restart().resume();
        Backend.await(() -> timerThreads() == started);
        controller.pause().stop();
        // Stopping the screen leaves one timer thread fewer than while it was started.
        Backend.await(() -> timerThreads() == started - 1);
    }

    @Test
    public void opensWithTheProfileTheMenuAndHome() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Teste", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        RecyclerView menu = activity.findViewById(R.id.option_list);
        // The menu has 13 entries; the home fragment is added under the tag "home".
        assertEquals(13, menu.getAdapter().getItemCount());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("home"));
    }

    @Test
    public void menuEntriesOpenTheirFragmentsAndBackReturnsHomeThenExits() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = activity.findViewById(R.id.option_list);
        // Menu row 2 opens the movies fragment, added under the tag "movies" once the main looper
        // has run.
        row(menu, 2).findViewById(R.id.card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("movies") instanceof MoviesFragment);
        // Back from movies shows home again. Two more presses finish the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("home").isVisible());
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void onASmallScreenTheGridMenuScrollsAndLeavesTheChosenScreenRoom() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = activity.findViewById(R.id.option_list);
        // The menu can scroll down, and the fragment container is taller than the menu, leaving
        // room for the chosen screen.
        assertTrue(menu.canScrollVertically(1));
        assertTrue(activity.findViewById(R.id.fragment_container).getHeight() > menu.getHeight());
        menu.getLayoutManager().findViewByPosition(2).findViewById(R.id.card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The movies fragment gets a non-zero height on this screen.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("movies").getView().getHeight() > 0);
    }

    @Test
    public void theMenuOpensSubscriptionsSettingsAndTheSearchDialog() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = activity.findViewById(R.id.option_list);
        // Rows 10, 11 and 12 start subscriptions and settings and open the search dialog.
        row(menu, 10).findViewById(R.id.card).performClick();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row(menu, 11).findViewById(R.id.card).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row(menu, 12).findViewById(R.id.card).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.search_result));
    }

    @Test
    public void homeShowsTheBannersRowsAndEventsAndABannerOpensItsDetails() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = activity.getSupportFragmentManager().findFragmentByTag("home").getView();
        // The scroll view becomes visible once the home reply has filled it.
        Backend.await(() -> home.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        // The stub's home data gives three banners, one section and at least one genre.
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.featureRecycler)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.sectionRecycler)).getAdapter().getItemCount());
        assertTrue(((RecyclerView) home.findViewById(R.id.genreRecycler)).getAdapter().getItemCount() > 0);
        home.findViewById(R.id.largeSliderCard).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        // Class name and id are joined into one string so a single assertion checks both: the
        // large banner opens title 102.
        assertEquals(DetailsActivity.class.getName() + "|102", details.getComponent().getClassName() + "|" + details.getStringExtra("id"));
        home.findViewById(R.id.historyCard).performClick();
        // The history card starts some screen as well.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theTopBarOpensSearchTheNotificationsAndTheProfiles() throws Exception {
        // A notification is stored locally before the screen opens, so the inbox has one entry.
        Settings2 notification = new Settings2();
        notification.setTitle("Novo episódio");
        notification.setMessage("Estação Vinte");
        new AppDatabaseHelper(RuntimeEnvironment.getApplication()).insertNotification(notification);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_search_card).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btn_notifications).performClick();
        AlertDialog inbox = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, ((RecyclerView) inbox.findViewById(R.id.notifications_list)).getAdapter().getItemCount());
        inbox.findViewById(R.id.btn_clear_notifications).performClick();
        // Clearing the inbox empties the notifications table.
        assertEquals(0, new AppDatabaseHelper(activity).getNotifications().size());

        activity.findViewById(R.id.btn_profiles).performClick();
        assertEquals(ProfileSelectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The preference is read with a default of true, so false shows the profiles button wrote
        // it.
        assertFalse(activity.getSharedPreferences("profile_status", 0).getBoolean("profile_status", true));
    }

    @Test
    public void theSearchDialogListsWhatMatchesItsChipAndOpensTheDetails() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Constructing a SearchDialog shows it; the latest alert dialog is that dialog.
        new SearchDialog(activity);
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView results = search.findViewById(R.id.search_result);
        ((EditText) search.findViewById(R.id.txt_search)).setText("Estação");
        // Typing runs a search against the stub that matches one title, a series.
        Backend.await(() -> results.getAdapter().getItemCount() == 1);
        row(results, 0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        // Tapping the result opens its details with the type "tvseries".
        assertEquals(DetailsActivity.class.getName() + "|tvseries", details.getComponent().getClassName() + "|" + details.getStringExtra("vType"));

        // The movie chip filters out the series, leaving the empty view shown and no rows.
        search.findViewById(R.id.filter_movie).performClick();
        Backend.await(() -> search.findViewById(R.id.empty_download_view).getVisibility() == View.VISIBLE);
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void aSearchClearedBeforeItsReplyListsNothing() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new SearchDialog(activity);
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = search.findViewById(R.id.txt_search);
        field.setText("Estação");
        // The field is emptied before the reply to "Estação" arrives.
        field.setText("");
        Thread.sleep(1000); // the reply of "Estação" reaches the main looper meanwhile
        shadowOf(Looper.getMainLooper()).idle();
        // The late reply is ignored: no rows, and the filter hint is shown again.
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.search_result)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.filter_hint).getVisibility());
    }
}
