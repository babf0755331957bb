/*
 * Gson model for a notice about an event: a date, an open type, a value, an event type, status,
 * message, button text and two team name and icon pairs. Every field is public, so code can read
 * it directly or through a getter.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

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
     * The team 1 and team 2 name and icon fields come in pairs, each bound to its own JSON key.
     */
    @Expose
    @SerializedName("time_1_name")
    public String team1Name;
    /**
     * The JSON keys for the team fields use the "time_" prefix while the Java names say "team", so
     * the serialized names must keep the JSON spelling.
     */
    @Expose
    @SerializedName("time_1_icon")
    public String team1Icon;
    @Expose
    @SerializedName("time_2_name")
    public String team2Name;
    @Expose
    @SerializedName("time_2_icon")
    public String team2Icon;
    @Expose
    @SerializedName("event_type")
    public String eventType;
    /**
     * status, message and buttonText have no getters, so outside code reaches them only through
     * the public fields.
     */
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

    public String getTeam1Icon() {
        return team1Icon;
    }

    public String getTeam1Name() {
        return team1Name;
    }

    public String getTeam2Icon() {
        return team2Icon;
    }

    public String getTeam2Name() {
        return team2Name;
    }

    public String getValue() {
        return value;
    }
}
