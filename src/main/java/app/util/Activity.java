/*
 * One static helper that marks an activity's window secure; a null activity, or one with no window
 * yet, is left as it is.
 */
package app.util;

import android.view.WindowManager;

/**
 * Screen protection for an activity: sets FLAG_SECURE on its window, so the screen is kept out of
 * screenshots, screen recordings and non-secure displays. It can be called before super.onCreate,
 * since the activity's window already exists once the activity is attached.
 */
public class Activity {

    public static void setProtection(android.app.Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // With FLAG_SECURE as both value and mask, setFlags turns on only that flag and leaves the
        // window's other flags unchanged.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }
}
