/*
 * Builds a crash event from a chained exception with SessionReportBuilder. It checks the event's
 * type, message, frames, cause and thread list, and that a session report comes back unchanged
 * from ReportBundle. The builder is wired from the app context, an IdManager, an AppData record
 * and the Crashlytics trimming strategy and settings provider.
 */
package session.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.settings.SettingsProvider;
import com.google.firebase.crashlytics.internal.stacktrace.StackTraceTrimmingStrategy;

@RunWith(RobolectricTestRunner.class)
public class SessionReportBuilderTest {

    @Test
    public void aThrownExceptionBecomesACrashReportWithItsTypeFramesAndCause() {
        Context context = RuntimeEnvironment.getApplication();
        // AppData carries the package name and the version code and name used elsewhere in these
        // tests.
        SessionReportBuilder builder = new SessionReportBuilder(context, new IdManager(context),
                new AppData("1:0:android:0", "build", null, context.getPackageName(), "136", "13.6", null), new StackTraceTrimmingStrategy(), new SettingsProvider(context));
        Throwable thrown;
        try {
            // parseInt("x") always throws, so the AssertionError below is reached only if parsing
            // unexpectedly succeeds.
            Integer.parseInt("x");
            throw new AssertionError();
        } catch (NumberFormatException e) {
            // Wrapping gives a two-level cause chain. The wrapper's stack trace is captured here,
            // in this test method.
            thrown = new IllegalStateException("falhou", e);
        }

        // The event type is "crash", and 1000 is passed as its timestamp.
        CrashlyticsReport.Session.Event report = builder.buildExceptionReport(thrown, Thread.currentThread(), "crash", 1000L, 4, 8, false);
        assertEquals("crash", report.getType());
        CrashlyticsReport.Session.Event.Application.Execution.Exception exception = report.getApp().getExecution().getException();
        assertEquals("java.lang.IllegalStateException", exception.getType());
        assertEquals("falhou", exception.getReason());
        List<CrashlyticsReport.Session.Event.Application.Execution.Thread.Frame> frames = exception.getFrames();
        // The top frame's symbol is this test method, because that is where the exception was
        // constructed.
        assertEquals(getClass().getName() + ".aThrownExceptionBecomesACrashReportWithItsTypeFramesAndCause", frames.get(0).getSymbol());
        assertEquals("java.lang.NumberFormatException", exception.getCausedBy().getType());
        // Besides the exception, the event lists threads, and the first one has frames.
        assertTrue(report.getApp().getExecution().getThreads().get(0).getFrames().size() > 0);

        CrashlyticsReport session = builder.buildReport("sessao-1", 1L);
        // Wrapping the report in a bundle with a session id and a file must hand back an equal
        // report.
        assertEquals(session, ReportBundle.create(session, "sessao-1", new File("relatorio")).getReport());
    }
}
