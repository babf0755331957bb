/*
 * Holds a related title as Gson reads it, with plain getters and no logic. The keys reuse the
 * field names of the card convention, so their meaning differs from the names.
 */
package entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A related title in the details reply, kept in the card convention of the media adapters: title is
 * the content id, name the image URL, poster_url the shown title, subtitle the age rating, quality
 * the genre, season the score and index the number of seasons.
 */
public class EpisodeEntry {
    @Expose
    @SerializedName("poster_url")
    private String posterUrl;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("title")
    private String title;
    /**
     * query is not part of the card convention described above; it is read and returned as it is.
     */
    @Expose
    @SerializedName("query")
    private String query;
    @Expose
    @SerializedName("subtitle")
    private String subtitle;
    @Expose
    @SerializedName("quality")
    private String quality;
    @Expose
    @SerializedName("season")
    private String season;
    /**
     * A primitive, so a missing season count reads as 0.
     */
    @Expose
    @SerializedName("index")
    private int index;

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getQuery() {
        return query;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getQuality() {
        return quality;
    }

    public String getSeason() {
        return season;
    }

    public int getIndex() {
        return index;
    }
}
