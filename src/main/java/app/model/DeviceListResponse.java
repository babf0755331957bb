/*
 * Gson model for a response that carries a device code, a status and message, and the DeviceInfo
 * records found under the "devices" key.
 */
package app.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceListResponse {
    @Expose
    @SerializedName("device_code")
    private String deviceCode;
    @Expose
    @SerializedName("devices")
    private List<DeviceInfo> devices;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("message")
    private String message;

    public String getDeviceCode() {
        return deviceCode;
    }

    /**
     * Returns the raw List type, so callers get unchecked elements and must cast each one to
     * DeviceInfo.
     */
    public List getDevices() {
        return devices;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
