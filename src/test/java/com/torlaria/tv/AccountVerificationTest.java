/*
 * Checks the verification dialogs the profile screen opens when the configuration asks for both
 * e-mail and phone verification. setUp switches both checks on in the stub backend's config and
 * marks the account unverified before signing in, so the activity sees them on its first load. The
 * tests read the codes the backend recorded and enter them, or close the dialog and confirm
 * logout.
 */
package com.torlaria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.session.AppDatabaseHelper;
import server.Store;
import server.StubBackend;
import testing.Backend;
import testing.Host;
import testing.Session;

/** The e-mail and phone verification dialogs the profile screen opens when the configuration asks for them. */
@RunWith(RobolectricTestRunner.class)
public class AccountVerificationTest {
    private StubBackend backend;
    private Store.Account account;

    @Before
    public void setUp() throws Exception {
        Host.startProcess();
        backend = Backend.start();
        // The config is changed in the store before sign-in because the app reads it while
        // loading.
        JsonObject config = backend.store.catalog.getAsJsonObject("config").getAsJsonObject("app_config");
        config.addProperty("verify_email", true);
        config.addProperty("verify_phone", true);
        account = backend.store.account("teste@torlaria.tv");
        // Both flags start false so the dialogs appear and the test can see them turn true.
        account.emailVerified = false;
        account.phoneVerified = false;
        Session.signIn("teste@torlaria.tv", "123456");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theCodesOfTheMailboxAndOfSupportVerifyTheAccount() throws Exception {
        ProfileSelectActivity activity = Robolectric.buildActivity(ProfileSelectActivity.class).setup().get();
        AlertDialog email = ShadowAlertDialog.getLatestAlertDialog();
        // The code is recorded only once the app asks the backend to send it, so it is read after
        // that.
        Backend.await(() -> account.emailCode != null);
        ((EditText) email.findViewById(R.id.code_editText)).setText(account.emailCode);
        email.findViewById(R.id.verify_button).performClick();
        Backend.await(() -> !email.isShowing());

        // The phone dialog is only looked up after the e-mail dialog has closed.
        AlertDialog phone = (AlertDialog) ShadowAlertDialog.getShownDialogs().get(0);
        ((EditText) phone.findViewById(R.id.code_editText)).setText(account.phoneCode);
        phone.findViewById(R.id.verify_button).performClick();
        Backend.await(() -> !phone.isShowing());
        AppDatabaseHelper db = new AppDatabaseHelper(activity);
        assertTrue(account.emailVerified && account.phoneVerified);
        // The local user row must also show both verifications, not only the backend.
        assertTrue(db.getUser().getEmailVerify() && db.getUser().getPhoneVerify());
    }

    @Test
    public void closingTheDialogLogsOut() throws Exception {
        ProfileSelectActivity activity = Robolectric.buildActivity(ProfileSelectActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.close).performClick();
        // Closing asks for confirmation; the positive button logs out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, new AppDatabaseHelper(activity).countUsers());
    }
}
