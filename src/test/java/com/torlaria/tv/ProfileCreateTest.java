/*
 * Drives profile creation against the stub backend, with the account holding a premium plan and
 * already signed in. The first test picks a photo from the second avatar tab and a frame, fills in
 * name, alternate type and PIN, saves, and checks both the next screen and the stored profile. The
 * second checks that local validation refuses bad input without starting anything. The third
 * reuses ProfileEditTest's catalogue helpers to check frame grid photos after scrolling.
 */
package com.torlaria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.Views.row;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Store;
import server.StubBackend;
import testing.Backend;
import testing.Host;
import testing.Session;

@RunWith(RobolectricTestRunner.class)
public class ProfileCreateTest {
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        Host.startProcess();
        backend = Backend.start();
        backend.store.grantPlan("teste@torlaria.tv", "premium", 30);
        Session.signIn("teste@torlaria.tv", "123456");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void picksAnAvatarOfTheSecondTabAndAFrameThenCreatesTheProfileWithItsPin() throws Exception {
        ProfileCreateActivity activity = Robolectric.buildActivity(ProfileCreateActivity.class).setup().get();
        activity.findViewById(R.id.chooseAvatarButton).performClick();
        // avatarDialog and secondaryRecyclerView are read straight from the activity's fields, so
        // the test depends on them being reachable from this package.
        RecyclerView tabs = activity.avatarDialog.findViewById(R.id.primaryRecyclerView);
        // Avatar tabs arrive from the backend, so the test waits until both categories are listed.
        Backend.await(() -> tabs.getAdapter().getItemCount() == 2);
        row(tabs, 0);
        row(tabs, 1).findViewById(R.id.cardTab).performClick();
        RecyclerView grid = activity.secondaryRecyclerView;
        Backend.await(() -> grid.getAdapter().getItemCount() == 1);
        // Position 0 of the second tab's grid is the photo. The frame card then switches the grid
        // to frames, and position 1 of that grid is the frame. The stored photoId 4 and frameId 2
        // come from the stub catalogue's entries at those positions.
        row(grid, 0).findViewById(R.id.card_view).performClick();
        activity.avatarDialog.findViewById(R.id.cardFrame).performClick();
        row(tabs, 0);
        row(grid, 1).findViewById(R.id.card_view).performClick();
        activity.avatarDialog.findViewById(R.id.btnApply).performClick();

        ((EditText) activity.findViewById(R.id.nameInput)).setText("Novo");
        // Choosing the alternate type card is what makes the stored type "1"; the PIN switch must
        // be turned on before the PIN field counts.
        activity.findViewById(R.id.altTypeCard).performClick();
        activity.findViewById(R.id.pinSwitch).performClick();
        ((EditText) activity.findViewById(R.id.pinInput)).setText("9876");
        activity.findViewById(R.id.saveButton).performClick();
        Intent next = await(activity);
        assertEquals(ProfileSelectActivity.class.getName(), next.getComponent().getClassName());
        // The next screen receives the new PIN as the "pin" extra.
        assertEquals("9876", next.getStringExtra("pin"));
        List<Store.Profile> profiles = backend.store.profilesOf("teste@torlaria.tv");
        // Newly created profiles are appended, so the last one in the store is the profile just
        // saved.
        Store.Profile created = profiles.get(profiles.size() - 1);
        // The fields are joined with "|" so a single assertion reports all five stored values at
        // once.
        assertEquals("Novo|4|2|1|9876", created.name + "|" + created.photoId + "|" + created.frameId + "|" + created.type + "|" + created.pin);
    }

    @Test
    public void anEmptyNameOrAShortPinIsRefusedBeforeSending() throws Exception {
        ProfileCreateActivity activity = Robolectric.buildActivity(ProfileCreateActivity.class).setup().get();
        // The avatar id is set directly so the test can reach validation without opening the
        // dialog.
        activity.selectedAvatarId = "1";
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals("Seu nome de Perfil deve ter no minimo 3 caracteres", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.nameInput)).setText("Novo");
        activity.findViewById(R.id.pinSwitch).performClick();
        ((EditText) activity.findViewById(R.id.pinInput)).setText("12");
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals("Seu Pin deve ter 4 digitos", ShadowToast.getTextOfLatestToast());
        // Both refusals happen before any request, so no activity has been started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFrameGridScrolledDownShowsThePhotosOfEntriesWithoutAFrame() throws Exception {
        ProfileEditTest.sixFramesThenThreeEntriesWithoutAFrame(backend.store);
        ProfileCreateActivity activity = Robolectric.buildActivity(ProfileCreateActivity.class).setup().get();
        activity.findViewById(R.id.chooseAvatarButton).performClick();
        RecyclerView tabs = activity.avatarDialog.findViewById(R.id.primaryRecyclerView);
        Backend.await(() -> tabs.getAdapter().getItemCount() == 2);
        activity.avatarDialog.findViewById(R.id.cardFrame).performClick();
        row(tabs, 0);
        ProfileEditTest.assertScrolledRowShowsPhotos(activity.secondaryRecyclerView);
    }

    /**
     * A one-element array holds the result because the lambda can only capture effectively final
     * locals. The assignment inside the condition keeps the first non-null intent.
     */
    private static Intent await(ProfileCreateActivity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
