package app.adult;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaria.tv.DetailsActivity;
import com.torlaria.tv.MainActivity;
import com.torlaria.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fragments.TvSeriesFragment;
import server.StubBackend;
import testing.Backend;
import testing.Host;
import testing.Session;

@RunWith(RobolectricTestRunner.class)
public class CatalogGridTest {
    private StubBackend backend;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.startProcess();
        backend = Backend.start();
        Session.signIn("teste@torlaria.tv", "123456");
        Session.selectProfile("1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The fragment's grid, once it shows this many cards. */
    private RecyclerView grid(androidx.fragment.app.Fragment fragment, int cards) throws Exception {
        if (!fragment.isAdded()) main.showFragment(fragment, "grid");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView grid = fragment.getView().findViewById(R.id.recyclerView);
        Backend.await(() -> grid.getAdapter().getItemCount() == cards);
        grid.measure(1920, 1080);
        grid.layout(0, 0, 1920, 1080);
        return grid;
    }

    /** Clicks the first card of the grid: the details screen it opens. */
    private Intent openFirstCard(RecyclerView grid) {
        grid.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void seriesGridSortsFromTheFirstPageAndOpensTheDetailsOfASeries() throws Exception {
        TvSeriesFragment series = new TvSeriesFragment();
        grid(series, 3);
        ((Spinner) series.getView().findViewById(R.id.orderSpinner)).setSelection(2);
        RecyclerView grid = grid(series, 3);
        Intent details = openFirstCard(grid);
        assertEquals("tvseries", details.getStringExtra("vType"));
        assertEquals("203", details.getStringExtra("id"));
    }
}
