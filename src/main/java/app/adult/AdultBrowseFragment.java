/*
 * Shows a paged grid of adult-category media cards behind a one-time age confirmation.
 * onCreateView keeps the host activity and inflates the layout. onViewCreated then runs
 * setupViews, which wires a sort spinner, four category cards and a scroll listener, and opens the
 * age dialog unless AppConfig.adultVerified is already set. Each of those triggers calls fetchPage
 * with the shared page, category and sortOrder fields. fetchPage sends an encrypted JSON request,
 * and its callback decrypts the reply, turns each entry into a MediaDetails and appends it to
 * items, the list the adapter shows. The loading flag keeps the scroll listener from starting a
 * page while one is in flight.
 */
package app.adult;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlaria.tv.AppConfig;
import com.torlaria.tv.MainActivity;
import com.torlaria.tv.R;

import app.adapter.MediaCardAdapter;
import api.AdultApi;
import network.ApiClient;
import app.model.MediaDetails;
import app.model2.ApiResponse;
import entity.ApiItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.session.AppDatabaseHelper;
import app.util.AesResult;
import app.util.MessageHelper;
import app.util.NetworkChecker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class AdultBrowseFragment extends Fragment {
    
    /**
     * Created in setupViews; each request payload reads the profile id, profile type and a token
     * from it, so fetchPage must not run before setupViews.
     */
    private AppDatabaseHelper session;
    /**
     * Backing list handed to MediaCardAdapter; the response callback appends to it, and category
     * or sort resets clear it before the next first page.
     */
    private final List items = new ArrayList();
    private MainActivity activity;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * One-based page number sent in the payload. The scroll listener raises it before fetching,
     * onFailure lowers it again after a failed later page, and every reset sets it back to 1.
     */
    private int page = 1;
    private MediaCardAdapter adapter;
    private CoordinatorLayout emptyLayout;
    private ProgressBar bottomProgressBar;
    /**
     * Set at the start of a request and cleared when its callback finishes; the scroll listener
     * tests it so a second page is not requested while one is still loading.
     */
    private boolean loading = false;
    /**
     * The request whose reply may still fill the grid. A reply to an earlier one, made before a
     * category card or a sort change cleared the list, is dropped.
     */
    private Call pendingCall;
    private GridLayoutManager gridLayoutManager;
    private Spinner typeSpinner;
    final private int initialCount = 0;
    final private boolean autoLoad = true;
    /**
     * Spinner position, sent as the "order" field of each request.
     */
    private int sortOrder = 0;
    private TextView statusText;
    /**
     * Stays true until the first successful reply. While it is true, a spinner selection fetches
     * the current page without clearing the list; afterwards every selection resets the grid
     * first.
     */
    private Boolean firstLoad = true;
    /**
     * Sent as "sub_type". The starting value picks the category loaded first, and each category
     * card replaces it.
     */
    private String category = "onlyfans";
    
    private CardView cardMovies;
    private CardView cardOnlyfans;
    private CardView cardChannels;
    private CardView cardAnimes;

    /**
     * Does nothing unless AppConfig.adultVerified is set, so no request goes out before the age
     * dialog is confirmed. Builds the payload from the page, category, sort order and session
     * profile, sends it with AppConfig.apiKey, and keeps the call in pendingCall so the callback
     * can tell whether its reply is still wanted.
     */
    private void fetchPage(int page, String category) {
        if (AppConfig.adultVerified) {
            loading = true;

            AdultApi api = ApiClient.getInstance(getContext()).create(AdultApi.class);
            String encrypted = "";

            try {
                JSONObject payload = new JSONObject();
                payload.put("id", "");
                payload.put("type", "adult");
                payload.put("sub_type", category);
                payload.put("page", page);
                payload.put("profile_id", this.session.getProfile().getProfileId());
                payload.put("profile_type", this.session.getProfile().getProfileType());
                // The profile's share token is sent when it has one; otherwise the logged-in
                // user's token is used.
                payload.put("token", this.session.getProfile().getProfileShareToken() != null ? this.session.getProfile().getProfileShareToken() : this.session.getUser().getToken());
                payload.put("order", this.sortOrder);

                // The request body is sent encrypted
                AesResult enc = AesResult.encrypt(AppConfig.ivKey, payload.toString());
                if (enc.hasError()) {
                    return;
                }

                encrypted = enc.getText();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // Assigned before enqueue, so the callback's identity check always compares against
            // the newest request.
            pendingCall = api.fetch(AppConfig.apiKey, encrypted);
            pendingCall.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    // Example: page 3 of one category is in flight when another category card is
                    // clicked; the new call replaces pendingCall, so the old reply returns here
                    // without touching the cleared list.
                    if (call != pendingCall) {
                        return;
                    }
                    if (response.code() == 200) {
                        // Only a status of "success", in any letter case, carries data; its data
                        // string is decrypted with the same key used to encrypt the request.
                        if (((ApiResponse) response.body()).getStatus().equalsIgnoreCase("success")) {
                            AesResult dec = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) response.body()).getData());
                            if (dec.hasError()) {
                                new MessageHelper(AdultBrowseFragment.this.getContext()).show(dec.getError());
                                // A decryption error is shown to the user and then handled as a
                                // network failure, hiding both progress bars and either showing
                                // the empty layout or rolling the page back.
                                onFailure(call, null);
                                return;
                            }

                            // The element type is built with TypeToken because a plain ArrayList
                            // class would lose ApiItem to erasure and Gson could not map the
                            // entries.
                            Type listType = TypeToken.getParameterized(ArrayList.class, ApiItem.class).getType();
                            List<ApiItem> apiItems = new Gson().fromJson(dec.getText(), listType);
                            
                            
                            bottomProgressBar.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            
                            // Focus moves to the grid only for a fresh first page, so loading
                            // later pages does not pull focus away from the card the user is on.
                            if (AdultBrowseFragment.this.page == 1) {
                                recyclerView.requestFocus();
                            }
                            
                            // The empty layout appears only when the first page is empty; an empty
                            // later page just hides it and adds no cards.
                            if (apiItems.size() == 0 && AdultBrowseFragment.this.page == 1) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }else{
                                emptyLayout.setVisibility(View.GONE);
                            }
                            
                            for (int i = 0; i < apiItems.size(); i++) {
                                ApiItem item = apiItems.get(i);
                                
                                MediaDetails details = new MediaDetails();
                                
                                details.setName(item.getName());
                                details.setPosterUrl(item.getPosterUrl());
                                
                                // The item's type code becomes a word passed to setImageUrl: "1"
                                // gives "tvseries", "0" gives "movie", and any other value gives
                                // "tv".
                                if (item.getType().equalsIgnoreCase("1")) {
                                    details.setImageUrl("tvseries");
                                } else if (item.getType().equalsIgnoreCase("0")) {
                                    details.setImageUrl("movie");
                                } else {
                                    details.setImageUrl("tv");
                                }
                                
                                details.setQuality(item.getQuality());
                                details.setSubtitle(item.getSubtitle());
                                details.setSeason(item.getSeason());
                                details.setIndex(item.getIndex());
                                details.setTitle(item.getTitle());
                                
                                // Appends to the fragment's list, not the apiItems decoded above,
                                // so earlier pages are kept.
                                AdultBrowseFragment.this.items.add(details);
                            }
                            
                            // A full refresh is used because the list may have been cleared and
                            // refilled since the last notify. Clearing loading lets the next
                            // scroll request a page, and clearing firstLoad makes later spinner
                            // changes reset the grid.
                            adapter.notifyDataSetChanged();
                            loading = false;
                            firstLoad = false;

                        }else{
                            // A non-success status hides both progress bars and shows the empty
                            // layout only on the first page. Unlike onFailure, page is not lowered
                            // here, so the next scroll asks for the page after this one.
                            bottomProgressBar.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            
                            if (AdultBrowseFragment.this.page == 1) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }

                            loading = false;
                        }
                    } else {
                        // Any other HTTP status ends the request as a failure does.
                        onFailure(call, null);
                    }
                }
                
                @Override
                public void onFailure(Call call, Throwable t) {
                    // Same stale-reply check as onResponse, needed because onResponse also calls
                    // this method directly.
                    if (call != pendingCall) {
                        return;
                    }
                    bottomProgressBar.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                    // Example: page 3 fails, page drops back to 2, and the next scroll to the end
                    // raises it to 3 and asks for it again.
                    if (AdultBrowseFragment.this.page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        // The failed page is asked for again on the next scroll.
                        AdultBrowseFragment.this.page--;
                    }
                    
                    loading = false;
                }
            });
        }
    }

    /**
     * Finds the views, fills the sort spinner, sets up the grid and its adapter over items, and
     * attaches every listener before showing the age dialog. No fetch is started here directly;
     * the first one comes from the spinner's selection callback.
     */
    private void setupViews(View v) {
        session = new AppDatabaseHelper(this.activity);
        bottomProgressBar = v.findViewById(R.id.bottomProgressBar);
        progressBar = v.findViewById(R.id.progressBar);
        // The main progress bar stays visible until the first reply arrives or the connection
        // check fails.
        progressBar.setVisibility(View.VISIBLE);
        
        emptyLayout = v.findViewById(R.id.emptyLayout);
        
        cardMovies = v.findViewById(R.id.cardMovies);
        cardChannels = v.findViewById(R.id.cardChannels);
        cardAnimes = v.findViewById(R.id.cardAnimes);
        cardOnlyfans = v.findViewById(R.id.cardOnlyfans);
        statusText = v.findViewById(R.id.statusText);

        typeSpinner = v.findViewById(R.id.typeSpinner);
        // Options come from a resource array, and the selected option's position is what is sent
        // as the sort order, so the array's order must match what the server expects.
        List<String> sortOptions = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.sort_options)));
        
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, sortOptions);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(dataAdapter);
        
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        
        // Six cards per row; the scroll check below counts attached children, not rows.
        gridLayoutManager = new GridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        // With no item animator, clearing and refilling the list redraws at once instead of
        // animating each card.
        recyclerView.setItemAnimator(null);

        adapter = new MediaCardAdapter(getContext(), items);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // Loads the next page once the end of the grid is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visible = gridLayoutManager.findFirstVisibleItemPosition();
                int total = gridLayoutManager.getItemCount();

                // The first visible position plus the number of attached children reaching the
                // item count means the last card is on screen. Example: 24 items, first visible at
                // 18, 6 children, and 18 + 6 >= 24 starts the next page.
                if (visible + gridLayoutManager.getChildCount() >= total) {
                    if (!loading) {
                        emptyLayout.setVisibility(View.GONE);
                        // page is raised before the call, so fetchPage and the callback's checks
                        // both see the new page number.
                        ++page;
                        bottomProgressBar.setVisibility(View.VISIBLE);
                        fetchPage(page, category);
                    }
                }
            }
        });
        
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Stored before any fetch so the request built below already carries the new
                // order.
                sortOrder = pos;
                // Spinner sends its first selection after layout; while firstLoad is still true,
                // this fetches the current page and leaves the list as it is.
                if (firstLoad) {
                    if (new NetworkChecker(getContext()).isConnected()) {
                        fetchPage(page, category);
                    }else{
                        statusText.setText(getResources().getString(R.string.no_internet_connection));
                        progressBar.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Later selections restart from page 1 with an empty grid, the same reset each
                    // category card performs.
                    page = 1;
                    emptyLayout.setVisibility(View.GONE);
                    items.clear();
                    recyclerView.removeAllViews();
                    adapter.notifyDataSetChanged();
                    
                    if (new NetworkChecker(getContext()).isConnected()) {
                        fetchPage(page, category);
                    }else{
                        statusText.setText(getResources().getString(R.string.no_internet_connection));
                        progressBar.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // A cleared selection falls back to the first sort option, but starts no new
                // fetch.
                sortOrder = 0;
            }
        });
        
        // Each of the four cards sets its category, shows a short toast and runs the same reset
        // and fetch; they differ only in the category string and toast text. No loading check is
        // made, so a click during a request starts a new one and the older reply is dropped.
        cardMovies.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = "movies";
                Toast.makeText(getContext(), "Filtrando por: Filmes Adultos", Toast.LENGTH_SHORT).show();
                page = 1;
                emptyLayout.setVisibility(View.GONE);
                items.clear();
                recyclerView.removeAllViews();
                adapter.notifyDataSetChanged();
                
                // Without a connection the grid stays empty and the status text and empty layout
                // tell the user why.
                if (new NetworkChecker(getContext()).isConnected()) {
                    fetchPage(page, category);
                }else{
                    statusText.setText(getResources().getString(R.string.no_internet_connection));
                    progressBar.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        
        cardChannels.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = "channels";
                Toast.makeText(getContext(), "Filtrando por: Canais Adulto", Toast.LENGTH_SHORT).show();
                page = 1;
                emptyLayout.setVisibility(View.GONE);
                items.clear();
                recyclerView.removeAllViews();
                adapter.notifyDataSetChanged();
                
                if (new NetworkChecker(getContext()).isConnected()) {
                    fetchPage(page, category);
                }else{
                    statusText.setText(getResources().getString(R.string.no_internet_connection));
                    progressBar.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        
        cardAnimes.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = "animes";
                Toast.makeText(getContext(), "Filtrando por: Animes Adultos", Toast.LENGTH_SHORT).show();
                page = 1;
                emptyLayout.setVisibility(View.GONE);
                items.clear();
                recyclerView.removeAllViews();
                adapter.notifyDataSetChanged();
                
                if (new NetworkChecker(getContext()).isConnected()) {
                    fetchPage(page, category);
                }else{
                    statusText.setText(getResources().getString(R.string.no_internet_connection));
                    progressBar.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        cardOnlyfans.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = "onlyfans";
                Toast.makeText(getContext(), "Filtrando por: OnlyFans", Toast.LENGTH_SHORT).show();
                page = 1;
                emptyLayout.setVisibility(View.GONE);
                items.clear();
                recyclerView.removeAllViews();
                adapter.notifyDataSetChanged();

                if (new NetworkChecker(getContext()).isConnected()) {
                    fetchPage(page, category);
                }else{
                    statusText.setText(getResources().getString(R.string.no_internet_connection));
                    progressBar.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Called last, after all listeners exist; it returns at once when the age check has
        // already been passed.
        showAgeDialog();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        setupViews(v);
    }
    
    /**
     * Shows a confirmation dialog when the age check has not yet been passed; leaving it goes home
     * and confirming reopens this screen with the flag set.
     */
    public void showAgeDialog() {
        if (AppConfig.adultVerified) {
            return;
        }
        
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_age_verification, null);
        builder.setView(dialogView);
        
        android.app.AlertDialog dialog = builder.create();
        // Not cancelable, so back presses and outside touches cannot dismiss it; only its three
        // buttons close it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        
        ImageView closeButton = dialogView.findViewById(R.id.btnClose);
        CheckBox checkboxConfirm = dialogView.findViewById(R.id.checkboxConfirm);
        Button buttonCancel = dialogView.findViewById(R.id.btnCancel);
        Button buttonConfirm = dialogView.findViewById(R.id.btnConfirm);
        
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing or cancelling replaces this screen with the home screen, so the grid is
                // never shown unconfirmed.
                activity.showFragment(new HomeFragment(), "home");
                dialog.dismiss();
            }
        });
        
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showFragment(new HomeFragment(), "home");
                dialog.dismiss();
            }
        });
        
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox must be ticked. Setting the static flag lets fetchPage run, and
                // showing a new AdultBrowseFragment starts a fresh screen whose setupViews skips
                // the dialog and loads the first page.
                if (checkboxConfirm.isChecked()) {
                    AppConfig.adultVerified = true;
                    activity.showFragment(new AdultBrowseFragment(), "adult");
                    dialog.dismiss();
                }else{
                    // With the box unticked a message is shown and the dialog stays open.
                    new MessageHelper(activity).show("Você precisa verificar todos os campos antes de continuar");
                }
            }
        });
        
        dialog.show();
    }
    
    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept here because onCreateView runs before onViewCreated, and setupViews and the dialog
        // buttons both use this activity.
        this.activity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_adult_browse, null);
    }
}
