/*
 * Details screen for a movie, a series or a channel. onCreate reads the extras and the profile,
 * wires up the lists and the player card, and calls loadDetails, which sends an encrypted request
 * that DetailsCallback answers. The reply is placed into the views and lists through the
 * package-private static accessors, and a resume choice is recorded with applySelection. Once the
 * seasons are known, populateSeasonSpinner leads to showSeason and then to selectEpisode or
 * showLinks. A server or link goes to playSource, which opens a stream directly or fetches a
 * provider page whose OkHttp callbacks end in openStream or handleLoadError.
 */
package com.torlaria.tv;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;
import me.jessyan.autosize.internal.CustomAdapt;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

import api.ApiService;
import app.adapter.CardAdapter;
import app.adapter.EpisodeAdapter;
import app.adapter.LinkListAdapter;
import app.adapter.MediaCardAdapter;
import app.adapter.RangeAdapter;
import app.adapter.ServerListAdapter;
import app.model.ItemEntry;
import app.model.MediaDetails;
import app.model.Review;
import app.model.Subtitle;
import app.model.VideoSource;
import app.model2.ApiResponse;
import app.model2.ProfileInfo;
import app.model2.User;
import app.session.AppDatabaseHelper;
import app.util.AccountDialogs;
import app.util.AesResult;
import app.util.MessageHelper;
import app.util.NetworkChecker;
import app.util.SessionUtils;
import media.MediaStream;
import network.ApiClient;
import per.wsj.library.AndRatingBar;

/**
 * Details of a movie, a series or a live channel (extras "vType" = "movie"/"tvseries"/"tv" and
 * "id"; "autoplay" = resume where the profile stopped). The details come encrypted from
 * ApiService.getDetails and DetailsCallback fills the screen through the static
 * accessors below. A series shows its seasons in a spinner, the episodes of the chosen season (in
 * ranges of 50) and the servers of the chosen episode; a movie shows the servers of its only
 * episode; a channel shows its links. A server or link plays in the player card at the top: a
 * direct stream at once, a scraped page through requestStream and the OkHttp callbacks.
 */
public class DetailsActivity extends AppCompatActivity implements CustomAdapt {

    /**
     * Episodes per range. Example: 120 episodes give (120 + 49) / 50 = 3 ranges in showSeason.
     */
    private static final int RANGE_SIZE = 50;
    /**
     * Sent with provider page requests, and used for streams unless the source's headers carry
     * their own user-agent.
     */
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 10; TV) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36";

    /**
     * The favourite icon of the open details screen: the pinned icon when the title is in the
     * profile's favourites.
     */
    static ImageView favoriteIcon;

    /**
     * The title of the item, as the details reply sends it (auth_token).
     */
    public String itemTitle = "";
    /**
     * Sent as Referer with scraped pages and streams.
     */
    public String referer = "";
    /**
     * Playback may start by itself (resume, first link of a channel). A secure title turns it off.
     */
    public boolean autoPlay = true;
    /**
     * The player, null while nothing plays.
     */
    public ExoPlayer player;
    /**
     * The card that holds the player: it takes focus from the links, a click toggles full screen.
     */
    public View cardContainer;
    /**
     * Episodes of the chosen season; RangeAdapter scrolls it to the start of a range.
     */
    public RecyclerView episodeList;

    private AppDatabaseHelper session;
    /**
     * Extras or a profile that are missing keep these defaults, so such a screen requests a movie
     * with an empty id, profile and token.
     */
    private String videoType = "movie", contentId = "", profileId = "", profileType = "", userToken = "";
    /**
     * Read from the "autoplay" extra: the caller has a saved position for this title.
     */
    private boolean resumeRequested;
    /**
     * selectedKey stays null until setSelectedKey is called. playbackType is the fallback format
     * for streams that come without a type, and the other strings start empty so the player and
     * Glide get "" instead of null.
     */
    private String backdropUrl = "", trailerUrl = "", playerTitle = "", ageRating = "", selectedKey, genres = "", playbackType = "";

    private ProgressBar progressBar;
    private View detailsScroll, genreLayout, relatedLayout, contentLayout, trailerButton, reviewsButton;
    private TextView titleText, ageText, votesText, seasonsText, durationText, descriptionText, genresText;
    private CardView ageCard;
    private AndRatingBar ratingBar;
    private ImageView posterImage, backdropView;
    private Spinner seasonSpinner;
    private RecyclerView rangeList, serverList, linkList, castList, reviewList, relatedList;
    private PlayerView playerView;

    /**
     * seasonIds and seasons are read by index together in populateSeasonSpinner, so they must hold
     * the same seasons in the same order.
     */
    private final List<String> seasonIds = new ArrayList<>();
    private final List<MediaDetails> castItems = new ArrayList<>();
    private final List<MediaDetails> relatedItems = new ArrayList<>();
    private final List<MediaDetails> seasons = new ArrayList<>();
    private final List<Review> reviews = new ArrayList<>();
    /**
     * Shared by the server list, the link list and their click handlers, so a position in the link
     * list indexes straight into it.
     */
    private final List<VideoSource> sources = new ArrayList<>();
    /**
     * Link rows that showLinks builds from sources, one per source and in the same order.
     */
    private final List<MediaDetails> links = new ArrayList<>();

    private CastAdapter castAdapter;
    private MediaCardAdapter relatedAdapter;
    private CardAdapter reviewAdapter;
    private LinkListAdapter linkAdapter;
    private EpisodeAdapter episodeAdapter;

    /**
     * The resume selection made by applySelection, used when the seasons are shown.
     */
    private MediaDetails pendingSeason;
    /**
     * Cleared together with pendingSeason once showSeason has used them.
     */
    private ItemEntry pendingEpisode;
    private VideoSource pendingSource;

    /**
     * shownSeason -1 means no season is shown yet, so the first showSeason always runs;
     * currentEpisodePosition -1 means no episode row is selected; inlineHeight is the card height
     * outside full screen.
     */
    private int shownSeason = -1, currentEpisodePosition = -1, inlineHeight;
    private ItemEntry currentEpisode;
    private VideoSource currentSource;
    /**
     * Headers and subtitles of the last source given to playSource. openStream works on a copy of
     * the headers, so this map stays exactly as parseHeaders built it.
     */
    private Map<String, String> streamHeaders = new HashMap<>();
    private List<Subtitle> streamSubtitles = new ArrayList<>();
    /**
     * Percentage to seek to once the resumed stream is ready, 0 for none.
     */
    private long resumePercent;
    /**
     * linkAutoPlayed makes a channel's first link start by itself at most once per screen.
     */
    private boolean fullScreen, linkAutoPlayed;
    /**
     * Created on first use in requestStream and reused for later page requests.
     */
    private OkHttpClient httpClient;
    /**
     * Kept so that onDestroy can cancel a reply that is still pending.
     */
    private retrofit2.Call<ApiResponse> detailsCall;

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
        // The theme is applied before super.onCreate and setContentView, because a theme must be
        // in place before the views are inflated.
        AccountDialogs.applyThemeForPlan(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // A missing extra leaves the default instead of writing null into the field.
        if (getIntent().getStringExtra("vType") != null) {
            videoType = getIntent().getStringExtra("vType");
        }
        if (getIntent().getStringExtra("id") != null) {
            contentId = getIntent().getStringExtra("id");
        }
        resumeRequested = getIntent().getBooleanExtra("autoplay", false);

        ProfileInfo profile = session.getProfile();
        User user = session.getUser();
        if (profile != null) {
            profileId = profile.getProfileId();
            profileType = profile.getProfileType();
        }
        // The profile's share token, or the user token when the profile has none.
        if (profile != null && profile.getProfileShareToken() != null) {
            userToken = profile.getProfileShareToken();
        } else if (user != null) {
            userToken = user.getToken();
        }

        progressBar = findViewById(R.id.progress_bar);
        detailsScroll = findViewById(R.id.details_scroll);
        backdropView = findViewById(R.id.backdrop);
        // The static field now points at this screen's icon; onDestroy clears it only if it still
        // belongs to this activity.
        favoriteIcon = findViewById(R.id.favorite_icon);
        cardContainer = findViewById(R.id.card_container);
        playerView = findViewById(R.id.player_view);
        posterImage = findViewById(R.id.poster_image);
        titleText = findViewById(R.id.title_text);
        ageCard = findViewById(R.id.age_card);
        ageText = findViewById(R.id.age_text);
        ratingBar = findViewById(R.id.rating_bar);
        votesText = findViewById(R.id.votes_text);
        seasonsText = findViewById(R.id.seasons_text);
        durationText = findViewById(R.id.duration_text);
        genreLayout = findViewById(R.id.genre_layout);
        genresText = findViewById(R.id.genres_text);
        descriptionText = findViewById(R.id.description_text);
        trailerButton = findViewById(R.id.trailer_button);
        reviewsButton = findViewById(R.id.reviews_button);
        reviewList = findViewById(R.id.review_list);
        contentLayout = findViewById(R.id.content_layout);
        seasonSpinner = findViewById(R.id.season_spinner);
        rangeList = findViewById(R.id.range_list);
        episodeList = findViewById(R.id.episode_list);
        serverList = findViewById(R.id.server_list);
        linkList = findViewById(R.id.link_list);
        castList = findViewById(R.id.cast_list);
        relatedLayout = findViewById(R.id.related_layout);
        relatedList = findViewById(R.id.related_list);

        // Inline the player is 16:9 of the width, at most half the screen height.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Example: a 1920 x 1080 landscape screen gives min(1080, 540) = 540 px, and a 1080 x 1920
        // portrait screen gives min(607, 960) = 607 px.
        inlineHeight = Math.min(width * 9 / 16, height / 2);
        ViewGroup.LayoutParams params = cardContainer.getLayoutParams();
        params.height = inlineHeight;
        cardContainer.setLayoutParams(params);
        // Focusable so a remote can move onto the card; it stays hidden until openStream shows it.
        cardContainer.setFocusable(true);
        cardContainer.setVisibility(View.GONE);
        cardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFullScreen(!fullScreen);
            }
        });

        // The adapters hold the activity's own lists, the same ones the static accessors return,
        // so changes made through those accessors show up after the adapter is notified.
        castAdapter = new CastAdapter(this, castItems);
        castList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        castList.setAdapter(castAdapter);

        relatedAdapter = new MediaCardAdapter(this, relatedItems);
        relatedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        relatedList.setAdapter(relatedAdapter);

        // The reviews stay hidden until asked for, so the list is refreshed each time it opens.
        reviewAdapter = new CardAdapter(this, reviews);
        reviewList.setLayoutManager(new LinearLayoutManager(this));
        reviewList.setAdapter(reviewAdapter);
        reviewList.setVisibility(View.GONE);
        reviewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reviewList.getVisibility() == View.VISIBLE) {
                    reviewList.setVisibility(View.GONE);
                } else if (reviews.isEmpty()) {
                    new MessageHelper(DetailsActivity.this).showInfo("Nenhuma avaliação para este título");
                } else {
                    reviewAdapter.notifyDataSetChanged();
                    reviewList.setVisibility(View.VISIBLE);
                }
            }
        });

        trailerButton.setVisibility(View.GONE);
        trailerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The button is only visible when setTrailerUrl received an address. A device
                    // with no app for the address throws ActivityNotFoundException, which becomes
                    // a message instead of a crash.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(trailerUrl)));
                } catch (ActivityNotFoundException e) {
                    new MessageHelper(DetailsActivity.this).showError("Nenhum aplicativo para abrir o trailer");
                }
            }
        });

        rangeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        episodeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        serverList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        linkList.setLayoutManager(new LinearLayoutManager(this));

        // In "tv" mode the adapter lists the channel's links, and its callbacks come back here.
        linkAdapter = new LinkListAdapter(this, links, "tv");
        linkAdapter.setListener(new LinkListAdapter.OnLinkClickListener() {
            @Override
            public void onItemClick(View view, MediaDetails link, int posicao, LinkListAdapter.LinkViewHolder holder) {
                // posicao indexes sources because showLinks builds one link per source in the same
                // order. The link's quality, which holds the source's file source, becomes the
                // fallback format for openStream.
                if (posicao < sources.size()) {
                    playbackType = link.getQuality();
                    playSource(currentEpisode, sources.get(posicao));
                }
            }

            @Override
            public void onLinkReady(final String playBackType) {
                // The first link of a channel plays by itself once, after the list is laid out.
                if (autoPlay && !linkAutoPlayed && player == null && !sources.isEmpty()) {
                    linkAutoPlayed = true;
                    // Posted so playback starts after the current layout pass instead of inside
                    // the adapter's callback.
                    linkList.post(new Runnable() {
                        @Override
                        public void run() {
                            playbackType = playBackType;
                            playSource(currentEpisode, sources.get(0));
                        }
                    });
                }
            }

            @Override
            public void onAfterClick() {
                // After a link is clicked, focus moves from the list to the player card.
                cardContainer.requestFocus();
            }
        });
        linkList.setAdapter(linkAdapter);

        serverList.setVisibility(View.GONE);
        linkList.setVisibility(View.GONE);
        rangeList.setVisibility(View.GONE);

        // Picking a season shows it; showSeason ignores the season already shown, so the selection
        // made in populateSeasonSpinner does not build the lists twice.
        seasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showSeason(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Without a network nothing is requested; the details stay hidden and only the message
        // shows.
        if (new NetworkChecker(this).isConnected()) {
            loadDetails();
        } else {
            progressBar.setVisibility(View.GONE);
            detailsScroll.setVisibility(View.GONE);
            new MessageHelper(this).showError("Sem conexão com a internet");
        }
    }

    /**
     * Requests the details of contentId; DetailsCallback handles the reply and puts
     * the season ids into seasonIds.
     */
    private void loadDetails() {
        progressBar.setVisibility(View.VISIBLE);
        detailsScroll.setVisibility(View.GONE);
        ApiService api = ApiClient.getClient(this).create(ApiService.class);
        String data = "";
        try {
            // The body carries id, type, profile_id, profile_type and token; it is AES-encrypted
            // with AppConfig.ivKey and sent as the data string along with AppConfig.apiKey.
            JSONObject body = new JSONObject();
            body.put("id", contentId);
            body.put("type", videoType);
            body.put("profile_id", profileId);
            body.put("profile_type", profileType);
            body.put("token", userToken);
            AesResult aesResult = AesResult.encrypt(AppConfig.ivKey, body.toString());
            // On an encryption error no request is sent.
            if (aesResult.hasError()) {
                new MessageHelper(this).showError(aesResult.getError());
                // The screen closes, since there is nothing to show without details.
                finish();
                return;
            }
            data = aesResult.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared first so that ids from an earlier reply do not mix with this one.
        seasonIds.clear();
        detailsCall = api.getDetails(AppConfig.apiKey, data);
        detailsCall.enqueue(new DetailsCallback(this, seasonIds));
    }

    /**
     * Fills the season spinner with the season names and opens the resume season, the season whose
     * id is the reply's selected key, or the first one. Movies and channels hide the spinner.
     */
    public void populateSeasonSpinner(List<String> seasonIds) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < seasonIds.size(); i++) {
            // A row shows the season's title, or its id when the seasons list is shorter or the
            // title is null.
            names.add(i < seasons.size() && seasons.get(i).getTitle() != null ? seasons.get(i).getTitle() : seasonIds.get(i));
        }
        // The resume season comes first, then the reply's selected key, otherwise the first
        // season. Example: seasonIds [a, b, c], no pending season and selectedKey "b" give start
        // 1.
        int start = 0;
        if (pendingSeason != null && seasons.indexOf(pendingSeason) >= 0) {
            start = seasons.indexOf(pendingSeason);
        } else if (selectedKey != null && seasonIds.indexOf(selectedKey) >= 0) {
            start = seasonIds.indexOf(selectedKey);
        }
        ArrayAdapter<String> seasonAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names);
        seasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        seasonSpinner.setAdapter(seasonAdapter);
        // Only a series shows the spinner; movies and channels still go through showSeason.
        seasonSpinner.setVisibility(videoType.equalsIgnoreCase("tvseries") ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        // showSeason is called directly, without relying on the listener firing for this
        // selection; the shownSeason guard drops a second call for the same position.
        seasonSpinner.setSelection(start, false);
        showSeason(start);
    }

    /**
     * Shows the episodes of one season (a channel: the links of its first entry). The resume
     * episode is selected and, when autoplay is on, played from where it stopped; a movie selects
     * its only episode.
     */
    private void showSeason(int position) {
        // A repeated or out-of-range position does nothing, which also covers the spinner firing
        // for the season already shown.
        if (position == shownSeason || position < 0 || position >= seasons.size()) {
            return;
        }
        shownSeason = position;
        // The episodes of a season are kept in its actors list.
        List<ItemEntry> episodes = seasons.get(position).getActors();
        // A channel shows only the links of its first entry; the episode, range and server lists
        // are left as they are.
        if (videoType.equalsIgnoreCase("tv")) {
            episodeList.setVisibility(View.GONE);
            if (!episodes.isEmpty()) {
                showLinks(episodes.get(0));
            }
            return;
        }
        boolean movie = videoType.equalsIgnoreCase("movie");
        // The old selection is dropped, so no servers are shown until an episode is picked.
        currentEpisode = null;
        currentEpisodePosition = -1;
        sources.clear();
        serverList.setVisibility(View.GONE);

        // The adapter gets its own copy of the episode list.
        episodeAdapter = new EpisodeAdapter(this, new ArrayList<>(episodes), 0, 1, profileId, userToken);
        episodeAdapter.setListener(new EpisodeAdapter.OnEpisodeActionListener() {
            @Override
            public void onEpisodeAction(String actionId, View view, ItemEntry entry, int position, EpisodeAdapter.EpisodeViewHolder holder) {
                // Any action on an episode row selects it and passes focus true to the server
                // adapter.
                selectEpisode(position, entry, true);
            }
        });
        episodeList.setAdapter(episodeAdapter);
        episodeList.setVisibility(movie ? View.GONE : View.VISIBLE);

        // Ceiling division: 0 episodes give 0 ranges, 50 give 1 and 51 give 2. The range row shows
        // only with two or more ranges, and never for a movie.
        int ranges = (episodes.size() + RANGE_SIZE - 1) / RANGE_SIZE;
        rangeList.setAdapter(new RangeAdapter(this, ranges));
        rangeList.setVisibility(ranges > 1 && !movie ? View.VISIBLE : View.GONE);

        // The resume episode is used only when indexOf finds it in the adapter's copy of this
        // season's episodes.
        if (pendingEpisode != null && episodeAdapter.items.indexOf(pendingEpisode) >= 0) {
            ItemEntry episode = pendingEpisode;
            VideoSource source = pendingSource;
            // The pending choice is cleared before it is used, so it applies once and later season
            // changes open without it.
            pendingSeason = null;
            pendingEpisode = null;
            pendingSource = null;
            int index = episodeAdapter.items.indexOf(episode);
            selectEpisode(index, episode, false);
            episodeList.scrollToPosition(index);
            // Playback resumes only with a saved source, autoplay on and a plan that covers the
            // server; planAllows may open the plan screen instead.
            if (source != null && autoPlay && planAllows(source)) {
                // The episode's saved percentage is applied once the player reaches STATE_READY;
                // an episode without a stream starts from the beginning.
                resumePercent = episode.getStream() != null ? episode.getStream().getProgress() : 0;
                playSource(episode, source);
            }
        } else if (movie && !episodes.isEmpty()) {
            selectEpisode(0, episodes.get(0), false);
        }
    }

    /**
     * Marks the episode as the selected row (the previous row keeps where it stopped) and lists its
     * servers.
     */
    private void selectEpisode(int position, ItemEntry entry, boolean focus) {
        // The previous episode's progress (taken live from the player if that episode is playing)
        // is given to the adapter with "select", so its row keeps where it stopped.
        MediaStream previous = currentEpisode != null ? progressOf(currentEpisode) : null;
        episodeAdapter.updateSelection(position, previous, "select");
        currentEpisode = entry;
        currentEpisodePosition = position;
        // The servers are the episode's items; a null list leaves none and leads to the message
        // below.
        sources.clear();
        if (entry.getItems() != null) {
            sources.addAll(entry.getItems());
        }
        // The adapter shares sources, so a later clear of sources also changes what it shows.
        ServerListAdapter serverAdapter = new ServerListAdapter(this, sources, focus);
        serverAdapter.setListener(new ServerListAdapter.OnServerClickListener() {
            @Override
            public void onItemClick(View view, VideoSource video, int position, ServerListAdapter.ServerViewHolder holder) {
                // A premium server that the plan does not cover opens the plan screen and does not
                // play.
                if (planAllows(video)) {
                    playSource(currentEpisode, video);
                }
            }
        });
        serverList.setAdapter(serverAdapter);
        serverList.setVisibility(sources.isEmpty() ? View.GONE : View.VISIBLE);
        if (sources.isEmpty()) {
            new MessageHelper(this).showInfo("Nenhum servidor disponível");
        }
    }

    /**
     * A channel: its sources become the links of the list in "tv" mode.
     */
    private void showLinks(ItemEntry entry) {
        currentEpisode = entry;
        sources.clear();
        if (entry.getItems() != null) {
            sources.addAll(entry.getItems());
        }
        links.clear();
        // Each source is mapped onto the MediaDetails fields the link adapter reads: posterUrl
        // holds the label, quality and year hold the file source, trailer holds the premium tier,
        // tags hold the subtitles and name holds the file URL.
        for (VideoSource source : sources) {
            MediaDetails link = new MediaDetails();
            link.setPosterUrl(source.getLabel());
            link.setQuality(source.getFileSource());
            link.setYear(source.getFileSource());
            link.setTrailer(source.getServerPremium());
            link.setTags(source.getSubtitles() != null ? source.getSubtitles() : new ArrayList());
            link.setName(source.getFileUrl());
            links.add(link);
        }
        linkAdapter.notifyDataSetChanged();
        linkList.setVisibility(links.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Server tiers: "2" (P&P) needs an active premium or plus plan, "1" (Premium) an active premium
     * plan. Otherwise the plan screen opens with the packages that qualify.
     */
    private boolean planAllows(VideoSource source) {
        String tier = source.getServerPremium();
        // A null tier, or any value other than "1" or "2", plays freely. Example: tier "2" with
        // plan "plus" plays, while tier "1" with "plus" opens the plan screen offering "PREMIUM".
        if (tier == null || !(tier.equals("1") || tier.equals("2"))) {
            return true;
        }
        String plan;
        try {
            // An inactive plan, a failing lookup and a null token all count as no plan.
            plan = SessionUtils.isPlanActive(this) ? SessionUtils.getPlanToken(this) : "";
        } catch (Exception e) {
            plan = "";
        }
        if (plan == null) {
            plan = "";
        }
        if (plan.equalsIgnoreCase("premium") || (tier.equals("2") && plan.equalsIgnoreCase("plus"))) {
            return true;
        }
        Intent intent = new Intent(this, PurchasePlanActivity.class);
        intent.putExtra("packages", tier.equals("2") ? "PREMIUM,PLUS" : "PREMIUM");
        startActivity(intent);
        return false;
    }

    /**
     * Plays one source: a "get_"/"post_" provider page is scraped first, anything else is a stream.
     */
    private void playSource(ItemEntry episode, VideoSource source) {
        currentSource = source;
        // Kept in fields because openStream reads them, including when it is reached later from a
        // page callback.
        streamHeaders = parseHeaders(source.getHeaders(), source.getCookies());
        streamSubtitles = source.getSubtitles() != null ? source.getSubtitles() : new ArrayList<Subtitle>();
        // Example: for a series, playerTitle "Show" and episode label "Ep 3" give "Show - Ep 3"; a
        // movie keeps the bare title.
        String title = playerTitle;
        if (episode != null && episode.getLabel() != null && !videoType.equalsIgnoreCase("movie")) {
            title = playerTitle + " - " + episode.getLabel();
        }
        String provider = source.getFunctions();
        // The prefix test is case-sensitive. Anything without "get_" or "post_", null included, is
        // opened directly, with the file source as the type and the extra as the language.
        if (provider != null && (provider.startsWith("get_") || provider.startsWith("post_"))) {
            requestStream(source.getFileUrl(), contentId, title, backdropUrl, provider, source.getExtra(), referer);
        } else {
            openStream(source.getFileUrl(), contentId, title, backdropUrl, source.getFileSource(), source.getExtra(), referer);
        }
    }

    /**
     * Fetches a provider page; the prefix of the provider gives the method ("post_" = POST). The
     * reply goes to EmbedCallback ("post_woovie") or PlayerCallback, which end in openStream or
     * handleLoadError. May be called from an OkHttp thread.
     */
    public void requestStream(String url, String mediaId, String title, String posterUrl, String provider, String language, String referer) {
        // The spinner is posted to the UI thread because this method may run on an OkHttp thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        Callback callback;
        // Providers that contain the embed marker go to EmbedCallback; all others go to
        // PlayerCallback, which also receives the page URL.
        if (provider.contains("post_woovie")) {
            callback = new EmbedCallback(this, provider, mediaId, title, posterUrl, language, referer);
        } else {
            callback = new PlayerCallback(this, provider, url, mediaId, title, posterUrl, language, referer);
        }
        try {
            Request.Builder request = new Request.Builder().url(url).header("User-Agent", USER_AGENT);
            if (referer != null && !referer.isEmpty()) {
                request.header("Referer", referer);
            }
            // A "post_" provider sends an empty form body as POST; every other provider stays a
            // GET.
            if (provider.startsWith("post_")) {
                request.post(new FormBody.Builder().build());
            }
            if (httpClient == null) {
                httpClient = ApiClient.getOkHttpClient(this);
            }
            // enqueue runs the call on OkHttp's threads, so the callback's result arrives off the
            // UI thread.
            httpClient.newCall(request.build()).enqueue(callback);
        } catch (Exception e) {
            // A missing or malformed URL.
            handleLoadError(this, 8, "");
        }
    }

    /**
     * Plays a stream in the player card. type is the format of the source ("hls", "mkv", "mp4",
     * "dash") or "embed" for a scraped target; an empty type takes the playback type of the links.
     * language is preferred for audio and subtitles; referer and the source's headers go with every
     * request.
     */
    public void openStream(String url, String mediaId, String title, String posterUrl, String type, String language, String referer) {
        // The spinner is hidden first, whatever follows.
        progressBar.setVisibility(View.GONE);
        if (url == null || url.isEmpty()) {
            handleLoadError(this, 8, "");
            return;
        }
        // Any running player is released before the new one is built, which also saves its
        // episode's progress and hides the card until it is shown again below.
        releasePlayer();
        // A copy, so the stored headers stay as parsed for the next stream.
        Map<String, String> headers = new HashMap<>(streamHeaders);
        if (referer != null && !referer.isEmpty()) {
            headers.put("Referer", referer);
        }
        // parseHeaders stores a source's user agent under the lower-case key "user-agent". Here it
        // is taken out of the map and set as the data source's user agent; without it USER_AGENT
        // is used.
        String userAgent = headers.containsKey("user-agent") ? headers.remove("user-agent") : USER_AGENT;
        // Cross-protocol redirects let a stream move between http and https.
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setAllowCrossProtocolRedirects(true)
                .setDefaultRequestProperties(headers);
        // DefaultDataSource also reads local and asset URIs and hands network URIs to httpFactory.
        DataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this, httpFactory);

        MediaMetadata.Builder metadata = new MediaMetadata.Builder().setTitle(title).setDescription(ageRating);
        if (posterUrl != null && !posterUrl.isEmpty()) {
            metadata.setArtworkUri(Uri.parse(posterUrl));
        }
        MediaItem.Builder item = new MediaItem.Builder()
                .setUri(Uri.parse(url))
                .setMediaId(mediaId != null ? mediaId : "")
                .setMediaMetadata(metadata.build());
        // An empty or null type falls back to playbackType. A mime type is set only for HLS and
        // DASH, and ExoPlayer detects other containers itself.
        String mimeType = streamMimeType(url, type == null || type.isEmpty() ? playbackType : type);
        if (mimeType != null) {
            item.setMimeType(mimeType);
        }
        List<MediaItem.SubtitleConfiguration> subtitles = new ArrayList<>();
        for (Subtitle subtitle : streamSubtitles) {
            // Subtitles without an address are skipped; the language is used as both the language
            // and the label.
            if (subtitle == null || subtitle.getUrl() == null || subtitle.getUrl().isEmpty()) {
                continue;
            }
            subtitles.add(new MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitle.getUrl()))
                    .setMimeType(subtitleMimeType(subtitle))
                    .setLanguage(subtitle.getLanguage())
                    .setLabel(subtitle.getLanguage())
                    .build());
        }
        item.setSubtitleConfigurations(subtitles);

        player = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory))
                .build();
        // Preferring the language for audio and text lets the track selector pick matching tracks
        // when the stream has them.
        if (language != null && !language.isEmpty()) {
            player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                    .setPreferredAudioLanguage(language)
                    .setPreferredTextLanguage(language)
                    .build());
        }
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (state == Player.STATE_READY) {
                    progressBar.setVisibility(View.GONE);
                    // A resumed stream starts where the profile stopped.
                    if (resumePercent > 0 && player != null && player.getDuration() != C.TIME_UNSET) {
                        player.seekTo(player.getDuration() * resumePercent / 100);
                        resumePercent = 0;
                    }
                } else if (state == Player.STATE_ENDED) {
                    progressBar.setVisibility(View.GONE);
                    // The episode played to the end is marked watched.
                    if (episodeAdapter != null && currentEpisodePosition >= 0 && currentEpisodePosition < episodeAdapter.getItemCount()) {
                        episodeAdapter.updateSelection(currentEpisodePosition, null, "view");
                    }
                }
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                // The failed player is released first, which saves progress and hides the card
                // before the message shows.
                releasePlayer();
                handleLoadError(DetailsActivity.this, error.errorCode, error.getErrorCodeName());
            }
        });
        // Once the card is visible, prepare with playWhenReady starts playback as soon as enough
        // is buffered.
        playerView.setPlayer(player);
        cardContainer.setVisibility(View.VISIBLE);
        player.setMediaItem(item.build());
        player.prepare();
        player.setPlayWhenReady(true);
        cardContainer.requestFocus();
    }

    /**
     * The format of the first link of a channel, used when a stream comes without a type.
     */
    public void setPlaybackType(String type) {
        playbackType = type != null ? type : "";
    }

    private static String streamMimeType(String url, String type) {
        // url is never null here, because openStream returns earlier for null or empty. Example:
        // type "" and a URL ending in ".M3U8?x=1" become lower case, contain ".m3u8" and give HLS.
        String lower = url.toLowerCase();
        if ("hls".equalsIgnoreCase(type) || "m3u8".equalsIgnoreCase(type) || lower.contains(".m3u8")) {
            return MimeTypes.APPLICATION_M3U8;
        }
        if ("dash".equalsIgnoreCase(type) || lower.contains(".mpd")) {
            return MimeTypes.APPLICATION_MPD;
        }
        // mp4, mkv and scraped files are recognised by the extractors.
        return null;
    }

    private static String subtitleMimeType(Subtitle subtitle) {
        // With no file type the URL is inspected instead. The checks run in order, so "srt" wins
        // over "ass", and anything unmatched, "vtt" or "" included, is treated as WebVTT.
        String kind = subtitle.getFileType() != null ? subtitle.getFileType().toLowerCase() : subtitle.getUrl().toLowerCase();
        if (kind.contains("srt")) {
            return MimeTypes.APPLICATION_SUBRIP;
        }
        if (kind.contains("ass") || kind.contains("ssa")) {
            return MimeTypes.TEXT_SSA;
        }
        return MimeTypes.TEXT_VTT;
    }

    /**
     * Request headers of a source, "key=value|key=value"; the cookies go as one Cookie header.
     */
    private static Map<String, String> parseHeaders(String headers, String cookies) {
        // Example: "Origin=o|User-Agent=X|bad" with cookies "s=1" gives Origin=o, user-agent=X and
        // Cookie=s=1, and "bad" is dropped.
        Map<String, String> map = new HashMap<>();
        if (headers != null && !headers.isEmpty()) {
            for (String header : headers.split("\\|")) {
                int split = header.indexOf('=');
                // split > 0 skips parts with no '=' or an empty key. The value is everything after
                // the first '=', so it may itself contain '='.
                if (split > 0) {
                    String key = header.substring(0, split).trim();
                    // The user agent is stored under one lower-case key, so openStream finds it
                    // whatever case the source used.
                    map.put(key.equalsIgnoreCase("user-agent") ? "user-agent" : key, header.substring(split + 1).trim());
                }
            }
        }
        if (cookies != null && !cookies.isEmpty()) {
            map.put("Cookie", cookies);
        }
        return map;
    }

    /**
     * Where the profile is in an episode: the live position while it plays, else what it had.
     */
    private MediaStream progressOf(ItemEntry entry) {
        // Live progress is used only for the episode now playing with a known positive duration.
        // Example: 600,000 ms of 2,400,000 ms gives 25; integer division drops fractions, and the
        // source id is the current source's, or "0" without one.
        if (player != null && entry == currentEpisode && player.getDuration() > 0 && player.getDuration() != C.TIME_UNSET) {
            MediaStream stream = new MediaStream();
            stream.setProgress(player.getCurrentPosition() * 100 / player.getDuration());
            stream.setSourceId(currentSource != null && currentSource.getSourcesId() != null ? currentSource.getSourcesId() : "0");
            return stream;
        }
        return entry.getStream();
    }

    private void releasePlayer() {
        if (player == null) {
            return;
        }
        // Progress is saved into the episode before release, while the player can still report its
        // position.
        if (currentEpisode != null) {
            currentEpisode.setStream(progressOf(currentEpisode));
            if (episodeAdapter != null && currentEpisodePosition >= 0 && currentEpisodePosition < episodeAdapter.getItemCount()) {
                episodeAdapter.notifyItemChanged(currentEpisodePosition);
            }
        }
        player.release();
        player = null;
        playerView.setPlayer(null);
        // Leaving full screen brings the details back below the card, which is then hidden.
        setFullScreen(false);
        cardContainer.setVisibility(View.GONE);
    }

    private void setFullScreen(boolean on) {
        fullScreen = on;
        ViewGroup.LayoutParams params = cardContainer.getLayoutParams();
        // Full screen stretches the card to its parent and hides the details scroll; otherwise the
        // card goes back to inlineHeight.
        params.height = on ? ViewGroup.LayoutParams.MATCH_PARENT : inlineHeight;
        cardContainer.setLayoutParams(params);
        detailsScroll.setVisibility(on ? View.GONE : View.VISIBLE);
    }

    /**
     * The backdrop picture, blurred unless ads are on and the "copyright" setting is off.
     */
    private void showBackdrop(String url) {
        // Also stored as backdropUrl, which playSource hands to openStream as the player's
        // artwork.
        backdropUrl = url != null ? url : "";
        SharedPreferences preferences = getSharedPreferences("push", 0);
        RequestBuilder<Drawable> request = Glide.with(this).load(backdropUrl).diskCacheStrategy(DiskCacheStrategy.ALL);
        if (!(AppConfig.adsEnabled && !preferences.getBoolean("copyright", false))) {
            request = request.apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3)));
        }
        request.into(backdropView);
    }

    @Override
    public void onBackPressed() {
        // Back leaves full screen first, then stops the player, then closes the screen.
        if (fullScreen) {
            setFullScreen(false);
        } else if (player != null) {
            releasePlayer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            // The player is paused but kept, so playback continues on return; it is released on
            // back or in onDestroy.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        // A reply that comes after the screen is gone must not fill it.
        if (detailsCall != null) {
            detailsCall.cancel();
        }
        // Releasing here also writes the playing episode's progress back into its entry.
        releasePlayer();
        // Cleared only if it is still this screen's icon, since a newer details screen may already
        // have stored its own.
        if (favoriteIcon != null && favoriteIcon.getContext() == this) {
            favoriteIcon = null;
        }
        super.onDestroy();
    }

    /**
     * Shows a playback or scraping error; safe from any thread.
     */
    static void handleLoadError(final DetailsActivity activity, final int code, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A screen that is finishing gets no message.
                if (activity.isFinishing()) {
                    return;
                }
                activity.progressBar.setVisibility(View.GONE);
                // Player errors pass the error code name and show it with the code; an empty
                // message gives the generic text that suggests another server.
                if (message != null && !message.isEmpty()) {
                    new MessageHelper(activity).showError("Erro ao reproduzir (" + code + "): " + message);
                } else {
                    new MessageHelper(activity).showError("Não foi possível carregar o vídeo (erro " + code + "). Tente outro servidor.");
                }
            }
        });
    }

    /**
     * Remembers the episode and source the profile stopped at; the first season that has it wins.
     */
    static void applySelection(DetailsActivity activity, MediaDetails season, ItemEntry episode, VideoSource source) {
        // Only the first call counts, until showSeason clears the pending choice.
        if (activity.pendingSeason != null) {
            return;
        }
        activity.pendingSeason = season;
        activity.pendingEpisode = episode;
        activity.pendingSource = source;
    }

    /**
     * These package-private static accessors give code in this package the activity's private
     * views, lists and adapters.
     */
    static View getProgressBar(DetailsActivity activity) {
        return activity.progressBar;
    }

    static View getDetailsScroll(DetailsActivity activity) {
        return activity.detailsScroll;
    }

    /**
     * The row of the genres.
     */
    static View getGenreLayout(DetailsActivity activity) {
        return activity.genreLayout;
    }

    /**
     * The section of the related titles.
     */
    static View getRelatedLayout(DetailsActivity activity) {
        return activity.relatedLayout;
    }

    /**
     * Seasons, episodes, servers and links.
     */
    static View getContentLayout(DetailsActivity activity) {
        return activity.contentLayout;
    }

    static TextView getTitleText(DetailsActivity activity) {
        return activity.titleText;
    }

    /**
     * The age rating text of the badge.
     */
    static TextView getAgeText(DetailsActivity activity) {
        return activity.ageText;
    }

    /**
     * The number of votes.
     */
    static TextView getVotesText(DetailsActivity activity) {
        return activity.votesText;
    }

    /**
     * The number of seasons.
     */
    static TextView getSeasonsText(DetailsActivity activity) {
        return activity.seasonsText;
    }

    static TextView getDurationText(DetailsActivity activity) {
        return activity.durationText;
    }

    static TextView getDescriptionText(DetailsActivity activity) {
        return activity.descriptionText;
    }

    /**
     * The genres text.
     */
    static TextView getGenresText(DetailsActivity activity) {
        return activity.genresText;
    }

    /**
     * The age rating badge.
     */
    static CardView getAgeCard(DetailsActivity activity) {
        return activity.ageCard;
    }

    static AndRatingBar getRatingBar(DetailsActivity activity) {
        return activity.ratingBar;
    }

    static ImageView getPosterImage(DetailsActivity activity) {
        return activity.posterImage;
    }

    /**
     * Shows the backdrop picture of the reply and keeps it as the artwork of the player.
     */
    static void loadBackdrop(DetailsActivity activity, String url) {
        activity.showBackdrop(url);
    }

    /**
     * The trailer address; the trailer button shows only when there is one.
     */
    static void setTrailerUrl(DetailsActivity activity, String url) {
        activity.trailerUrl = url != null ? url : "";
        // The button shows only when there is an address, so a click never opens an empty trailer.
        activity.trailerButton.setVisibility(activity.trailerUrl.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * The title the player shows.
     */
    static void setPlayerTitle(DetailsActivity activity, String title) {
        activity.playerTitle = title != null ? title : "";
    }

    /**
     * The age rating, shown with the player's title.
     */
    static void setAgeRating(DetailsActivity activity, String rating) {
        activity.ageRating = rating != null ? rating : "";
    }

    /**
     * The id of the season to open first.
     */
    static void setSelectedKey(DetailsActivity activity, String key) {
        activity.selectedKey = key;
    }

    /**
     * The genres text, built up one genre at a time.
     */
    static void setGenres(DetailsActivity activity, String text) {
        // The text is stored as given, null included; getGenres returns it so the next genre can
        // be added.
        activity.genres = text;
    }

    static String getGenres(DetailsActivity activity) {
        return activity.genres;
    }

    /**
     * The cast.
     */
    static List<MediaDetails> getCastItems(DetailsActivity activity) {
        return activity.castItems;
    }

    /**
     * The related titles.
     */
    static List<MediaDetails> getRelatedItems(DetailsActivity activity) {
        return activity.relatedItems;
    }

    /**
     * The seasons, each with its episodes (actors) and their sources.
     */
    static List<MediaDetails> getSeasons(DetailsActivity activity) {
        // Must be filled in the same order as seasonIds before populateSeasonSpinner runs.
        return activity.seasons;
    }

    /**
     * The reviews.
     */
    static List<Review> getReviews(DetailsActivity activity) {
        return activity.reviews;
    }

    /**
     * The adapter of the cast.
     */
    static RecyclerView.Adapter getCastAdapter(DetailsActivity activity) {
        return activity.castAdapter;
    }

    /**
     * The adapter of the related titles.
     */
    static RecyclerView.Adapter getRelatedAdapter(DetailsActivity activity) {
        return activity.relatedAdapter;
    }

    /**
     * Whether the screen was opened to resume playback (the "autoplay" extra).
     */
    static boolean isResumeRequested(DetailsActivity activity) {
        return activity.resumeRequested;
    }

    /**
     * The cast row: photo and name (MediaDetails title = name, posterUrl = photo).
     */
    static class CastAdapter extends RecyclerView.Adapter<CastAdapter.CastHolder> {
        /**
         * Shares the activity's castItems list, so it shows whatever the list held at the last
         * notify.
         */
        private final Context context;
        private final List<MediaDetails> items;

        CastAdapter(Context context, List<MediaDetails> items) {
            this.context = context;
            this.items = items;
        }

        @NonNull
        @Override
        public CastHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CastHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cast, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CastHolder holder, int position) {
            MediaDetails member = items.get(position);
            holder.name.setText(member.getTitle());
            // A missing or failing photo shows the loading logo, and circleCrop makes the picture
            // round.
            Glide.with(context)
                    .load(member.getPosterUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.loading_logo)
                    .error(R.drawable.loading_logo)
                    .circleCrop()
                    .into(holder.photo);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class CastHolder extends RecyclerView.ViewHolder {
            final ImageView photo;
            final TextView name;

            CastHolder(@NonNull View itemView) {
                super(itemView);
                photo = itemView.findViewById(R.id.cast_photo);
                name = itemView.findViewById(R.id.cast_name);
            }
        }
    }
}
