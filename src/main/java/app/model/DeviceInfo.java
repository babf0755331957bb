/*
 * Plain holder for one device record that Gson fills from JSON, with each field bound to a
 * snake_case key. All values stay as strings exactly as received, and the status is the only field
 * that can be changed after reading.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfo {
    @Expose
    @SerializedName("device_id")
    private String deviceId;
    @Expose
    @SerializedName("device_name")
    private String deviceName;
    @Expose
    @SerializedName("ip")
    private String ip;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("last_update")
    private String lastUpdate;
    @Expose
    @SerializedName("device_status")
    private String deviceStatus;

    public String getDate() {
        return date;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public String getIp() {
        return ip;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    /**
     * Only mutator in the class, so a caller can update a device's status without a fresh response
     * while every other field stays as read.
     */
    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }
}
