/*
 * Holds a resume point through plain getters and setters.
 */
package media;

/**
 * Where a profile stopped in a title: the watched share (0-100, drawn by the progress bars) and the
 * source it was playing, "0" when none was chosen.
 */
public class MediaStream {
    private long progress;
    private String sourceId = "0";

    public long getProgress() {
        return progress;
    }

    /**
     * Stores the value as given; nothing here holds it to the 0-100 range.
     */
    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
