/*
 * Walks the app from its splash screen. Each screen is built with the intent the previous one
 * started, and the main looper is idled until that screen starts another; its window is then drawn
 * to a PNG and its shown texts are written beside it. The walk stops after ten screens, or when a
 * screen starts nothing within twelve seconds. The run ends by handing a push message to the
 * messaging service.
 */
package com.torlaria.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Run by StartMain (its name is outside surefire's patterns): opens the launcher, follows each screen the app
 * starts, and writes target/start/NN-Name.png and NN-Name.txt (the visible texts) for each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class StartLaunch {
    @Test
    public void run() throws Exception {
        testing.Host.startProcess();
        File out = new File("target/start");
        out.mkdirs();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // The class is looked up by name at run time, so its absence shows up here as
        // ClassNotFoundException rather than as a compile error.
        Class<? extends Activity> screen = Class.forName("com.torlaria.tv.SplashScreenActivity").asSubclass(Activity.class);
        // n numbers the files and caps the walk at ten screens, so a chain of screens that keeps
        // starting others still ends.
        for (int n = 1; screen != null && n <= 10; n++) {
            // The same Intent object is retargeted with setClass; after the first screen it is the
            // intent that screen started, so its extras carry over.
            Activity activity = Robolectric.buildActivity(screen, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen)).setup().get();
            System.out.println("StartLaunch: " + screen.getSimpleName() + " opened");
            // The screen is written after this wait, so the snapshot shows it as it was when it
            // started the next one.
            Intent next = waitForNext(activity, 12000);
            // For example n = 1 and SplashScreenActivity give "01-SplashScreenActivity".
            String name = String.format("%02d-%s", n, screen.getSimpleName());
            write(activity, new File(out, name));
            // Cleared first, so a screen that starts nothing, or an intent without a component,
            // ends the loop.
            screen = null;
            if (next != null && next.getComponent() != null) {
                screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                intent = next;
            }
        }
        push();
    }

    /**
     * Firebase Cloud Messaging is the host that delivers push messages: it hands the app's messaging service a data
     * message on its worker thread, as here; the notification the app posts is printed.
     */
    private static void push() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The permission is granted before the service runs, so that it may post its notification.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        NotificationReceiverHandler service = Robolectric.setupService(NotificationReceiverHandler.class);
        java.util.Map<String, String> data = new java.util.HashMap<>();
        data.put("type", "info");
        data.put("title", "Bem-vindo");
        data.put("body", "Novidades no catálogo");
        data.put("imageUrl", "");
        data.put("origin", "3");
        com.google.firebase.messaging.RemoteMessage message = new com.google.firebase.messaging.RemoteMessage.Builder("start").setData(data).build();
        // onMessageReceived runs on its own thread and is joined before the notifications are
        // read, so everything it posted is visible.
        Thread worker = new Thread(() -> service.onMessageReceived(message));
        worker.start();
        worker.join();
        for (android.app.Notification posted : shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("StartLaunch: notification posted: " + posted.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        }
    }

    private static Intent waitForNext(Activity activity, long millis) throws InterruptedException {
        // Polls every 50 ms, so 12000 ms gives about 240 rounds, each idling the main looper so
        // that posted and delayed work runs.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    private static void write(Activity activity, File base) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Clamped to 1 because Bitmap.createBitmap rejects a zero size, as for a window that has
        // not been laid out.
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(base.getPath() + ".png")) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        // One text per line, in depth-first view order.
        Files.write(new File(base.getPath() + ".txt").toPath(), texts, StandardCharsets.UTF_8);
        System.out.println("StartLaunch: " + base.getName() + " " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not shown cuts off its whole subtree, and empty texts are skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
