/*
 * Runs the app's launch screen: it shows rotating tips, records deep-link targets from the
 * starting intent, and asks the server for an encrypted remote configuration through
 * loadRemoteConfig. The decrypted configuration is stored through AppDatabaseHelper. If its
 * minimum version code exceeds the built-in code 136, an update dialog is shown; otherwise
 * threadSplash starts, waits five seconds and routes to the main, profile-selection or intro
 * screen based on the stored session. Choosing an installable update opens a download dialog that
 * also starts a permission chain: media or storage access, then all-files access on Android 13 and
 * above, then package installs. Each step resumes in onRequestPermissionsResult or
 * onActivityResult, and proceedAfterPermissions hands the saved url to StartupLauncher once,
 * guarded by launchStarted.
 */
package com.torlaria.tv;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.tomer.fadingtextview.FadingTextView;

import me.jessyan.autosize.internal.CustomAdapt;

import network.ApiClient;
import api.ApiService;
import app.session.AppDatabaseHelper;
import app.model2.ApiResponse;
import app.config.ApkVersionInfo;
import app.config.RemoteConfig;
import app.util.AccountDialogs;
import app.util.AesResult;
import app.util.MessageHelper;
import app.util.SessionUtils;
import app.util.VpnDetector;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;

import startup.StartupLauncher;

/**
 * Implements CustomAdapt so the autosize library takes this screen's design size and base axis
 * from getSizeInDp and isBaseOnWidth instead of global defaults.
 */
public class SplashScreenActivity extends AppCompatActivity implements CustomAdapt {

    /**
     * Time in milliseconds the splash thread sleeps before routing: 5000 ms is five seconds.
     */
    private final int SPLASH_DISPLAY_LENGTH = 5000;
    /**
     * Created in onCreate but started only after a configuration is stored or a skippable update
     * is postponed. A Thread object can be started at most once, so only one of those paths should
     * reach start() for each activity instance.
     */
    private Thread threadSplash;

    private ImageView imagelogo;
    private FadingTextView fadingTextView;
    private TextView version;

    /**
     * Local store for the configuration, user and profile. Both the config callback and the splash
     * thread read it.
     */
    private AppDatabaseHelper userSession;
    private VpnDetector vpnDetector;
    /**
     * Download link saved by showLinkDialog. The permission callbacks receive no link, so they
     * pass this value to proceedAfterPermissions. It stays empty until that dialog runs.
     */
    private String url = "";
    private int count = 0;

    /**
     * Compares the server's minimum version code with the built-in code 136. For example, "137"
     * gives true and prompts an update, while "136" gives false. A non-numeric string throws
     * NumberFormatException, which the caller catches and logs before continuing the launch.
     */
    private boolean isUpdateRequired(String minVersion) {
        int minVersionCode = Integer.parseInt(minVersion);
        int currentVersionCode = 136;
        return minVersionCode > currentVersionCode;
    }


    /**
     * Shows an update prompt that cannot be cancelled, built from the remote version info. The
     * positive button opens the in-app download dialog when getApkInstall is true; otherwise it
     * opens the APK URL in a viewer and closes the splash. The negative button continues the
     * normal launch only for a skippable update with a stored configuration. A non-skippable
     * update ends the process.
     */
    private void showUpdateDialog(ApkVersionInfo apk) {
        new AlertDialog.Builder(this).setTitle("Nova Versão: " + apk.getVersionName())
                .setMessage(apk.getWhatsNew())
                .setPositiveButton("Atualizar Agora", (dialog, which) -> {
                    dialog.dismiss();
                    // Installable updates stay in this activity so the permission chain can run
                    // before StartupLauncher gets the link. The return keeps finish() from closing
                    // the activity.
                    if (apk.getApkInstall()) {
                        showLinkDialog(apk.getApkUrl());
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apk.getApkUrl()));
                    startActivity(intent);
                    finish();
                })
                .setNegativeButton("Depois", (dialog, which) -> {
                    if (apk.getSkipable()) {
                        // Re-reads the stored configuration. If it is missing, the user sees a
                        // message and the activity closes instead of routing without settings.
                        if (userSession.getConfiguration() != null) {
                            threadSplash.start();
                        } else {
                            new MessageHelper(SplashScreenActivity.this).showMessage(getString(R.string.config_not_loaded));
                            finish();
                        }
                    } else {
                        System.exit(0);
                    }
                    dialog.dismiss();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Request codes for the two settings screens opened with startActivityForResult.
     * onActivityResult tells them apart by these values.
     */
    private int ALL_FILES_REQUEST = 2424;
    private int INSTALL_PACKAGES_REQUEST = 2408;

    /**
     * Checks the runtime permissions that match the OS level: the three media-read permissions on
     * Android 13 and above, and external read and write below it. If all are already held, it goes
     * straight to proceedAfterPermissions and skips the all-files and install-source checks that
     * the request path performs. Otherwise it requests them, and the flow resumes in
     * onRequestPermissionsResult.
     */
    private void checkStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // permissions for android 13
            int readMediaAudioPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO);
            int readMediaVideoPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO);
            int readMediaImagesPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);


            if (readMediaAudioPermission == PackageManager.PERMISSION_GRANTED &&
                    readMediaVideoPermission == PackageManager.PERMISSION_GRANTED &&
                    readMediaImagesPermission == PackageManager.PERMISSION_GRANTED) {
                // Permissions are already granted
                proceedAfterPermissions(url);
            } else {
                requestStoragePermissions();
            }
        } else {
            // Permissions for versions below android 13
            int writeStoragePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            if (writeStoragePermission == PackageManager.PERMISSION_GRANTED &&
                    readStoragePermission == PackageManager.PERMISSION_GRANTED) {
                // Permissions are already granted
                proceedAfterPermissions(url);
            } else {
                requestStoragePermissions();
            }
        }
    }

    /**
     * Single entry to StartupLauncher. Several places can call it: the direct check, both
     * permission-result branches and both settings results. launchStarted limits it to one launch
     * per activity instance.
     */
    private void proceedAfterPermissions(String url) {
        // runs at most once
        if (launchStarted) return;
        launchStarted = true;

        new StartupLauncher(this).launch(url);
    }

    /**
     * Set to true on the first launch and never reset here. recreate() builds a new instance,
     * which starts with false again.
     */
    private boolean launchStarted = false;



    /**
     * Requests the same permission set that checkStoragePermissions tested. The request code
     * records which set was asked for, so onRequestPermissionsResult knows whether to read three
     * results or two.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Request permissions for Android 13 and above
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_MEDIA_AUDIO,Manifest.permission.READ_MEDIA_VIDEO,Manifest.permission.READ_MEDIA_IMAGES},
                    REQUEST_CODE_WRITE_STORAGE_PERMISSIONS_ANDROID13);
        } else {
            // Request permissions for versions below Android 13
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_WRITE_STORAGE_PERMISSIONS_ANDROID10);
        }
    }

    /**
     * Shows an error dialog that cannot be cancelled and offers three exits. Yes flips the
     * "alternative" preference and rebuilds the activity, so the config request runs again. No
     * opens the link held in AppConfig and ends the process. Close ends the process.
     */
    private void showErrorDialog(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
        View dialogView = LayoutInflater.from(SplashScreenActivity.this).inflate(R.layout.exit_dialog, null);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.black);

        ImageView close = dialogView.findViewById(R.id.close);
        TextView messageOutside = dialogView.findViewById(R.id.message);
        Button yesButton = dialogView.findViewById(R.id.yes_button);
        Button noButton = dialogView.findViewById(R.id.no_button);
        messageOutside.setText("Mensagem de Erro: " + text);


        // toggles the alternative setting and retries
        yesButton.setOnClickListener(v -> {
            // Reads the current value first so the stored value becomes its negation: false, which
            // is also the default when unset, becomes true, and true becomes false.
            SharedPreferences sharedPref = getSharedPreferences("settings", MODE_PRIVATE);
            SharedPreferences.Editor editToggle = getSharedPreferences("settings", MODE_PRIVATE).edit();
            editToggle.putBoolean("alternative", !sharedPref.getBoolean("alternative", false));
            editToggle.apply();
            editToggle.commit();
            // recreate() runs onCreate again, which sends a new loadRemoteConfig request with the
            // toggled preference in place.
            recreate();
        });
        noButton.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK opens the viewer in its own task, separate from this process, which
                // exits right after.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.setData(Uri.parse(AppConfig.telegramUrl));
                startActivity(intent);
                System.exit(0);
                finish();
            } catch (Exception ex) {
                Log.e("Error dialog", ex.getMessage());
            }
        });
        close.setOnClickListener(v -> {
            System.exit(0);
            finish();
        });

        // The dialog is usually shown from a network callback. Skipping show() once the activity
        // is finishing avoids attaching a window to a closing activity.
        if (isFinishing())
            return;

        alertDialog.show();
    }

    /**
     * Shows the download dialog for an installable update: its button opens the link in a viewer,
     * and close ends the process. Before the dialog appears, the link is saved and the permission
     * chain starts, so a system permission prompt can appear over it.
     */
    private void showLinkDialog(String link) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
        View dialogView = LayoutInflater.from(SplashScreenActivity.this).inflate(R.layout.progress_dialog, null);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.black);

        ImageView close = dialogView.findViewById(R.id.close);
        TextView button = dialogView.findViewById(R.id.download_button);

        close.setOnClickListener(v -> {
            System.exit(0);
            finish();
        });

        button.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.setData(Uri.parse(link));
                startActivity(intent);
            } catch (Exception ex) {
                Log.e("Error", ex.getMessage());
                Toast.makeText(SplashScreenActivity.this, "Ocorreu um erro ao abrir o navegador", Toast.LENGTH_LONG).show();
            }
        });

        // Must be set before checkStoragePermissions, because that call can reach
        // proceedAfterPermissions synchronously when every permission is already granted.
        this.url = link;
        checkStoragePermissions();

        alertDialog.show();
    }

    /**
     * Builds a JSON request with the package name and the built-in version code 136. When logged
     * in, it adds the user id and token, plus the profile id if the profile is complete. The JSON
     * is encrypted with AesResult using AppConfig.ivKey and sent with the API key through
     * Retrofit. The reply is handled asynchronously in the callback below.
     */
    public void loadRemoteConfig() {
        ApiService apiService = ApiClient.getClient(SplashScreenActivity.this).create(ApiService.class);
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("package_name", "com.torlaria.tv");
            jsonObject.put("version_code", 136);
            if (SessionUtils.isLoggedIn(this)) {
                if (SessionUtils.isProfileComplete(this)) {
                    jsonObject.put("profile_id", userSession.getProfile().getProfileId());
                }
                jsonObject.put("user_id", userSession.getUser().getUserId());
                jsonObject.put("user_token", userSession.getUser().getToken());
            }

            AesResult aesResult = AesResult.encrypt(AppConfig.ivKey, jsonObject.toString());

            // On an encryption error the method returns before any request is made, so neither
            // callback nor the splash thread runs.
            if (aesResult.hasError()) {
                return;
            }

            data = aesResult.getText();

        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<ApiResponse> call = apiService.fetchConfig(AppConfig.apiKey, data);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Any status other than HTTP 200 shows the bare status code as the error text, for
                // example "500".
                if (response.code() == 200) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        // The payload is decrypted with the same key used for the request. A
                        // decryption error is shown with the "Decrypt | " prefix.
                        AesResult aesResult = AesResult.decrypt(AppConfig.ivKey, response.body().getData());

                        if (aesResult.hasError()) {
                            showErrorDialog("Decrypt | " + aesResult.getError());
                            return;
                        }
                        // Gson maps the decrypted JSON to RemoteConfig. A null result leads to the
                        // CG01 error below.
                        RemoteConfig config = new Gson().fromJson(aesResult.getText(), RemoteConfig.class);

                        if (config != null) {
                            config.setStatus(1);
                            try {
                                // Existing rows are cleared first, then the count decides between
                                // inserting and updating row 1, so normally a fresh insert
                                // follows. If a database call throws, the catch makes the same
                                // choice again from the current count so a configuration is still
                                // written.
                                userSession.clearConfigurations();
                                if (userSession.countConfigurations() <= 0) {
                                    userSession.insertConfiguration(config);
                                } else {
                                    userSession.updateConfiguration(config, 1L);
                                }
                            } catch (Exception ex) {
                                if (userSession.countConfigurations() > 0) {
                                    userSession.updateConfiguration(config, 1L);
                                } else {
                                    userSession.insertConfiguration(config);
                                }
                            }

                            try {
                                // The version code here is the minimum required version. Missing
                                // version info or a non-numeric value throws; the error is logged
                                // and the launch goes on as if no update were needed.
                                if (isUpdateRequired(config.getApkVersionInfo().getVersionCode())) {
                                    showUpdateDialog(config.getApkVersionInfo());
                                    // Returning leaves threadSplash unstarted, so the update
                                    // dialog's buttons decide what happens next.
                                    return;
                                }
                            } catch (Exception ex) {
                                Log.e("Erro ", ex.toString());
                            }

                            // Reading the configuration back confirms it was stored before
                            // routing. CG02 means it could not be read back.
                            if (userSession.getConfiguration() != null) {
                                threadSplash.start();
                            } else {
                                showErrorDialog("CG02");
                            }
                        } else {
                            showErrorDialog("CG01");
                        }
                    } else {
                        showErrorDialog(response.body().getMessage());
                    }
                } else {
                    showErrorDialog("" + response.code());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Log.e("ConfigError", String.valueOf(t.getLocalizedMessage()));
                // Shows the underlying cause's message when there is one, and the throwable's own
                // message otherwise.
                showErrorDialog(t.getCause() != null ? t.getCause().getMessage() : t.getMessage());
            }
        });
    }

    @Override
    public float getSizeInDp() {
        // Design size for the autosize library, taken from AppConfig.
        return AppConfig.sizeInDp;
    }

    @Override
    public boolean isBaseOnWidth() {
        // Tells the autosize library whether that size applies to the width (true) or the height
        // (false).
        return AppConfig.isBaseOnWidth;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Resumes the permission chain when a settings screen returns. resultCode is not used; the
        // current permission state is queried directly instead.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ALL_FILES_REQUEST) {
            // Below Android R there is no all-files access to check, so this request code does
            // nothing there. When access is held, the launch starts without an install-sources
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    proceedAfterPermissions(url);
                } else {
                    Toast.makeText(this, "Permissões necessárias não concedidas.", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == INSTALL_PACKAGES_REQUEST) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    proceedAfterPermissions(url);
                } else {
                    Toast.makeText(this, "Permissões necessárias não concedidas.", Toast.LENGTH_SHORT).show();
                }
            } else {
                try {
                    // Before Android O, installing from unknown sources is a global secure
                    // setting, and 1 means enabled. If the setting cannot be read, the exception
                    // is logged and the launch does not continue.
                    int unknown_sources = Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS);
                    if (unknown_sources == 1) {
                        proceedAfterPermissions(url);
                    } else {
                        Toast.makeText(this, "Permissões necessárias não concedidas.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the screen, then records deep-link targets, sends the config request, and
        // prepares the splash thread without starting it.
        AccountDialogs.applyThemeForPlan(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        userSession = new AppDatabaseHelper(this);

        imagelogo = findViewById(R.id.logo);

        fadingTextView = findViewById(R.id.txtMessage);

        version = findViewById(R.id.version);
        try {
            version.setText("13.6 tv");
        } catch (Exception ex) {
            version.setText("0");
        }


        String texts[] = {
                "O Melhor e mais completo, StreamBox!",
                "Siga o StreamBox no instagram: @streamboxhd",
                "Encontrou algum conteúdo sem funcionar? utilize a opção reportar!",
                "Quer Gravar um video para o youtube e outras plataformas, mas sem tomar copyright? Ative a Opção Anti Copyright nas Opções do App",
                "O plano Premium oferece mais de 1000 canais de tv!",
                "Compartilhe o aplicativo para amigos e familiares."
        };
        fadingTextView.setTexts(texts);
        // shuffle() puts the tips in a random order.
        fadingTextView.shuffle();


        AccountDialogs.setPlanBadge(imagelogo, this);


        // deep links: watch/<id>, live-tv/<id>, refer/<code>
        Intent _Intent = getIntent();
        String _Action = _Intent.getAction();
        Uri _Data = _Intent.getData();

        // The id is whatever follows the marker. For example, a link ending in watch/42 splits
        // into "42". A URL that contains "watch" but not "watch/" leaves a one-element array, so
        // the index throws and the catch only logs it. A non-view intent is skipped; a view intent
        // with no data URI is caught the same way.
        try {
            if (Intent.ACTION_VIEW.equals(_Action)) {
                String _Url = _Data.toString();
                if (_Url.contains("watch")) {
                    AppConfig.watchId = _Url.split("watch/")[1];
                } else if (_Url.contains("live-tv")) {
                    AppConfig.liveTvId = _Url.split("live-tv/")[1];
                } else if (_Url.contains("refer")) {
                    AppConfig.referId = _Url.split("refer/")[1];
                }
            }
        } catch (Exception ex) {
            Log.e("Erro in open link", ex.toString());
        }

        vpnDetector = new VpnDetector(SplashScreenActivity.this);


        RelativeLayout relativeLayout = findViewById(R.id.relative);

        relativeLayout.setBackgroundColor(getResources().getColor(R.color.appBarColor));

        // The request is sent before threadSplash is assigned. This relies on Retrofit delivering
        // callbacks on the main thread, after onCreate has returned and set the field.
        loadRemoteConfig();

        // Sleeps five seconds off the main thread, then routes. Logged-in users with a complete
        // profile go to MainActivity, logged-in users without one go to ProfileSelectActivity, and
        // everyone else goes to IntroActivity. Routing sits in finally, so it runs even if the
        // sleep is interrupted.
        threadSplash = new Thread() {

            public void run() {
                try {
                    sleep(SPLASH_DISPLAY_LENGTH);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    if (SessionUtils.isLoggedIn(SplashScreenActivity.this)) {
                        // Starts an account sync with the stored user id and token before the
                        // screen changes.
                        AccountDialogs.syncUserAccount(SplashScreenActivity.this, userSession.getUser().getUserId(), userSession.getUser().getToken());
                        if (SessionUtils.isProfileComplete(SplashScreenActivity.this)) {
                            Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                            // A stored PIN of four or more characters makes MainActivity ask for
                            // it. A null or shorter PIN skips that.
                            if (userSession.getProfile().getProfilePin() != null && userSession.getProfile().getProfilePin().length() >= 4) {
                                intent.putExtra("request_pin", true);
                            }
                            Bundle extras = getIntent().getExtras();

                            // Content extras are forwarded only when vtype is tvseries, movie or
                            // tv, compared case-insensitively. Any other vtype starts MainActivity
                            // without them.
                            if (extras != null && extras.getString("vtype") != null) {
                                if (extras.getString("vtype").equalsIgnoreCase("tvseries") ||
                                        extras.getString("vtype").equalsIgnoreCase("movie") ||
                                        extras.getString("vtype").equalsIgnoreCase("tv")) {
                                    // pass the content data on to the main activity
                                    intent.putExtra("id", extras.getString("id"));
                                    intent.putExtra("vtype", extras.getString("vtype"));
                                    intent.putExtra("title", extras.getString("title"));
                                    intent.putExtra("message", extras.getString("message"));
                                    intent.putExtra("image", extras.getString("image"));
                                    intent.putExtra("imageBig", extras.getString("imageBig"));
                                }
                            }
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(SplashScreenActivity.this, ProfileSelectActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(SplashScreenActivity.this, IntroActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        };

    }

    /**
     * Request codes for the runtime permission prompt. Each one matches one permission set in
     * requestStoragePermissions.
     */
    private static final int REQUEST_CODE_WRITE_STORAGE_PERMISSIONS_ANDROID13 = 1001;
    private static final int REQUEST_CODE_WRITE_STORAGE_PERMISSIONS_ANDROID10 = 1002;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_WRITE_STORAGE_PERMISSIONS_ANDROID13:
                // The Android 13 set needs all three media permissions. From R on, missing
                // all-files access opens its settings screen and the flow resumes in
                // onActivityResult. If access is already held, the launch starts here and
                // execution continues into the install-sources check below.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    // Permissions granted, continue with your logic
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            try {
                                // This first intent targets this app's own page. If no activity
                                // handles it, the catch opens the general all-files list instead.
                                Uri uri = Uri.parse("package:com.torlaria.tv");
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
                                intent.addCategory("android.intent.category.DEFAULT");
                                // setData replaces the constructor's URI with one built from the
                                // runtime package name.
                                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                                startActivityForResult(intent, ALL_FILES_REQUEST);
                            } catch (Exception ex) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                startActivityForResult(intent, ALL_FILES_REQUEST);
                            }
                            // The launch goes on from onActivityResult once the access is granted.
                            break;
                        } else {
                            proceedAfterPermissions(url);
                        }
                    }
                    // From O on, installing APKs needs the per-app unknown-sources grant. Without
                    // it, the matching settings page opens and onActivityResult finishes the
                    // chain.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!getPackageManager().canRequestPackageInstalls()) {
                            startActivityForResult(new Intent().setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                                    .setData(Uri.parse(String.format("package:%s", getPackageName()))), INSTALL_PACKAGES_REQUEST);
                        } else {
                            proceedAfterPermissions(url);
                        }
                    } else {
                        try {
                            int unknown_sources = Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS);
                            if (unknown_sources == 1) {
                                proceedAfterPermissions(url);
                            } else {
                                // Before O, a disabled global switch sends the user to security
                                // settings, where that option is found.
                                startActivityForResult(new Intent().setAction(Settings.ACTION_SECURITY_SETTINGS), INSTALL_PACKAGES_REQUEST);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    // Permissions denied, handle accordingly
                    Toast.makeText(this, "Permissões necessárias não concedidas.", Toast.LENGTH_SHORT).show();
                }
                break;
            // The pre-13 code and any unrecognized code share this path. It checks two results,
            // then only the install-sources permission, with no all-files step.
            case REQUEST_CODE_WRITE_STORAGE_PERMISSIONS_ANDROID10:
            default:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Permissions granted, continue with your logic
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!getPackageManager().canRequestPackageInstalls()) {
                            startActivityForResult(new Intent().setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                                    .setData(Uri.parse(String.format("package:%s", getPackageName()))), INSTALL_PACKAGES_REQUEST);
                        } else {
                            proceedAfterPermissions(url);
                        }
                    } else {
                        try {
                            int unknown_sources = Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS);
                            if (unknown_sources == 1) {
                                proceedAfterPermissions(url);
                            } else {
                                startActivityForResult(new Intent().setAction(Settings.ACTION_SECURITY_SETTINGS), INSTALL_PACKAGES_REQUEST);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    // Permissions denied, handle accordingly
                    Toast.makeText(this, "Permissões necessárias não concedidas.", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }
}
