/*
 * Gson model of a coupon reply with message, coupon id, amount and status; amount has no getter,
 * the other three are read through getters.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CouponResponse {
    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("coupon_id")
    private String couponId;

    @Expose
    @SerializedName("amount")
    private String amount;

    @Expose
    @SerializedName("status")
    private String status;

    public String getCouponId() {
        return couponId;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
