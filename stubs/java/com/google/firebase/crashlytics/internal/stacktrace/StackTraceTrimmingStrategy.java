package com.google.firebase.crashlytics.internal.stacktrace;

/**
 * Stand-in for Firebase Crashlytics' StackTraceTrimmingStrategy (one of the types the crash-report
 * builder calls; see the README): shortens a stack trace to at most a maximum number of frames.
 * getTrimmedStackTrace() keeps the top half and the bottom half of a longer trace and drops the
 * middle (the top shows where it failed, the bottom how the thread got there); a trace within the
 * limit comes back as is.
 */
public class StackTraceTrimmingStrategy {
    /** The default limit, when none is given. */
    public static final int DEFAULT_MAX_FRAMES = 1024;

    private final int maxFrames;

    public StackTraceTrimmingStrategy() {
        this(DEFAULT_MAX_FRAMES);
    }

    public StackTraceTrimmingStrategy(int maxFrames) {
        if (maxFrames < 1) {
            throw new IllegalArgumentException("maxFrames must be at least 1: " + maxFrames);
        }
        this.maxFrames = maxFrames;
    }

    public StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] stacktrace) {
        // This stub returns a null trace as null. In Crashlytics this type is an interface, and
        // its MiddleOutStrategy throws on a null trace.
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
