package app.model2;

import java.io.Serializable;
import java.util.List;

public class DataListResponse implements Serializable {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("status")
    private String status;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("data")
    private List<VideoModel> data = null;

    /**
     * Elements are VideoModel; returns null, not an empty list, when the "data" key is missing.
     */
    public List getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }
}
