/*
 * Lists purchasable plan packages in a three-column grid. onCreate sets the secure flag and theme,
 * inflates the layout and calls loadPlans. loadPlans sends the user id, the token and an optional
 * packages filter from the launching intent as an AES-encrypted body, then decrypts the reply and
 * parses it into a PackageListResponse. A successful non-empty list becomes a new PlanAdapter
 * together with the current plan type from the local session.
 */
package com.torlaria.tv;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import app.adapter.PlanAdapter;

import me.jessyan.autosize.internal.CustomAdapt;

import api.PlanService;

import app.model2.ApiResponse;

import org.json.JSONObject;

import app.model2.PackageListResponse;

import app.util.AesResult;
import app.util.MessageHelper;
import app.util.AccountDialogs;

import app.session.AppDatabaseHelper;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import network.ApiClient;

public class PurchasePlanActivity extends AppCompatActivity implements CustomAdapt {
    private RecyclerView planList;
    private ProgressBar loadingBar;
    private AppDatabaseHelper session;

    @Override
    public boolean isBaseOnWidth() {
        return AppConfig.isBaseOnWidth;
    }

    @Override
    public float getSizeInDp() {
        return AppConfig.sizeInDp;
    }

    /**
     * The body always holds user_id and user_token, plus only when the intent carries a packages
     * extra. If encryption reports an error, the method returns without a request and the loading
     * bar stays visible.
     */
    private void loadPlans() {
        PlanService planService = ApiClient.getClient(this).create(PlanService.class);
        String encryptedBody = "";
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("user_id", session.getUser().getUserId());
            jsonBody.put("user_token", session.getUser().getToken());
            if (getIntent().getStringExtra("packages") != null) {
                jsonBody.put("only", getIntent().getStringExtra("packages").toString());
            }
            AesResult encryptedResult = AesResult.encrypt(AppConfig.ivKey, jsonBody.toString());
            if (encryptedResult.hasError()) {
                return;
            }
            encryptedBody = encryptedResult.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        planService.getPlans(AppConfig.apiKey, encryptedBody).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) {
                // Only HTTP 200 is processed; the data field is decrypted with the same key before
                // Gson parses it.
                if (response.code() == 200) {
                    if (((ApiResponse) response.body()).getStatus().equalsIgnoreCase("success")) {
                        AesResult result = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) response.body()).getData());
                        // A decryption error returns here, before the loading bar is hidden.
                        if (result.hasError()) {
                            new MessageHelper(PurchasePlanActivity.this).showError(result.getError());
                            return;
                        }
                        PackageListResponse responseFromJson = new Gson().fromJson(result.getText(), PackageListResponse.class);
                        if (responseFromJson.getStatus().equalsIgnoreCase("success")) {
                            // An empty package list sets no adapter, so the grid stays blank and
                            // no message is shown.
                            if (responseFromJson.getPackages().size() > 0) {
                                // The current plan type goes to the adapter together with the
                                // packages.
                                PlanAdapter adapter = new PlanAdapter(PurchasePlanActivity.this, responseFromJson.getPackages(), String.valueOf(session.getPlan().getPackageType()));
                                planList.setAdapter(adapter);
                                planList.setHasFixedSize(false);
                                planList.setNestedScrollingEnabled(false);
                            }
                        } else {
                            new MessageHelper(PurchasePlanActivity.this).showError(responseFromJson.getMessage());
                        }
                    }
                    // Reached after any 200 reply except a decryption error, including a
                    // non-success outer status and an inner error message.
                    loadingBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // On a network or conversion failure the bar is hidden and the stack trace is
                // printed; no message is shown.
                loadingBar.setVisibility(View.GONE);
                t.printStackTrace();
            }
        });
    }

    private void bindViews() {
        loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
        planList = (RecyclerView) findViewById(R.id.planList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        session = new AppDatabaseHelper(this);
        // FLAG_SECURE keeps this screen out of screenshots, recordings and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The secure flag and theme are both applied before super.onCreate and setContentView.
        AccountDialogs.applyThemeForPlan(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_plan);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Escolha seu Plano");
        }
        bindViews();
        // Three columns; this must follow bindViews so that planList is set.
        planList.setLayoutManager(new GridLayoutManager(this, 3));
        loadPlans();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
