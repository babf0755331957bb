/*
 * Gson model of the reply envelope with three strings, status, message and data; each is null when
 * the reply omits it, and the caller still has to decrypt data.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The backend's reply envelope; data is the AES-encrypted payload.
 */
public class ApiResponse {
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("data")
    private String data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
