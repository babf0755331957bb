/*
 * Gson model for one schedule entry: a program name, description, start time and end time, all
 * kept as strings exactly as received.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProgramSchedule {
    @Expose
    @SerializedName("program_name")
    private String name;
    /**
     * Bound for deserialization but with no getter, so outside code reads only the name and the
     * two times.
     */
    @Expose
    @SerializedName("program_description")
    private String description;
    @Expose
    @SerializedName("program_time_start")
    private String timeStart;
    @Expose
    @SerializedName("program_time_end")
    private String timeEnd;

    public String getName() {
        return name;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public String getTimeStart() {
        return timeStart;
    }
}
