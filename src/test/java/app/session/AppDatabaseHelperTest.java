/*
 * Exercises the SQLite helper against Robolectric's application context, writing each kind of
 * record and reading it back through the same helper. One test checks user, plan and profile rows
 * together and then clears them. Two tests cover the single configuration row: every column filled
 * by reflection and compared as JSON, and an update that only takes effect once a row exists. The
 * last test checks notification ordering and clearing. Each test builds its own helper in setUp
 * and relies on no state from another test.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import app.config.RemoteConfig;
import app.model.Settings2;
import app.model2.ProfileInfo;
import app.model2.User;
import app.model2.UserPackage;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseHelperTest {
    private AppDatabaseHelper db;

    @Before
    public void setUp() {
        // A new helper is built before every test, so each test's writes go through a fresh
        // instance.
        db = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storesAndReadsBackTheUserThePlanAndTheProfile() {
        // The user is built by Gson from snake_case JSON, the same way a parsed response would
        // produce it, so the test needs no setters.
        User user = new Gson().fromJson("{\"user_id\":\"42\",\"name\":\"Ana\",\"email\":\"ana@example.com\",\"email_verify\":true,"
                + "\"phone\":\"11999\",\"token\":\"tok\",\"adult_content\":false,\"reference_code\":\"REF\"}", User.class);
        db.insertUser(user);
        User stored = db.getUser();
        assertEquals("42", stored.getUserId());
        assertEquals("Ana", stored.getName());
        assertEquals("ana@example.com", stored.getEmail());
        assertEquals("tok", stored.getToken());
        assertEquals("REF", stored.getReferenceCode());
        // The flag comes back as the Boolean object TRUE, so the stored boolean survives the round
        // trip as a non-null value.
        assertEquals(Boolean.TRUE, stored.getEmailVerify());

        UserPackage plan = new Gson().fromJson("{\"status\":\"active\",\"plan_id\":3,\"package_title\":\"Premium\","
                + "\"package_type\":\"premium\",\"displays\":\"4\",\"expire_time\":1900000000000}", UserPackage.class);
        db.insertPlan(plan);
        UserPackage storedPlan = db.getPlan();
        assertEquals("active", storedPlan.getStatus());
        assertEquals(3, storedPlan.getPlanId());
        assertEquals("premium", storedPlan.getPackageType());
        assertEquals("4", storedPlan.getDisplays());
        // 1900000000000 is far above the int maximum of about 2.1 billion, so this only passes if
        // the expiry column keeps the full long.
        assertEquals(1900000000000L, storedPlan.getExpireTime());

        ProfileInfo profile = new Gson().fromJson("{\"profile_id\":\"7\",\"profile_name\":\"Kids\",\"profile_pin\":\"1234\","
                + "\"profile_type\":\"kids\"}", ProfileInfo.class);
        db.insertProfile(profile);
        ProfileInfo storedProfile = db.getProfile();
        assertEquals("7", storedProfile.getProfileId());
        assertEquals("Kids", storedProfile.getProfileName());
        assertEquals("1234", storedProfile.getProfilePin());
        assertEquals("kids", storedProfile.getProfileType());

        db.clearUsers();
        db.clearPlans();
        db.clearProfiles();
        assertEquals(0, db.countUsers());
        assertEquals(0, db.countPlans());
        // After clearing, getUser still returns an object whose fields are null, rather than null
        // itself, so callers can read it without a null check.
        assertNull(db.getUser().getUserId());
        assertNull(db.getProfile().getProfileId());
    }

    @Test
    public void remoteConfigurationRowRoundTripsEveryColumn() throws Exception {
        RemoteConfig config = new Gson().fromJson("{\"app_config\":{},\"ads_config\":{},\"payment_config\":{},\"apk_version_info\":{}}",
                RemoteConfig.class);
        config.setStatus(1);
        // Each sub-object must be non-null; the JSON supplies empty objects for all four so that
        // reflection has instances to fill.
        Object[] parts = {config.getAppConfig(), config.getAdsConfig(), config.getPaymentConfig(), config.getApkVersionInfo()};
        int n = 0;
        // The counter runs across all four parts, so every field gets a distinct value; for
        // example, a String field named x filled seventh holds "x-6".
        for (Object part : parts) for (Field f : part.getClass().getDeclaredFields()) fill(part, f, n++);
        db.insertConfiguration(config);
        assertEquals(1, db.countConfigurations());

        Cursor cursor = db.getReadableDatabase().rawQuery("SELECT * FROM configurations", null);
        // A table with one column more or fewer than the 97 stored values plus the row id fails
        // here before any value is compared.
        assertEquals(1 + 97, cursor.getColumnCount()); // the row id and the 97 values
        cursor.close();

        RemoteConfig stored = db.getConfiguration();
        // the version info is not kept, and of the payment settings only the displays text
        assertEquals(config.getPaymentConfig().getPaymentTextDisplays(), stored.getPaymentConfig().getPaymentTextDisplays());
        parts = new Object[] {config.getAppConfig(), config.getAdsConfig()};
        Object[] back = {stored.getAppConfig(), stored.getAdsConfig()};
        JsonObject expected = new JsonObject();
        JsonObject actual = new JsonObject();
        Gson gson = new Gson();
        for (int i = 0; i < parts.length; i++) {
            // Gson drops null fields, so only the fields that fill could set take part in the
            // comparison.
            expected.add("part" + i, gson.toJsonTree(parts[i]));
            actual.add("part" + i, gson.toJsonTree(back[i]));
        }
        java.util.Set<String> differing = new java.util.TreeSet<>();
        // Only the expected keys are walked, so a field that comes back null is missing from
        // actual, compares unequal to its value and is collected.
        for (String part : expected.keySet())
            for (String key : expected.getAsJsonObject(part).keySet())
                if (!expected.getAsJsonObject(part).get(key).equals(actual.getAsJsonObject(part).get(key))) differing.add(key);
        // every column reads back what was stored; these four keys have no column
        assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList("ironsource_banner_secondary_placement_id", "libra_publish_id",
                "popup_indication_enable", "popup_indication_text")), differing);

        db.clearConfigurations();
        assertEquals(0, db.countConfigurations());
    }

    @Test
    public void updatedConfigurationTakesTheNewSettings() {
        // Updating before any insert leaves the count at zero, so update never creates a row.
        db.updateConfiguration(config("agente-1", "Aviso 1"), 1L); // no stored row: nothing to update
        assertEquals(0, db.countConfigurations());
        db.insertConfiguration(config("agente-1", "Aviso 1"));
        db.updateConfiguration(config("agente-2", "Aviso 2"), 1L);
        RemoteConfig stored = db.getConfiguration();
        assertEquals("agente-2", stored.getAppConfig().getUserAgent());
        assertEquals("Aviso 2", stored.getAppConfig().getAlertTitle());
        // verify_email is false because "agente-2" does not end in "1", which shows that the
        // update overwrites booleans as well as text.
        assertEquals(Boolean.FALSE, stored.getAppConfig().getVerifyEmail());
    }

    private static RemoteConfig config(String userAgent, String alertTitle) {
        // The two arguments are pasted into the JSON unescaped, so they must not contain quotes or
        // backslashes; verify_email is true only when the user agent ends in "1".
        RemoteConfig config = new Gson().fromJson("{\"app_config\":{\"user_agent\":\"" + userAgent + "\",\"alert_title\":\"" + alertTitle
                + "\",\"verify_email\":" + userAgent.endsWith("1") + "},\"ads_config\":{},\"payment_config\":{}}", RemoteConfig.class);
        config.setStatus(1);
        return config;
    }

    @Test
    public void notificationsComeBackNewestFirstAndClear() {
        // Rows are inserted oldest first, "primeira" to "terceira".
        for (String title : new String[] {"primeira", "segunda", "terceira"}) {
            Settings2 n = new Settings2();
            n.setTitle(title);
            n.setMessage("mensagem " + title);
            n.setType("info");
            n.setTime("10:00");
            n.setData("shop|1");
            db.insertNotification(n);
        }
        List<?> list = db.getNotifications();
        assertEquals(3, list.size());
        // The last row inserted comes first, so getNotifications returns the newest first.
        assertEquals("terceira", ((Settings2) list.get(0)).getTitle());
        assertEquals("mensagem terceira", ((Settings2) list.get(0)).getMessage());
        assertEquals("primeira", ((Settings2) list.get(2)).getTitle());

        db.clearNotifications();
        assertTrue(db.getNotifications().isEmpty());
    }

    private static void fill(Object target, Field f, int n) throws IllegalAccessException {
        // Static fields are skipped, so constants in the config classes are never overwritten.
        if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) return;
        f.setAccessible(true);
        Class<?> t = f.getType();
        // Only String, boolean, int and long fields are set; fields of any other type stay as Gson
        // left them and drop out of the comparison.
        if (t == String.class) f.set(target, f.getName() + "-" + n);
        else if (t == Boolean.class || t == boolean.class) f.set(target, n % 2 == 0);
        else if (t == Integer.class || t == int.class) f.set(target, n);
        else if (t == Long.class || t == long.class) f.set(target, (long) n);
    }
}
