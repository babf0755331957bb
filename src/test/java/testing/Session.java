package testing;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;
import com.torlaria.tv.AppConfig;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import api.ApiService;
import api.LoginApi;
import api.SubscriptionApi;
import app.config.RemoteConfig;
import app.model2.ApiResponse;
import app.model2.ProfileInfo;
import app.model2.User;
import app.model2.UserPackage;
import app.session.AppDatabaseHelper;
import app.util.AesResult;
import network.ApiClient;
import retrofit2.Call;

/**
 * A signed-in state as the start path leaves it: the stub's own answers to fetchConfig (splash), emailLogin and
 * getSubscription (login) and selectProfile (profile choice), stored as those screens store them, with the
 * "login_status" and "profile_status" flags, on a device with its ANDROID_ID. The stub backend must be running.
 */
public final class Session {
    private Session() {
    }

    public static void signIn(String email, String password, String profileId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the device's id, which Android always has (the app sends it on syncs and marks its own device by it)
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AppDatabaseHelper db = new AppDatabaseHelper(context);
        ApiService app = ApiClient.getClient(context).create(ApiService.class);
        RemoteConfig config = answer(app.fetchConfig(AppConfig.apiKey, body("package_name", "com.torlaria.tv")), RemoteConfig.class);
        config.setStatus(1);
        db.clearConfigurations();
        db.insertConfiguration(config);
        User user = answer(ApiClient.getClient(context).create(LoginApi.class)
                .emailLogin(AppConfig.apiKey, body("email", email, "password", password)), User.class);
        db.clearUsers();
        db.insertUser(user);
        UserPackage plan = answer(ApiClient.getClient(context).create(SubscriptionApi.class)
                .getSubscription(AppConfig.apiKey, body("user_id", user.getUserId(), "shared_id", "")), UserPackage.class);
        db.clearPlans();
        db.insertPlan(plan);
        ProfileInfo profile = answer(app.selectProfile(AppConfig.apiKey, body("user_id", user.getUserId(), "profile_id", profileId)), ProfileInfo.class);
        db.clearProfiles();
        db.insertProfile(profile);
        context.getSharedPreferences("login_status", Context.MODE_PRIVATE).edit().putBoolean("login_status", true).commit();
        context.getSharedPreferences("profile_status", Context.MODE_PRIVATE).edit().putBoolean("profile_status", true).commit();
    }

    private static String body(String... pairs) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) json.put(pairs[i], pairs[i + 1]);
        return AesResult.encrypt(AppConfig.ivKey, json.toString()).getText();
    }

    private static <T> T answer(Call<ApiResponse> call, Class<T> type) throws Exception {
        ApiResponse envelope = call.execute().body();
        if (!"success".equalsIgnoreCase(envelope.getStatus())) throw new AssertionError(envelope.getMessage());
        return new Gson().fromJson(AesResult.decrypt(AppConfig.ivKey, envelope.getData()).getText(), type);
    }
}
