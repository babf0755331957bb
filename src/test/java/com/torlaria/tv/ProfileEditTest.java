/*
 * Tests the profile edit screen, reached the way a user reaches it. openEdit signs in, opens the
 * profile picker, switches to manage mode, taps the first profile, chooses edit in its dialog, and
 * builds ProfileEditActivity from the intent that was started. The tests then pick a photo in the
 * avatar dialog, save, wait for the next screen and read the profile back from the store. Two
 * static helpers are shared with ProfileCreateTest: one reshapes the stub catalogue's frame
 * category, the other lays out a grid and checks its third row after scrolling.
 */
package com.torlaria.tv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.Views.row;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Store;
import server.StubBackend;
import testing.Backend;
import testing.Host;
import testing.Session;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        Host.startProcess();
        // Sign-in is left to openEdit so a test can change the store first, as the frame test
        // does.
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The edit screen as the profile picker's manage mode opens it for the first profile. */
    private ProfileEditActivity openEdit() throws Exception {
        Session.signIn("teste@torlaria.tv", "123456");
        ProfileSelectActivity select = Robolectric.buildActivity(ProfileSelectActivity.class).setup().get();
        RecyclerView list = select.findViewById(R.id.profileList);
        // The picker loads its profiles from the backend, so the test waits until both are listed
        // before switching modes.
        Backend.await(() -> list.getAdapter().getItemCount() == 2);
        select.findViewById(R.id.btn_manage).performClick();
        row(list, 0).findViewById(R.id.item_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit_profile).performClick();
        Intent intent = shadowOf(select).getNextStartedActivity();
        // Building the activity from the intent the picker started gives it the extras the picker
        // passes.
        return Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
    }

    /** Opens the avatar dialog and waits for its categories. */
    private AlertDialog openAvatars(ProfileEditActivity activity) throws Exception {
        activity.findViewById(R.id.avatarBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView tabs = dialog.findViewById(R.id.recyclerView);
        Backend.await(() -> tabs.getAdapter().getItemCount() == 2);
        row(tabs, 0);
        return dialog;
    }

    @Test
    public void editsTheProfileTheManageModeHandsOn() throws Exception {
        ProfileEditActivity activity = openEdit();
        assertEquals("Teste", ((EditText) activity.findViewById(R.id.nameEditText)).getText().toString());
        AlertDialog dialog = openAvatars(activity);
        // Grid position 2 is expected to be stored as photoId "3".
        row(activity.secondaryList, 2).findViewById(R.id.card_view).performClick();
        dialog.findViewById(R.id.confirmBtn).performClick();
        ((EditText) activity.findViewById(R.id.nameEditText)).setText("Teste 2");
        activity.findViewById(R.id.saveBtn).performClick();

        Backend.await(() -> shadowOf(activity).getNextStartedActivity() != null);
        Store.Profile profile = backend.store.profilesOf("teste@torlaria.tv").get(0);
        assertEquals("Teste 2|3", profile.name + "|" + profile.photoId);
    }

    @Test
    public void aPhotoPickedAfterTheDialogWasClosedKeepsTheFrame() throws Exception {
        // The frame is set in the store before the edit screen loads, so the profile starts with
        // frame "1". The dialog is then opened, closed without a choice, and opened again. The
        // photo chosen in the second opening must leave that frame in place, giving "3|1".
        backend.store.profilesOf("teste@torlaria.tv").get(0).frameId = "1";
        ProfileEditActivity activity = openEdit();
        openAvatars(activity).findViewById(R.id.closeBtn).performClick();
        AlertDialog dialog = openAvatars(activity);
        row(activity.secondaryList, 2).findViewById(R.id.card_view).performClick();
        dialog.findViewById(R.id.confirmBtn).performClick();
        activity.findViewById(R.id.saveBtn).performClick();

        Backend.await(() -> shadowOf(activity).getNextStartedActivity() != null);
        Store.Profile profile = backend.store.profilesOf("teste@torlaria.tv").get(0);
        assertEquals("3|1", profile.photoId + "|" + profile.frameId);
    }

    @Test
    public void aFrameGridScrolledDownShowsThePhotosOfEntriesWithoutAFrame() throws Exception {
        sixFramesThenThreeEntriesWithoutAFrame(backend.store);
        ProfileEditActivity activity = openEdit();
        AlertDialog dialog = openAvatars(activity);
        dialog.findViewById(R.id.frameCatCard).performClick();
        row(dialog.findViewById(R.id.recyclerView), 0);
        assertScrolledRowShowsPhotos(activity.secondaryList);
    }

    /** The frame category of the catalogue: six frames, then three entries without a frame URL. */
    static void sixFramesThenThreeEntriesWithoutAFrame(Store store) {
        // Index 2 of avatar_categories is taken to be the frame category. Each pass of the first
        // loop appends a deep copy of entry i. Appends land at the end, so indices 0 to 3 exist as
        // long as the category starts with at least one entry.
        JsonArray frames = store.catalog.getAsJsonArray("avatar_categories").get(2).getAsJsonObject().getAsJsonArray("photos");
        for (int i = 0; i < 4; i++)
            frames.add(frames.get(i).deepCopy());
        for (int i = 1; i <= 3; i++) {
            JsonObject photo = new JsonObject();
            // These entries carry frame_id and photo_url but no frame URL, and get ids "91" to
            // "93".
            photo.addProperty("frame_id", "9" + i);
            photo.addProperty("photo_url", "http://127.0.0.1/img/avatars/" + i + ".png");
            frames.add(photo);
        }
    }

    /** Lays the 3-column grid out one row high and scrolls down two rows of frames: the cards of the third row show their photos. */
    static void assertScrolledRowShowsPhotos(RecyclerView grid) {
        // Exact specs of 600 by 1 pixels let only the first row be laid out before scrolling.
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 600, 1);
        // Nine items in three columns make three rows, so positions 6 to 8 form the third row.
        assertEquals(9, grid.getAdapter().getItemCount());
        // Each scroll moves one row height, and the first child is read again before the second
        // scroll. After two scrolls the third row is bound and its holders can be found.
        grid.scrollBy(0, grid.getChildAt(0).getHeight());
        grid.scrollBy(0, grid.getChildAt(0).getHeight());
        for (int i = 6; i < 9; i++)
            assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.image_view).getVisibility());
    }
}
