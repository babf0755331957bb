package session.report;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase Crashlytics' AppData (one of the types the crash-report builder calls; see
 * the README): the fixed facts about the app that go into every report. SessionReportBuilder reads
 * the fields directly.
 */
public final class AppData {
    public final String googleAppId;
    public final String buildId;
    public final List<BuildIdInfo> buildIdInfoList;
    public final String packageName;
    public final String versionCode;
    public final String versionName;
    public final DevelopmentPlatformProvider developmentPlatformProvider;

    /**
     * Crashlytics' AppData also holds the installer package name, which this stub lacks.
     */
    public AppData(
            String googleAppId,
            String buildId,
            List<BuildIdInfo> buildIdInfoList,
            String packageName,
            String versionCode,
            String versionName,
            DevelopmentPlatformProvider developmentPlatformProvider) {
        this.googleAppId = googleAppId;
        this.buildId = buildId;
        this.buildIdInfoList = buildIdInfoList == null
                ? Collections.<BuildIdInfo>emptyList()
                : Collections.unmodifiableList(new ArrayList<BuildIdInfo>(buildIdInfoList));
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.developmentPlatformProvider = developmentPlatformProvider == null
                ? new DevelopmentPlatformProvider(null, null)
                : developmentPlatformProvider;
    }

    /**
     * The cross-platform framework the app is written with and its version; both null for a plain
     * Android app like this one.
     */
    public static final class DevelopmentPlatformProvider {
        private final String platform;
        private final String version;

        /**
         * Crashlytics' provider detects the platform and its version from the app context; this
         * stub only returns what is passed in.
         */
        public DevelopmentPlatformProvider(String platform, String version) {
            this.platform = platform;
            this.version = version;
        }

        /** The platform name, or null. */
        public String getDevelopmentPlatform() {
            return platform;
        }

        /** The platform version, or null. */
        public String getDevelopmentPlatformVersion() {
            return version;
        }
    }
}
