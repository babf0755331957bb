/*
 * Gson model for one user review: reviewer identity and profile images, a rating, a comment and a
 * date. It implements Serializable, and every field is a String or Float, both of which are
 * serializable.
 */
package app.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Review implements Serializable {
    /**
     * id and username have no getters, so once read from JSON they are not reachable from outside.
     */
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("user_id")
    private String userId;
    @Expose
    @SerializedName("username")
    private String username;
    @Expose
    @SerializedName("profile_name")
    private String profileName;
    @Expose
    @SerializedName("profile_photo")
    private String profilePhoto;
    @Expose
    @SerializedName("profile_frame")
    private String profileFrame;
    /**
     * Boxed Float, so it is null when the JSON has no rating, and callers unboxing getRating()
     * into a float must check for null first.
     */
    @Expose
    @SerializedName("rating")
    private Float rating;
    @Expose
    @SerializedName("comment")
    private String comment;
    @Expose
    @SerializedName("date")
    private String date;

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }

    public String getProfileFrame() {
        return profileFrame;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public Float getRating() {
        return rating;
    }

    public String getUserId() {
        return userId;
    }
}
