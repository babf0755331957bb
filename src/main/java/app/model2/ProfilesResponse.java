/*
 * Gson model of a reply with status, message and a list of ProfileInfo; the list stays null when
 * "profiles" is missing, and its getter returns it raw and uncopied.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ProfilesResponse {

    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("profiles")
    private List<ProfileInfo> profiles = null;

    @Expose
    @SerializedName("status")
    private String status;

    public String getMessage() {
        return message;
    }

    public List getProfiles() {
        return profiles;
    }

    public String getStatus() {
        return status;
    }
}
