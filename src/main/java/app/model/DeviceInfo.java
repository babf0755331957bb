package app.model;

import json.Exposed;
import json.JsonKey;

/**
 * Only deviceStatus has a setter, so status is the one field code can change after the JSON
 * binding fills the fields.
 */
public class DeviceInfo {
    @Exposed
    @JsonKey("device_id")
    private String deviceId;
    @Exposed
    @JsonKey("device_name")
    private String deviceName;
    @Exposed
    @JsonKey("ip")
    private String ip;
    @Exposed
    @JsonKey("date")
    private String date;
    @Exposed
    @JsonKey("last_update")
    private String lastUpdate;
    @Exposed
    @JsonKey("device_status")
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

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }
}
