/*
 * Exercises the plan screens in order: the plan list, the settings screen with its price, coupon
 * and payment methods, and the checkout page opened from a payment URL. setUp signs in and selects
 * profile 1, and syncPlan copies the backend's account status into the local database so the
 * screens have a plan to read; tests that grant a plan do so before syncing. Prices are read as
 * text from the settings screen and awaited, because they change asynchronously after each tap.
 */
package com.torlaria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.session.AppDatabaseHelper;
import app.util.SessionUtils;
import server.StubBackend;
import testing.Backend;
import testing.Session;

/** Plans, their settings and prices, the payment methods, the unpaid checkout and the plan a test grants. */
@RunWith(RobolectricTestRunner.class)
public class PurchasePlanTest {
    private static final String EMAIL = "teste@torlaria.tv";
    private StubBackend backend;
    /**
     * Opened on the application context and used to check what each sync writes locally.
     */
    private AppDatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        db = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        Session.signIn(EMAIL, "123456");
        Session.selectProfile("1");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Starts the account sync and waits until at least one plan row exists locally, so screens
     * opened right after have a plan to read.
     */
    private void syncPlan() throws Exception {
        SessionUtils.syncAccountStatus(RuntimeEnvironment.getApplication());
        Backend.await(() -> db.countPlans() > 0);
    }

    /**
     * Reads a TextView's text by id; the cast fails if the id names another kind of view.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheAskedPlansWithTheCurrentOneMarkedAndOpensTheChosenOne() throws Exception {
        backend.store.grantPlan(EMAIL, "plus", 30);
        syncPlan();
        // The packages extra names the plans to list, separated by commas.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchasePlanActivity.class).putExtra("packages", "PREMIUM,PLUS");
        PurchasePlanActivity screen = Robolectric.buildActivity(PurchasePlanActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.planList);
        // getChildCount counts laid-out rows, so this waits for both cards to be on screen and not
        // only in the adapter.
        Backend.await(() -> list.getChildCount() == 2);
        // Plus comes first although PREMIUM is named first in the extra; the plan granted above is
        // the one marked selected, and only the second card carries the highlight badge.
        assertEquals("Plus", ((TextView) list.getChildAt(0).findViewById(R.id.name_label)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.selected).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.selected).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.highlight_card).getVisibility());
        assertEquals("Mais popular", ((TextView) list.getChildAt(1).findViewById(R.id.h_text2)).getText().toString());

        list.getChildAt(1).findViewById(R.id.card).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PurchasePlanSettingsActivity.class.getName(), next.getComponent().getClassName());
        // Tapping the second card opens the settings screen with plan id "3".
        assertEquals("3", next.getStringExtra("id"));
    }

    @Test
    public void settingsReloadPricesTakeACouponAndPayWithTheChosenMethod() throws Exception {
        syncPlan();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchasePlanSettingsActivity.class).putExtra("id", "2");
        PurchasePlanSettingsActivity screen = Robolectric.buildActivity(PurchasePlanSettingsActivity.class, intent).setup().get();
        // FLAG_SECURE set on the window keeps the payment screen out of screenshots and
        // recordings.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        RecyclerView methods = screen.findViewById(R.id.gt9);
        // Waits both for the starting price and for the two payment method cards.
        Backend.await(() -> text(screen, R.id.tv53).contains("19,90") && methods.getChildCount() == 2);

        // Tapping td12 moves the price from 19,90 to 25,80.
        screen.findViewById(R.id.td12).performClick();
        Backend.await(() -> text(screen, R.id.tv53).contains("25,80"));
        ((EditText) screen.findViewById(R.id.e2)).setText("TORLARIA10");
        screen.findViewById(R.id.t7).performClick();
        // The coupon's expected figure is a tenth off: 25,80 less 2,58 gives 23,22.
        Backend.await(() -> text(screen, R.id.tv53).contains("23,22"));

        // The first method card without a CPF only shows a toast and starts nothing.
        methods.getChildAt(0).findViewById(R.id.card).performClick();
        screen.findViewById(R.id.t10).performClick();
        assertEquals("Informe seu CPF", ShadowToast.getTextOfLatestToast());
        // The CPF is appended one digit at a time; the expected URL carries it as 123.456.789-09,
        // so the field's text is formatted as it is typed.
        for (char digit : "12345678909".toCharArray()) ((EditText) screen.findViewById(R.id.e1)).append(String.valueOf(digit));
        screen.findViewById(R.id.t10).performClick();
        Intent terms = shadowOf(screen).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), terms.getComponent().getClassName());
        // The URL holds the method, plan id, user id, email, formatted CPF, displays and duration;
        // here plan 2 with 3 displays and duration 1.
        assertTrue(terms.getStringExtra("url").contains("/payment?method=pix&planid=2&userid=1&email=teste@torlaria.tv&cpf=123.456.789-09&displays=3&duration=1"));

        // The second method card goes straight to PaymentProcessing and closes the settings
        // screen.
        methods.getChildAt(1).findViewById(R.id.card).performClick();
        screen.findViewById(R.id.t10).performClick();
        Intent processing = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentProcessing.class.getName(), processing.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void checkoutStaysUnpaidAndOnlyAGrantedPlanIsSyncedWithTheRestartDialog() throws Exception {
        syncPlan();
        // The payment URL is built on the payment API base that the sync stored in the local
        // configuration.
        String url = db.getConfiguration().getAppConfig().getPaymentApiUrl() + "/payment?method=card&planid=3&userid=1&displays=4&duration=1";
        PaymentProcessing screen = Robolectric.buildActivity(PaymentProcessing.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentProcessing.class).putExtra("url", url)).setup().get();
        // PaymentProcessing hands the URL, unchanged, to an ACTION_VIEW intent.
        Intent tab = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(url, tab.getDataString());
        // Fetching the same page directly shows it reports unpaid; the checkout alone leaves the
        // account with no plan and the local plan at "free".
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("unpaid"));
        }
        assertEquals(null, backend.store.account(EMAIL).plan);
        assertEquals("free", db.getPlan().getPackageType());

        // Only a grant on the backend followed by a sync turns the local plan into premium, and
        // that sync shows the restart dialog over the current screen.
        backend.store.grantPlan(EMAIL, "premium", 30);
        SessionUtils.syncAccountStatus(screen);
        Backend.await(() -> "premium".equals(db.getPlan().getPackageType()));
        Dialog restart = ShadowDialog.getLatestDialog();
        assertTrue(restart.isShowing());
        assertEquals("Premium", db.getPlan().getPackageTitle());
    }
}
