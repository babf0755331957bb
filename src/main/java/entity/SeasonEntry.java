/*
 * Holds a season as Gson reads it. Its episodes list holds EpisodeInfo items in the order the
 * reply gives them.
 */
package entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One season of a title (a movie or a channel comes as a single season): its id, its name and its
 * episodes.
 */
public class SeasonEntry {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Starts empty, so a season without an episodes key has no episodes instead of null.
     */
    @Expose
    @SerializedName("episodes")
    private List<EpisodeInfo> episodes = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<EpisodeInfo> getEpisodes() {
        return episodes;
    }
}
