/*
 * Covers SignUpActivity: the form and registration dialog filled by fill, the phone, Facebook and
 * token entries, and their failures. Logins through a service are simulated by feeding a signedIn
 * result through receiveResult to the intent the card starts, and LoginTest's helpers wait for
 * toasts and started activities. Each test registers its backend's store with Config, and tearDown
 * signs out of FirebaseAuth so a user set by one test does not reach the next.
 */
package com.torlaria.tv;

import static com.torlaria.tv.LoginTest.awaitToast;
import static com.torlaria.tv.LoginTest.nextStarted;
import static com.torlaria.tv.LoginTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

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

import app.session.AppDatabaseHelper;
import server.Store;
import server.StubBackend;
import testing.Backend;
import testing.Config;
import testing.Host;

/** The sign-up screen: the form with its checks and the registration dialog, and the other ways in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private StubBackend backend;
    /**
     * The application context is used for the local database and shared preferences checks.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.startProcess();
        backend = Backend.start();
        Config.store(backend.store);
    }

    @After
    public void tearDown() {
        backend.stop();
        FirebaseAuth.getInstance().signOut();
    }

    /** Fills the form, passes its checks and fills the registration dialog up to its button. */
    private SignUpActivity fill(String email, String birthDate) {
        // The form is filled first; btnRegister checks it and opens the registration dialog read
        // below, where the birth date is typed as eight digits.
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ((EditText) signUp.findViewById(R.id.inputName)).setText("Nova Pessoa");
        ((EditText) signUp.findViewById(R.id.inputEmail)).setText(email);
        ((EditText) signUp.findViewById(R.id.inputUsername)).setText("novapessoa");
        signUp.findViewById(R.id.btnRegister).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.inputPhone)).setText("+5511977776666");
        ((EditText) dialog.findViewById(R.id.inputDate)).setText(birthDate);
        // genreBtn2 is the choice that the account stores as gender "1".
        dialog.findViewById(R.id.genreBtn2).performClick();
        ((EditText) dialog.findViewById(R.id.inputPassword)).setText("segredo1");
        ((EditText) dialog.findViewById(R.id.inputConfirmPassword)).setText("segredo1");
        // fill returns as soon as the finish button is tapped, so callers wait for whatever that
        // tap sends.
        dialog.findViewById(R.id.btnFinishRegister).performClick();
        return signUp;
    }

    @Test
    public void registeringCreatesTheAccountStoresItAndOpensTheProfiles() throws Exception {
        SignUpActivity signUp = fill("nova@torlaria.tv", "07031995");

        assertEquals(ProfileSelectActivity.class.getName(), nextStarted(signUp).getComponent().getClassName());
        Store.Account account = backend.store.account("nova@torlaria.tv");
        // The typed 07031995 is stored as 07/03/1995.
        assertEquals("07/03/1995", account.birthDate);
        assertEquals("1", account.gender);
        assertEquals("segredo1", account.password);
        AppDatabaseHelper db = new AppDatabaseHelper(context);
        // The local user takes the new account's id, and one plan row is written.
        assertEquals(account.id, db.getUser().getUserId());
        assertEquals(1, db.countPlans());
        assertTrue(context.getSharedPreferences("login_status", 0).getBoolean("login_status", false));
    }

    @Test
    public void aBirthYearOutOfRangeIsRefusedBeforeSendingAndATakenEmailShowsTheServersMessage() throws Exception {
        // A birth year of 1899 fails the check: the toast is shown and no account exists on the
        // server.
        fill("nova@torlaria.tv", "07031899");
        assertEquals("Ano de nascimento invalido, você deve ter no minimo 6 anos", ShadowToast.getTextOfLatestToast());
        assertNull(backend.store.account("nova@torlaria.tv"));

        // This email already belongs to an account, so the server's message is shown and nothing
        // opens.
        SignUpActivity signUp = fill("teste@torlaria.tv", "07031995");
        awaitToast("Este e-mail já está cadastrado");
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void phoneAndTokenSignUpsLogInLikeTheLoginScreen() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp.findViewById(R.id.phoneCard).performClick();
        Intent service = shadowOf(signUp).getNextStartedActivity();
        // receiveResult hands the activity a signed-in phone result, as if the service's screen
        // had returned.
        shadowOf(signUp).receiveResult(service, Activity.RESULT_OK, signedIn("phone-uid-2", "", "", "+5511966665555"));
        assertEquals(ProfileSelectActivity.class.getName(), nextStarted(signUp).getComponent().getClassName());
        // The phone login creates a new account, the last one in the store's list, and that
        // account becomes the local user.
        assertEquals(backend.store.accounts.get(backend.store.accounts.size() - 1).id, new AppDatabaseHelper(context).getUser().getUserId());

        signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp.findViewById(R.id.tokenCard).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.inputToken)).setText("TESTE123");
        dialog.findViewById(R.id.btnValidate).performClick();
        assertEquals(ProfileSelectActivity.class.getName(), nextStarted(signUp).getComponent().getClassName());
        assertEquals("1", new AppDatabaseHelper(context).getUser().getUserId());
    }

    @Test
    public void anHttpErrorOfThePlanAfterRegisteringClosesTheWaitDialog() throws Exception {
        // Forcing status 500 on the subscription endpoint makes the plan fetch after registration
        // fail.
        backend.store.httpStatus.put("subscription/getSubscription", 500);
        SignUpActivity signUp = fill("nova@torlaria.tv", "07031995");

        awaitToast("Erro Código: 500");
        // After that failure the wait dialog is closed and no screen opens.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkAServicesLoginShowsTheErrorOnceAndATapSendsItAgain() throws Exception {
        for (int card : new int[] {R.id.phoneCard, R.id.facebookCard}) {
            // Stopping the backend makes each card's login fail; resetting the toasts makes
            // awaitToast see only this round's.
            backend.stop();
            ShadowToast.reset();
            SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
            signUp.findViewById(card).performClick();
            Intent service = shadowOf(signUp).getNextStartedActivity();
            shadowOf(signUp).receiveResult(service, Activity.RESULT_OK, signedIn("uid-" + card, "Teste", "teste@torlaria.tv", "+5511955554444"));
            awaitToast(context.getString(R.string.login_error));

            // With the backend back, a second tap on the same card reaches the profile screen
            // without a new service result.
            backend = Backend.start();
            signUp.findViewById(card).performClick();
            assertEquals(ProfileSelectActivity.class.getName(), nextStarted(signUp).getComponent().getClassName());
        }
    }

    @Test
    public void thePhoneLoginTappedByAUserOfAnotherServiceDoesNotCrash() {
        // The current Firebase user comes from another service; tapping the phone entry must leave
        // the activity open.
        FirebaseAuth.getInstance().setCurrentUser(new FirebaseUser("google-uid-2", "Teste", "teste@torlaria.tv", null, true, null));
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp.findViewById(R.id.phoneCard).performClick();
        assertFalse(signUp.isFinishing());
    }
}
