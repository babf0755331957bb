package app.adult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaria.tv.AppConfig;
import com.torlaria.tv.DetailsActivity;
import com.torlaria.tv.ItemMovieActivity;
import com.torlaria.tv.ItemTVActivity;
import com.torlaria.tv.SearchActivity;
import com.torlaria.tv.MainActivity;
import com.torlaria.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        ((Spinner) series.getView().findViewById(R.id.orderSpinner)).setSelection(2, false);
        RecyclerView grid = grid(series, 3);
        Intent details = openFirstCard(grid);
        assertEquals("tvseries", details.getStringExtra("vType"));
        assertEquals("203", details.getStringExtra("id"));
    }

    @Test
    public void animeAndKidsGridsOpenTheirTitles() throws Exception {
        Intent anime = openFirstCard(grid(new AnimeListFragment(), 2));
        assertEquals("tvseries", anime.getStringExtra("vType"));
        assertEquals("202", anime.getStringExtra("id"));
        Intent kids = openFirstCard(grid(new KidsFragment(), 2));
        assertEquals("103", kids.getStringExtra("id"));
    }

    private static RecyclerView laidOut(RecyclerView list, int cards) throws Exception {
        Backend.await(() -> list.getAdapter().getItemCount() == cards);
        list.measure(1920, 1080);
        list.layout(0, 0, 1920, 1080);
        return list;
    }

    @Test
    public void aGenreCardListsTheTitlesOfItsGenre() throws Exception {
        RecyclerView genres = grid(new GenreListFragment(), 5);
        genres.getChildAt(0).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemMovieActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("genre", list.getStringExtra("type"));
        ItemMovieActivity titles = Robolectric.buildActivity(ItemMovieActivity.class, list).setup().get();
        RecyclerView grid = laidOut(titles.findViewById(R.id.rv_item), 2);
        grid.getChildAt(0).performClick();
        Intent details = shadowOf(titles).getNextStartedActivity();
        assertEquals("movie", details.getStringExtra("vType"));
        assertEquals("102", details.getStringExtra("id"));
        titles.findViewById(R.id.cv_genre).performClick();
        android.app.Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.cv_tv_series).performClick();
        filter.findViewById(R.id.btn_filter).performClick();
        laidOut(grid, 1).getChildAt(0).performClick();
        assertEquals("203", shadowOf(titles).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void theAdultGridOpensAfterTheAgeConfirmation() throws Exception {
        backend.store.account("teste@torlaria.tv").adultContent = true;
        AppConfig.adultVerified = false;
        main.showFragment(new AdultBrowseFragment(), "adult");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog age = ShadowDialog.getLatestDialog();
        ((CheckBox) age.findViewById(R.id.checkboxConfirm)).setChecked(true);
        age.findViewById(R.id.btnConfirm).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(AppConfig.adultVerified);
        AdultBrowseFragment adult = (AdultBrowseFragment) main.getSupportFragmentManager().findFragmentByTag("adult");
        adult.getView().findViewById(R.id.cardMovies).performClick();
        Intent details = openFirstCard(grid(adult, 1));
        assertEquals("301", details.getStringExtra("id"));
        // a category without titles says so
        adult.getView().findViewById(R.id.cardAnimes).performClick();
        TextView empty = adult.getView().findViewById(R.id.statusText);
        Backend.await(empty::isShown);
        assertEquals("Nenhum item encontrado", empty.getText().toString());
        AppConfig.adultVerified = false;
    }

    @Test
    public void theProfileListOpensItsTitles() throws Exception {
        Intent details = openFirstCard(grid(new ProfileListFragment(), 2));
        assertEquals("tvseries", details.getStringExtra("vType"));
        assertEquals("201", details.getStringExtra("id"));
    }

    @Test
    public void anEmptyGenreListAndAMyListThatCannotLoadSayNothingWasFound() throws Exception {
        backend.store.catalog.add("genres", new com.google.gson.JsonArray());
        assertEquals("Nenhum item encontrado", emptyText(new GenreListFragment()));
        backend.stop();
        assertEquals("Nenhum item encontrado", emptyText(new ProfileListFragment()));
    }

    /** The text of the fragment's empty view, once it shows. */
    private String emptyText(androidx.fragment.app.Fragment fragment) throws Exception {
        main.showFragment(fragment, "list");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView empty = fragment.getView().findViewById(R.id.tv_message);
        Backend.await(empty::isShown);
        return empty.getText().toString();
    }

    @Test
    public void continueWatchingRemovesOneTitleAndClearsAll() throws Exception {
        MyListFragment history = new MyListFragment();
        main.showFragment(history, "history");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView movies = laidOut(history.getView().findViewById(R.id.moviesRecyclerview), 1);
        movies.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_continue).performClick();
        Backend.await(() -> movies.getAdapter().getItemCount() == 0);
        assertFalse(backend.store.profilesOf("teste@torlaria.tv").get(0).history.containsKey("101"));
        history.getView().findViewById(R.id.clearButton).performClick();
        assertTrue(backend.store.profilesOf("teste@torlaria.tv").get(0).history.containsKey("201"));
        laidOut(history.getView().findViewById(R.id.seriesRecyclerview), 1);
    }

    @Test
    public void aChannelCategoryListsItsChannelsAsTv() throws Exception {
        Intent intent = new Intent(main, ItemTVActivity.class).putExtra("id", "1").putExtra("title", "Notícias");
        ItemTVActivity channels = Robolectric.buildActivity(ItemTVActivity.class, intent).setup().get();
        laidOut(channels.findViewById(R.id.video_list), 2).getChildAt(0).performClick();
        Intent details = shadowOf(channels).getNextStartedActivity();
        assertEquals("tv", details.getStringExtra("vType"));
        assertEquals("1", details.getStringExtra("id"));
    }

    @Test
    public void gridsAnsweredWithAnHttpErrorEndTheirLoad() throws Exception {
        backend.store.httpStatus.put("app/getTvItems", 500);
        backend.store.httpStatus.put("catalog/request", 500);
        Intent intent = new Intent(main, ItemTVActivity.class).putExtra("id", "1").putExtra("title", "Notícias");
        ItemTVActivity channels = Robolectric.buildActivity(ItemTVActivity.class, intent).setup().get();
        Backend.await(() -> channels.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, channels.findViewById(R.id.empty).getVisibility());
        intent = new Intent(main, ItemMovieActivity.class).putExtra("id", "1").putExtra("type", "genre").putExtra("title", "Ação");
        ItemMovieActivity titles = Robolectric.buildActivity(ItemMovieActivity.class, intent).setup().get();
        Backend.await(() -> titles.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, titles.findViewById(R.id.cl_empty).getVisibility());
    }

    /** 30 channels in category 1 and 30 titles a profile sees: a full first page (24) and a second one of 6. */
    private static void morePages(StubBackend backend) {
        com.google.gson.JsonArray channels = backend.store.catalog.getAsJsonArray("channel_categories").get(0).getAsJsonObject().getAsJsonArray("channels");
        com.google.gson.JsonArray videos = backend.store.catalog.getAsJsonArray("videos");
        while (channels.size() < 30) channels.add(copy(channels.get(0), "9" + channels.size()));
        while (videos.size() < 31) videos.add(copy(videos.get(0), "9" + videos.size()));
    }

    private static com.google.gson.JsonObject copy(com.google.gson.JsonElement item, String id) {
        com.google.gson.JsonObject copy = item.getAsJsonObject().deepCopy();
        copy.addProperty("id", id);
        return copy;
    }

    @Test
    public void aPageThatFailedToArriveIsAskedAgainOnTheNextScroll() throws Exception {
        morePages(backend);
        ItemTVActivity channels = Robolectric.buildActivity(ItemTVActivity.class, new Intent(main, ItemTVActivity.class).putExtra("id", "1")).setup().get();
        ItemMovieActivity titles = Robolectric.buildActivity(ItemMovieActivity.class, new Intent(main, ItemMovieActivity.class).putExtra("type", "views_today")).setup().get();
        RecyclerView[] grids = {channels.findViewById(R.id.video_list), titles.findViewById(R.id.rv_item)};
        for (RecyclerView grid : grids) {
            Backend.await(() -> grid.getAdapter().getItemCount() == 24);
            grid.measure(1920, 200);
            grid.layout(0, 0, 1920, 200);
        }
        backend.stop();
        for (RecyclerView grid : grids) grid.scrollBy(0, 5000);
        Backend.await(() -> channels.findViewById(R.id.page_progress_bar).getVisibility() == View.GONE
                && titles.findViewById(R.id.pb_page_load).getVisibility() == View.GONE);
        backend = Backend.start();
        morePages(backend);
        for (RecyclerView grid : grids) {
            grid.scrollBy(0, -100);
            grid.scrollBy(0, 5000);
        }
        Backend.await(() -> grids[0].getAdapter().getItemCount() == 30 && grids[1].getAdapter().getItemCount() == 30);
    }

    @Test
    public void searchFindsByTitleAndShowsTheEmptyTextWithoutAMatch() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.searchInput)).setText("farol");
        search.findViewById(R.id.searchBtn).performClick();
        View card = laidOut(search.findViewById(R.id.resultRecycler), 1).getChildAt(0);
        assertEquals("12", ((TextView) card.findViewById(R.id.info)).getText().toString());
        card.performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals("movie", details.getStringExtra("vType"));
        assertEquals("101", details.getStringExtra("id"));
        ((EditText) search.findViewById(R.id.searchInput)).setText("zzz");
        search.findViewById(R.id.searchBtn).performClick();
        Backend.await(() -> search.findViewById(R.id.emptyLabel).getVisibility() == View.VISIBLE);
        // a refused search (the account was banned meanwhile) says why and stops its spinner
        backend.store.ban("teste@torlaria.tv");
        search.findViewById(R.id.searchBtn).performClick();
        Backend.await(() -> search.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("Sessão expirada, entre novamente", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
