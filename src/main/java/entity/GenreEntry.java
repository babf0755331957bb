/*
 * Holds one genre as Gson reads it, returning the title, name and poster_url keys as stored.
 */
package entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One genre: of the genre grid, of the home genre row and of a title's details.
 */
public class GenreEntry {
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("poster_url")
    private String posterUrl;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getPosterUrl() {
        return posterUrl;
    }
}
