package session.report;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Stand-in for Firebase Crashlytics' BatteryState (one of the types the crash-report builder calls;
 * see the README): the battery level and charging state at the moment get(Context) is called, read
 * from the sticky ACTION_BATTERY_CHANGED broadcast (no receiver is registered). getBatteryLevel()
 * is the level from 0 to 1, or null when the system gave none; getBatteryVelocity() is the
 * velocity: 1 unplugged, 2 charging, 3 full.
 */
public final class BatteryState {
    static final int VELOCITY_UNPLUGGED = 1;
    static final int VELOCITY_CHARGING = 2;
    static final int VELOCITY_FULL = 3;

    private final Float level;
    private final boolean powerConnected;

    private BatteryState(Float level, boolean powerConnected) {
        this.level = level;
        this.powerConnected = powerConnected;
    }

    public static BatteryState get(Context context) {
        Intent batteryStatus = null;
        try {
            batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (RuntimeException e) {
            // Some hosts refuse the sticky read; the state is then unknown.
        }
        if (batteryStatus == null) {
            return new BatteryState(null, false);
        }

        final int rawLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        final int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        final Float level = (rawLevel < 0 || scale <= 0) ? null : rawLevel / (float) scale;

        final int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        final int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        final boolean powerConnected = plugged != 0
                || status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        return new BatteryState(level, powerConnected);
    }

    /** The battery level from 0 to 1, or null when unknown. */
    public Float getBatteryLevel() {
        return level;
    }

    /** 1 when unplugged, 3 when plugged in and (nearly) full, 2 when plugged in and charging. */
    public int getBatteryVelocity() {
        if (!powerConnected) {
            return VELOCITY_UNPLUGGED;
        }
        if (level != null && level >= 0.99f) {
            return VELOCITY_FULL;
        }
        return VELOCITY_CHARGING;
    }
}
