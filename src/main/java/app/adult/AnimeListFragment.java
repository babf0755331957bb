/*
 * Shows anime cards in a six-column grid that is filled one page at a time by encrypted requests,
 * with a spinner choosing the sort order. While no reply has succeeded, a spinner selection loads
 * the current page. Later selections reset the page to 1, empty the list and load again. Reaching
 * the end of the grid raises page and requests the next one. Each reply is decrypted, parsed and
 * mapped into MediaDetails appended to the items list the adapter shows. The loading flag stops
 * page requests from overlapping, and pendingCall lets replies to a replaced request be dropped.
 */
package app.adult;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import java.util.Arrays;
import java.util.List;

import app.adapter.MediaCardAdapter;
import api.AdultApi;
import network.ApiClient;
import entity.ApiItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.model.MediaDetails;
import app.model2.ApiResponse;
import app.session.AppDatabaseHelper;
import app.util.AesResult;
import app.util.MessageHelper;
import app.util.NetworkChecker;

import org.json.JSONObject;

public class AnimeListFragment extends Fragment {

    /**
     * Cards shown in the grid. This same list object is handed to the adapter, and the fragment
     * only clears it or appends to it, each time followed by notifyDataSetChanged.
     */
    private final List items = new ArrayList<>();
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private MediaCardAdapter adapter;
    /**
     * True from the start of requestAnimePage until its reply or failure is handled; while it is
     * true the scroll listener asks for no further page.
     */
    private boolean loading = false;
    /**
     * The request whose reply may still fill the list. A reply to an earlier one, made before an
     * order change cleared the list, is dropped.
     */
    private Call pendingCall;
    /**
     * One-based number of the page last asked for. The scroll listener raises it before each
     * request, a failed later page lowers it again, and an order change resets it to 1. The
     * callbacks read this field, not the page they asked for, when deciding on the empty view.
     */
    private int page = 1;
    private ProgressBar progressBar;
    private ProgressBar pageProgressBar;
    private CoordinatorLayout emptyView;
    private TextView messageView;
    private MainActivity activity;
    private Spinner orderSpinner;
    /**
     * Position of the selected spinner entry, sent as the order parameter of every request; set
     * back to 0 when nothing is selected.
     */
    private int order = 0;
    private final int initialOffset = 0;
    private final boolean canLoadMore = true;
    /**
     * Stays true until a reply with success status arrives. Items are only added in that branch,
     * so while it is true the list is empty and a spinner selection can load without clearing
     * anything.
     */
    private Boolean firstLoad = true;
    private AppDatabaseHelper session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_anime_lists, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {

        session = new AppDatabaseHelper(activity);

        pageProgressBar = view.findViewById(R.id.pageProgressBar);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        emptyView = view.findViewById(R.id.ll_empty_view);
        messageView = view.findViewById(R.id.tv_message);

        orderSpinner = view.findViewById(R.id.order_spinner);

        // The position of an entry in this resource array becomes the order value sent to the
        // server.
        ArrayList orderStringsArray = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.order)));
        ArrayAdapter<String> orderAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, orderStringsArray);
        orderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        orderSpinner.setAdapter(orderAdapter);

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

                // Example: 24 cards with the first visible at 12 and 12 on screen gives 12 + 12 >=
                // 24, so the next page is asked for. With no cards, -1 + 0 >= 0 is false, so an
                // empty list never triggers a load. The test holds on every scroll event near the
                // end, which is why loading is checked too.
                boolean reachedLoadEdge = firstVisible + visibleItemCount >= totalItemCount;
                if (!reachedLoadEdge || loading) {
                    return;
                }
                emptyView.setVisibility(View.GONE);
                // Raised before the request; onFailure lowers it again if this page fails.
                page++;
                pageProgressBar.setVisibility(View.VISIBLE);
                requestAnimePage(page);
            }
        });

        orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                order = position;
                // The first load starts here, since initViews requests nothing itself; the current
                // page is used as it is.
                if (firstLoad) {
                    if (new NetworkChecker(getContext()).isConnected()) {
                        requestAnimePage(page);
                    } else {
                        messageView.setText(getResources().getString(R.string.no_internet));
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A new order restarts from page 1 with an emptied grid. The request below
                    // replaces pendingCall, so a reply still coming for the old order is ignored.
                    page = 1;
                    emptyView.setVisibility(View.GONE);
                    items.clear();
                    recyclerView.removeAllViews();
                    adapter.notifyDataSetChanged();
                    if (new NetworkChecker(getContext()).isConnected()) {
                        requestAnimePage(page);
                    } else {
                        messageView.setText(getResources().getString(R.string.no_internet));
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                order = 0;
            }
        });
    }

    private void requestAnimePage(int currentPage) {
        // Set before anything else so the scroll listener stays quiet while the request is built
        // and in flight.
        loading = true;
        AdultApi service = ApiClient.getInstance(getContext()).create(AdultApi.class);
        String data = "";
        try {
            JSONObject params = new JSONObject();
            params.put("id", "");
            params.put("type", "animes");
            params.put("page", currentPage);
            params.put("profile_id", session.getProfile().getProfileId());
            params.put("profile_type", session.getProfile().getProfileType());
            // The profile's share token is sent when it has one, otherwise the user's token.
            params.put("token", session.getProfile().getProfileShareToken() != null ? session.getProfile().getProfileShareToken() : session.getUser().getToken());
            params.put("order", order);
            // Request parameters are sent encrypted
            AesResult encrypted = AesResult.encrypt(AppConfig.ivKey, params.toString());
            // When encryption fails no request is sent; loading and both progress bars are reset
            // so a later scroll or selection can try again.
            if (encrypted.hasError()) {
                loading = false;
                progressBar.setVisibility(View.GONE);
                pageProgressBar.setVisibility(View.GONE);
                return;
            }
            data = encrypted.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stored before enqueue so both callbacks can compare against it; each new request
        // overwrites it.
        pendingCall = service.fetchAnimes(AppConfig.apiKey, data);
        pendingCall.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Example: the order changes while page 3 is loading. The new page 1 request
                // becomes pendingCall, and when the page 3 reply arrives it is not appended to the
                // new list.
                if (call != pendingCall) {
                    return;
                }
                // Other HTTP status codes end the request as a failure does.
                if (response.code() == 200) {
                    // The status is matched without regard to case; any other status ends the
                    // request without adding cards.
                    if (((ApiResponse) response.body()).getStatus().equalsIgnoreCase("success")) {

                        AesResult decrypted = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) response.body()).getData());
                        if (decrypted.hasError()) {
                            new MessageHelper(getContext()).show(decrypted.getError());
                            // Passing the same call lets onFailure pass the pendingCall check,
                            // hide the bars and roll the page back.
                            onFailure(call, null);
                            return;
                        }
                        Type listType = TypeToken.getParameterized(ArrayList.class, ApiItem.class).getType();
                        List<ApiItem> apiItems = new Gson().fromJson(decrypted.getText(), listType);

                        progressBar.setVisibility(View.GONE);
                        pageProgressBar.setVisibility(View.GONE);
                        // Only an empty first page shows the empty view; an empty later page just
                        // adds nothing.
                        if (apiItems.size() == 0 && page == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < apiItems.size(); i++) {
                            ApiItem apiItem = apiItems.get(i);
                            MediaDetails mediaDetails = new MediaDetails();
                            mediaDetails.setName(apiItem.getName());
                            mediaDetails.setPosterUrl(apiItem.getPosterUrl());
                            // The imageUrl field receives the literal string "tvseries" when the
                            // type is "1" and "movie" for any other type.
                            if (apiItem.getType().equals("1")) {
                                mediaDetails.setImageUrl("tvseries");
                            } else {
                                mediaDetails.setImageUrl("movie");
                            }
                            mediaDetails.setQuality(apiItem.getQuality());
                            mediaDetails.setSubtitle(apiItem.getSubtitle());
                            mediaDetails.setSeason(apiItem.getSeason());
                            mediaDetails.setIndex(apiItem.getIndex());
                            mediaDetails.setTitle(apiItem.getTitle());
                            items.add(mediaDetails);
                        }
                        adapter.notifyDataSetChanged();
                        loading = false;
                        // From now on spinner selections clear the list and start again from page
                        // 1.
                        firstLoad = false;
                    } else {
                        // A non-success status keeps the page number, unlike onFailure, so the
                        // next scroll asks for the page after it.
                        progressBar.setVisibility(View.GONE);
                        pageProgressBar.setVisibility(View.GONE);
                        if (page == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        loading = false;
                    }
                } else {
                    // Any non-200 code is handled by onFailure; the null throwable is not read
                    // there.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (call != pendingCall) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                pageProgressBar.setVisibility(View.GONE);
                // A failed first page shows the empty view and leaves page at 1.
                if (page == 1) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // The failed page is asked for again on the next scroll.
                    page--;
                }
                loading = false;
            }
        });
    }
}
