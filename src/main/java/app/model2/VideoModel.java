/*
 * Serializable Gson model of a video or series entry: id, title, description, slug, release,
 * runtime, series marker, quality, artwork URLs, paid marker, rating texts, the has_dub and
 * has_leg flags and a season count. Most fields have getters; slug, runtime, videoQuality,
 * posterUrl and isPaid do not. Nothing here has a setter, so values arrive through
 * deserialization.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class VideoModel implements Serializable {
    @Expose
    @SerializedName("videos_id")
    private String videosId;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("slug")
    private String slug;

    @Expose
    @SerializedName("release")
    private String release;

    @Expose
    @SerializedName("runtime")
    private String runtime;

    /**
     * Kept as text rather than a boolean, so getIsTvseries returns whatever the JSON held.
     */
    @Expose
    @SerializedName("is_tvseries")
    private String isTvseries;

    @Expose
    @SerializedName("video_quality")
    private String videoQuality;

    @Expose
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    @Expose
    @SerializedName("poster_url")
    private String posterUrl;

    @Expose
    @SerializedName("is_paid")
    private String isPaid;

    @Expose
    @SerializedName("rating")
    private String rating;

    /**
     * The JSON key is rate_avaliation, spelled as shown; changing the spelling here would stop
     * this field being filled.
     */
    @Expose
    @SerializedName("rate_avaliation")
    private String ratingScore;

    /**
     * Primitive booleans, so a missing key reads as false; their accessors are hasDub() and
     * hasLeg(), not is-prefixed.
     */
    @Expose
    @SerializedName("has_dub")
    private boolean hasDub;

    @Expose
    @SerializedName("has_leg")
    private boolean hasLeg;

    /**
     * Primitive int, so a missing key leaves 0 seasons.
     */
    @Expose
    @SerializedName("total_seasons")
    private int totalSeasons;

    public String getDescription() {
        return description;
    }

    public String getIsTvseries() {
        return isTvseries;
    }

    public String getRatingScore() {
        return ratingScore;
    }

    public String getRating() {
        return rating;
    }

    public String getRelease() {
        return release;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalSeasons() {
        return totalSeasons;
    }

    public String getVideosId() {
        return videosId;
    }

    public boolean hasDub() {
        return hasDub;
    }

    public boolean hasLeg() {
        return hasLeg;
    }

    @Override
    public String toString() {
        // Starts with "CommonModel" and leaves out isPaid, ratingScore, hasDub, hasLeg and
        // totalSeasons.
        return "CommonModel{" +
                "videosId='" + videosId + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", slug='" + slug + '\'' +
                ", release='" + release + '\'' +
                ", runtime='" + runtime + '\'' +
                ", isTvseries='" + isTvseries + '\'' +
                ", videoQuality='" + videoQuality + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", posterUrl='" + posterUrl + '\'' +
                ", rating='" + rating + '\'' +
                '}';
    }
}
