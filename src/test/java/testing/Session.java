package testing;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torlaria.tv.AppConfig;

import org.robolectric.RuntimeEnvironment;

import api.ApiService;
import api.LoginApi;
import app.config.RemoteConfig;
import app.model2.ApiResponse;
import app.model2.ProfileInfo;
import app.model2.User;
import app.session.AppDatabaseHelper;
import app.util.AesResult;
import network.ApiClient;
import retrofit2.Call;

/**
 * A signed-in app as the splash, LoginActivity and the profile screen leave it: the remote configuration and the
 * user fetched from the stub backend (fetchConfig, emailLogin), the chosen profile and the login/profile flags.
 * The plan is left to the app's own SessionUtils.syncAccountStatus.
 */
public final class Session {
    private Session() {
    }

    public static void signIn(String email, String password, String profileId, String profileName) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppDatabaseHelper db = new AppDatabaseHelper(context);
        ApiService api = ApiClient.getInstance(context).create(ApiService.class);
        db.insertConfiguration(new Gson().fromJson(post(api.fetchConfig(AppConfig.apiKey, encrypt("package_name", "com.torlaria.tv")),
                "config"), RemoteConfig.class));
        LoginApi login = ApiClient.getInstance(context).create(LoginApi.class);
        db.insertUser(new Gson().fromJson(post(login.emailLogin(AppConfig.apiKey, encrypt("email", email, "password", password)),
                "login"), User.class));
        JsonObject profile = new JsonObject();
        profile.addProperty("profile_id", profileId);
        profile.addProperty("profile_name", profileName);
        profile.addProperty("profile_share_id", "0");
        db.insertProfile(new Gson().fromJson(profile, ProfileInfo.class));
        context.getSharedPreferences("login_status", 0).edit().putBoolean("login_status", true).commit();
        context.getSharedPreferences("profile_status", 0).edit().putBoolean("profile_status", true).commit();
    }

    private static String encrypt(String... keysAndValues) throws Exception {
        org.json.JSONObject json = new org.json.JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) json.put(keysAndValues[i], keysAndValues[i + 1]);
        return AesResult.encrypt(AppConfig.ivKey, json.toString()).getText();
    }

    private static String post(Call<ApiResponse> call, String what) throws Exception {
        ApiResponse reply = call.execute().body();
        if (reply == null || !"success".equalsIgnoreCase(reply.getStatus())) throw new AssertionError(what + " refused");
        return AesResult.decrypt(AppConfig.ivKey, reply.getData()).getText();
    }
}
