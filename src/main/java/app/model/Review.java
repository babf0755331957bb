package app.model;

import java.io.Serializable;

import json.Exposed;
import json.JsonKey;

/**
 * Serializable, so changing field names or types alters the serialized form. Fields are private
 * and the class has no setters; values arrive through the JSON key bindings.
 */
public class Review implements Serializable {
    @Exposed
    @JsonKey("id")
    private String id;
    @Exposed
    @JsonKey("user_id")
    private String userId;
    @Exposed
    @JsonKey("username")
    private String username;
    @Exposed
    @JsonKey("profile_name")
    private String profileName;
    @Exposed
    @JsonKey("profile_photo")
    private String profilePhoto;
    @Exposed
    @JsonKey("profile_frame")
    private String profileFrame;
    /**
     * Boxed Float, so a missing rating stays null. Unboxing it into a float throws
     * NullPointerException.
     */
    @Exposed
    @JsonKey("rating")
    private Float rating;
    @Exposed
    @JsonKey("comment")
    private String comment;
    @Exposed
    @JsonKey("date")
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
