/*
 * Serializable Gson model of a live TV category with id, title, description and its Channel list;
 * title and channels also have setters, so a caller can replace them after parsing.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class ChannelCategory implements Serializable {

    @Expose
    @SerializedName("live_tv_category_id")
    private String liveTvCategoryId;

    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * Null until the JSON supplies "channels"; getChannels returns this same list.
     */
    @Expose
    @SerializedName("channels")
    private List<Channel> channels = null;

    public List <Channel> getChannels() {
        return channels;
    }

    public String getTitle() {
        return title;
    }

    public void setChannels(List <Channel> channels) {
        this.channels = channels;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
