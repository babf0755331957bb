/*
 * Gson model of one home entry, read from the JSON fields marked @Expose under their snake_case
 * names; getType and getSliderType return "" for a missing value, while the other getters can
 * return null.
 */
package app.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One home entry: a slide of one of the three home sliders (slider_larger, slider_poster1,
 * slider_poster2) or a card of the features row. type says what a click opens (tvseries, movie,
 * tv, webview, external_browser, channel_category, category, subscription), id what it opens with,
 * url the page for webview and external_browser.
 */
public class HomeItem {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("slider_type")
    private String sliderType;
    @Expose
    @SerializedName("url")
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * A missing type reads as "", so a caller can compare or switch on it without checking for
     * null first.
     */
    public String getType() {
        return type != null ? type : "";
    }

    /**
     * Like getType, an absent slider_type gives "", never null.
     */
    public String getSliderType() {
        return sliderType != null ? sliderType : "";
    }

    public String getUrl() {
        return url;
    }
}
