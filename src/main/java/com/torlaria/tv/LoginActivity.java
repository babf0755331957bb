/*
 * Signs the user in to the streaming service's backend by email and password, by an access token,
 * or through Firebase-backed phone, Facebook and Google sign-in, then loads the user's
 * subscription and opens profile selection. Each path builds a JSON payload, encrypts it with
 * AesResult, sends it through a Retrofit API, decrypts the reply and parses it with Gson into a
 * User. When the backend answers with status "verification", performIntegrityLogin requests a Play
 * Integrity token, stores it in securityToken and reruns the same path so that the retry carries
 * it. Every successful path replaces the stored user, sets the "login_status" flag and hands off
 * to openProfileSelect, which finishes this activity. The Firebase messaging token and the Play
 * Services check run asynchronously from onCreate and are read later by the sign-in methods.
 */
package com.torlaria.tv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.android.play.core.integrity.IntegrityTokenResponse;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import me.jessyan.autosize.internal.CustomAdapt;

import api.LoginApi;
import api.SocialLoginApi;
import api.SubscriptionApi;

import app.model2.ApiResponse;
import app.model2.User;
import app.model2.UserPackage;
import app.session.AppDatabaseHelper;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.IdpResponse;
import app.util.AesResult;
import app.util.MessageHelper;
import com.google.android.gms.common.GoogleApiAvailability;

import network.ApiClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements CustomAdapt so that the screen-adaptation library sizes this screen from the values
 * returned by getSizeInDp and isBaseOnWidth rather than from a global default.
 */
public class LoginActivity extends AppCompatActivity implements CustomAdapt {
    /**
     * Set in onCreate and read by the three provider starters to decide between launching the
     * FirebaseUI sign-in screen and going straight to the backend call with the already signed-in
     * Firebase user.
     */
    FirebaseAuth auth;

    private EditText emailField, passwordField;
    private Button loginButton, signUpButton;
    private ProgressBar progressBar;
    private TextView forgotPasswordText, welcomeText, infoText;
    private ProgressDialog progressDialog;
    private ImageView avatarImage, welcomeImage, tokenIcon, phoneIcon, facebookIcon, googleIcon, emailIcon;
    private ImageButton backButton;

    private AppDatabaseHelper sessionManager;
    private CardView facebookCard, googleCard, emailCard, phoneCard, tokenCard;
    private LinearLayout emailLoginLayout, socialLoginLayout;

    /**
     * fcmToken stays null until the messaging token task started in onCreate completes.
     * securityToken stays null until an integrity check succeeds. enteredToken keeps the last
     * accepted access token so that a "verification" retry can resend it after the dialog's own
     * field is gone.
     */
    private String fcmToken, securityToken, enteredToken;
    /**
     * Starts as true, so a Google tap made before the Play Services check in onCreate has
     * completed still launches the Google flow. It becomes false only when that check fails, and
     * then Google taps open showPlayServicesDialog instead.
     */
    private Boolean playServicesAvailable = true;

    /**
     * Fallback offered when Google sign-in cannot run, either because Play Services are
     * unavailable or because the Google flow returned an error. It leads to the access-token
     * dialog, so it only makes sense when token login is enabled in the stored app configuration.
     */
    private void showPlayServicesDialog() {
        // With token login disabled there is nothing to fall back to, so the user gets a plain
        // message and no dialog is built.
        if (!sessionManager.getConfiguration().getAppConfig().getLoginWithToken()) {
            new MessageHelper(LoginActivity.this).show("Erro ao efetuar o login com o google, entre em contato com o suporte!");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        View dialogView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.dialog_play_services, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // Not cancelable by back press or outside touch, so the dialog closes only through its own
        // two buttons.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.dialogBackground);

        ImageButton cancelButton = (ImageButton) dialogView.findViewById(R.id.cancelButton2);
        Button submitButton = (Button) dialogView.findViewById(R.id.tokenLoginButton);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The submit button swaps this dialog for the token dialog: it opens showTokenDialog first
        // and then dismisses itself.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTokenDialog();
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Facebook path. When a Firebase user already exists, for example on a "verification" retry
     * where no sign-out has happened, the backend call runs at once with that user's name, photo
     * and email. Otherwise FirebaseUI is launched with only the Facebook provider and the "email"
     * permission, and onActivityResult picks up the result under request code 124.
     */
    private void startFacebookSignIn() {
        progressBar.setVisibility(View.VISIBLE);
        // The progress bar shown at the start stays visible only on the direct path, where
        // authenticateFacebook and its callbacks hide it again. On the launch path it is hidden
        // right away because the FirebaseUI screen takes over.
        if (auth.getCurrentUser() != null) {
            // Already signed in
            if (!FirebaseAuth.getInstance().getCurrentUser().getUid().isEmpty()) {

                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                authenticateFacebook(user.getDisplayName(), String.valueOf(user.getPhotoUrl()), user.getEmail());

            }
        } else {
            progressBar.setVisibility(View.GONE);

            // Not signed in, launch the sign in flow
            List<AuthUI.IdpConfig> providers = Arrays.asList(
                    new AuthUI.IdpConfig.FacebookBuilder().setPermissions(Arrays.asList("email")).build()
            );

            Intent signInIntent = AuthUI.getInstance()
                    .createSignInIntentBuilder()
                    .setAvailableProviders(providers)
                    .setIsSmartLockEnabled(false)
                    .build();

            // 124 is the request code that onActivityResult routes to the Facebook branch. It must
            // stay in step with that method.
            startActivityForResult(
                    signInIntent, 124);
        }
    }

    /**
     * Builds the nonce for the Play Integrity request: 50 characters, each drawn by SecureRandom
     * from the 62 letters and digits. That gives 62^50 possible values, about 297 bits of
     * randomness, since log2(62) is about 5.95 and 5.95 × 50 ≈ 297.
     */
    private String generateNonce() {
        String nonce = "";
        String possibles = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        // Each pass picks an index from 0 to 61 and appends that character, so the result is
        // always exactly 50 characters long and contains no padding or symbols.
        for (int i = 0; i < 50; i++) {
            nonce += possibles.charAt(random.nextInt(possibles.length()));
        }
        return nonce;
    }

    /**
     * Google path. It is gated on playServicesAvailable. With a Firebase user already present, as
     * on a "verification" retry, it goes straight to authenticateGoogle. Otherwise it launches
     * FirebaseUI with only the Google provider, and onActivityResult continues under request code
     * 125.
     */
    private void startGoogleSignIn() {
        if (playServicesAvailable) {
            progressBar.setVisibility(View.VISIBLE);
            // After a successful backend login the Firebase user is signed out, so this shortcut
            // is taken only when a previous Google login ended in "verification", or in a
            // non-success status that left the Firebase session in place.
            if (auth.getCurrentUser() != null) {
                authenticateGoogle();
            } else {
                progressBar.setVisibility(View.GONE);
                // Both Google entry points are disabled so that a second tap cannot launch a
                // second sign-in intent. Every failure branch in authenticateGoogle and in the
                // Google part of onActivityResult turns them back on.
                googleIcon.setClickable(false);
                googleCard.setClickable(false);
                sessionManager.getConfiguration().getAppConfig().getGoogleClientId();

                // Asks Google for an ID token issued for the project's web client ID, together
                // with email and profile scopes. FirebaseUI needs the ID token to create the
                // Firebase credential, and the email and profile data later fill the backend
                // payload.
                GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.default_web_client_id))
                        .requestEmail()
                        .requestProfile()
                        .build();

                List<AuthUI.IdpConfig> providers = Collections.singletonList(
                        new AuthUI.IdpConfig.GoogleBuilder().setSignInOptions(googleSignInOptions).build()
                );

                Intent signInIntent = AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .setIsSmartLockEnabled(false)
                        .build();

                // 125 is the request code that onActivityResult routes to the Google branch.
                startActivityForResult(
                        signInIntent, 125);
            }
        } else {
            showPlayServicesDialog();
        }

    }

    /**
     * Email and password login. The fields are already validated by the login button, or re-read
     * by performIntegrityLogin on a retry. The payload also carries the messaging token and any
     * integrity token. On status "success" the returned user replaces the stored one and
     * openProfileSelect continues. On "verification" an integrity check runs and this method is
     * called again. Every other outcome shows a message and restores the button.
     */
    private void submitEmailLogin(String username, String password) {


        // The login button stays unclickable while the request is in flight, which blocks repeat
        // submissions. Each failure branch below, and each failure branch in openProfileSelect,
        // makes it clickable again.
        loginButton.setClickable(false);
        progressDialog.show();
        LoginApi apiService = ApiClient.getInstance(this).create(LoginApi.class);
        String encryptedData = "";
        try {
            // org.json removes a key when it is given a null value. On a first attempt, before any
            // integrity check, security_token is therefore left out of the payload, and
            // token_firebase is left out while the messaging token has not arrived yet.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", username);
            jsonObject.put("password", password);
            jsonObject.put("token_firebase", this.fcmToken);
            jsonObject.put("security_token", securityToken);

            // The JSON text is encrypted with the shared AppConfig key. When encryption reports an
            // error the method returns before any request is made.
            AesResult result = AesResult.encrypt(AppConfig.ivKey, jsonObject.toString());
            if (!result.hasError()) {
                encryptedData = result.getText();
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The API key travels beside the encrypted body. The server's reply is itself an envelope:
        // a status string plus an encrypted data field that must be decrypted with the same key
        // before Gson can parse it.
        apiService.emailLogin(AppConfig.apiKey, encryptedData)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.code() == 200) {
                            ApiResponse apiResponse = (ApiResponse) response.body();
                            // Two levels of status are checked: the envelope status must be
                            // "success" before decryption is attempted, and then the decrypted
                            // User carries its own status that picks the branch below.
                            if (apiResponse.getStatus().equalsIgnoreCase("success")) {

                                AesResult result = AesResult.decrypt(AppConfig.ivKey, apiResponse.getData());

                                if (!result.hasError()) {
                                    User user = new Gson().fromJson(result.getText(), User.class);
                                    if (user.getStatus().equalsIgnoreCase("success")) {
                                        // Clearing first means the local store holds only the user
                                        // who just logged in. openProfileSelect then reads the
                                        // user ID back from that store.
                                        sessionManager.clearUsers();
                                        sessionManager.insertUser(user);

                                        // The "login_status" preference is set to true. It is
                                        // stored in a private preferences file of the same name.
                                        SharedPreferences sp = getSharedPreferences("login_status", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putBoolean("login_status", true);
                                        editor.apply();
                                        editor.commit();

                                        // The progress dialog is left showing here on purpose:
                                        // openProfileSelect cancels it once the subscription
                                        // request has finished.
                                        openProfileSelect(sessionManager.getUser().getUserId());
                                    } else if (user.getStatus().equalsIgnoreCase("verification")) {
                                        // The server wants device attestation.
                                        // performIntegrityLogin("email") fetches a token into
                                        // securityToken and then calls this method again with the
                                        // current field contents, so the progress dialog and the
                                        // disabled button carry over to the retry.
                                        performIntegrityLogin("email");
                                    } else {
                                        new MessageHelper(LoginActivity.this).show(user.getMessage());
                                        progressDialog.dismiss();
                                        loginButton.setClickable(true);

                                    }
                                } else {
                                    new MessageHelper(LoginActivity.this).show("Erro: " + result.getError());
                                    progressDialog.dismiss();
                                    loginButton.setClickable(true);
                                }
                            } else {

                                progressDialog.cancel();
                                new MessageHelper(LoginActivity.this).show(getString(R.string.login_error));
                                loginButton.setClickable(true);

                            }
                        } else {
                            progressDialog.cancel();
                            new MessageHelper(LoginActivity.this).show("Erro: " + response.code());
                            loginButton.setClickable(true);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        progressDialog.cancel();
                        new MessageHelper(LoginActivity.this).show(getString(R.string.login_error));
                        loginButton.setClickable(true);

                    }
                });
    }

    /**
     * Builds the access-token dialog. It uppercases the input as it is typed, shows a terms link
     * built from the configured site URL, manages the soft keyboard, and checks the length before
     * calling submitToken. The dialog cannot be cancelled by back press or an outside touch, so
     * only the cancel button or a successful login closes it.
     */
    private void showTokenDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        View dialogView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.dialog_add_credits, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.dialogBackground);

        ImageView cancelButton = (ImageView) dialogView.findViewById(R.id.cancelButton2);
        Button submitButton = (Button) dialogView.findViewById(R.id.tokenAccessButton);
        EditText tokenField = (EditText) dialogView.findViewById(R.id.tokenField);
        TextView agreementText = (TextView) dialogView.findViewById(R.id.tokenTermsText);

        Typeface typeface = ResourcesCompat.getFont(this, R.font.poppins_light);
        tokenField.setTypeface(typeface);
        // The AllCaps filter rewrites each typed letter to upper case, so "abc123" arrives in the
        // field, and at the server, as "ABC123".
        tokenField.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        // The link text and the URL sent to TermsActivity are built the same way: the configured
        // site URL with "/login" appended.
        agreementText.setText(sessionManager.getConfiguration().getAppConfig().getSiteUrl() + "/login");
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent webIntent = new Intent(LoginActivity.this, TermsActivity.class);
                webIntent.putExtra("url", sessionManager.getConfiguration().getAppConfig().getSiteUrl() + "/login");
                webIntent.putExtra("title", getResources().getString(R.string.terms_text));
                startActivity(webIntent);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Dialogs do not always raise the keyboard on their own, so it is shown when the field
        // gains focus and hidden through the field's window token when focus leaves.
        tokenField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(tokenField, InputMethodManager.SHOW_IMPLICIT);
                } else {

                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            tokenField.getWindowToken(), 0
                    );
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Three length cases: 0 characters asks for a token, 1 to 5 characters is rejected
                // as invalid, and 6 or more goes on. For example "ABC12" (5) is rejected and
                // "ABC123" (6) is sent.
                if (tokenField.length() == 0) {
                    new MessageHelper(LoginActivity.this).show("Digite seu token");
                    return;
                } else if (tokenField.length() <= 5) {
                    new MessageHelper(LoginActivity.this).show("Token invalido");
                    return;
                } else {

                    // Saved in the field before sending so that performIntegrityLogin("token") can
                    // resend the same value with the integrity token attached.
                    enteredToken = tokenField.getText().toString();
                    submitToken(tokenField.getText().toString(), dialog);
                }
            }
        });
        dialog.show();

    }


    /**
     * Token login. It has the same request and reply shape as submitEmailLogin, but it sends the
     * token instead of an email and password and calls tokenLogin. tokenDialog is the dialog to
     * close on success. It is null when this call comes from the "verification" retry, where no
     * dialog reference is kept.
     */
    private void submitToken(String token, AlertDialog tokenDialog) {

        progressDialog.show();
        LoginApi apiService = ApiClient.getInstance(this).create(LoginApi.class);
        String encryptedData = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("token_firebase", fcmToken);
            jsonObject.put("security_token", securityToken);

            AesResult result = AesResult.encrypt(AppConfig.ivKey, jsonObject.toString());
            if (!result.hasError()) {
                encryptedData = result.getText();
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike the email path, the envelope-level failure here shows the server's own message
        // instead of a generic one, and a transport failure shows the exception message.
        apiService.tokenLogin(AppConfig.apiKey, encryptedData)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.code() == 200) {
                            ApiResponse apiResponse = (ApiResponse) response.body();
                            if (apiResponse.getStatus().equalsIgnoreCase("success")) {
                                AesResult result = AesResult.decrypt(AppConfig.ivKey, apiResponse.getData());

                                if (!result.hasError()) {
                                    User user = new Gson().fromJson(result.getText(), User.class);
                                    if (user.getStatus().equalsIgnoreCase("success")) {
                                        sessionManager.clearUsers();
                                        sessionManager.insertUser(user);

                                        SharedPreferences sp = getSharedPreferences("login_status", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putBoolean("login_status", true);
                                        editor.apply();
                                        editor.commit();

                                        openProfileSelect(sessionManager.getUser().getUserId());
                                        progressDialog.dismiss();
                                        // The null check is needed because the retry from
                                        // performIntegrityLogin passes no dialog.
                                        if (tokenDialog != null) {
                                            tokenDialog.dismiss();
                                        }
                                    } else if (user.getStatus().equalsIgnoreCase("verification")) {
                                        // Reruns this method through performIntegrityLogin with
                                        // the saved enteredToken and a null dialog, once the
                                        // integrity token is in securityToken.
                                        performIntegrityLogin("token");
                                    } else {
                                        new MessageHelper(LoginActivity.this).show(user.getMessage());
                                        progressDialog.dismiss();

                                    }
                                } else {
                                    new MessageHelper(LoginActivity.this).show("Erro: " + result.getError());
                                    progressDialog.dismiss();
                                }
                            } else {
                                new MessageHelper(LoginActivity.this).show("Erro: " + apiResponse.getMessage());
                                progressDialog.dismiss();
                            }
                        } else {
                            new MessageHelper(LoginActivity.this).show("Erro: " + response.code());
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        new MessageHelper(LoginActivity.this).show(t.getMessage());
                        progressDialog.dismiss();
                    }
                });


    }

    /**
     * Phone path. An existing Firebase user with a non-empty phone number goes straight to
     * authenticatePhone. With no Firebase user, FirebaseUI is launched with only the phone
     * provider, under request code 123.
     */
    private void startPhoneSignIn() {

        progressBar.setVisibility(View.VISIBLE);
        if (auth.getCurrentUser() != null) {

            // All three parts are needed: getPhoneNumber can be null or empty for a user who
            // signed in by another method. In that case nothing is called and the progress bar
            // stays visible.
            if (!FirebaseAuth.getInstance().getCurrentUser().getUid().isEmpty() && FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber() != null
                    && !FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber().isEmpty()) {

                authenticatePhone();
            }
        } else {
            progressBar.setVisibility(View.GONE);
            // Not signed in, launch the sign in flow
            List<AuthUI.IdpConfig> providers = Arrays.asList(
                    new AuthUI.IdpConfig.PhoneBuilder().build()
            );

            Intent signInIntent = AuthUI.getInstance()
                    .createSignInIntentBuilder()
                    .setAvailableProviders(providers)
                    .build();

            // 123 is the request code that onActivityResult routes to the phone branch.
            startActivityForResult(
                    signInIntent, 123);
        }
    }

    /**
     * Runs when the backend answers "verification". It requests a Play Integrity token bound to a
     * fresh nonce and to the configured cloud project, stores the token in securityToken, and then
     * repeats the login path named by provider. The retry now includes security_token in its
     * payload. Any unrecognised provider string, including "email", falls through to the email
     * path.
     */
    private void performIntegrityLogin(String provider) {
        String nonce = generateNonce();

        Task<IntegrityTokenResponse> integrityTokenResponse = IntegrityManagerFactory.create(getApplicationContext())
                .requestIntegrityToken(
                        IntegrityTokenRequest.builder()
                                .setNonce(nonce)
                                .setCloudProjectNumber(Long.parseLong(sessionManager.getConfiguration().getAppConfig().getGoogleCloudProjectId()))
                                .build());

        integrityTokenResponse.addOnSuccessListener(new OnSuccessListener<IntegrityTokenResponse>() {
            @Override
            public void onSuccess(IntegrityTokenResponse response) {

                // The token is stored in a field instead of being passed along because every login
                // method reads securityToken when it builds its payload.
                securityToken = response.token();

                if (provider.equalsIgnoreCase("google")) {
                    startGoogleSignIn();
                } else if (provider.equalsIgnoreCase("token")) {
                    submitToken(enteredToken, null);
                } else if (provider.equalsIgnoreCase("facebook")) {
                    startFacebookSignIn();
                } else if (provider.equalsIgnoreCase("phone")) {
                    startPhoneSignIn();
                } else {
                    // The email retry re-reads both fields at this moment, so whatever they hold
                    // now is what gets resent.
                    submitEmailLogin(emailField.getText().toString(), passwordField.getText().toString());
                }

                Log.e("integrityToken Success", "Integrity token received");
            }
        });

        // A failed integrity request ends the attempt: it shows the error, closes the progress
        // dialog and re-enables the login button. The Google icon and card are not restored here.
        integrityTokenResponse.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                new MessageHelper(LoginActivity.this).show("Ocorreu um erro: " + e.getMessage());
                progressDialog.dismiss();
                loginButton.setClickable(true);
                Log.e("integrityToken ERROR", e.getMessage());
            }
        });
    }

    /**
     * Sends the phone number and UID of the signed-in Firebase user to the backend. Callers must
     * ensure a current user exists, because both values are read from it without a null check.
     */
    private void authenticatePhone() {

        progressBar.setVisibility(View.VISIBLE);
        String phone = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        SocialLoginApi apiService = ApiClient.getInstance(this).create(SocialLoginApi.class);
        String encryptedData = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("phone", phone);
            jsonObject.put("token_firebase", fcmToken);
            jsonObject.put("security_token", securityToken);

            AesResult result = AesResult.encrypt(AppConfig.ivKey, jsonObject.toString());
            if (!result.hasError()) {
                encryptedData = result.getText();
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On "success" the local Firebase and FirebaseUI sessions are dropped, since from here on
        // the backend user stored in the session manager is what counts.
        apiService.phoneLogin(AppConfig.apiKey, encryptedData)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.code() == 200) {
                            ApiResponse apiResponse = (ApiResponse) response.body();
                            if (apiResponse.getStatus().equalsIgnoreCase("success")) {

                                AesResult result = AesResult.decrypt(AppConfig.ivKey, apiResponse.getData());

                                if (!result.hasError()) {
                                    User appUser = new Gson().fromJson(result.getText(), User.class);

                                    if (appUser.getStatus().equalsIgnoreCase("success")) {
                                        // Signing out of both Firebase and FirebaseUI means the
                                        // next phone attempt starts a fresh sign-in screen instead
                                        // of reusing this session. The completion listener does
                                        // nothing, so the code below does not wait for the
                                        // sign-out to finish.
                                        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                            FirebaseAuth.getInstance().signOut();
                                            AuthUI.getInstance().signOut(LoginActivity.this).addOnCompleteListener(new OnCompleteListener() {
                                                @Override
                                                public void onComplete(Task task) {

                                                }
                                            });
                                        }

                                        sessionManager.clearUsers();
                                        sessionManager.insertUser(appUser);

                                        SharedPreferences sp = getSharedPreferences("login_status", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putBoolean("login_status", true);
                                        editor.apply();
                                        editor.commit();

                                        openProfileSelect(appUser.getUserId());

                                    } else if (appUser.getStatus().equalsIgnoreCase("verification")) {

                                        // No sign-out happens on this branch. startPhoneSignIn,
                                        // called after the integrity check, therefore still finds
                                        // the current user and goes straight back to
                                        // authenticatePhone.
                                        performIntegrityLogin("phone");

                                    } else {
                                        // A rejected login signs out of Firebase only, so the next
                                        // phone tap launches the FirebaseUI phone screen again.
                                        progressBar.setVisibility(View.GONE);
                                        FirebaseAuth.getInstance().signOut();

                                        new MessageHelper(LoginActivity.this).show(appUser.getMessage());

                                    }
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    FirebaseAuth.getInstance().signOut();
                                    new MessageHelper(LoginActivity.this).show(result.getError());
                                }

                            } else {
                                progressBar.setVisibility(View.GONE);
                                FirebaseAuth.getInstance().signOut();
                                new MessageHelper(LoginActivity.this).show(apiResponse.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {

                        progressBar.setVisibility(View.GONE);
                        new MessageHelper(LoginActivity.this).show(getString(R.string.login_error));

                    }
                });
    }

    /**
     * Facebook backend login. The name, photo URL and email come from the Firebase user, and the
     * UID is read from FirebaseAuth directly. The reply handling mirrors authenticatePhone, with
     * "facebook" as the retry provider.
     */
    private void authenticateFacebook(String username, String photoUrl, String email) {
        progressBar.setVisibility(View.VISIBLE);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        SocialLoginApi apiService = ApiClient.getInstance(LoginActivity.this).create(SocialLoginApi.class);
        String encryptedData = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("name", username);
            jsonObject.put("email", email);
            // photoUrl arrives as String.valueOf of the user's photo Uri, so a user without a
            // photo passes the text "null" here. The parsed Uri is stored as an object, which
            // JSONObject writes out through its toString.
            jsonObject.put("image_url", Uri.parse(photoUrl));
            jsonObject.put("token_firebase", fcmToken);
            jsonObject.put("security_token", securityToken);

            AesResult result = AesResult.encrypt(AppConfig.ivKey, jsonObject.toString());
            if (!result.hasError()) {
                encryptedData = result.getText();
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        apiService.facebookLogin(AppConfig.apiKey, encryptedData)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.code() == 200) {
                            ApiResponse apiResponse = (ApiResponse) response.body();
                            if (apiResponse.getStatus().equalsIgnoreCase("success")) {
                                AesResult result = AesResult.decrypt(AppConfig.ivKey, apiResponse.getData());
                                if (!result.hasError()) {
                                    User appUser = new Gson().fromJson(result.getText(), User.class);
                                    if (appUser.getStatus().equalsIgnoreCase("success")) {
                                        // Both sessions are signed out before the backend user is
                                        // stored, so a later Facebook tap opens the provider
                                        // screen again.
                                        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                            FirebaseAuth.getInstance().signOut();
                                            AuthUI.getInstance().signOut(LoginActivity.this).addOnCompleteListener(new OnCompleteListener() {
                                                @Override
                                                public void onComplete(Task task) {

                                                }
                                            });
                                        }
                                        sessionManager.clearUsers();
                                        sessionManager.insertUser(appUser);

                                        SharedPreferences sp = getSharedPreferences("login_status", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putBoolean("login_status", true);
                                        editor.apply();
                                        editor.commit();

                                        openProfileSelect(appUser.getUserId());


                                    } else if (appUser.getStatus().equalsIgnoreCase("verification")) {

                                        // The Firebase session is kept for the retry, so
                                        // startFacebookSignIn takes its direct branch and calls
                                        // this method again with the integrity token set.
                                        performIntegrityLogin("facebook");

                                    } else {
                                        // On a rejected status the FirebaseUI session is cleared
                                        // as well as the Firebase one, so the provider account
                                        // chooser appears again on the next attempt.
                                        progressBar.setVisibility(View.GONE);
                                        FirebaseAuth.getInstance().signOut();
                                        AuthUI.getInstance().signOut(LoginActivity.this).addOnCompleteListener(new OnCompleteListener() {
                                            @Override
                                            public void onComplete(Task task) {

                                            }
                                        });
                                        new MessageHelper(LoginActivity.this).show(appUser.getMessage());

                                    }

                                } else {
                                    new MessageHelper(LoginActivity.this).show(result.getError());
                                }
                            } else {
                                new MessageHelper(LoginActivity.this).show(apiResponse.getMessage());
                            }
                        } else {
                            new MessageHelper(LoginActivity.this).show("Erro C\u00f3digo: " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        new MessageHelper(LoginActivity.this).show(getString(R.string.login_error));
                    }
                });
    }


    /**
     * Google backend login. It sends the Firebase user's UID, email, email-verified flag, name,
     * photo and phone, plus the messaging and integrity tokens. The Google entry points stay
     * disabled while the request runs and are re-enabled on the non-success, non-200 and failure
     * branches.
     */
    private void authenticateGoogle() {

        googleIcon.setClickable(false);
        googleCard.setClickable(false);

        progressBar.setVisibility(View.VISIBLE);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String username = user.getDisplayName();
        String email = user.getEmail();
        boolean verifiedEmail = user.isEmailVerified();
        Uri photo = user.getPhotoUrl();
        String uid = user.getUid();
        String phoneNumber = user.getPhoneNumber();
        // Defaults to an empty string, so that "phone" is always present in the payload for a user
        // with no number. A null value would drop the key instead.
        String phone = "";
        if (phoneNumber != null) {
            phone = user.getPhoneNumber();
        }

        SocialLoginApi apiService = ApiClient.getInstance(this).create(SocialLoginApi.class);
        String encryptedData = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("email", email);
            jsonObject.put("email_verifield", verifiedEmail);
            jsonObject.put("name", username);
            // A null photo Uri removes image_url from the payload, while a present one is written
            // out through its toString.
            jsonObject.put("image_url", photo);
            jsonObject.put("phone", phone);
            jsonObject.put("token_firebase", fcmToken);
            jsonObject.put("security_token", securityToken);

            AesResult result = AesResult.encrypt(AppConfig.ivKey, jsonObject.toString());
            if (!result.hasError()) {
                encryptedData = result.getText();
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        apiService.googleLogin(AppConfig.apiKey, encryptedData)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.code() == 200) {
                            ApiResponse apiResponse = (ApiResponse) response.body();
                            if (apiResponse.getStatus().equalsIgnoreCase("success")) {
                                AesResult result = AesResult.decrypt(AppConfig.ivKey, apiResponse.getData());
                                if (!result.hasError()) {
                                    User appUser = new Gson().fromJson(result.getText(), User.class);
                                    if (appUser.getStatus().equalsIgnoreCase("success")) {
                                        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                            FirebaseAuth.getInstance().signOut();
                                            AuthUI.getInstance().signOut(LoginActivity.this).addOnCompleteListener(new OnCompleteListener() {
                                                @Override
                                                public void onComplete(Task task) {

                                                }
                                            });
                                        }
                                        sessionManager.clearUsers();
                                        sessionManager.insertUser(appUser);

                                        SharedPreferences sp = getSharedPreferences("login_status", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putBoolean("login_status", true);
                                        editor.apply();
                                        editor.commit();

                                        openProfileSelect(appUser.getUserId());

                                    } else if (appUser.getStatus().equalsIgnoreCase("verification")) {

                                        // No sign-out here either: startGoogleSignIn finds the
                                        // current user after the integrity check and calls this
                                        // method again directly.
                                        performIntegrityLogin("google");

                                    } else {

                                        // Re-enables the Google entry points that were disabled at
                                        // the start of this method and in startGoogleSignIn, so
                                        // the user can try again after the message.
                                        googleIcon.setClickable(true);
                                        googleCard.setClickable(true);

                                        progressBar.setVisibility(View.GONE);

                                        new MessageHelper(LoginActivity.this).show(appUser.getMessage());

                                    }

                                } else {
                                    new MessageHelper(LoginActivity.this).show(result.getError());
                                }

                            } else {
                                new MessageHelper(LoginActivity.this).show(apiResponse.getMessage());
                            }

                        } else {
                            // A non-200 HTTP code only resets the progress bar and the Google
                            // buttons. No message is shown on this branch.
                            progressBar.setVisibility(View.GONE);

                            googleIcon.setClickable(true);
                            googleCard.setClickable(true);

                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        googleIcon.setClickable(true);
                        googleCard.setClickable(true);

                        progressBar.setVisibility(View.GONE);
                        new MessageHelper(LoginActivity.this).show(getString(R.string.login_error));
                    }
                });
    }

    /**
     * Design size handed to the screen-adaptation interface. It comes from AppConfig.
     */
    @Override
    public float getSizeInDp() {
        return AppConfig.sizeInDp;
    }

    /**
     * Tells the screen-adaptation interface whether getSizeInDp refers to width or height.
     */
    @Override
    public boolean isBaseOnWidth() {
        return AppConfig.isBaseOnWidth;
    }

    public boolean isValidEmail(String email) {
        return Pattern.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$")
                .matcher(email).matches();
    }


    /**
     * Receives the FirebaseUI results for the three provider flows. On RESULT_OK it checks that
     * the Firebase user has the expected data and calls the matching backend method, or restarts
     * the flow. On failure, a null IdpResponse is treated as a user cancel, and the error code
     * then selects the toast. The Google branch also re-enables its buttons and offers the token
     * fallback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 123: phone sign in, 124: email/facebook sign in, 125: google sign in
        if (requestCode == 123) {
            IdpResponse response = IdpResponse.fromResultIntent(data);

            if (resultCode == RESULT_OK) {
                // Successfully signed in
                String phone = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                // The phone number is read without a null check. If it is empty the phone flow is
                // launched again instead of calling the backend.
                if (!phone.isEmpty()) {
                    authenticatePhone();
                } else {
                    startPhoneSignIn();
                }

            } else {
                // Sign in failed
                if (response == null) {
                    // FirebaseUI returns no response when the user backs out of its screen, so
                    // this case is reported as a cancellation instead of an error.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(LoginActivity.this, "Cancelado", Toast.LENGTH_SHORT).show();
                    return;
                }

                // From here on response is non-null and getError is read to pick a message. A
                // missing connection gets its own short toast.
                if (response.getError().getErrorCode() == ErrorCodes.NO_NETWORK) {
                    Toast.makeText(LoginActivity.this, "Sem Internet", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    return;
                }

                if (response.getError().getErrorCode() == ErrorCodes.UNKNOWN_ERROR) {
                    Toast.makeText(LoginActivity.this, "Error :" + response.getError(), Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    return;
                }

                Toast.makeText(LoginActivity.this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        } else if (requestCode == 124) {
            IdpResponse response = IdpResponse.fromResultIntent(data);

            if (resultCode == RESULT_OK) {

                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                // A non-empty UID confirms the sign-in produced a usable Firebase user. The
                // Facebook profile fields are then passed on the same way startFacebookSignIn
                // passes them.
                if (!user.getUid().isEmpty()) {

                    authenticateFacebook(user.getDisplayName(), String.valueOf(user.getPhotoUrl()), user.getEmail());

                } else {
                    startFacebookSignIn();
                }

            } else {
                // Sign in failed
                if (response == null) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(LoginActivity.this, "Cancelado", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (response.getError().getErrorCode() == ErrorCodes.NO_NETWORK) {
                    Toast.makeText(LoginActivity.this, "Sem Internet", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);

                    return;
                }

                if (response.getError().getErrorCode() == ErrorCodes.UNKNOWN_ERROR) {
                    Toast.makeText(LoginActivity.this, "Error :" + response.getError(), Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);

                    return;
                }

                Toast.makeText(LoginActivity.this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);

            }
        } else if (requestCode == 125) {
            IdpResponse response = IdpResponse.fromResultIntent(data);

            if (resultCode == RESULT_OK) {

                // Same UID check as the Facebook branch. authenticateGoogle reads the profile
                // fields itself.
                String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                if (!uid.isEmpty()) {
                    authenticateGoogle();
                } else {
                    startGoogleSignIn();
                }

            } else {
                // Sign in failed
                if (response == null) {
                    progressBar.setVisibility(View.GONE);
                    googleIcon.setClickable(true);
                    googleCard.setClickable(true);
                    Toast.makeText(LoginActivity.this, "Cancelado", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (response.getError().getErrorCode() == ErrorCodes.NO_NETWORK) {
                    Toast.makeText(LoginActivity.this, "Sem internet", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    googleIcon.setClickable(true);
                    googleCard.setClickable(true);
                    return;
                }

                if (response.getError().getErrorCode() == ErrorCodes.UNKNOWN_ERROR) {
                    Toast.makeText(LoginActivity.this, "Error: " + response.getError(), Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    googleIcon.setClickable(true);
                    googleCard.setClickable(true);
                    // For Google, an unknown error and any other error both end by offering the
                    // token login fallback. showPlayServicesDialog shows only a message when token
                    // login is disabled.
                    showPlayServicesDialog();
                    return;
                }

                Toast.makeText(LoginActivity.this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                googleIcon.setClickable(true);
                googleCard.setClickable(true);
                showPlayServicesDialog();

            }
        }
    }

    /**
     * finish is called after the default back handling, so this activity is closed even if the
     * default handling did not close it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Builds the screen. It applies the theme, logs an analytics view, prepares the shared
     * progress dialog, shows only the login methods enabled in the stored configuration, and
     * starts the asynchronous Play Services check, messaging-token fetch and topic subscription.
     * It then wires every button to its path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate and setContentView, or the inflated views
        // would be styled with the manifest theme.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        sessionManager = new AppDatabaseHelper(this);

        // Logs a SELECT_CONTENT event with the screen name as the item name each time this
        // activity is created.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "login_activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // A single non-cancelable dialog is shared by the email and token paths and by
        // openProfileSelect, so each path must dismiss or cancel it on every exit.
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage("Por favor aguarde...");
        progressDialog.setCancelable(false);

        emailField = (EditText) findViewById(R.id.emailField);
        passwordField = (EditText) findViewById(R.id.passwordField);
        loginButton = (Button) findViewById(R.id.loginButton);
        signUpButton = (Button) findViewById(R.id.signUpButton);
        forgotPasswordText = (TextView) findViewById(R.id.forgotPasswordText);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        avatarImage = (ImageView) findViewById(R.id.avatarImage);
        welcomeText = (TextView) findViewById(R.id.welcomeText);
        welcomeImage = (ImageView) findViewById(R.id.welcomeImage);
        backButton = (ImageButton) findViewById(R.id.backButton);
        tokenIcon = (ImageView) findViewById(R.id.tokenIcon);
        phoneIcon = (ImageView) findViewById(R.id.phoneIcon);
        facebookIcon = (ImageView) findViewById(R.id.facebookIcon);
        googleIcon = (ImageView) findViewById(R.id.googleIcon);
        emailIcon = (ImageView) findViewById(R.id.emailIcon);
        infoText = (TextView) findViewById(R.id.infoText);
        emailLoginLayout = (LinearLayout) findViewById(R.id.emailLoginLayout);
        socialLoginLayout = (LinearLayout) findViewById(R.id.socialLoginLayout);

        facebookCard = (CardView) findViewById(R.id.facebookCard);
        googleCard = (CardView) findViewById(R.id.googleCard);
        emailCard = (CardView) findViewById(R.id.emailCard);
        phoneCard = (CardView) findViewById(R.id.phoneCard);
        tokenCard = (CardView) findViewById(R.id.tokenCard);

        // The info text is hidden only when all five login methods are disabled in the
        // configuration.
        if (!sessionManager.getConfiguration().getAppConfig().getLoginWithGoogle() &&
                !sessionManager.getConfiguration().getAppConfig().getLoginWithPhone() &&
                !sessionManager.getConfiguration().getAppConfig().getLoginWithFacebook() &&
                !sessionManager.getConfiguration().getAppConfig().getLoginWithEmail() &&
                !sessionManager.getConfiguration().getAppConfig().getLoginWithToken()) {

            infoText.setVisibility(View.GONE);
        }
        // When the Amazon flag is off, the email form is shown and the social row is hidden. With
        // it on, the layouts keep their visibility from the layout file.
        if (!sessionManager.getConfiguration().getAppConfig().getLoginWithAmazon()) {
            emailLoginLayout.setVisibility(View.VISIBLE);
            socialLoginLayout.setVisibility(View.GONE);
        }
        // Each provider's icon and card are made visible only when its flag is on. Nothing here
        // hides them, so their hidden default comes from the layout.
        if (sessionManager.getConfiguration().getAppConfig().getLoginWithFacebook()) {
            facebookIcon.setVisibility(View.VISIBLE);
            facebookCard.setVisibility(View.VISIBLE);
        }
        if (sessionManager.getConfiguration().getAppConfig().getLoginWithGoogle()) {
            googleIcon.setVisibility(View.VISIBLE);
            googleCard.setVisibility(View.VISIBLE);
        }
        if (sessionManager.getConfiguration().getAppConfig().getLoginWithEmail()) {
            emailIcon.setVisibility(View.VISIBLE);
            emailCard.setVisibility(View.VISIBLE);
        }
        if (sessionManager.getConfiguration().getAppConfig().getLoginWithPhone()) {
            phoneIcon.setVisibility(View.VISIBLE);
            phoneCard.setVisibility(View.VISIBLE);
        }
        if (sessionManager.getConfiguration().getAppConfig().getLoginWithToken()) {
            tokenIcon.setVisibility(View.VISIBLE);
            tokenCard.setVisibility(View.VISIBLE);
        }


        auth = FirebaseAuth.getInstance();
        try {
            // Asks Play Services to make itself available, which may prompt the user. The result
            // arrives later and only updates playServicesAvailable.
            GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(LoginActivity.this).addOnCompleteListener(LoginActivity.this, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        Log.d("LoginActivity", "onComplete: Play Services OKAY");
                        // Only the check's result decides the Google path. A failure leaves the UI
                        // as it is until the next Google tap, which then shows
                        // showPlayServicesDialog.
                        playServicesAvailable = true;
                    } else {
                        playServicesAvailable = false;
                    }
                }
            });

            // The messaging token arrives asynchronously. Logins made before it arrives send no
            // token_firebase key.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        Log.w("LoginActivity", "Fetching FCM registration token failed", task.getException());
                        return;
                    }

                    // Get new FCM registration token
                    fcmToken = task.getResult();

                }
            });

            // Subscribes this device to a fixed messaging topic. The outcome is only logged.
            FirebaseMessaging.getInstance().subscribeToTopic("VisionCine").addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    String msg = task.isSuccessful() ? "Subscribed" : "Subscribe failed";
                    Log.d("LoginActivity", msg);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, PassResetActivity.class));
            }
        });

        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String s = charSequence.toString();
                if (s.contains(".com")) {

                    LoginApi apiService = ApiClient.getInstance(LoginActivity.this).create(LoginApi.class);
                    String encryptedData = "";
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("email", s);

                        AesResult result = AesResult.encrypt(AppConfig.ivKey, jsonObject.toString());
                        if (!result.hasError()) {
                            encryptedData = result.getText();
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    apiService.checkEmail(AppConfig.apiKey, encryptedData)
                            .enqueue(new Callback() {
                                @Override
                                public void onResponse(Call call, Response response) {
                                    if (response.code() == 200) {
                                        ApiResponse apiResponse = (ApiResponse) response.body();
                                        if (apiResponse.getStatus().equalsIgnoreCase("success")) {

                                            AesResult result = AesResult.decrypt(AppConfig.ivKey, apiResponse.getData());

                                            if (!result.hasError()) {
                                                User user = new Gson().fromJson(result.getText(), User.class);
                                                // The greeting replaces the welcome image with the
                                                // user's avatar. The views are not switched back if
                                                // the address is later changed to an unknown one.
                                                welcomeText.setText("Bem vindo(a) de volta " + user.getName());
                                                welcomeImage.setVisibility(View.GONE);
                                                avatarImage.setVisibility(View.VISIBLE);
                                                // Glide shows the default users drawable while
                                                // loading and also when the URL cannot be loaded.
                                                Glide.with(LoginActivity.this).load(Uri.parse(user.getImageUrl()))
                                                        .placeholder(R.drawable.users)
                                                        .error(R.drawable.users)
                                                        .into(avatarImage);
                                            } else {
                                                new MessageHelper(LoginActivity.this).show(result.getError());
                                            }
                                        } else {
                                            new MessageHelper(LoginActivity.this).show(apiResponse.getMessage());
                                        }

                                    } else {
                                        new MessageHelper(LoginActivity.this).show("Erro: " + response.code());
                                    }
                                }

                                @Override
                                public void onFailure(Call call, Throwable t) {

                                    new MessageHelper(LoginActivity.this).show("Ocorreu um erro");
                                }
                            });


                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation order: a malformed email is reported first, then an empty password.
                // Only when both pass does the request start.
                if (!isValidEmail(emailField.getText().toString())) {
                    new MessageHelper(LoginActivity.this).show("Por favor insira um e-mail v\u00e1lido");
                } else if (passwordField.getText().toString().equals("")) {
                    new MessageHelper(LoginActivity.this).show("Por favor insira a senha");
                } else {

                    String username = emailField.getText().toString();
                    String password = passwordField.getText().toString();

                    submitEmailLogin(username, password);
                }
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent signUpIntent = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(signUpIntent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        emailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        emailCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The phone icon and card share the same action, as do the token, Facebook and Google
        // pairs below, so each login method answers taps on either view.
        phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPhoneSignIn();
            }
        });
        phoneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPhoneSignIn();
            }
        });
        // Opens the access-token dialog directly, without the Play Services fallback dialog that
        // leads to it from the Google path.
        tokenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTokenDialog();

            }
        });

        tokenCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTokenDialog();
            }
        });


        facebookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFacebookSignIn();
            }
        });

        facebookCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFacebookSignIn();

            }
        });

        googleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGoogleSignIn();
            }
        });

        googleCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGoogleSignIn();
            }
        });

    }


    /**
     * The toolbar home button closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Final step of every successful login. It fetches the user's subscription, replaces the
     * stored plans with it, and opens ProfileSelectActivity in a fresh task. On any failure it
     * shows the error, cancels the progress dialog and re-enables the login button, leaving the
     * user on this screen with their session already stored.
     */
    public void openProfileSelect(String mUserId) {

        SubscriptionApi apiService = ApiClient.getInstance(LoginActivity.this)
                .create(SubscriptionApi.class);

        String encryptedData = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", mUserId);
            // shared_id is always sent as an empty string from this screen.
            jsonObject.put("shared_id", "");

            AesResult result = AesResult.encrypt(AppConfig.ivKey, jsonObject.toString());
            if (!result.hasError()) {
                encryptedData = result.getText();
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        apiService.getSubscription(AppConfig.apiKey, encryptedData)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.code() == 200) {
                            ApiResponse apiResponse = (ApiResponse) response.body();
                            if (apiResponse.getStatus().equalsIgnoreCase("success")) {
                                AesResult result = AesResult.decrypt(AppConfig.ivKey, apiResponse.getData());

                                if (!result.hasError()) {
                                    UserPackage userPackage = new Gson().fromJson(result.getText(), UserPackage.class);

                                    // Clearing first keeps exactly one stored plan, the one just
                                    // returned for this user.
                                    sessionManager.clearPlans();
                                    sessionManager.insertPlan(userPackage);
                                    Intent intent = new Intent(LoginActivity.this, ProfileSelectActivity.class);
                                    // NEW_TASK together with CLEAR_TASK empties the existing task,
                                    // so back from profile selection cannot return to this login
                                    // screen. NO_ANIMATION skips the transition.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    startActivity(intent);
                                    // The progress dialog is cancelled after finish so that it is
                                    // closed before the activity window goes away.
                                    finish();
                                    progressDialog.cancel();
                                } else {
                                    new MessageHelper(LoginActivity.this).show("Erro: " + result.getError());
                                    progressDialog.cancel();
                                    loginButton.setClickable(true);
                                }
                            } else {
                                new MessageHelper(LoginActivity.this).show("Erro: " + apiResponse.getMessage());
                                progressDialog.cancel();
                                loginButton.setClickable(true);
                            }
                        } else {
                            new MessageHelper(LoginActivity.this).show("Erro: " + response.code());
                            progressDialog.cancel();
                            loginButton.setClickable(true);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        t.printStackTrace();
                        new MessageHelper(LoginActivity.this).show("Erro: " + t.getMessage());
                        progressDialog.cancel();
                        loginButton.setClickable(true);
                    }
                });
    }
}
