/*
 * Read-only view of an order summary parsed from JSON: status, message, plan name and the
 * subtotal, discount and total amounts. Gson annotations bind each field to its key, and the class
 * has no setters, so values come only from parsing.
 */
package app.model2;

public class OrderSummary {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("status")
    private String status;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("message")
    private String message;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("plan_name")
    private String planName;
    /**
     * Amounts arrive as strings, so any arithmetic on subtotal, discount or total needs parsing
     * first; a missing key leaves the field null.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("subtotal")
    private String subtotal;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("discount")
    private String discount;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("total")
    private String total;

    public String getDiscount() {
        return discount;
    }

    public String getMessage() {
        return message;
    }

    public String getPlanName() {
        return planName;
    }

    public String getStatus() {
        return status;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public String getTotal() {
        return total;
    }

}
