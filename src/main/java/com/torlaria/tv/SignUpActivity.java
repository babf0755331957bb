/*
 * Runs the sign-up screen. Name, email and username are checked first, then a second dialog
 * collects phone, birth date, gender and password, and the registration is sent to the back end.
 * Phone, Facebook and Google sign-in go through FirebaseUI, and a token dialog offers token login.
 * Each path posts an AES-encrypted JSON payload. A success stores the user and loads the
 * subscription before opening profile selection. A "verification" status requests a Play Integrity
 * token into securityToken and repeats the same login. Configuration flags read from the session
 * decide which options appear, and fcmToken and playServicesAvailable are filled asynchronously by
 * onCreate.
 */
package com.torlaria.tv;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import api.RegisterApi;
import api.SocialLoginApi;
import api.SubscriptionApi;
import api.TokenLoginApi;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.integrity.IntegrityManager;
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
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.jessyan.autosize.internal.CustomAdapt;

import app.model2.ApiResponse;
import app.model2.User;
import app.model2.UserPackage;

import network.ApiClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.session.AppDatabaseHelper;

import app.util.AesResult;
import app.util.MaskTextWatcher;
import app.util.MessageHelper;

/**
 * Activity state lives in the fields below and is shared across callbacks. Nothing is saved across
 * configuration changes, so a recreated activity starts with an empty securityToken, fcmToken and
 * gender.
 */
public class SignUpActivity extends AppCompatActivity implements CustomAdapt {
    /**
     * Assigned in onCreate. The loginWith* methods check its current user to decide between
     * skipping straight to the back-end call and launching the FirebaseUI sign-in screen.
     */
    FirebaseAuth firebaseAuth;
    /**
     * Rebuilt on every tap of the date field's end icon and opened on today's date.
     */
    DatePickerDialog datePickerDialog;
    /**
     * Empty until a gender card is tapped, then holds "0", "1" or "2", and registration is refused
     * while it is empty. Because this is a field and not a dialog local, the last choice persists
     * if the registration dialog is opened again.
     */
    String gender = "";
    private TextInputEditText nameInput;
    private TextInputEditText emailInput;
    private TextInputEditText usernameInput;
    private Button signUpButton;
    private ImageButton backButton;
    /**
     * Created in onCreate and shown only by submitRegistration. The registration and subscription
     * callbacks in submitRegistration and openProfileSelect cancel it on every outcome except an
     * encryption error.
     */
    private ProgressDialog progressDialog;
    /**
     * Local database helper that serves the app configuration flags and stores the signed-in user
     * and subscription plan.
     */
    private AppDatabaseHelper session;
    /**
     * Progress bar for the social and phone sign-in paths. It is shown when a back-end step starts
     * and hidden on most failures.
     */
    private ProgressBar progressBar;
    private TextView loginOptionsLabel;
    private ImageView phoneButton, facebookButton, googleButton, tokenButton, extraLoginButton;
    private CardView phoneCard, facebookCard, googleCard, tokenCard, extraLoginCard;
    private LinearLayout loginLayout, altLoginLayout;

    /**
     * securityToken stays null until verifyIntegrity succeeds, and every login and registration
     * payload then carries it. enteredToken keeps the last token typed in the token dialog so the
     * integrity retry can resend it.
     */
    private String securityToken, enteredToken;

    /**
     * Filled by the FCM getToken callback in onCreate. A request built before that callback, or
     * after a failed fetch, holds null here, and org.json's put with a null value drops the
     * token_firebase key from the payload.
     */
    private String fcmToken;

    /**
     * Starts true and is set false only when the Play services availability check in onCreate
     * fails, so Google login is tried before that check finishes.
     */
    private Boolean playServicesAvailable = true;

    private com.google.android.gms.common.api.GoogleApiClient googleApiClient;
    /**
     * Request codes that let onActivityResult tell the three FirebaseUI sign-in results apart.
     */
    private static final int RC_SIGN_IN_PHONE = 1231;
    private static final int RC_SIGN_IN_GOOGLE = 1251;
    private static final int RC_SIGN_IN_FACEBOOK = 1241;

    /**
     * Builds the second registration step as a cancelable dialog each time it is called. Its views
     * are captured by the listeners below, and name, username and email are carried over from the
     * first step unchanged. The register button runs a chain of checks and shows only the message
     * of the first one that fails. When every check passes it calls submitRegistration.
     */
    private void showRegistrationDialog(String name, String username, String email) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_registration, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(
                R.color.transparent);

        EditText inputPhone = dialogView.findViewById(R.id.inputPhone);
        // The phone field starts with a calling-code prefix, so a user who types only the local
        // number still sends an international form.
        inputPhone.setText("+55");
        // Android's formatter inserts separators as the user types, so the phone string later sent
        // to the server includes them.
        inputPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        inputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // If the field is emptied completely, a lone "+" is put back and the cursor moved
                // to the end. The setText re-enters this watcher with length 1, so it does not
                // loop.
                if (s.length() < 1) {
                    inputPhone.setText("+");
                    inputPhone.setSelection(inputPhone.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        TextInputLayout layoutDate = dialogView.findViewById(R.id.layoutDate);
        EditText inputDate = dialogView.findViewById(R.id.inputDate);
        // The mask pattern has the dd/MM/yyyy shape that the register button later splits on "/"
        // into day, month and year.
        inputDate.addTextChangedListener(MaskTextWatcher.create(inputDate, "##/##/####"));

        layoutDate.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current day, month and year.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                datePickerDialog = new DatePickerDialog(SignUpActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero-based, so March arrives as 2 and
                                // becomes 3 here before formatting.
                                monthOfYear++;

                                // Day and month are zero-padded to two digits, so a picked date
                                // always yields ten characters and passes the length check on the
                                // register button. A day of 5 in month 3 is written as 05/03/
                                // followed by the year.
                                inputDate.setText((dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth)
                                        + "/" + (monthOfYear < 10 ? "0" + monthOfYear : monthOfYear)
                                        + "/" + year);


                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });


        CardView genreBtn1 = dialogView.findViewById(R.id.genreBtn1);
        CardView genreBtn2 = dialogView.findViewById(R.id.genreBtn2);
        CardView genreBtn3 = dialogView.findViewById(R.id.genreBtn3);

        // Each of the three cards writes its gender code and paints itself with the primary color
        // while the other two get bgLights, so exactly one card looks selected after any tap.
        genreBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "0";
                genreBtn1.setCardBackgroundColor(getResources().getColor(R.color.primary));
                genreBtn2.setCardBackgroundColor(getResources().getColor(R.color.bgLights));
                genreBtn3.setCardBackgroundColor(getResources().getColor(R.color.bgLights));
            }
        });

        genreBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "1";
                genreBtn1.setCardBackgroundColor(getResources().getColor(R.color.bgLights));
                genreBtn2.setCardBackgroundColor(getResources().getColor(R.color.primary));
                genreBtn3.setCardBackgroundColor(getResources().getColor(R.color.bgLights));
            }
        });

        genreBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "2";
                genreBtn1.setCardBackgroundColor(getResources().getColor(R.color.bgLights));
                genreBtn2.setCardBackgroundColor(getResources().getColor(R.color.bgLights));
                genreBtn3.setCardBackgroundColor(getResources().getColor(R.color.primary));
            }
        });

        EditText inputPassword = dialogView.findViewById(R.id.inputPassword);
        EditText inputConfirmPassword = dialogView.findViewById(R.id.inputConfirmPassword);

        ImageView closeButton = dialogView.findViewById((R.id.closeButton));
        Button btnRegister = dialogView.findViewById(R.id.btnFinishRegister);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide keeps the dialog object alive, but the sign-up button builds a fresh dialog
                // each time, so the old one is never shown again.
                dialog.hide();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();
            }
        });


        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: text length of at least 10, day part 1 to 31, month
                // part 1 to 12, year within fixed bounds, a gender chosen, both passwords
                // non-empty, both at least 6 characters, and finally equal. The day is not checked
                // against the month, so any day up to 31 passes for every month. A day part of 00
                // fails the first range check and a month part of 13 fails the second.
                if (inputDate.getText().length() >= 10) {
                    if (Integer.parseInt(inputDate.getText().toString().split("/")[0]) > 0 && Integer.parseInt(inputDate.getText().toString().split("/")[0]) <= 31) {
                        if (Integer.parseInt(inputDate.getText().toString().split("/")[1]) > 0 && Integer.parseInt(inputDate.getText().toString().split("/")[1]) <= 12) {
                            // Both year bounds are inclusive and fixed in code rather than
                            // computed from the current date.
                            if (Integer.parseInt(inputDate.getText().toString().split("/")[2]) >= 1900 && Integer.parseInt(inputDate.getText().toString().split("/")[2]) <= 2023) {

                                if (!gender.equalsIgnoreCase("")) {
                                    if (inputPassword.getText().length() > 0 && inputConfirmPassword.getText().length() > 0) {
                                        if ((inputPassword.getText().length() >= 6) && (inputConfirmPassword.getText().length() >= 6)) {
                                            if (!inputPassword.getText().toString().equals(inputConfirmPassword.getText().toString())) {
                                                new MessageHelper(SignUpActivity.this).showError("As senhas informadas não são iguais");
                                            } else {
                                                // The phone is sent as the formatted text and the
                                                // date as its dd/MM/yyyy text. The gender field's
                                                // current value is passed as the genre argument.
                                                submitRegistration(name, username, email, inputPhone.getText().toString(), inputDate.getText().toString(), gender, inputPassword.getText().toString());
                                            }
                                        } else {
                                            new MessageHelper(SignUpActivity.this).showError("A senha deve ter no minimo 6 caracteres");
                                        }
                                    } else {
                                        new MessageHelper(SignUpActivity.this).showError("Preencha o campo de senha");
                                    }

                                } else {
                                    new MessageHelper(SignUpActivity.this).showError("Selecione um Gênero");
                                }

                            } else {
                                new MessageHelper(SignUpActivity.this).showError("Ano de nascimento invalido, você deve ter no minimo 6 anos");
                            }
                        } else {
                            new MessageHelper(SignUpActivity.this).showError("Mês de nascimento deve ser entre 1 a 12");
                        }
                    } else {
                        new MessageHelper(SignUpActivity.this).showError("Dia de nascimento deve ser entre 1 a 31");
                    }
                } else {
                    new MessageHelper(SignUpActivity.this).showError("Data de nascimento invalida");
                }
            }
        });
        dialog.show();
    }

    /**
     * Screen-adaptation hooks from CustomAdapt. The design size and whether it is measured along
     * the width both come from AppConfig, so every screen using those constants scales the same
     * way.
     */
    @Override
    public float getSizeInDp() {
        return AppConfig.sizeInDp;
    }

    @Override
    public boolean isBaseOnWidth() {
        return AppConfig.isBaseOnWidth;
    }

    public boolean isValidEmail(String email) {
        String regex = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Handles the three FirebaseUI results. RESULT_OK moves on to the matching back-end step.
     * Otherwise a null IdpResponse means the user backed out, and an error response chooses
     * between a no-network message, the raw error text and a generic message. On failure the
     * progress bar is hidden in every branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Each branch reads its own IdpResponse from the result intent, because the error codes
        // are only inspected when the result is not OK.
        if (requestCode == RC_SIGN_IN_PHONE) {
            IdpResponse response = IdpResponse.fromResultIntent(data);

            if (resultCode == RESULT_OK) {
                // logged in
                if (!FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber().isEmpty()) {
                    completePhoneLogin();
                } else {
                    loginWithPhone();
                }
            } else {
                // FirebaseUI returns a null response when the user leaves the sign-in screen with
                // back. That case is reported as cancelled rather than as an error.
                if (response == null) {
                    Toast.makeText(this, "Cancelado", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                } else {

                    // An error response is split by FirebaseUI error code. Unknown errors show the
                    // exception text itself in a long toast so it can be read.
                    if(response.getError().getErrorCode() == ErrorCodes.NO_NETWORK){
                        Toast.makeText(this, "Sem internet", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    }else if(response.getError().getErrorCode() == ErrorCodes.UNKNOWN_ERROR){
                        Toast.makeText(this, "Error :"+response.getError(), Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                    }else{

                        Toast.makeText(this, getString(R.string.app_error_generic), Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    }

                }
            }
        } else if (requestCode == RC_SIGN_IN_FACEBOOK) {
            IdpResponse response = IdpResponse.fromResultIntent(data);
            if (resultCode == RESULT_OK) {
                // logged in

                FirebaseUser   user = FirebaseAuth.getInstance().getCurrentUser();


                // String.valueOf turns a missing photo Uri into the text "null", so
                // completeFacebookLogin always receives a non-null string for the picture.
                if (!user.getUid().isEmpty()) {
                    completeFacebookLogin(user.getDisplayName(), String.valueOf(user.getPhotoUrl()), user.getEmail());
                } else {
                    loginWithFacebook();
                }

            } else {

                if (response == null) {
                    Toast.makeText(this, "Cancelado", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);

                } else {

                    if(response.getError().getErrorCode() == ErrorCodes.NO_NETWORK){
                        Toast.makeText(this, "Sem internet", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    }else if(response.getError().getErrorCode() == ErrorCodes.UNKNOWN_ERROR){
                        Toast.makeText(this, "Error :"+response.getError(), Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                    }else{

                        Toast.makeText(this, getString(R.string.app_error_generic), Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    }

                }

            }

        } else if (requestCode == RC_SIGN_IN_GOOGLE) {

            IdpResponse response = IdpResponse.fromResultIntent(data);
            if (resultCode == RESULT_OK) {

                FirebaseUser   user = FirebaseAuth.getInstance().getCurrentUser();

                // Once the Google picker succeeds, the Firebase user holds the Google profile that
                // completeGoogleLogin reads.
                if (!user.getUid().isEmpty()) {
                    completeGoogleLogin();
                } else {
                    loginWithGoogle();
                }


            } else {

                if (response == null) {
                    Toast.makeText(this, "Cancelado", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                } else {

                    if(response.getError().getErrorCode() == ErrorCodes.NO_NETWORK){
                        Toast.makeText(this, "Sem internet", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    }else if(response.getError().getErrorCode() == ErrorCodes.UNKNOWN_ERROR){
                        Toast.makeText(this, "Error :"+response.getError(), Toast.LENGTH_LONG).show();
                        // Google failures other than no network also offer the token-login
                        // fallback, because they can come from missing Play services on the
                        // device.
                        showPlayServicesDialog();
                        progressBar.setVisibility(View.GONE);
                    }else{

                        Toast.makeText(this, getString(R.string.app_error_generic), Toast.LENGTH_SHORT).show();
                        showPlayServicesDialog();
                        progressBar.setVisibility(View.GONE);
                    }

                }

            }

        }
    }


    /**
     * Shows the fallback offered when Google sign-in is not possible. If token login is disabled
     * in the configuration, only an error message is shown. Otherwise a dialog opens whose button
     * starts token login.
     */
    private void showPlayServicesDialog() {

        // The configuration flag is read fresh from the session here rather than cached, so a
        // changed configuration takes effect on the next failure.
        if (!session.getConfiguration().getAppConfig().getLoginWithToken()) {
            new MessageHelper(this).showError("Erro ao efetuar o login com o google, entre em contato com o suporte!");
            return;
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_error_gservices, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // Not cancelable, so only the close button or the token button leaves the dialog.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(
                R.color.transparent);


        ImageButton closeButton = dialogView.findViewById(R.id.closeButton);
        Button btnValidate = dialogView.findViewById(R.id.btnLoginWithToken);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTokenDialog();
                dialog.dismiss();
            }
        });


        dialog.show();

    }

    /**
     * Facebook sign-in entry point, also called again by verifyIntegrity after an integrity token
     * arrives. When Firebase already has a user, the FirebaseUI screen is skipped and the stored
     * profile goes straight to completeFacebookLogin with the progress bar left visible. Otherwise
     * the FirebaseUI screen is launched and its result arrives in onActivityResult under
     * RC_SIGN_IN_FACEBOOK.
     */
    private void loginWithFacebook() {

        progressBar.setVisibility(View.VISIBLE);
        // After a "verification" reply the Firebase session is kept, so the integrity retry comes
        // through this branch and reaches completeFacebookLogin with securityToken set.
        if (firebaseAuth.getCurrentUser() != null) {

            {
                if (!FirebaseAuth.getInstance().getCurrentUser().getUid().isEmpty()) {
                    FirebaseUser   user = FirebaseAuth.getInstance().getCurrentUser();
                    completeFacebookLogin(user.getDisplayName(), String.valueOf(user.getPhotoUrl()), user.getEmail());
                }
            }
            // Returning here keeps the sign-in screen from opening over a session that already
            // exists.
            return;
        }

        progressBar.setVisibility(View.GONE);
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.FacebookBuilder()
                        .setPermissions(Arrays.asList("email"))
                        .build());
        // Only the email permission is requested from Facebook. Smart Lock is disabled so
        // FirebaseUI does not offer to save or reuse credentials.
        Intent intentFacebookSignIn = AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .setIsSmartLockEnabled(false)
                .build();

        startActivityForResult(intentFacebookSignIn, RC_SIGN_IN_FACEBOOK);

    }

    /**
     * Builds a 50-character nonce for the integrity request. Each character is drawn independently
     * and uniformly from 62 letters and digits by SecureRandom, which gives about 50 × log2(62) ≈
     * 298 bits of randomness. Every character is alphanumeric, so the nonce needs no escaping.
     */
    private String generateNonce() {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        String nonce = "";
        SecureRandom random = new SecureRandom();


        // String concatenation makes a new string per step, which is cheap at 50 iterations.
        for (int j = 0; j < 50; j++) {
            char c = alphabet.charAt(random.nextInt(alphabet.length()));
            nonce += c;
        }

        return nonce;
    }

    /**
     * Google sign-in entry point, also reused by the integrity retry. Without Play services it
     * goes to the token fallback dialog. With a current Firebase user it calls completeGoogleLogin
     * directly. Otherwise it opens the FirebaseUI Google picker asking for email and profile, and
     * the progress bar stays visible while the picker is open.
     */
    private void loginWithGoogle() {

        // This flag is set asynchronously by the Play services check in onCreate, so a tap before
        // that check finishes still takes this branch.
        if (playServicesAvailable) {
            progressBar.setVisibility(View.VISIBLE);
            if (firebaseAuth.getCurrentUser() != null) {

                {
                    completeGoogleLogin();


                }
            } else {
                progressBar.setVisibility(View.VISIBLE);

                // Email and profile scopes supply the email, display name and photo that
                // completeGoogleLogin sends to the back end.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestProfile()
                        .build();
                List<AuthUI.IdpConfig> providers = Arrays.asList(
                        new AuthUI.IdpConfig.GoogleBuilder()
                                .setSignInOptions(gso)
                                .build());
                Intent intentGoogleSignIn = AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .setIsSmartLockEnabled(false)
                        .build();

                startActivityForResult(intentGoogleSignIn, RC_SIGN_IN_GOOGLE);
            }


        } else {
            showPlayServicesDialog();
        }


    }

    /**
     * Phone sign-in entry point. With an existing Firebase user that has a non-empty phone number,
     * it goes straight to completePhoneLogin. The return applies to every signed-in user, so the
     * FirebaseUI phone screen opens only when no Firebase user exists.
     */
    private void loginWithPhone() {
        progressBar.setVisibility(View.VISIBLE);
        // The integrity retry for phone relies on this branch, because the "verification" reply
        // leaves the Firebase user signed in.
        if (firebaseAuth.getCurrentUser() != null) {

            {
                if (!FirebaseAuth.getInstance().getCurrentUser().getUid().isEmpty()) {
                    if (FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber() != null && !FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber().isEmpty()) {
                        completePhoneLogin();
                    }
                }
            }
            return;
        }

        progressBar.setVisibility(View.GONE);


        // Only the phone provider is offered. Smart Lock is left at FirebaseUI's default here,
        // unlike the Facebook and Google intents.
        List<AuthUI.IdpConfig> authProviders = Arrays.asList(
                new AuthUI.IdpConfig.PhoneBuilder()
                        .build());
        Intent signInIntent = AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(authProviders)
                .build();
        startActivityForResult(signInIntent, RC_SIGN_IN_PHONE);
    }

    /**
     * Requests a Play Integrity token with a fresh nonce and the cloud project number from the
     * configuration, then repeats the login named by loginType. The repeated call builds its
     * payload with securityToken filled in. A loginType other than the four handled strings only
     * stores the token. On failure the message is shown and securityToken keeps its previous
     * value.
     */
    private void verifyIntegrity(String loginType) {

        // Create an instance of a manager.

        String nonce = generateNonce();

        // The configuration stores the project id as a string, which Long.parseLong turns into the
        // number the request needs.
        IntegrityManager integrityManager = IntegrityManagerFactory.create(getApplicationContext());

        // Request the integrity token by providing a nonce.
        Task<IntegrityTokenResponse> integrityTokenResponse =
                integrityManager.requestIntegrityToken(
                        IntegrityTokenRequest.builder()
                                .setNonce(nonce)
                                .setCloudProjectNumber(Long.parseLong(session.getConfiguration().getAppConfig().getGoogleCloudProjectId()))
                                .build());
        // Both listeners run on the main thread, so the retried login can touch views directly.
        integrityTokenResponse.addOnSuccessListener(new OnSuccessListener<IntegrityTokenResponse>() {
            @Override
            public void onSuccess(IntegrityTokenResponse integrityTokenResponse) {
                securityToken = integrityTokenResponse.token();

                // Matching ignores case. Each completion path passes its own fixed lowercase name,
                // so every "verification" reply is answered with the same kind of login.
                if (loginType.equalsIgnoreCase("google")) {
                    loginWithGoogle();
                } else if (loginType.equalsIgnoreCase("facebook")) {
                    loginWithFacebook();
                } else if (loginType.equalsIgnoreCase("token")) {
                    // The dialog argument is null on this retry, so a successful token login here
                    // does not dismiss the token dialog itself.
                    loginWithToken(enteredToken, null);
                } else if (loginType.equalsIgnoreCase("phone")) {
                    loginWithPhone();
                }
                Log.e("integrityToken Success", "token received");
            }
        });

        // securityToken is untouched on failure, so a later login sends the old token or none.
        integrityTokenResponse.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                new MessageHelper(SignUpActivity.this).showError("Ocorreu um erro: " + e.getMessage());
                Log.e("integrityToken ERROR", e.getMessage());
            }
        });

    }

    /**
     * Shows the token entry dialog, which can only be left through its buttons. The terms link
     * shows the configured site URL with "/register" appended and opens it in TermsActivity with
     * url and title extras. The validate button stores the token and starts loginWithToken with
     * this dialog, so a success can dismiss it.
     */
    private void showTokenDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_login_with_token, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // Not cancelable, so tapping outside cannot close the dialog while a token login request
        // is running.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(
                R.color.transparent);


        ImageView closeButton = dialogView.findViewById(R.id.closeButton);
        Button btnValidate = dialogView.findViewById(R.id.btnValidate);
        EditText inputToken = dialogView.findViewById(R.id.inputToken);
        TextView txtTerms = dialogView.findViewById(R.id.txtTerms);


        inputToken.setTypeface(ResourcesCompat.getFont(SignUpActivity.this, R.font.inter_extra_bold));
        // The AllCaps filter uppercases both typed and pasted text, so the token sent and stored
        // in enteredToken is always uppercase.
        inputToken.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // The link text and the URL passed to TermsActivity are built the same way, so they always
        // point to the same page.
        txtTerms.setText(session.getConfiguration().getAppConfig().getSiteUrl() + "/register");
        txtTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignUpActivity.this, TermsActivity.class);
                intent.putExtra("url", session.getConfiguration().getAppConfig().getSiteUrl() + "/register");
                intent.putExtra("title", getResources().getString(R.string.text_terms));
                startActivity(intent);
            }
        });


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Length checks run on the raw field: empty gives one message and 1 to 5
                // characters another, so at least 6 are needed. AB12C is rejected and AB12CD
                // passes.
                if (inputToken.length() == 0) {
                    new MessageHelper(SignUpActivity.this).showError("Digite seu token");
                    return;
                }
                if (inputToken.length() <= 5) {
                    new MessageHelper(SignUpActivity.this).showError("Token invalido");
                    return;
                }

                // Saved before the request so a "verification" reply can resend the same token
                // through verifyIntegrity.
                enteredToken = inputToken.getText().toString().toString();
                loginWithToken(inputToken.getText().toString(), dialog);
            }
        });


        dialog.show();

    }


    /**
     * Sends token, FCM token and security token as AES-encrypted JSON with the API key. The reply
     * is checked at three levels: HTTP 200, the envelope status, then the status inside the
     * decrypted User. A user status of "success" replaces the stored user, sets the login flag and
     * loads the subscription. A status of "verification" asks for an integrity token and retries.
     * This path shows no progress indicator.
     */
    private void loginWithToken(String token, AlertDialog dialog) {

        TokenLoginApi apiInterface = ApiClient.getClient(SignUpActivity.this).create(TokenLoginApi.class);
        String encrypted = "";

        // Encryption uses AppConfig.ivKey, and the decrypt calls below use the same key for the
        // reply data.
        try {
            JSONObject jParams = new JSONObject();
            jParams.put("token", token);
            jParams.put("token_firebase", fcmToken);
            jParams.put("security_token", securityToken);

            AesResult enc = AesResult.encrypt(AppConfig.ivKey, jParams.toString());

            // An encryption error returns silently, so no request is sent and no message is shown.
            if (enc.hasError()) {
                return;
            }
            encrypted = enc.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Retrofit's enqueue delivers both callbacks on the main thread on Android, which the view
        // and dialog calls inside them depend on.
        Call<ApiResponse> call = apiInterface.tokenLogin(AppConfig.apiKey, encrypted);

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                if (response.code() == 200) {
                    // The outer status belongs to the ApiResponse envelope. Only when it reads
                    // success is the data field decrypted and parsed as a User, which has a status
                    // of its own.
                    if (((ApiResponse) response.body()).getStatus().equalsIgnoreCase("success")) {
                        AesResult dec = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) response.body()).getData());
                        if (dec.hasError()) {
                            new MessageHelper(SignUpActivity.this).showError("Erro: " + dec.getError());
                            return;
                        }
                        Gson gson = new Gson();
                        User user = gson.fromJson(dec.getText(), User.class);
                        // Every user status comparison ignores case. Anything other than success
                        // or verification shows the server's message.
                        if (user.getStatus().equalsIgnoreCase("success")) {


                            // The stored users are cleared before the insert, so the session ends
                            // up with just the user from this reply.
                            session.clearUsers();
                            session.insertUser(user);
                            SharedPreferences.Editor editor = getSharedPreferences("login_status", MODE_PRIVATE).edit();
                            editor.putBoolean("login_status", true);
                            editor.apply();
                            editor.commit();
                            // The id is read back from the session right after the insert, so it
                            // is the id of the user just stored.
                            openProfileSelect(session.getUser().getUserId());

                            // The dialog is dismissed only after openProfileSelect has started its
                            // request, and is skipped when this call came from the integrity retry
                            // with a null dialog.
                            if(dialog != null){
                                dialog.dismiss();
                            }

                        }else if (user.getStatus().equalsIgnoreCase("verification")) {
                            // The Firebase-less token path retries through verifyIntegrity, which
                            // calls this method again with enteredToken and no dialog.
                            verifyIntegrity("token");
                        } else {
                            new MessageHelper(SignUpActivity.this).showError(user.getMessage());
                        }
                    } else {
                        new MessageHelper(SignUpActivity.this).showError("Erro: " + ((ApiResponse) response.body()).getMessage());
                    }
                } else {
                    new MessageHelper(SignUpActivity.this).showError("Erro: " + response.code());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                new MessageHelper(SignUpActivity.this).showError(t.getMessage());
            }
        });

    }

    /**
     * Sends the Firebase uid and phone number, with the FCM and security tokens, to the phone
     * login endpoint. On a "success" user status it signs out of Firebase and FirebaseUI, replaces
     * the stored user, sets the login flag and opens profile selection. On "verification" the
     * Firebase session is kept so the integrity retry can return here. Any other status signs out
     * and shows the server message.
     */
    private void completePhoneLogin() {
        progressBar.setVisibility(View.VISIBLE);

        // Reads the current Firebase user again instead of taking parameters, so callers must
        // ensure a user is signed in before calling.
        String phone = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        SocialLoginApi apiInterface = ApiClient.getClient(SignUpActivity.this).create(SocialLoginApi.class);
        String encrypted = "";

        try {
            JSONObject jParams = new JSONObject();
            jParams.put("uid", uid);
            jParams.put("phone", phone);
            jParams.put("token_firebase", fcmToken);
            jParams.put("security_token", securityToken);
            AesResult enc = AesResult.encrypt(AppConfig.ivKey, jParams.toString());

            if (enc.hasError()) {
                return;
            }
            encrypted = enc.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same SocialLoginApi interface serves phone, Facebook and Google, each through its
        // own endpoint method.
        Call<ApiResponse> call = apiInterface.phoneLogin(AppConfig.apiKey, encrypted);

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                // A non-200 reply only shows the code. The progress bar is hidden only in the
                // other failure branches.
                if (response.code() == 200) {
                    if (((ApiResponse) response.body()).getStatus().equalsIgnoreCase("success")) {
                        AesResult dec = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) response.body()).getData());
                        if (dec.hasError()) {
                            progressBar.setVisibility(View.GONE);
                            new MessageHelper(SignUpActivity.this).showError(dec.getError());
                            return;
                        }
                        Gson gson = new Gson();
                        User user = gson.fromJson(dec.getText(), User.class);
                        if (user.getStatus().equalsIgnoreCase("success")) {

                            // Both Firebase and FirebaseUI are signed out. The completion listener
                            // is empty, so the code does not wait for the sign-out before storing
                            // the user and moving on.
                            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                FirebaseAuth.getInstance().signOut();
                                AuthUI.getInstance()
                                        .signOut(SignUpActivity.this)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            public void onComplete(@NonNull Task<Void> task) {

                                            }
                                        });
                            }

                            // The user is stored and the shared login_status flag set before the
                            // subscription request starts, so both are in place even if that
                            // request fails.
                            session.clearUsers();
                            session.insertUser(user);
                            SharedPreferences.Editor editor = getSharedPreferences("login_status", MODE_PRIVATE).edit();
                            editor.putBoolean("login_status", true);
                            editor.apply();
                            editor.commit();
                            openProfileSelect(user.getUserId());
                        }else if (user.getStatus().equalsIgnoreCase("verification")) {
                            // No sign-out on this branch. loginWithPhone then finds the existing
                            // Firebase user and comes straight back here with securityToken set.
                            verifyIntegrity("phone");
                        } else {
                            // A refused login signs out, so the next tap on the phone option opens
                            // the FirebaseUI phone screen again.
                            progressBar.setVisibility(View.GONE);

                            FirebaseAuth.getInstance().signOut();
                            AuthUI.getInstance()
                                    .signOut(SignUpActivity.this)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        public void onComplete(@NonNull Task<Void> task) {

                                        }
                                    });
                            new MessageHelper(SignUpActivity.this).showError(user.getMessage());
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(SignUpActivity.this, getString(R.string.app_error_generic), Toast.LENGTH_SHORT).show();
                    }
                } else {

                    new MessageHelper(SignUpActivity.this).showError("Erro Código: " + response.code());
                }
            }

            // A network failure shows the error. The Firebase user stays signed in, so tapping the
            // phone option again sends the request again.
            @Override
            public void onFailure(Call call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                new MessageHelper(SignUpActivity.this).showError(getString(R.string.login_error));
            }
        });

    }


    /**
     * Facebook counterpart of completePhoneLogin. It sends uid, name, email and picture with the
     * two tokens and handles the reply with the same success, verification and refusal rules. The
     * name, picture text and email are passed in from the current Firebase user by both callers.
     */
    private void completeFacebookLogin(String username, String profile_pic, String email) {
        progressBar.setVisibility(View.VISIBLE);

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        SocialLoginApi apiInterface = ApiClient.getClient(SignUpActivity.this).create(SocialLoginApi.class);
        String encrypted = "";

        try {
            JSONObject jParams = new JSONObject();

            jParams.put("uid", uid);
            jParams.put("name", username);
            jParams.put("email", email);
            // Uri.parse turns a missing picture, passed as the text "null", into a Uri with that
            // same text. org.json writes non-JSON objects with their toString, so image_url is
            // sent as a plain string.
            jParams.put("image_url", Uri.parse(profile_pic));
            jParams.put("token_firebase", fcmToken);
            jParams.put("security_token", securityToken);
            AesResult enc = AesResult.encrypt(AppConfig.ivKey, jParams.toString());

            if (enc.hasError()) {
                return;
            }
            encrypted = enc.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The encrypted text goes out as sent, even if it is still the empty initial value.
        Call<ApiResponse> call = apiInterface.facebookLogin(AppConfig.apiKey, encrypted);

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                if (response.code() == 200) {
                    if (((ApiResponse) response.body()).getStatus().equalsIgnoreCase("success")) {
                        AesResult dec = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) response.body()).getData());
                        if (dec.hasError()) {
                            new MessageHelper(SignUpActivity.this).showError(dec.getError());
                            return;
                        }
                        Gson gson = new Gson();
                        User user = gson.fromJson(dec.getText(), User.class);
                        if (user.getStatus().equalsIgnoreCase("success")) {

                            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                FirebaseAuth.getInstance().signOut();
                                AuthUI.getInstance()
                                        .signOut(SignUpActivity.this)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            public void onComplete(@NonNull Task<Void> task) {

                                            }
                                        });
                            }
                            session.clearUsers();
                            session.insertUser(user);
                            SharedPreferences.Editor editor = getSharedPreferences("login_status", MODE_PRIVATE).edit();
                            editor.putBoolean("login_status", true);
                            editor.apply();
                            editor.commit();
                            openProfileSelect(user.getUserId());
                        }else if (user.getStatus().equalsIgnoreCase("verification")) {
                            // The Firebase session is kept, so loginWithFacebook finds the
                            // existing user and returns here with securityToken set.
                            verifyIntegrity("facebook");
                        } else {
                            progressBar.setVisibility(View.GONE);

                            FirebaseAuth.getInstance().signOut();
                            AuthUI.getInstance()
                                    .signOut(SignUpActivity.this)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        public void onComplete(@NonNull Task<Void> task) {

                                        }
                                    });
                            new MessageHelper(SignUpActivity.this).showError(user.getMessage());
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(SignUpActivity.this, getString(R.string.app_error_generic), Toast.LENGTH_SHORT).show();
                    }
                } else {

                    new MessageHelper(SignUpActivity.this).showError("Erro Código: " + response.code());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                new MessageHelper(SignUpActivity.this).showError(getString(R.string.login_error));
            }
        });


    }


    /**
     * Google counterpart of the social login calls. It reads email, the email-verified flag, name,
     * photo, uid and phone straight from the current Firebase user and sends them with the two
     * tokens. The reply is handled with the same success, verification and refusal rules as the
     * phone and Facebook paths.
     */
    private void completeGoogleLogin() {
        progressBar.setVisibility(View.VISIBLE);


        FirebaseUser   user = FirebaseAuth.getInstance().getCurrentUser();

        String email = user.getEmail();
        boolean emailVerified = user.isEmailVerified();

        String name = user.getDisplayName();

        Uri userUri = user.getPhotoUrl();

        String uid = user.getUid();
        // The phone defaults to an empty string because Google accounts usually have no phone on
        // the Firebase user. This keeps the phone key in the payload, whereas a null would drop
        // it.
        String phone = "";

        if (user.getPhoneNumber() != null) {
            phone = user.getPhoneNumber();
        }

        SocialLoginApi apiInterface = ApiClient.getClient(SignUpActivity.this).create(SocialLoginApi.class);


        String encrypted = "";

        try {
            JSONObject jParams = new JSONObject();

            jParams.put("uid", uid);
            jParams.put("email", email);
            // The key is spelled email_verifield exactly as the back end receives it, so renaming
            // it changes the payload.
            jParams.put("email_verifield", emailVerified);
            jParams.put("name", name);
            // A missing photo leaves userUri null, and org.json's put with null drops the
            // image_url key altogether.
            jParams.put("image_url", userUri);
            jParams.put("phone", phone);
            jParams.put("token_firebase", fcmToken);
            jParams.put("security_token", securityToken);

            AesResult enc = AesResult.encrypt(AppConfig.ivKey, jParams.toString());

            if (enc.hasError()) {
                return;
            } else {
                encrypted = enc.getText();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<ApiResponse> call = apiInterface.googleLogin(AppConfig.apiKey, encrypted);

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                if (response.code() == 200) {
                    if (((ApiResponse) response.body()).getStatus().equalsIgnoreCase("success")) {
                        AesResult dec = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) response.body()).getData());
                        if (dec.hasError()) {
                            new MessageHelper(SignUpActivity.this).showError(dec.getError());
                            return;
                        }
                        Gson gson = new Gson();
                        User user = gson.fromJson(dec.getText(), User.class);
                        if (user.getStatus().equalsIgnoreCase("success")) {

                            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                FirebaseAuth.getInstance().signOut();
                                AuthUI.getInstance()
                                        .signOut(SignUpActivity.this)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            public void onComplete(@NonNull Task<Void> task) {

                                            }
                                        });
                            }
                            session.clearUsers();
                            session.insertUser(user);
                            SharedPreferences.Editor editor = getSharedPreferences("login_status", MODE_PRIVATE).edit();
                            editor.putBoolean("login_status", true);
                            editor.apply();
                            editor.commit();
                            openProfileSelect(user.getUserId());
                        }else if (user.getStatus().equalsIgnoreCase("verification")) {
                            verifyIntegrity("google");
                        } else {
                            progressBar.setVisibility(View.GONE);

                            FirebaseAuth.getInstance().signOut();
                            AuthUI.getInstance()
                                    .signOut(SignUpActivity.this)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        public void onComplete(@NonNull Task<Void> task) {

                                        }
                                    });
                            new MessageHelper(SignUpActivity.this).showError(user.getMessage());
                        }
                    } else {
                        // Unlike the phone and Facebook paths, which show a generic toast, a
                        // failed envelope here shows the server's own message.
                        progressBar.setVisibility(View.GONE);
                        new MessageHelper(SignUpActivity.this).showError(((ApiResponse) response.body()).getMessage());
                    }
                } else {
                    new MessageHelper(SignUpActivity.this).showError("Erro Código: " + response.code());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                new MessageHelper(SignUpActivity.this).showError(getString(R.string.login_error));
            }
        });

    }

    /**
     * Registers a new account. The step-one and step-two values, including the plain password, go
     * into one AES-encrypted JSON with the security token but without the FCM token. A "success"
     * user status leads to saveLoginData, which stores the user and opens profile selection. An
     * "error" status shows the server text from the data field, and any other status shows the
     * message.
     */
    private void submitRegistration(String name, String username, String email, String phone, String datebirth, String genre, String password) {
        // The progress dialog stays up on success and is cancelled only by openProfileSelect's
        // callbacks. Every failure branch here cancels it.
        progressDialog.show();
        RegisterApi apiInterface = ApiClient.getClient(SignUpActivity.this).create(RegisterApi.class);


        String encrypted = "";
        try {
            JSONObject jParams = new JSONObject();
            jParams.put("name", name);
            jParams.put("username", username);
            jParams.put("email", email);
            jParams.put("phone", phone);
            jParams.put("datebirth", datebirth);
            jParams.put("genre", genre);
            jParams.put("password", password);
            // securityToken is null unless an integrity check has already run during this
            // activity's life, in which case its key is left out.
            jParams.put("security_token", securityToken);


            AesResult enc = AesResult.encrypt(AppConfig.ivKey, jParams.toString());
            if (enc.hasError()) {
                return;
            }
            encrypted = enc.getText();

        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<ApiResponse> call = apiInterface.register(AppConfig.apiKey, encrypted);


        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {


                if (response.code() == 200) {
                    if (((ApiResponse) response.body()).getStatus().equalsIgnoreCase("success")) {
                        AesResult dec = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) response.body()).getData());
                        if (dec.hasError()) {

                            new MessageHelper(SignUpActivity.this).showError("Erro: " + dec.getError());
                            progressDialog.cancel();
                            return;
                        }

                        Gson gson = new Gson();
                        User user = gson.fromJson(dec.getText(), User.class);


                        // The User here is parsed from the decrypted data, so its status is
                        // separate from the envelope status checked just above.
                        if (user.getStatus().equalsIgnoreCase("success")) {


                            new MessageHelper(SignUpActivity.this).showSuccess("Registrado com sucesso!");


                            // The email comes from the first-step field rather than from the
                            // server reply, so it is stored exactly as typed.
                            saveLoginData(user, user.getName(), emailInput.getText().toString(), user.getUserId());

                        } else if(user.getStatus().equalsIgnoreCase("error")){
                            // On an "error" status the message is read from the user's data field,
                            // not from its message field.
                            new MessageHelper(SignUpActivity.this).showError(user.getData());
                            progressDialog.cancel();

                        } else {
                            new MessageHelper(SignUpActivity.this).showError(user.getMessage());
                            progressDialog.cancel();
                        }

                    } else {
                        new MessageHelper(SignUpActivity.this).showError("Erro: " + ((ApiResponse) response.body()).getMessage());
                        progressDialog.cancel();
                    }

                } else {

                    new MessageHelper(SignUpActivity.this).showError("Erro Código: " + response.code());
                    progressDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Network or parsing failures append the throwable's message to a fixed English
                // prefix.
                new MessageHelper(SignUpActivity.this).showError("Something went wrong." + t.getMessage());
                t.printStackTrace();
                progressDialog.cancel();
            }
        });


    }


    /**
     * Loads the user's subscription, replaces the stored plan with it, and only then opens profile
     * selection. If the request fails, the status is not success or decryption fails, the error is
     * shown, the progress dialog is closed and the screen stays open.
     */
    private void openProfileSelect(String userId) {

        // The request carries only the user id and an empty shared id, encrypted like the other
        // payloads.
        SubscriptionApi apiInterface = ApiClient.getClient(SignUpActivity.this).create(SubscriptionApi.class);

        String encrypted = "";

        try {
            JSONObject jsonObject = new JSONObject();
            // The caller decides which id is sent: either the one read back from the session or
            // the id in the server reply.
            jsonObject.put("user_id", userId);
            jsonObject.put("shared_id", "");
            AesResult enc = AesResult.encrypt(AppConfig.ivKey, jsonObject.toString());
            if (enc.hasError()) {
                return;
            }
            encrypted = enc.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }


        Call<ApiResponse> call = apiInterface.getSubscription(AppConfig.apiKey, encrypted);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                if (response.code() == 200) {
                    if (((ApiResponse) response.body()).getStatus().equalsIgnoreCase("success")) {
                        AesResult dec = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) response.body()).getData());
                        if (dec.hasError()) {
                            new MessageHelper(SignUpActivity.this).showError("Erro: " + dec.getError());
                            progressDialog.cancel();
                            return;
                        }

                        Gson gson = new Gson();
                        // The decrypted text is parsed as a single UserPackage, so a reply holding
                        // a list would not map onto it.
                        UserPackage subscription = gson.fromJson(dec.getText(), UserPackage.class);

                        // Stored plans are cleared first, then the new subscription is inserted.
                        session.clearPlans();
                        session.insertPlan(subscription);

                        Intent intent = new Intent(SignUpActivity.this, ProfileSelectActivity.class);
                        // NEW_TASK together with CLEAR_TASK empties the task before profile
                        // selection starts, so back from there cannot return to this or earlier
                        // screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        // finish is still called because the cleared task has already dropped this
                        // activity. The progress dialog is cancelled after it so the window it
                        // belongs to is not left with a showing dialog.
                        finish();
                        progressDialog.cancel();

                    } else {
                        new MessageHelper(SignUpActivity.this).showError("Erro: " + ((ApiResponse) response.body()).getMessage());
                        progressDialog.cancel();
                    }

                } else {
                    new MessageHelper(SignUpActivity.this).showError("Erro Código: " + response.code());
                    progressDialog.cancel();
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                t.printStackTrace();
                new MessageHelper(SignUpActivity.this).showError("Erro: "+ t.getMessage());
                progressDialog.cancel();

            }
        });


    }

    /**
     * The back button in the layout also routes here, so both close the screen the same way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Reads the configuration, builds the progress dialog, wires the first-step form and sets
     * which login options are visible from the configuration flags. It then starts the
     * asynchronous Play services check, FCM token fetch and topic subscription. Their callbacks
     * fill playServicesAvailable and fcmToken later, so login requests made before they finish run
     * without those values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The session is created before anything else because every configuration lookup below
        // reads from it.
        session = new AppDatabaseHelper(this);

        // The theme is set before super.onCreate and setContentView so the layout inflates with
        // it.
        setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // Logs a SELECT_CONTENT analytics event with fixed item values each time the screen is
        // created.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "sign_up_activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);


        try {
            googleApiClient.connect();
        } catch (Exception e) {
            Log.e("ERRO IN GOOGLE API", e.getMessage());
        }
        // The progress dialog cannot be dismissed by the user. It waits for the registration and
        // subscription callbacks to cancel it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Por favor aguarde...");
        progressDialog.setCancelable(false);


        nameInput = findViewById(R.id.inputName);
        emailInput = findViewById(R.id.inputEmail);
        usernameInput = findViewById(R.id.inputUsername);


        signUpButton = findViewById(R.id.btnRegister);
        backButton = findViewById(R.id.btnBack);
        progressBar = findViewById(R.id.progressBar);
        phoneButton = findViewById(R.id.btnPhone);
        facebookButton = findViewById(R.id.btnFacebook);
        googleButton = findViewById(R.id.btnGoogle);
        tokenButton = findViewById(R.id.btnToken);
        extraLoginButton = findViewById(R.id.btnSignup);
        loginOptionsLabel = findViewById(R.id.loginOptionsLabel);

        loginLayout = findViewById(R.id.loginLayout);
        altLoginLayout = findViewById(R.id.altLoginLayout);


        facebookCard = findViewById(R.id.facebookCard);
        googleCard = findViewById(R.id.googleCard);
        tokenCard = findViewById(R.id.tokenCard);
        extraLoginCard = findViewById(R.id.signupCard);
        phoneCard = findViewById(R.id.phoneCard);

        // The options label is hidden only when all five login flags are off. Each option's own
        // icon and card are revealed separately below.
        if (!session.getConfiguration().getAppConfig().getLoginWithGoogle() &&
                !session.getConfiguration().getAppConfig().getLoginWithPhone() &&
                !session.getConfiguration().getAppConfig().getLoginWithFacebook() &&
                !session.getConfiguration().getAppConfig().getLoginWithEmail() &&
                !session.getConfiguration().getAppConfig().getLoginWithToken()
        ) {
            loginOptionsLabel.setVisibility(View.GONE);

        }

        // First-step checks run in order: email pattern, then name non-empty and 2 to 32
        // characters, then username non-empty and 2 to 18 characters, then no space in the
        // username. Only the first failure is shown. A username of "ana maria" passes the length
        // check with 9 characters but fails on the space.
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is checked first, so a form with an invalid email and an empty name
                // reports only the email.
                if (!isValidEmail(emailInput.getText().toString())) {
                    new MessageHelper(SignUpActivity.this).showError("E-mail Invalido, tente novamente");
                    return;
                }

                if (nameInput.getText().toString().equals("")) {
                    new MessageHelper(SignUpActivity.this).showError("Você deve informar um nome");
                    return;
                } else {
                    // Both bounds count characters of the raw text, so spaces count toward the
                    // 32-character name limit.
                    if (!(nameInput.getText().length() >= 2 && nameInput.getText().length() <= 32)) {
                        new MessageHelper(SignUpActivity.this).showError("Nome muito longo ou muito curto, tente outro");
                        return;
                    }
                }
                if (usernameInput.getText().toString().equals("")) {
                    new MessageHelper(SignUpActivity.this).showError("Você deve informar um nome de usuário");
                    return;
                } else {
                    // The username limit is tighter than the name limit: 18 characters, checked
                    // before the space test.
                    if (!(usernameInput.getText().length() >= 2 && usernameInput.getText().length() <= 18)) {
                        new MessageHelper(SignUpActivity.this).showError("Nome de Usuário muito longo ou muito curto, tente outro");
                        return;
                    }
                }

                // Only a plain space is rejected, so tabs and other whitespace still pass.
                if (usernameInput.getText().toString().contains(" ")) {
                    new MessageHelper(SignUpActivity.this).showError("Nome de Usuário não deve conter espaço");
                    return;
                }

                showRegistrationDialog(nameInput.getText().toString(), usernameInput.getText().toString(), emailInput.getText().toString());

            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // When this configuration flag is off, the main login layout is shown and the alternative
        // one hidden. When it is on, both keep the visibility set in the layout file.
        if (!session.getConfiguration().getAppConfig().getLoginWithAmazon()) {
            loginLayout.setVisibility(View.VISIBLE);
            altLoginLayout.setVisibility(View.GONE);

        }

        // Each enabled option reveals both its icon and its card. Both are wired below to the same
        // action, so either one can be tapped.
        if (session.getConfiguration().getAppConfig().getLoginWithFacebook()) {
            facebookButton.setVisibility(View.VISIBLE);
            facebookCard.setVisibility(View.VISIBLE);

        }

        if (session.getConfiguration().getAppConfig().getLoginWithGoogle()) {
            googleButton.setVisibility(View.VISIBLE);
            googleCard.setVisibility(View.VISIBLE);

        }

        if (session.getConfiguration().getAppConfig().getLoginWithPhone()) {
            phoneButton.setVisibility(View.VISIBLE);
            phoneCard.setVisibility(View.VISIBLE);

        }


        if (session.getConfiguration().getAppConfig().getLoginWithEmail()) {
            extraLoginButton.setVisibility(View.VISIBLE);
            extraLoginCard.setVisibility(View.VISIBLE);

        }

        if (session.getConfiguration().getAppConfig().getLoginWithToken()) {
            tokenButton.setVisibility(View.VISIBLE);
            tokenCard.setVisibility(View.VISIBLE);

        }

        // Assigned after the views but before any click can reach the login methods, which all
        // read it.
        firebaseAuth = FirebaseAuth.getInstance();

        try {
            // The availability call may prompt the user to install or update Play services. Its
            // result only sets the flag, so Google login reads whatever value is there when
            // tapped.
            GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this).addOnCompleteListener(this, task -> {
                if (task.isSuccessful()) {
                    Log.d("SignUpActivity", "onComplete: Play Services OKAY");
                    playServicesAvailable = true;
                } else {
                    playServicesAvailable = false;
                }
            });

            // The FCM token arrives asynchronously. A failed fetch only logs a warning and leaves
            // fcmToken null.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log.w("SignUpActivity", "Fetching FCM registration token failed", task.getException());
                                return;
                            }


                            // Later payloads read the field when they are built, so logins started
                            // after this point carry the token.
                            fcmToken = task.getResult();
                        }
                    });

            // The topic subscription result is only logged, and a failure does not block sign-up.
            FirebaseMessaging.getInstance().subscribeToTopic("VisionCine")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            String msg = "Subscribed";
                            if (!task.isSuccessful()) {
                                msg = "Subscribe failed";
                            }

                            Log.d("SignUpActivity", msg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Phone, Facebook, Google and token each wire both the icon and the card to the same
        // method, so their behavior cannot differ between the two.
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithPhone();
            }
        });

        phoneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithPhone();
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithFacebook();
            }
        });
        facebookCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithFacebook();
            }
        });

        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithGoogle();
            }
        });
        googleCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithGoogle();
            }
        });

        // The extra login icon and card have empty handlers, so tapping them does nothing even
        // when the email flag makes them visible.
        extraLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        extraLoginCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Token login always starts with the dialog. The integrity check is reached only if the
        // server answers "verification".
        tokenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTokenDialog();
            }
        });

        tokenCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTokenDialog();
            }
        });


    }

    /**
     * The toolbar home button closes the screen. Other menu items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called by the registration success path. It writes name, email, id and two true flags into
     * the login_status preferences, replaces the stored user and starts the subscription load that
     * opens profile selection. The user parameter is what gets stored, and name, email and id only
     * fill the preferences.
     */
    public void saveLoginData(User user, String name, String email, String id) {
        SharedPreferences.Editor editor = getSharedPreferences("login_status", MODE_PRIVATE).edit();
        editor.putString("name", name);
        editor.putString("email", email);
        editor.putString("id", id);
        editor.putBoolean("status", true);
        editor.putBoolean("login_status", true);
        editor.apply();
        // The preferences are written before the user is stored and the subscription requested, so
        // they are already saved even if that request fails.
        session.clearUsers();
        session.insertUser(user);
        openProfileSelect(user.getUserId());

    }
}
