/*
 * One category of photos from a JSON reply, with its id, type, name and list of Photo items; id
 * has no getter.
 */
package app.model2;

import java.util.List;

public class PhotoCategory {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("id")
    private String id;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("type")
    private String type;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("name")
    private String name;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("photos")
    private List<Photo> photos = null;

    public String getName() {
        return name;
    }

    /**
     * Returns a raw List whose elements are Photo; it is null, not empty, when the photos key is
     * absent.
     */
    public List getPhotos() {
        return photos;
    }

    public String getType() {
        return type;
    }

}
