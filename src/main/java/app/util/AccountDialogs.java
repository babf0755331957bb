/*
 * Gathers static helpers for plan-dependent theme, badge and colour lookups, for dialogs that
 * redeem a code or verify the account by email or phone, for syncing the account with the server,
 * and for small view, device and sharing tasks. Every server call takes the same path: build a
 * JSONObject, encrypt it with AesResult under AppConfig.ivKey, and post it with AppConfig.apiKey
 * through ApiService. On HTTP 200 the reply's outer status is checked, its data field is
 * decrypted, and Gson parses that text to reach an inner status. The forced sign-out sequence
 * clears Firebase, two SharedPreferences flags, stored profiles and users and the session, then
 * opens LoginActivity and finishes the Context. It is reached from both verification dialogs and
 * from a banned or logout sync reply, so that Context must be an Activity.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.model2.ApiResponse;
import app.model2.User;
import app.session.AppDatabaseHelper;

import com.firebase.ui.auth.AuthUI;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.torlaria.tv.AppConfig;
import com.torlaria.tv.DetailsActivity;
import com.torlaria.tv.LoginActivity;
import com.torlaria.tv.R;

import network.ApiClient;

import api.ApiService;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


/**
 * Declared abstract and holding only static members, so it is used purely as a namespace and never
 * instantiated.
 */
public abstract class AccountDialogs {

    /**
     * Package-private entry point that forwards unchanged to the private submitEmailCode; the
     * email dialog's submit button reaches the server through here.
     */
    static void verifyEmailCode(Context context, String user_id, String email, String code, AlertDialog alertDialog) {
        submitEmailCode(context, user_id, email, code, alertDialog);
    }

    /**
     * Forwards to requestEmailCode, so a resend and the automatic request made when the email
     * dialog opens both hit the same endpoint.
     */
    static void resendEmailCode(Context context, String user_id, String email) {
        requestEmailCode(context, user_id, email);
    }

    /**
     * Forwards the typed phone code to submitVerifyCode, which reads the user id itself from the
     * local database instead of taking it as an argument.
     */
    static void verifyCode(Context context, String code, AlertDialog alertDialog) {

        submitVerifyCode(context, code, alertDialog);

    }

    /**
     * Picks a theme from the stored plan's package type, compared case-insensitively; setTheme
     * only affects views inflated afterwards, so this has to run before the activity's layout is
     * set.
     */
    public static void applyThemeForPlan(Context context) {

        // Any exception while reading the plan, for example a missing plan or a null package type,
        // lands in the catch and falls back to the default theme.
        try {

            AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(context);

            // Each branch calls getPlan() again, so the plan is read up to three times; an unknown
            // type such as "basic" reaches the final else and gets the default theme.
            if (appDatabaseHelper.getPlan().getPackageType().equalsIgnoreCase("premium")) {
                // Apply the theme of the plan
                context.setTheme(R.style.AppTheme_Premium);
            } else if (appDatabaseHelper.getPlan().getPackageType().equalsIgnoreCase("plus")) {
                context.setTheme(R.style.AppTheme_Plus);
            } else if (appDatabaseHelper.getPlan().getPackageType().equalsIgnoreCase("ads")) {
                context.setTheme(R.style.AppTheme_Ads);
            } else {
                context.setTheme(R.style.AppTheme_Default);
            }

        } catch (Exception e) {
            context.setTheme(R.style.AppTheme_Default);
        }
    }

    /**
     * Builds the non-cancelable redeem dialog on top of a DetailsActivity. Three things close it:
     * the close icon, which also finishes the activity; a successful redeemCode call, which
     * recreates the activity; or nothing at all, leaving it open after an error.
     */
    public static void showRedeemDialog(final DetailsActivity activity) {

        final AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final LayoutInflater inflater = LayoutInflater.from(activity);

        // Inflated with a null parent because AlertDialog supplies its own container once the view
        // is set on the builder.
        View dialogView = inflater.inflate(R.layout.dialog_redeem, null);


        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        // Back press and outside taps are ignored, so the close icon and a successful redeem are
        // the only ways out.
        dialog.setCancelable(false);

        // The transparent window background lets the layout's own rounded card shape show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        ImageView close = dialogView.findViewById(R.id.close);
        Button redeemNow = dialogView.findViewById(R.id.redeem_now);
        final EditText codeEdittext = dialogView.findViewById(R.id.redeem_code);
        CardView submitButton = dialogView.findViewById(R.id.redeem_submit);

        // Dismissing and then finishing takes the user out of the details screen as well, not just
        // out of the dialog.
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                activity.finish();
            }
        });

        // Opens the configured site URL in whatever app handles ACTION_VIEW; a missing
        // configuration or no handler only prints the stack trace and leaves the dialog open.
        redeemNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(appDatabaseHelper.getConfiguration().getAppConfig().getSiteUrl()));
                    activity.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        // Validation here only rejects empty input; the text is sent as typed, untrimmed, to
        // redeemCode.
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // EditText.length() counts characters in the current text, so a single space
                // passes this check.
                if (codeEdittext.length() > 0) {

                    redeemCode(activity, dialog, codeEdittext.getText().toString());

                } else {

                    new MessageHelper(activity).showError("Informe o Código");
                }
            }
        });

        // Shown only after all listeners are attached, so no tap can arrive before its handler
        // exists.
        dialog.show();
    }


    /*
     * Method to set the badge image of the user's plan
     * */
    public static void setPlanBadge(ImageView badge, Context context) {

        // Maps the stored plan type to a badge drawable and falls back to the default badge both
        // for unknown types and when reading the plan throws.
        AppDatabaseHelper databaseHelper = new AppDatabaseHelper(context);

        try {

            // Lower-casing before the switch makes the match case-insensitive, so "Premium" and
            // "PREMIUM" both select the premium badge, like the comparisons in applyThemeForPlan.
            switch (databaseHelper.getPlan().getPackageType().toLowerCase()) {

                case "premium":
                    badge.setImageDrawable(context.getResources().getDrawable(R.drawable.badge_plan_premium));
                    break;

                case "plus":
                    badge.setImageDrawable(context.getResources().getDrawable(R.drawable.badge_plan_plus));
                    break;

                case "ads":
                    badge.setImageDrawable(context.getResources().getDrawable(R.drawable.badge_plan_ads));
                    break;

                default:
                    badge.setImageDrawable(context.getResources().getDrawable(R.drawable.badge_plan_default));
                    break;
            }

        } catch (Exception e) {
            badge.setImageDrawable(context.getResources().getDrawable(R.drawable.badge_plan_default));
        }

    }


    /**
     * Upper-cases only the first character and leaves the rest untouched: "pixel 7" becomes "Pixel
     * 7", while "ABC tab" is returned as is.
     */
    private static String capitalize(String text) {

        // Null and empty input both yield an empty string, so getDeviceName never concatenates a
        // null manufacturer or model here.
        if (text == null || text.length() == 0) {

            return "";
        }

        char first = text.charAt(0);

        // Already-capitalised text is returned without allocating a new string.
        if (Character.isUpperCase(first)) {

            return text;

        } else {

            return Character.toUpperCase(first) + text.substring(1);
        }
    }

    /*
     * Method to redeem code
     * */
    public static void redeemCode(final DetailsActivity activity, final AlertDialog dialog, String code) {

        // Sends the stored user id and token with the typed code. Success is decided at two
        // levels: the outer reply status and the status inside the decrypted payload, and only an
        // inner success recreates the activity.
        final AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(activity);

        ApiService apiService = ApiClient.getClient(activity).create(ApiService.class);

        // Stays empty if building or encrypting the JSON throws, in which case the catch only
        // prints the trace and the request still goes out with an empty body.
        String postBody = "";

        try {

            JSONObject bodyCode = new JSONObject();

            bodyCode.put("user_id", appDatabaseHelper.getUser().getUserId());
            bodyCode.put("user_token", appDatabaseHelper.getUser().getToken());
            bodyCode.put("code", code);

            // The whole JSON payload is encrypted as one string; the server is expected to decrypt
            // it with the same AppConfig.ivKey setup.
            AesResult postResult = AesResult.encrypt(AppConfig.ivKey, bodyCode.toString());

            // An encryption error returns before any request is made, so the user sees no message
            // in that case.
            if (postResult.hasError()) {
                return;
            }

            postBody = postResult.getText();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // enqueue runs the call asynchronously and delivers onResponse or onFailure on the main
        // thread, which lets the callbacks touch the dialog and activity directly.
        apiService.redeemCode(AppConfig.apiKey, postBody).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> apiCall, Response<ApiResponse> response) {

                // Any status other than exactly 200, including other 2xx codes, is reported as an
                // error carrying the numeric code, for example "Erro Código: 404".
                if (response.code() == 200) {

                    // The outer envelope must say success before its data field is decrypted;
                    // otherwise its own message is shown.
                    if (response.body().getStatus().equalsIgnoreCase("success")) {

                        // The data field carries the real answer in encrypted form and uses the
                        // same key as the request.
                        AesResult decryptResult = AesResult.decrypt(AppConfig.ivKey, response.body().getData());

                        if (decryptResult.hasError()) {

                            new MessageHelper(activity).showError(decryptResult.getError());

                        } else {

                            // The decrypted text is parsed as another ApiResponse, so it has its
                            // own status and message separate from the outer envelope.
                            ApiResponse data = new Gson().fromJson(decryptResult.getText(), ApiResponse.class);

                            // Only this inner status confirms that the code was accepted.
                            if (data.getStatus().equalsIgnoreCase("success")) {

                                new MessageHelper(activity).showSuccess(data.getMessage());

                                // Recreating the activity makes it rebuild with whatever the
                                // redemption changed, such as the plan used by the theme and badge
                                // helpers.
                                activity.recreate();

                                dialog.dismiss();

                            } else {

                                new MessageHelper(activity).showError(data.getMessage());
                            }
                        }

                    } else {

                        // Outer status other than success: the server's plain message is shown and
                        // the dialog stays open for another try.
                        new MessageHelper(activity).showError(response.body().getMessage());
                    }

                } else {

                    new MessageHelper(activity).showError("Erro Código: " + response.code());

                }

            }

            @Override
            public void onFailure(Call<ApiResponse> apiCall, Throwable error) {

                // Network or conversion failures both land here; the throwable's message is shown
                // as an error toast.
                error.printStackTrace();
                new MessageHelper(activity).showError(error.getMessage());
            }
        });
    }

    /*
     * Method to show verification
     * */
    public static void showVerifyAccountDialog(final Context context) {

        // Shows the email verification dialog only when the app configuration requires email
        // verification and the stored user is not yet verified; in every other case it returns
        // without doing anything.
        final AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(context);

        // Reads the configuration first, so an unverified user sees no dialog at all while the
        // server-side switch is off.
        if (appDatabaseHelper.getConfiguration().getAppConfig().getVerifyEmail()) {

            if (!appDatabaseHelper.getUser().getEmailVerify()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                final LayoutInflater inflater = LayoutInflater.from(context);

                View dialogView = inflater.inflate(R.layout.dialog_verify_email, null);

                builder.setView(dialogView);

                final AlertDialog dialog = builder.create();

                // Not cancelable, so the user either verifies or explicitly signs out through the
                // close icon.
                dialog.setCancelable(false);

                dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

                ImageView close = dialogView.findViewById(R.id.close);
                final EditText codeEdittext = dialogView.findViewById(R.id.code_editText);
                final TextView email = dialogView.findViewById(R.id.email);
                Button submitButton = dialogView.findViewById(R.id.verify_button);
                CardView resend = dialogView.findViewById(R.id.resend);

                // Displays the stored email so the user knows which inbox the code was sent to.
                email.setText(appDatabaseHelper.getUser().getEmail());

                // Closing means leaving the account, so a confirmation dialog is shown before the
                // sign-out sequence runs.
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Builds a second dialog on top of the first; its own button handlers
                        // receive that confirmation dialog as their parameter.
                        new AlertDialog.Builder(context)
                                .setMessage("Você deseja encerrar a sessão e não verificar sua conta?")
                                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog2, int id) {

                                        // Firebase is signed out only when a Firebase user exists;
                                        // the AuthUI sign-out is asynchronous and its completion
                                        // is ignored, so the rest of the clean-up does not wait
                                        // for it.
                                        if (FirebaseAuth.getInstance().getCurrentUser() != null) {

                                            FirebaseAuth.getInstance().signOut();

                                            AuthUI.getInstance().signOut(context).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(Task<Void> task) {
                                                }
                                            });
                                        }

                                        // Clear profile session

                                        SharedPreferences sharedPreferences = context.getSharedPreferences("profile_status", Context.MODE_PRIVATE);

                                        // Setting profile_status to false means the profile choice
                                        // has to be made again after the next login.
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putBoolean("profile_status", false);
                                        editor.apply();
                                        editor.commit();

                                        // Clear credentials

                                        sharedPreferences = context.getSharedPreferences("login_status", Context.MODE_PRIVATE);

                                        editor = sharedPreferences.edit();
                                        editor.putBoolean("login_status", false);
                                        editor.apply();
                                        editor.commit();

                                        // Clear database

                                        AppDatabaseHelper db = new AppDatabaseHelper(context);
                                        // Profiles are cleared before users, removing every
                                        // locally stored account row so nothing from this user
                                        // survives the sign-out.
                                        db.clearProfiles();
                                        db.clearUsers();

                                        // Session data kept outside the database is cleared here,
                                        // after the preferences and database are reset.
                                        SessionUtils.clearSession(context);

                                        // The outer dialog is the verification dialog captured
                                        // from the enclosing method, not the confirmation dialog
                                        // passed as dialog2.
                                        dialog.dismiss();

                                        dialog2.dismiss();

                                        // The login screen is started before finishing, so the
                                        // task never ends up without a visible activity; the
                                        // Activity cast fails for any Context that is not an
                                        // Activity.
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        context.startActivity(intent);

                                        ((Activity) context).finish();
                                    }
                                })
                                .setNegativeButton("Não", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                        // This dialog parameter shadows the outer verification
                                        // dialog, so cancel closes only the confirmation and the
                                        // user returns to entering the code.
                                        dialog.cancel();
                                    }
                                })
                                .create()
                                .show();
                    }
                });

                // Resend always uses the user id and email from the local database rather than
                // anything typed in the dialog.
                resend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        resendEmailCode(context, appDatabaseHelper.getUser().getUserId(), appDatabaseHelper.getUser().getEmail());
                    }
                });

                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Sends the typed code with no length check, unlike the phone dialog; on
                        // success submitEmailCode marks the email verified and dismisses this
                        // dialog.
                        verifyEmailCode(context, appDatabaseHelper.getUser().getUserId(), appDatabaseHelper.getUser().getEmail(), codeEdittext.getText().toString(), dialog);
                    }
                });

                // The dialog is shown first and the code is requested right after, so a code email
                // goes out each time this dialog opens.
                dialog.show();

                // The request's outcome is reported through MessageHelper toasts while the dialog
                // stays visible.
                requestEmailCode(context, appDatabaseHelper.getUser().getUserId(), appDatabaseHelper.getUser().getEmail());
            }
        }
    }


    /*
     * Method to show verification by phone number
     * */
    public static void showPhoneVerifyDialog(final Context context) {

        // Shows the phone verification dialog only when phone verification is enabled in
        // configuration and the stored user is not yet phone-verified.
        final AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(context);

        if (appDatabaseHelper.getConfiguration().getAppConfig().getVerifyPhone()) {

            // A user who is already phone-verified skips the dialog even if the configuration
            // requires verification.
            if (!appDatabaseHelper.getUser().getPhoneVerify()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                final LayoutInflater inflater = LayoutInflater.from(context);

                View dialogView = inflater.inflate(R.layout.dialog_verify_phone, null);

                builder.setView(dialogView);

                final AlertDialog dialog = builder.create();

                dialog.setCancelable(false);

                dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

                final TextView phoneText = dialogView.findViewById(R.id.phone_text);
                final EditText codeEdittext = dialogView.findViewById(R.id.code_editText);
                Button sendRequestButton = dialogView.findViewById(R.id.phone_request_button);

                // Strips every non-digit from the configured value and prefixes "+", so a
                // configured "12 (34) 5678-90" is shown as "+1234567890".
                phoneText.setText("+" + appDatabaseHelper.getConfiguration().getAppConfig().getPhoneVerification().replaceAll("[^0-9]", "")); // Remove todos os caracteres exceto numeros

                // Tapping the number opens the dialer with "tel:" plus the displayed text; any
                // failure, such as no dialer app, is swallowed silently.
                phoneText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // Uses the cleaned, plus-prefixed number from the TextView, not the
                            // raw configured string.
                            intent.setData(Uri.parse("tel:" + phoneText.getText()));
                            context.startActivity(intent);


                        } catch (Exception e) {

                        }
                    }
                });

                // Opens the raw configured phone verification value as a URI with ACTION_VIEW, so
                // this value has to be a link that some installed app can handle.
                sendRequestButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            String phoneNumber = appDatabaseHelper.getConfiguration().getAppConfig().getPhoneVerification();

                            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                            // Unlike the displayed number, this value is not stripped of
                            // non-digits before being parsed.
                            sendIntent.setData(Uri.parse(phoneNumber));
                            context.startActivity(sendIntent);

                        } catch (Exception e) {
                            // Reached when no activity resolves the URI or the configuration
                            // cannot be read; the dialog stays open.
                            new MessageHelper(context).showError("Erro não foi possivel iniciar a opção");
                        }
                    }
                });


                ImageView close = dialogView.findViewById(R.id.close);
                Button verifyButton = dialogView.findViewById(R.id.verify_button);

                // Same confirm-then-sign-out sequence as the email dialog's close icon, clearing
                // Firebase, preferences, database rows and the session before opening the login
                // screen.
                close.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {

                        // The confirmation's negative handler only cancels itself, leaving the
                        // phone dialog in place.
                        new AlertDialog.Builder(context)
                                .setMessage("Você deseja encerrar a sessão e não verificar sua conta?")
                                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog2, int id) {

                                        if (FirebaseAuth.getInstance().getCurrentUser() != null) {

                                            FirebaseAuth.getInstance().signOut();

                                            AuthUI.getInstance().signOut(context).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(Task<Void> task) {
                                                }
                                            });
                                        }

                                        // Clear profile session

                                        SharedPreferences sharedPreferences = context.getSharedPreferences("profile_status", Context.MODE_PRIVATE);

                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putBoolean("profile_status", false);
                                        editor.apply();
                                        editor.commit();

                                        // Clear credentials

                                        sharedPreferences = context.getSharedPreferences("login_status", Context.MODE_PRIVATE);

                                        editor = sharedPreferences.edit();
                                        editor.putBoolean("login_status", false);
                                        editor.apply();
                                        editor.commit();

                                        // Clear database

                                        AppDatabaseHelper db = new AppDatabaseHelper(context);
                                        db.clearProfiles();
                                        db.clearUsers();

                                        SessionUtils.clearSession(context);

                                        dialog.dismiss();

                                        dialog2.dismiss();

                                        Intent intent = new Intent(context, LoginActivity.class);
                                        context.startActivity(intent);

                                        ((Activity) context).finish();
                                    }
                                })
                                .setNegativeButton("Não", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();
                                    }
                                })
                                .create()
                                .show();
                    }
                });

                verifyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Requires more than three characters: "123" is rejected with "Código
                        // Invalido", while "1234" is sent on to verifyCode.
                        if (codeEdittext.getText().length() > 3) {

                            verifyCode(context, codeEdittext.getText().toString(), dialog);

                        } else {

                            new MessageHelper(context).showError("Código Invalido");
                        }
                    }
                });


                // Unlike the email dialog, opening this one triggers no server request; the user
                // asks for the code through the configured link.
                dialog.show();

            }
        }
    }


    /*
     * Metodo para sincronizar informações da conta com o servidor, para caso tenha alguma alteração no login.
     * */
    public static void syncUserAccount(final Context context, String user_id, String user_token) {

        // Sends the device's ANDROID_ID and a readable model name with the credentials so the
        // server can tie the session to this device.
        final String deviceId = getAndroidId(context);
        // getDeviceName combines Build.MANUFACTURER and Build.MODEL, as traced in that method.
        final String deviceModel = getDeviceName();

        ApiService apiService = ApiClient.getClient(context).create(ApiService.class);

        String postBody = "";

        try {

            JSONObject bodyCode = new JSONObject();

            // The id and token come from the caller rather than the database, so this works with
            // whatever credentials the caller currently holds.
            bodyCode.put("user_id", user_id);
            bodyCode.put("user_token", user_token);

            bodyCode.put("device_model", deviceModel);
            bodyCode.put("device_id", deviceId);

            AesResult postResult = AesResult.encrypt(AppConfig.ivKey, bodyCode.toString());

            if (postResult.hasError()) {
                return;
            }

            postBody = postResult.getText();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the inner status in the decrypted payload triggers actions; a non-200 code or an
        // outer non-success status is ignored silently, with no message shown.
        apiService.syncAccount(AppConfig.apiKey, postBody).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> apiCall, Response<ApiResponse> response) {

                if (response.code() == 200) {

                    if (response.body().getStatus().equalsIgnoreCase("success")) {

                        AesResult decryptResult = AesResult.decrypt(AppConfig.ivKey, response.body().getData());

                        if (decryptResult.hasError()) {

                            new MessageHelper(context).showError(decryptResult.getError());

                        } else {

                            // The decrypted payload is parsed as a User, whose status field drives
                            // one of four outcomes; any other status value does nothing.
                            final User data = new Gson().fromJson(decryptResult.getText(), User.class);

                            // On success the reply is only logged; nothing from data is written to
                            // the local database here.
                            if (data.getStatus().equalsIgnoreCase("success")) {

                                Log.i("Account", "Update User");

                            } else if (data.getStatus().equalsIgnoreCase("banned") || data.getStatus().equalsIgnoreCase("logout")) {

                                // Clear the current session and open login

                                if (FirebaseAuth.getInstance().getCurrentUser() != null) {

                                    // Banned and logout replies run the same clean-up as the
                                    // dialogs' close confirmation but without asking, then finish
                                    // the Context, which therefore has to be an Activity.
                                    FirebaseAuth.getInstance().signOut();

                                    AuthUI.getInstance().signOut(context).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> task) {
                                        }
                                    });
                                }

                                // Clear profile session

                                SharedPreferences sharedPreferences = context.getSharedPreferences("profile_status", Context.MODE_PRIVATE);

                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putBoolean("profile_status", false);
                                editor.apply();
                                editor.commit();

                                // Clear credentials

                                sharedPreferences = context.getSharedPreferences("login_status", Context.MODE_PRIVATE);

                                editor = sharedPreferences.edit();
                                editor.putBoolean("login_status", false);
                                editor.apply();
                                editor.commit();

                                // Clear database

                                AppDatabaseHelper db = new AppDatabaseHelper(context);
                                // Profiles and users are both removed, so the next launch finds no
                                // stored account and the login screen is required.
                                db.clearProfiles();
                                db.clearUsers();

                                SessionUtils.clearSession(context);

                                // LoginActivity is started before finishing so the user lands
                                // directly on the login screen.
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);

                                ((Activity) context).finish();

                            } else if (data.getStatus().equalsIgnoreCase("region")) {

                                // AppConfig.adsEnabled is a static flag, so this turns ads off for
                                // the rest of the process, not just for one screen.
                                AppConfig.adsEnabled = false;

                                Log.e("Account", "App Region Not Allowed");

                            } else if (data.getStatus().equalsIgnoreCase("error")) {

                                // Error

                                Log.e("Account", "Não foi possível sincronizar suas informações com o servidor");
                            }
                        }
                    }
                }
            }

            // Unlike the outer non-success path, transport failures are shown to the user as an
            // error toast.
            @Override
            public void onFailure(Call<ApiResponse> apiCall, Throwable error) {

                new MessageHelper(context).showError(error.getMessage());
            }
        });
    }

    /*
     * Metodo para submeter o codigo do email
     * */
    private static void submitEmailCode(Context context, String user_id, String email, String code, final AlertDialog alertDialog) {

        // Posts the user id, email and typed code. On an inner success it marks the email as
        // verified locally and closes the dialog that was passed in; any other outcome leaves the
        // dialog open.
        final AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(context);

        ApiService apiService = ApiClient.getClient(context).create(ApiService.class);

        String postBody = "";

        try {

            JSONObject bodyCode = new JSONObject();

            // The id and email come from the caller, which reads them from the local user record.
            bodyCode.put("user_id", user_id);
            bodyCode.put("email", email);
            bodyCode.put("code", code);

            AesResult postResult = AesResult.encrypt(AppConfig.ivKey, bodyCode.toString());

            if (postResult.hasError()) {
                return;
            }

            postBody = postResult.getText();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same encrypted request and two-level status check as redeemCode, against the email
        // verification endpoint.
        apiService.verifyEmailCode(AppConfig.apiKey, postBody).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> apiCall, Response<ApiResponse> response) {

                if (response.code() == 200) {

                    // Outer status must be success before the data field is decrypted.
                    if (response.body().getStatus().equalsIgnoreCase("success")) {

                        final AesResult decryptResult = AesResult.decrypt(AppConfig.ivKey, response.body().getData());

                        if (decryptResult.hasError()) {
                            new MessageHelper(context).showError(decryptResult.getError());

                        } else {

                            // Inner status decides whether the code matched.
                            final ApiResponse data = new Gson().fromJson(decryptResult.getText(), ApiResponse.class);

                            if (data.getStatus().equalsIgnoreCase("success")) {

                                new MessageHelper(context).showSuccess(data.getMessage());

                                // Writes the flag as 1 for the stored user id parsed as a long; a
                                // non-numeric id would throw NumberFormatException inside this
                                // callback. Once written, showVerifyAccountDialog no longer opens
                                // for this user.
                                appDatabaseHelper.updateUserEmailVerify(1, Long.parseLong(appDatabaseHelper.getUser().getUserId()));

                                // Dismissed only after the local flag is stored, so reopening the
                                // screen will not show the dialog again.
                                alertDialog.dismiss();

                            } else {
                                new MessageHelper(context).showSuccess(data.getMessage());
                            }
                        }

                    } else {

                        new MessageHelper(context).showError(response.body().getMessage());
                    }

                } else {

                    new MessageHelper(context).showError("Erro Código: " + response.code());
                }

            }

            @Override
            public void onFailure(Call<ApiResponse> apiCall, Throwable error) {

                new MessageHelper(context).showError(error.getMessage());
            }
        });
    }

    /*
     * Method to convert dp to Px
     * */
    public static int dpToPx(Context context, int dp) {

        // Multiplies by the display density and rounds to the nearest pixel: at density 1.5, 15dp
        // gives 22.5 and rounds to 23.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /*
     * Method to return correct badge by rating
     * */
    public static void applyRatingBadge(Context context, CardView ratingArea, TextView ratingText, String rating) {

        // Lower-casing only matters for non-numeric ratings, which all fall to the default branch
        // with the free-rating colour; "L" becomes "l", misses every case and gets that colour.
        switch (rating.toLowerCase()) {

            case "10":
                ratingArea.setCardBackgroundColor(context.getResources().getColor(R.color.age_rating_10));
                ratingText.setText("10");
                break;


            case "12":
                ratingArea.setCardBackgroundColor(context.getResources().getColor(R.color.age_rating_12));
                ratingText.setText("12");
                break;

            case "14":
                ratingArea.setCardBackgroundColor(context.getResources().getColor(R.color.age_rating_14));
                ratingText.setText("14");
                break;

            case "16":
                ratingArea.setCardBackgroundColor(context.getResources().getColor(R.color.age_rating_16));
                ratingText.setText("16");
                break;

            case "18":
                ratingArea.setCardBackgroundColor(context.getResources().getColor(R.color.age_rating_18));
                ratingText.setText("18");
                break;

            // Any value other than 10, 12, 14, 16 or 18 receives the free-rating colour.
            default:
                ratingArea.setCardBackgroundColor(context.getResources().getColor(R.color.age_rating_free));
                ratingText.setText(rating.toUpperCase());
                break;
        }

        // Runs after the switch, so the label always ends up as the upper-cased input; the switch
        // in effect decides only the background colour.
        ratingText.setText(rating.toUpperCase());
    }


    /**
     * Método para retornar a cor do plano com base na string interpretada
     */
    public static int getPlanColor(Context context) {

        // Resolves the plan to a colour the same way setPlanBadge resolves it to a badge.
        AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(context);

        int planColor;

        try {

            // A missing plan falls back to the default colour in the catch.
            switch (appDatabaseHelper.getPlan().getPackageType().toLowerCase()) {

                // Case labels are lower-case because the package type is lower-cased before the
                // switch.
                case "ads":

                    planColor = context.getResources().getColor(R.color.plan_ads);

                    break;


                case "plus":
                    planColor = context.getResources().getColor(R.color.plan_plus);
                    break;


                case "premium":
                    planColor = context.getResources().getColor(R.color.plan_premium);
                    break;

                default:
                    planColor = context.getResources().getColor(R.color.plan_default);
                    break;
            }

        } catch (Exception e) {

            // Any exception, including a missing plan, yields the default plan colour, so callers
            // always get a usable colour int.
            planColor = context.getResources().getColor(R.color.plan_default);
        }

        // Returns a resolved ARGB colour int rather than a resource id, so it can go straight to
        // view colour setters.
        return planColor;
    }


    /**
     * Método para retornar o AndroidID do dispositivo.
     */
    public static String getAndroidId(Context context) {

        // Reads Settings.Secure.ANDROID_ID, which since Android 8.0 is scoped to the app signing
        // key and user, so it stays stable for this app on this device.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

    }

    /**
     * Método para retornar o nome do dispositivo.
     */
    public static String getDeviceName() {

        // Build.MANUFACTURER and Build.MODEL are fixed device properties, so the result is the
        // same on every call.
        String manufacturer = Build.MANUFACTURER;

        String model = Build.MODEL;

        // Avoids repeating the maker when the model already starts with it: maker "abc" with model
        // "ABC Tab" gives "ABC Tab", while maker "abc" with model "T7" gives "Abc T7".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);

        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /*
     * Method calculate the total width in percentage.
     * */
    public static int percentOfScreenWidth(Context context, int percentage) {

        // Uses the current display width, so the result changes with orientation.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // Multiplies before dividing to keep precision in integer maths: 1080 * 25 / 100 = 270,
        // and 1080 * 33 / 100 = 356, truncated from 356.4.
        return screenWidth * percentage / 100;
    }

    /**
     * Method to show the view if the text contains its content description.
     * */
    public static void showIfMatchesDescription(String content_description, LinearLayout view) {

        // Matches case-insensitively as a substring, so "Action, Drama" shows a view described as
        // "drama". The method only ever makes the view visible and never hides it.
        if (content_description.toLowerCase().contains(view.getContentDescription().toString().toLowerCase())) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a non-cancelable dialog whose two buttons, close and restart, both relaunch the app in
     * a new task and then end the current process.
     */
    public static void showRestartDialog(Context context, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final LayoutInflater inflater = LayoutInflater.from(context);

        View dialogView = inflater.inflate(R.layout.dialog_restart, null);

        builder.setView(dialogView);

        final Dialog dialog = builder.create();

        // Without cancelation the user has to pick one of the buttons, and both of them restart
        // the app.
        dialog.setCancelable(false);

        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        ImageView close = dialogView.findViewById(R.id.close);
        TextView messageTextView = dialogView.findViewById(R.id.restart_message);
        Button restartButton = dialogView.findViewById(R.id.restart_button);

        // An empty message keeps whatever text the layout defines for restart_message.
        if (message.length() > 0) {

            messageTextView.setText(message);
        }


        // Close behaves exactly like the restart button below, so dismissing the dialog also
        // restarts the app.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Obtém o intent de inicialização do aplicativo
                    PackageManager pm = context.getPackageManager();
                    String appPackageName = context.getPackageName();
                    // Resolves the launcher activity for this package; a null intent or component
                    // only logs, leaving the dialog on screen.
                    Intent intent = pm.getLaunchIntentForPackage(appPackageName);

                    if (intent != null) {

                        // Configura e inicia a nova tarefa

                        ComponentName componentName = intent.getComponent();

                        if (componentName != null) {

                            // makeRestartActivityTask builds an intent that clears the task and
                            // starts the launcher activity as its new root.
                            Intent restartIntent = Intent.makeRestartActivityTask(componentName);
                            context.startActivity(restartIntent);

                            // Mata o processo atual do aplicativo

                            Runtime.getRuntime().exit(0);

                        } else {

                            // With no component the app is neither restarted nor exited, and the
                            // dialog remains.
                            Log.e("AppRestart", "ComponentName is null");
                        }

                    } else {

                        Log.e("AppRestart", "Launch intent is null");
                    }

                } catch (Exception e) {

                    Log.e("AppRestart", "Erro ao reiniciar o app", e);

                    // Em caso de erro, encerrar o processo atual
                    Runtime.getRuntime().exit(0);
                }
            }
        });

        // Same sequence as the close icon: start the launcher in a cleared task, then exit with
        // status 0 so it comes up in a fresh process.
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Obtém o intent de inicialização do aplicativo
                    PackageManager pm = context.getPackageManager();
                    String appPackageName = context.getPackageName();
                    Intent intent = pm.getLaunchIntentForPackage(appPackageName);

                    if (intent != null) {

                        // Configura e inicia a nova tarefa

                        ComponentName componentName = intent.getComponent();

                        if (componentName != null) {

                            Intent restartIntent = Intent.makeRestartActivityTask(componentName);
                            context.startActivity(restartIntent);

                            // Mata o processo atual do aplicativo

                            Runtime.getRuntime().exit(0);

                        } else {

                            Log.e("AppRestart", "ComponentName is null");
                        }

                    } else {

                        Log.e("AppRestart", "Launch intent is null");
                    }

                } catch (Exception e) {

                    Log.e("AppRestart", "Erro ao reiniciar o app", e);

                    // Em caso de erro, encerrar o processo atual
                    Runtime.getRuntime().exit(0);
                }
            }
        });

        dialog.show();

    }

    /**
     * Centres a child view inside the scroll view. getTop() + getBottom() is twice the view's
     * centre, and scrollView.getBottom() plays the viewport's height.
     */
    public static void scrollToCenter(ScrollView scrollView, View view) {

        // Example: a view spanning 800 to 1000 gives 1800, which is twice its centre at 900.
        int viewHeight = view.getTop() + view.getBottom();
        int scrollViewHeight = scrollView.getBottom();

        // With a scroll view bottom of 600, (1800 - 600) / 2 = 600, which places the view's centre
        // 300 pixels down, in the middle of a 600-pixel viewport that starts at 0.
        int scrollToY = (viewHeight - scrollViewHeight) / 2; // Centraliza a visão

        scrollView.smoothScrollTo(0, scrollToY); // Rola até a posição calculada
    }


    /*
     * Metodo para solicitar o envio do codigo por email
     * */
    private static void requestEmailCode(Context context, String user_id, String email) {

        // Asks the server to email a verification code to the given address and reports the
        // server's message either way.
        ApiService apiService = ApiClient.getClient(context).create(ApiService.class);

        String postBody = "";

        try {

            JSONObject bodyCode = new JSONObject();

            bodyCode.put("user_id", user_id);
            bodyCode.put("email", email);

            // The payload holds only user_id and email; an encryption error returns before sending
            // and shows nothing.
            AesResult postResult = AesResult.encrypt(AppConfig.ivKey, bodyCode.toString());

            if (postResult.hasError()) {
                return;
            }

            postBody = postResult.getText();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same two-level status check as the other calls, but nothing is stored locally and no
        // dialog is closed.
        apiService.sendEmailCode(AppConfig.apiKey, postBody).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> apiCall, Response<ApiResponse> response) {

                if (response.code() == 200) {

                    // Sucesso

                    if (response.body().getStatus().equalsIgnoreCase("success")) {

                        final AesResult decryptResult = AesResult.decrypt(AppConfig.ivKey, response.body().getData());

                        if (decryptResult.hasError()) {
                            new MessageHelper(context).showError(decryptResult.getError());

                        } else {

                            final ApiResponse data = new Gson().fromJson(decryptResult.getText(), ApiResponse.class);

                            // The inner status chooses between a success and an error toast, both
                            // of which show the server's message.
                            if (data.getStatus().equalsIgnoreCase("success")) {

                                new MessageHelper(context).showSuccess(data.getMessage());

                            } else {

                                new MessageHelper(context).showError(data.getMessage());
                            }
                        }

                    } else {

                        new MessageHelper(context).showError(response.body().getMessage());
                    }

                } else {

                    new MessageHelper(context).showError("Erro Código: " + response.code());

                }
            }

            @Override
            public void onFailure(Call<ApiResponse> apiCall, Throwable error) {

                new MessageHelper(context).showError(error.getMessage());
            }
        });

    }


    /*
     * Método para compartilhar o app
     * */
    public static void shareApp(Context context, String content) {

        // Builds a plain-text share whose body is the caller's content, a blank line, then the
        // share_store_link string followed by the app's package name.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

        sharingIntent.setType("text/plain");

        // Appending the package name to the store link string produces a link to this app's
        // listing.
        String shareBody = content + "\n\n" + context.getString(R.string.share_store_link) + "com.torlaria.tv";

        String shareSubject = "Share app";

        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

        // Wrapping in a chooser lets the user pick the sharing app each time instead of using a
        // saved default.
        context.startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }


    /*
     * Metodo para enviar o codigo de verificacao do telefone ao servidor
     * */
    private static void submitVerifyCode(Context context, String code, final AlertDialog alertDialog) {

        // Verifies the phone code for the stored user. On an inner success it marks the phone as
        // verified locally and closes the dialog; any other outcome leaves the dialog open with an
        // error.
        final AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(context);

        ApiService apiService = ApiClient.getClient(context).create(ApiService.class);

        String postBody = "";

        try {

            JSONObject bodyCode = new JSONObject();

            // Takes the user id from the local database, so this has to run while a user row is
            // stored.
            bodyCode.put("user_id", appDatabaseHelper.getUser().getUserId());
            bodyCode.put("code", code);

            AesResult postResult = AesResult.encrypt(AppConfig.ivKey, bodyCode.toString());

            if (postResult.hasError()) {
                return;
            }

            postBody = postResult.getText();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same encrypted request and two-level status check as submitEmailCode, against the phone
        // verification endpoint.
        apiService.verifyPhoneCode(AppConfig.apiKey, postBody).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> apiCall, Response<ApiResponse> response) {

                if (response.code() == 200) {

                    // Success

                    if (response.body().getStatus().equalsIgnoreCase("success")) {

                        final AesResult decryptResult = AesResult.decrypt(AppConfig.ivKey, response.body().getData());

                        if (decryptResult.hasError()) {
                            new MessageHelper(context).showError(decryptResult.getError());

                        } else {

                            final ApiResponse data = new Gson().fromJson(decryptResult.getText(), ApiResponse.class);

                            if (data.getStatus().equalsIgnoreCase("success")) {

                                new MessageHelper(context).showSuccess(data.getMessage());

                                // Stores the flag as 1 for the numeric user id, which stops
                                // showPhoneVerifyDialog from opening again for this user.
                                appDatabaseHelper.updateUserPhoneVerify(1, Long.parseLong(appDatabaseHelper.getUser().getUserId()));

                                // Closes the phone dialog only after the local update has been
                                // written.
                                alertDialog.dismiss();

                            } else {

                                new MessageHelper(context).showError(data.getMessage());
                            }
                        }

                    } else {

                        new MessageHelper(context).showError(response.body().getMessage());
                    }

                } else {

                    new MessageHelper(context).showError("Erro Code: " + response.code());

                }
            }

            @Override
            public void onFailure(Call<ApiResponse> apiCall, Throwable error) {

                new MessageHelper(context).showError(error.getMessage());
            }
        });

    }
}
