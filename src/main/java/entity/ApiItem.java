/*
 * Holds one content list entry as Gson fills it from a JSON reply, with getters that return each
 * field as read and no other logic. The @Expose fields take part only when Gson is built to
 * exclude fields without that annotation. Each @SerializedName gives the exact key that is
 * matched.
 */
package entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import media.MediaStream;

/**
 * One title of a content list (movies, kids, animes, adult, profile page, my list, custom lists).
 * Each screen reads its own subset of these fields; a field the reply leaves out stays null,
 * false or 0.
 */
public class ApiItem {
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * title and name are separate keys, and neither getter falls back to the other when its own
     * key is missing.
     */
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * Kept as text, so a JSON number or boolean under this key is read as its string form, and
     * callers have to compare strings.
     */
    @Expose
    @SerializedName("is_series")
    private String isSeries;
    @Expose
    @SerializedName("is_tv_series")
    private String isTvSeries;
    /**
     * poster and poster_url are independent keys with independent getters, as are release and
     * release_date, genre and genres, and runtime and duration.
     */
    @Expose
    @SerializedName("poster")
    private String poster;
    @Expose
    @SerializedName("poster_url")
    private String posterUrl;
    @Expose
    @SerializedName("backdrop")
    private String backdrop;
    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;
    @Expose
    @SerializedName("rating")
    private String rating;
    @Expose
    @SerializedName("release_date")
    private String releaseDate;
    @Expose
    @SerializedName("release")
    private String release;
    @Expose
    @SerializedName("genres")
    private String genres;
    @Expose
    @SerializedName("genre")
    private String genre;
    @Expose
    @SerializedName("runtime")
    private String runtime;
    @Expose
    @SerializedName("duration")
    private String duration;
    @Expose
    @SerializedName("quality")
    private String quality;
    @Expose
    @SerializedName("subtitle")
    private String subtitle;
    @Expose
    @SerializedName("season")
    private String season;
    /**
     * A primitive, so a missing key reads as 0 and cannot be told apart from an explicit 0.
     */
    @Expose
    @SerializedName("index")
    private int index;
    /**
     * favorite and loading are primitives, so an absent key reads as false.
     */
    @Expose
    @SerializedName("favorite")
    private boolean favorite;
    @Expose
    @SerializedName("loading")
    private boolean loading;
    @Expose
    @SerializedName("query")
    private String query;
    /**
     * A nested object parsed into MediaStream. When the key is absent this stays null, not a
     * MediaStream with its defaults.
     */
    @Expose
    @SerializedName("stream")
    private MediaStream stream;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getIsSeries() {
        return isSeries;
    }

    public String getIsTvSeries() {
        return isTvSeries;
    }

    public String getPoster() {
        return poster;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getBackdrop() {
        return backdrop;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getRating() {
        return rating;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getRelease() {
        return release;
    }

    public String getGenres() {
        return genres;
    }

    public String getGenre() {
        return genre;
    }

    public String getRuntime() {
        return runtime;
    }

    public String getDuration() {
        return duration;
    }

    public String getQuality() {
        return quality;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSeason() {
        return season;
    }

    public int getIndex() {
        return index;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public boolean getLoading() {
        return loading;
    }

    public String getQuery() {
        return query;
    }

    public MediaStream getStream() {
        return stream;
    }
}
