package x4;

/**
 * Stand-in for Firebase Crashlytics' StackTraceTrimmingStrategy (the crash-report builder's own
 * types; not served as such): shortens a stack trace to at most a maximum number of frames. a()
 * keeps the top half and the bottom half of a longer trace and drops the middle (the top shows
 * where it failed, the bottom how the thread got there); a trace within the limit comes back as is.
 */
public class d_2 {
    /** The default limit, when none is given. */
    public static final int DEFAULT_MAX_FRAMES = 1024;

    private final int maxFrames;

    public d_2() {
        this(DEFAULT_MAX_FRAMES);
    }

    public d_2(int maxFrames) {
        if (maxFrames < 1) {
            throw new IllegalArgumentException("maxFrames must be at least 1: " + maxFrames);
        }
        this.maxFrames = maxFrames;
    }

    public StackTraceElement[] a(StackTraceElement[] stacktrace) {
        if (stacktrace == null || stacktrace.length <= maxFrames) {
            return stacktrace;
        }
        // With an odd limit the extra frame goes to the top, e.g. 5 of 8: frames 0-2 and 6-7.
        final int bottom = maxFrames / 2;
        final int top = maxFrames - bottom;
        final StackTraceElement[] trimmed = new StackTraceElement[maxFrames];
        System.arraycopy(stacktrace, 0, trimmed, 0, top);
        System.arraycopy(stacktrace, stacktrace.length - bottom, trimmed, top, bottom);
        return trimmed;
    }
}
