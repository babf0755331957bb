/*
 * Tests DevicesActivity, which lists the account's devices from the stub backend and shows the
 * account's access code masked. The code can be revealed and copied, and a device can be
 * disconnected through a per-row dialog. A failing backend, or no active network, leaves the list
 * hidden and shows the generic error message instead.
 */
package com.torlaria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Store;
import server.StubBackend;
import testing.Backend;
import testing.Host;
import testing.Session;

@RunWith(RobolectricTestRunner.class)
public class DevicesActivityTest {
    private static final String EMAIL = "teste@torlaria.tv";
    /**
     * A fresh stub per test. Its store gives the devices the screen lists and records the
     * disconnect.
     */
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        Host.startProcess();
        backend = Backend.start();
        Session.signIn(EMAIL, "123456");
        Session.selectProfile("1");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theDevicesAreListedWithTheMaskedCodeAndOneIsRemoved() throws Exception {
        // a TV that synced the account before
        Store.Device tv = new Store.Device();
        tv.id = "tv-sala";
        tv.name = "TV da Sala";
        // Both the creation and last-update fields get the same value.
        tv.date = tv.lastUpdate = "01/12/2026 10:00";
        // Added to the store before the screen opens, so the first request already returns this
        // device.
        backend.store.account(EMAIL).devices.add(tv);
        DevicesActivity devices = Robolectric.buildActivity(DevicesActivity.class).setup().get();
        RecyclerView list = devices.findViewById(R.id.recycler);
        // Waits until the device list reply has filled one row.
        Backend.await(() -> list.getAdapter().getItemCount() == 1);
        TextView code = devices.findViewById(R.id.token_text);
        assertEquals("TESTE123", code.getText().toString());
        // The code is shown with a password transformation, so it is masked until toggled.
        assertTrue(code.getTransformationMethod() instanceof PasswordTransformationMethod);
        devices.findViewById(R.id.toggle_card).performClick();
        assertFalse(code.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Tapping the code card copies the unmasked code to the clipboard.
        devices.findViewById(R.id.token_card).performClick();
        ClipboardManager clipboard = (ClipboardManager) devices.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("TESTE123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Lets posted layout work run so the first row's view holder exists.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.logout_button).performClick();
        // The dialog closes once the stub has answered the logout.
        Backend.await(() -> !dialog.isShowing());
        // The test holds the same Device object the stub changed, so the disconnect is seen
        // directly.
        assertFalse(tv.connected);
        // The row is rebound after the reply; idling lets it show the new status.
        shadowOf(Looper.getMainLooper()).idle();
        TextView status = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.modelText);
        assertEquals("Desconectado", status.getText().toString());
    }

    @Test
    public void aFailedRequestOrOfflineTheErrorIsShown() throws Exception {
        // With the stub stopped, the device request fails instead of getting a reply.
        backend.stop();
        DevicesActivity failed = Robolectric.buildActivity(DevicesActivity.class).setup().get();
        TextView failure = failed.findViewById(R.id.message_text);
        // The loader disappears after the failure, and the error text replaces the list.
        Backend.await(() -> failed.findViewById(R.id.loader).getVisibility() == View.GONE);
        assertEquals(failed.getString(R.string.error_system), failure.getText().toString());
        assertTrue(failure.isShown());

        ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device count as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DevicesActivity devices = Robolectric.buildActivity(DevicesActivity.class).setup().get();
        TextView message = devices.findViewById(R.id.message_text);
        // Offline, the error is shown right after setup, with the layout visible and the loader
        // already gone, without waiting for any request.
        assertEquals(devices.getString(R.string.error_system), message.getText().toString());
        assertTrue(message.isShown());
        assertEquals(View.VISIBLE, devices.findViewById(R.id.coordinator_layout).getVisibility());
        assertEquals(View.GONE, devices.findViewById(R.id.loader).getVisibility());
    }
}
