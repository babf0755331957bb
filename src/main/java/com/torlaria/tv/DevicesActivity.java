/*
 * Shows the user's access code and the list of device sessions fetched from the server. onCreate
 * builds the views and binds the adapter to the shared items list. When a network is present it
 * calls loadDevices, otherwise it shows an error. loadDevices encrypts the user id and token with
 * AesResult, sends them with the API key, then decrypts the reply, refills items in place and
 * refreshes the adapter. One card masks or reveals the code, and another copies it to the
 * clipboard.
 */
package com.torlaria.tv;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DeviceSessionAdapter;

import network.ApiClient;

import com.google.gson.Gson;

import app.session.AppDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import app.model.DeviceListResponse;

import org.json.JSONObject;

import app.model2.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import api.SessionApi;

import app.util.AccountDialogs;
import app.util.AesResult;
import app.util.MessageHelper;
import app.util.NetworkChecker;

public class DevicesActivity extends AppCompatActivity implements CustomAdapt {

    /**
     * The same list instance is handed to the adapter in onCreate; loadDevices clears and refills
     * it rather than replacing it, so the adapter keeps seeing the current data.
     */
    private List items = new ArrayList();
    private RecyclerView recyclerView;
    private DeviceSessionAdapter adapter;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private ProgressBar progressBar;
    private ScrollView scrollView;
    private LinearLayout rootLayout;
    private ImageView eyeIcon;
    /**
     * Starts false, so the code is masked when the screen opens; each tap on toggleCard flips it.
     */
    private boolean tokenVisible = false;
    private TextView tokenText;
    private CardView tokenCopyCard;
    private CardView toggleCard;
    private TextView messageText;

    private AppDatabaseHelper session;


    /**
     * Must run after setContentView, since findViewById looks views up in the inflated layout. It
     * also sets the starting state, with the list area hidden and the loader showing until
     * loadDevices gets an answer.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        tokenCopyCard = (CardView) findViewById(R.id.token_card);
        toggleCard = (CardView) findViewById(R.id.toggle_card);
        eyeIcon = (ImageView) findViewById(R.id.toggle_icon);
        tokenText = (TextView) findViewById(R.id.token_text);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        scrollView = (ScrollView) findViewById(R.id.scroll_layout);
        scrollView.setVisibility(View.GONE);
        messageText = (TextView) findViewById(R.id.message_text);
        progressBar = (ProgressBar) findViewById(R.id.loader);
        progressBar.setVisibility(View.VISIBLE);
    }


    /**
     * The request body is a JSON object with user_id and user_token, encrypted with ivKey; if
     * AesResult reports an error, the method returns before any request is sent.
     */
    private void loadDevices() {
        SessionApi apiService = ApiClient.getRetrofit(this).create(SessionApi.class);
        String encryptedData = "";

        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("user_id", session.getUser().getUserId());
            jsonRequest.put("user_token", session.getUser().getToken());

            AesResult result = AesResult.encrypt(AppConfig.ivKey, jsonRequest.toString());
            if (result.hasError()) return;

            encryptedData = result.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // --- Envia a requisição ---
        Call call = apiService.fetchDevices(AppConfig.apiKey, encryptedData);

        // Retrofit on Android runs the call off the main thread and delivers these callbacks on
        // it, so the view updates below can touch widgets directly.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call apiCall, Response response) {
                // Two status layers are checked, first the HTTP code and then the envelope status,
                // and data is decrypted only when both succeed; any other code, for example 500,
                // is shown as "Erro Código: 500".
                if (response.code() == 200) {
                    if (((ApiResponse) response.body()).getStatus().equalsIgnoreCase("success")) {

                        // The list area is revealed before decrypting, so a decryption or
                        // inner-status error is shown over an already visible but still empty
                        // list.
                        DevicesActivity.this.progressBar.setVisibility(View.GONE);
                        DevicesActivity.this.scrollView.setVisibility(View.VISIBLE);

                        AesResult decryptedResult = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) response.body()).getData());
                        if (decryptedResult.hasError()) {
                            new MessageHelper(DevicesActivity.this).showError(decryptedResult.getError());
                            return;
                        }

                        DeviceListResponse deviceResponse =
                                new Gson().fromJson(decryptedResult.getText(), DeviceListResponse.class);

                        // The decrypted JSON carries its own status, separate from the envelope's;
                        // when it is not success, its message is shown and items is left as it
                        // was.
                        if (deviceResponse.getStatus().equalsIgnoreCase("success")) {

                            // Clearing before addAll makes a repeated load replace the list
                            // instead of appending a second copy of each device.
                            items.clear();
                            tokenText.setText(deviceResponse.getDeviceCode());

                            Typeface neonTypeface =
                                    ResourcesCompat.getFont(DevicesActivity.this, R.font.neon);
                            tokenText.setTypeface(neonTypeface);

                            items.addAll(deviceResponse.getDevices());
                            // A full refresh is used because the whole list has just been replaced
                            // at once.
                            adapter.notifyDataSetChanged();

                        } else {
                            new MessageHelper(DevicesActivity.this).showError(deviceResponse.getMessage());
                        }
                    } else {
                        new MessageHelper(DevicesActivity.this).showError(((ApiResponse) response.body()).getMessage());
                    }
                } else {
                    new MessageHelper(DevicesActivity.this).showError("Erro Código: " + response.code());
                }
            }

            @Override
            public void onFailure(Call apiCall, Throwable t) {
                // A failed request hides the loader and shows the error message in place of the
                // list, as offline.
                messageText.setText(getString(R.string.error_system));
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Part of CustomAdapt from AndroidAutoSize: the library scales this screen against the design
     * size returned here, taken from AppConfig so that screens share one base.
     */
    @Override
    public float getSizeInDp() {
        return AppConfig.sizeInDp;
    }

    @Override
    public boolean isBaseOnWidth() {
        // Retornar true se a base da conta for pela largura da área disponível
        // Retornar false se a base da conta for pela altura da área disponível
        return AppConfig.isBaseOnWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Created first because onCreate reads the stored user for the adapter, and loadDevices
        // reads it again for the request.
        session = new AppDatabaseHelper(DevicesActivity.this);

        // The theme must be set before super.onCreate and setContentView so that the window and
        // the inflated views pick it up.
        setTheme(R.style.LightTransition);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices);
        initViews();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Token de Acesso");
        }

        rootLayout.setBackgroundColor(AccountDialogs.getPlanColor(DevicesActivity.this));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter receives the user id and token directly, alongside the list it will display.
        adapter = new DeviceSessionAdapter(this, items, session.getUser().getUserId(), session.getUser().getToken());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);


        tokenCopyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // getText returns the real code even while it is masked, because the
                    // transformation method changes only how the text is drawn.
                    ClipData clip = ClipData.newPlainText("Token de Acesso", DevicesActivity.this.tokenText.getText());
                    clipboard.setPrimaryClip(clip);
                    new MessageHelper(DevicesActivity.this).showSuccess("Código copiado com sucesso!");
                } catch (Exception e) {
                    new MessageHelper(DevicesActivity.this).showError("Erro ao copiar: " + e.getMessage());
                }
            }
        });

        // Inicializa a visibilidade do token
        if (!tokenVisible) {
            // PasswordTransformationMethod draws each character as a dot; the else branch mirrors
            // the toggle handler below for the visible state.
            eyeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_ui_view_off));
            tokenText.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            // Se o token estiver visível, mostra o texto e o ícone de "olho aberto"
            eyeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_ui_view_on));
            tokenText.setTransformationMethod(new SingleLineTransformationMethod());
        }

        toggleCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverte a visibilidade
                tokenVisible = !tokenVisible;

                // Each tap swaps the icon and the transformation together, keeping both in step
                // with tokenVisible.
                if (!tokenVisible) {
                    // Oculta o token e muda o ícone para "olho fechado"
                    eyeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_ui_view_off));
                    tokenText.setTransformationMethod(new PasswordTransformationMethod());
                } else {
                    // Mostra o token e muda o ícone para "olho aberto"
                    eyeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_ui_view_on));
                    tokenText.setTransformationMethod(new SingleLineTransformationMethod());
                }
            }
        });

        // The network check runs last, after the listeners and adapter are set, so a response
        // finds everything ready to fill.
        NetworkChecker networkChecker = new NetworkChecker(this);
        if (networkChecker.isConnected()) {
            loadDevices();

        } else {
            // The offline path shows the same error string as a failed request, but unlike
            // onFailure it also sets the coordinator and list visibility explicitly.
            messageText.setText(getString(R.string.error_system));
            progressBar.setVisibility(View.GONE);
            coordinatorLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow; finishing returns to the previous screen,
        // and the event is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
