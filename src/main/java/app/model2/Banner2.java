/*
 * Serializable Gson model of an Android banner: title, image URL, open type, open location and an
 * enabled flag, with no accessors declared.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class Banner2 implements Serializable {
    @Expose
    @SerializedName("banner_android_title")
    private String title;

    @Expose
    @SerializedName("banner_android_image_url")
    private String imageUrl;

    @Expose
    @SerializedName("banner_android_open_type")
    private String openType;

    @Expose
    @SerializedName("banner_android_open_location")
    private String openLocation;

    /**
     * Boxed Boolean, so a missing key leaves null rather than false.
     */
    @Expose
    @SerializedName("banner_android_enable")
    private Boolean enabled;
}
