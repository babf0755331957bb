/*
 * Shows the signed-in user's profiles in a horizontal list and lets the user pick one, switch to a
 * manage mode, refresh the list or log out. onCreate wires the views and button listeners, then
 * calls loadProfiles with the stored user's id. loadProfiles sends an AES-encrypted request,
 * decrypts the reply and refills the profiles list that the ProfileAdapter was built with. The
 * local AppDatabaseHelper session supplies the user id and the plan's display count, and logout
 * clears it before moving to LoginActivity. A PIN dialog opens on creation when the launching
 * intent asks for it.
 */
package com.torlaria.tv;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import app.adapter.ProfileAdapter;
import api.ProfileService;
import com.firebase.ui.auth.AuthUI;
import network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import app.model2.ApiResponse;

import org.json.JSONObject;

import app.util.AccountDialogs;
import app.util.AesResult;
import app.util.MessageHelper;
import app.util.SessionUtils;

import app.model2.ProfilesResponse;
import app.model2.ProfileInfo;

import app.session.AppDatabaseHelper;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class ProfileSelectActivity extends AppCompatActivity implements CustomAdapt {
    private RecyclerView profileList;
    private AppDatabaseHelper session;
    /**
     * The adapter is built with this list, and loadProfiles clears and refills the same object in
     * place, so it is final and never reassigned.
     */
    private final List profiles = new ArrayList();
    private ProfileAdapter profileAdapter;
    private ImageButton logoutButton, refreshButton;
    private Button manageButton;
    private TextView titleText;
    private ImageView logoImage;
    /**
     * Seconds since the epoch of the last accepted refresh; starting at 0 lets the first click
     * through.
     */
    long lastRefreshTime = 0;
    /**
     * Toggled by the manage button, and the title, button label and info message follow its value;
     * it is public, so code holding this activity can read it.
     */
    public Boolean manageMode = false;


    /**
     * This value and getSizeInDp both come from AppConfig and are read through CustomAdapt by the
     * AutoSize library to scale this screen's layout.
     */
    @Override
    public boolean isBaseOnWidth() {
        return AppConfig.isBaseOnWidth;
    }

    @Override
    public float getSizeInDp() {
        return AppConfig.sizeInDp;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the session exists before any later step reads it.
        session = new AppDatabaseHelper(this);
        // Runs before super.onCreate and setContentView, so whatever it changes on the activity is
        // in place before the layout is inflated.
        AccountDialogs.applyThemeForPlan(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_select);
        // Must follow setContentView because it looks the views up in the inflated layout;
        // setPlanBadge and the listeners below use the fields it fills.
        bindViews();
        AccountDialogs.setPlanBadge(logoImage, this);
        // Obter a instância do Firebase Analytics
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Criar um pacote para registrar o evento
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "profile_select_activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");

        // Registrar o evento "select_content"
        mFirebaseAnalytics.logEvent("select_content", bundle);
        profileList = findViewById(R.id.profileList);
        profileList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The adapter receives the same profiles object that loadProfiles later refills.
        profileAdapter = new ProfileAdapter(this, profiles);
        profileList.setAdapter(profileAdapter);

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Firebase and AuthUI are signed out only when a Firebase user is present; the
                // AuthUI completion listener is empty, so the navigation below does not wait for
                // it.
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    FirebaseAuth.getInstance().signOut();
                    AuthUI.getInstance().signOut(ProfileSelectActivity.this)
                            .addOnCompleteListener(new OnCompleteListener() {
                                @Override
                                public void onComplete(Task task) {
                                }
                            });
                }
                // The local logout runs in every case: login_status is set to false, stored
                // profiles and users are cleared and the session is reset.
                SharedPreferences.Editor editor = getSharedPreferences("login_status", MODE_PRIVATE).edit();
                editor.putBoolean("login_status", false);
                editor.apply();
                editor.commit();
                session.clearProfiles();
                session.clearUsers();
                SessionUtils.clearSession(ProfileSelectActivity.this);
                Intent loginIntent = new Intent(ProfileSelectActivity.this, LoginActivity.class);
                startActivity(loginIntent);
                // Finishing removes this screen, so Back from LoginActivity does not return to the
                // profile list.
                finish();
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 // Refreshes are throttled in whole seconds: a click
                                                 // goes through only when more than 5 seconds have
                                                 // passed since the last accepted one. For example, a
                                                 // refresh at 100 blocks a click at 105 and allows
                                                 // one at 106.
                                                 long currentTime = System.currentTimeMillis() / 1000; // Tempo atual em segundos
                                                 // Verifica se é possível atualizar (5 segundos)
                                                 if (currentTime - lastRefreshTime > 5) {
                                                     loadProfiles(session.getUser().getUserId());
                                                     // The success message appears as soon as the request
                                                     // is queued, before any reply arrives; a failing
                                                     // request shows its own error later.
                                                     new MessageHelper(ProfileSelectActivity.this).showSuccess("Perfis Atualizado");
                                                     lastRefreshTime = currentTime; // Atualiza o tempo do último clique
                                                 } else {
                                                     new MessageHelper(ProfileSelectActivity.this).showError("Aguarde 5 segundos para atualizar novamente.");
                                                 }
                                             }
                                         }
        );

        manageButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                manageMode = !manageMode;
                                                titleText.setText(manageMode ? "Quem você quer editar?" : "Quem está assistindo?");
                                                manageButton.setText(manageMode ? "Voltar e acessar perfil" : "Gerenciar Perfil");
                                                new MessageHelper(ProfileSelectActivity.this).showInfo(manageMode ? "Selecione o Perfil que deseja Gerenciar" : "Selecione o Perfil que deseja Acessar");
                                            }
                                        }
        );

        // Both account dialogs are requested on every creation, before the optional PIN dialog and
        // the first profile load.
        AccountDialogs.showPhoneVerifyDialog(this);
        AccountDialogs.showVerifyAccountDialog(this);
        // The PIN dialog opens only when the launching intent sets show_pin to true; the pin extra
        // becomes its message text.
        if (getIntent().getBooleanExtra("show_pin", false)) {
            showPinDialog(getIntent().getStringExtra("pin"));
        }
        loadProfiles(session.getUser().getUserId());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from other screens, not only on creation.
        SessionUtils.syncAccountStatus(this);
    }

    private void bindViews() {
        logoutButton = (ImageButton) findViewById(R.id.btn_logout);
        refreshButton = (ImageButton) findViewById(R.id.btn_refresh);
        manageButton = (Button) findViewById(R.id.btn_manage);
        titleText = (TextView) findViewById(R.id.text_title);
        logoImage = (ImageView) findViewById(R.id.logoImage);
    }

    /**
     * Requests the profiles of userId; a successful reply replaces the shared list's entries. The
     * body {"user_id": userId} is AES-encrypted with AppConfig.ivKey. If encryption reports an
     * error, the method returns without sending a request.
     */
    public void loadProfiles(String userId) {
        ProfileService profilesService = ApiClient.getClient(this).create(ProfileService.class);
        String encryptedText = "";
        try {
            JSONObject profileJson = new JSONObject();
            profileJson.put("user_id", userId);
            AesResult encryptedResult = AesResult.encrypt(AppConfig.ivKey, profileJson.toString());
            if (encryptedResult.hasError()) {
                return;
            }
            encryptedText = encryptedResult.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The API key and the encrypted text are the two arguments. enqueue makes the call
        // asynchronous, so this method returns before the list changes, and Retrofit on Android
        // delivers the callback on the main thread, which lets it touch views and the adapter
        // directly.
        profilesService.getProfiles(AppConfig.apiKey, encryptedText).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, Throwable t) {
                new MessageHelper(ProfileSelectActivity.this).showError("Ocorreu um erro: " + t.getMessage());
                Log.e("Error", String.valueOf(t.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only HTTP 200 is processed and any other code is shown in an error message. An
                // outer status other than exactly success, compared case-sensitively here, leaves
                // the list untouched and shows nothing.
                if (response.code() == 200) {
                    if (((ApiResponse) response.body()).getStatus().equals("success")) {
                        // The reply's data field is itself AES-encrypted with the same key, and
                        // its decrypted text is JSON that Gson parses into ProfilesResponse.
                        AesResult result = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) response.body()).getData());
                        if (result.hasError()) {
                            new MessageHelper(ProfileSelectActivity.this).showError(result.getError());
                            return;
                        }
                        ProfilesResponse profilesResponse = new Gson().fromJson(result.getText(), ProfilesResponse.class);
                        // The inner status is compared ignoring case, unlike the outer one.
                        if (profilesResponse.getStatus().equalsIgnoreCase("success")) {
                            profiles.clear();
                            profiles.addAll(profilesResponse.getProfiles());
                            // The plan's display count caps the profiles; if it is missing or not
                            // a number, the limit falls back to 1.
                            int profileLimit = 1;
                            try {
                                profileLimit = Integer.parseInt(session.getPlan().getDisplays());
                            } catch (Exception ignored) {
                            }
                            // Below the limit, an extra ProfileInfo built with true is appended.
                            // For example, a limit of 3 with 2 profiles gives 3 entries, while 3
                            // or more profiles get none.
                            if (profiles.size() < profileLimit)
                                profiles.add(new ProfileInfo(true));
                            // The whole data set is reported changed because the list was cleared
                            // and refilled.
                            profileAdapter.notifyDataSetChanged();
                        } else
                            new MessageHelper(ProfileSelectActivity.this).showError(profilesResponse.getMessage());
                    }
                } else
                    new MessageHelper(ProfileSelectActivity.this).showError("Erro Código: " + response.code());
            }
        });
    }

    /**
     * Builds a custom dialog from dialog_one_button_picpay with pin as its message text.
     */
    public void showPinDialog(String pin) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_one_button_picpay, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // With cancel disabled, Back and outside touches do nothing, so only the confirm button or
        // the close image dismisses the dialog.
        dialog.setCancelable(false);
        // The transparent window background lets the layout's own drawing show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_transparent);
        ImageView closeButton = dialogView.findViewById(R.id.btn_close);
        TextView messageTextView = dialogView.findViewById(R.id.message);
        Button confirmButton = dialogView.findViewById(R.id.btnNo);
        messageTextView.setText(pin);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
