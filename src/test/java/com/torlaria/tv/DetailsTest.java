/*
 * Drives DetailsActivity against a stub backend. Each test starts the host process and the stub,
 * signs in and picks profile 1, then opens the screen with an intent for one title. It checks the
 * filled views, the player's media item, started activities, toasts and the stub's store. Tests
 * change that store before opening the screen (history, plans, forced HTTP statuses) to shape the
 * replies, and read it afterwards to see what the app sent.
 */
package com.torlaria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubBackend;
import testing.Backend;
import testing.Host;
import testing.Session;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    /**
     * A fresh stub for every test. Its store holds the accounts and profiles the assertions read
     * and change.
     */
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        Host.startProcess();
        // The stub is started before signing in, because the sign-in and profile choice run
        // against it.
        backend = Backend.start();
        Session.signIn("teste@torlaria.tv", "123456");
        Session.selectProfile("1");
    }

    @After
    public void tearDown() {
        // Stops the stub started in setUp, once per test.
        backend.stop();
    }

    /** The details screen of a title as a card opens it, once its details arrived. */
    private DetailsActivity open(String type, String id, boolean autoplay) throws Exception {
        // The screen gets the title's type and id, and whether to start playback as soon as the
        // details arrive.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("vType", type).putExtra("id", id).putExtra("autoplay", autoplay);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        // The wait ends on any of three outcomes: the screen finished itself, the details scroll
        // became visible, or a dialog such as the redeem one is showing. Without the dialog case,
        // a blocked title would never meet the condition.
        Backend.await(() -> details.isFinishing() || DetailsActivity.getDetailsScroll(details).getVisibility() == android.view.View.VISIBLE
                || (org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        return details;
    }

    private static RecyclerView list(DetailsActivity details, int id) {
        RecyclerView list = details.findViewById(id);
        // Measuring and laying out at 1920x1080 makes the RecyclerView bind its rows under
        // Robolectric. Without it, getChildCount and findViewHolderForAdapterPosition find
        // nothing.
        list.measure(1920, 1080);
        list.layout(0, 0, 1920, 1080);
        return list;
    }

    @Test
    public void movieDetailsFillTheScreenWithItsServers() throws Exception {
        DetailsActivity details = open("movie", "101", false);
        assertEquals("O Farol do Norte", ((TextView) details.findViewById(R.id.title_text)).getText().toString());
        assertEquals("1h 42m", ((TextView) details.findViewById(R.id.duration_text)).getText().toString());
        assertEquals("Drama", ((TextView) details.findViewById(R.id.genres_text)).getText().toString());
        assertEquals(2, list(details, R.id.cast_list).getAdapter().getItemCount());
        assertEquals(2, list(details, R.id.server_list).getAdapter().getItemCount());
        details.findViewById(R.id.reviews_button).performClick();
        // Counts the laid-out children rather than adapter items, so the review rows must actually
        // be bound after the button click.
        assertEquals(1, list(details, R.id.review_list).getChildCount());
        // With autoplay false, the screen fills in but creates no player.
        assertNull(details.player);
    }

    @Test
    public void resumeOpensTheSeasonAndEpisodeWhereTheProfileStoppedAndPlaysIt() throws Exception {
        // Autoplay true makes the screen resume from the profile's history: the expected stream
        // path s1/e2 is season 1, episode 2.
        DetailsActivity details = open("tvseries", "201", true);
        assertEquals(2, ((Spinner) details.findViewById(R.id.season_spinner)).getCount());
        assertEquals(2, list(details, R.id.episode_list).getAdapter().getItemCount());
        assertNotNull(details.player);
        assertEquals("http://127.0.0.1/media/201/s1/e2/index.m3u8",
                details.player.getCurrentMediaItem().localConfiguration.uri.toString());
    }

    @Test
    public void aFreeAccountResumingAPremiumSourceIsAskedForAPlan() throws Exception {
        // Points the first profile's saved history for title 101 at source 1012, so resuming needs
        // a plan the free account lacks.
        backend.store.profilesOf("teste@torlaria.tv").get(0).history.get("101").sourceId = "1012";
        DetailsActivity details = open("movie", "101", true);
        assertNull(details.player);
        // No playback starts; the next started activity is the plan purchase screen.
        assertEquals(PurchasePlanActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTitleOutsideThePlanOpensTheRedeemDialogAndAnUnknownOneOrAnUnreadableReplyCloses() throws Exception {
        DetailsActivity blocked = open("movie", "102", false);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's close button finishes the screen instead of leaving it open without
        // details.
        dialog.findViewById(R.id.close).performClick();
        assertTrue(blocked.isFinishing());
        // The title is opened again to get a fresh redeem dialog for the code test.
        open("movie", "102", false);
        android.app.Dialog redeem = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) redeem.findViewById(R.id.redeem_code)).setText("TORLARIA10");
        redeem.findViewById(R.id.redeem_submit).performClick();
        // a redeemed code recreates the screen, which asks for the details again (a coupon gives no plan: blocked)
        Backend.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != redeem
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The redeemed code is recorded on the account in the stub's store.
        assertTrue(backend.store.account("teste@torlaria.tv").coupons.contains("TORLARIA10"));
        DetailsActivity unknown = open("movie", "999", false);
        // the redeem dialog of the screen before still shows, so open() may return before this reply
        Backend.await(unknown::isFinishing);
        // An unknown id finishes the screen and shows this toast.
        assertEquals("Título não encontrado", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // a reply whose data cannot be decrypted
        DetailsActivity details = open("movie", "101", false);
        // Gson builds the ApiResponse directly, so the callback below receives exactly this body,
        // with no round trip through the stub.
        app.model2.ApiResponse garbled = new com.google.gson.Gson().fromJson("{\"status\":\"success\",\"data\":\"AAAA\"}", app.model2.ApiResponse.class);
        // Calls the callback by hand with a null call and an empty list; onResponse must handle
        // this without the call object.
        new DetailsCallback(details, new java.util.ArrayList()).onResponse(null, retrofit2.Response.success(garbled));
        assertTrue(details.isFinishing());
    }

    @Test
    public void anHttpErrorEndsTheLoad() throws Exception {
        // The httpStatus map, keyed by endpoint path, makes the stub answer 500 for the details
        // request.
        backend.store.httpStatus.put("app/getDetails", 500);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("vType", "movie").putExtra("id", "101");
        // Built by hand instead of through open(), whose wait needs the details scroll or a
        // dialog, neither of which a failed load shows.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        // The test passes once the progress bar is hidden after the error.
        Backend.await(() -> DetailsActivity.getProgressBar(details).getVisibility() == android.view.View.GONE);
    }

    private static void clickServer(DetailsActivity details, int server) {
        RecyclerView list = list(details, R.id.server_list);
        // Scrolls to the row, then lays the list out again through list() so a view holder exists
        // for that position. That call's return value is not needed.
        list.scrollToPosition(server);
        list(details, R.id.server_list);
        ((app.adapter.ServerListAdapter.ServerViewHolder) list.findViewHolderForAdapterPosition(server)).playCard.performClick();
    }

    /** Clicks a server of the open title; the stream the player got (waiting for a scraped one). */
    private static String play(DetailsActivity details, int server) throws Exception {
        // Closes a player left from an earlier click, so the wait below sees the player created by
        // this click rather than the old one.
        if (details.player != null) details.onBackPressed();
        clickServer(details, server);
        Backend.await(() -> details.player != null);
        return details.player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    @Test
    public void serversPlayDirectStreamsAndTheProvidersPagesAndPremiumOnesAskForAPlan() throws Exception {
        // Set before opening, because the provider-page servers are fetched over https from the
        // stub's providers.
        trustProviderPages();
        DetailsActivity details = open("movie", "104", false);
        // Servers 0, 2 and 3 (a direct stream and provider pages) all resolve to the same dubbed
        // stream of title 104.
        assertEquals("http://127.0.0.1/media/104/dub/index.m3u8", play(details, 0));
        assertEquals("http://127.0.0.1/media/104/dub/index.m3u8", play(details, 2));
        assertEquals("http://127.0.0.1/media/104/dub/index.m3u8", play(details, 3));
        // Closes the player of server 3 before trying the premium server 1.
        details.onBackPressed();
        clickServer(details, 1);
        // Server 1 starts no playback and opens the plan screen instead.
        assertNull(details.player);
        assertEquals(PurchasePlanActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aProviderPageWithoutItsIframeReportsTheLoadError() throws Exception {
        trustProviderPages();
        DetailsActivity details = open("movie", "104", false);
        clickServer(details, 4);
        // Server 4's page has no iframe. The failure is reported as a toast containing "erro 8",
        // and no player is created.
        Backend.await(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).contains("erro 8"));
        assertNull(details.player);
    }

    /** The provider pages' https step: this JVM trusts their self-signed certificate. */
    private void trustProviderPages() throws Exception {
        // These standard JSSE system properties point the JVM's default trust store at the stub
        // providers' PKCS12 store, so https to them passes certificate checks.
        System.setProperty("javax.net.ssl.trustStore", backend.providers().trustStore().getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    @Test
    public void aTrailerOpensAndASubtitledServerPlaysWithItsSubtitleHeadersAndCookies() throws Exception {
        // The plan is granted in the stub and the sign-in is repeated, so the local session also
        // carries the premium plan.
        backend.store.grantPlan("teste@torlaria.tv", "premium", 30);
        Session.signIn("teste@torlaria.tv", "123456");
        DetailsActivity details = open("movie", "103", false);
        // The window has FLAG_SECURE set while details are shown.
        assertTrue((details.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_SECURE) != 0);
        details.findViewById(R.id.trailer_button).performClick();
        // The trailer button starts an activity whose data is the trailer's URL.
        assertEquals("http://127.0.0.1/trailers/103.mp4", shadowOf(details).getNextStartedActivity().getDataString());
        play(details, 1);
        // The subtitled server's first subtitle configuration is the Portuguese VTT file.
        assertEquals("http://127.0.0.1/subs/103/pt.vtt",
                details.player.getCurrentMediaItem().localConfiguration.subtitleConfigurations.get(0).uri.toString());
        // Backend.streamRequest returns the headers the stub saw for this stream path. The user
        // agent, referer and cookie must be the ones this server specifies.
        com.google.gson.JsonObject stream = Backend.streamRequest(backend, "/live/103/leg/video.mp4");
        assertEquals("TorlariaFloresta/1.0", stream.get("user-agent").getAsString());
        assertEquals("http://127.0.0.1/floresta", stream.get("referer").getAsString());
        assertEquals("sessao=floresta103", stream.get("cookie").getAsString());
    }

    @Test
    public void aLongPressMarksAnEpisodeWatched() throws Exception {
        DetailsActivity details = open("tvseries", "201", false);
        RecyclerView episodes = list(details, R.id.episode_list);
        // A long press on the first episode marks it watched.
        episodes.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Backend.await(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).contains("Marcado como visto"));
        // The watched entry is stored as the season label and the episode id joined by "|".
        assertTrue(backend.store.profilesOf("teste@torlaria.tv").get(0).watchedEpisodes.contains("Temporada 1|201101"));
    }

    @Test
    public void aChannelListsItsLinksPlaysTheFirstAndAClickedOneFromTheStub() throws Exception {
        DetailsActivity details = open("tv", "1", false);
        RecyclerView links = list(details, R.id.link_list);
        assertEquals(2, links.getAdapter().getItemCount());
        // Running the main looper lets the first link's playback, posted there, start.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(details.player);
        // The channel's first link is served by the stub itself, so its URL carries the stub's
        // port.
        assertEquals("http://127.0.0.1:" + backend.port() + "/live/1/index.m3u8", details.player.getCurrentMediaItem().localConfiguration.uri.toString());
        ((app.adapter.LinkListAdapter.LinkViewHolder) links.findViewHolderForAdapterPosition(1)).playCard.performClick();
        // The second link's stream request carries a user agent containing "Android".
        assertTrue(Backend.streamRequest(backend, "/live/1/alt.mpd").get("user-agent").getAsString().contains("Android"));
    }
}
