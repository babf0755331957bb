/*
 * Robolectric tests of the live TV screen. Each test starts a StubBackend and may edit its catalog
 * or grant a plan first. openLiveTv then signs in, builds MainActivity and clicks the menu entry
 * that places the fragment under the tag "livetv". The tests read the fragment's player and
 * mediaSource fields, and the backend's recorded stream requests, views, favourites and reports,
 * to check what playback and the controls did.
 */
package app.adult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torlaria.tv.MainActivity;
import com.torlaria.tv.PurchasePlanActivity;
import com.torlaria.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StubBackend;
import testing.Backend;
import testing.Host;
import testing.Session;

/** On a TV screen, as the app is made for. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land")
public class LivePlayerFragmentTest {
    private static final String EMAIL = "teste@torlaria.tv";
    private StubBackend backend;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private LivePlayerFragment live;

    @Before
    public void setUp() throws Exception {
        Host.startProcess();
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Signs in, opens MainActivity and clicks the menu's "livetv"; with a plan, waits for the first channel to play. */
    private void openLiveTv(String plan) throws Exception {
        // The plan is granted before sign-in, so the session starts with it.
        if (plan != null) backend.store.grantPlan(EMAIL, plan, 30);
        Session.signIn(EMAIL, "123456");
        Session.selectProfile("1");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Menu position 1 is the live TV entry.
        click(main.findViewById(R.id.option_list), 1);
        live = (LivePlayerFragment) main.getSupportFragmentManager().findFragmentByTag("livetv");
        // With a plan, waits until the fragment has created its player. Without one, live can be
        // null, as the first test asserts.
        if (plan != null) Backend.await(() -> live.player != null);
    }

    private void click(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling and idling come first, so that a view holder exists for the position.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // A row that is not clickable itself passes the click to a child: R.id.card when present,
        // otherwise R.id.card_view.
        View card = row.isClickable() ? row : row.findViewById(row.findViewById(R.id.card) != null ? R.id.card : R.id.card_view);
        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return live.getView().findViewById(id);
    }

    @Test
    public void withoutPlusOrPremiumThePlansAreOffered() throws Exception {
        openLiveTv(null);
        // Without a plan, the menu click opens the purchase screen offering both packages, and no
        // livetv fragment is added.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PurchasePlanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("PLUS,PREMIUM", next.getStringExtra("packages"));
        assertNull(live);
        // the fragment's own gate, as the activity places it
        main.showFragment(new LivePlayerFragment(), "livetv");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PLUS,PREMIUM", shadowOf(main).getNextStartedActivity().getStringExtra("packages"));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").isAdded());
    }

    @Test
    public void premiumLoadsTheGroupsAndPlaysTheFirstChannel() throws Exception {
        openLiveTv("premium");
        Spinner groups = view(R.id.groupDropdown);
        // 4 groups. Position 1 is the favourites group, and picking it leaves 1 channel.
        assertEquals(4, groups.getCount());
        assertEquals("Meus Canais Favoritos", groups.getItemAtPosition(1));
        assertEquals("Esportes", groups.getItemAtPosition(3));
        RecyclerView channels = view(R.id.channelsList);
        assertEquals(4, channels.getAdapter().getItemCount());
        // The first channel starts playing at once, so its name is the title.
        assertEquals("Torlaria News", ((TextView) view(R.id.titleText)).getText().toString());
        groups.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) view(R.id.channelsList)).getAdapter().getItemCount());
    }

    @Test
    public void theSearchBoxFiltersTheChannels() throws Exception {
        openLiveTv("plus");
        ((EditText) view(R.id.searchInput)).setText("clima");
        RecyclerView channels = view(R.id.channelsList);
        // The filtered count is awaited instead of read at once, and the total text must show the
        // same 1.
        Backend.await(() -> channels.getAdapter().getItemCount() == 1);
        assertEquals("Total de Canais (1)", ((TextView) view(R.id.totalText)).getText().toString());
    }

    @Test
    public void aCategoryLeftWhileFilteredShowsAllItsChannelsOnceTheSearchIsCleared() throws Exception {
        openLiveTv("plus");
        EditText search = view(R.id.searchInput);
        search.setText("clima");
        RecyclerView channels = view(R.id.channelsList);
        Backend.await(() -> channels.getAdapter().getItemCount() == 1);
        Spinner groups = view(R.id.groupDropdown);
        // The category is changed while the filter is on, then position 0 is chosen again and the
        // search cleared. All 4 channels must come back, not only the single match.
        groups.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        groups.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        search.setText("");
        Backend.await(() -> channels.getAdapter().getItemCount() == 4);
    }

    @Test
    public void aFirstChannelOffTheAirShowsItsRowAndTheInfoOnlyOnce() throws Exception {
        // the sports category starts with its channel off the air, then more channels than the screen holds
        JsonArray sports = backend.store.catalog.getAsJsonArray("channel_categories").get(1).getAsJsonObject().getAsJsonArray("channels");
        // Moving entry 0 to the end puts the next channel first. Ids 10 to 69 then add 60 copies
        // of entry 1, named "Arena 10" to "Arena 69".
        sports.add(sports.remove(0));
        for (int i = 10; i < 70; i++) {
            JsonObject channel = sports.get(1).getAsJsonObject().deepCopy();
            channel.addProperty("id", String.valueOf(i));
            channel.addProperty("name", "Arena " + i);
            sports.add(channel);
        }
        openLiveTv("premium");
        ((Spinner) view(R.id.groupDropdown)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking the category plays its first channel, which is off the air and opens an info
        // dialog. The dialog is closed so the check below starts from a closed state.
        ShadowDialog.getLatestDialog().dismiss();
        RecyclerView channels = view(R.id.channelsList);
        assertEquals("1 Arena Extra", ((TextView) channels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.label)).getText().toString());
        // scrolling back to the top binds the first row again without asking again
        channels.scrollToPosition(61);
        shadowOf(Looper.getMainLooper()).idle();
        channels.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(channels, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aChannelPlaysWithItsHeadersSourcesViewAndGuide() throws Exception {
        openLiveTv("premium");
        click(view(R.id.channelsList), 1);
        // Channel 2 plays over HLS. The stub recorded the headers that came from the channel's
        // headers field.
        assertTrue(live.mediaSource instanceof HlsMediaSource);
        JsonObject request = Backend.streamRequest(backend, "/live/2/index.m3u8");
        assertEquals("TorlariaLive/2.0", request.get("user-agent").getAsString());
        assertEquals("http://127.0.0.1/clima", request.get("referer").getAsString());
        RecyclerView guide = view(R.id.liveProgramsList);
        Backend.await(() -> guide.getAdapter().getItemCount() == 1);
        synchronized (backend.store) {
            // One view is counted for "tv:2". The map is read under the store lock.
            assertEquals(Integer.valueOf(1), backend.store.views.get("tv:2"));
        }
        RecyclerView sources = view(R.id.channelsListShelf);
        // 5 sources: source 2 is DASH with its own user agent, source 3 is progressive, and source
        // 4 is a file with another user agent.
        assertEquals(5, sources.getAdapter().getItemCount());
        click(sources, 2);
        assertTrue(live.mediaSource instanceof DashMediaSource);
        assertEquals("TorlariaDash/2.0", Backend.streamRequest(backend, "/live/2/alt.mpd").get("user-agent").getAsString());
        click(sources, 3);
        assertTrue(live.mediaSource instanceof ProgressiveMediaSource);
        click(sources, 4);
        assertEquals("TorlariaArquivo/2.0", Backend.streamRequest(backend, "/live/2/arquivo.mp4").get("user-agent").getAsString());
        // a channel off the air ("none") opens the main screen's info dialog instead
        click(view(R.id.channelsList), 3);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(live.mediaSource instanceof ProgressiveMediaSource);
    }

    @Test
    public void theFavouriteTogglesAndAReportIsSent() throws Exception {
        openLiveTv("premium");
        ImageView icon = view(R.id.favoriteIcon);
        // getCreatedFromResId tells which drawable the icon holds; the filled one means favourite.
        assertEquals(R.drawable.favorite, shadowOf(icon.getDrawable()).getCreatedFromResId());
        view(R.id.favoriteCard).performClick();
        // Toggling off swaps the icon and removes channel "1" from the first profile's
        // favouriteChannels. A second toggle restores it.
        Backend.await(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.favorite_border);
        assertFalse(backend.store.profilesOf(EMAIL).get(0).favouriteChannels.contains("1"));
        view(R.id.favoriteCard).performClick();
        Backend.await(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.favorite);

        view(R.id.reportCard).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // collectionFav2 picks the "Sem Audio" reason. The stored report keeps the reason, channel
        // id "1" and the typed message.
        dialog.findViewById(R.id.collectionFav2).performClick();
        ((EditText) dialog.findViewById(R.id.contentInput)).setText("Sem som desde ontem");
        dialog.findViewById(R.id.sendReport).performClick();
        // The dialog closes once sending has finished, and only then is the first stored report
        // read.
        Backend.await(() -> !dialog.isShowing());
        JsonObject report = backend.store.reports.get(0);
        assertEquals("Sem Audio", report.get("report").getAsString());
        assertEquals("1", report.get("video_id").getAsString());
        assertEquals("Sem som desde ontem", report.get("message").getAsString());
    }

    @Test
    public void theControlsResizeReplayGoFullscreenAndStopThePlayer() throws Exception {
        openLiveTv("premium");
        view(R.id.resize_mode_button).performClick();
        // One press of the resize button sets RESIZE_MODE_FILL.
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, ((PlayerView) view(R.id.player)).getResizeMode());
        live.player.setPlayWhenReady(false);
        // Replay sets playWhenReady back to true after it was switched off.
        view(R.id.replayCard).performClick();
        assertTrue(live.player.getPlayWhenReady());
        view(R.id.fullscreenCard).performClick();
        // Full screen hides rootLayout while the player stays visible, and back shows rootLayout
        // again.
        assertEquals(View.GONE, main.rootLayout.getVisibility());
        assertTrue(view(R.id.player).isShown());
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.rootLayout.getVisibility());
        // Pausing and stopping the activity must bring the player to STATE_IDLE.
        controller.pause().stop();
        assertEquals(Player.STATE_IDLE, live.player.getPlaybackState());
    }

    @Test
    public void replayBeforeAnyChannelPlaysDoesNothing() throws Exception {
        // The plan is granted here and openLiveTv gets null, so there is no wait for a player.
        // With fetchGroups answering 500 no channel plays, and replay must not create one.
        backend.store.grantPlan(EMAIL, "premium", 30);
        synchronized (backend.store) {
            backend.store.httpStatus.put("app/fetchGroups", 500);
        }
        openLiveTv(null);
        view(R.id.replayCard).performClick();
        assertNull(live.player);
    }

    @Test
    public void aHeaderValueKeepsItsEqualsSignsAndAnEntryWithoutOneIsSkipped() throws Exception {
        for (com.google.gson.JsonElement category : backend.store.catalog.getAsJsonArray("channel_categories")) {
            for (com.google.gson.JsonElement channel : category.getAsJsonObject().getAsJsonArray("channels")) {
                if (channel.getAsJsonObject().get("id").getAsString().equals("2")) {
                    // Entries are split on '|' and each one at its first '='. The referer keeps
                    // its "?dia=1", and "semvalor", which has no '=', is skipped.
                    channel.getAsJsonObject().addProperty("headers", "user-agent=TorlariaLive/2.0|Referer=http://127.0.0.1/clima?dia=1|semvalor");
                }
            }
        }
        openLiveTv("premium");
        click(view(R.id.channelsList), 1);
        JsonObject request = Backend.streamRequest(backend, "/live/2/index.m3u8");
        assertEquals("http://127.0.0.1/clima?dia=1", request.get("referer").getAsString());
        assertEquals("TorlariaLive/2.0", request.get("user-agent").getAsString());
    }
}
