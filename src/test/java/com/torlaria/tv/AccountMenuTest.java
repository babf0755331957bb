/*
 * Runs the main screen for the second test account, signed in with profile 3 before every test.
 * The account menu opens from row 9 of the option list and leads to the support and logout
 * dialogs; an intent extra makes the activity ask for the profile PIN on start. Tests work through
 * the latest shown dialog, idling the main looper where a click posts work, and stop the backend
 * afterwards.
 */
package com.torlaria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Views.row;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.session.AppDatabaseHelper;
import server.StubBackend;
import testing.Backend;
import testing.Host;
import testing.Session;

/** The main screen of the account without a plan whose profile has a PIN: the account menu ("more_options"), the PIN dialog, the live TV gate. */
@RunWith(RobolectricTestRunner.class)
public class AccountMenuTest {
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        Host.startProcess();
        backend = Backend.start();
        // This account has no plan and its profile 3 has a PIN, which the PIN and live TV tests
        // depend on.
        Session.signIn("segunda@torlaria.tv", "654321");
        Session.selectProfile("3");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private MainActivity openAccountMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 9 of the option list is the one that opens the account menu dialog.
        row(activity.findViewById(R.id.option_list), 9).findViewById(R.id.card).performClick();
        return activity;
    }

    @Test
    public void aSupportRequestNeedsANameAndReachesTheBackend() throws Exception {
        openAccountMenu();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_support).performClick();
        AlertDialog support = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) support.findViewById(R.id.et_comment)).setText("O vídeo trava");
        support.findViewById(R.id.btn_send).performClick();
        // Idling runs the posted click work; the dialog still shows because the name is empty, so
        // nothing was sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(support.isShowing());

        ((EditText) support.findViewById(R.id.et_name)).setText("Segunda");
        support.findViewById(R.id.btn_send).performClick();
        Backend.await(() -> !support.isShowing());
        // The first request in the store proves the send reached the backend with the name that
        // was typed.
        assertEquals("Segunda", backend.store.supportRequests.get(0).get("name").getAsString());
    }

    @Test
    public void logoutClearsTheSessionAndOpensTheLogin() throws Exception {
        MainActivity activity = openAccountMenu();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_logout).performClick();
        // The positive button confirms the logout prompt that the logout button opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.getSharedPreferences("login_status", 0).getBoolean("login_status", true));
        // Logout also empties the local user table, not just the preference flag.
        assertEquals(0, new AppDatabaseHelper(activity).countUsers());
    }

    @Test
    public void theRequestedPinDialogRefusesAWrongPin() throws Exception {
        // The request_pin extra makes the activity open the PIN dialog as soon as it starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("request_pin", true);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        AlertDialog pin = (AlertDialog) ShadowAlertDialog.getShownDialogs().get(0);
        ((EditText) pin.findViewById(R.id.etPin)).setText("1111");
        pin.findViewById(R.id.btnContinue).performClick();
        // A wrong PIN only shows a toast and leaves the dialog open for another try.
        assertEquals("PIN Incorreto", ShadowToast.getTextOfLatestToast());
        ((EditText) pin.findViewById(R.id.etPin)).setText("4321");
        pin.findViewById(R.id.btnContinue).performClick();
        // 4321 is the stored PIN for profile 3, so the dialog closes.
        assertFalse(pin.isShowing());
    }

    @Test
    public void liveTvWithoutAPlanOpensThePlans() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(activity.findViewById(R.id.option_list), 1).findViewById(R.id.card).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Joining the class name and the packages extra checks both in a single assertion.
        assertEquals(PurchasePlanActivity.class.getName() + "|PLUS,PREMIUM", next.getComponent().getClassName() + "|" + next.getStringExtra("packages"));
    }
}
