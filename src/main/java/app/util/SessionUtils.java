/*
 * Static session helpers for the rest of the app. Most of them read the stored user, profile or
 * plan through a new AppDatabaseHelper on each call; login and profile state come from
 * SharedPreferences instead. syncAccountStatus fetches the plan from the server as encrypted JSON
 * and replaces the stored plan when any key field differs, then asks for a restart. The date
 * helpers compare the plan's expire time with the current time.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import api.SubscriptionApi;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.model2.ApiResponse;
import app.model2.UserPackage;
import network.ApiClient;
import app.session.AppDatabaseHelper;

import com.google.gson.Gson;
import com.torlaria.tv.AppConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONObject;

public abstract class SessionUtils {
    public static void clearSession(Context context) {
        AppDatabaseHelper db = new AppDatabaseHelper(context);
        // Only the stored plans are removed; user and profile data are not touched here.
        db.clearPlans();
    }

    public static long getCurrentMinuteMillis() {
        // Formatting to minute precision and parsing the result back drops seconds and
        // milliseconds, so 12:34:56.789 becomes 12:34:00.000; both steps use the default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm");
        Date currentTime = new Date();

        // current time truncated to the minute
        Date currentTimeZone = null;

        try {
            currentTimeZone = sdf.parse(sdf.format(currentTime));
        } catch (ParseException error) {
            error.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentTimeZone);

        return calendar.getTimeInMillis();
    }

    private static String getExpiryString(Context context) {
        AppDatabaseHelper session = new AppDatabaseHelper(context);
        // Expire time as text, which isSubscriptionValid parses back into a long.
        return String.valueOf(session.getPlan().getExpireTime());
    }

    // User account
    public static String getUserId(Context context) {
        AppDatabaseHelper session = new AppDatabaseHelper(context);
        return session.getUser().getUserId();
    }

    public static String getProfileId(Context context) {
        AppDatabaseHelper session = new AppDatabaseHelper(context);
        return session.getProfile().getProfileId();
    }

    public static String getPlanName(Context context) {
        AppDatabaseHelper session = new AppDatabaseHelper(context);
        return session.getPlan().getPackageTitle();
    }

    // Plan details
    public static String getPlanToken(Context context) {
        AppDatabaseHelper session = new AppDatabaseHelper(context);
        // Returns the plan's package type.
        return session.getPlan().getPackageType();
    }

    public static String getPlanStatus(Activity activity) {
        AppDatabaseHelper session = new AppDatabaseHelper(activity);
        return session.getPlan().getStatus();
    }

    public static long getExpiryTimestamp(Context context) {
        AppDatabaseHelper session = new AppDatabaseHelper(context);
        return session.getPlan().getExpireTime();
    }

    // Status flags
    public static boolean isPlanActive(Activity activity) {
        String status = getPlanStatus(activity);
        if (status != null) {
            // The match is case-sensitive, so "Active" counts as inactive; a missing status also
            // means inactive.
            return status.equals("active");
        } else {
            return false;
        }
    }

    public static boolean isSubscriptionValid(Context context) {
        String expiry = getExpiryString(context);
        long nowMillis = getCurrentMinuteMillis();
        long expiryMillis = Long.parseLong(expiry);

        // The stored expire time is compared unchanged against the current minute in milliseconds,
        // and it must be strictly later to count as valid.
        return expiryMillis > nowMillis;
    }

    public static String getRemainingDays(Context context) {
        // Here the stored expire time is taken as seconds and scaled to milliseconds.
        long endMillis = getExpiryTimestamp(context) * 1000L;
        long nowMillis = System.currentTimeMillis();
        long remainingMillis = endMillis - nowMillis;

        if (remainingMillis <= 0) {
            return "0"; // Subscription expired
        }

        // A day is 86,400,000 ms, and integer division rounds down, so 2.5 days left gives "2".
        long remDays = remainingMillis / (1000 * 60 * 60 * 24);

        return String.valueOf(remDays);
    }

    public static boolean isLoggedIn(Context context) {
        // A boolean under the key "login_status" in a preferences file of the same name; false
        // until it is set.
        return context.getSharedPreferences("login_status", Context.MODE_PRIVATE).getBoolean("login_status", false);
    }

    public static boolean isProfileComplete(Context context) {
        // Same pattern as isLoggedIn, using "profile_status".
        return context.getSharedPreferences("profile_status", Context.MODE_PRIVATE).getBoolean("profile_status", false);
    }

    public static String getUserToken(Context context) {
        // user token
        AppDatabaseHelper session = new AppDatabaseHelper(context);
        return session.getUser().getToken();
    }

    // Validation
    public static boolean isValidEmail(String email) {
        String regex = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        return Pattern.compile(regex).matcher(email).matches();
    }

    // Sync Session
    public static void syncAccountStatus(final Context context) {
        AppDatabaseHelper db = new AppDatabaseHelper(context);
        // get user data
        final String userId = db.getUser().getUserId();
        // The profile's share id is sent along with the user id and token.
        final String sharedId = db.getProfile().getProfileShareId();
        final String userToken = db.getUser().getToken();

        // api service
        SubscriptionApi subscriptionApi = ApiClient.getClient(context)
                .create(SubscriptionApi.class);

        // encrypt parameters
        String enParams = "";

        try {
            JSONObject params = new JSONObject();
            params.put("user_id", userId);
            params.put("shared_id", sharedId);
            params.put("user_token", userToken);

            // encrypt json content
            AesResult encrypt = AesResult.encrypt(AppConfig.ivKey, params.toString());

            if (encrypt.hasError()) {
                // If encryption fails, no request is sent and the stored plan is kept.
                return;
            } else {
                enParams = encrypt.getText();
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

        // header and body request object
        Call apiCall = subscriptionApi.getSubscription(AppConfig.apiKey,
                enParams);

        // call request
        apiCall.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response httpResponse) {
                // Only a 200 reply whose status is "success", in any letter case, is processed;
                // anything else leaves the stored plan as it is.
                if (httpResponse.code() == 200 && ((ApiResponse) httpResponse.body()).getStatus().equalsIgnoreCase("success")) {
                    // get encrypt json obj
                    ApiResponse apiResponse = (ApiResponse) httpResponse.body();

                    // decrypt response
                    AesResult decrypt = AesResult.decrypt(AppConfig.ivKey, apiResponse.getData());
                    if (!decrypt.hasError()) {
                        // get plan
                        UserPackage userPack = new Gson().fromJson(decrypt.getText(), UserPackage.class);

                        // insert plan on db
                        if (db.countPlans() <= 0) {
                            db.insertPlan(userPack);
                        } else if (db.countPlans() > 0) {
                            // Plan id, title, type and expire time are compared, with titles and
                            // types ignoring case. Any difference replaces the stored plan and
                            // asks for a restart; if all four match, nothing changes.
                            if (db.getPlan().getPlanId() != userPack.getPlanId() ||
                                    !db.getPlan().getPackageTitle().equalsIgnoreCase(userPack.getPackageTitle()) ||
                                    !db.getPlan().getPackageType().equalsIgnoreCase(userPack.getPackageType()) ||
                                    db.getPlan().getExpireTime() != userPack.getExpireTime()) {
                                db.clearPlans();
                                db.insertPlan(userPack);

                                AccountDialogs.showRestartDialog(context,
                                        "Percebemos que o seu plano foi alterado e voc\u00ea precisa reiniciar o app!");
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable error) {
                // Network failures are only printed, and the stored plan is kept.
                error.printStackTrace();
            }
        });
    }
}
