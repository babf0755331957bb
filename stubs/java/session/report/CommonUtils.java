package session.report;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Debug;
import android.os.StatFs;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Stand-in for Firebase Crashlytics' CommonUtils (one of the types the crash-report builder calls;
 * see the README): the device facts a report records: free and total RAM in bytes (ActivityManager,
 * and /proc/meminfo for the total), used bytes of the file system holding a path (StatFs), whether
 * the device has a proximity sensor, whether it is an emulator (Build fields), whether a su binary
 * is present, and those flags as bits (1 emulator, 2 rooted, 4 debugger).
 */
public final class CommonUtils {
    static final int DEVICE_STATE_EMULATOR = 1;
    static final int DEVICE_STATE_ROOTED = 2;
    static final int DEVICE_STATE_DEBUGGER_ATTACHED = 4;

    private static final String[] SU_PATHS = {
        "/system/bin/su",
        "/system/xbin/su",
        "/sbin/su",
        "/su/bin/su",
        "/system/sbin/su",
        "/vendor/bin/su",
        "/system/app/Superuser.apk",
    };

    private CommonUtils() {
    }

    /** RAM the system reports as available, in bytes; 0 when it can't be read. */
    public static long calculateFreeRamInBytes(Context context) {
        ActivityManager.MemoryInfo memoryInfo = readMemoryInfo(context);
        return memoryInfo == null ? 0L : Math.max(memoryInfo.availMem, 0L);
    }

    /** Total RAM in bytes: MemTotal of /proc/meminfo, else ActivityManager's figure, else 0. */
    public static long calculateTotalRamInBytes(Context context) {
        long fromProc = readMemTotalFromProc();
        if (fromProc > 0L) {
            return fromProc;
        }
        ActivityManager.MemoryInfo memoryInfo = readMemoryInfo(context);
        return memoryInfo == null ? 0L : Math.max(memoryInfo.totalMem, 0L);
    }

    /** Used bytes (total minus available) of the file system that holds path; 0 on failure. */
    public static long calculateUsedDiskSpaceInBytes(String path) {
        try {
            StatFs statFs = new StatFs(path);
            long blockSize = statFs.getBlockSizeLong();
            long total = statFs.getBlockCountLong() * blockSize;
            long available = statFs.getAvailableBlocksLong() * blockSize;
            return Math.max(total - available, 0L);
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /** Whether a proximity sensor is present; emulators count as having none. */
    public static boolean getProximitySensorEnabled(Context context) {
        if (isEmulator()) {
            return false;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null;
    }

    /** Whether the Build fields name an emulator image. */
    public static boolean isEmulator() {
        String fingerprint = lower(Build.FINGERPRINT);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);
        String model = lower(Build.MODEL);
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || product.contains("sdk")
                || product.contains("emulator")
                || product.contains("simulator")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu")
                || model.contains("emulator")
                || model.contains("android sdk built for");
    }

    /** Emulator, rooted and debugger-attached flags as a bit set (see the constants). */
    public static int getDeviceState() {
        int state = 0;
        if (isEmulator()) {
            state |= DEVICE_STATE_EMULATOR;
        }
        if (isRooted()) {
            state |= DEVICE_STATE_ROOTED;
        }
        if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) {
            state |= DEVICE_STATE_DEBUGGER_ATTACHED;
        }
        return state;
    }

    /** Whether a su binary (or the Superuser app) is found at one of the usual paths. */
    public static boolean isRooted() {
        // Unlike the Crashlytics class, this stub never treats test-keys in Build.TAGS as rooted
        // and returns false on any emulator, where Crashlytics still counts
        // /system/app/Superuser.apk.
        if (isEmulator()) {
            // Emulator images ship su for development; that is not a rooted device.
            return false;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static ActivityManager.MemoryInfo readMemoryInfo(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /** MemTotal from /proc/meminfo ("MemTotal:  8048292 kB") in bytes, or 0. */
    private static long readMemTotalFromProc() {
        File meminfo = new File("/proc/meminfo");
        if (!meminfo.canRead()) {
            return 0L;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(meminfo))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith("MemTotal:")) {
                    continue;
                }
                String[] parts = line.substring("MemTotal:".length()).trim().split("\\s+");
                long value = Long.parseLong(parts[0]);
                String unit = parts.length > 1 ? parts[1].toUpperCase(Locale.US) : "";
                if (unit.startsWith("KB")) {
                    return value * 1024L;
                }
                if (unit.startsWith("MB")) {
                    return value * 1024L * 1024L;
                }
                if (unit.startsWith("GB")) {
                    return value * 1024L * 1024L * 1024L;
                }
                return value;
            }
        } catch (IOException | RuntimeException e) {
            return 0L;
        }
        return 0L;
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.US);
    }
}
