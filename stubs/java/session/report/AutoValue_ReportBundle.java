package session.report;

import java.io.File;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

/**
 * Stand-in for the AutoValue implementation of ReportBundle (Firebase Crashlytics'
 * AutoValue_CrashlyticsReportWithSessionId; one of the types the crash-report builder calls; see
 * the README): the value ReportBundle.create returns, holding a report, the id of the session it
 * belongs to and the file it is stored in. All three are required.
 */
final class AutoValue_ReportBundle extends ReportBundle {
    private final CrashlyticsReport report;
    private final String sessionId;
    private final File reportFile;

    /**
     * Unlike a class AutoValue generates, this stub defines no equals, hashCode or toString.
     */
    AutoValue_ReportBundle(CrashlyticsReport report, String sessionId, File reportFile) {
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
    public CrashlyticsReport getReport() {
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
