/*
 * Groups a CrashlyticsReport with the session id and the File that go with it; callers read the
 * three values back through the abstract getters.
 */
package session.report;

import java.io.File;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

/**
 * create always returns an AutoValue_ReportBundle holding all three values.
 */
public abstract class ReportBundle {
  public static ReportBundle create(CrashlyticsReport report, String sessionId, File reportFile) {
    return new AutoValue_ReportBundle(report, sessionId, reportFile);
  }

  public abstract CrashlyticsReport getReport();

  public abstract File getReportFile();

  public abstract String getSessionId();
}
