package session.report;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase Crashlytics' AppData (the crash-report builder's own types; not served as
 * such): the fixed facts about the app that go into every report. SessionReportBuilder reads the
 * fields directly: a = Google app id, b = build id, c = native libraries (f_2), e = package name,
 * f = version code, g = version name, h = development platform.
 */
public final class a_2 {
    public final String a;
    public final String b;
    public final List<f_2> c;
    public final String e;
    public final String f;
    public final String g;
    public final DevelopmentPlatform h;

    public a_2(
            String googleAppId,
            String buildId,
            List<f_2> buildIdInfoList,
            String packageName,
            String versionCode,
            String versionName,
            DevelopmentPlatform developmentPlatform) {
        this.a = googleAppId;
        this.b = buildId;
        this.c = buildIdInfoList == null
                ? Collections.<f_2>emptyList()
                : Collections.unmodifiableList(new ArrayList<f_2>(buildIdInfoList));
        this.e = packageName;
        this.f = versionCode;
        this.g = versionName;
        this.h = developmentPlatform == null ? new DevelopmentPlatform(null, null) : developmentPlatform;
    }

    /**
     * The cross-platform framework the app is written with and its version; both null for a plain
     * Android app like this one.
     */
    public static final class DevelopmentPlatform {
        private final String platform;
        private final String version;

        public DevelopmentPlatform(String platform, String version) {
            this.platform = platform;
            this.version = version;
        }

        /** The platform name, or null. */
        public String d() {
            return platform;
        }

        /** The platform version, or null. */
        public String e() {
            return version;
        }
    }
}
