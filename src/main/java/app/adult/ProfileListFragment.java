/*
 * Lists the current profile's items in a six-column grid, one page per encrypted request keyed by
 * profile id and page number. initViews reads the profile id, resets the page and the list, adds a
 * scroll listener that asks for the next page at the end of the grid, and requests page 1 when
 * connected and a profile id exists. Each reply is decrypted and its items are mapped into
 * MediaDetails appended to the list the adapter shows. The loading flag keeps requests from
 * overlapping. A failure or non-200 reply on a later page rolls page back, and callbacks stop once
 * the fragment is no longer added.
 */
package app.adult;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlaria.tv.AppConfig;
import com.torlaria.tv.MainActivity;
import com.torlaria.tv.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.adapter.MediaCardAdapter;
import api.ProfileApi;
import network.ApiClient;
import entity.ApiItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.model.MediaDetails;
import app.model2.ApiResponse;
import app.util.AesResult;
import app.util.MessageHelper;
import app.util.NetworkChecker;
import app.util.SessionUtils;

import org.json.JSONObject;

public class ProfileListFragment extends Fragment {

    private final List items = new ArrayList<>();
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private MediaCardAdapter adapter;
    /**
     * True while a page request is being built or awaited; the scroll listener asks for nothing
     * more while it is set.
     */
    private boolean loading = false;
    /**
     * One-based page last asked for. It is reset to 1 on each view creation, raised by the scroll
     * listener and lowered again after a failed later page.
     */
    private int page = 1;
    private ProgressBar progressBar;
    private ProgressBar pageProgressBar;
    private CoordinatorLayout emptyView;
    private TextView messageView;
    private MainActivity activity;
    /**
     * Profile whose items are listed, read from SessionUtils in initViews; null means no profile,
     * and then nothing is requested.
     */
    private String profileId = "";
    private final int initialOffset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_profile_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity title is set each time this view is created.
        getActivity().setTitle(getResources().getString(R.string.profile_title));
        initViews(view);
    }

    private void initViews(View view) {
        emptyView = view.findViewById(R.id.ll_empty_view);
        pageProgressBar = view.findViewById(R.id.pageProgressBar);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        messageView = view.findViewById(R.id.tv_message);

        profileId = SessionUtils.getProfileId(getContext());
        // A view created again by the same instance starts the list over from page 1.
        page = 1;
        items.clear();

        recyclerView = view.findViewById(R.id.recyclerView);

        layoutManager = new GridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(null);
        adapter = new MediaCardAdapter(getContext(), items);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // Loads the next page once the end of the list becomes visible
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisible = layoutManager.findFirstVisibleItemPosition();

                // Example: 18 cards with the first visible at 6 and 12 on screen gives 6 + 12 >=
                // 18, so the next page loads. With no cards, as when there is no profile, -1 + 0
                // >= 0 is false and nothing loads.
                boolean reachedLoadEdge = firstVisible + visibleItemCount >= totalItemCount;
                if (!reachedLoadEdge || loading) {
                    return;
                }
                page++;
                pageProgressBar.setVisibility(View.VISIBLE);
                // The profileId field is passed, so every page uses the id read in initViews.
                requestProfilePage(profileId, page);
            }
        });

        if (new NetworkChecker(getContext()).isConnected()) {
            // A connected device without a profile gets the no_profile message instead of a
            // request.
            if (profileId == null) {
                messageView.setText(getString(R.string.no_profile));
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                requestProfilePage(profileId, page);
            }
        } else {
            messageView.setText(getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void requestProfilePage(String requestedProfileId, int currentPage) {
        // Set first so the scroll listener skips further pages while this one is built and in
        // flight.
        loading = true;
        ProfileApi service = ApiClient.getInstance(getContext()).create(ProfileApi.class);
        String data = "";
        try {
            JSONObject params = new JSONObject();
            // Only the profile id and page are sent; unlike the anime and genre requests, no token
            // or profile type is added.
            params.put("profile_id", requestedProfileId);
            params.put("page", currentPage);
            // Request parameters are sent encrypted
            AesResult encrypted = AesResult.encrypt(AppConfig.ivKey, params.toString());
            // When encryption fails no request is sent.
            if (encrypted.hasError()) {
                return;
            }
            data = encrypted.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No Call is kept, so replies are filtered only by isAdded. The page field at reply time,
        // not currentPage, decides the empty view and the rollback.
        service.fetchProfilePage(AppConfig.apiKey, data).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // The user may have left the screen while the request was running.
                if (!isAdded()) {
                    return;
                }
                if (response.code() == 200) {
                    if (((ApiResponse) response.body()).getStatus().equalsIgnoreCase("success")) {

                        AesResult decrypted = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) response.body()).getData());
                        // A decryption error hides both bars and clears loading but keeps the page
                        // number, so the next scroll asks for the page after it.
                        if (decrypted.hasError()) {
                            new MessageHelper(getContext()).show(decrypted.getError());
                            pageProgressBar.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            loading = false;
                            return;
                        }
                        Type listType = TypeToken.getParameterized(ArrayList.class, ApiItem.class).getType();
                        List<ApiItem> apiItems = new Gson().fromJson(decrypted.getText(), listType);

                        pageProgressBar.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        // An empty first page shows the no_data message in the empty view; an
                        // empty later page adds nothing.
                        if (apiItems.size() == 0 && page == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                            messageView.setText(getString(R.string.no_data));
                            page = 1;
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < apiItems.size(); i++) {
                            ApiItem apiItem = apiItems.get(i);
                            MediaDetails mediaDetails = new MediaDetails();
                            mediaDetails.setName(apiItem.getName());
                            mediaDetails.setPosterUrl(apiItem.getPosterUrl());
                            mediaDetails.setQuality(apiItem.getQuality());
                            mediaDetails.setSubtitle(apiItem.getSubtitle());
                            mediaDetails.setSeason(apiItem.getSeason());

                            // Type "0" writes the literal "movie" into imageUrl and every other
                            // type writes "tvseries"; the anime list instead tests for "1".
                            if (apiItem.getType().equals("0")) {
                                mediaDetails.setImageUrl("movie");
                            } else {
                                mediaDetails.setImageUrl("tvseries");
                            }
                            // The favorite and loading values are copied here as well.
                            mediaDetails.setFavorite(apiItem.getFavorite());
                            mediaDetails.setLoading(apiItem.getLoading());
                            mediaDetails.setIndex(apiItem.getIndex());
                            mediaDetails.setTitle(apiItem.getTitle());
                            items.add(mediaDetails);
                        }
                        // One refresh after all cards of the page are appended.
                        adapter.notifyDataSetChanged();
                        loading = false;
                    } else {
                        pageProgressBar.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        // A non-success status also keeps the page number.
                        if (page == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        loading = false;
                    }
                } else {
                    // Any other HTTP status ends the request as a failure does, without the
                    // profile message.
                    pageProgressBar.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    if (page == 1) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        page--;
                    }
                    loading = false;
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                pageProgressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // The message depends only on whether a profile id was requested: null shows
                // no_profile, and anything else shows profile_not_payed.
                if (requestedProfileId == null) {
                    new MessageHelper(getContext()).show(getString(R.string.no_profile));
                } else {
                    new MessageHelper(getContext()).show(getString(R.string.profile_not_payed));
                }
                // A failed first page shows the empty view and leaves page at 1.
                if (page == 1) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // The failed page is asked for again on the next scroll.
                    page--;
                }
                // Cleared here so scrolling can start another request.
                loading = false;
            }
        });
    }
}
