/*
 * Receives the details reply through Gson and exposes it through getters that return the fields as
 * stored. Rating and DefaultOption hold the small objects under the rating and default_option
 * keys. Initializers such as secure_flag's "1" and the empty lists survive an absent key, because
 * Gson builds the object through its no-argument constructor. An explicit JSON null still replaces
 * them with null.
 */
package entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.model.Review;

/**
 * The decrypted details of a movie, series or channel. status is "success", "block" (the plan does
 * not cover it: the redeem dialog opens) or "error". auth_token is the title shown, profile_name the
 * age rating, video_url the backdrop picture, poster_url the poster, source_url the trailer,
 * selected_key the id of the season to open first, episodes the related titles, rating_options the
 * reviews and default_option the episode the profile stopped at.
 */
public class DetailsResponse {
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("video_url")
    private String videoUrl;
    @Expose
    @SerializedName("auth_token")
    private String authToken;
    @Expose
    @SerializedName("source_url")
    private String sourceUrl;
    @Expose
    @SerializedName("referer")
    private String referer;
    /**
     * "0" turns on the secure window flag and turns autoplay off.
     */
    @Expose
    @SerializedName("secure_flag")
    private String secureFlag = "1";
    @Expose
    @SerializedName("profile_name")
    private String profileName;
    @Expose
    @SerializedName("duration")
    private String duration;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("poster_url")
    private String posterUrl;
    @Expose
    @SerializedName("favorite")
    private boolean favorite;
    /**
     * Stays null when the reply has no rating object.
     */
    @Expose
    @SerializedName("rating")
    private Rating rating;
    /**
     * Starts as an empty list, so an absent key gives no seasons instead of null.
     */
    @Expose
    @SerializedName("seasons")
    private List<SeasonEntry> seasons = new ArrayList<>();
    @Expose
    @SerializedName("genres")
    private List<GenreEntry> genres = new ArrayList<>();
    @Expose
    @SerializedName("cast")
    private List<CastEntry> cast = new ArrayList<>();
    @Expose
    @SerializedName("episodes")
    private List<EpisodeEntry> episodes = new ArrayList<>();
    /**
     * {"default_option":{"value":"E2"}} yields getDefaultOption().getValue() equal to "E2".
     * Without the key, getDefaultOption() returns null.
     */
    @Expose
    @SerializedName("default_option")
    private DefaultOption defaultOption;
    @Expose
    @SerializedName("rating_options")
    private List<Review> ratingOptions = new ArrayList<>();
    @Expose
    @SerializedName("selected_key")
    private String selectedKey;

    public String getStatus() {
        return status;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getReferer() {
        return referer;
    }

    public String getSecureFlag() {
        return secureFlag;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public Rating getRating() {
        return rating;
    }

    /**
     * Returns the stored list itself, so a change made by one caller is seen by every later reader
     * of this response.
     */
    public List<SeasonEntry> getSeasons() {
        return seasons;
    }

    public List<GenreEntry> getGenres() {
        return genres;
    }

    public List<CastEntry> getCast() {
        return cast;
    }

    public List<EpisodeEntry> getEpisodes() {
        return episodes;
    }

    public DefaultOption getDefaultOption() {
        return defaultOption;
    }

    public List<Review> getRatingOptions() {
        return ratingOptions;
    }

    public String getSelectedKey() {
        return selectedKey;
    }

    /**
     * The score ("7.5", "" when unrated) and the number of votes.
     */
    public static class Rating {
        /**
         * Kept as text, so an unrated "" reads without a number parse error.
         */
        @Expose
        @SerializedName("score")
        private String score;
        /**
         * Also text, so a numeric JSON value is read as its string form.
         */
        @Expose
        @SerializedName("votes")
        private String votes;

        public String getScore() {
            return score;
        }

        public String getVotes() {
            return votes;
        }
    }

    /**
     * value is the name of the episode to select when the screen opens to resume playback.
     */
    public static class DefaultOption {
        @Expose
        @SerializedName("value")
        private String value;

        public String getValue() {
            return value;
        }
    }
}
