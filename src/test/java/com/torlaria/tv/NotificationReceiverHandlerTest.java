/*
 * Hands Firebase data messages to NotificationReceiverHandler and follows what each one leaves
 * behind. For each message the tests check the intent a tap on the posted notification sends, the
 * alias row written to the local notifications table, and the counters in the "push" preferences.
 * setUp starts the host process and stub backend, signs in and selects profile "1" before the
 * service is created, and grants the notification permission. deliver runs the service on a
 * separate thread and compares the notification manager's list before and after to find what was
 * posted. opened, storedAlias and counter then read that result.
 */
package com.torlaria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.Settings2;
import app.session.AppDatabaseHelper;
import server.StubBackend;
import testing.Backend;
import testing.Host;
import testing.Session;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverHandlerTest {
    private StubBackend backend;
    private NotificationReceiverHandler service;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Sign-in and profile selection come before setupService, so the service is created with a
        // session already stored.
        Host.startProcess();
        backend = Backend.start();
        Session.signIn("teste@torlaria.tv", "123456");
        Session.selectProfile("1");
        app = RuntimeEnvironment.getApplication();
        // The grant is made on the shadow application; on API levels that gate posting behind this
        // runtime permission, nothing could be posted without it.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        service = Robolectric.setupService(NotificationReceiverHandler.class);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Hands the service a data message as Firebase Cloud Messaging does (on its worker thread); the posted notification, or null. */
    private Notification deliver(String... pairs) throws Exception {
        // These defaults are written first so the given pairs overwrite them. For example,
        // deliver("type", "info") sends title, body, an empty imageUrl, origin "1" and the type.
        Map<String, String> data = new HashMap<>();
        data.put("title", "Título");
        data.put("body", "Mensagem");
        data.put("imageUrl", "");
        data.put("origin", "1");
        // Pairs alternate key and value. An odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1]);
        RemoteMessage message = new RemoteMessage.Builder("x").setData(data).build();
        // Taken before delivery, so notifications posted earlier in the same test are left out of
        // the result.
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The handler runs off the main thread, as it does for Firebase deliveries. join() makes
        // its work finish before the main looper is idled, so anything that work queued on the
        // main thread also runs before the check.
        Thread worker = new Thread(() -> service.onMessageReceived(message));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        // the notifications shown come in no fixed order: the posted one is the one not shown before
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        posted.removeAll(shown);
        // A dropped message leaves the difference empty and yields null. If several notifications
        // appeared, the first one is taken.
        return posted.isEmpty() ? null : posted.get(0);
    }

    private Intent opened(Notification notification) {
        // The saved intent is the one the notification's PendingIntent would send when tapped.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private String storedAlias() {
        List rows = new AppDatabaseHelper(app).getNotifications();
        // The newest row is taken to be the last one; an empty table makes get(-1) throw.
        return ((Settings2) rows.get(rows.size() - 1)).getData();
    }

    private int counter(String name) {
        // Counters that were never written read as 0, so a value of 1 means exactly one increment.
        return app.getSharedPreferences("push", Context.MODE_PRIVATE).getInt(name, 0);
    }

    @Test
    public void aWatchMessageCountsAndIsStoredAndItsTapReachesTheDetails() throws Exception {
        Intent tapped = opened(deliver("type", "watch", "id", "10", "vtype", "tvseries"));
        assertEquals(1, counter("newTvseries"));
        assertEquals(1, counter("total_notifications"));
        // A watch alias has the form kind|id|type, here built from the id "10" and vtype
        // "tvseries".
        assertEquals("item|10|tvseries", storedAlias());
        assertEquals(SplashScreenActivity.class.getName(), tapped.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, tapped).setup().get();
        Intent[] main = new Intent[1];
        // The splash screen hands off to the main screen on its own schedule, so this polls until
        // it has started an activity.
        Backend.await(() -> (main[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
        // The main screen, built with the splash screen's intent, is expected to start the details
        // screen at once with the message's id, passing the type under "vType".
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("10", details.getStringExtra("id"));
        assertEquals("tvseries", details.getStringExtra("vType"));
    }

    @Test
    public void aLinkMessageOpensItsAddress() throws Exception {
        Intent tapped = opened(deliver("type", "link", "url", "http://127.0.0.1/novidades"));
        // A link message is expected to open its address as the intent data rather than naming a
        // component.
        assertEquals("http://127.0.0.1/novidades", tapped.getDataString());
        assertEquals("link|http://127.0.0.1/novidades", storedAlias());
    }

    @Test
    public void aSubscriptionMessageOpensThatPlan() throws Exception {
        Intent tapped = opened(deliver("type", "subscription", "id", "3", "name", "Premium", "value", "29.90", "screens", "4"));
        assertEquals(PurchasePlanSettingsActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("3", tapped.getStringExtra("id"));
        assertEquals("shop|3", storedAlias());
    }

    @Test
    public void aPackagesMessageAndItsStoredRowOpenThePlans() throws Exception {
        Intent tapped = opened(deliver("type", "packages"));
        assertEquals(PurchasePlanActivity.class.getName(), tapped.getComponent().getClassName());
        // The packages alias keeps the separator with an empty id.
        assertEquals("shop|", storedAlias());
        // the row in the notifications list of the main screen
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_notifications).performClick();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.notifications_list);
        // Idling lets the dialog's list bind its rows before position 0 is looked up; the test
        // expects the stored packages row there.
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(PurchasePlanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChannelCategoryMessageOpensItsChannels() throws Exception {
        Intent tapped = opened(deliver("type", "category_channel", "id", "2"));
        assertEquals(ItemTVActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("2", tapped.getStringExtra("id"));
    }

    @Test
    public void aCategoryMessageOpensItsTitles() throws Exception {
        Intent tapped = opened(deliver("type", "category", "id", "5"));
        assertEquals(ItemMovieActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("5", tapped.getStringExtra("id"));
    }

    @Test
    public void olderWatchCategoryAndSubscriptionNotificationsStillOpenTheirOwnItem() throws Exception {
        // Later messages of the same kind are delivered before the earlier notifications are
        // opened. Each notification must keep its own extras, so the reads must give 10, 5 and 3
        // rather than 11, 6 and 2.
        Notification watch = deliver("type", "watch", "id", "10", "vtype", "tvseries");
        deliver("type", "watch", "id", "11", "vtype", "movie");
        deliver("type", "info");
        assertEquals("10", opened(watch).getStringExtra("id"));
        assertEquals("tvseries", opened(watch).getStringExtra("vtype"));
        Notification category = deliver("type", "category", "id", "5", "title", "Ação");
        deliver("type", "category", "id", "6", "title", "Drama");
        assertEquals("5", opened(category).getStringExtra("id"));
        assertEquals("Ação", opened(category).getStringExtra("title"));
        Notification plan = deliver("type", "subscription", "id", "3", "name", "Premium", "value", "29.90", "screens", "4");
        deliver("type", "subscription", "id", "2", "name", "Plus", "value", "19.90", "screens", "2");
        assertEquals("3", opened(plan).getStringExtra("id"));
    }

    @Test
    public void anInfoMessageIsStoredAndOpensTheApp() throws Exception {
        Intent tapped = opened(deliver("type", "info"));
        assertEquals(SplashScreenActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("info|", storedAlias());
        assertEquals(1, counter("total_notifications"));
    }

    @Test
    public void aMessageForAnotherPlanIsDropped() throws Exception {
        // the signed-in account has no plan ("free")
        assertEquals(null, deliver("type", "info", "users_type", "premium"));
        assertTrue(deliver("type", "info", "users_type", "free") != null);
    }
}
