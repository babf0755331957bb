package app.model;

import json.Exposed;
import json.JsonKey;

public class ProgramSchedule {
    @Exposed
    @JsonKey("program_name")
    private String name;
    @Exposed
    @JsonKey("program_description")
    private String description;
    /**
     * Start and end times are kept as the raw strings received; nothing here parses or orders
     * them.
     */
    @Exposed
    @JsonKey("program_time_start")
    private String timeStart;
    @Exposed
    @JsonKey("program_time_end")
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
