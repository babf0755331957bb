/*
 * Shows a paged grid of TV channels for one item id passed in the launching intent, loading pages
 * from the API as the user scrolls. Each request body is a JSON object holding the page, id and
 * profile data, encrypted with AesResult and sent through ApiService; the reply is decrypted,
 * parsed into Channel objects and appended to the list as MediaDetails. The shared fields page and
 * loading connect the scroll listener to the network callback: the listener bumps page and sets
 * loading, and the callback clears loading and, on a failed later page, steps page back.
 */
package com.torlaria.tv;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.adapter.CarouselAdapter;

import network.ApiClient;

import app.session.AppDatabaseHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.model.MediaDetails;

import app.model2.Channel;
import app.model2.ApiResponse;

import api.ApiService;

import app.util.Activity;
import app.util.AesResult;
import app.util.MessageHelper;
import app.util.NetworkChecker;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Implements CustomAdapt so the AndroidAutoSize library sizes this screen from the values in
 * AppConfig rather than its global defaults.
 */
public class ItemTVActivity extends AppCompatActivity implements CustomAdapt {

    private RecyclerView recyclerView;
    private CarouselAdapter adapter;
    private ProgressBar loadingBar;
    private ProgressBar pageProgressBar;
    private CoordinatorLayout coordinatorLayout;
    private TextView emptyMessage;
    private AppDatabaseHelper sessionManager;
    private GridLayoutManager layoutManager;
    /**
     * Backing list shared by every CarouselAdapter this activity creates; pages are only ever
     * appended, so it holds all pages loaded so far.
     */
    private final List items = new ArrayList();
    private String itemId;

    /**
     * Set in the scroll listener before a request and cleared by each callback path that hides the
     * progress bars, so one scroll burst starts one page load.
     */
    private boolean loading = false;
    /**
     * Number of the page most recently requested; starts at 1 and is read by the callbacks to tell
     * a first-page result from a later one.
     */
    private int page = 1;

    @Override
    public float getSizeInDp() {
        return AppConfig.sizeInDp;
    }

    @Override
    public boolean isBaseOnWidth() {
        return AppConfig.isBaseOnWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        Activity.setProtection(this);
        super.onCreate(savedInstance);

        setContentView(R.layout.list_layout);

        sessionManager = new AppDatabaseHelper(this);

        Toolbar toolbar =  findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(this.getResources().getColor(R.color.primary));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
       // itemId stays null when the intent has no "id" extra, and that null is then put into every
       // request payload.
       if (getIntent().getStringExtra("id") != null) {
            itemId = getIntent().getStringExtra("id");
        }

        // Logs a select_content event with fixed parameter values each time this screen is
        // created.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "tv_activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        loadingBar = findViewById(R.id.loading);
        loadingBar.setVisibility(View.VISIBLE);

        pageProgressBar = findViewById(R.id.page_progress_bar);
        coordinatorLayout = findViewById(R.id.empty);
        emptyMessage = findViewById(R.id.empty_subtitle_text);

        recyclerView = (RecyclerView) findViewById(R.id.video_list);
        // The grid uses six columns in landscape and three otherwise; onConfigurationChanged
        // applies the same rule when the orientation changes.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager = new GridLayoutManager(this,6);
            recyclerView.setLayoutManager(layoutManager);
        }
        else {
            layoutManager = new GridLayoutManager(this,3);
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        // Removing the item animator stops RecyclerView from animating the whole-list refreshes
        // that follow each appended page.
        recyclerView.setItemAnimator(null);
        adapter = new CarouselAdapter(this, items);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // Load the next page once the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(
                    @NonNull RecyclerView recyclerView,
                    int dx,
                    int dy
            ) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging fires when the last child is on screen. For example, with 12 items, the
                // first visible at position 6 and 6 children laid out, 6 + 6 >= 12 triggers a
                // request for the next page.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                // The layoutManager field is read on each scroll, so the new manager installed by
                // onConfigurationChanged is used here without adding the listener again.
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    if (!loading) {
                        page++;
                        loading = true;
                        pageProgressBar.setVisibility(View.VISIBLE);

                        loadPage(page);
                    }
                }
            }
        });

        // When offline, no request is made and page stays at 1, so the first later scroll to the
        // end requests page 2, not page 1.
        NetworkChecker connectionDetector = new NetworkChecker(this);
        if (connectionDetector.isConnected()) {
            loadPage(page);
        } else {
            emptyMessage.setText(this.getString(R.string.error_no_internet));
            coordinatorLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds and sends one page request; the result arrives asynchronously in the Retrofit
     * callback, which updates the shared list, the progress bars and the empty view.
     */
    private void loadPage(final int pageNumber) {
        ApiService apiService = ApiClient.getClient(this)
                .create(ApiService.class);

        String encryptedData = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", pageNumber);
            jsonObject.put("id", itemId);
            jsonObject.put("profile_id", sessionManager.getProfile().getProfileId());
            jsonObject.put("profile_type", sessionManager.getProfile().getProfileType());
            // A profile's share token is sent when present; otherwise the signed-in user's token
            // is used.
            jsonObject.put("token", sessionManager.getProfile().getProfileShareToken() != null ? sessionManager.getProfile().getProfileShareToken() : sessionManager.getUser().getToken());

            // The request payload is sent encrypted
            AesResult encryptedResult = AesResult.encrypt
                    (AppConfig.ivKey, jsonObject.toString());

            if (encryptedResult.hasError()) {
                return;
            }

            encryptedData = encryptedResult.getText();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The plain API key travels beside the encrypted payload, and the server's data field
        // comes back encrypted with the same ivKey.
        apiService.getTvItems(AppConfig.apiKey,
                encryptedData)
                .enqueue(new Callback() {

                    @Override
                    public void onResponse(
                            @NonNull Call apiCall,
                            @NonNull Response response) {

                        // Any code other than 200 ends the load like a network failure.
                        if (response.code() == 200) {

                            // Only a "success" status is decrypted and parsed; any other status is
                            // handled in the else branch below.
                            if (((ApiResponse) response.body()).getStatus().equalsIgnoreCase("success")) {

                                AesResult decryptedResult = AesResult.decrypt
                                        (AppConfig.ivKey, ((ApiResponse) response.body()).getData());

                                if (decryptedResult.hasError()) {
                                    MessageHelper messageHelper = new MessageHelper(ItemTVActivity.this);
                                    // Shows the decryption error text to the user and appends
                                    // nothing for this page.
                                    messageHelper.showMessage(decryptedResult.getError());

                                    return;
                                }

                                // Gson needs the full generic type ArrayList<Channel>, which a
                                // class literal cannot express because of type erasure, so
                                // TypeToken builds it.
                                Type type = TypeToken.getParameterized(ArrayList.class, Channel.class).getType();
                                List listData = new Gson().fromJson(decryptedResult.getText(), type);

                                loading = false;
                                pageProgressBar.setVisibility(View.GONE);
                                loadingBar.setVisibility(View.GONE);

                                // The empty view appears only when the first page is empty; an
                                // empty later page just ends the growth of the list, and the next
                                // scroll asks for the page after it.
                                if (listData.size() == 0
                                        && page == 1) {
                                    coordinatorLayout.setVisibility(View.VISIBLE);
                                } else {
                                    coordinatorLayout.setVisibility(View.GONE);
                                }

                                for (int i=0; i < listData.size(); i++) {

                                    Channel channel = (Channel) listData.get(i);
                                    MediaDetails mediaDetails = new MediaDetails();
                                    mediaDetails.setName(channel.getPosterUrl());
                                    mediaDetails.setPosterUrl(channel.getTvName());
                                    mediaDetails.setImageUrl("tv");
                                    mediaDetails.setTitle(channel.getLiveTvId());

                                    items.add(mediaDetails);
                                }
                                // Refreshes every bound row, because the number of rows added
                                // varies from page to page.
                                adapter.notifyDataSetChanged();
                            } else {
                                // For a non-success status, page is left as it was, so the next
                                // scroll moves on to the following page rather than retrying this
                                // one.
                                loading = false;
                                pageProgressBar.setVisibility(View.GONE);
                                loadingBar.setVisibility(View.GONE);

                                if (page == 1) {
                                    coordinatorLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // Any HTTP code other than 200 is routed through onFailure so that the
                            // bars, loading and page are reset the same way as after a network
                            // error.
                            onFailure(apiCall, null);
                        }
                    }

                    @Override
                    public void onFailure(
                            @NonNull Call apiCall,
                            @NonNull Throwable throwable) {

                        loading = false;
                        pageProgressBar.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);

                        // On the first page a failure shows the empty view; on later pages the
                        // counter steps back, so with page 4 failing it becomes 3 and the next
                        // scroll requests 4 again.
                        if (page == 1) {
                            coordinatorLayout.setVisibility(View.VISIBLE);
                        } else {
                            // The next scroll asks for the failed page again.
                            page--;
                        }
                    }
                });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Builds a new grid and a new adapter over the same items list, so pages already loaded
        // stay visible and the page and loading values carry over unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager = new GridLayoutManager(this,6);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            layoutManager = new GridLayoutManager(this,3);
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new CarouselAdapter(this, items);
        recyclerView.setAdapter(adapter);
    }
}
