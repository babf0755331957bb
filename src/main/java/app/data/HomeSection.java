/*
 * Gson model of the slider block: a status string and the list of HomeItem entries, both read
 * through getters that never return null.
 */
package app.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The home sliders: their items and a status ("disable" hides the large slider).
 */
public class HomeSection {
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("items")
    private List<HomeItem> items = new ArrayList<>();

    public String getStatus() {
        return status != null ? status : "";
    }

    public List<HomeItem> getItems() {
        // The field starts as an empty list, but Gson sets it to null for "items": null; then
        // every call returns a new empty list, so items added to it are not kept.
        return items != null ? items : new ArrayList<>();
    }
}
