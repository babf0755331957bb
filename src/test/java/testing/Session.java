package testing;

import android.content.Context;

import com.google.gson.Gson;
import com.torlaria.tv.AppConfig;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import api.ApiService;
import api.LoginApi;
import api.SubscriptionApi;
import app.model2.ApiResponse;
import app.model2.ProfileInfo;
import app.config.RemoteConfig;
import app.model2.User;
import app.model2.UserPackage;
import app.session.AppDatabaseHelper;
import app.util.AesResult;
import network.ApiClient;
import retrofit2.Call;

/**
 * A signed-in state as the splash and login screens store it (configuration, user, plan, "login_status"), and a
 * selected profile as the profile screen stores it ("profile_status"), taken from the stub backend's replies.
 */
public final class Session {
    private Session() {
    }

    public static void signIn(String email, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppDatabaseHelper db = new AppDatabaseHelper(context);
        RemoteConfig config = call(api(ApiService.class).fetchConfig(AppConfig.apiKey, data("package_name", "com.torlaria.tv")), RemoteConfig.class);
        config.setStatus(1);
        db.clearConfigurations();
        db.insertConfiguration(config);
        User user = call(api(LoginApi.class).emailLogin(AppConfig.apiKey, data("email", email, "password", password)), User.class);
        db.clearUsers();
        db.insertUser(user);
        UserPackage plan = call(api(SubscriptionApi.class).getSubscription(AppConfig.apiKey, data("user_id", user.getUserId(), "shared_id", "")), UserPackage.class);
        db.clearPlans();
        db.insertPlan(plan);
        context.getSharedPreferences("login_status", 0).edit().putBoolean("login_status", true).commit();
    }

    public static void selectProfile(String profileId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppDatabaseHelper db = new AppDatabaseHelper(context);
        ProfileInfo profile = call(api(ApiService.class).selectProfile(AppConfig.apiKey, data("user_id", db.getUser().getUserId(), "profile_id", profileId)), ProfileInfo.class);
        db.clearProfiles();
        db.insertProfile(profile);
        context.getSharedPreferences("profile_status", 0).edit().putBoolean("profile_status", true).commit();
    }

    private static <T> T api(Class<T> type) {
        return ApiClient.getClient(RuntimeEnvironment.getApplication()).create(type);
    }

    private static String data(String... pairs) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) json.put(pairs[i], pairs[i + 1]);
        return AesResult.encrypt(AppConfig.ivKey, json.toString()).getText();
    }

    private static <T> T call(Call<ApiResponse> call, Class<T> type) throws Exception {
        ApiResponse reply = call.execute().body();
        return new Gson().fromJson(AesResult.decrypt(AppConfig.ivKey, reply.getData()).getText(), type);
    }
}
