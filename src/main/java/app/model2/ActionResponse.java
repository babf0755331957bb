/*
 * Gson model of a reply with status and message strings, filled from matching JSON keys and read
 * back through its two getters.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActionResponse {
    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
