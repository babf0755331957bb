/*
 * Checks the settings screen: setUp signs in, selects profile 1 and builds SettingsActivity, then
 * the tests tap rows and read the results from the "push" shared preferences, the HTTP client,
 * started intents, the local database and the backend store. AppConfig.debugMode is a static flag,
 * so tearDown resets it to keep one test's unlock from reaching the next.
 */
package com.torlaria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.session.AppDatabaseHelper;
import network.ApiClient;
import okhttp3.dnsoverhttps.DnsOverHttps;
import server.StubBackend;
import testing.Backend;
import testing.Host;
import testing.Session;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private static final String EMAIL = "teste@torlaria.tv";
    private StubBackend backend;
    private SettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        Host.startProcess();
        backend = Backend.start();
        Session.signIn(EMAIL, "123456");
        Session.selectProfile("1");
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppConfig.debugMode = false;
        backend.stop();
    }

    @Test
    public void theLocalChoicesAreKeptAndTheDnsReachesTheHttpClient() {
        assertEquals("contato@torlaria.tv", ((TextView) settings.findViewById(R.id.status_text_view)).getText().toString());
        // One tap on each row flips six switches.
        for (int row : new int[] {R.id.push_row, R.id.ffmpeg_row, R.id.codec_row, R.id.subtitle_row, R.id.visible_row, R.id.copyright_row}) {
            settings.findViewById(row).performClick();
        }
        SharedPreferences push = settings.getSharedPreferences("push", Context.MODE_PRIVATE);
        // Each default is the opposite of the expected value, so every assertion proves a write:
        // the first three end off and the last three end on.
        assertFalse(push.getBoolean("status", true));
        assertFalse(push.getBoolean("ffmpeg", true));
        assertFalse(push.getBoolean("codec", true));
        assertTrue(push.getBoolean("subtitle", false) && push.getBoolean("visible", false) && push.getBoolean("copyright", false));

        settings.findViewById(R.id.dns_row).performClick();
        AlertDialog dns = (AlertDialog) ShadowDialog.getLatestDialog();
        // Draining the main looper lets the dialog's list bind before an item is clicked; the
        // second drain runs the positive button's work before the preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(dns.getListView()).performItemClick(2);
        dns.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choice index 2 is stored as dns_id 2, and the client from ApiClient then resolves
        // through DNS over HTTPS at the matching endpoint.
        assertEquals(2, push.getInt("dns_id", 0));
        assertEquals("https://dns.google/dns-query", ((DnsOverHttps) ApiClient.getOkHttpClient(settings).dns()).url().toString());

        settings.findViewById(R.id.dmca_row).performClick();
        Intent dmca = shadowOf(settings).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), dmca.getComponent().getClassName());
        // The DMCA page URL is built on the local host address.
        assertEquals("http://127.0.0.1/dmca", dmca.getStringExtra("url"));
        settings.findViewById(R.id.terms_row).performClick();
        assertEquals(TermsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.clear_cache_row).performClick();
        // Clear cache asks for confirmation in a dialog rather than clearing straight away.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theAdultSwitchIsSentAndKept() throws Exception {
        settings.findViewById(R.id.adult_row).performClick();
        AppDatabaseHelper db = new AppDatabaseHelper(settings);
        // The local user's flag is awaited first, then the backend account is checked for the same
        // value.
        Backend.await(() -> db.getUser().isAdultContent());
        assertTrue(backend.store.account(EMAIL).adultContent);
    }

    @Test
    public void debugModeIsUnlockedOnlyByTheUserId() {
        settings.findViewById(R.id.debug_row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pass_dialog)).setText("2");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppConfig.debugMode);
        settings.findViewById(R.id.debug_row).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pass_dialog)).setText("1");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppConfig.debugMode);
    }
}
