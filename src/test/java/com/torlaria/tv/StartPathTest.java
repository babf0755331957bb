/*
 * Drives SplashScreenActivity under Robolectric against an in-process stub backend, and checks
 * which screen it starts next, which dialogs it shows and what it writes to preferences, the local
 * database, the stub's store and AppConfig. Each test seeds its state before it builds the
 * activity, because the splash reads that state as it starts. The state can be a Session sign-in,
 * changes to the stub's store, or a stopped backend. nextStarted and awaitDialog poll through
 * Backend.await, which pumps the main looper where the backend's replies are delivered. setUp
 * gives every test the process-start setup and a fresh backend, and tearDown stops it.
 */
package com.torlaria.tv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import app.session.AppDatabaseHelper;
import server.StubBackend;
import testing.Backend;
import testing.Host;
import testing.Session;

/** The splash after its delay with a stored account, the update and error dialogs, and the deep links. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    private StubBackend backend;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.startProcess();
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Polls until the splash has started some activity. getNextStartedActivity removes the intent
     * from Robolectric's queue, so two calls in a row return the first screen started and then the
     * second, which the banned-account test relies on.
     */
    private static Intent nextStarted(SplashScreenActivity splash) throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        Backend.await(() -> {
            next.set(shadowOf(splash).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /**
     * Waits for any AlertDialog and returns the latest one, so a dialog shown earlier in the same
     * test would end the wait at once.
     */
    private static AlertDialog awaitDialog() throws InterruptedException {
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void storedAccountWithAPinProfileOpensMainAskingThePinAndRegistersTheDevice() throws Exception {
        Session.signIn("segunda@torlaria.tv", "654321");
        Session.selectProfile("3");
        // This runs after signIn, which stored a different id. The id the stub records therefore
        // shows the splash reads the device id when it syncs, not the one present at sign-in.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The extra tells MainActivity to ask for the profile's PIN, because the selected profile
        // carries one.
        assertTrue(main.getBooleanExtra("request_pin", false));
        // The device registration arrives after the main screen has started, so it is awaited
        // separately before its id is read.
        Backend.await(() -> !backend.store.account("segunda@torlaria.tv").devices.isEmpty());
        assertEquals("a1b2c3d4", backend.store.account("segunda@torlaria.tv").devices.get(0).id);
    }

    @Test
    public void theSplashWearsThePlansThemeAndBadgeWithTheVersion() throws Exception {
        backend.store.grantPlan("teste@torlaria.tv", "ads", 30);
        Session.signIn("teste@torlaria.tv", "123456");
        // With the backend down the splash cannot fetch anything, so the theme, logo and version
        // can only come from the stored plan and the app itself.
        backend.stop();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        // The theme and the logo drawable are compared by raw resource ids, so these numbers must
        // follow the app's generated R values.
        assertEquals(Integer.valueOf(2132082708), shadowOf(splash).callGetThemeResId());
        assertEquals(2131231221, shadowOf(((ImageView) splash.findViewById(R.id.logo)).getDrawable()).getCreatedFromResId());
        assertEquals("13.6 tv", ((TextView) splash.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void theSyncLogsABannedAccountOut() throws Exception {
        Session.signIn("teste@torlaria.tv", "123456");
        backend.store.ban("teste@torlaria.tv");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        // No profile was selected, so the splash first opens profile selection. The sync's reply
        // about the ban then starts the login screen, which is the second intent on the queue.
        assertEquals(ProfileSelectActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // The default passed is true, so a false result means the splash actually wrote false, not
        // that the key is missing.
        assertFalse(context.getSharedPreferences("login_status", 0).getBoolean("login_status", true));
        // Logging out also empties the users table in the local database.
        assertEquals(0, new AppDatabaseHelper(context).countUsers());
    }

    @Test
    public void aMinimumVersionAboveTheAppsShowsTheUpdateDialogAndDepoisGoesOn() throws Exception {
        backend.store.setApkVersion("137", true, false, "");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        AlertDialog update = awaitDialog();
        assertEquals("Nova Versão: 13.6", shadowOf(update).getTitle().toString());
        // The negative ("later") button is tinted with the app's accent colour.
        assertEquals(splash.getColor(R.color.colorAccent), update.getButton(AlertDialog.BUTTON_NEGATIVE).getCurrentTextColor());
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // No account is stored in this test, so once the update is put off the splash continues to
        // the intro.
        assertEquals(IntroActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    /**
     * Sets the MANAGE_EXTERNAL_STORAGE app-op for this app's uid and package. This is where the
     * system records all-files access as granted or denied.
     */
    private static void allFilesAccess(SplashScreenActivity splash, int mode) {
        shadowOf(splash.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                splash.getApplicationInfo().uid, splash.getPackageName(), mode);
    }

    @Test
    public void anInAppUpdateAsksThePermissionsAndAllFilesAccessThenDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        // The bytes start with the ZIP signature so the download looks like an archive. The same
        // array is compared with the installed file at the end.
        backend.store.downloads.put("torlaria.apk", new byte[]{'P', 'K', 3, 4});
        // The download URL points at the running stub's own port, so the stub serves the file from
        // its downloads map.
        backend.store.setApkVersion("137", false, true, "http://127.0.0.1:" + backend.port() + "/downloads/torlaria.apk");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted, so the permission request exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Grants exactly the permissions the app asked for, so any later permission checks by the
        // app agree with the result delivered below.
        shadowOf(splash.getApplication()).grantPermissions(asked);
        // Runtime permissions are granted but all-files access stays denied, so the flow has to
        // stop at the settings screen.
        allFilesAccess(splash, AppOpsManager.MODE_IGNORED);
        // Gives Robolectric an external storage directory for the download to be written into.
        ShadowEnvironment.addExternalDir("storage");
        // Robolectric never calls this callback on its own, so the test delivers it. The grant
        // array needs one entry per name in asked, and three are given here.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // the missing all-files access is asked alone (the last screen started), and the update goes on once granted
        Intent allFiles = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, allFiles.getAction());
        allFilesAccess(splash, AppOpsManager.MODE_ALLOWED);
        // Lets the package manager report that the app may request package installs, so the flow
        // can go straight to the installer.
        shadowOf(splash.getPackageManager()).setCanRequestPackageInstalls(true);
        // Hands back the settings screen's result as if the user had returned from it. The app
        // resumes the update from here.
        shadowOf(splash).receiveResult(allFiles, android.app.Activity.RESULT_OK, null);
        AtomicReference<Intent> installer = new AtomicReference<>();
        // Other activities started along the way are skipped. Only an intent carrying the APK MIME
        // type ends the wait.
        Backend.await(() -> {
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null && "application/vnd.android.package-archive".equals(next.getType())) installer.set(next);
            return installer.get() != null;
        });
        // Reads the file at the path of the installer intent's data URI, which must hold exactly
        // the bytes the stub served.
        assertArrayEquals(new byte[]{'P', 'K', 3, 4}, Files.readAllBytes(new File(installer.get().getData().getPath()).toPath()));
    }

    @Test
    public void anUnreachableServerShowsTheErrorDialogWhoseYesRetriesOnTheAlternativeServer() throws Exception {
        // The backend is stopped before the splash is built, so its first request is refused and
        // the error dialog appears.
        backend.stop();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        AlertDialog error = awaitDialog();
        assertTrue(((TextView) error.findViewById(R.id.message)).getText().toString().startsWith("Mensagem de Erro: "));
        // The backend restarts before Yes is pressed, so the retry can get an answer.
        backend = Backend.start();
        error.findViewById(R.id.yes_button).performClick();
        // Pressing Yes records the switch to the alternative server in the "settings" preferences.
        assertTrue(context.getSharedPreferences("settings", 0).getBoolean("alternative", false));
        assertEquals(IntroActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void theViewLinksAreReadIntoAppConfig() {
        // No server is needed, because the links are read from the launching intent alone.
        backend.stop();
        String site = "http://127.0.0.1/";
        // Each link starts its own splash, and the id is the path segment after the route name:
        // "watch/42" gives watchId "42".
        for (String link : new String[]{"watch/42", "live-tv/7", "refer/ABC"}) {
            Robolectric.buildActivity(SplashScreenActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(site + link))).setup();
        }
        // The AppConfig fields are static, so the values set by all three activities are still
        // there when they are checked.
        assertEquals("42", AppConfig.watchId);
        assertEquals("7", AppConfig.liveTvId);
        assertEquals("ABC", AppConfig.referId);
    }
}
