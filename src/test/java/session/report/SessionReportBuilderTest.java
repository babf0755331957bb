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

import r4.F_2;

@RunWith(RobolectricTestRunner.class)
public class SessionReportBuilderTest {

    @Test
    public void aThrownExceptionBecomesACrashReportWithItsTypeFramesAndCause() {
        Context context = RuntimeEnvironment.getApplication();
        SessionReportBuilder builder = new SessionReportBuilder(context, new H_2(context),
                new a_2("1:0:android:0", "build", null, context.getPackageName(), "136", "13.6", null), new x4.d_2(), new w4.j_2(context));
        Throwable thrown;
        try {
            Integer.parseInt("x");
            throw new AssertionError();
        } catch (NumberFormatException e) {
            thrown = new IllegalStateException("falhou", e);
        }

        F_2.e_2.d_2 report = builder.buildExceptionReport(thrown, Thread.currentThread(), "crash", 1000L, 4, 8, false);
        assertEquals("crash", report.getType());
        F_2.e_2.d_2.a_2.b_2.c_2 exception = report.getApp().getExecution().getException();
        assertEquals("java.lang.IllegalStateException", exception.getType());
        assertEquals("falhou", exception.getReason());
        List<F_2.e_2.d_2.a_2.b_2.e_3.b_3> frames = exception.getFrames();
        assertEquals(getClass().getName() + ".aThrownExceptionBecomesACrashReportWithItsTypeFramesAndCause", frames.get(0).getSymbol());
        assertEquals("java.lang.NumberFormatException", exception.getCausedBy().getType());
        assertTrue(report.getApp().getExecution().getThreads().get(0).getFrames().size() > 0);

        F_2 session = builder.buildReport("sessao-1", 1L);
        assertEquals(session, ReportBundle.create(session, "sessao-1", new File("relatorio")).getReport());
    }
}
