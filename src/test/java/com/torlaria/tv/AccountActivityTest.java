/*
 * Drives the account screen against a stub backend: signing in, selecting a profile, opening the
 * activity and waiting for the loaded values. Edits, deactivation and password creation go through
 * dialogs that the submit helper fills and confirms, and each test checks the result in the
 * backend's store. Tests that need a changed account edit the store before the activity is built,
 * because loading reads it once. Each test starts a fresh process and backend, and tearDown signs
 * out and stops the backend so nothing carries over.
 */
package com.torlaria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubBackend;
import testing.Backend;
import testing.Host;
import testing.Session;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    private static final String EMAIL = "teste@torlaria.tv";
    private StubBackend backend;
    private AccountActivity account;

    @Before
    public void setUp() throws Exception {
        // The process must start before the backend and any sign-in.
        Host.startProcess();
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        // Sign out so the next test does not begin with this test's signed-in user.
        FirebaseAuth.getInstance().signOut();
        backend.stop();
    }

    private void open() throws Exception {
        Session.signIn(EMAIL, "123456");
        Session.selectProfile("1");
        account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The e-mail text only matches once the profile request has finished, so later assertions
        // see the loaded values.
        Backend.await(() -> text(R.id.emailText).equals(EMAIL));
    }

    private String text(int id) {
        return ((TextView) account.findViewById(id)).getText().toString();
    }

    /** Fills the latest dialog's fields (id, text, ...) and clicks its button. */
    private Dialog submit(int button, Object... fields) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fields come in id, text pairs, so an odd-length list ends in an out-of-bounds error.
        for (int i = 0; i < fields.length; i += 2) ((EditText) dialog.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        dialog.findViewById(button).performClick();
        return dialog;
    }

    @Test
    public void theProfileIsShownAndARowChangesItsValueWithThePassword() throws Exception {
        open();
        assertEquals("Conta de Teste", text(R.id.nameText));
        assertEquals("+5511999990001", text(R.id.phoneText));
        assertEquals("01/01/1990", text(R.id.birthdateText));
        assertEquals("Masculino", text(R.id.genderText));
        account.findViewById(R.id.birthdateRow).performClick();
        Dialog dialog = submit(R.id.confirmButton, R.id.newBirthdateEditText, "02/03/1991", R.id.single_edit_text, "123456");
        // The dialog closes only after the backend accepts the change, so the stored value is
        // checked after that.
        Backend.await(() -> !dialog.isShowing());
        assertEquals("02/03/1991", backend.store.account(EMAIL).birthDate);
    }

    @Test
    public void aRefusedProfileHidesTheLoaderAndSaysWhy() throws Exception {
        Session.signIn(EMAIL, "123456");
        Session.selectProfile("1");
        // Replacing the stored token makes the backend refuse this session, which the screen
        // reports as an expired session.
        backend.store.account(EMAIL).token = "outra-sessao";
        account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        View loader = account.findViewById(R.id.progressBar);
        Backend.await(() -> loader.getVisibility() == View.GONE);
        assertEquals("Sessão expirada, entre novamente", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChangeWithAWrongPasswordIsRefused() throws Exception {
        open();
        account.findViewById(R.id.usernameRow).performClick();
        Dialog dialog = submit(R.id.confirmButton, R.id.usernameEditText, "outro", R.id.single_edit_text, "000000");
        long until = System.currentTimeMillis() + 1000;
        // A refusal shows no change to wait for, so the test waits a fixed second before checking
        // that nothing moved.
        Backend.await(() -> System.currentTimeMillis() > until);
        assertTrue(dialog.isShowing());
        assertEquals("teste", backend.store.account(EMAIL).username);
    }

    @Test
    public void disablingTheAccountLogsOut() throws Exception {
        open();
        account.findViewById(R.id.deactivateAccountButton).performClick();
        submit(R.id.disableButton, R.id.validationEditText, "DESATIVAR", R.id.single_edit_text, "123456");
        Backend.await(account::isFinishing);
        assertTrue(backend.store.account(EMAIL).disabled);
        assertEquals(LoginActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        // The default is true, so reading false proves logout wrote the flag.
        assertFalse(account.getSharedPreferences("login_status", Context.MODE_PRIVATE).getBoolean("login_status", true));
    }

    @Test
    public void anAccountWithoutPasswordCreatesOne() throws Exception {
        Session.signIn(EMAIL, "123456");
        Session.selectProfile("1");
        // an account made by a Google sign-in: no password, and the sign-in service's user as it is then
        backend.store.account(EMAIL).password = "";
        backend.store.account(EMAIL).uids.put("google", "google-uid-teste");
        // The signed-in user must carry the same uid the store links to Google.
        FirebaseAuth.getInstance().setCurrentUser(new FirebaseUser("google-uid-teste", "Conta de Teste", EMAIL, "", true, null));
        account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        View create = account.findViewById(R.id.createPasswordRow);
        Backend.await(() -> create.getVisibility() == View.VISIBLE);
        create.performClick();
        submit(R.id.savePasswordButton, R.id.editPassword, "abcdef", R.id.editConfirmPassword, "abcdef");
        // The row hides again once the password is saved, which proves the change was accepted.
        Backend.await(() -> create.getVisibility() == View.GONE);
        assertEquals("abcdef", backend.store.account(EMAIL).password);
    }
}
