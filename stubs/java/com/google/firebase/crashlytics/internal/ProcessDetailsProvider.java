/*
 * getCurrentProcessDetails looks up its own pid in getAppProcessDetails, falling back to
 * Application.getProcessName on API 28 and up, or else the package name. A process is default when
 * its name equals the application's process name, or the package name if that is null: for package
 * com.example, "com.example" is default and "com.example:remote" is not.
 */
package com.google.firebase.crashlytics.internal;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport.Session.Event.Application.ProcessDetails;

/**
 * Stand-in for Firebase Crashlytics' ProcessDetailsProvider (one of the types the crash-report
 * builder calls; see the README): describes the app's processes from ActivityManager. INSTANCE is
 * the one instance; buildProcessDetails(name, pid, importance) builds a description;
 * getCurrentProcessDetails(Context) describes the calling process; getAppProcessDetails(Context)
 * lists every running process of the app (same uid).
 */
public final class ProcessDetailsProvider {
    public static final ProcessDetailsProvider INSTANCE = new ProcessDetailsProvider();

    private ProcessDetailsProvider() {
    }

    /** A process description; without a Context it can't be told to be the default process. */
    public ProcessDetails buildProcessDetails(String processName, int pid, int importance) {
        return new ProcessDetails(processName, pid, importance, false);
    }

    /** The calling process, as ActivityManager lists it; with importance 0 when it is not listed. */
    public ProcessDetails getCurrentProcessDetails(Context context) {
        final int myPid = Process.myPid();
        for (ProcessDetails details : getAppProcessDetails(context)) {
            if (details.getPid() == myPid) {
                return details;
            }
        }
        final String name = currentProcessName(context);
        return new ProcessDetails(name, myPid, 0, isDefault(context, name));
    }

    /** Every running process that belongs to this app (same uid), as ActivityManager lists them. */
    public List<ProcessDetails> getAppProcessDetails(Context context) {
        final ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> running =
                activityManager == null ? null : activityManager.getRunningAppProcesses();
        if (running == null) {
            return Collections.emptyList();
        }
        final int uid = context.getApplicationInfo().uid;
        final List<ProcessDetails> result = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo info : running) {
            if (info.uid == uid) {
                result.add(new ProcessDetails(info.processName, info.pid, info.importance,
                        isDefault(context, info.processName)));
            }
        }
        return Collections.unmodifiableList(result);
    }

    private static boolean isDefault(Context context, String processName) {
        final String defaultName = context.getApplicationInfo().processName != null
                ? context.getApplicationInfo().processName
                : context.getPackageName();
        return defaultName.equals(processName);
    }

    private static String currentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            final String name = Application.getProcessName();
            if (name != null) {
                return name;
            }
        }
        return context.getPackageName();
    }
}
