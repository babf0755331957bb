package session.report;

/**
 * Stand-in for Firebase Crashlytics' BuildIdInfo (one of the types the crash-report builder calls;
 * see the README): one native library of the app, with the CPU architecture it was built for and
 * its build id. SessionReportBuilder turns each one into a build-id mapping of an ANR report.
 */
public final class BuildIdInfo {
    private final String libraryName;
    private final String arch;
    private final String buildId;

    public BuildIdInfo(String libraryName, String arch, String buildId) {
        this.libraryName = libraryName;
        this.arch = arch;
        this.buildId = buildId;
    }

    /** The CPU architecture, e.g. "arm64-v8a". */
    public String getArch() {
        return arch;
    }

    /** The build id of the library. */
    public String getBuildId() {
        return buildId;
    }

    /** The library's file name, e.g. "libapi_config.so". */
    public String getLibraryName() {
        return libraryName;
    }
}
