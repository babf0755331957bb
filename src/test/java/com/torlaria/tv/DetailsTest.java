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
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        Host.startProcess();
        backend = Backend.start();
        Session.signIn("teste@torlaria.tv", "123456");
        Session.selectProfile("1");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The details screen of a title as a card opens it, once its details arrived. */
    private DetailsActivity open(String type, String id, boolean autoplay) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("vType", type).putExtra("id", id).putExtra("autoplay", autoplay);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        Backend.await(() -> details.isFinishing() || DetailsActivity.getDetailsScroll(details).getVisibility() == android.view.View.VISIBLE);
        return details;
    }

    private static RecyclerView list(DetailsActivity details, int id) {
        RecyclerView list = details.findViewById(id);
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
        assertNull(details.player);
    }

    @Test
    public void resumeOpensTheSeasonAndEpisodeWhereTheProfileStoppedAndPlaysIt() throws Exception {
        DetailsActivity details = open("tvseries", "201", true);
        assertEquals(2, ((Spinner) details.findViewById(R.id.season_spinner)).getCount());
        assertEquals(2, list(details, R.id.episode_list).getAdapter().getItemCount());
        assertNotNull(details.player);
        assertEquals("http://127.0.0.1/media/201/s1/e2/index.m3u8",
                details.player.getCurrentMediaItem().localConfiguration.uri.toString());
    }
}
