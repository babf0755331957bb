package l4;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import r4.F_2.e_2.d_2.a_2.c_2;

/**
 * Stand-in for Firebase Crashlytics' ProcessDetailsProvider (the crash-report builder's own types;
 * not served as such): describes the app's processes from ActivityManager. a is the one instance;
 * a(name, pid, importance) builds a description; e(Context) describes the calling process;
 * d(Context) lists every running process of the app (same uid).
 */
public final class i_2 {
    public static final i_2 a = new i_2();

    private i_2() {
    }

    /** A process description; without a Context it can't be told to be the default process. */
    public c_2 a(String processName, int pid, int importance) {
        return new c_2(processName, pid, importance, false);
    }

    /** The calling process, as ActivityManager lists it; with importance 0 when it is not listed. */
    public c_2 e(Context context) {
        final int myPid = Process.myPid();
        for (c_2 details : d(context)) {
            if (details.getPid() == myPid) {
                return details;
            }
        }
        final String name = currentProcessName(context);
        return new c_2(name, myPid, 0, isDefault(context, name));
    }

    /** Every running process that belongs to this app (same uid), as ActivityManager lists them. */
    public List<c_2> d(Context context) {
        final ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> running =
                activityManager == null ? null : activityManager.getRunningAppProcesses();
        if (running == null) {
            return Collections.emptyList();
        }
        final int uid = context.getApplicationInfo().uid;
        final List<c_2> result = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo info : running) {
            if (info.uid == uid) {
                result.add(new c_2(info.processName, info.pid, info.importance,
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
