/*
 * Gson model of one subscription record: twelve JSON keys map onto private String fields, so
 * amounts, dates and timestamps stay as raw text. Six fields have getters and none have setters,
 * so values arrive through deserialization. toString prints all twelve fields in declaration
 * order.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActiveSubscription {
    @Expose
    @SerializedName("subscription_id")
    private String subscriptionId;
    @Expose
    @SerializedName("plan_id")
    private String planId;
    @Expose
    @SerializedName("plan_title")
    private String planTitle;
    @Expose
    @SerializedName("user_id")
    private String userId;
    /**
     * Amounts are held as text; Gson writes a JSON number here in its string form, and any
     * arithmetic needs parsing first, which can throw on malformed values.
     */
    @Expose
    @SerializedName("price_amount")
    private String priceAmount;
    @Expose
    @SerializedName("paid_amount")
    private String paidAmount;
    /**
     * Dates are not parsed here, so their format is whatever the JSON sends.
     */
    @Expose
    @SerializedName("start_date")
    private String startDate;
    @Expose
    @SerializedName("expire_date")
    private String expireDate;
    @Expose
    @SerializedName("payment_method")
    private String paymentMethod;
    @Expose
    @SerializedName("payment_info")
    private String paymentInfo;
    @Expose
    @SerializedName("payment_timestamp")
    private String paymentTimestamp;
    @Expose
    @SerializedName("status")
    private String status;

    public String getExpireDate() {
        return expireDate;
    }

    public String getPaymentTimestamp() {
        return paymentTimestamp;
    }

    public String getPlanTitle() {
        return planTitle;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStatus() {
        return status;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    /**
     * A null field prints as the text null inside quotes, for example status='null'.
     */
    @Override
    public String toString() {
        return "ActiveSubscription{" +
                "subscriptionId='" + subscriptionId + '\'' +
                ", planId='" + planId + '\'' +
                ", planTitle='" + planTitle + '\'' +
                ", userId='" + userId + '\'' +
                ", priceAmount='" + priceAmount + '\'' +
                ", paidAmount='" + paidAmount + '\'' +
                ", startDate='" + startDate + '\'' +
                ", expireDate='" + expireDate + '\'' +
                ", paymentMethod='" + paymentMethod + '\'' +
                ", paymentInfo='" + paymentInfo + '\'' +
                ", paymentTimestamp='" + paymentTimestamp + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
