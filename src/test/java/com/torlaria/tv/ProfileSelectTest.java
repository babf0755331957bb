/*
 * Drives the profile picker under Robolectric against a stub backend. Each test grants a plan in
 * the backend's store where it needs one, signs in, builds ProfileSelectActivity and waits for its
 * RecyclerView to fill before tapping anything. The row count includes the add tile, so an account
 * with two profiles shows three rows. Assertions then check the started Intent, the local
 * database, the shared preferences the activity writes, or the backend store that share and delete
 * change.
 */
package com.torlaria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import app.session.AppDatabaseHelper;
import server.Store;
import server.StubBackend;
import testing.Backend;
import testing.Host;
import testing.Session;

import static testing.Views.row;

@RunWith(RobolectricTestRunner.class)
public class ProfileSelectTest {
    /**
     * A fresh backend is started in setUp and stopped in tearDown, so store changes made by one
     * test never reach the next.
     */
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        Host.startProcess();
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void listsTheProfilesWithAnAddTileAndLogsOut() throws Exception {
        backend.store.grantPlan("teste@torlaria.tv", "premium", 30);
        Session.signIn("teste@torlaria.tv", "123456");
        ProfileSelectActivity activity = Robolectric.buildActivity(ProfileSelectActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.profileList);
        // The adapter fills after the activity's own asynchronous load, so reading row 0 before
        // this wait would find an empty list.
        Backend.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Teste", ((TextView) row(list, 0).findViewById(R.id.profile_name)).getText().toString());

        // Logout is checked through three effects: the next activity is the login screen, the
        // local user table is emptied and login_status is cleared.
        activity.findViewById(R.id.btn_logout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        AppDatabaseHelper db = new AppDatabaseHelper(activity);
        assertEquals(0, db.countUsers());
        // The default is true, so this passes only if the activity actually wrote false, not
        // merely when the key is absent.
        assertFalse(activity.getSharedPreferences("login_status", 0).getBoolean("login_status", true));
    }

    @Test
    public void aFailedRefreshKeepsTheProfilesListed() throws Exception {
        backend.store.grantPlan("teste@torlaria.tv", "premium", 30);
        Session.signIn("teste@torlaria.tv", "123456");
        ProfileSelectActivity activity = Robolectric.buildActivity(ProfileSelectActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.profileList);
        Backend.await(() -> list.getAdapter().getItemCount() == 3);
        // Stopping the backend while the three rows are shown makes the following refresh request
        // fail.
        backend.stop();
        activity.findViewById(R.id.btn_refresh).performClick();
        // String.valueOf turns "no toast yet" into the text "null", so the condition stays false
        // instead of throwing until the error toast appears.
        Backend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Ocorreu um erro: "));
        // After the failed refresh the adapter still holds the earlier rows rather than being
        // emptied.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Teste", ((TextView) row(list, 0).findViewById(R.id.profile_name)).getText().toString());
    }

    @Test
    public void selectingAProfileWithAPinOpensTheMainScreenAskingForIt() throws Exception {
        // No plan is granted for this account, and its list holds a single row whose item_layout
        // is a profile.
        Session.signIn("segunda@torlaria.tv", "654321");
        ProfileSelectActivity activity = Robolectric.buildActivity(ProfileSelectActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.profileList);
        Backend.await(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.item_layout).performClick();
        AtomicReference<Intent> next = new AtomicReference<>();
        // The next activity is started only after the tap's work completes, so it is polled into
        // the holder until one appears; AtomicReference lets the lambda store it.
        Backend.await(() -> {
            next.set(shadowOf(activity).getNextStartedActivity());
            return next.get() != null;
        });
        assertEquals(MainActivity.class.getName(), next.get().getComponent().getClassName());
        assertTrue(next.get().getBooleanExtra("request_pin", false));
        // Profile "3" is saved locally as the selected one; profile_status defaults to false here,
        // so true proves the activity wrote it.
        assertEquals("3", new AppDatabaseHelper(activity).getProfile().getProfileId());
        assertTrue(activity.getSharedPreferences("profile_status", 0).getBoolean("profile_status", false));
    }

    @Test
    public void sharesAndDeletesAProfileFromTheManageMode() throws Exception {
        backend.store.grantPlan("teste@torlaria.tv", "premium", 30);
        Session.signIn("teste@torlaria.tv", "123456");
        ProfileSelectActivity activity = Robolectric.buildActivity(ProfileSelectActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.profileList);
        Backend.await(() -> list.getAdapter().getItemCount() == 3);
        // In manage mode a row tap opens a dialog with share and delete buttons instead of opening
        // the profile.
        activity.findViewById(R.id.btn_manage).performClick();

        row(list, 1).findViewById(R.id.item_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.share_profile).performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) share.findViewById(R.id.share_email_txt)).setText("segunda@torlaria.tv");
        share.findViewById(R.id.confirm_share).performClick();
        // Waiting for the dialog to close lets the share request reach the backend before the
        // store is read; the second profile then carries the entered email.
        Backend.await(() -> !share.isShowing());
        assertEquals("segunda@torlaria.tv", backend.store.profilesOf("teste@torlaria.tv").get(1).shareEmail);

        // The list is awaited again so the row views exist before the next tap.
        Backend.await(() -> list.getAdapter().getItemCount() == 3);
        row(list, 1).findViewById(R.id.item_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.delete_profile).performClick();
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        delete.findViewById(R.id.confirm_delete).performClick();
        Backend.await(() -> !delete.isShowing());
        // Deleting the second profile leaves one of the account's two profiles on the server.
        assertEquals(1, backend.store.profilesOf("teste@torlaria.tv").size());
    }

    @Test
    public void aProfileAddedOnTheServerShowsAsAProfileAfterTheRefresh() throws Exception {
        backend.store.grantPlan("teste@torlaria.tv", "premium", 30);
        Session.signIn("teste@torlaria.tv", "123456");
        Store.Profile kids = backend.store.profilesOf("teste@torlaria.tv").get(1);
        // Removing the second profile before the activity opens makes the first load show one
        // profile plus the add tile at index 1.
        backend.store.profiles.remove(kids);
        ProfileSelectActivity activity = Robolectric.buildActivity(ProfileSelectActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.profileList);
        Backend.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.add_button).getVisibility());

        // Putting it back and refreshing grows the list to three: index 1 now binds as a profile,
        // with item_layout visible and add_button gone, and the add tile moves to index 2.
        backend.store.profiles.add(kids);
        activity.findViewById(R.id.btn_refresh).performClick();
        Backend.await(() -> list.getAdapter().getItemCount() == 3);
        View second = row(list, 1);
        assertEquals("Infantil", ((TextView) second.findViewById(R.id.profile_name)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.item_layout).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.add_button).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.add_button).getVisibility());
    }
}
