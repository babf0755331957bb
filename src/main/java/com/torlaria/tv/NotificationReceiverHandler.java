/*
 * Turns Firebase Cloud Messaging data messages into system notifications and, for most message
 * kinds, into saved history rows. onMessageReceived reads the data map, drops the message when
 * isUserTypeAllowed finds the stored plan outside the message's audience, and otherwise picks a
 * sender by the "type" value. On API 26 and up the senders create the shared heads-up channel,
 * build the tap PendingIntent, load the large icon synchronously with Glide (or use the launcher
 * icon), bump counters in the "push" preferences and insert a Settings2 row through
 * AppDatabaseHelper, then post under a random id. Below API 26 most senders store first and then
 * build through NotificationCompat with no channel and no permission check. The "push" preferences
 * file and the notification table are the state shared across all messages.
 */
package com.torlaria.tv;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.model.Settings2;

import app.model2.UserPackage;

import app.session.AppDatabaseHelper;

import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;

/**
 * Holds no fields, so every message is handled from scratch. onMessageReceived of
 * FirebaseMessagingService runs off the main thread, which is why the senders may block on Glide's
 * get() while they build a notification.
 */
public class NotificationReceiverHandler extends FirebaseMessagingService {
    /**
     * Shows a notification whose tap opens url with ACTION_VIEW, so whichever installed app
     * handles that scheme receives it. It stores a history row whose data is "link|" followed by
     * the url. The type argument is stored as the row's type.
     */
    public void sendLinkNotification(String title, String message, String image, String url, String type) {
        // NotificationChannel and the two-argument Notification.Builder exist only from API 26, so
        // everything up to the else is limited to those releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Settings2 setting;
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String NOTIFICATION_CHANNEL_ID = "HEADS_UP_NOTIFICATION";

            // IMPORTANCE_HIGH lets the notification appear as a heads-up banner. Creating a
            // channel with an id that already exists keeps that channel's vibration, light and
            // lockscreen settings, so changes made here reach only devices where the channel does
            // not exist yet.
            NotificationChannel notificationChannel =
                    new NotificationChannel(NOTIFICATION_CHANNEL_ID, "heads up notification", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            // The first value is the delay before vibrating; the rest alternate between on and off
            // times in milliseconds. Here that means wait 100 ms, vibrate 200, pause 300, vibrate
            // 400, and so on through the last value of 400.
            long[] pattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
            notificationChannel.setVibrationPattern(pattern);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            // VISIBILITY_PUBLIC lets the whole title and message show on a locked screen, not only
            // an outline.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(notificationChannel);

            Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The url comes straight from the message's "url" entry. The data set here takes part
            // in Intent.filterEquals, which decides whether two PendingIntents are the same.
            notificationIntent.setData(Uri.parse(url));
            // Request code 0 is shared by every link notification. Two notifications with
            // different urls still get different PendingIntents because their data differs. Two
            // with the same url share one, and FLAG_UPDATE_CURRENT refreshes it.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Bitmap bm = null;
            // An empty image string falls back to the launcher icon. A null one throws here and
            // ends the method before anything is stored or shown; the exception is caught in
            // onMessageReceived.
            if (image.length() > 0) {
                try {
                    // submit().get() blocks the calling thread until Glide has downloaded and
                    // decoded the image. It must therefore never be called from the main thread.
                    bm = Glide.
                            with(this).
                            asBitmap()
                            .load(image)
                            .submit().
                            get();
                } catch (ExecutionException e) {
                    // Wrapping the failure lets it leave the method. Because the download comes
                    // before the counter and history steps, a failed image means no row and no
                    // notification for this message.
                    throw new RuntimeException(e);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            } else {
                bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            }

            try {


                // Both calls return the same cached "push" preferences.
                SharedPreferences settings = getSharedPreferences("push", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = getSharedPreferences("push", MODE_PRIVATE).edit();


                // Reads the running total and writes it back plus one, for example 4 becomes 5. On
                // a fresh install the default of 0 gives 1.
                editor2.putInt("total_notifications", settings.getInt("total_notifications", 0) + 1);


                // apply() changes the in-memory copy at once and writes to disk in the background,
                // so a read made later in this process already sees the new total.
                editor2.apply();

                setting = new Settings2();

                setting.setTitle(title);
                setting.setMessage(message);
                Date date = new Date();
                // The time is stored as milliseconds since the epoch, written as decimal text.
                setting.setTime(date.getTime() + "");
                // Although the parameter is named type, onMessageReceived passes the message's
                // "origin" here. The type therefore holds origin, as in the other senders.
                setting.setType(type);
                // History rows use a prefix before the bar to mark their kind: "link|", "info|",
                // "item|", or "shop|". The payload follows the bar.
                setting.setData("link|" + url);

                AppDatabaseHelper dh = new AppDatabaseHelper(NotificationReceiverHandler.this);
                // Any failure in the counter or database steps ends up in the catch below. The
                // notification is still built and posted after it.
                dh.insertNotification(setting);

            } catch (Exception e) {

                e.printStackTrace();
            }


            // The title shown is the app's name. The message's own title and body are joined with
            // "\r\n" into the content text.
            Notification.Builder mBuilder =
                    new Notification.Builder(NotificationReceiverHandler.this, NOTIFICATION_CHANNEL_ID)
                            .setContentTitle(NotificationReceiverHandler.this.getResources().getString(R.string.app_name))
                            .setContentText(title + "\r\n" + message).setSmallIcon(R.mipmap.ic_launcher)
                            .setLargeIcon(bm).setPriority(Notification.PRIORITY_MAX).setTicker("Notification")
                            .setAutoCancel(true);

            // Add as notification
            mBuilder.setContentIntent(contentIntent);
            // When POST_NOTIFICATIONS is not granted, nothing is posted. The counter and history
            // row written above stay in place.
            if (ContextCompat.checkSelfPermission(NotificationReceiverHandler.this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                // A fresh random id keeps each message as its own notification instead of
                // replacing the previous one.
                NotificationManagerCompat.from(NotificationReceiverHandler.this.getApplicationContext()).notify(new Random().nextInt(), mBuilder.build());
            }

        } else

        {
            // On older releases the storing step runs first, so a failed image download below no
            // longer prevents the history row.
            try {

                SharedPreferences settings = getSharedPreferences("push", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = getSharedPreferences("push", MODE_PRIVATE).edit();


                editor2.putInt("total_notifications", settings.getInt("total_notifications", 0) + 1);


                editor2.apply();

                Settings2 setting = new Settings2();

                setting.setTitle(title);
                setting.setMessage(message);
                Date date = new Date();
                setting.setTime(date.getTime() + "");
                setting.setType(type);
                setting.setData("link|" + url);

                AppDatabaseHelper dh = new AppDatabaseHelper(NotificationReceiverHandler.this);
                dh.insertNotification(setting);

            } catch (Exception e) {

                e.printStackTrace();
            }
            // The RuntimeException thrown for a failed download is an Exception, so this catch
            // swallows it. The row is already stored, but no notification is shown.
            try {

                Bitmap bm = null;
                if (image.length() > 0) {
                    try {
                        bm = Glide.
                                with(this).
                                asBitmap()
                                .load(image)
                                .submit().
                                get();
                    } catch (ExecutionException e) {
                        throw new RuntimeException(e);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                }
                Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                notificationIntent.setData(Uri.parse(url));
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // The one-argument NotificationCompat.Builder takes no channel, which is enough
                // before API 26. Here the message title is the content title and the body is the
                // text, unlike the app-name title used above.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(NotificationReceiverHandler.this)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(bm)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true);
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                Notification notification = builder.build();
                // This path posts through NotificationManager directly, with no permission check.
                mManager.notify(new Random().nextInt(), notification);

            } catch (Exception ee) {
                ee.printStackTrace();

            }

        }

    }


    /**
     * Entry point for each incoming FCM message. It reads the fields that every kind uses, filters
     * by audience, and then dispatches on "type" to one of the senders.
     */
    @Override
    public void onMessageReceived(final RemoteMessage message) {

        Map<String, String> data;
        try {
            data = message.getData();

            // Map.get returns null for a missing key. A null title or body only shows as text, but
            // a null image makes the later length() check throw.
            String title = data.get("title");
            String body = data.get("body");
            String image = data.get("imageUrl");
            String type = data.get("type");
            // The message's "origin" becomes the stored row's type in every sender that stores a
            // row.
            String origin = data.get("origin");
            String users_type = data.get("users_type");
            // The audience check runs before the type is read. A message meant for another plan is
            // therefore dropped even if its type is not recognised.
            boolean check = isUserTypeAllowed(users_type);
            if (!check) {
                // Returning here also skips the super call at the end of the method.
                return;
            }
            // A missing "type" throws here; the catch below logs it and nothing is shown.
            // Comparisons ignore case, so "Watch" and "WATCH" both select the watch sender.
            if (type.equalsIgnoreCase("watch")) {
                String id = data.get("id");
                String vtype = data.get("vtype");
                String imageBig = data.get("imageBig");
                // Watch messages carry the item id, its vtype and a second image URL in addition
                // to the common fields.
                sendWatchNotification(id, vtype, title, body, image, imageBig, origin);

            } else if (type.equalsIgnoreCase("link")) {
                String url = data.get("url");
                // origin is passed in the slot that sendLinkNotification names type.
                sendLinkNotification(title, body, image, url, origin);
            } else if (type.equalsIgnoreCase("subscription")) {
                String id = data.get("id");
                String planName = data.get("name");
                String value = data.get("value");
                String screens = data.get("screens");
                // Subscription messages also carry the plan's name, value and screen count, which
                // are passed on to sendSubscriptionNotification.
                sendSubscriptionNotification(id, title, body, image, value, planName, screens, origin);
            } else if (type.equalsIgnoreCase("packages")) {
                sendPackagesNotification(title, body, image, origin);
            } else if (type.equalsIgnoreCase("category_channel")) {
                String cat_id = data.get("id");
                // "category_channel" and "category" share one sender. The fixed categoryType
                // string decides which activity the tap opens.
                sendCategoryNotification(cat_id, title, body, image, "channel", origin);
            } else if (type.equalsIgnoreCase("category")) {
                String cat_id = data.get("id");
                sendCategoryNotification(cat_id, title, body, image, "others", origin);
            } else {
                // Any other type value, including an empty one, ends here as a plain info
                // notification that opens the splash screen.
                sendInfoNotification(title, body, image, origin, type);
            }


        } catch (final Exception e) {
            // Every failure inside dispatch, including the wrapped Glide failures, is only logged,
            // so the service keeps running for later messages.
            e.printStackTrace();
        }


        // Reached after normal dispatch and after a caught failure, but not after the audience
        // return.
        super.onMessageReceived(message);
    }

    /**
     * Decides whether the stored plan matches the message's "users_type". For example, "plus" with
     * a stored package type "premium" breaks out of the switch and returns false. "news" hits the
     * default case and returns true. Any exception, including a null type or a missing plan, also
     * returns true.
     */
    public boolean isUserTypeAllowed(String type) {
        try {
            AppDatabaseHelper dh = new AppDatabaseHelper(NotificationReceiverHandler.this);
            // A new helper and plan lookup run for every message. The plan is read at each call
            // and is not cached.
            UserPackage setting = dh.getPlan();

            // A switch on a null String throws NullPointerException. The catch below turns that
            // into true, so a message with no "users_type" reaches everyone.
            switch (type) {

                case "premium": {
                    // Package type comparisons ignore case, while the case labels on the audience
                    // value must match exactly, so "Premium" as users_type falls to the default
                    // case.
                    if (setting.getPackageType().equalsIgnoreCase("premium")) {
                        return true;
                    }
                    break;
                }
                case "plus": {
                    if (setting.getPackageType().equalsIgnoreCase("plus")) {
                        return true;
                    }
                    break;
                }

                // The "basic" audience matches users whose package type is "ads". No case tests
                // for "basic" as a package type.
                case "basic": {
                    if (setting.getPackageType().equalsIgnoreCase("ads")) return true;
                    break;
                }

                case "allsubscriptions": {
                    // Matches each of the three non-free package types at once. It returns
                    // directly rather than breaking, so a stored "free" plan yields false.
                    return (setting.getPackageType().equalsIgnoreCase("ads") || setting.getPackageType().equalsIgnoreCase("plus") || setting.getPackageType().equalsIgnoreCase("premium"));
                }
                case "free": {
                    if (setting.getPackageType().equalsIgnoreCase("free")) {
                        return true;
                    }
                    break;
                }
                default:
                    // An audience value that none of the cases lists is delivered to everyone.
                    return true;

            }
        } catch (Exception e) {
            // Missing audience or plan: deliver to everyone
            return true;
        }

        // Reached only after a case's break, meaning the audience was named but the stored plan
        // did not match.
        return false;
    }

    /**
     * Display the notification
     */
    public void sendInfoNotification(String title, String message, String image, String origin, String type) {
        // Info notifications open SplashScreenActivity with no extras and store a row whose data
        // is "info|" with nothing after the bar. The type argument is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String NOTIFICATION_CHANNEL_ID = "HEADS_UP_NOTIFICATION";

            NotificationChannel notificationChannel =
                    new NotificationChannel(NOTIFICATION_CHANNEL_ID, "heads up notification", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            long[] pattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
            notificationChannel.setVibrationPattern(pattern);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Re-run for every message; after the first time the existing channel is kept as it
            // is.
            mNotificationManager.createNotificationChannel(notificationChannel);

            Bitmap bm = null;
            // Same image rule as the link sender: an empty string uses the launcher icon, and null
            // or a failed download aborts the method before storing.
            if (image.length() > 0) {
                try {
                    bm = Glide.
                            with(this).
                            asBitmap()
                            .load(image)
                            .submit().
                            get();
                } catch (ExecutionException | InterruptedException e) {
                    throw new RuntimeException(e);
                }
            } else {
                bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            }

            try {


                SharedPreferences settings = getSharedPreferences("push", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = getSharedPreferences("push", MODE_PRIVATE).edit();


                editor2.putInt("total_notifications", settings.getInt("total_notifications", 0) + 1);


                editor2.apply();

                Settings2 setting = new Settings2();

                setting.setTitle(title);
                setting.setMessage(message);
                Date date = new Date();
                setting.setTime(date.getTime() + "");
                // The row's type is the message's origin.
                setting.setType(origin);
                setting.setData("info|");

                AppDatabaseHelper dh = new AppDatabaseHelper(NotificationReceiverHandler.this);
                dh.insertNotification(setting);

            } catch (Exception e) {

                e.printStackTrace();
            }
            // Targets SplashScreenActivity explicitly. CLEAR_TOP with SINGLE_TOP reuses a splash
            // screen already at the top of its task instead of stacking a second one.
            Intent notificationIntent = new Intent(NotificationReceiverHandler.this, SplashScreenActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request code 0 and the same explicit intent make every info notification share one
            // PendingIntent. That works because the intent carries no per-message extras.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


            Notification.Builder mBuilder =
                    new Notification.Builder(NotificationReceiverHandler.this, NOTIFICATION_CHANNEL_ID)
                            .setContentTitle(NotificationReceiverHandler.this.getResources().getString(R.string.app_name))
                            .setContentText(title + "\r\n" + message).setSmallIcon(R.mipmap.ic_launcher)
                            .setLargeIcon(bm).setPriority(Notification.PRIORITY_MAX).setTicker("Notification")
                            .setAutoCancel(true);

            // Add as notification
            mBuilder.setContentIntent(contentIntent);
            if (ContextCompat.checkSelfPermission(NotificationReceiverHandler.this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                // Each notification gets its own random id. The PendingIntent it opens is the
                // shared one.
                NotificationManagerCompat.from(NotificationReceiverHandler.this.getApplicationContext()).notify(new Random().nextInt(), mBuilder.build());
            }

        } else

        {
            // Pre-26 path: the row is stored first, so an image failure in the next try still
            // leaves the history entry.
            try {


                SharedPreferences settings = getSharedPreferences("push", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = getSharedPreferences("push", MODE_PRIVATE).edit();


                editor2.putInt("total_notifications", settings.getInt("total_notifications", 0) + 1);


                editor2.apply();
                Settings2 setting = new Settings2();

                setting.setTitle(title);
                setting.setMessage(message);
                Date date = new Date();
                setting.setTime(date.getTime() + "");
                setting.setType(origin);
                setting.setData("info|");

                AppDatabaseHelper dh = new AppDatabaseHelper(NotificationReceiverHandler.this);
                dh.insertNotification(setting);

            } catch (Exception e) {

                e.printStackTrace();
            }
            try {

                Bitmap bm = null;
                if (image.length() > 0) {
                    try {
                        bm = Glide.
                                with(this).
                                asBitmap()
                                .load(image)
                                .submit().
                                get();
                    } catch (ExecutionException | InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                }
                Intent notificationIntent = new Intent(NotificationReceiverHandler.this, SplashScreenActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);

                PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(NotificationReceiverHandler.this)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(bm)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true);
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                Notification notification = builder.build();
                // As in the link sender, this older path posts without checking the notification
                // permission.
                mManager.notify(new Random().nextInt(), notification);

            } catch (Exception ee) {
                ee.printStackTrace();

            }

        }
    }

    /**
     * Display the notification
     */
    public void sendCategoryNotification(String cat_id, String title, String message, String image, String categoryType, String origin) {
        // Category notifications open a listing for cat_id. Unlike the other senders, this one
        // neither bumps "total_notifications" nor inserts a history row, so it leaves no trace in
        // the "push" preferences or the table.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String NOTIFICATION_CHANNEL_ID = "HEADS_UP_NOTIFICATION";

            NotificationChannel notificationChannel =
                    new NotificationChannel(NOTIFICATION_CHANNEL_ID, "heads up notification", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            long[] pattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
            notificationChannel.setVibrationPattern(pattern);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(notificationChannel);

            Bitmap bm = null;
            // An empty string uses the launcher icon. Null or a failed download leaves the method
            // through onMessageReceived's catch, and nothing is shown.
            if (image.length() > 0) {
                try {
                    bm = Glide.
                            with(this).
                            asBitmap()
                            .load(image)
                            .submit().
                            get();
                } catch (ExecutionException e) {
                    throw new RuntimeException(e);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            } else {
                bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            }
            Intent notificationIntent;

            // "channel" opens ItemTVActivity with the title and id. Any other categoryType, which
            // is "others" when coming from onMessageReceived, opens ItemMovieActivity.
            if (categoryType.equalsIgnoreCase("channel")) {
                notificationIntent = new Intent(NotificationReceiverHandler.this, ItemTVActivity.class);
                notificationIntent.putExtra("title", title);
                notificationIntent.putExtra("id", cat_id);
            } else {
                notificationIntent = new Intent(NotificationReceiverHandler.this, ItemMovieActivity.class);
                notificationIntent.putExtra("id", cat_id);
                notificationIntent.putExtra("title", title);
                // Only the movie listing receives the extra "type" = "custom" together with the id
                // and title.
                notificationIntent.putExtra("type", "custom");
            }
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Each category notification gets its own request code, so a newer one's id and title
            // do not replace the extras of older ones still shown.
            PendingIntent contentIntent = PendingIntent.getActivity(this, new Random().nextInt(),
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


            Notification.Builder mBuilder =
                    new Notification.Builder(NotificationReceiverHandler.this, NOTIFICATION_CHANNEL_ID)
                            .setContentTitle(NotificationReceiverHandler.this.getResources().getString(R.string.app_name))
                            .setContentText(title + "\r\n" + message).setSmallIcon(R.mipmap.ic_launcher)
                            .setLargeIcon(bm).setPriority(Notification.PRIORITY_MAX).setTicker("Notification")
                            .setAutoCancel(true);

            // Add as notification
            mBuilder.setContentIntent(contentIntent);
            // Returning early when the permission is missing has the same effect as the guarded
            // notify calls in the other senders. The method stores nothing either way.
            if (ContextCompat.checkSelfPermission(NotificationReceiverHandler.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The notification id and the PendingIntent request code come from separate random
            // draws.
            NotificationManagerCompat.from(NotificationReceiverHandler.this.getApplicationContext()).notify(new Random().nextInt(), mBuilder.build());

        } else

        {
            // The pre-26 category path also stores nothing. It only builds the intent and posts
            // the notification.
            try {


                Bitmap bm = null;
                if (image.length() > 0) {
                    try {
                        bm = Glide.
                                with(this).
                                asBitmap()
                                .load(image)
                                .submit().
                                get();
                    } catch (ExecutionException | InterruptedException e) {
                        // Caught by the outer catch of this path, so a failed download just means
                        // no notification.
                        throw new RuntimeException(e);
                    }
                } else {
                    bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                }
                Intent notificationIntent;

                if (categoryType.equalsIgnoreCase("channel")) {
                    notificationIntent = new Intent(NotificationReceiverHandler.this, ItemTVActivity.class);
                    notificationIntent.putExtra("title", title);
                    notificationIntent.putExtra("id", cat_id);
                } else {
                    notificationIntent = new Intent(NotificationReceiverHandler.this, ItemMovieActivity.class);
                    notificationIntent.putExtra("id", cat_id);
                    notificationIntent.putExtra("title", title);
                    notificationIntent.putExtra("type", "custom");
                }
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // A random request code here does the same job as in the newer path: each
                // notification keeps its own id and title extras.
                PendingIntent contentIntent = PendingIntent.getActivity(this, new Random().nextInt(),
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(NotificationReceiverHandler.this)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(bm)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true);
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                Notification notification = builder.build();
                mManager.notify(new Random().nextInt(), notification);

            } catch (Exception ee) {
                ee.printStackTrace();

            }

        }
    }

    /**
     * Display the notification
     */
    public void sendWatchNotification(String id, String vtype, String title, String message, String image, String imageBig, String origin) {
        // Announces a playable item. The tap opens SplashScreenActivity with id, vtype, title,
        // message, image and imageBig as extras. The method bumps "newTvseries" or "newMovies" as
        // well as the total, and stores an "item|id|vtype" row. imageBig is only passed on as an
        // extra; the icon comes from image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String NOTIFICATION_CHANNEL_ID = "HEADS_UP_NOTIFICATION";

            NotificationChannel notificationChannel =
                    new NotificationChannel(NOTIFICATION_CHANNEL_ID, "heads up notification", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            long[] pattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
            notificationChannel.setVibrationPattern(pattern);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(notificationChannel);

            Intent notificationIntent = new Intent(this, SplashScreenActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The extras carry everything needed to rebuild the item screen after the splash.
            // Every value is a String taken unchanged from the message.
            notificationIntent.putExtra("id", id);
            notificationIntent.putExtra("vtype", vtype);
            notificationIntent.putExtra("title", title);
            notificationIntent.putExtra("message", message);
            notificationIntent.putExtra("image", image);
            notificationIntent.putExtra("imageBig", imageBig);
            // Each watch notification gets its own request code, so it keeps its own id, vtype and
            // texts when newer notifications for the same activity are shown.
            PendingIntent contentIntent = PendingIntent.getActivity(this, new Random().nextInt(),
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Bitmap bm = null;
            // The image is loaded after the PendingIntent exists. A failed download still aborts
            // the method before any counter or row is written.
            if (image.length() > 0) {
                try {
                    bm = Glide.
                            with(this).
                            asBitmap()
                            .load(image)
                            .submit().
                            get();
                } catch (ExecutionException e) {
                    throw new RuntimeException(e);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            } else {
                bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            }
            try {
                // The helper is created first so that one instance serves the insert at the end of
                // this block.
                AppDatabaseHelper dh = new AppDatabaseHelper(NotificationReceiverHandler.this);

                SharedPreferences settings = getSharedPreferences("push", MODE_PRIVATE);
                SharedPreferences.Editor editor = getSharedPreferences("push", MODE_PRIVATE).edit();

                // vtype "tvseries", in any case, bumps "newTvseries"; every other value bumps
                // "newMovies". A null vtype throws here, so neither counter nor row is written,
                // but the notification below is still posted.
                if (vtype.equalsIgnoreCase("tvseries")) {
                    editor.putInt("newTvseries", settings.getInt("newTvseries", 0) + 1);
                } else {
                    editor.putInt("newMovies", settings.getInt("newMovies", 0) + 1);
                }
                editor.apply();
                // A second editor is needed because the first one has already been applied. Both
                // read through the same settings object, so the earlier apply has no effect on the
                // total read here.
                SharedPreferences.Editor editor2 = getSharedPreferences("push", MODE_PRIVATE).edit();


                editor2.putInt("total_notifications", settings.getInt("total_notifications", 0) + 1);


                editor2.apply();


                Settings2 setting = new Settings2();

                setting.setTitle(title);
                setting.setMessage(message);
                Date date = new Date();
                setting.setTime(date.getTime() + "");
                setting.setType(origin);
                // The row's data becomes the id and vtype after the "item|" prefix. For example,
                // id "42" with vtype "tvseries" is stored as "item|42|tvseries".
                setting.setData("item|" + id + "|" + vtype);
                dh.insertNotification(setting);


            } catch (Exception e) {

                e.printStackTrace();
            }
            // Builds the expanded view from layout_big_notification. The title goes into
            // R.id.togo, the message into R.id.eat, and the loaded bitmap or launcher icon into
            // R.id.notify_icon.
            RemoteViews bigView = new RemoteViews(this.getPackageName(), R.layout.layout_big_notification);
            bigView.setTextViewText(R.id.togo, title);
            bigView.setTextViewText(R.id.eat, message);
            bigView.setImageViewBitmap(R.id.notify_icon, bm);
            Notification.Builder mBuilder =
                    new Notification.Builder(NotificationReceiverHandler.this, NOTIFICATION_CHANNEL_ID)
                            .setContentTitle(NotificationReceiverHandler.this.getResources().getString(R.string.app_name))
                            .setContentText(title + "\r\n" + message).setSmallIcon(R.mipmap.ic_launcher)
                            .setLargeIcon(bm).setCustomBigContentView(bigView).setStyle(new Notification.DecoratedCustomViewStyle())
                            .setPriority(Notification.PRIORITY_MAX).setTicker("Notification").setAutoCancel(true);

            // Add as notification
            mBuilder.setContentIntent(contentIntent);
            if (ContextCompat.checkSelfPermission(NotificationReceiverHandler.this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                // Posted only with the notification permission, like the other newer-release
                // paths. The counters and row above are kept either way.
                NotificationManagerCompat.from(NotificationReceiverHandler.this.getApplicationContext()).notify(new Random().nextInt(), mBuilder.build());
            }

        } else

        {
            // Pre-26 path: both counters and the row are written before the image is fetched, so a
            // failed download in the next try leaves them stored.
            try {

                SharedPreferences settings = getSharedPreferences("push", MODE_PRIVATE);
                SharedPreferences.Editor editor = getSharedPreferences("push", MODE_PRIVATE).edit();

                // The same tvseries versus movies split as above. A null vtype is caught below,
                // skipping the total and the row for this message.
                if (vtype.equalsIgnoreCase("tvseries")) {
                    editor.putInt("newTvseries", settings.getInt("newTvseries", 0) + 1);
                } else {
                    editor.putInt("newMovies", settings.getInt("newMovies", 0) + 1);
                }
                editor.apply();

                SharedPreferences.Editor editor2 = getSharedPreferences("push", MODE_PRIVATE).edit();


                editor2.putInt("total_notifications", settings.getInt("total_notifications", 0) + 1);


                editor2.apply();


                Settings2 setting = new Settings2();

                setting.setTitle(title);
                setting.setMessage(message);
                Date date = new Date();
                setting.setTime(date.getTime() + "");
                setting.setType(origin);
                setting.setData("item|" + id + "|" + vtype);

                AppDatabaseHelper dh = new AppDatabaseHelper(NotificationReceiverHandler.this);
                dh.insertNotification(setting);

            } catch (Exception e) {

                e.printStackTrace();
            }
            try {

                Bitmap bm = null;
                if (image.length() > 0) {
                    try {
                        bm = Glide.
                                with(this).
                                asBitmap()
                                .load(image)
                                .submit().
                                get();
                    } catch (ExecutionException | InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                }
                // The same six extras are passed, so the splash screen receives identical data
                // whichever path built the notification.
                Intent notificationIntent = new Intent(this, SplashScreenActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                notificationIntent.putExtra("id", id);
                notificationIntent.putExtra("vtype", vtype);
                notificationIntent.putExtra("title", title);
                notificationIntent.putExtra("message", message);
                notificationIntent.putExtra("image", image);
                notificationIntent.putExtra("imageBig", imageBig);
                PendingIntent contentIntent = PendingIntent.getActivity(this, new Random().nextInt(),
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // The older path has no expanded custom view; only the title, text and large icon
                // are set.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(NotificationReceiverHandler.this)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(bm)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true);
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                Notification notification = builder.build();
                mManager.notify(new Random().nextInt(), notification);

            } catch (Exception ee) {
                ee.printStackTrace();

            }

        }
    }

    /**
     * Display the notification
     */
    public void sendPackagesNotification(String title, String message, String image, String origin) {
        // Plan-offer notifications open PurchasePlanActivity and store a "shop|" row with nothing
        // after the bar. The whole body is inside the API 26 check, so on older releases the
        // method returns without counting, storing or showing anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String NOTIFICATION_CHANNEL_ID = "HEADS_UP_NOTIFICATION";

            NotificationChannel notificationChannel =
                    new NotificationChannel(NOTIFICATION_CHANNEL_ID, "heads up notification", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            long[] pattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
            notificationChannel.setVibrationPattern(pattern);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(notificationChannel);

            // The intent carries no extras, and with request code 0 every package notification
            // shares one PendingIntent.
            Intent notificationIntent = new Intent(NotificationReceiverHandler.this, PurchasePlanActivity.class);

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Bitmap bm = null;
            // An empty image uses the launcher icon. Null or a failed download leaves the method
            // before the counter and row are written.
            if (image.length() > 0) {
                try {
                    bm = Glide.
                            with(this).
                            asBitmap()
                            .load(image)
                            .submit().
                            get();
                } catch (ExecutionException e) {
                    throw new RuntimeException(e);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            } else {
                bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            }
            Settings2 setting;
            try {


                SharedPreferences settings = getSharedPreferences("push", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = getSharedPreferences("push", MODE_PRIVATE).edit();


                // Increments the same total that every storing sender shares, for example 9
                // becomes 10.
                editor2.putInt("total_notifications", settings.getInt("total_notifications", 0) + 1);


                editor2.apply();
                setting = new Settings2();

                setting.setTitle(title);
                setting.setMessage(message);
                Date date = new Date();
                setting.setTime(date.getTime() + "");
                setting.setType(origin);
                // The row carries no plan id, unlike the subscription sender's "shop|" plus id.
                setting.setData("shop|");

                AppDatabaseHelper dh = new AppDatabaseHelper(NotificationReceiverHandler.this);
                dh.insertNotification(setting);

            } catch (Exception e) {

                e.printStackTrace();
            }


            Notification.Builder mBuilder =
                    new Notification.Builder(NotificationReceiverHandler.this, NOTIFICATION_CHANNEL_ID)
                            .setContentTitle(NotificationReceiverHandler.this.getResources().getString(R.string.app_name))
                            .setContentText(title + "\r\n" + message).setSmallIcon(R.mipmap.ic_launcher)
                            .setLargeIcon(bm).setPriority(Notification.PRIORITY_MAX).setTicker("Notification")
                            .setAutoCancel(true);

            // Add as notification
            mBuilder.setContentIntent(contentIntent);
            if (ContextCompat.checkSelfPermission(NotificationReceiverHandler.this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                // Posting depends on the permission, while the row above is already written.
                NotificationManagerCompat.from(NotificationReceiverHandler.this.getApplicationContext()).notify(new Random().nextInt(), mBuilder.build());
            }

        }
    }

    /**
     * Display the notification
     */
    public void sendSubscriptionNotification(String id, String title, String message, String image, String value, String planName, String screens, String origin) {
        // The notification opens PurchasePlanSettingsActivity with the plan id. As with watch
        // messages, each gets its own request code, so older notifications still shown keep
        // their own id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Everything up to the else needs API 26 for the channel and the channel-aware
            // builder.
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String NOTIFICATION_CHANNEL_ID = "HEADS_UP_NOTIFICATION";

            NotificationChannel notificationChannel =
                    new NotificationChannel(NOTIFICATION_CHANNEL_ID, "heads up notification", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            long[] pattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
            notificationChannel.setVibrationPattern(pattern);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(notificationChannel);

            Intent notificationIntent = new Intent(NotificationReceiverHandler.this, PurchasePlanSettingsActivity.class);

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The plan id is the only extra. The name, value and screen count the method receives
            // are not put on the intent or into the row.
            notificationIntent.putExtra("id", id);

            PendingIntent contentIntent = PendingIntent.getActivity(this, new Random().nextInt(),
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Bitmap bm = null;
            // An empty image uses the launcher icon. Null or a failed download exits through
            // onMessageReceived's catch before anything is stored.
            if (image.length() > 0) {
                try {
                    bm = Glide.
                            with(this).
                            asBitmap()
                            .load(image)
                            .submit().
                            get();
                } catch (ExecutionException e) {
                    throw new RuntimeException(e);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            } else {
                bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            }

            try {


                SharedPreferences settings = getSharedPreferences("push", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = getSharedPreferences("push", MODE_PRIVATE).edit();


                editor2.putInt("total_notifications", settings.getInt("total_notifications", 0) + 1);


                editor2.apply();

                Settings2 setting = new Settings2();

                setting.setTitle(title);
                setting.setMessage(message);
                Date date = new Date();
                setting.setTime(date.getTime() + "");
                setting.setType(origin);
                // The id follows the "shop|" prefix, for example id "7" gives "shop|7", which lets
                // the row point at a specific plan.
                setting.setData("shop|" + id);

                AppDatabaseHelper dh = new AppDatabaseHelper(NotificationReceiverHandler.this);
                dh.insertNotification(setting);

            } catch (Exception e) {

                e.printStackTrace();
            }


            Notification.Builder mBuilder =
                    new Notification.Builder(NotificationReceiverHandler.this, NOTIFICATION_CHANNEL_ID)
                            .setContentTitle(NotificationReceiverHandler.this.getResources().getString(R.string.app_name))
                            .setContentText(title + "\r\n" + message).setSmallIcon(R.mipmap.ic_launcher)
                            .setLargeIcon(bm).setPriority(Notification.PRIORITY_MAX).setTicker("Notification")
                            .setAutoCancel(true);

            // Add as notification
            mBuilder.setContentIntent(contentIntent);
            if (ContextCompat.checkSelfPermission(NotificationReceiverHandler.this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                // Uses a random notification id that is independent of the random request code
                // drawn for the PendingIntent above.
                NotificationManagerCompat.from(NotificationReceiverHandler.this.getApplicationContext()).notify(new Random().nextInt(), mBuilder.build());
            }

        } else

        {
            // Pre-26 path: the row is stored first, and the next try catches any image failure,
            // which only prevents the notification from being posted.
            try {


                SharedPreferences settings = getSharedPreferences("push", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = getSharedPreferences("push", MODE_PRIVATE).edit();


                editor2.putInt("total_notifications", settings.getInt("total_notifications", 0) + 1);


                editor2.apply();
                Settings2 setting = new Settings2();

                setting.setTitle(title);
                setting.setMessage(message);
                Date date = new Date();
                setting.setTime(date.getTime() + "");
                setting.setType(origin);
                setting.setData("shop|" + id);

                AppDatabaseHelper dh = new AppDatabaseHelper(NotificationReceiverHandler.this);
                dh.insertNotification(setting);

            } catch (Exception e) {

                e.printStackTrace();
            }
            try {

                Bitmap bm = null;
                if (image.length() > 0) {
                    try {
                        bm = Glide.
                                with(this).
                                asBitmap()
                                .load(image)
                                .submit().
                                get();
                    } catch (ExecutionException | InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                }
                Intent notificationIntent = new Intent(NotificationReceiverHandler.this, PurchasePlanSettingsActivity.class);

                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // Same single extra as the newer path, so PurchasePlanSettingsActivity gets the
                // plan id however the notification was built.
                notificationIntent.putExtra("id", id);

                PendingIntent contentIntent = PendingIntent.getActivity(this, new Random().nextInt(),
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(NotificationReceiverHandler.this)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(bm)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true);
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                Notification notification = builder.build();
                // Posted without a permission check, as in the other pre-26 paths.
                mManager.notify(new Random().nextInt(), notification);

            } catch (Exception ee) {
                ee.printStackTrace();

            }

        }

    }

}
