/*
 * Test helpers for the stub backend running in the same process: starting it, and waiting for its
 * replies by running the main looper until a condition holds, where Retrofit delivers callbacks
 * once the runtime reports Android's VM name.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import server.StubBackend;

/** Test helpers: the stub backend started in-process, and waiting on the main looper for its replies. */
public final class Backend {
    static {
        // Runs the first time the class is touched, so any test using Backend has the VM name set
        // before Retrofit is used.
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
        // The deadline is wall-clock time, checked before each round.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the backend");
            // Replies posted to the main looper run only when it is idled. The sleep gives the
            // stub's and the HTTP client's threads time to work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle runs anything posted along with the change, before the caller makes its
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stub's record of the first stream request for this path (Store.streamRequests), once it has arrived. */
    public static JsonObject streamRequest(StubBackend backend, String path) throws InterruptedException {
        JsonObject[] found = new JsonObject[1];
        await(() -> {
            // The store's list is read while holding the store's lock. Each pass rescans the whole
            // list and keeps the last matching record it sees.
            synchronized (backend.store) {
                for (JsonObject r : backend.store.streamRequests) if (r.get("path").getAsString().equals(path)) found[0] = r;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
