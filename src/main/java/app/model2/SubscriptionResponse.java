/*
 * Splits a subscription reply into lists of active and inactive ActiveSubscription entries, beside
 * status and message; message has no getter.
 */
package app.model2;

import java.util.List;

public class SubscriptionResponse {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("status")
    private String status;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("message")
    private String message;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("active_subscription")
    private List<ActiveSubscription> activeSubscription = null;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("inactive_subscription")
    private List<ActiveSubscription> inactiveSubscription = null;

    /**
     * Both list getters return raw Lists of ActiveSubscription that are null, not empty, when
     * their key is missing, so check for null before iterating.
     */
    public List getActiveSubscriptions() {
        return activeSubscription;
    }

    public List getInactiveSubscriptions() {
        return inactiveSubscription;
    }

    public String getStatus() {
        return status;
    }

}
