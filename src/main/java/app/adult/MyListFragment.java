/*
 * Shows the current profile's saved list as two horizontal rows, one for movies and one for
 * series, and lets the user clear the list or open a full list screen. onViewCreated builds both
 * rows and binds each adapter to the movieItems or seriesItems list. Each onResume calls
 * loadMyList, which sends an encrypted request, decrypts the reply and refills both lists in place
 * before notifying the adapters. requestClearAll sends an encrypted clear request and, on success,
 * calls loadMyList again so the rows match the server.
 */
package app.adult;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ContinueWatchingAdapter;
import app.model.MediaDetails;
import app.model2.ApiResponse;
import app.session.AppDatabaseHelper;
import app.util.AesResult;
import app.util.MessageHelper;

import com.google.gson.Gson;
import com.torlaria.tv.AppConfig;
import com.torlaria.tv.ItemMovieActivity;
import com.torlaria.tv.MainActivity;
import com.torlaria.tv.R;

import java.util.ArrayList;
import java.util.List;

import entity.ApiItem;
import watchlist.WatchlistResponse;
import network.ApiClient;
import api.ApiService;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.json.JSONObject;

public class MyListFragment extends Fragment {

    private RecyclerView moviesView;
    private RecyclerView seriesView;
    private ContinueWatchingAdapter moviesAdapter;
    private ContinueWatchingAdapter seriesAdapter;

    /**
     * These lists are handed to the adapters by reference. loadMyList clears and refills these
     * same objects rather than replacing them, which is why notifyDataSetChanged is enough to show
     * new data.
     */
    private List seriesItems = new ArrayList();
    private List movieItems = new ArrayList();

    /**
     * Created in onViewCreated. Both adapters and both requests read the profile and user from it,
     * so it must exist before onResume runs.
     */
    private AppDatabaseHelper session;
    private MainActivity activity;
    private ProgressBar loadingBar;
    private NestedScrollView contentScroll;
    private CoordinatorLayout emptyLayout;
    private Button clearButton;
    private Button viewAllButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is cast to MainActivity here, so hosting this fragment in any other activity
        // fails with a ClassCastException.
        activity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.my_list_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        session = new AppDatabaseHelper(activity);
        loadingBar = view.findViewById(R.id.progressBar_videSwipe);
        // The spinner stays visible until a loadMyList callback switches to either the content or
        // the empty layout.
        loadingBar.setVisibility(View.VISIBLE);
        contentScroll = view.findViewById(R.id.scroll_view);
        emptyLayout = view.findViewById(R.id.empty_layout);
        clearButton = view.findViewById(R.id.clearButton);
        viewAllButton = view.findViewById(R.id.viewAllButton);


        moviesView = view.findViewById(R.id.moviesRecyclerview);
        // The adapter gets the profile share token when it is non-null and otherwise the user
        // token. Both requests pick their token by the same rule.
        moviesAdapter = new ContinueWatchingAdapter(activity, movieItems, session.getProfile().getProfileId(), session.getProfile().getProfileShareToken() != null ? session.getProfile().getProfileShareToken() : session.getUser().getToken());
        moviesAdapter.setHasStableIds(true);
        moviesView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        moviesView.setHasFixedSize(false);
        // With no item animator, a full refresh through notifyDataSetChanged redraws the rows
        // without change animations.
        moviesView.setItemAnimator(null);
        moviesView.setAdapter(moviesAdapter);

        seriesView = view.findViewById(R.id.seriesRecyclerview);
        seriesAdapter = new ContinueWatchingAdapter(activity, seriesItems, session.getProfile().getProfileId(), session.getProfile().getProfileShareToken() != null ? session.getProfile().getProfileShareToken() : session.getUser().getToken());
        seriesAdapter.setHasStableIds(true);
        seriesView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        seriesView.setHasFixedSize(false);
        seriesView.setItemAnimator(null);
        seriesView.setAdapter(seriesAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is reloaded on every resume, so changes made on other screens appear when the
        // user returns.
        loadMyList();

        // Listeners are set again on each resume. setOnClickListener replaces the previous
        // listener, so only one handler is active per button.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If both lists are already empty, no clear request is sent.
                if (movieItems.size() <= 0 && seriesItems.size() <= 0) {
                    return;
                }

                requestClearAll();
            }
        });

        viewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full list screen. It is identified by the fixed extras id "4" and type
                // "my_list" together with a display title.
                Intent i = new Intent(activity, ItemMovieActivity.class);
                i.putExtra("id", "4");
                i.putExtra("title", "Minha Lista");
                i.putExtra("type", "my_list");
                startActivity(i);
            }
        });
    }

    /**
     * Builds a JSON body with the chosen token and profile id, encrypts it with AesResult, and
     * sends it through clearMyList. If encryption reports an error, the method returns before any
     * request is made.
     */
    private void requestClearAll() {
        ApiService apiService = ApiClient.getClient(activity).create(ApiService.class);

        String encrypt_string = "";

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_token", (session.getProfile().getProfileShareToken() != null ? session.getProfile().getProfileShareToken() : session.getUser().getToken()));
            jsonObject.put("profile_id", session.getProfile().getProfileId());


            AesResult result = AesResult.encrypt(AppConfig.ivKey, jsonObject.toString());
            if (result.hasError()) {
                return;
            } else {

                encrypt_string = result.getText();

            }


        } catch (Exception e) {

            e.printStackTrace();

        }

        // The API key and the encrypted payload are passed as separate arguments. The server sees
        // only the ciphertext of the JSON body.
        Call call = apiService.clearMyList(AppConfig.apiKey, encrypt_string);

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call apiCall, Response response) {

                // Only HTTP 200 is handled. Any other status code leaves the screen unchanged and
                // shows no message.
                if (response.code() == 200) {

                    // There are two status checks. The outer envelope must report "success" before
                    // its data field is decrypted, and the decrypted text is parsed again as an
                    // ApiResponse with its own status and message.
                    if (((ApiResponse) response.body()).getStatus().equalsIgnoreCase("success")) {

                        AesResult decrypt_result = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) response.body()).getData());
                        if (decrypt_result.hasError()) {

                            new MessageHelper(activity).showError(decrypt_result.getError());

                        } else {

                            Gson gson = new Gson();

                            ApiResponse results = gson.fromJson(decrypt_result.getText(), ApiResponse.class);


                            if (results.getStatus().equalsIgnoreCase("success")) {
                                new MessageHelper(activity).showSuccess(results.getMessage());

                                // Reloading, rather than clearing the local lists directly, lets
                                // loadMyList's empty branch show the empty layout.
                                loadMyList();
                            } else {
                                new MessageHelper(activity).showError(results.getMessage());
                            }

                        }

                    } else {

                        new MessageHelper(activity).showError(((ApiResponse) response.body()).getMessage());
                    }


                }

            }

            @Override
            public void onFailure(Call apiCall, Throwable t) {
                // Network or parsing failures reach this method and show a fixed error message.
                // Local state is not changed.
                new MessageHelper(activity).showError("Ocorreu um erro, tente novamente mais tarde");
            }
        });


    }

    /**
     * Sends the profile id, profile type and chosen token as an encrypted JSON body to getMyList.
     * It then decrypts the reply into a WatchlistResponse and rebuilds both rows, or shows the
     * empty layout when nothing comes back or the call fails.
     */
    private void loadMyList() {
        ApiService apiService = ApiClient.getClient(activity).create(ApiService.class);

        String encrypt_string = "";

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("profile_id", session.getProfile().getProfileId());
            jsonObject.put("profile_type", session.getProfile().getProfileType());
            jsonObject.put("token", (session.getProfile().getProfileShareToken() != null ? session.getProfile().getProfileShareToken() : session.getUser().getToken()));


            AesResult result = AesResult.encrypt(AppConfig.ivKey, jsonObject.toString());
            if (result.hasError()) {
                return;
            } else {

                encrypt_string = result.getText();

            }


        } catch (Exception e) {

            e.printStackTrace();

        }

        Call call = apiService.getMyList(AppConfig.apiKey, encrypt_string);

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call apiCall, Response response) {

                // Every outcome ends by hiding the spinner. Non-200 responses, a failed outer
                // status and onFailure all show the empty layout. A decryption error only shows a
                // message and leaves the spinner as it was.
                if (response.code() == 200) {

                    if (((ApiResponse) response.body()).getStatus().equalsIgnoreCase("success")) {

                        AesResult decrypt_result = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) response.body()).getData());
                        if (decrypt_result.hasError()) {

                            new MessageHelper(activity).showError(decrypt_result.getError());

                        } else {

                            Gson gson = new Gson();

                            WatchlistResponse watchlistResponse = gson.fromJson(decrypt_result.getText(), WatchlistResponse.class);

                            // This is true when either list has at least one entry. For example, 0
                            // series and 2 movies takes this branch, while 0 and 0 goes to the
                            // empty layout.
                            if (!(watchlistResponse.getSeries().size() <= 0) || !(watchlistResponse.getMovies().size() <= 0)){


                                // Clearing first keeps repeated resumes from appending duplicates
                                // to the adapter-bound lists.
                                movieItems.clear();
                                seriesItems.clear();

                                moviesView.removeAllViews();
                                seriesView.removeAllViews();

                                // Focus goes to the series row only when there are series and no
                                // movies. In every other non-empty case the movies row gets focus.
                                if (watchlistResponse.getSeries().size() > 0 && watchlistResponse.getMovies().size() <= 0){
                                    seriesView.requestFocus();
                                } else if (watchlistResponse.getSeries().size() <= 0 && watchlistResponse.getMovies().size() > 0){
                                    moviesView.requestFocus();
                                } else if (watchlistResponse.getSeries().size() > 0 && watchlistResponse.getMovies().size() > 0){
                                    moviesView.requestFocus();
                                }


                                for (int i = 0; i < watchlistResponse.getMovies().size(); ++i) {
                                    ApiItem item = watchlistResponse.getMovies().get(i);

                                    MediaDetails movie = new MediaDetails();
                                    movie.setTitle(item.getTitle());
                                    movie.setPosterUrl(item.getPosterUrl());
                                    movie.setQuery(item.getQuery());
                                    movie.setFavorite(item.getFavorite());
                                    movie.setLoading(item.getLoading());
                                    movie.setIndex(item.getIndex());

                                    // The type string is mapped onto the image URL field. "0"
                                    // becomes "movie", and any other value, such as "1", becomes
                                    // "tvseries".
                                    if (item.getType().equals("0")) {
                                        movie.setImageUrl("movie");
                                    } else {
                                        movie.setImageUrl("tvseries");
                                    }

                                    movie.setQuality(item.getQuality());
                                    movie.setName(item.getName());
                                    movie.setSubtitle(item.getSubtitle());
                                    movie.setSeason(item.getSeason());
                                    movie.setStream(item.getStream());

                                    movieItems.add(movie);
                                }

                                // Notified only after the whole movie list is rebuilt, so the
                                // adapter never sees a partly filled list.
                                moviesAdapter.notifyDataSetChanged();


                                for (int i = 0; i < watchlistResponse.getSeries().size(); ++i) {
                                    ApiItem item = watchlistResponse.getSeries().get(i);

                                    MediaDetails series = new MediaDetails();
                                    series.setTitle(item.getTitle());
                                    series.setPosterUrl(item.getPosterUrl());
                                    series.setQuery(item.getQuery());
                                    series.setFavorite(item.getFavorite());
                                    series.setLoading(item.getLoading());
                                    series.setIndex(item.getIndex());

                                    // The same type mapping is used for series entries, so a
                                    // series item whose type is "0" is still marked "movie".
                                    if (item.getType().equals("0")) {
                                        series.setImageUrl("movie");
                                    } else {
                                        series.setImageUrl("tvseries");
                                    }

                                    series.setQuality(item.getQuality());
                                    series.setName(item.getName());
                                    series.setSubtitle(item.getSubtitle());
                                    series.setSeason(item.getSeason());
                                    // Unlike movie entries, series entries never keep the server's
                                    // stream value. It is always set to null here.
                                    series.setStream(null);

                                    seriesItems.add(series);
                                }

                                seriesAdapter.notifyDataSetChanged();

                                // Once both adapters are refreshed, the spinner and empty layout
                                // are hidden and the scroll content is shown.
                                loadingBar.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.GONE);
                                contentScroll.setVisibility(View.VISIBLE);

                            } else {
                                // Neither list has entries, so the scroll content is hidden and
                                // the empty layout is shown instead. The previous items stay in
                                // the adapters' lists.
                                contentScroll.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                loadingBar.setVisibility(View.GONE);
                            }

                        }

                    } else {

                        // The envelope reported a failure, so the empty layout is shown along with
                        // the server's message.
                        loadingBar.setVisibility(View.GONE);
                        contentScroll.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);

                        new MessageHelper(activity).showError(((ApiResponse) response.body()).getMessage());
                    }

                } else {
                    // Any status code other than 200 shows the empty layout without a message.
                    loadingBar.setVisibility(View.GONE);
                    contentScroll.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call apiCall, Throwable t) {

                // A transport failure shows the same empty state as a non-200 response, again
                // without a message.
                loadingBar.setVisibility(View.GONE);
                contentScroll.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

}
