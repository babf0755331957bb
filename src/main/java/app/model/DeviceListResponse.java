package app.model;

import java.util.List;

import json.Exposed;
import json.JsonKey;

public class DeviceListResponse {
    @Exposed
    @JsonKey("device_code")
    private String deviceCode;
    @Exposed
    @JsonKey("devices")
    private List<DeviceInfo> devices;
    @Exposed
    @JsonKey("status")
    private String status;
    @Exposed
    @JsonKey("message")
    private String message;

    public String getDeviceCode() {
        return deviceCode;
    }

    /**
     * Returns a raw List though the field is List<DeviceInfo>. It stays null when the response has
     * no devices key.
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
