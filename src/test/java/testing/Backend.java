package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import server.StubBackend;

/** Test helpers: the stub backend started in-process, and waiting on the main looper for its replies. */
public final class Backend {
    static {
        Host.androidRuntime();
    }

    private Backend() {
    }

    /** Starts the stub backend at the port the app's settings point at. */
    public static StubBackend start() throws Exception {
        return StubBackend.start();
    }

    /** Runs the main looper until the condition holds (replies of the backend arrive there), at most 15 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the backend");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
