/*
 * Carries the status and message strings of a JSON reply, each bound by Gson annotations to its
 * same-named key and read only through getters.
 */
package app.model2;

public class BasicResponse {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("status")
    private String status;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

}
