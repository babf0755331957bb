/*
 * Gson fills the two lists from the reply's "movies" and "series" keys.
 */
package watchlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import entity.ApiItem;

/**
 * The profile's list ("my list"): its movies and its series. A list the reply leaves out is
 * empty, never null.
 */
public class WatchlistResponse {
    /**
     * The initializer stays when a key is absent, but an explicit JSON null overwrites it, so the
     * getters check again.
     */
    @Expose
    @SerializedName("movies")
    private List<ApiItem> movies = new ArrayList<>();
    @Expose
    @SerializedName("series")
    private List<ApiItem> series = new ArrayList<>();

    public List<ApiItem> getMovies() {
        // The fallback list is new on every call, so changing it does not change this object.
        return movies != null ? movies : new ArrayList<>();
    }

    public List<ApiItem> getSeries() {
        return series != null ? series : new ArrayList<>();
    }
}
