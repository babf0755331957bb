/*
 * Gson model of a plan-list reply: status, message and the SubscriptionPlan entries read from the
 * JSON key "package".
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class PackageListResponse {

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Stays null when the "package" key is absent; getPackages returns it raw and uncopied.
     */
    @Expose
    @SerializedName("package")
    private List<SubscriptionPlan> packages = null;

    @Expose
    @SerializedName("status")
    private String status;

    public String getMessage() {
        return message;
    }

    public List getPackages() {
        return packages;
    }

    public String getStatus() {
        return status;
    }
}
