/*
 * Serializable Gson model of one subscription plan: id, name, description, screen counts and
 * price, status, promotion and type, all kept as strings. Five fields have getters and none have
 * setters. toString prints eight fields, leaving out screensMax and screensPrice.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class SubscriptionPlan implements Serializable {
    @Expose
    @SerializedName("plan_id")
    private String planId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("screens")
    private String screens;

    /**
     * Screen limits and prices stay as text; nothing here converts or checks them against screens.
     */
    @Expose
    @SerializedName("screens_max")
    private String screensMax;

    @Expose
    @SerializedName("screens_price")
    private String screensPrice;

    /**
     * Gson writes a JSON number here in its string form, so price needs parsing before any
     * arithmetic.
     */
    @Expose
    @SerializedName("price")
    private String price;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("promotion")
    private String promotion;

    @Expose
    @SerializedName("type")
    private String type;

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    /**
     * The output begins with "Package{", not the class name.
     */
    @Override
    public String toString() {
        return "Package{" +
                "planId='" + planId + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", screens='" + screens + '\'' +
                ", price='" + price + '\'' +
                ", status='" + status + '\'' +
                ", promotion='" + promotion + '\'' +
                ", type'" + type + '\'' +
                '}';
    }
}
