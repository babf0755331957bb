/*
 * Read-only Gson model of one avatar entry, holding the id and image URL of a picture and of a
 * frame; any of the four is null when the JSON lacks it.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An avatar picture or frame of a PhotoCategory.
 */
public class Photo {
    /**
     * Ids are kept as strings, exactly as they come in the JSON.
     */
    @Expose
    @SerializedName("photo_id")
    private String photoId;
    @Expose
    @SerializedName("photo_url")
    private String photoUrl;
    @Expose
    @SerializedName("frame_id")
    private String frameId;
    @Expose
    @SerializedName("frame_url")
    private String frameUrl;

    public String getPhotoId() {
        return photoId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getFrameId() {
        return frameId;
    }

    public String getFrameUrl() {
        return frameUrl;
    }
}
