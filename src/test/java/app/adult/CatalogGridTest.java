/*
 * Robolectric tests that drive the catalog screens against a StubBackend started for each test,
 * with a signed-in session on profile 1 and MainActivity already set up. Each test shows a
 * fragment or builds an activity, waits with Backend.await until its adapter reaches a card count,
 * and lays the RecyclerView out at 1920x1080 so that child views exist. It then clicks those views
 * and checks the extras of the next started activity. Other tests change backend.store (HTTP
 * status overrides, extra titles, a ban) or stop and restart the backend to exercise failures,
 * paging and late replies.
 */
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
        // Sign-in and the profile choice come before MainActivity is built, so the activity starts
        // with a session on profile 1.
        Session.selectProfile("1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Some tests replace the backend field with a restarted instance, so this stops whichever
        // instance is current.
        backend.stop();
    }

    /** The fragment's grid, once it shows this many cards. */
    private RecyclerView grid(androidx.fragment.app.Fragment fragment, int cards) throws Exception {
        // A fragment that is already added, as on the second call in the series test, is not shown
        // again, so a later call reads the same view after a sort.
        if (!fragment.isAdded()) main.showFragment(fragment, "grid");
        // Idling the main looper runs the pending fragment transaction, so getView below is not
        // null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView grid = fragment.getView().findViewById(R.id.recyclerView);
        // Polls until the adapter holds exactly this many cards, because the grid fills only after
        // the backend replies.
        Backend.await(() -> grid.getAdapter().getItemCount() == cards);
        // Robolectric does not lay views out by itself. Measuring and laying out creates the child
        // views that getChildAt returns.
        grid.measure(1920, 1080);
        grid.layout(0, 0, 1920, 1080);
        return grid;
    }

    /** Clicks the first card of the grid: the details screen it opens. */
    private Intent openFirstCard(RecyclerView grid) {
        grid.getChildAt(0).performClick();
        // getNextStartedActivity removes the recorded intent from the queue, so each click is
        // checked against its own intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void seriesGridSortsFromTheFirstPageAndOpensTheDetailsOfASeries() throws Exception {
        TvSeriesFragment series = new TvSeriesFragment();
        grid(series, 3);
        ((Spinner) series.getView().findViewById(R.id.orderSpinner)).setSelection(2, false);
        // After order position 2 is picked, the grid must again hold exactly 3 cards, meaning the
        // list restarted from its first page instead of growing. Its first card is then series
        // 203.
        RecyclerView grid = grid(series, 3);
        Intent details = openFirstCard(grid);
        assertEquals("tvseries", details.getStringExtra("vType"));
        assertEquals("203", details.getStringExtra("id"));
    }

    @Test
    public void animeAndKidsGridsOpenTheirTitles() throws Exception {
        // Each grid waits for 2 cards, and each click's intent is taken in turn: the anime grid
        // opens series 202 and the kids grid opens title 103.
        Intent anime = openFirstCard(grid(new AnimeListFragment(), 2));
        assertEquals("tvseries", anime.getStringExtra("vType"));
        assertEquals("202", anime.getStringExtra("id"));
        Intent kids = openFirstCard(grid(new KidsFragment(), 2));
        assertEquals("103", kids.getStringExtra("id"));
    }

    /**
     * Same waiting and layout as grid, for lists inside activities, which have no fragment to
     * show.
     */
    private static RecyclerView laidOut(RecyclerView list, int cards) throws Exception {
        Backend.await(() -> list.getAdapter().getItemCount() == cards);
        list.measure(1920, 1080);
        list.layout(0, 0, 1920, 1080);
        return list;
    }

    @Test
    public void aGenreCardListsTheTitlesOfItsGenre() throws Exception {
        // The genre list shows 5 genre cards. Clicking one starts ItemMovieActivity with type
        // "genre" instead of the details screen.
        RecyclerView genres = grid(new GenreListFragment(), 5);
        genres.getChildAt(0).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemMovieActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("genre", list.getStringExtra("type"));
        // The activity is built from the intent the click produced, so it receives the genre's
        // extras.
        ItemMovieActivity titles = Robolectric.buildActivity(ItemMovieActivity.class, list).setup().get();
        RecyclerView grid = laidOut(titles.findViewById(R.id.rv_item), 2);
        grid.getChildAt(0).performClick();
        Intent details = shadowOf(titles).getNextStartedActivity();
        assertEquals("movie", details.getStringExtra("vType"));
        assertEquals("102", details.getStringExtra("id"));
        // In the genre filter dialog, picking the series option and applying it narrows the titles
        // from 2 to 1, series 203.
        titles.findViewById(R.id.cv_genre).performClick();
        android.app.Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.cv_tv_series).performClick();
        filter.findViewById(R.id.btn_filter).performClick();
        // The same RecyclerView is reused. laidOut waits for the filtered count of 1 before the
        // click.
        laidOut(grid, 1).getChildAt(0).performClick();
        assertEquals("203", shadowOf(titles).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void theAdultGridOpensAfterTheAgeConfirmation() throws Exception {
        // The account must allow adult content, and the app-wide flag starts false, so that the
        // age dialog appears.
        backend.store.account("teste@torlaria.tv").adultContent = true;
        AppConfig.adultVerified = false;
        main.showFragment(new AdultBrowseFragment(), "adult");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog age = ShadowDialog.getLatestDialog();
        ((CheckBox) age.findViewById(R.id.checkboxConfirm)).setChecked(true);
        // Confirm is pressed after the checkbox is checked. Idling lets the confirmation set the
        // static flag.
        age.findViewById(R.id.btnConfirm).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(AppConfig.adultVerified);
        AdultBrowseFragment adult = (AdultBrowseFragment) main.getSupportFragmentManager().findFragmentByTag("adult");
        // The movies category fills the grid with a single card, title 301.
        adult.getView().findViewById(R.id.cardMovies).performClick();
        Intent details = openFirstCard(grid(adult, 1));
        assertEquals("301", details.getStringExtra("id"));
        // a category without titles says so
        adult.getView().findViewById(R.id.cardAnimes).performClick();
        // The animes category has no titles, so the status text shows the empty message.
        TextView empty = adult.getView().findViewById(R.id.statusText);
        Backend.await(empty::isShown);
        assertEquals("Nenhum item encontrado", empty.getText().toString());
        // adultVerified is static and outlives the test, so it is set back for the tests that
        // follow.
        AppConfig.adultVerified = false;
    }

    @Test
    public void theProfileListOpensItsTitles() throws Exception {
        // The profile list holds 2 titles, and the first one is series 201.
        Intent details = openFirstCard(grid(new ProfileListFragment(), 2));
        assertEquals("tvseries", details.getStringExtra("vType"));
        assertEquals("201", details.getStringExtra("id"));
    }

    @Test
    public void anEmptyGenreListAndAMyListThatCannotLoadSayNothingWasFound() throws Exception {
        // JsonObject.add replaces the existing "genres" key, so the genre list receives an empty
        // array.
        backend.store.catalog.add("genres", new com.google.gson.JsonArray());
        assertEquals("Nenhum item encontrado", emptyText(new GenreListFragment()));
        // Once the backend is stopped, the profile list's request fails, and the same empty text
        // is expected as for an empty reply.
        backend.stop();
        assertEquals("Nenhum item encontrado", emptyText(new ProfileListFragment()));
    }

    /** The text of the fragment's empty view, once it shows. */
    private String emptyText(androidx.fragment.app.Fragment fragment) throws Exception {
        // Shown under the tag "list". The empty text is read from tv_message, not from a grid.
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
        // The history screen's movie row starts with one title, id 101, as the store check below
        // confirms.
        RecyclerView movies = laidOut(history.getView().findViewById(R.id.moviesRecyclerview), 1);
        // A long click opens a dialog whose dialog_continue button removes the title. The adapter
        // drops to 0 and profile 1's stored history loses "101".
        movies.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_continue).performClick();
        Backend.await(() -> movies.getAdapter().getItemCount() == 0);
        assertFalse(backend.store.profilesOf("teste@torlaria.tv").get(0).history.containsKey("101"));
        // with only a series left, the button still clears the history
        history.getView().findViewById(R.id.clearButton).performClick();
        Backend.await(() -> history.getView().findViewById(R.id.empty_layout).isShown());
        assertTrue(backend.store.profilesOf("teste@torlaria.tv").get(0).history.isEmpty());
    }

    @Test
    public void aChannelCategoryListsItsChannelsAsTv() throws Exception {
        // Category id 1 and its title are passed as extras. The activity lists 2 channels, and the
        // first one opens details with vType "tv" and id "1".
        Intent intent = new Intent(main, ItemTVActivity.class).putExtra("id", "1").putExtra("title", "Notícias");
        ItemTVActivity channels = Robolectric.buildActivity(ItemTVActivity.class, intent).setup().get();
        laidOut(channels.findViewById(R.id.video_list), 2).getChildAt(0).performClick();
        Intent details = shadowOf(channels).getNextStartedActivity();
        assertEquals("tv", details.getStringExtra("vType"));
        assertEquals("1", details.getStringExtra("id"));
    }

    @Test
    public void gridsAnsweredWithAnHttpErrorEndTheirLoad() throws Exception {
        // Both request paths answer 500. The test expects the channel list and the title list
        // below to use these paths.
        backend.store.httpStatus.put("app/getTvItems", 500);
        backend.store.httpStatus.put("catalog/request", 500);
        Intent intent = new Intent(main, ItemTVActivity.class).putExtra("id", "1").putExtra("title", "Notícias");
        ItemTVActivity channels = Robolectric.buildActivity(ItemTVActivity.class, intent).setup().get();
        // The loader becoming GONE marks the end of the load. The empty view must then be visible
        // instead of an empty grid.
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
        // Both arrays are changed in place, so the stub serves the longer lists. Copies of entry 0
        // get the id "9" plus the current size, e.g. "92" when 2 exist. Channels grow to 30 and
        // videos to 31.
        com.google.gson.JsonArray videos = backend.store.catalog.getAsJsonArray("videos");
        while (channels.size() < 30) channels.add(copy(channels.get(0), "9" + channels.size()));
        while (videos.size() < 31) videos.add(copy(videos.get(0), "9" + videos.size()));
    }

    private static com.google.gson.JsonObject copy(com.google.gson.JsonElement item, String id) {
        // deepCopy keeps the id change from altering the original entry.
        com.google.gson.JsonObject copy = item.getAsJsonObject().deepCopy();
        copy.addProperty("id", id);
        return copy;
    }

    @Test
    public void aPageThatFailedToArriveIsAskedAgainOnTheNextScroll() throws Exception {
        // The extra data has to be in place before the activities load their first page.
        morePages(backend);
        ItemTVActivity channels = Robolectric.buildActivity(ItemTVActivity.class, new Intent(main, ItemTVActivity.class).putExtra("id", "1")).setup().get();
        ItemMovieActivity titles = Robolectric.buildActivity(ItemMovieActivity.class, new Intent(main, ItemMovieActivity.class).putExtra("type", "views_today")).setup().get();
        RecyclerView[] grids = {channels.findViewById(R.id.video_list), titles.findViewById(R.id.rv_item)};
        for (RecyclerView grid : grids) {
            Backend.await(() -> grid.getAdapter().getItemCount() == 24);
            // Only 200 px tall, so a 5000 px scroll reaches the end and asks for page 2.
            grid.measure(1920, 200);
            grid.layout(0, 0, 1920, 200);
        }
        // With the backend down, both page-2 requests fail, and each page progress bar must go
        // back to GONE.
        backend.stop();
        for (RecyclerView grid : grids) grid.scrollBy(0, 5000);
        Backend.await(() -> channels.findViewById(R.id.page_progress_bar).getVisibility() == View.GONE
                && titles.findViewById(R.id.pb_page_load).getVisibility() == View.GONE);
        // The restarted backend needs the extra data again, so morePages runs on it.
        backend = Backend.start();
        morePages(backend);
        for (RecyclerView grid : grids) {
            // A short scroll up and back down gives a new scroll to the end. It must ask for page
            // 2 again, so both grids reach 30 cards (24 plus 6).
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
        // "farol" matches one result, whose info view shows "12" and whose click opens movie 101.
        View card = laidOut(search.findViewById(R.id.resultRecycler), 1).getChildAt(0);
        assertEquals("12", ((TextView) card.findViewById(R.id.info)).getText().toString());
        card.performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals("movie", details.getStringExtra("vType"));
        assertEquals("101", details.getStringExtra("id"));
        ((EditText) search.findViewById(R.id.searchInput)).setText("zzz");
        search.findViewById(R.id.searchBtn).performClick();
        // A query with no match shows emptyLabel.
        Backend.await(() -> search.findViewById(R.id.emptyLabel).getVisibility() == View.VISIBLE);
        // a refused search (the account was banned meanwhile) says why and stops its spinner
        backend.store.ban("teste@torlaria.tv");
        search.findViewById(R.id.searchBtn).performClick();
        Backend.await(() -> search.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("Sessão expirada, entre novamente", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchCardShowsOnlyTheBadgeOfItsOwnResult() throws Exception {
        JsonObject farol = backend.store.catalog.getAsJsonArray("videos").get(0).getAsJsonObject();
        // With both flags false, the card of video 0 ("O Farol do Norte") has no badge text.
        farol.addProperty("has_dub", false);
        farol.addProperty("has_leg", false);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The series is searched before and after the movie, to check that a reused card does not
        // keep the previous result's badge: "2 Temporadas", then empty, then "2 Temporadas" again.
        assertEquals("2 Temporadas", badge(search, "estação", "Estação Vinte"));
        assertEquals("", badge(search, "farol", "O Farol do Norte"));
        assertEquals("2 Temporadas", badge(search, "estação", "Estação Vinte"));
        // a live channel among the results (is_tvseries "-1")
        backend.on("app/search", request -> {
            JsonObject channel = new JsonObject(), reply = new JsonObject();
            channel.addProperty("videos_id", "1");
            channel.addProperty("title", "Torlaria News");
            channel.addProperty("is_tvseries", "-1");
            channel.addProperty("rating", "L");
            reply.addProperty("status", "success");
            reply.add("data", new JsonArray());
            reply.getAsJsonArray("data").add(channel);
            return reply;
        });
        assertEquals("", badge(search, "news", "Torlaria News"));
    }

    /** Searches the query and, once the first card shows this title, returns its badge text. */
    private static String badge(SearchActivity search, String query, String title) throws Exception {
        ((EditText) search.findViewById(R.id.searchInput)).setText(query);
        // Each await round measures and lays out again, because the results change after the
        // click. It waits until the first card shows the expected title, so that an older result
        // is never read.
        search.findViewById(R.id.searchBtn).performClick();
        RecyclerView results = search.findViewById(R.id.resultRecycler);
        // A one-element array lets the lambda pass the text out, since captured locals must be
        // effectively final.
        String[] badge = new String[1];
        Backend.await(() -> {
            results.measure(1920, 1080);
            results.layout(0, 0, 1920, 1080);
            View card = results.getChildAt(0);
            if (card == null || !((TextView) card.findViewById(R.id.title)).getText().toString().equals(title)) return false;
            badge[0] = ((TextView) card.findViewById(R.id.text_right)).getText().toString();
            return true;
        });
        return badge[0];
    }

    /**
     * 30 more titles: kids animes in the movies, kids and anime grids and in profile 1's list, and adult ones
     * of the adult grid's first category (onlyfans), so that each of these grids has a second page.
     */
    private void moreTitles() {
        // The store is changed while holding its monitor, the same lock other tests take around
        // httpStatus and views.
        synchronized (backend.store) {
            backend.store.account("teste@torlaria.tv").adultContent = true;
            JsonArray videos = backend.store.catalog.getAsJsonArray("videos");
            JsonObject kids = null, adult = null;
            for (JsonElement v : videos) {
                // Titles 103 and 301 are the templates. If either one were missing, its variable
                // would stay null and deepCopy below would throw.
                if (v.getAsJsonObject().get("id").getAsString().equals("103")) kids = v.getAsJsonObject();
                if (v.getAsJsonObject().get("id").getAsString().equals("301")) adult = v.getAsJsonObject();
            }
            for (int i = 0; i < 30; i++) {
                JsonObject title = kids.deepCopy(), restricted = adult.deepCopy();
                // Ids 900 to 929 are kids animes and 800 to 829 are adult onlyfans titles. Only
                // the kids copies join the first profile's myList.
                title.addProperty("id", String.valueOf(900 + i));
                title.addProperty("anime", true);
                restricted.addProperty("id", String.valueOf(800 + i));
                restricted.addProperty("adult_category", "onlyfans");
                videos.add(title);
                videos.add(restricted);
                backend.store.profilesOf("teste@torlaria.tv").get(0).myList.add(String.valueOf(900 + i));
            }
        }
    }

    /** Shows the fragment and waits for its grid's first page. */
    private RecyclerView firstPage(Fragment fragment, int cards) throws Exception {
        main.showFragment(fragment, "grid");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Unlike grid, this neither lays the list out nor skips a fragment that is already added.
        RecyclerView grid = fragment.getView().findViewById(R.id.recyclerView);
        Backend.await(() -> grid.getAdapter().getItemCount() == cards);
        return grid;
    }

    @Test
    public void anHttpErrorEndsTheLoadingWithTheEmptyView() throws Exception {
        backend.store.account("teste@torlaria.tv").adultContent = true;
        AppConfig.adultVerified = true;
        synchronized (backend.store) {
            // Five endpoints answer 500. Each of the six fragments below must hide its loader and
            // show its empty view.
            for (String path : new String[] {"catalog/getContent", "catalog/fetchAnimes", "profile/fetchProfilePage", "genre/fetchGenres", "catalog/fetch"}) {
                backend.store.httpStatus.put(path, 500);
            }
        }
        // Each fragment has its own loader and empty-view ids, so both are passed in.
        emptyAfterLoading(new KidsFragment(), R.id.initialLoader, R.id.emptyView);
        emptyAfterLoading(new MoviesFragment(), R.id.initialLoader, R.id.emptyView);
        emptyAfterLoading(new AnimeListFragment(), R.id.progressBar, R.id.ll_empty_view);
        emptyAfterLoading(new ProfileListFragment(), R.id.progressBar, R.id.ll_empty_view);
        emptyAfterLoading(new GenreListFragment(), R.id.progressBar, R.id.ll_empty_view);
        emptyAfterLoading(new AdultBrowseFragment(), R.id.progressBar, R.id.emptyLayout);
        AppConfig.adultVerified = false;
    }

    private void emptyAfterLoading(Fragment fragment, int loader, int empty) throws Exception {
        main.showFragment(fragment, "grid");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View view = fragment.getView();
        // Waits until the empty view shows. By then the first-page loader must already be GONE.
        Backend.await(() -> view.findViewById(empty).isShown());
        assertEquals(View.GONE, view.findViewById(loader).getVisibility());
    }

    @Test
    public void aPageThatFailedIsAskedForAgainOnTheNextScroll() throws Exception {
        AppConfig.adultVerified = true;
        // The extra titles are added before any grid loads, so each first page is full at 24 and a
        // second page exists.
        moreTitles();
        pageTwoAfterAFailure(new KidsFragment(), R.id.pageLoader);
        pageTwoAfterAFailure(new MoviesFragment(), R.id.pageLoader);
        pageTwoAfterAFailure(new AnimeListFragment(), R.id.pageProgressBar);
        pageTwoAfterAFailure(new ProfileListFragment(), R.id.pageProgressBar);
        pageTwoAfterAFailure(new AdultBrowseFragment(), R.id.bottomProgressBar);
        AppConfig.adultVerified = false;
    }

    private void pageTwoAfterAFailure(Fragment fragment, int pageLoader) throws Exception {
        RecyclerView grid = firstPage(fragment, 24);
        // The stopped backend makes the page-2 request fail, and the page loader must hide again.
        backend.stop();
        grid.scrollBy(0, 10000);
        Backend.await(() -> fragment.getView().findViewById(pageLoader).getVisibility() == View.GONE);
        // The restarted backend gets the extra titles again. Scrolling up and back down asks for
        // page 2 again, so the count goes above 24.
        backend = Backend.start();
        moreTitles();
        grid.scrollBy(0, -10000);
        grid.scrollBy(0, 10000);
        Backend.await(() -> grid.getAdapter().getItemCount() > 24);
    }

    @Test
    public void aPageAskedForBeforeTheOrderOrCategoryChangedStaysOutOfTheNewList() throws Exception {
        moreTitles();
        sortWhileAPageLoads(new KidsFragment(), R.id.orderSpinner);
        sortWhileAPageLoads(new MoviesFragment(), R.id.orderSpinner);
        sortWhileAPageLoads(new AnimeListFragment(), R.id.order_spinner);
        AppConfig.adultVerified = true;
        AdultBrowseFragment adult = new AdultBrowseFragment();
        // Scrolling to the end asks for page 2, and the movies category is picked right away. The
        // grid must settle at that category's single card, without the late page.
        RecyclerView grid = firstPage(adult, 24);
        grid.scrollBy(0, 10000);
        adult.getView().findViewById(R.id.cardMovies).performClick();
        settlesAt(grid, 1);
        AppConfig.adultVerified = false;
    }

    private void sortWhileAPageLoads(Fragment fragment, int spinner) throws Exception {
        RecyclerView grid = firstPage(fragment, 24);
        // Scrolling to the end asks for page 2, and the order changes before that page arrives.
        grid.scrollBy(0, 10000);
        // the user picks another order before page 2 arrives (as the spinner reports it)
        Spinner order = fragment.getView().findViewById(spinner);
        // The listener is called directly with position 2 and id 2, as a user's selection would
        // report it. The list restarts at 24 cards, and page 2 of the old order must not be
        // appended.
        order.getOnItemSelectedListener().onItemSelected(order, null, 2, 2);
        settlesAt(grid, 24);
    }

    /** Waits for the grid to show this many cards, and for them to stay so while late replies arrive. */
    private static void settlesAt(RecyclerView grid, int cards) throws Exception {
        Backend.await(() -> grid.getAdapter().getItemCount() == cards);
        // Sleeping and then idling lets late replies reach the main looper, and the count must
        // still match afterwards.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(cards, grid.getAdapter().getItemCount());
    }

    @Test
    public void aListWhoseViewIsMadeAgainShowsEachTitleOnce() throws Exception {
        moreTitles();
        // 5 genres, and a full first page of 24 in the profile list after moreTitles.
        viewMadeAgain(new GenreListFragment(), 5);
        viewMadeAgain(new ProfileListFragment(), 24);
    }

    private void viewMadeAgain(Fragment fragment, int cards) throws Exception {
        firstPage(fragment, cards);
        FragmentManager fragments = main.getSupportFragmentManager();
        // Detaching and attaching destroy and rebuild the view while the fragment stays. The
        // reloaded list must hold each title once, not append a second copy.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        View loader = fragment.getView().findViewById(R.id.progressBar);
        Backend.await(() -> loader.getVisibility() == View.GONE);
        assertEquals(cards, ((RecyclerView) fragment.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void leavingAListBeforeItsRequestFailsDoesNotCrash() throws Exception {
        // With the backend stopped, each list's request fails. Every list is replaced by a blank
        // fragment before the failure arrives.
        backend.stop();
        FragmentManager fragments = main.getSupportFragmentManager();
        for (Fragment list : new Fragment[] {new ProfileListFragment(), new GenreListFragment()}) {
            main.showFragment(list, "list");
            // The transactions run at once, without idling the looper, so no reply has been
            // delivered yet.
            fragments.executePendingTransactions();
            main.showFragment(new Fragment(), "list");
            fragments.executePendingTransactions();
        }
        // the failures arrive after the lists were left; a handler that throws fails the test here
        Thread.sleep(500);
        // Idling delivers the late failure callbacks to lists that were already left.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
