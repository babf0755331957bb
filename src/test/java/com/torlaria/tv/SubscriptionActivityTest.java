/*
 * Checks the subscription screen for an account whose plan is granted on the stub: showing the
 * plan and its subscription, cancelling after confirmation, opening the purchase screen, the empty
 * state and coupon redemption. setUp builds a full signed-in state. It grants the plan before
 * signing in, so the subscription fetched at sign-in includes it. It then selects a profile, runs
 * an account sync and waits until the local database holds a plan.
 */
package com.torlaria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.session.AppDatabaseHelper;
import app.util.SessionUtils;
import server.StubBackend;
import testing.Backend;
import testing.Session;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    private static final String EMAIL = "teste@torlaria.tv";
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        // This class never calls Host.startProcess. Backend's static initializer still sets the
        // runtime name before Retrofit is first used.
        backend = Backend.start();
        backend.store.grantPlan(EMAIL, "premium", 30);
        Session.signIn(EMAIL, "123456");
        Session.selectProfile("1");
        // The sync answers asynchronously, so the next line waits for its plan to be written.
        SessionUtils.syncAccountStatus(RuntimeEnvironment.getApplication());
        Backend.await(() -> new AppDatabaseHelper(RuntimeEnvironment.getApplication()).countPlans() > 0);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Always reads the first row of the list; the tests only check lists of one row.
     */
    private static String row(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePlanAndSubscriptionsAndCancelsAfterAsking() throws Exception {
        ActivityController<SubscriptionActivity> controller = Robolectric.buildActivity(SubscriptionActivity.class).setup();
        SubscriptionActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Rows are bound only after the backend's reply, so the wait is for exactly one.
        Backend.await(() -> list.getChildCount() == 1);
        assertEquals("Premium", ((TextView) screen.findViewById(R.id.text_plan_name)).getText().toString());
        assertEquals("4", ((TextView) screen.findViewById(R.id.text_plan_duration)).getText().toString());
        assertEquals("Premium", row(list, R.id.name));
        assertEquals("Ativado", row(list, R.id.status));

        list.getChildAt(0).findViewById(R.id.actionButton).performClick();
        // The row's action button opens a confirmation dialog, and the cancellation is only sent
        // once it is confirmed.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both must hold: the stub has dropped the plan, and the reply has produced its toast.
        Backend.await(() -> backend.store.account(EMAIL).plan == null && ShadowToast.getLatestToast() != null);
        assertEquals("Assinatura cancelada", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.button_purchase).performClick();
        assertEquals(PurchasePlanActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAccountWithoutSubscriptionsSeesTheEmptyMessage() throws Exception {
        // A second signIn replaces the stored user and plan with this account's, because Session
        // clears each table before inserting.
        Session.signIn("segunda@torlaria.tv", "654321");
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        TextView empty = screen.findViewById(R.id.empty_message);
        // isShown is true only when the view and all its ancestors are visible, which happens
        // after the reply reports no subscriptions.
        Backend.await(empty::isShown);
        assertEquals("Nenhuma assinatura encontrada", empty.getText().toString());
    }

    @Test
    public void anUnknownCouponIsRefusedWithTheServersMessageAndAKnownOneRedeemed() throws Exception {
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.coupon_input)).setText("NADA");
        screen.findViewById(R.id.btn_apply_coupon).performClick();
        Backend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Cupom inválido ou expirado", ShadowToast.getTextOfLatestToast());
        // A refused code leaves the account's coupons on the stub untouched.
        assertTrue(backend.store.account(EMAIL).coupons.isEmpty());

        ((EditText) screen.findViewById(R.id.coupon_input)).setText("TORLARIA10");
        screen.findViewById(R.id.btn_apply_coupon).performClick();
        // A toast from the refusal already exists, so this waits for the latest toast's text to
        // become the redemption message.
        Backend.await(() -> ShadowToast.getTextOfLatestToast().startsWith("Cupom resgatado"));
        assertTrue(backend.store.account(EMAIL).coupons.contains("TORLARIA10"));
    }
}
