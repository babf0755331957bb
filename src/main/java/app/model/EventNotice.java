package app.model;

import json.Exposed;
import json.JsonKey;

/**
 * Fields are public and have getters. Status, message and buttonText have no getters and are read
 * through the fields.
 */
public class EventNotice {
    @Exposed
    @JsonKey("date")
    public String date;
    @Exposed
    @JsonKey("open_type")
    public String openType;
    @Exposed
    @JsonKey("value")
    public String value;
    /**
     * The time 1 and time 2 name and icon fields come in pairs, each bound to its own JSON key.
     */
    @Exposed
    @JsonKey("time_1_name")
    public String time1Name;
    @Exposed
    @JsonKey("time_1_icon")
    public String time1Icon;
    @Exposed
    @JsonKey("time_2_name")
    public String time2Name;
    @Exposed
    @JsonKey("time_2_icon")
    public String time2Icon;
    @Exposed
    @JsonKey("event_type")
    public String eventType;
    @Exposed
    @JsonKey("status")
    public String status;
    @Exposed
    @JsonKey("message")
    public String message;
    @Exposed
    @JsonKey("button_text")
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
