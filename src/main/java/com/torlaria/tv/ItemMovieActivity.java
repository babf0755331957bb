/*
 * Shows a paged six-column grid of media items for the id and type passed in the launching Intent,
 * with a sort spinner and, for genre listings, a movie/TV-series filter dialog. fetchItems builds
 * a JSON request from those values plus the current profile, sort order and filter, encrypts it
 * and sends it through the API client. The callback decrypts the reply, maps each entry to a
 * MediaDetails in the shared items list and refreshes the adapter. The scroll listener, spinner,
 * dialog and callbacks all share page and loading: loading blocks overlapping requests, and page
 * holds the last page asked for. Changing the sort or applying a filter resets page to 1 and
 * empties the list before fetching again.
 */
package com.torlaria.tv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import app.adapter.MediaCardAdapter;
import entity.ApiItem;
import app.model.MediaDetails;
import app.model2.ApiResponse;
import api.AdultApi;
import network.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.session.AppDatabaseHelper;
import app.util.AccountDialogs;
import app.util.AesResult;
import app.util.GridSpacingItemDecoration;
import app.util.MessageHelper;
import app.util.NetworkChecker;

import org.json.JSONObject;

public class ItemMovieActivity extends AppCompatActivity implements CustomAdapt {

    /**
     * This is the list handed to the adapter. The grid changes only by clearing or appending here
     * and then calling notifyDataSetChanged.
     */
    private final List<MediaDetails> items = new ArrayList<>();
    /**
     * Set true at the start of fetchItems and back to false when a callback finishes; while it is
     * true the scroll listener asks for no further page.
     */
    private boolean loading = false;
    /**
     * page counts from 1. sortOrder is the zero-based position chosen in R.array.sort and is sent
     * as "order".
     */
    private int page = 1, sortOrder = 0;
    /**
     * An empty filter means no filter; the dialog cards set it to "movie" or "tvseries".
     */
    private String contentId = "", contentType = "", filter = "";
    /**
     * filterApplied becomes true on the first Filter press and is never reset. isInitialLoad stays
     * true until the first successful response.
     */
    private Boolean filterApplied = false, isInitialLoad = true;
    private ProgressBar loadingBar, pageLoadingBar;
    private CardView filterCard;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private Spinner sortSpinner;
    private CoordinatorLayout coordinatorLayout;
    private MediaCardAdapter adapter;
    private AppDatabaseHelper session;
    private FirebaseAnalytics analytics;

    @Override
    public float getSizeInDp() {
        return AppConfig.sizeInDp;
    }

    @Override
    public boolean isBaseOnWidth() {
        return AppConfig.isBaseOnWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        session = new AppDatabaseHelper(this);
        // The plan theme is applied before super.onCreate and setContentView so the inflated views
        // pick it up.
        AccountDialogs.applyThemeForPlan(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.appBackgroundColor));
        setSupportActionBar(toolbar);

        // Logs a select_content event naming this screen each time the activity is created.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "movie_activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        coordinatorLayout = findViewById(R.id.cl_empty);
        pageLoadingBar = findViewById(R.id.pb_page_load);
        sortSpinner = findViewById(R.id.sp_sort);
        loadingBar = findViewById(R.id.pb_loading);
        loadingBar.setVisibility(View.VISIBLE);
        filterCard = findViewById(R.id.cv_genre);
        // A focused filter card takes the plan colour, and an unfocused one takes the search input
        // background colour.
        filterCard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    filterCard.setCardBackgroundColor(AccountDialogs.getPlanColor(ItemMovieActivity.this));
                } else {

                    filterCard.setCardBackgroundColor(getResources().getColor(R.color.searchInputBGColor));
                }
            }
        });
        emptyText = findViewById(R.id.tv_empty);

        // The string array is copied into an ArrayList so the spinner adapter holds its own list.
        List<String> inputList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.sort)));

        // Create an ArrayAdapter using the string array and a default sort_spinner layout
        ArrayAdapter<String> sortAdapter = new ArrayAdapter<>(ItemMovieActivity.this, android.R.layout.simple_spinner_dropdown_item, inputList);

        // Specify the layout to use when the list of choices appears
        sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the sort_spinner
        sortSpinner.setAdapter(sortAdapter);

        recyclerView = findViewById(R.id.rv_item);
        // The span count of 6 matches the 6 passed to the spacing decoration; the 4 dp gap is
        // converted to pixels for this screen.
        layoutManager = new GridLayoutManager(this, 6);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(6, AccountDialogs.dpToPx(this, 4), true));
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(null);
        adapter = new MediaCardAdapter(ItemMovieActivity.this, items);
        // Stable ids let RecyclerView match item views across the full notifyDataSetChanged
        // refreshes used here.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // Load the next page once the end of the grid is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // With 24 items loaded, 12 children attached and first visible position 12, the
                // sum 12 + 12 = 24 is at least 24, so page becomes 2 and fetchItems requests it.
                // loading then stops repeated requests until the callback runs.
                if (visibleItemCount + layoutManager.findFirstVisibleItemPosition() >= totalItemCount
                        && !loading) {
                    page += 1;
                    pageLoadingBar.setVisibility(View.VISIBLE);
                    fetchItems(contentId, contentType, page);
                }
            }
        });

        // Both extras are read before onCreate returns, so they are set by the time the spinner's
        // first selection callback, delivered after layout, starts a fetch.
        contentId = getIntent().getStringExtra("id");
        contentType = getIntent().getStringExtra("type");

        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> view, View v, int choice, long l) {

                sortOrder = choice;
                // Until a page has loaded successfully, a selection fetches the current page
                // without clearing anything; the spinner's own initial selection is what starts
                // the first load. After that, each new choice goes back to page 1, empties the
                // list and views, and fetches again.
                if (isInitialLoad) {

                    if (new NetworkChecker(ItemMovieActivity.this).isConnected()) {
                        fetchItems(contentId, contentType, page);

                    } else {
                        // When offline, the empty view shows the network error and the full-screen
                        // progress bar is hidden.
                        emptyText.setText(getResources().getString(R.string.error_network));
                        loadingBar.setVisibility(View.GONE);
                        coordinatorLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    coordinatorLayout.setVisibility(View.GONE);
                    page = 1;
                    items.clear();
                    recyclerView.removeAllViews();
                    adapter.notifyDataSetChanged();
                    if (new NetworkChecker(ItemMovieActivity.this).isConnected()) {
                        fetchItems(contentId, contentType, page);
                    } else {
                        emptyText.setText(getResources().getString(R.string.error_network));
                        loadingBar.setVisibility(View.GONE);
                        coordinatorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> view) {
                sortOrder = 0;
            }
        });

        // The filter card is shown only for genre listings; for other types it is gone, so its
        // click listener cannot fire.
        if (!contentType.equalsIgnoreCase("genre")) {
            filterCard.setVisibility(View.GONE);
        }

        filterCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buildFilterDialog(true);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call inflates a new dialog. The movie and TV-series cards change the filter field as
     * soon as they are tapped, and only the Filter button resets the grid and fetches with that
     * value.
     */
    private void buildFilterDialog(boolean dialog) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ItemMovieActivity.this);
        LayoutInflater inflater = LayoutInflater.from(ItemMovieActivity.this);
        View dialogView = inflater.inflate(R.layout.dialog_filter, null);
        builder.setView(dialogView);

        final AlertDialog dialog2 = builder.create();
        dialog2.setCancelable(true);

        dialog2.getWindow().setBackgroundDrawableResource(R.color.dialog_layout_background);

        final ImageButton close = dialogView.findViewById(R.id.ib_close);
        final LinearLayout llFilter = dialogView.findViewById(R.id.linear_filter);
        final CardView movieCard = dialogView.findViewById(R.id.cv_movie);
        final CardView tvSeriesCard = dialogView.findViewById(R.id.cv_tv_series);
        Button filterButton = dialogView.findViewById(R.id.btn_filter);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing discards a card choice only while no filter has ever been applied. After
                // the first apply, filter keeps whatever the cards last set, and the next fetch
                // sends it.
                if (!filterApplied) {

                    filter = "";
                }

                dialog2.dismiss();
            }
        });

        // The card that matches the current filter is highlighted so a reopened dialog shows the
        // earlier choice.
        if (filter.equalsIgnoreCase("movie")) {

            movieCard.setCardBackgroundColor(AccountDialogs.getPlanColor(ItemMovieActivity.this));

        } else if (filter.equalsIgnoreCase("tvseries")) {

            tvSeriesCard.setCardBackgroundColor(AccountDialogs.getPlanColor(ItemMovieActivity.this));
        }

        movieCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the selected card clears the filter. Tapping the other card selects it
                // and resets the opposite card, so at most one card is highlighted.
                if (filter.equalsIgnoreCase("movie")) {

                    movieCard.setCardBackgroundColor(getResources().getColor(R.color.cardUnselectionColor));
                    filter = "";

                } else {
                    movieCard.setCardBackgroundColor(AccountDialogs.getPlanColor(ItemMovieActivity.this));
                    tvSeriesCard.setCardBackgroundColor(getResources().getColor(R.color.cardUnselectionColor));
                    filter = "movie";
                }

            }
        });

        tvSeriesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (filter.equalsIgnoreCase("tvseries")) {

                    tvSeriesCard.setCardBackgroundColor(getResources().getColor(R.color.cardUnselectionColor));
                    filter = "";

                } else {
                    tvSeriesCard.setCardBackgroundColor(AccountDialogs.getPlanColor(ItemMovieActivity.this));
                    movieCard.setCardBackgroundColor(getResources().getColor(R.color.cardUnselectionColor));
                    filter = "tvseries";
                }

            }
        });

        // The dialog is cancelable, so cancelling it follows the same rule as the close button.
        dialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {

                if (!filterApplied) {
                    filter = "";
                }
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filterApplied = true;

                // The sort is read again from the spinner so the filtered request uses the
                // position shown.
                sortOrder = sortSpinner.getSelectedItemPosition();

                coordinatorLayout.setVisibility(View.GONE);
                page = 1;
                items.clear();
                recyclerView.removeAllViews();
                adapter.notifyDataSetChanged();
                if (new NetworkChecker(ItemMovieActivity.this).isConnected()) {
                    fetchItems(contentId, contentType, page);
                } else {
                    emptyText.setText(getResources().getString(R.string.error_network));
                    loadingBar.setVisibility(View.GONE);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                }
                dialog2.dismiss();
            }
        });

        dialog2.show();
    }

    /**
     * The page parameter shadows the field, so the callbacks read the field through
     * ItemMovieActivity.this.page. The scroll listener and the reset paths keep that field equal
     * to the page being requested.
     */
    private void fetchItems(String id, String type, int page) {
        loading = true;

        String json = "";

        AdultApi api = ApiClient.getClient(this).create(AdultApi.class);

        try {
            JSONObject input = new JSONObject();
            input.put("id", id);
            input.put("type", type);
            input.put("page", page);
            input.put("profile_id", session.getProfile().getProfileId());
            input.put("profile_type", session.getProfile().getProfileType());
            // The profile's share token is sent when it exists; otherwise the logged-in user's
            // token is used.
            input.put("token", session.getProfile().getProfileShareToken() != null ? session.getProfile().getProfileShareToken() : session.getUser().getToken());
            input.put("order", sortOrder);
            input.put("filter", filter);

            // The whole JSON request is encrypted with AppConfig.ivKey, and the resulting text is
            // sent as the payload together with AppConfig.apiKey.
            AesResult aesResult = AesResult.encrypt(AppConfig.ivKey, input.toString());

            if (aesResult.hasError()) {

                return;
            }

            json = aesResult.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // enqueue returns at once. Retrofit on Android runs the callbacks on the main thread,
        // which is why they can update views directly.
        Call call = api.request(AppConfig.apiKey, json);

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                // Any code other than 200 ends the load like a network failure.
                if (response.code() == 200) {

                    // Any status other than "success" (compared without case) hides both progress
                    // bars, shows the empty view on page 1 and clears loading, but leaves
                    // isInitialLoad unchanged.
                    if (((ApiResponse) response.body()).getStatus().equalsIgnoreCase("success")) {

                        AesResult aesResult = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) response.body()).getData());

                        // A reply that fails to decrypt shows its error through MessageHelper and
                        // returns before the list is touched.
                        if (aesResult.hasError()) {
                            MessageHelper helper = new MessageHelper(ItemMovieActivity.this);
                            helper.showMessage(aesResult.getError());
                            return;
                        }

                        // Gson reads the decrypted text as an ArrayList of ApiItem, using a
                        // parameterized TypeToken to supply the element type.
                        List<ApiItem> contents = new Gson().fromJson(aesResult.getText(), TypeToken.getParameterized(ArrayList.class, ApiItem.class).getType());

                        pageLoadingBar.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);

                        // The empty view appears only when page 1 is empty. For example, an empty
                        // page 3 just adds nothing and leaves the grid as it was.
                        if (contents.size() == 0 && ItemMovieActivity.this.page == 1) {

                            coordinatorLayout.setVisibility(View.VISIBLE);
                        } else {
                            coordinatorLayout.setVisibility(View.GONE);
                        }

                        for (int i = 0; i < contents.size(); i++) {

                            ApiItem item = contents.get(i);

                            MediaDetails video = new MediaDetails();
                            video.setTitle(item.getId());
                            video.setPosterUrl(item.getTitle());
                            video.setSubtitle(item.getSubtitle());
                            video.setName(item.getPoster());
                            video.setBackdrop(item.getThumbnail());
                            // An isTvSeries value of exactly "1" marks the item as "tvseries"; any
                            // other string marks it as "movie".
                            if (item.getIsTvSeries().equals("1")) {
                                video.setImageUrl("tvseries");
                            } else {
                                video.setImageUrl("movie");
                            }
                            video.setReleaseDate(item.getRelease());
                            video.setQuality(item.getQuality());
                            video.setSeason(item.getRating());
                            video.setDuration(item.getDuration());
                            video.setGenre(item.getGenre());

                            items.add(video);
                        }

                        adapter.notifyDataSetChanged();
                        loading = false;
                        // Once a page has loaded, later spinner changes take the reset path in
                        // onItemSelected.
                        isInitialLoad = false;
                    } else {

                        pageLoadingBar.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);

                        if (ItemMovieActivity.this.page == 1) {
                            coordinatorLayout.setVisibility(View.VISIBLE);
                        }

                        loading = false;
                    }
                } else {
                    // A non-200 code reuses the failure path with a null throwable, which
                    // onFailure never reads.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {

                pageLoadingBar.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);

                // A failure on page 1 shows the empty view. A failure on a later page steps page
                // back, for example from 3 to 2, so the next request is for 3 again.
                if (ItemMovieActivity.this.page == 1) {
                    coordinatorLayout.setVisibility(View.VISIBLE);
                } else {
                    // The next scroll asks for the failed page again.
                    ItemMovieActivity.this.page -= 1;
                }

                loading = false;
            }
        });
    }
}
