/*
 * Handles the result of the series details request for DetailsActivity. On a 200 response whose
 * status is "success", it decrypts the payload, parses it into a DetailsResponse, and writes the
 * title, rating, genres, cast, related episodes, rating options and seasons into the activity
 * through its static accessors. Each season is rebuilt as a MediaDetails holding ItemEntry
 * episodes, each episode with copied VideoSource entries, and each season id is appended to the
 * caller's list, which then feeds populateSeasonSpinner. When a resume is requested, a default
 * episode and source are looked up in every season and passed to applySelection. Error statuses
 * show a message and close the screen, while non-200 codes and transport failures only hide the
 * loader and details.
 */
package com.torlaria.tv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import entity.CastEntry;
import entity.DetailsResponse;
import entity.EpisodeEntry;
import entity.EpisodeInfo;
import entity.GenreEntry;
import entity.SeasonEntry;

import java.util.ArrayList;
import java.util.List;

import app.model.ItemEntry;
import app.model.MediaDetails;
import app.model.VideoSource;

import app.model2.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import app.util.AccountDialogs;
import app.util.AesResult;
import app.util.MessageHelper;

/**
 * Fills the details screen for a series from the encrypted details response and appends each
 * season id to the list given by the caller.
 */
class DetailsCallback implements Callback {
        /**
         * Activity whose views, fields and lists are filled; it also serves as the Context for
         * dialogs, preferences and the blur transformation.
         */
        final DetailsActivity activity;
        /**
         * Caller-owned list that only ever gets season ids appended, never cleared, so whatever it
         * already held counts toward the size check at the end that chooses between the spinner
         * and hiding the content layout.
         */
        final List seasonIds;

        /**
         * Both references are kept exactly as given; nothing is copied.
         */
        DetailsCallback(DetailsActivity activity, List seasonIds) {
            this.activity = activity;
            this.seasonIds = seasonIds;
        }

        @Override // retrofit2.Callback
        public void onResponse(Call apiCall, Response httpResponse) {
            // A non-200 response hides the loader and the details, as onFailure does.
            if (httpResponse.code() == 200) {
                // The body is read as ApiResponse and its outer status is compared ignoring case,
                // so "SUCCESS" also passes.
                if (((ApiResponse) httpResponse.body()).getStatus().equalsIgnoreCase("success")) {
                    // The payload is AES-encrypted text that is decrypted with ivKey before JSON
                    // parsing.
                    AesResult decrypt = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) httpResponse.body()).getData());
                    // A decryption error shows its message and finishes the activity before any
                    // JSON parsing or view work happens.
                    if (decrypt.hasError()) {
                        new MessageHelper(this.activity).showError(decrypt.getError());
                        // The return is needed because finish() alone does not stop the rest of
                        // this method from running.
                        this.activity.finish();
                        return;
                    }
                    // Gson maps the decrypted text onto DetailsResponse, and every later getter
                    // reads from this one object.
                    DetailsResponse detailsResponse = new Gson().fromJson(decrypt.getText(), DetailsResponse.class);
                    // A "block" status opens the redeem dialog and returns before any view is
                    // filled.
                    if (detailsResponse.getStatus().equalsIgnoreCase("block")) {
                        // Because the visibility changes come later, a blocked response leaves the
                        // loader showing and the details hidden behind the dialog.
                        AccountDialogs.showRedeemDialog(this.activity);
                        return;
                    }
                    // The text shown here is the outer ApiResponse message, not anything taken
                    // from the decrypted payload.
                    if (detailsResponse.getStatus().equalsIgnoreCase("error")) {
                        new MessageHelper(this.activity).showError(((ApiResponse) httpResponse.body()).getMessage());
                        this.activity.finish();
                        return;
                    }
                    // The loader is hidden and the details shown before any field is filled, so an
                    // exception in a later step leaves a visible but partly filled screen.
                    DetailsActivity.getProgressBar(this.activity).setVisibility(View.GONE);
                    DetailsActivity.getDetailsScroll(this.activity).setVisibility(View.VISIBLE);
                    DetailsActivity.loadBackdrop(this.activity, detailsResponse.getVideoUrl());
                    // The value from getAuthToken() becomes itemTitle, which then feeds both the
                    // player title and the on-screen title text below.
                    this.activity.itemTitle = detailsResponse.getAuthToken();
                    DetailsActivity.setTrailerUrl(this.activity, detailsResponse.getSourceUrl());
                    this.activity.referer = detailsResponse.getReferer();
                    DetailsActivity.setPlayerTitle(this.activity, this.activity.itemTitle);
                    DetailsActivity.getTitleText(this.activity).setText(this.activity.itemTitle);
                    // The pin icon is only ever switched on here; for a non-favorite response, the
                    // static favoriteIcon keeps whatever image it already had.
                    if (detailsResponse.isFavorite()) {
                        DetailsActivity.favoriteIcon.setImageResource(R.drawable.ic_ui_pin_on);
                    }
                    if (detailsResponse.getSecureFlag().equalsIgnoreCase("0")) {
                        // FLAG_SECURE blocks screenshots
                        // and screen recording. It is set when the secure flag is "0", and
                        // autoplay is turned off at the same time.
                        this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                        this.activity.autoPlay = false;
                    }
                    // The profile name drives both this badge and the setAgeRating call further
                    // down.
                    AccountDialogs.applyRatingBadge(this.activity, DetailsActivity.getAgeCard(this.activity), DetailsActivity.getAgeText(this.activity), detailsResponse.getProfileName());
                    // A blank score shows 0.0. A missing rating or a non-numeric score throws, and
                    // the catch shows 0.0 and "(0)". Score "7.5" with 120 votes shows 7.5 and
                    // "(120)".
                    try {
                        if (!detailsResponse.getRating().getScore().equalsIgnoreCase("")) {
                            DetailsActivity.getRatingBar(this.activity).setRating(Float.parseFloat(detailsResponse.getRating().getScore()));
                        } else {
                            DetailsActivity.getRatingBar(this.activity).setRating(Float.parseFloat("0.0"));
                        }
                        DetailsActivity.getVotesText(this.activity).setText("(" + detailsResponse.getRating().getVotes() + ")");
                    } catch (Exception e) {
                        DetailsActivity.getRatingBar(this.activity).setRating(Float.parseFloat("0.0"));
                        DetailsActivity.getVotesText(this.activity).setText("(0)");
                    }
                    TextView seasonsText = DetailsActivity.getSeasonsText(this.activity);
                    String seasonsLabel;
                    // Only counts above one use the plural: 2 gives "2 Temporadas", while 1 and 0
                    // give "1 Temporada" and "0 Temporada".
                    if (detailsResponse.getSeasons().size() > 1) {
                        seasonsLabel = detailsResponse.getSeasons().size() + " Temporadas";
                    } else {
                        seasonsLabel = detailsResponse.getSeasons().size() + " Temporada";
                    }
                    seasonsText.setText(seasonsLabel);
                    DetailsActivity.getDurationText(this.activity).setText(detailsResponse.getDuration());
                    DetailsActivity.setAgeRating(this.activity, detailsResponse.getProfileName());
                    DetailsActivity.getDescriptionText(this.activity).setText(detailsResponse.getDescription());
                    SharedPreferences sharedPreferences = this.activity.getSharedPreferences("push", Context.MODE_PRIVATE);
                    if (AppConfig.adsEnabled && !sharedPreferences.getBoolean("copyright", false)) {
                        Picasso.get().load(detailsResponse.getPosterUrl()).fit().error(R.drawable.loading_logo).placeholder(R.drawable.loading_logo).into(DetailsActivity.getPosterImage(this.activity));
                    } else {
                        Picasso.get().load(detailsResponse.getPosterUrl()).fit().transform(new BlurTransformation(this.activity, 25, 3)).error(R.drawable.loading_logo).placeholder(R.drawable.loading_logo).into(DetailsActivity.getPosterImage(this.activity));
                    }
                    DetailsActivity.setSelectedKey(this.activity, detailsResponse.getSelectedKey());
                    this.activity.referer = detailsResponse.getReferer();
                    // Appends genre names comma-separated with no trailing separator, so genres X
                    // and Y give "X, Y".
                    for (int i = 0; i < detailsResponse.getGenres().size(); i++) {
                        GenreEntry genreEntry = detailsResponse.getGenres().get(i);
                        if (i == detailsResponse.getGenres().size() - 1) {
                            // Names are appended onto whatever DetailsActivity.getGenres already
                            // returns, since this method never resets that text.
                            DetailsActivity.setGenres(this.activity, DetailsActivity.getGenres(this.activity) + genreEntry.getName());
                        } else {
                            DetailsActivity.setGenres(this.activity, DetailsActivity.getGenres(this.activity) + genreEntry.getName() + ", ");
                        }
                    }
                    // The genre row is shown only when that combined text is non-empty.
                    if (DetailsActivity.getGenres(this.activity).length() > 0) {
                        DetailsActivity.getGenreLayout(this.activity).setVisibility(View.VISIBLE);
                        DetailsActivity.getGenresText(this.activity).setText(DetailsActivity.getGenres(this.activity));
                    } else {
                        DetailsActivity.getGenreLayout(this.activity).setVisibility(View.GONE);
                    }
                    // Each cast entry becomes a MediaDetails with only title and poster set; the
                    // cast adapter is notified once, after the whole loop.
                    for (int i = 0; i < detailsResponse.getCast().size(); i++) {
                        CastEntry castEntry = detailsResponse.getCast().get(i);
                        MediaDetails castMember = new MediaDetails();
                        castMember.setTitle(castEntry.getName());
                        castMember.setPosterUrl(castEntry.getPosterUrl());
                        DetailsActivity.getCastItems(this.activity).add(castMember);
                    }
                    DetailsActivity.getCastAdapter(this.activity).notifyDataSetChanged();
                    // An empty code here turns off default-episode selection further down.
                    String defaultEpisodeCode = detailsResponse.getDefaultOption() != null ? detailsResponse.getDefaultOption().getValue() : "";
                    // Every episode of the response becomes a related item, and each one gets the
                    // fixed value "tvseries" in its image url field.
                    for (int i = 0; i < detailsResponse.getEpisodes().size(); i++) {
                        EpisodeEntry episodeEntry = detailsResponse.getEpisodes().get(i);
                        MediaDetails related = new MediaDetails();
                        related.setPosterUrl(episodeEntry.getPosterUrl());
                        related.setName(episodeEntry.getName());
                        related.setTitle(episodeEntry.getTitle());
                        related.setImageUrl("tvseries");
                        related.setQuery(episodeEntry.getQuery());
                        related.setSubtitle(episodeEntry.getSubtitle());
                        related.setQuality(episodeEntry.getQuality());
                        related.setSeason(episodeEntry.getSeason());
                        related.setIndex(episodeEntry.getIndex());
                        DetailsActivity.getRelatedItems(this.activity).add(related);
                    }
                    // With no related titles, the related section is hidden.
                    if (DetailsActivity.getRelatedItems(this.activity).size() == 0) {
                        DetailsActivity.getRelatedLayout(this.activity).setVisibility(View.GONE);
                    }
                    // The adapter is notified even when the section was just hidden, so its list
                    // and the view stay in step.
                    DetailsActivity.getRelatedAdapter(this.activity).notifyDataSetChanged();
                    // Cleared first so the rating options are replaced, not appended to.
                    DetailsActivity.getReviews(this.activity).clear();
                    DetailsActivity.getReviews(this.activity).addAll(detailsResponse.getRatingOptions());
                    // Season ids go into the caller's list in the same pass that adds the seasons,
                    // so both keep the server's season order.
                    for (int seasonIndex = 0; seasonIndex < detailsResponse.getSeasons().size(); seasonIndex++) {
                        SeasonEntry seasonEntry = detailsResponse.getSeasons().get(seasonIndex);
                        MediaDetails season = new MediaDetails();
                        // The season id and name are captured once and reused for every episode
                        // and source below: the id fills the episode category and source mime
                        // type, and the name fills the episode code and source resolution.
                        String id = seasonEntry.getId();
                        String name = seasonEntry.getName();
                        // The season id is stored in the poster url field and the season name in
                        // the title.
                        season.setPosterUrl(seasonEntry.getId());
                        season.setTitle(seasonEntry.getName());
                        this.seasonIds.add(seasonEntry.getId());
                        // Episodes collected here are attached through setActors, which is the
                        // list the auto-selection below searches.
                        ArrayList episodes = new ArrayList();
                        // The season is re-read from detailsResponse by index rather than through
                        // seasonEntry, but both reach the same SeasonEntry.
                        for (int episodeIndex = 0; episodeIndex < detailsResponse.getSeasons().get(seasonIndex).getEpisodes().size(); episodeIndex++) {
                            EpisodeInfo episodeInfo = detailsResponse.getSeasons().get(seasonIndex).getEpisodes().get(episodeIndex);
                            ItemEntry itemEntry = new ItemEntry();
                            // Kept so the source copies below can carry the episode name and
                            // label.
                            String episodeName = episodeInfo.getName();
                            String label = episodeInfo.getLabel();
                            itemEntry.setName(episodeInfo.getName());
                            itemEntry.setCategory(id);
                            itemEntry.setCode(name);
                            itemEntry.setLabel(episodeInfo.getLabel());
                            itemEntry.setSummary(episodeInfo.getSummary());
                            itemEntry.setType(episodeInfo.getType());
                            itemEntry.setEnabled(episodeInfo.getEnabled());
                            itemEntry.setStream(episodeInfo.getStream());
                            // Each source is copied into a new object, and the season name and id
                            // and the episode name and label are carried in the resolution, mime
                            // type, checksum and mirror fields.
                            ArrayList sources = new ArrayList();
                            for (int sourceIndex = 0; sourceIndex < detailsResponse.getSeasons().get(seasonIndex).getEpisodes().get(episodeIndex).getSources().size(); sourceIndex++) {
                                VideoSource source = detailsResponse.getSeasons().get(seasonIndex).getEpisodes().get(episodeIndex).getSources().get(sourceIndex);
                                VideoSource sourceCopy = new VideoSource();
                                sourceCopy.setLabel(source.getLabel());
                                sourceCopy.setSourcesId(source.getSourcesId());
                                sourceCopy.setFileUrl(source.getFileUrl());
                                sourceCopy.setHeaders(source.getHeaders());
                                sourceCopy.setCookies(source.getCookies());
                                sourceCopy.setExtra(source.getExtra());
                                sourceCopy.setFunctions(source.getFunctions());
                                sourceCopy.setFileSource(source.getFileSource());
                                sourceCopy.setServerPremium(source.getServerPremium());
                                sourceCopy.setSourceOrigin(source.getSourceOrigin());
                                sourceCopy.setSubtitles(source.getSubtitles());
                                sourceCopy.setResolution(name);
                                sourceCopy.setMimeType(id);
                                sourceCopy.setMirror(episodeName);
                                sourceCopy.setChecksum(label);
                                sources.add(sourceCopy);
                            }
                            // Each episode gets its own new list of copies, so changes to them
                            // never touch the parsed response lists.
                            itemEntry.setItems(sources);
                            episodes.add(itemEntry);
                        }
                        // Seasons are added to the activity's list in server order, which is the
                        // order the auto-selection loop visits them.
                        season.setActors(episodes);
                        DetailsActivity.getSeasons(this.activity).add(season);
                    }
                    // Auto-selection runs only on a resume that has a default episode code.
                    if (DetailsActivity.isResumeRequested(this.activity) && !defaultEpisodeCode.isEmpty()) {
                        for (MediaDetails season : DetailsActivity.getSeasons(this.activity)) {
                            // Any failure while matching one season, including get() on an empty
                            // stream, skips that season and the loop goes on.
                            try {
                                ItemEntry episode;
                                VideoSource source;
                                // On API 24 and up the first match is taken and a miss throws. The
                                // loop below ignores case, keeps the last match and leaves null on
                                // a miss.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // A ValueMatcher built from the default code filters this
                                    // season's actors.
                                    episode = (ItemEntry) season.actors.stream()
                                            .filter(new ValueMatcher(defaultEpisodeCode))
                                            .findFirst()
                                            .get();
                                } else {
                                    episode = null;
                                    for (ItemEntry candidate : (List<ItemEntry>) season.getActors()) {
                                        if (candidate.getName().equalsIgnoreCase(defaultEpisodeCode)) {
                                            episode = candidate;
                                        }
                                    }
                                }
                                // A null episode can only come from the pre-24 loop; on the stream
                                // path a miss has already thrown and been caught.
                                if (episode != null) {
                                    // Source id "0" means the first source of the episode.
                                    if (episode.getStream().getSourceId().equalsIgnoreCase("0")) {
                                        // An episode with no sources makes get(0) throw, and the
                                        // catch skips this season.
                                        source = (VideoSource) episode.getItems().get(0);
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        // The ItemMatcher receives the whole episode; if nothing
                                        // matches, get() throws and this season is dropped.
                                        source = (VideoSource) episode.getItems().stream()
                                                .filter(new ItemMatcher(episode))
                                                .findFirst()
                                                .get();
                                    } else {
                                        source = null;
                                        // Each source id is compared with the stream's source id
                                        // ignoring case, the same test as matchesDefaultOption,
                                        // and the last match wins. On a miss, source stays null
                                        // and is still passed to applySelection.
                                        for (VideoSource candidate : (List<VideoSource>) episode.getItems()) {
                                            if (candidate.getSourcesId().equalsIgnoreCase(episode.getStream().getSourceId())) {
                                                source = candidate;
                                            }
                                        }
                                    }
                                    // This runs for every season with a matching episode, not only
                                    // the first, so several seasons can each call applySelection,
                                    // in list order.
                                    DetailsActivity.applySelection(this.activity, season, episode, source);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // The spinner is filled only when at least one season id was collected.
                    // Otherwise the content layout is hidden.
                    if (this.seasonIds.size() > 0) {
                        // Both branches return, so the error path below is reached only when the
                        // outer status is not "success".
                        this.activity.populateSeasonSpinner(this.seasonIds);
                        return;
                    } else {
                        DetailsActivity.getContentLayout(this.activity).setVisibility(View.GONE);
                        return;
                    }
                }
                // A status other than "success" shows the server message and closes the screen.
                new MessageHelper(this.activity).showError(((ApiResponse) httpResponse.body()).getMessage());
                // This path finishes the activity, while a non-200 code leaves it open.
                this.activity.finish();
            } else {
                // Non-200 codes show no message and do not finish the activity; the screen stays
                // open with both views hidden.
                DetailsActivity.getProgressBar(this.activity).setVisibility(View.GONE);
                DetailsActivity.getDetailsScroll(this.activity).setVisibility(View.GONE);
            }
        }

        @Override // retrofit2.Callback
        public void onFailure(Call apiCall, Throwable th) {
            // Network and conversion failures are handled like a non-200 code, and the throwable
            // is neither shown nor logged.
            DetailsActivity.getProgressBar(this.activity).setVisibility(View.GONE);
            DetailsActivity.getDetailsScroll(this.activity).setVisibility(View.GONE);
        }

        /**
         * True when the source's id equals the id of the entry's stream source, ignoring case. It
         * throws if either id or the stream is null.
         */
        public static boolean matchesDefaultOption(ItemEntry itemEntry, VideoSource videoSource) {
            return videoSource.getSourcesId().equalsIgnoreCase(itemEntry.getStream().getSourceId());
        }

        /**
         * An exact, case-sensitive name match.
         */
        public static boolean isNamedOption(String name, ItemEntry itemEntry) {
            // Unlike the pre-24 episode loop in onResponse, which ignores case, this requires the
            // names to be identical, and it throws if the entry's name is null.
            return itemEntry.getName().equals(name);
        }
    }
