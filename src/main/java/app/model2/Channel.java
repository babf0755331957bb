/*
 * Serializable Gson model of a live TV channel: id, name, description, slug, stream source, label
 * and URL, raw headers and cookies, extra and functions strings, artwork URLs, a paid marker, a
 * wish-list flag and a list of ChannelItem sources. Getters cover a subset of these, and toString
 * prints nine of the string fields.
 */
package app.model2;

import app.model.ChannelItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class Channel implements Serializable {
    @Expose
    @SerializedName("live_tv_id")
    private String liveTvId;

    @Expose
    @SerializedName("tv_name")
    private String tvName;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("slug")
    private String slug;

    @Expose
    @SerializedName("stream_from")
    private String streamFrom;

    @Expose
    @SerializedName("stream_label")
    private String streamLabel;

    @Expose
    @SerializedName("stream_url")
    private String streamUrl;

    /**
     * Kept as one string exactly as received; nothing in this class parses it.
     */
    @Expose
    @SerializedName("headers")
    private String headers;

    @Expose
    @SerializedName("cookies")
    private String cookies;

    @Expose
    @SerializedName("extra")
    private String extra;

    @Expose
    @SerializedName("functions")
    private String functions;

    @Expose
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    @Expose
    @SerializedName("poster_url")
    private String posterUrl;

    /**
     * Stored as text, not a boolean, so the JSON value is passed on unchanged.
     */
    @Expose
    @SerializedName("is_paid")
    private String isPaid;

    /**
     * Primitive boolean, so a missing key leaves false.
     */
    @Expose
    @SerializedName("wish_list")
    private boolean wishList;

    /**
     * Starts null and stays null when the JSON has no "sources" key, so callers of getSources must
     * allow for null.
     */
    @Expose
    @SerializedName("sources")
    private List<ChannelItem> sources = null;

    /**
     * Returns the stored list itself as a raw List; its elements are ChannelItem and changes
     * through it reach this object.
     */
    public List getSources() {
        return sources;
    }

    public String getHeaders() {
        return headers;
    }

    public String getLiveTvId() {
        return liveTvId;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getStreamFrom() {
        return streamFrom;
    }

    public String getStreamLabel() {
        return streamLabel;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getTvName() {
        return tvName;
    }

    public boolean isWishList() {
        return wishList;
    }

    /**
     * Leaves out headers, cookies, extra, functions, isPaid, wishList and sources.
     */
    @Override
    public String toString() {
        return "Channel{" +
                "liveTvId='" + liveTvId + '\'' +
                ", tvName='" + tvName + '\'' +
                ", description='" + description + '\'' +
                ", slug='" + slug + '\'' +
                ", streamFrom='" + streamFrom + '\'' +
                ", streamLabel='" + streamLabel + '\'' +
                ", streamUrl='" + streamUrl + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", posterUrl='" + posterUrl + '\'' +
                '}';
    }
}
