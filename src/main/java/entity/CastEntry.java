/*
 * Holds one cast member as Gson reads it: the name key and the poster_url key that carries the
 * photo, with no other logic.
 */
package entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One cast member of a title in the details reply: the name and the photo shown in the cast row.
 */
public class CastEntry {
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("poster_url")
    private String posterUrl;

    public String getName() {
        return name;
    }

    public String getPosterUrl() {
        return posterUrl;
    }
}
