/*
 * Fetches the genres in one encrypted request carrying the profile id, type and token, decrypts
 * the reply and shows each genre as a card through MovieAdapter, which is given "genre". initViews
 * builds the grid and calls loadGenres only when NetworkChecker reports a connection; otherwise it
 * shows the no-internet message. Both callbacks return early once the fragment is no longer added.
 * A non-200 code, an error status or a failure hides the progress bar and shows the empty view.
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

import app.adapter.MovieAdapter;
import api.GenreApi;
import network.ApiClient;
import entity.GenreEntry;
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

/**
 * Genre grid loaded in a single request with no paging, seven cards per row. Each reply replaces
 * the list, so a view created again by the same instance does not repeat the genres.
 */
public class GenreListFragment extends Fragment {

    /**
     * Cards shown in the grid, handed to the adapter as this same list and refilled by each
     * successful reply.
     */
    private final List items = new ArrayList<>();
    private final int initialOffset = 0;
    private final boolean autoFocus = true;
    private RecyclerView recyclerView;
    private MovieAdapter genreAdapter;
    private ProgressBar progressBar;
    private CoordinatorLayout emptyView;
    private TextView messageView;
    private MainActivity activity;
    private AppDatabaseHelper session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored for AppDatabaseHelper, which initViews builds from it.
        activity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_genre_lists, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {

        // Provides the profile id, profile type and token put into the request.
        session = new AppDatabaseHelper(activity);

        emptyView = view.findViewById(R.id.ll_empty_view);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        recyclerView = view.findViewById(R.id.recyclerView);
        messageView = view.findViewById(R.id.tv_message);

        // Seven columns; no scroll listener is added, since the whole list comes in one request.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(null);
        genreAdapter = new MovieAdapter(getActivity(), items, "genre", "");
        genreAdapter.setHasStableIds(true);
        recyclerView.setAdapter(genreAdapter);

        // loadGenres is called only from here, so the only way this fragment retries is when a new
        // view is created.
        if (new NetworkChecker(getActivity()).isConnected()) {
            loadGenres();
        } else {
            messageView.setText(getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void loadGenres() {
        GenreApi service = ApiClient.getInstance(getContext()).create(GenreApi.class);
        String data = "";
        try {
            JSONObject params = new JSONObject();
            params.put("profile_id", session.getProfile().getProfileId());
            params.put("profile_type", session.getProfile().getProfileType());
            // The profile's share token is sent when it has one, otherwise the user's token.
            params.put("token", session.getProfile().getProfileShareToken() != null ? session.getProfile().getProfileShareToken() : session.getUser().getToken());
            // Request parameters are sent encrypted
            AesResult encrypted = AesResult.encrypt(AppConfig.ivKey, params.toString());
            // When encryption fails no request is sent and the progress bar keeps its state.
            if (encrypted.hasError()) {
                return;
            }
            data = encrypted.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }

        service.fetchGenres(AppConfig.apiKey, data).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // The user may have left the screen while the request was running.
                if (!isAdded()) {
                    return;
                }
                // Only status 200 is read as a reply; other codes show the empty view without a
                // message.
                if (response.code() == 200) {
                    if (((ApiResponse) response.body()).getStatus().equalsIgnoreCase("success")) {

                        AesResult decrypted = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) response.body()).getData());
                        // On a decryption error only the message is shown; the progress bar and
                        // empty view keep their state.
                        if (decrypted.hasError()) {
                            new MessageHelper(getContext()).show(decrypted.getError());
                            return;
                        }
                        Type listType = TypeToken.getParameterized(ArrayList.class, GenreEntry.class).getType();
                        List<GenreEntry> genreItems = new Gson().fromJson(decrypted.getText(), listType);

                        progressBar.setVisibility(View.GONE);
                        // The empty view follows the count of genres returned, with zero showing
                        // it.
                        if (genreItems.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        items.clear();
                        for (int i = 0; i < genreItems.size(); i++) {
                            GenreEntry genreItem = genreItems.get(i);
                            MediaDetails mediaDetails = new MediaDetails();
                            // Only the title, poster URL and name are copied into each card.
                            mediaDetails.setTitle(genreItem.getTitle());
                            mediaDetails.setPosterUrl(genreItem.getPosterUrl());
                            mediaDetails.setName(genreItem.getName());
                            items.add(mediaDetails);
                        }
                        genreAdapter.notifyDataSetChanged();
                        // Focus moves into the grid once it holds the new cards.
                        recyclerView.requestFocus();

                    } else {
                        progressBar.setVisibility(View.GONE);
                        // A non-success status shows the server's own message before the empty
                        // view.
                        new MessageHelper(getActivity()).show(((ApiResponse) response.body()).getMessage());
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // The throwable's message is shown to the user.
                new MessageHelper(getActivity()).show(t.getMessage());
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }
}
