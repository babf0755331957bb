/*
 * Gson model of a reply carrying status, message and a list of PaymentSettings;
 * getPaymentSettingsList returns the stored list raw, null when the key is absent.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class PaymentSettingsResponse {
    @Expose
    @SerializedName("payment_settings_list")
    private List<PaymentSettings> paymentSettingsList;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("status")
    private String status;

    public String getMessage() {
        return message;
    }

    public List getPaymentSettingsList() {
        return paymentSettingsList;
    }

    public String getStatus() {
        return status;
    }
}
