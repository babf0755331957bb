/*
 * Shows live TV channels for the active profile and plays the one picked. On start it checks the
 * plan, fetches the channel groups, and fills the spinner with two built groups plus the server's
 * categories; picking a group swaps a filterable adapter into the channel list. playLive, entered
 * through play or directly, swaps in a fresh ExoPlayer whose media source is chosen by stream
 * format and carries headers parsed from a "key=value|key=value" string; for a new channel id it
 * also reports the view and loads that channel's schedule. currentLiveId links the playing channel
 * to the favorite and report buttons, which send that id. Each request encrypts a JSON body with
 * AppConfig.ivKey, and each reply is checked by HTTP code, then envelope status, then decrypted
 * and parsed with Gson.
 */
package app.adult;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.audio.AudioAttributes;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSource;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlaria.tv.AppConfig;
import com.torlaria.tv.MainActivity;
import com.torlaria.tv.PurchasePlanActivity;
import com.torlaria.tv.R;

import app.adapter.ChannelAdapter;
import app.adapter.FilterableChannelAdapter;
import app.adapter.InfoAdapter;
import app.model.ProgramSchedule;
import app.model2.ApiResponse;
import app.model2.BasicResponse;
import app.model2.Channel;
import app.model2.ChannelCategory;
import app.model2.StatusResponse;
import app.session.AppDatabaseHelper;

import network.ApiClient;

import api.ApiService;
import api.ProfileApi;
import api.ReportApi;

import app.util.AccountDialogs;
import app.util.AesResult;
import app.util.MessageHelper;
import app.util.NetworkChecker;
import app.util.SessionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Live TV screen: a category spinner and search over the channel list, a shelf, the player, and
 * the schedule of the playing channel. The player field holds one instance at a time, and playLive
 * and onStop call stop() and release() on it before it is dropped.
 */
public class LivePlayerFragment extends Fragment {
    private EditText searchInput;
    private Spinner categorySpinner;
    private LinearLayout contentLayout, listPanel, playerPanel, videoPanel;
    private CardView playerCard, resizeCard, headerCard, reportCard, fullscreenCard, replayCard, favoriteCard;
    private PlayerView playerView;
    /**
     * Set in onCreateView by a cast; the code below reads showFragment and rootLayout from it.
     */
    private MainActivity activity;
    private TextView titleText, messageText;
    /**
     * Shows the channel count of the group picked in the spinner.
     */
    public TextView totalText;
    private RecyclerView channelsView, shelfView, liveListView;
    private FilterableChannelAdapter channelAdapter;
    private ChannelAdapter shelfAdapter;
    private InfoAdapter liveAdapter;
    /**
     * ChannelCategory entries in spinner order. groupNames holds their titles at the same indexes,
     * so a spinner position indexes this list directly; both only grow, and loadGroups fills them.
     */
    private List groups = new ArrayList();
    private List items = new ArrayList();
    /**
     * Backing list shared with liveAdapter; loadSchedule clears and refills it in place.
     */
    private List liveItems = new ArrayList();
    /**
     * Null until the first playLive that gets past its same-id check; replaced for each new
     * channel.
     */
    public SimpleExoPlayer player;
    public MediaSource mediaSource = null;
    /**
     * Step of the resize cycle, 0 to 4. It selects the mode the next tap applies, not the mode on
     * screen.
     */
    private int resizeMode = 0;
    /**
     * True while toggleFullscreen has hidden the list panel and the system bars.
     */
    public boolean fullscreen;
    /**
     * Id of the playing channel. Starts empty, is set only by playLive when its liveId is not
     * empty, and is what the favorite and report buttons send.
     */
    private String currentLiveId = "";
    private ProgressBar liveLoadingBar, bufferingBar, channelLoadingBar;
    private AppDatabaseHelper session;
    private CoordinatorLayout emptyLayout;
    private ImageView favoriteIcon;
    public List groupNames = new ArrayList();
    /**
     * Label of the problem picked in the report dialog; while it is empty, send shows an error
     * instead. It lives on the fragment, so it keeps its value when a later dialog opens.
     */
    String problem = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast is unchecked, so a host of any other class throws ClassCastException here.
        activity = (MainActivity) getActivity();
        // With a null parent the inflater ignores the layout_ attributes of the layout's root
        // view.
        return inflater.inflate(R.layout.fragment_play_tv, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bindViews(view);
    }


    /**
     * Looks up views, sets up the three lists, checks the plan, starts loading, then wires the
     * buttons. The order matters: the plan redirect returns before any listener below is set.
     */
    private void bindViews(View view) {
        // Local session store; every request below reads profile and user fields from it.
        session = new AppDatabaseHelper(activity);
        searchInput = view.findViewById(R.id.searchInput);
        contentLayout = view.findViewById(R.id.contentLayout);
        categorySpinner = view.findViewById(R.id.groupDropdown);
        listPanel = view.findViewById(R.id.listPanel);
        playerPanel = view.findViewById(R.id.playerPanel);
        videoPanel = view.findViewById(R.id.videoPanel);
        playerCard = view.findViewById(R.id.playerCard);
        playerView = view.findViewById(R.id.player);
        titleText = view.findViewById(R.id.titleText);
        channelLoadingBar = view.findViewById(R.id.loadingBar);
        headerCard = view.findViewById(R.id.headerCard);
        reportCard = view.findViewById(R.id.reportCard);
        totalText = view.findViewById(R.id.totalText);
        // The spinner stays visible until loadGroups finishes or the offline branch hides it.
        channelLoadingBar.setVisibility(View.VISIBLE);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        messageText = view.findViewById(R.id.emptyText);
        bufferingBar = view.findViewById(R.id.bufferingBar);
        resizeCard = view.findViewById(R.id.resize_mode_button);
        fullscreenCard = view.findViewById(R.id.fullscreenCard);
        replayCard = view.findViewById(R.id.replayCard);
        favoriteCard = view.findViewById(R.id.favoriteCard);
        favoriteIcon = view.findViewById(R.id.favoriteIcon);
        liveLoadingBar = view.findViewById(R.id.liveLoadingBar);

        // The header is tinted with the plan color, the same color the report dialog uses for the
        // chosen card.
        headerCard.setCardBackgroundColor(AccountDialogs.getPlanColor(activity));
        channelsView = view.findViewById(R.id.channelsList);
        // Vertical channel list. Nested scrolling is off and the item animator is removed, so
        // adapter swaps redraw without animation.
        channelsView.setLayoutManager(new LinearLayoutManager(activity));
        channelsView.setHasFixedSize(false);
        channelsView.setNestedScrollingEnabled(false);
        channelsView.setItemAnimator(null);

        shelfView = view.findViewById(R.id.channelsListShelf);
        // Horizontal shelf; only setShelfItems gives it an adapter.
        shelfView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        shelfView.setHasFixedSize(false);
        shelfView.setNestedScrollingEnabled(false);
        shelfView.setItemAnimator(null);

        liveListView = view.findViewById(R.id.liveProgramsList);
        liveListView.setLayoutManager(new LinearLayoutManager(activity));
        liveListView.setHasFixedSize(false);
        liveListView.setNestedScrollingEnabled(false);
        liveListView.setItemAnimator(null);
        // The adapter wraps liveItems itself, so loadSchedule edits that list in place and
        // notifies the adapter instead of swapping adapters.
        liveAdapter = new InfoAdapter(activity, liveItems);
        liveListView.setAdapter(liveAdapter);

        boolean planOk = SessionUtils.isPlanActive(getActivity());
        // Redirects only when the plan is inactive and the package type is neither premium nor
        // plus, compared ignoring case. For example, an inactive plan of type "basic" opens the
        // purchase screen, while an inactive "Plus" or any active plan goes on.
        if (!planOk && (!session.getPlan().getPackageType().equalsIgnoreCase("premium") && !session.getPlan().getPackageType().equalsIgnoreCase("plus"))) {
            Intent intent = new Intent(getContext(), PurchasePlanActivity.class);
            intent.putExtra("packages", "PLUS,PREMIUM");
            // The purchase screen gets the allowed packages, the host switches to the home
            // fragment, and the return skips every listener below.
            startActivity(intent);
            activity.showFragment(new HomeFragment(), "home");
            return;
        } else {
            NetworkChecker networkChecker = new NetworkChecker(activity);
            // Offline, the no-network text is shown and no groups are loaded. The button and
            // search listeners below are still attached.
            if (networkChecker.isConnected()) {
                this.loadGroups();
            } else {
                messageText.setText(getString(R.string.lbl_no_network));
                channelLoadingBar.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

        // The listener body is empty, so controller visibility changes trigger nothing.
        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
            }
        });

        resizeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap applies the mode for the current step and advances it: 0 gives FILL, 1
                // FIXED_WIDTH, 2 FIXED_HEIGHT, 3 ZOOM and 4 FIT, then back to 0. The first tap
                // therefore gives FILL, whatever mode the layout started with.
                if (resizeMode == 0) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    resizeMode = 1;
                } else if (resizeMode == 1) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                    resizeMode = 2;
                } else if (resizeMode == 2) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                    resizeMode = 3;
                } else if (resizeMode == 3) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                    resizeMode = 4;
                } else if (resizeMode == 4) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    resizeMode = 0;
                }
            }
        });

        replayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restart the stream from position 0 and resume playback. player stays null until
                // the first playLive.
                if (player != null) {
                    player.seekTo(0L);
                    player.setPlayWhenReady(true);
                }
            }
        });

        fullscreenCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullscreen();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters only the adapter of the selected group. A new group gets a new adapter,
                // so text already typed is not applied to it until the text changes.
                if (s != null && channelAdapter != null && channelAdapter.getFilter() != null) {
                    channelAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        favoriteCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts on the playing channel; before any playLive the id is still empty.
                toggleFavorite(currentLiveId);
            }
        });


        reportCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReportDialog(currentLiveId);
            }
        });
    }

    private void setupSpinner() {
        // groupNames feeds the dropdown, so its positions match groups. This runs once, after
        // loadGroups has filled both lists.
        ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, groupNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into groups: 0 is all channels, 1 is favorites, 2 and up
                // are the server's categories. For example, a category of 3 channels at position 2
                // shows "Total de Canais (3)". Spinner also reports its initial selection, so
                // position 0 fills the list once setup is done.
                ChannelCategory group = (ChannelCategory) groups.get(position);
                totalText.setText("Total de Canais (" + group.getChannels().size() + ")");
                // A new layout manager and a new adapter are built for each selection instead of
                // updating the old adapter; the old rows are removed first.
                channelsView.removeAllViewsInLayout();
                RecyclerView.LayoutManager manager = new LinearLayoutManager(activity);
                channelsView.setLayoutManager(manager);
                channelsView.setHasFixedSize(false);
                // Nested scrolling is turned on here, unlike in the setup in bindViews.
                channelsView.setNestedScrollingEnabled(true);
                channelsView.setItemAnimator(null);
                channelAdapter = new FilterableChannelAdapter(activity, group.getChannels());
                // Stable ids require the adapter's getItemId to return a distinct, fixed id for
                // each channel.
                channelAdapter.setHasStableIds(true);
                channelsView.setAdapter(channelAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds a dialog with six problem cards, a free-text field and a send button. The report
     * names videoId, the id passed when the dialog opened, even if another channel starts playing
     * before send.
     */
    private void showReportDialog(String videoId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View layout = LayoutInflater.from(activity).inflate(R.layout.report_dialog, null);
        builder.setView(layout);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog);
        // The plan color marks the chosen card; the others are reset to colorMenu.
        int cardColor = AccountDialogs.getPlanColor(activity);

        ImageView closeButton = layout.findViewById(R.id.closeBtn);
        TextInputEditText input = layout.findViewById(R.id.contentInput);
        CardView noPlaybackCard = layout.findViewById(R.id.collectionFav0);
        CardView outOfSyncCard = layout.findViewById(R.id.collectionFav1);
        CardView noAudioCard = layout.findViewById(R.id.collectionFav2);
        CardView noSubtitleCard = layout.findViewById(R.id.collectionFav3);
        CardView noServerCard = layout.findViewById(R.id.collectionFav4);
        CardView otherCard = layout.findViewById(R.id.collectionFav5);
        Button sendReport = layout.findViewById(R.id.sendReport);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Each card sets problem to its own label, highlights itself and resets the other five, so
        // at most one card shows as chosen.
        noPlaybackCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                problem = "Não Reproduz";
                noPlaybackCard.setCardBackgroundColor(cardColor);
                outOfSyncCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                noAudioCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                noSubtitleCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                noServerCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                otherCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
            }
        });

        outOfSyncCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                problem = "Não Sincronizado";
                noPlaybackCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                outOfSyncCard.setCardBackgroundColor(cardColor);
                noAudioCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                noSubtitleCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                noServerCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                otherCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
            }
        });

        noAudioCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                problem = "Sem Audio";
                noPlaybackCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                outOfSyncCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                noAudioCard.setCardBackgroundColor(cardColor);
                noSubtitleCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                noServerCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                otherCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
            }
        });

        noSubtitleCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                problem = "Sem Legenda";
                noPlaybackCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                outOfSyncCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                noAudioCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                noSubtitleCard.setCardBackgroundColor(cardColor);
                noServerCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                otherCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
            }
        });

        noServerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                problem = "Sem Servidor";
                noPlaybackCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                outOfSyncCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                noAudioCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                noSubtitleCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                noServerCard.setCardBackgroundColor(cardColor);
                otherCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
            }
        });

        otherCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                problem = "Outros";
                noPlaybackCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                outOfSyncCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                noAudioCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                noSubtitleCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                noServerCard.setCardBackgroundColor(getResources().getColor(R.color.colorMenu));
                otherCard.setCardBackgroundColor(cardColor);
            }
        });

        sendReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // problem is the fragment field, so a label picked in an earlier dialog also
                // passes this check.
                if (problem.isEmpty()) {
                    MessageHelper msg = new MessageHelper(activity);
                    msg.showError("Selecione o Problema");
                } else {
                    ReportApi apiService = ApiClient.getRetrofit(activity).create(ReportApi.class);
                    String encryptedData = "";
                    try {
                        // Body fields: type "tv", the video id, the profile id, the problem label
                        // and the free text. Only the AES result text is sent.
                        JSONObject obj = new JSONObject();
                        obj.put("type", "tv");
                        obj.put("video_id", videoId);
                        obj.put("profile_id", session.getProfile().getProfileId());
                        obj.put("report", problem);
                        obj.put("message", input.getText().toString());
                        AesResult result = AesResult.encrypt(AppConfig.ivKey, obj.toString());
                        // An encrypt error returns with no request and no message, and the dialog
                        // stays open.
                        if (result.hasError()) {
                            return;
                        } else {
                            encryptedData = result.getText();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Retrofit delivers these callbacks on the main thread, which lets them touch
                    // views and show messages directly.
                    apiService.sendReport(AppConfig.apiKey, encryptedData).enqueue(new Callback() {
                        // Response received: code() is the HTTP status code, body() the body
                        @Override
                        public void onResponse(Call call, Response result) {
                            // Three layers of checks: HTTP 200, then envelope status "success",
                            // then the status of the decrypted BasicResponse. That last status is
                            // compared case-sensitively, unlike the envelope's.
                            if (result.code() == 200) {
                                if (((ApiResponse) result.body()).getStatus().equalsIgnoreCase("success")) {
                                    // The envelope's data field holds the AES text of the actual
                                    // reply.
                                    AesResult aes = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) result.body()).getData());
                                    if (aes.hasError()) {
                                        MessageHelper msg = new MessageHelper(activity);
                                        msg.showError("Erro: " + aes.getError());
                                        // This return skips the dismiss below, so the dialog stays
                                        // open after a decrypt error; every other reply closes it.
                                        return;
                                    } else {
                                        BasicResponse basicResponse = new Gson().fromJson(aes.getText(), BasicResponse.class);
                                        if (basicResponse.getStatus().equals("success")) {
                                            MessageHelper msg = new MessageHelper(activity);
                                            msg.showSuccess(basicResponse.getMessage());
                                        } else {
                                            MessageHelper msg = new MessageHelper(activity);
                                            msg.showError(basicResponse.getMessage());
                                        }
                                    }
                                } else {
                                    MessageHelper msg = new MessageHelper(activity);
                                    msg.showError(((ApiResponse) result.body()).getMessage());
                                }
                            } else {
                                MessageHelper msg = new MessageHelper(activity);
                                msg.showError("Erro Código: " + result.code());
                            }
                            dialog.dismiss();
                        }

                        // Request failed
                        @Override
                        public void onFailure(Call call, Throwable error) {
                            error.printStackTrace();
                            MessageHelper msg = new MessageHelper(activity);
                            msg.showError(error.getMessage());
                            dialog.dismiss();
                        }
                    });
                }
            }

        });
        dialog.show();

    }

    /**
     * Fetches every channel category for the profile and builds the spinner groups from them. It
     * is called only from bindViews, and the lists it appends to are never cleared.
     */
    private void loadGroups() {
        ApiService apiService = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        String encryptedData = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("profile_id", session.getProfile().getProfileId());
            obj.put("profile_type", session.getProfile().getProfileType());
            // Uses the profile token when present, otherwise the user's. This method and
            // sendViewStatus send it as "token"; loadSchedule and toggleFavorite send the user
            // token as "user_token".
            obj.put("token", session.getProfile().getProfileShareToken() != null ? session.getProfile().getProfileShareToken() : session.getUser().getToken());
            AesResult result = AesResult.encrypt(AppConfig.ivKey, obj.toString());
            if (result.hasError()) {
                return;
            } else {
                encryptedData = result.getText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callbacks arrive on the main thread, so the views below are updated directly.
        apiService.fetchGroups(AppConfig.apiKey, encryptedData).enqueue(new Callback() {
            // Response received: code() is the HTTP status code, body() the body
            @Override
            public void onResponse(Call call, Response result) {
                if (result.code() == 200) {
                    if (((ApiResponse) result.body()).getStatus().equalsIgnoreCase("success")) {
                        AesResult aes = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) result.body()).getData());
                        if (aes.hasError()) {
                            MessageHelper msg = new MessageHelper(activity);
                            msg.showError(aes.getError());
                        } else {
                            String json = aes.getText();
                            // TypeToken.getParameterized keeps the element type, so Gson builds
                            // ChannelCategory objects rather than maps.
                            Type listType = TypeToken.getParameterized(ArrayList.class, ChannelCategory.class).getType();
                            List categories = new Gson().fromJson(json, listType);
                            // Group 0 joins every category's channels in server order, so a
                            // channel listed under two categories appears twice.
                            ChannelCategory channelCategory = new ChannelCategory();
                            channelCategory.setTitle("Todos os Canais");
                            List<Channel> channels = new ArrayList<>();
                            for (int i = 0; i < categories.size(); i++) {
                                ChannelCategory category = (ChannelCategory) categories.get(i);
                                channels.addAll(category.getChannels());
                            }
                            channelCategory.setChannels(channels);
                            groupNames.add(channelCategory.getTitle());
                            groups.add(channelCategory);

                            // Group 1 keeps channels whose isWishList flag the server set. Later
                            // toggleFavorite calls do not rebuild it.
                            ChannelCategory favoritesCategory = new ChannelCategory();
                            favoritesCategory.setTitle("Meus Canais Favoritos");
                            List<Channel> favoriteChannels = new ArrayList<>();
                            for (int i = 0; i < categories.size(); i++) {
                                ChannelCategory category = (ChannelCategory) categories.get(i);
                                List<Channel> categoryChannels = category.getChannels();
                                for (int p = 0; p < categoryChannels.size(); p++) {
                                    Channel channel = categoryChannels.get(p);
                                    if (channel.isWishList()) {
                                        favoriteChannels.add(channel);
                                    }
                                }
                            }
                            favoritesCategory.setChannels(favoriteChannels);
                            groupNames.add(favoritesCategory.getTitle());
                            groups.add(favoritesCategory);

                            // Server categories follow from index 2, with titles appended to
                            // groupNames in the same order. For example, category A with 3
                            // channels and B with 2, one of them flagged, gives groups [all 5,
                            // favorites 1, A 3, B 2].
                            for (int i = 0; i < categories.size(); i++) {
                                ChannelCategory category = (ChannelCategory) categories.get(i);
                                groupNames.add(category.getTitle());
                                groups.add(category);
                            }
                            channelLoadingBar.setVisibility(View.GONE);
                            // The check is on the server list, not on groups, which already holds
                            // the two built entries.
                            if (categories.isEmpty()) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                setupSpinner();
                            }
                        }

                    } else {
                        // A non-success envelope shows the no-data text in the empty layout and
                        // the server's message.
                        channelLoadingBar.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        messageText.setText(getResources().getString(R.string.lbl_no_data));
                        MessageHelper msg = new MessageHelper(activity);
                        msg.showError(((ApiResponse) result.body()).getMessage());
                    }
                } else {
                    // A non-200 code shows only the code. The loading bar and the empty layout are
                    // left as they were.
                    MessageHelper msg = new MessageHelper(activity);
                    msg.showError("Erro Código: " + result.code());
                }
            }

            // Request failed
            @Override
            public void onFailure(Call call, Throwable error) {
                // A network failure shows the no-data text and only logs the stack trace.
                channelLoadingBar.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                messageText.setText(getResources().getString(R.string.lbl_no_data));
                error.printStackTrace();
            }
        });
    }

    /**
     * Each call builds a new ChannelAdapter over the given list and replaces the shelf's adapter.
     */
    public void setShelfItems(List items) {
        shelfAdapter = new ChannelAdapter(activity, items);
        shelfAdapter.setHasStableIds(true);
        shelfView.setAdapter(shelfAdapter);
    }

    /**
     * Switches between a split layout and a full-screen player, hiding or restoring the system
     * bars and the activity's rootLayout.
     */
    public void toggleFullscreen() {
        if (fullscreen == true) {
            // Windowed: weight sum 3 gives the list 1 part and the player panel 2. On a 1200 px
            // row, 45 px of margins leave 1155, so the list gets 385 px and the player 770.
            contentLayout.setWeightSum(3);
            videoPanel.setWeightSum(2);
            ViewGroup.MarginLayoutParams listParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            listParams.setMargins(15, 15, 0, 15);
            listPanel.setLayoutParams(listParams);
            ViewGroup.MarginLayoutParams playerParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2f);
            playerParams.setMargins(15, 15, 15, 15);
            playerPanel.setLayoutParams(playerParams);
            ViewGroup.MarginLayoutParams videoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2f);
            videoPanel.setLayoutParams(videoParams);
            // SYSTEM_UI_FLAG_VISIBLE clears the immersive flags set on entry, which brings the
            // bars back.
            int flags = View.SYSTEM_UI_FLAG_VISIBLE;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
            fullscreen = false;
            activity.rootLayout.setVisibility(View.VISIBLE);
            // The card takes focus only in windowed mode and has rounded corners only there.
            playerCard.setFocusable(true);
            playerCard.setRadius(5);
            fullscreen = false;
        } else {
            fullscreen = true;
            // Fullscreen: the list panel collapses to 0 by 0 and the player panel fills its
            // parent.
            contentLayout.setWeightSum(0);
            ViewGroup.MarginLayoutParams listParams = new LinearLayout.LayoutParams(0, 0, 0f);
            listPanel.setLayoutParams(listParams);
            ViewGroup.MarginLayoutParams playerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0f);
            playerPanel.setLayoutParams(playerParams);
            ViewGroup.MarginLayoutParams videoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3f);
            videoPanel.setLayoutParams(videoParams);
            // Immersive sticky hides the status and navigation bars. A swipe shows them briefly,
            // and they hide again on their own.
            int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
            // The activity's rootLayout stays hidden while fullscreen and is shown again on exit.
            activity.rootLayout.setVisibility(View.GONE);
            playerCard.setFocusable(false);
            playerCard.setRadius(0);
        }
    }

    /**
     * Entry point for a new selection with resume false, so picking the channel that is already
     * playing does nothing.
     */
    public void play(String streamUrl, String requestHeaders, Context ctx, String liveId, String streamFormat, String liveName, String isWishLive) {
        playLive(streamUrl, requestHeaders, ctx, liveId, streamFormat, liveName, isWishLive, false);
    }

    /**
     * liveId, liveName and streamFormat must be non-null, since equalsIgnoreCase, isEmpty and the
     * String switch dereference them. isWishLive may be null, which leaves the favorite icon
     * unchanged.
     */
    public void playLive(String streamUrl, String requestHeaders, Context ctx, String liveId, String streamFormat, String liveName, String isWishLive, boolean resume) {
        // Same channel, compared ignoring case: nothing reloads, and with resume true it toggles
        // fullscreen and focuses the player card. currentLiveId starts empty, so a first call with
        // an empty liveId also returns here.
        if (currentLiveId.equalsIgnoreCase(liveId)) {
            if (resume) {
                toggleFullscreen();
                playerCard.requestFocus();
            }
            return;
        }
        // Shown until the listener sees STATE_READY.
        bufferingBar.setVisibility(View.VISIBLE);
        // The old instance gets stop() and release() before the field is reassigned; after that nothing
        // here refers to it.
        if (player != null) {
            player.stop();
            player.release();
        }
        // An empty name keeps the previous title.
        if (!liveName.equalsIgnoreCase(""))
            titleText.setText(liveName);
        // An empty id still plays the stream but keeps the earlier currentLiveId, so favorite and
        // report still name the earlier channel. No view status or schedule request is made for
        // it.
        if (!liveId.isEmpty()) {
            currentLiveId = liveId;
            sendViewStatus(currentLiveId);
            loadSchedule(currentLiveId);
        }
        if (isWishLive != null) {
            // Only "1", ignoring case, shows the filled icon; any other non-null value shows the
            // border.
            if (isWishLive.equalsIgnoreCase("1")) {
                favoriteIcon.setImageResource(R.drawable.favorite);
            } else {
                favoriteIcon.setImageResource(R.drawable.favorite_border);
            }
        }
        // PREFER ranks extension decoders ahead of the platform's, and decoder fallback lets
        // ExoPlayer try the next decoder when one fails to initialise.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(ctx);
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER).setEnableDecoderFallback(true);
        player = new SimpleExoPlayer.Builder(ctx, renderersFactory).build();
        // Only tab characters are stripped before parsing; other whitespace stays in the URL.
        streamUrl = streamUrl.replace("\t", "");
        Uri uri = Uri.parse(streamUrl);
        // Format keys match case-sensitively. "mpd", "hls" and "rtmp" pick their builders;
        // anything else, including "HLS", goes to buildDefaultSource.
        switch (streamFormat) {
            case "mpd":
                mediaSource = buildDashSource(uri, ctx, requestHeaders);
                break;
            case "hls":
                mediaSource = buildHlsSource(uri, ctx, requestHeaders);
                break;
            case "rtmp":
                mediaSource = buildRtmpSource(uri);
                break;
            default:
                mediaSource = buildDefaultSource(uri, ctx, requestHeaders);
                break;
        }
        try {
            // Attach the media source to the player and start playback
            player.setAudioAttributes(AudioAttributes.DEFAULT, true);
            // The two flags reset the position to the default start and keep the player state.
            player.prepare(mediaSource, true, false);
            playerView.setPlayer(player);
            player.setPlayWhenReady(true);
            player.play();
        } catch (Exception e) {
            player.setPlayWhenReady(true);
            player.play();
        }
        // The listener is added to each new player after prepare.
        if (player != null)
            player.addListener(playerListener);
    }

    /**
     * Loads the schedule for one channel into liveItems; playLive calls it for each new non-empty
     * id.
     */
    private void loadSchedule(String liveId) {
        liveLoadingBar.setVisibility(View.VISIBLE);
        // The list is cleared before the request, but the adapter is notified only when new
        // entries arrive, so the old rows stay drawn until then.
        liveItems.clear();
        ApiService apiService = ApiClient.getRetrofit(activity).create(ApiService.class);
        String encryptedData = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("profile_id", session.getProfile().getProfileId());
            obj.put("user_token", session.getUser().getToken());
            obj.put("live_id", liveId);
            AesResult result = AesResult.encrypt(AppConfig.ivKey, obj.toString());
            if (result.hasError()) {
                return;
            } else {
                encryptedData = result.getText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The schedule comes from fetchChannels; the decrypted JSON is an array of
        // ProgramSchedule.
        apiService.fetchChannels(AppConfig.apiKey, encryptedData).enqueue(new Callback() {
            // Response received: code() is the HTTP status code, body() the body
            @Override
            public void onResponse(Call call, Response result) {
                if (result.code() == 200) {
                    if (((ApiResponse) result.body()).getStatus().equalsIgnoreCase("success")) {
                        AesResult aes = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) result.body()).getData());
                        if (aes.hasError()) {
                            MessageHelper msg = new MessageHelper(activity);
                            msg.showError(aes.getError());
                        } else {
                            String json = aes.getText();
                            Type listType = TypeToken.getParameterized(ArrayList.class, ProgramSchedule.class).getType();
                            List schedule = new Gson().fromJson(json, listType);

                            // Entries are appended, which relies on the clear above for
                            // replacement.
                            liveItems.addAll(schedule);
                            liveAdapter.notifyDataSetChanged();
                            liveLoadingBar.setVisibility(View.GONE);
                        }
                    } else {
                        MessageHelper msg = new MessageHelper(activity);
                        msg.showError(((ApiResponse) result.body()).getMessage());
                        liveLoadingBar.setVisibility(View.GONE);
                    }
                } else {
                    MessageHelper msg = new MessageHelper(activity);
                    msg.showError("Erro Código: " + result.code());
                    liveLoadingBar.setVisibility(View.GONE);
                }
            }

            // Request failed
            @Override
            public void onFailure(Call call, Throwable error) {
                error.printStackTrace();
                MessageHelper msg = new MessageHelper(activity);
                msg.showError(error.getMessage());
                liveLoadingBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the channel id to flip its favorite state. The server's reply decides the icon:
     * "added" fills it, "removed" empties it, and any other status shows the message as an error.
     */
    private void toggleFavorite(String liveId) {
        ProfileApi apiService = ApiClient.getRetrofit(activity).create(ProfileApi.class);
        String encryptedData = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("profile_id", session.getProfile().getProfileId());
            obj.put("user_token", session.getUser().getToken());
            obj.put("live_id", liveId);
            AesResult result = AesResult.encrypt(AppConfig.ivKey, obj.toString());
            if (result.hasError()) {
                return;
            } else {
                encryptedData = result.getText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        apiService.updateFavorite(AppConfig.apiKey, encryptedData).enqueue(new Callback() {
            // Response received: code() is the HTTP status code, body() the body
            @Override
            public void onResponse(Call call, Response result) {
                if (result.code() == 200) {
                    if (((ApiResponse) result.body()).getStatus().equalsIgnoreCase("success")) {
                        AesResult aes = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) result.body()).getData());
                        if (aes.hasError()) {
                            MessageHelper msg = new MessageHelper(activity);
                            msg.showError(aes.getError());
                        } else {
                            // The outcome is read from the decrypted StatusResponse's status, not
                            // from the envelope's.
                            StatusResponse statusResponse = new Gson().fromJson(aes.getText(), StatusResponse.class);
                            if (statusResponse.getStatus().equalsIgnoreCase("added")) {
                                MessageHelper msg = new MessageHelper(activity);
                                msg.showSuccess(statusResponse.getMessage());
                                favoriteIcon.setImageResource(R.drawable.favorite);
                            } else if (statusResponse.getStatus().equalsIgnoreCase("removed")) {
                                MessageHelper msg = new MessageHelper(activity);
                                msg.showSuccess(statusResponse.getMessage());
                                favoriteIcon.setImageResource(R.drawable.favorite_border);
                            } else {
                                MessageHelper msg = new MessageHelper(activity);
                                msg.showError(statusResponse.getMessage());
                            }
                        }
                    } else {
                        MessageHelper msg = new MessageHelper(activity);
                        msg.showError(((ApiResponse) result.body()).getMessage());
                    }
                } else {
                    MessageHelper msg = new MessageHelper(activity);
                    msg.showError("Erro Código: " + result.code());
                }
            }

            // Request failed
            @Override
            public void onFailure(Call call, Throwable error) {
                error.printStackTrace();
                MessageHelper msg = new MessageHelper(activity);
                msg.showError(error.getMessage());
            }
        });
    }

    /**
     * Reports that a channel started playing, with the same profile fields and token choice as
     * loadGroups. Only a decrypt error shows a message; a failed request just prints its stack
     * trace.
     */
    public void sendViewStatus(String id) {
        ApiService apiService = ApiClient.getRetrofit(activity).create(ApiService.class);
        String encryptedData = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("profile_id", session.getProfile().getProfileId());
            obj.put("profile_type", session.getProfile().getProfileType());
            obj.put("token", session.getProfile().getProfileShareToken() != null ? session.getProfile().getProfileShareToken() : session.getUser().getToken());
            obj.put("live_id", id);
            AesResult result = AesResult.encrypt(AppConfig.ivKey, obj.toString());
            if (result.hasError()) {
                return;
            } else {
                encryptedData = result.getText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        apiService.sendViewStatus(AppConfig.apiKey, encryptedData).enqueue(new Callback() {
            // Response received: code() is the HTTP status code, body() the body
            @Override
            public void onResponse(Call call, Response result) {
                if (result.code() == 200) {
                    if (((ApiResponse) result.body()).getStatus().equalsIgnoreCase("success")) {
                        AesResult aes = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) result.body()).getData());
                        if (aes.hasError()) {
                            MessageHelper msg = new MessageHelper(activity);
                            msg.showError(aes.getError());
                        } else {
                            ApiResponse apiResp = new Gson().fromJson(aes.getText(), ApiResponse.class);
                        }
                    }
                }
            }

            // Request failed
            @Override
            public void onFailure(Call call, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    // Extra request headers arrive as "key=value|key=value"
    private MediaSource buildDashSource(Uri streamUrl, Context ctx, String requestHeaders) {
        // Header pairs become default properties on every HTTP request of this source. For
        // example, "user-agent= MyUA | X-Key=a=b" splits on "|" into two entries, each split at
        // its first "=" and trimmed, giving user-agent "MyUA" and X-Key "a=b".
        DefaultHttpDataSource.Factory defaultHttpDataSourceFactory = new DefaultHttpDataSource.Factory();
        if (requestHeaders != null && !requestHeaders.isEmpty()) {
            String[] headers = requestHeaders.split("\\|");
            Map<String, String> headerList = new HashMap<>();
            for (String header : headers) {
                // Only the first "=" separates the key; an entry without one is skipped.
                String[] h = header.split("=", 2);
                if (h.length == 2) headerList.put(h[0].trim(), h[1].trim());
            }
            // Only the exact lower-case key "user-agent" is picked out for setUserAgent. A key spelled
            // "User-Agent" stays only in the map.
            if (headerList.get("user-agent") != null)
                defaultHttpDataSourceFactory.setUserAgent(headerList.get("user-agent"));
            // The whole map, including any user-agent entry, goes out as default request
            // properties.
            defaultHttpDataSourceFactory.setDefaultRequestProperties(headerList);
        }
        // DefaultDataSourceFactory handles local URIs such as file or asset itself and passes http
        // and https to the factory above.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(ctx, defaultHttpDataSourceFactory);
        return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(streamUrl));
    }

    /**
     * Uses the app's OkHttp client from ApiClient when it returns one, so stream requests go
     * through that client's setup. Otherwise DefaultHttpDataSource is used, with the same header
     * parsing.
     */
    private MediaSource buildHlsSource(Uri url, Context ctx, String requestHeaders) {
        OkHttpClient okHttpClient = ApiClient.getOkHttpClient(activity);
        if (okHttpClient != null) {
            OkHttpDataSource.Factory dataSourceFactory = new OkHttpDataSource.Factory(okHttpClient);
            if (requestHeaders != null && !requestHeaders.isEmpty()) {
                String[] headers = requestHeaders.split("\\|");
                Map<String, String> headerList = new HashMap<>();
                for (String header : headers) {
                    String[] h = header.split("=", 2);
                    if (h.length == 2) headerList.put(h[0].trim(), h[1].trim());
                }
                if (headerList.get("user-agent") != null)
                    dataSourceFactory.setUserAgent(headerList.get("user-agent"));
                dataSourceFactory.setDefaultRequestProperties(headerList);
            }
            DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(ctx, dataSourceFactory);
            return new HlsMediaSource.Factory(defaultDataSourceFactory).createMediaSource(MediaItem.fromUri(url));
        } else {
            DefaultHttpDataSource.Factory defaultHttpDataSourceFactory = new DefaultHttpDataSource.Factory();
            if (requestHeaders != null && !requestHeaders.isEmpty()) {
                String[] headers = requestHeaders.split("\\|");
                Map<String, String> headerList = new HashMap<>();
                for (String header : headers) {
                    String[] h = header.split("=", 2);
                    if (h.length == 2) headerList.put(h[0].trim(), h[1].trim());
                }
                if (headerList.get("user-agent") != null)
                    defaultHttpDataSourceFactory.setUserAgent(headerList.get("user-agent"));
                defaultHttpDataSourceFactory.setDefaultRequestProperties(headerList);
            }
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(ctx, defaultHttpDataSourceFactory);
            return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url));
        }
    }

    /**
     * No headers apply on this path, because requestHeaders is not passed here.
     */
    private MediaSource buildRtmpSource(Uri url) {
        RtmpDataSource.Factory dataSourceFactory = new RtmpDataSource.Factory();
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url));
    }

    /**
     * Builds a source for any other format with DefaultMediaSourceFactory, which works out the
     * media type from the item. The client and header choice match buildHlsSource, but here the
     * data source factory is passed without a DefaultDataSourceFactory wrapper.
     */
    private MediaSource buildDefaultSource(Uri streamUrl, Context ctx, String requestHeaders) {
        OkHttpClient okHttpClient = ApiClient.getOkHttpClient(activity);
        if (okHttpClient != null) {
            OkHttpDataSource.Factory dataSourceFactory = new OkHttpDataSource.Factory(okHttpClient);
            if (requestHeaders != null && !requestHeaders.isEmpty()) {
                String[] headers = requestHeaders.split("\\|");
                Map<String, String> headerList = new HashMap<>();
                for (String header : headers) {
                    String[] h = header.split("=", 2);
                    if (h.length == 2) headerList.put(h[0].trim(), h[1].trim());
                }
                if (headerList.get("user-agent") != null)
                    dataSourceFactory.setUserAgent(headerList.get("user-agent"));
                dataSourceFactory.setDefaultRequestProperties(headerList);
            }
            return new DefaultMediaSourceFactory(dataSourceFactory).createMediaSource(MediaItem.fromUri(streamUrl));
        } else {
            DefaultHttpDataSource.Factory defaultHttpDataSourceFactory = new DefaultHttpDataSource.Factory();
            if (requestHeaders != null && !requestHeaders.isEmpty()) {
                String[] headers = requestHeaders.split("\\|");
                Map<String, String> headerList = new HashMap<>();
                for (String header : headers) {
                    String[] h = header.split("=", 2);
                    if (h.length == 2) headerList.put(h[0].trim(), h[1].trim());
                }
                if (headerList.get("user-agent") != null)
                    defaultHttpDataSourceFactory.setUserAgent(headerList.get("user-agent"));
                defaultHttpDataSourceFactory.setDefaultRequestProperties(headerList);
            }
            return new DefaultMediaSourceFactory(defaultHttpDataSourceFactory).createMediaSource(MediaItem.fromUri(streamUrl));
        }
    }

    // Fragment lifecycle callback that shuts down the current player
    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop. stop() ends loading and playback before release() frees the player;
        // a new player exists only after playLive runs for a different channel.
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    /**
     * One listener instance is shared by every player playLive builds; it only drives
     * bufferingBar.
     */
    private Player.Listener playerListener = new Player.Listener() {
        // Playback state changed
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Both of the first two branches hide the bar. States other than buffering and ready
            // leave it as it is.
            if ((playWhenReady && playbackState == Player.STATE_READY)) {
                // media actually playing
                bufferingBar.setVisibility(View.GONE);
            } else if (playbackState == Player.STATE_READY) {
                // player paused in any state
                bufferingBar.setVisibility(View.GONE);
            } else if (playbackState == Player.STATE_BUFFERING) {
                bufferingBar.setVisibility(View.VISIBLE);
            }
        }

        // Playback error
        @Override
        public void onPlayerError(PlaybackException ex) {
            // After an error the buffering bar stays visible until a later state change or the
            // next playLive.
            bufferingBar.setVisibility(View.VISIBLE);
            ex.printStackTrace();
            Log.e("Error in Player Live", ex.getMessage());
        }
    };
}
