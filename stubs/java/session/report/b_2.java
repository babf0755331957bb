package session.report;

import java.io.File;
import r4.F_2;

/**
 * Stand-in for Firebase Crashlytics' AutoValue_CrashlyticsReportWithSessionId (the crash-report
 * builder's own types; not served as such): the value ReportBundle.create returns, holding a
 * report, the id of the session it belongs to and the file it is stored in. All three are required.
 */
final class b_2 extends ReportBundle {
    private final F_2 report;
    private final String sessionId;
    private final File reportFile;

    b_2(F_2 report, String sessionId, File reportFile) {
        if (report == null) {
            throw new NullPointerException("Null report");
        }
        if (sessionId == null) {
            throw new NullPointerException("Null sessionId");
        }
        if (reportFile == null) {
            throw new NullPointerException("Null reportFile");
        }
        this.report = report;
        this.sessionId = sessionId;
        this.reportFile = reportFile;
    }

    @Override
    public F_2 getReport() {
        return report;
    }

    @Override
    public File getReportFile() {
        return reportFile;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }
}
