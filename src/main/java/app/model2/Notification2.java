/*
 * Serializable Gson model of an in-app notification: its text and type, plus a button described by
 * label, value and type. Every field has a getter and none a setter, so values come from
 * deserialization.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class Notification2 implements Serializable {
    @Expose
    @SerializedName("notification_text")
    private String text;

    @Expose
    @SerializedName("notification_type")
    private String type;

    @Expose
    @SerializedName("notification_button_text")
    private String buttonText;

    @Expose
    @SerializedName("notification_button_value")
    private String buttonValue;

    @Expose
    @SerializedName("notification_button_type")
    private String buttonType;


    public String getButtonText() {
        return buttonText;
    }

    public String getButtonType() {
        return buttonType;
    }

    public String getButtonValue() {
        return buttonValue;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }
}
