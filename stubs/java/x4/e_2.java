package x4;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Stand-in for Firebase Crashlytics' TrimmedThrowableData (the crash-report builder's own types;
 * not served as such): a throwable copied into plain data, with every stack trace passed through a
 * trimming strategy. a = localized message, b = class name, c = trimmed stack trace, d = the cause
 * in the same form (null at the end of the chain). a(Throwable, d_2) makes one.
 */
public class e_2 {
    public final String a;
    public final String b;
    public final StackTraceElement[] c;
    public final e_2 d;

    private e_2(Throwable throwable, d_2 trimmingStrategy, Set<Throwable> seen) {
        seen.add(throwable);
        this.a = throwable.getLocalizedMessage();
        this.b = throwable.getClass().getName();
        this.c = trimmingStrategy.a(throwable.getStackTrace());
        final Throwable cause = throwable.getCause();
        // A cause already in the chain would loop forever; the chain ends there instead.
        this.d = (cause == null || seen.contains(cause)) ? null : new e_2(cause, trimmingStrategy, seen);
    }

    public static e_2 a(Throwable throwable, d_2 trimmingStrategy) {
        return new e_2(
                throwable, trimmingStrategy, Collections.newSetFromMap(new IdentityHashMap<Throwable, Boolean>()));
    }
}
