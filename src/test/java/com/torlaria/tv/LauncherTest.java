/*
 * Checks the first launch on a new install: with a fresh host process and a running stub, the
 * splash screen ends by starting the intro screen. The started activity is found by polling,
 * because the splash moves on only after its startup work.
 */
package com.torlaria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import server.StubBackend;
import testing.Backend;
import testing.Host;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        Host.startProcess();
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void newInstallGoesFromTheSplashToTheIntro() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The AtomicReference lets the polling lambda hand the found intent back to the test.
        AtomicReference<Intent> next = new AtomicReference<>();
        Backend.await(() -> {
            // getNextStartedActivity removes the intent it returns, so the intent is kept here
            // once found instead of being fetched again.
            next.set(shadowOf(splash).getNextStartedActivity());
            return next.get() != null;
        });
        assertNotNull(next.get().getComponent());
        // A new install is sent to the intro screen, not straight to login or the profiles.
        assertEquals(IntroActivity.class.getName(), next.get().getComponent().getClassName());
    }
}
