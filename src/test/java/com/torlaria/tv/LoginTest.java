/*
 * Tests LoginActivity against the stub backend: e-mail and password login, the greeting for a
 * known e-mail, login by access code, and the phone, Facebook and Google sign-in cards. After each
 * login the test checks the next started screen, what the app stored locally (user, token, plan,
 * login flag) and the accounts in the stub's store. Helpers poll for started activities and
 * toasts, because replies arrive asynchronously. Tests make the stub fail by forcing HTTP
 * statuses, requiring integrity checks or stopping it.
 */
package com.torlaria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import app.session.AppDatabaseHelper;
import server.Store;
import server.StubBackend;
import testing.Backend;
import testing.Config;
import testing.Host;

/** The login screen: e-mail and password, the e-mail greeting, the token dialog and the sign-in services. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StubBackend backend;
    /**
     * The application context, used to read the local database and preferences the login writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.startProcess();
        backend = Backend.start();
        // Config is given this test's stub store before any screen is built.
        Config.store(backend.store);
    }

    @After
    public void tearDown() {
        backend.stop();
        // Signing out of FirebaseAuth keeps a user set by one test from reaching the next.
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Polls until the activity has started another one, then returns that intent. It is
     * package-visible so other tests can share it.
     */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        Backend.await(() -> {
            next.set(shadowOf(activity).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    static void awaitToast(String text) throws InterruptedException {
        // Matches only a toast with exactly this text, so a stale toast with other text does not
        // end the wait.
        Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The result intent of the sign-in service's screen for this user. */
    static Intent signedIn(String uid, String name, String email, String phone) {
        Bundle user = new Bundle();
        user.putString(IdpResponse.KEY_UID, uid);
        user.putString(IdpResponse.KEY_NAME, name);
        user.putString(IdpResponse.KEY_EMAIL, email);
        user.putString(IdpResponse.KEY_PHONE, phone);
        return new Intent().putExtra(IdpResponse.EXTRA_IDP_RESPONSE, user);
    }

    /**
     * Opens a new login screen, fills both fields and taps login. The caller waits for the
     * outcome.
     */
    private LoginActivity typeLogin(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailField)).setText(email);
        ((EditText) login.findViewById(R.id.passwordField)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    @Test
    public void emailLoginStoresTheUserAndItsPlanAndOpensTheProfiles() throws Exception {
        LoginActivity login = typeLogin("teste@torlaria.tv", "123456");

        // A successful login moves on to profile selection.
        assertEquals(ProfileSelectActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        AppDatabaseHelper db = new AppDatabaseHelper(context);
        // The user id and token from the reply are stored locally, together with exactly one plan.
        assertEquals("1", db.getUser().getUserId());
        assertEquals("user-token-teste-0001", db.getUser().getToken());
        assertEquals(1, db.countPlans());
        // The login_status preference, default false, is set to true.
        assertTrue(context.getSharedPreferences("login_status", 0).getBoolean("login_status", false));
    }

    @Test
    public void aMalformedEmailIsRefusedBeforeSendingAndAWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = typeLogin("teste@torlaria", "123456");
        // Checked without waiting: the malformed e-mail is refused on the screen, before any
        // request.
        assertEquals("Por favor insira um e-mail válido", ShadowToast.getTextOfLatestToast());

        login = typeLogin("teste@torlaria.tv", "errada");
        // A wrong password shows the message from the stub's reply and starts no screen.
        awaitToast("E-mail ou senha incorretos");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void typingAKnownEmailGreetsItsAccountByName() throws Exception {
        // Changes the stored account's e-mail to the one typed below, so the greeting lookup finds
        // this account.
        backend.store.account("teste@torlaria.tv").email = "teste@torlaria.com";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailField)).setText("teste@torlaria.com");

        TextView welcome = login.findViewById(R.id.welcomeText);
        // The greeting is filled in from the account's name once the lookup reply arrives, and the
        // avatar becomes visible.
        Backend.await(() -> welcome.getText().toString().equals("Bem vindo(a) de volta Conta de Teste"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.avatarImage).getVisibility());
    }

    @Test
    public void theTokenDialogLogsInByTheCodeAndItsLinkOpensTheTerms() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tokenCard).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();

        dialog.findViewById(R.id.tokenTermsText).performClick();
        // The terms link in the token dialog opens TermsActivity with the login terms URL.
        Intent terms = shadowOf(login).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://127.0.0.1//login", terms.getStringExtra("url"));

        ((EditText) dialog.findViewById(R.id.tokenField)).setText("TESTE123");
        // Logging in with the access code ends at profile selection, stored as user 1.
        dialog.findViewById(R.id.tokenAccessButton).performClick();
        assertEquals(ProfileSelectActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("1", new AppDatabaseHelper(context).getUser().getUserId());
    }

    @Test
    public void phoneAndFacebookSignInsLogInTheServicesUser() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.phoneCard).performClick();
        Intent service = shadowOf(login).getNextStartedActivity();
        // Feeds the phone sign-in service's result back as if the user had signed in there.
        shadowOf(login).receiveResult(service, Activity.RESULT_OK, signedIn("phone-uid-1", "", "", "+5511988887777"));
        assertEquals(ProfileSelectActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // A phone number unknown to the stub creates a new account, taken as the last one in the
        // store, with the phone uid linked.
        Store.Account phone = backend.store.accounts.get(backend.store.accounts.size() - 1);
        assertEquals("phone-uid-1", phone.uids.get("phone"));
        assertEquals(phone.id, new AppDatabaseHelper(context).getUser().getUserId());

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.facebookCard).performClick();
        service = shadowOf(login).getNextStartedActivity();
        // A Facebook user whose e-mail is already known is linked to the existing account, user 1,
        // instead of getting a new one.
        shadowOf(login).receiveResult(service, Activity.RESULT_OK, signedIn("fb-uid-1", "Teste", "teste@torlaria.tv", ""));
        assertEquals(ProfileSelectActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("fb-uid-1", backend.store.account("teste@torlaria.tv").uids.get("facebook"));
        assertEquals("1", new AppDatabaseHelper(context).getUser().getUserId());
    }

    @Test
    public void withoutPlayServicesTheGoogleButtonOffersTheTokenLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.googleCard).performClick();
        // Without Play Services, the Google card starts no sign-in screen and shows a dialog
        // offering the token login instead.
        assertNull(shadowOf(login).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tokenLoginButton).performClick();
        // The offered button switches the dialog to the token field.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tokenField).isShown());
    }

    @Test
    public void aVerificationReplyRunsPlayIntegrityWhoseFailureIsShown() throws Exception {
        // The stub answers the login with a verification request. The integrity check that follows
        // fails in this environment.
        backend.store.requireIntegrity = true;
        LoginActivity login = typeLogin("teste@torlaria.tv", "123456");

        Backend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Ocorreu um erro: "));
        assertNull(shadowOf(login).getNextStartedActivity());
        // After the failure, the wait dialog is closed and the login button can be tapped again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(login.findViewById(R.id.loginButton).isClickable());
    }

    @Test
    public void anHttpErrorOfTheLoginOrOfThePlanClosesTheWaitDialog() throws Exception {
        // A 500 on the login endpoint shows the status in a toast and gives the button back.
        backend.store.httpStatus.put("login/emailLogin", 500);
        LoginActivity login = typeLogin("teste@torlaria.tv", "123456");
        awaitToast("Erro: 500");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(login.findViewById(R.id.loginButton).isClickable());

        backend.store.httpStatus.remove("login/emailLogin");
        // Login succeeds this time, but the plan request fails. The same error shows and no screen
        // is started.
        backend.store.httpStatus.put("subscription/getSubscription", 500);
        // Resets the toasts so the wait below cannot match the toast from the previous step.
        ShadowToast.reset();
        login = typeLogin("teste@torlaria.tv", "123456");
        awaitToast("Erro: 500");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(login.findViewById(R.id.loginButton).isClickable());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The token login's HTTP failure also closes its wait dialog.
        backend.store.httpStatus.put("login/tokenLogin", 500);
        ShadowToast.reset();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tokenCard).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.tokenField)).setText("TESTE123");
        dialog.findViewById(R.id.tokenAccessButton).performClick();
        awaitToast("Erro: 500");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutNetworkAServicesLoginShowsTheErrorOnceAndATapSendsItAgain() throws Exception {
        // The same sequence runs for the phone card and the Facebook card.
        for (int card : new int[] {R.id.phoneCard, R.id.facebookCard}) {
            // The stub is stopped before the service result arrives, so the app's request to it
            // fails.
            backend.stop();
            ShadowToast.reset();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(card).performClick();
            Intent service = shadowOf(login).getNextStartedActivity();
            shadowOf(login).receiveResult(service, Activity.RESULT_OK, signedIn("uid-" + card, "Teste", "teste@torlaria.tv", "+5511955554444"));
            // Waiting for exact text finds the login error; the ShadowToast reset above keeps an
            // older toast from counting.
            awaitToast(context.getString(R.string.login_error));

            // The field is reassigned so tearDown stops the new stub.
            backend = Backend.start();
            // A second tap resends the same user without a new service result and now reaches
            // profile selection.
            login.findViewById(card).performClick();
            assertEquals(ProfileSelectActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        }
    }

    @Test
    public void thePhoneLoginTappedByAUserOfAnotherServiceDoesNotCrash() {
        // Makes FirebaseAuth report a user of another sign-in service as the current one before
        // the phone card is tapped.
        FirebaseAuth.getInstance().setCurrentUser(new FirebaseUser("google-uid-1", "Teste", "teste@torlaria.tv", null, true, null));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.phoneCard).performClick();
        // The screen is still open, so the tap was handled without closing it.
        assertFalse(login.isFinishing());
    }
}
