/*
 * Detects an active VPN by looking for up network interfaces whose names contain "tun", "ppp" or
 * "pptp", and offers a dialog that ends the app. Detection runs only when the stored app
 * configuration enables anti-VPN; otherwise isVpnActive returns false without checking.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.session.AppDatabaseHelper;

import com.torlaria.tv.R;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class VpnDetector {
    private final Activity activity;

    public VpnDetector(Activity activity) {
        this.activity = activity;
    }

    public boolean isVpnActive() {
        AppDatabaseHelper session = new AppDatabaseHelper(activity);

        boolean detectVpnActive = false;

        if (session.getConfiguration().getAppConfig().getAntiVpnEnable()) {
            try {
                // Interfaces that are down keep an empty name and can never match.
                for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    String intfName = "";

                    if (networkInterface.isUp())
                        intfName = networkInterface.getName();

                    // A substring match, so "tun0" or "ppp0" counts; "pptp" needs its own check
                    // because it does not contain "ppp".
                    if (intfName.contains("tun") || intfName.contains("ppp") || intfName.contains("pptp")) {
                        detectVpnActive = true;
                        break;
                    }
                }
            } catch (SocketException error) {
                // If the interfaces cannot be listed, no VPN is reported.
                error.printStackTrace();
            }
        }

        return detectVpnActive;
    }

    /**
     * Uses the activity passed in, not the one held by this detector.
     */
    public void showExitDialog(Activity activity, String title, String description) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(description)
                .setIcon(R.drawable.ic_warning)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int n) {
                        // Ok ends the whole process, and setCancelable(false) makes this button
                        // the only way to leave the dialog.
                        System.exit(0);
                        activity.finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
