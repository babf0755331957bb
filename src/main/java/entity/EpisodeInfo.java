/*
 * Holds one episode as Gson reads it. The MediaStream carries the resume point and the VideoSource
 * items list the playable servers, and both are returned as stored. enabled is boxed, so an
 * explicit JSON null stores null over its false default.
 */
package entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.model.VideoSource;
import media.MediaStream;

/**
 * One episode of a season: its name and label, summary, type text, the watched flag, where the
 * profile stopped (stream, null when never played) and the servers it can be played from.
 */
public class EpisodeInfo {
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("label")
    private String label;
    @Expose
    @SerializedName("summary")
    private String summary;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * The watched flag; false when the key is absent.
     */
    @Expose
    @SerializedName("enabled")
    private Boolean enabled = false;
    @Expose
    @SerializedName("stream")
    private MediaStream stream;
    /**
     * Starts empty, so an episode without a sources key lists no servers instead of null.
     */
    @Expose
    @SerializedName("sources")
    private List<VideoSource> sources = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getSummary() {
        return summary;
    }

    public String getType() {
        return type;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public MediaStream getStream() {
        return stream;
    }

    public List<VideoSource> getSources() {
        return sources;
    }
}
