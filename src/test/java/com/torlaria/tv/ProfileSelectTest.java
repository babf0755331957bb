package com.torlaria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.session.AppDatabaseHelper;
import server.StubBackend;
import testing.Backend;
import testing.Host;
import testing.Session;

@RunWith(RobolectricTestRunner.class)
public class ProfileSelectTest {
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
    public void listsTheProfilesWithAnAddTileAndLogsOut() throws Exception {
        backend.store.grantPlan("teste@torlaria.tv", "premium", 30);
        Session.signIn("teste@torlaria.tv", "123456");
        ProfileSelectActivity activity = Robolectric.buildActivity(ProfileSelectActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.profileList);
        Backend.await(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 600);
        assertEquals("Teste", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.profile_name)).getText().toString());

        activity.findViewById(R.id.btn_logout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        AppDatabaseHelper db = new AppDatabaseHelper(activity);
        assertEquals(0, db.countUsers());
        assertFalse(activity.getSharedPreferences("login_status", 0).getBoolean("login_status", true));
    }
}
