/*
 * Gson model of the home reply, built through the implicit no-arg constructor, so the empty lists
 * remain when a key is absent. The getters also cover a key sent as null.
 */
package app.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.model.EventNotice;
import entity.GenreEntry;

/**
 * The home screen's data: the sliders, the genre row, the features row and the event sections.
 * A part the reply leaves out reads as empty. loadState is not part of the reply: the screen sets
 * it to 1 once the data is parsed.
 */
public class HomeData {
    @Expose
    @SerializedName("home_section")
    private HomeSection homeSection;
    @Expose
    @SerializedName("genres")
    private List<GenreEntry> genres = new ArrayList<>();
    @Expose
    @SerializedName("features")
    private List<HomeItem> features = new ArrayList<>();
    @Expose
    @SerializedName("sections")
    private List<EventNotice> sections = new ArrayList<>();

    /**
     * Being transient, this field is neither read nor written by Gson. It stays 0 after parsing
     * until setLoadState changes it.
     */
    private transient int loadState;

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    public HomeSection getHomeSection() {
        // Creates the empty HomeSection once and stores it, so later calls return that same
        // object.
        if (homeSection == null) homeSection = new HomeSection();
        return homeSection;
    }

    public List<GenreEntry> getGenres() {
        // A null list yields a fresh empty list that is not stored, so anything added to it is
        // lost.
        return genres != null ? genres : new ArrayList<>();
    }

    public List<HomeItem> getFeatures() {
        return features != null ? features : new ArrayList<>();
    }

    public List<EventNotice> getSections() {
        return sections != null ? sections : new ArrayList<>();
    }
}
