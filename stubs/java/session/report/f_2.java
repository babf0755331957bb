package session.report;

/**
 * Stand-in for Firebase Crashlytics' BuildIdInfo (the crash-report builder's own types; not served
 * as such): one native library of the app, with the CPU architecture it was built for and its build
 * id. SessionReportBuilder turns each one into a build-id mapping of an ANR report.
 */
public final class f_2 {
    private final String libraryName;
    private final String arch;
    private final String buildId;

    public f_2(String libraryName, String arch, String buildId) {
        this.libraryName = libraryName;
        this.arch = arch;
        this.buildId = buildId;
    }

    /** The CPU architecture, e.g. "arm64-v8a". */
    public String a() {
        return arch;
    }

    /** The build id of the library. */
    public String b() {
        return buildId;
    }

    /** The library's file name, e.g. "libapi_config.so". */
    public String c() {
        return libraryName;
    }
}
