package session.report;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

/**
 * Stand-in for Firebase Crashlytics' IdManager (one of the types the crash-report builder calls;
 * see the README): the ids that tie reports to this app and this installation. getAppIdentifier()
 * is the package name; getInstallIds() gives the installation ids. The installation id is a random
 * UUID made on first use and kept in the app's preferences, so it stays the same until the app's
 * data is cleared. No Firebase Installations client is wired into this app, so the Firebase
 * installation id and its auth token are null.
 */
public class IdManager {
    private static final String PREFS_NAME = "session_report_ids";
    private static final String KEY_INSTALL_ID = "install_id";

    private final Context context;
    private InstallIds installIds;

    public IdManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The app identifier: the package name. */
    public String getAppIdentifier() {
        return context.getPackageName();
    }

    /** The installation ids, read (or made) once and then reused. */
    public synchronized InstallIds getInstallIds() {
        if (installIds == null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String installId = prefs.getString(KEY_INSTALL_ID, null);
            if (installId == null) {
                // The UUID keeps its hyphens here, while Crashlytics strips characters that are
                // not letters or digits from its install id and lower-cases it.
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
        public String getCrashlyticsInstallId() {
            return installId;
        }

        /** The Firebase installation auth token, or null. */
        public String getFirebaseAuthenticationToken() {
            return firebaseAuthenticationToken;
        }

        /** The Firebase installation id, or null. */
        public String getFirebaseInstallationId() {
            return firebaseInstallationId;
        }
    }
}
