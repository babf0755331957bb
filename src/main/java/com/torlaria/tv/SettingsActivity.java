/*
 * Builds a settings screen whose rows toggle switches and open dialogs or other screens. Most
 * switches persist booleans in the "push" SharedPreferences file, the adult-content switch posts
 * an encrypted config update to the server, and the debug switch sets the static
 * AppConfig.debugMode flag after a password dialog. onCreate binds the views, loads current values
 * and then wires listeners, where each row click flips its switch so the switch's change listener
 * is the one place that saves. The dnsId field is shared between onCreate, the DNS dialog's
 * selection callback and its confirm button.
 */
package com.torlaria.tv;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import api.ApiService;

import network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import me.jessyan.autosize.internal.CustomAdapt;

import app.model2.ApiResponse;
import app.model2.ProfileInfo;

import org.json.JSONObject;

import app.session.AppDatabaseHelper;

import app.util.AccountDialogs;
import app.util.AesResult;
import app.util.MessageHelper;

/**
 * Implementing CustomAdapt lets the autosize library ask this activity for its design size through
 * getSizeInDp and isBaseOnWidth.
 */
public class SettingsActivity extends AppCompatActivity implements CustomAdapt {

    private LinearLayout pushRow, debugRow, adultRow, emailRow, dmcaRow, clearCacheRow;
    private LinearLayout ffmpegRow, codecRow, subtitleRow, visibleRow, copyrightRow, dnsRow;
    private TextView emailText, versionText, dnsText;
    private LinearLayout termsRow;
    private SwitchCompat pushSwitch, adultSwitch;
    private SwitchCompat debugSwitch, ffmpegSwitch, codecSwitch, subtitleSwitch;
    private SwitchCompat visibleSwitch, copyrightSwitch;
    private AppDatabaseHelper session;
    /**
     * Index into the dns_types string array; loaded from "dns_id" in onCreate, changed on every
     * tap in the DNS dialog, and written to preferences only when the dialog is confirmed.
     */
    int dnsId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated
        // layout picks it up.
        session = new AppDatabaseHelper(this);
        AccountDialogs.applyThemeForPlan(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar myToolbar = findViewById(R.id.settings_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.settings));
        // Logs a select_content analytics event each time this screen is created.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "settings_activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        pushRow = findViewById(R.id.push_row);
        pushSwitch = findViewById(R.id.push_switch);
        adultRow = findViewById(R.id.adult_row);
        adultSwitch = findViewById(R.id.adult_switch);
        ffmpegRow = findViewById(R.id.ffmpeg_row);
        ffmpegSwitch = findViewById(R.id.ffmpeg_switch);
        codecRow = findViewById(R.id.codec_row);
        codecSwitch = findViewById(R.id.codec_switch);
        subtitleRow = findViewById(R.id.subtitle_row);
        subtitleSwitch = findViewById(R.id.subtitle_switch);
        visibleRow = findViewById(R.id.visible_row);
        visibleSwitch = findViewById(R.id.visible_switch);
        copyrightRow = findViewById(R.id.copyright_row);
        copyrightSwitch = findViewById(R.id.copyright_switch);
        debugRow = findViewById(R.id.debug_row);
        debugSwitch = findViewById(R.id.debug_switch);
        termsRow = findViewById(R.id.terms_row);
        clearCacheRow = findViewById(R.id.clear_cache_row);
        emailRow = findViewById(R.id.email_row);
        emailText = findViewById(R.id.status_text_view);
        versionText = findViewById(R.id.version_app);
        dmcaRow = findViewById(R.id.dmca_row);
        dnsText = findViewById(R.id.dnsTV);
        dnsRow = findViewById(R.id.dns_row);
        // versionText is null-checked, but the other views are used without checks, so each of
        // them must exist in activity_settings.
        if (versionText != null) {
            versionText.setText("13.6 tv");
        }
        emailText.setText(session.getConfiguration().getAppConfig().getEmailContact());
        // Gives the push row initial focus so key navigation starts from it.
        pushRow.requestFocus();

        // the stored "status" flag is the inverse of the switch state
        SharedPreferences prefs = getSharedPreferences("push", MODE_PRIVATE);
        // Default true means a fresh install shows the push switch unchecked: status true leads to
        // setChecked(false).
        boolean pushOn = prefs.getBoolean("status", true);
        // Each switch gets its initial state before its listener is attached, so loading the
        // screen neither writes preferences nor sends a request.
        pushSwitch.setChecked(!pushOn);
        // The row click only toggles the switch; the switch's change listener below then does the
        // saving, so row clicks and direct taps share one save path.
        pushRow.setOnClickListener(v -> pushSwitch.setChecked(!pushSwitch.isChecked()));
        pushSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            SharedPreferences pref = getSharedPreferences("push", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // Checking the switch stores status=false and unchecking stores status=true.
            editor.putBoolean("status", !isChecked);
            // apply() queues an asynchronous write and commit() writes synchronously; both store
            // the same edit.
            editor.apply();
            editor.commit();
        });

        // The adult switch reads its state from the session user rather than from preferences.
        adultSwitch.setChecked(session.getUser().isAdultContent());
        adultRow.setOnClickListener(v -> adultSwitch.setChecked(!adultSwitch.isChecked()));
        adultSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Every toggle sends 1 or 0 to the server; the callbacks never reset the switch, so it
            // keeps its new position even when the request fails.
            sendConfig("adult_content", isChecked ? 1 : 0);
        });

        SharedPreferences ffmpegPref = getSharedPreferences("push", MODE_PRIVATE);
        boolean ffmpeg = ffmpegPref.getBoolean("ffmpeg", true);
        ffmpegSwitch.setChecked(ffmpeg);
        ffmpegRow.setOnClickListener(v -> ffmpegSwitch.setChecked(!ffmpegSwitch.isChecked()));
        ffmpegSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            SharedPreferences pref = getSharedPreferences("push", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("ffmpeg", isChecked);
            editor.apply();
            editor.commit();
        });

        SharedPreferences codecPref = getSharedPreferences("push", MODE_PRIVATE);
        boolean codec = codecPref.getBoolean("codec", true);
        codecSwitch.setChecked(codec);
        codecRow.setOnClickListener(v -> codecSwitch.setChecked(!codecSwitch.isChecked()));
        codecSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            SharedPreferences pref = getSharedPreferences("push", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("codec", isChecked);
            editor.apply();
            editor.commit();
        });

        SharedPreferences subtitlePref = getSharedPreferences("push", MODE_PRIVATE);
        boolean subtitle = subtitlePref.getBoolean("subtitle", false);
        subtitleSwitch.setChecked(subtitle);
        subtitleRow.setOnClickListener(v -> subtitleSwitch.setChecked(!subtitleSwitch.isChecked()));
        subtitleSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            SharedPreferences pref = getSharedPreferences("push", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("subtitle", isChecked);
            editor.apply();
            editor.commit();
        });

        SharedPreferences visiblePref = getSharedPreferences("push", MODE_PRIVATE);
        boolean visible = visiblePref.getBoolean("visible", false);
        visibleSwitch.setChecked(visible);
        visibleRow.setOnClickListener(v -> visibleSwitch.setChecked(!visibleSwitch.isChecked()));
        visibleSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            SharedPreferences pref = getSharedPreferences("push", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("visible", isChecked);
            editor.apply();
            editor.commit();
        });

        SharedPreferences copyrightPref = getSharedPreferences("push", MODE_PRIVATE);
        boolean copyright = copyrightPref.getBoolean("copyright", false);
        copyrightSwitch.setChecked(copyright);
        copyrightRow.setOnClickListener(v -> copyrightSwitch.setChecked(!copyrightSwitch.isChecked()));
        copyrightSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            SharedPreferences pref = getSharedPreferences("push", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("copyright", isChecked);
            editor.apply();
            editor.commit();
        });

        // The switch mirrors the static flag, so it shows on whenever debug mode was enabled
        // earlier in the same process.
        debugSwitch.setChecked(AppConfig.debugMode);
        debugRow.setOnClickListener(v -> debugSwitch.setChecked(!debugSwitch.isChecked()));
        debugSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // By the time this runs the switch is already checked; the dialog buttons then decide
            // the final switch state and flag.
            if (isChecked) {
                // debug mode is only kept on when the entered value matches the user id
                final Dialog dialog;
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                LayoutInflater inflater = this.getLayoutInflater();
                // With cancel disabled the dialog can only be closed through one of its two
                // buttons, and each of them sets both the switch and the flag.
                builder.setCancelable(false);
                final View dialogView = inflater.inflate(R.layout.dialog_enter_password, null);
                final EditText input = dialogView.findViewById(R.id.pass_dialog);
                builder.setView(dialogView)
                        .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The typed text must equal the whole user id string: for user id
                                // "42", typing "42" enables debug mode, while "42 " with a
                                // trailing space disables it.
                                if (input.getText().toString().equals(session.getUser().getUserId())) {
                                    AppConfig.debugMode = true;
                                    // The switch is already checked here, so setChecked(true)
                                    // changes nothing and does not fire the listener or reopen the
                                    // dialog.
                                    debugSwitch.setChecked(true);
                                    Toast.makeText(SettingsActivity.this, "Modo de Depuração Ativado", Toast.LENGTH_SHORT).show();
                                } else {
                                    AppConfig.debugMode = false;
                                    // Unchecking fires this same listener again, and its else
                                    // branch also sets debugMode to false.
                                    debugSwitch.setChecked(false);
                                    Toast.makeText(SettingsActivity.this, "Modo de Depuração Desativado", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                debugSwitch.setChecked(false);
                                AppConfig.debugMode = false;
                                Toast.makeText(SettingsActivity.this, "Modo de Depuração Desativado", Toast.LENGTH_SHORT).show();
                            }
                        });
                dialog = builder.create();
                dialog.show();
            } else {
                // isChecked is false in this branch, so this clears the flag.
                AppConfig.debugMode = isChecked;
            }
        });

        SharedPreferences dnsPref = getSharedPreferences("push", MODE_PRIVATE);
        // The stored index is used directly as an array index, so it must stay below the length of
        // dns_types.
        dnsId = dnsPref.getInt("dns_id", 0);
        // For example, a stored dns_id of 2 shows the third entry of dns_types after the "DNS
        // Atual: " prefix.
        dnsText.setText("DNS Atual: " + getResources().getStringArray(R.array.dns_types)[dnsId]);
        dnsRow.setOnClickListener(v -> {
            showDnsDialog();
        });

        // The terms row opens TermsActivity with no extras, while the DMCA row below passes title
        // and url extras.
        termsRow.setOnClickListener(v ->
                startActivity(new Intent(SettingsActivity.this, TermsActivity.class))
        );

        dmcaRow.setOnClickListener(v -> {
            Intent intent = new Intent(SettingsActivity.this, TermsActivity.class);
            intent.putExtra("title", "Politica DMCA");
            intent.putExtra("url", session.getConfiguration().getAppConfig().getDmcaUrl());
            startActivity(intent);
        });

        emailRow.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{session.getConfiguration().getAppConfig().getEmailContact()});
            // The resolveActivity check skips the launch when no app handles mailto intents, which
            // would otherwise throw ActivityNotFoundException.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        });
        // The clear-cache row delegates to AccountDialogs.showRestartDialog, passing an empty
        // string.
        clearCacheRow.setOnClickListener(v -> AccountDialogs.showRestartDialog(SettingsActivity.this,""));

        // Any non-null "open_dns_https" extra opens the DNS dialog right away; this runs after all
        // listeners are wired.
        if (getIntent() != null && getIntent().getStringExtra("open_dns_https") != null) {
            showDnsDialog();
        }
    }

    /**
     * Shows dns_types as a single-choice list with the current dnsId preselected; Confirmar saves
     * the choice, shows it in a toast and updates dnsText.
     */
    private void showDnsDialog() {
        final CharSequence[] items = getResources().getTextArray(R.array.dns_types);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("DNS Sobre HTTPS");
        builder.setSingleChoiceItems(items, dnsId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // dnsId changes on each tap, so closing the dialog without confirming leaves the
                // field at the last tapped index while preferences and dnsText keep the old one,
                // and reopening preselects that tapped index.
                dnsId = which;
            }
        });
        builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences dnsPref = getSharedPreferences("push", MODE_PRIVATE);
                SharedPreferences.Editor prefEdit = dnsPref.edit();
                prefEdit.putInt("dns_id", dnsId);
                prefEdit.apply();
                prefEdit.commit();
                // items and the string array come from the same dns_types resource, so the toast
                // and the label show the same entry.
                Toast.makeText(SettingsActivity.this, "DNS Selecionado: " + items[dnsId], Toast.LENGTH_SHORT).show();
                dnsText.setText("DNS Atual: " + getResources().getStringArray(R.array.dns_types)[dnsId]);
            }
        });
        final Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The parameter "key" is used as a JSON key and "value" as its value. The body is {user_id,
     * user_token, key: value}, encrypted with AppConfig.ivKey and sent together with
     * AppConfig.apiKey.
     */
    private void sendConfig(String key, int value) {
        // The progress dialog cannot be cancelled by the user; the early encryption-error return
        // and each branch of the callbacks dismiss it.
        ProgressDialog progressDialog = new ProgressDialog(SettingsActivity.this);
        progressDialog.setMessage("Por favor aguarde...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiService apiService = ApiClient.getClient(SettingsActivity.this).create(ApiService.class);
        String encryptedText = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", session.getUser().getUserId());
            jsonObject.put("user_token", session.getUser().getToken());
            jsonObject.put(key, value);
            AesResult encryptedResult = AesResult.encrypt(AppConfig.ivKey, jsonObject.toString());

            // When encryption reports an error, the method returns before any request is sent.
            if (encryptedResult.hasError()) {
                progressDialog.dismiss();
                return;
            } else {
                encryptedText = encryptedResult.getText();
            }
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
        // Retrofit's enqueue runs the call in the background and, on Android, delivers the
        // callbacks on the main thread, so the UI calls inside them are allowed.
        apiService.updateConfig(AppConfig.apiKey, encryptedText).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Only HTTP 200 is treated as a reply; any other status shows its code, for
                // example "Erro Código: 500".
                if (response.code() == 200) {
                    // There are two status checks: the outer response status and then the status
                    // of the decrypted ProfileInfo. Both must be "success", compared ignoring
                    // case.
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        // The reply's data field is encrypted with the same ivKey used for the
                        // request and must be decrypted before Gson can parse it.
                        AesResult result = AesResult.decrypt(AppConfig.ivKey, response.body().getData());
                        if (result.hasError()) {
                            new MessageHelper(SettingsActivity.this).showError(result.getError());
                            progressDialog.dismiss();
                        } else {
                            Gson gson = new Gson();
                            ProfileInfo data = gson.fromJson(result.getText(), ProfileInfo.class);
                            if (data.getStatus().equalsIgnoreCase("success")) {
                                new MessageHelper(SettingsActivity.this).showSuccess(data.getMessage());
                                // Any key other than extra_content, including adult_content,
                                // writes the value to the local session under the user id parsed
                                // as a long, so the user id must be numeric or parseLong throws.
                                if (!key.equalsIgnoreCase("extra_content")) {
                                    session.updateUserAdultContent(value, Long.parseLong(session.getUser().getUserId()));
                                }
                                progressDialog.dismiss();
                            } else {
                                new MessageHelper(SettingsActivity.this).showError(data.getMessage());
                                progressDialog.dismiss();
                            }
                        }
                    } else {
                        new MessageHelper(SettingsActivity.this).showError(response.body().getMessage());
                        progressDialog.dismiss();
                    }
                } else {
                    new MessageHelper(SettingsActivity.this).showError("Erro Código: " + response.code());
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // A network failure only logs the message and dismisses the progress dialog; the
                // user sees no message.
                Log.e("Erro in update config", String.valueOf(t.getMessage()));
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button closes the activity instead of being passed to the superclass.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public float getSizeInDp() {
        // The design size for screen adaptation comes from the shared static field in AppConfig.
        return AppConfig.sizeInDp;
    }

    @Override
    public boolean isBaseOnWidth() {
        // Whether adaptation scales by screen width or by height is also read from AppConfig.
        return AppConfig.isBaseOnWidth;
    }
}
