package com.google.firebase.crashlytics.internal.stacktrace;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Stand-in for Firebase Crashlytics' TrimmedThrowableData (one of the types the crash-report
 * builder calls; see the README): a throwable copied into plain data, with every stack trace passed
 * through a trimming strategy; the cause is in the same form (null at the end of the chain).
 * makeTrimmedThrowableData(Throwable, StackTraceTrimmingStrategy) makes one.
 */
public class TrimmedThrowableData {
    public final String localizedMessage;
    public final String className;
    public final StackTraceElement[] stacktrace;
    public final TrimmedThrowableData cause;

    private TrimmedThrowableData(Throwable throwable, StackTraceTrimmingStrategy trimmingStrategy, Set<Throwable> seen) {
        seen.add(throwable);
        this.localizedMessage = throwable.getLocalizedMessage();
        this.className = throwable.getClass().getName();
        this.stacktrace = trimmingStrategy.getTrimmedStackTrace(throwable.getStackTrace());
        // Crashlytics' own class follows each cause without a seen-set, so a cause cycle there
        // recurses until the stack overflows.
        final Throwable cause = throwable.getCause();
        // A cause already in the chain would loop forever; the chain ends there instead.
        this.cause = (cause == null || seen.contains(cause)) ? null : new TrimmedThrowableData(cause, trimmingStrategy, seen);
    }

    public static TrimmedThrowableData makeTrimmedThrowableData(
            Throwable throwable, StackTraceTrimmingStrategy trimmingStrategy) {
        return new TrimmedThrowableData(
                throwable, trimmingStrategy, Collections.newSetFromMap(new IdentityHashMap<Throwable, Boolean>()));
    }
}
