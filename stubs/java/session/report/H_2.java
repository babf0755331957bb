package session.report;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

/**
 * Stand-in for Firebase Crashlytics' IdManager (the crash-report builder's own types; not served as
 * such): the ids that tie reports to this app and this installation. f() is the app identifier (the
 * package name); a() gives the installation ids. The installation id is a random UUID made on first
 * use and kept in the app's preferences, so it stays the same until the app's data is cleared. No
 * Firebase Installations client is wired into this app, so the Firebase installation id and its auth
 * token are null.
 */
public class H_2 {
    private static final String PREFS_NAME = "session_report_ids";
    private static final String KEY_INSTALL_ID = "install_id";

    private final Context context;
    private InstallIds installIds;

    public H_2(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The app identifier: the package name. */
    public String f() {
        return context.getPackageName();
    }

    /** The installation ids, read (or made) once and then reused. */
    public synchronized InstallIds a() {
        if (installIds == null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String installId = prefs.getString(KEY_INSTALL_ID, null);
            if (installId == null) {
                installId = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_INSTALL_ID, installId).apply();
            }
            installIds = new InstallIds(installId, null, null);
        }
        return installIds;
    }

    /** The ids of this installation. */
    public static final class InstallIds {
        private final String installId;
        private final String firebaseAuthenticationToken;
        private final String firebaseInstallationId;

        InstallIds(String installId, String firebaseAuthenticationToken, String firebaseInstallationId) {
            this.installId = installId;
            this.firebaseAuthenticationToken = firebaseAuthenticationToken;
            this.firebaseInstallationId = firebaseInstallationId;
        }

        /** The report installation id (a UUID). */
        public String c() {
            return installId;
        }

        /** The Firebase installation auth token, or null. */
        public String d() {
            return firebaseAuthenticationToken;
        }

        /** The Firebase installation id, or null. */
        public String e() {
            return firebaseInstallationId;
        }
    }
}
