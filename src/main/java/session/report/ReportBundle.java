package session.report;

import java.io.File;
import session.report.b_2;
import r4.F_2;

/**
 * create always returns a b_2 holding all three values.
 */
public abstract class ReportBundle {
  public static ReportBundle create(F_2 report, String sessionId, File reportFile) {
    return new b_2(report, sessionId, reportFile);
  }

  public abstract F_2 getReport();

  public abstract File getReportFile();

  public abstract String getSessionId();
}
