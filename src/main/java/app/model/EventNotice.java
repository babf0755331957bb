package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Fields are public and have getters. Status, message and buttonText have no getters and are read
 * through the fields.
 */
public class EventNotice {
    @Expose
    @SerializedName("date")
    public String date;
    @Expose
    @SerializedName("open_type")
    public String openType;
    @Expose
    @SerializedName("value")
    public String value;
    /**
     * The time 1 and time 2 name and icon fields come in pairs, each bound to its own JSON key.
     */
    @Expose
    @SerializedName("time_1_name")
    public String time1Name;
    @Expose
    @SerializedName("time_1_icon")
    public String time1Icon;
    @Expose
    @SerializedName("time_2_name")
    public String time2Name;
    @Expose
    @SerializedName("time_2_icon")
    public String time2Icon;
    @Expose
    @SerializedName("event_type")
    public String eventType;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("button_text")
    public String buttonText;

    public String getDate() {
        return date;
    }

    public String getEventType() {
        return eventType;
    }

    public String getOpenType() {
        return openType;
    }

    public String getTime1Icon() {
        return time1Icon;
    }

    public String getTime1Name() {
        return time1Name;
    }

    public String getTime2Icon() {
        return time2Icon;
    }

    public String getTime2Name() {
        return time2Name;
    }

    public String getValue() {
        return value;
    }
}
