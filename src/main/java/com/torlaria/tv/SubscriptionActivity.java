/*
 * Shows the signed-in user's subscriptions and stored plan, and lets the user cancel a
 * subscription or redeem a coupon. Each server call (load, cancel, redeem) builds a JSON body with
 * the session's user id and token, encrypts it with AesResult under AppConfig.ivKey and sends it
 * with AppConfig.apiKey. On an outer "success" it decrypts the data field and checks a second
 * status inside it. onCreate binds views and reads the session before the first load, and onStart
 * wires the purchase and coupon buttons. StatusAdapter calls back into onActionClick, which asks
 * for confirmation before cancelling, and a successful cancel or redeem ends in recreate(), so the
 * screen reloads through onCreate.
 */
package com.torlaria.tv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StatusAdapter;
import api.CouponApi;
import api.SubscriptionApi;
import network.ApiClient;
import app.model2.ApiResponse;
import app.model2.SubscriptionResponse;
import app.model2.UserPackage;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.session.AppDatabaseHelper;
import app.util.AccountDialogs;
import app.util.AesResult;
import app.util.MessageHelper;
import app.util.NetworkChecker;
import app.util.SessionUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONObject;

/**
 * Acts both as StatusAdapter's row-action listener and as AutoSize's CustomAdapt, so list rows and
 * screen scaling both call back into this activity.
 */
public class SubscriptionActivity extends AppCompatActivity implements StatusAdapter.StatusActionListener, CustomAdapt {

    private List subscriptions = new ArrayList<>();

    /**
     * Rebuilt with a fresh list on each successful load that returns rows; null until then.
     */
    private StatusAdapter subscriptionAdapter;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayout headerLayout;
    private ProgressBar progressBar;
    private LinearLayout subscriptionsLayout;
    private TextView emptyMessageText;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout emptyStateLayout;
    /**
     * userId and userToken are read from SessionUtils in onCreate and go into every request body,
     * so they must be set before any request method runs.
     */
    private String userId;
    private String userToken;
    /**
     * Local store that bindPlanInfo queries for plan and user counts and for the current plan.
     */
    private AppDatabaseHelper preferences;
    private TextView planPriceText;
    private TextView planDurationText;
    private TextView planNameText;
    private CardView cardView;
    private Button purchaseButton;
    private View spacerView;
    private RelativeLayout cardContainer;
    private View dividerView;
    private LinearLayout footerLayout;
    private RelativeLayout bannerLayout;

    /**
     * couponInput and applyCouponButton drive redeemCoupon through the click listener set in
     * onStart.
     */
    private RelativeLayout couponContainer;
    private View couponDivider;
    private EditText couponInput;
    private Button applyCouponButton;

    /**
     * Sends couponCode with the session credentials to CouponApi.redeem and reports the outcome
     * through MessageHelper. On success it waits 2500 ms, syncs the session, reloads the list and
     * plan when online, and then recreates the activity.
     */
    private void redeemCoupon(String couponCode) {
        CouponApi api = ApiClient.getInstance(this).create(CouponApi.class);

        //Request
        JSONObject requestJson = null;
        String data = "";

        try {
            requestJson = new JSONObject();
            requestJson.put("user_id", userId);
            requestJson.put("user_token", userToken);
            requestJson.put("coupon_code", couponCode);

            // Encrypts the whole JSON text; if AesResult reports an error, the method returns and
            // no request is sent.
            AesResult aesResult = AesResult.encrypt(AppConfig.ivKey, requestJson.toString());

            if (aesResult.hasError()) return;

            data = aesResult.getText();

        }catch (Exception e) {
            e.printStackTrace();
        }

        // The encrypted string is the request body, sent alongside AppConfig.apiKey.
        Call<ApiResponse> redeemCall = api.redeem(AppConfig.apiKey, data);
        redeemCall.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Only HTTP 200 is read; any other code shows "Erro Código: " followed by the
                // code, e.g. "Erro Código: 500".
                if (response.code() == 200) {
                    ApiResponse apiResponse = response.body();

                    // The outer status is compared case-insensitively, so "SUCCESS" also passes; a
                    // non-success shows the outer message.
                    if (apiResponse.getStatus().equalsIgnoreCase("success")) {

                        // The payload sits encrypted in the data field; a decryption error is
                        // shown to the user and stops handling.
                        AesResult aesResult = AesResult.decrypt(AppConfig.ivKey, response.body().getData());

                        if (aesResult.hasError()) {
                            MessageHelper message = new MessageHelper(SubscriptionActivity.this);
                            message.showError(aesResult.getError());
                            return;
                        }

                        //Response
                        ApiResponse apiResponse2 = new Gson().fromJson( aesResult.getText(), ApiResponse.class);

                        // Second status check, read from the decrypted and Gson-parsed
                        // ApiResponse; the redeem counts as done only when both layers report
                        // success.
                        if (apiResponse2.getStatus().equalsIgnoreCase("success")) {
                            new MessageHelper(SubscriptionActivity.this).showSuccess(response.body().getMessage());

                            //Delay
                            Handler handler = new Handler();
                            // Runs 2500 ms later on the main thread, where the Handler was created
                            // because Retrofit delivers callbacks there on Android.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkSession();
                                    //Check connection
                                    if (new NetworkChecker(SubscriptionActivity.this).isConnected()) {
                                        loadSubscriptions();
                                        bindPlanInfo();
                                    }else{
                                        // The offline branch matches onCreate: it shows the
                                        // coordinator layout and hides the empty state and the
                                        // spinner.
                                        coordinatorLayout.setVisibility(View.VISIBLE);
                                        emptyStateLayout.setVisibility(View.GONE);
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    // recreate() restarts the activity, so onCreate and onStart
                                    // run again with fresh views.
                                    recreate();
                                }
                            }, 2500);

                        } else {
                            MessageHelper message = new MessageHelper(SubscriptionActivity.this);
                            message.showError(apiResponse2.getMessage());
                        }


                    } else {
                        MessageHelper message = new MessageHelper(SubscriptionActivity.this);
                        message.showError(response.body().getMessage());
                    }

                } else {
                    MessageHelper message = new MessageHelper(SubscriptionActivity.this);
                    message.showError("Erro Código: " + response.code());
                }
            }

            // On a transport failure the stack trace is printed and no message is shown.
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Shows the plan card only when the local store holds at least one plan and at least one user.
     * It fills the three texts from getPlan() with title, displays and expiry date in that order;
     * otherwise it hides the card.
     */
    private void bindPlanInfo() {
        if (preferences.countPlans() > 0 && preferences.countUsers() > 0) {
            cardView.setVisibility(View.VISIBLE);

            UserPackage plan = preferences.getPlan();
            
            planNameText.setText(plan.getPackageTitle());
            planDurationText.setText(plan.getDisplays());
            planPriceText.setText(plan.getExpireDate());
        } else {
            cardView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches active and inactive subscriptions with the session credentials and shows them in one
     * list, or shows the empty message when both lists are empty. The request follows the same
     * encrypt, send, decrypt and double-check path as redeemCoupon.
     */
    private void loadSubscriptions() {
        SubscriptionApi api = ApiClient.getInstance(this).create(SubscriptionApi.class);

        //Request
        JSONObject requestJson = null;
        String data = "";

        try {
            requestJson = new JSONObject();
            requestJson.put("user_id", userId);
            requestJson.put("user_token", userToken);

            AesResult aesResult = AesResult.encrypt(AppConfig.ivKey, requestJson.toString());

            // An encryption error returns before any request is sent, leaving the views unchanged.
            if (aesResult.hasError()) return;

            data = aesResult.getText();

        }catch (Exception e) {
            e.printStackTrace();
        }

        Call<ApiResponse> subscriptionsCall = api.getSubscriptions(AppConfig.apiKey, data);
        subscriptionsCall.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.code() == 200) {
                    ApiResponse apiResponse = response.body();

                    if (apiResponse.getStatus().equalsIgnoreCase("success")) {

                        AesResult aesResult = AesResult.decrypt(AppConfig.ivKey, apiResponse.getData());

                        // A decryption error only hides the spinner.
                        if (aesResult.hasError()) {
                            progressBar.setVisibility(View.GONE);
                            return;
                        }

                        //Response
                        SubscriptionResponse subscriptionResponse = new Gson().fromJson( aesResult.getText(), SubscriptionResponse.class);

                        if (subscriptionResponse.getStatus().equalsIgnoreCase("success")) {
                            // Active rows come first and inactive rows after them, because addAll
                            // runs in that order; e.g. 2 active and 1 inactive give active rows at
                            // positions 0 and 1 and the inactive row at 2.
                            if (subscriptionResponse.getActiveSubscriptions().size() > 0 || subscriptionResponse.getInactiveSubscriptions().size() > 0) {
                                emptyMessageText.setVisibility(View.GONE);
                                subscriptionsLayout.setVisibility(View.VISIBLE);
                                List combinedList = new ArrayList<>();
                                combinedList.addAll(subscriptionResponse.getActiveSubscriptions());
                                combinedList.addAll(subscriptionResponse.getInactiveSubscriptions());
                                // A new adapter is built for each load, and the activity registers
                                // as its listener so row actions reach onActionClick.
                                subscriptionAdapter = new StatusAdapter(combinedList);
                                subscriptionAdapter.setListener(SubscriptionActivity.this);
                                recyclerView.setAdapter(subscriptionAdapter);
                            }
                            // When both lists are empty, the empty message replaces the list
                            // layout.
                            if (subscriptionResponse.getInactiveSubscriptions().size() == 0 && subscriptionResponse.getActiveSubscriptions().size() == 0) {
                                emptyMessageText.setVisibility(View.VISIBLE);
                                subscriptionsLayout.setVisibility(View.GONE);
                            }

                            // The spinner is hidden on an inner success whether or not rows came
                            // back.
                            progressBar.setVisibility(View.GONE);
                        }

                    }

                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // A transport failure hides the spinner and prints the trace.
                progressBar.setVisibility(View.GONE);
                t.printStackTrace();
            }
        });

    }


    /**
     * Looks up every view from activity_subscriptions; it must run after setContentView and before
     * any of these fields is used.
     */
    private void bindViews() {
        purchaseButton = findViewById(R.id.button_purchase);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recycler_view);
        headerLayout = findViewById(R.id.header_layout);
        progressBar = findViewById(R.id.progress_bar);
        subscriptionsLayout = findViewById(R.id.subscriptions_layout);
        emptyMessageText = findViewById(R.id.empty_message);
        coordinatorLayout = findViewById(R.id.coordinator);
        emptyStateLayout = findViewById(R.id.empty_state_layout);
        footerLayout = findViewById(R.id.footer_layout);
        bannerLayout = findViewById(R.id.banner_layout);
        cardContainer = findViewById(R.id.card_container);
        dividerView = findViewById(R.id.divider_view);
        spacerView = findViewById(R.id.spacer_view);
        cardView = findViewById(R.id.card_view);
        planNameText = findViewById(R.id.text_plan_name);
        planDurationText = findViewById(R.id.text_plan_duration);
        planPriceText = findViewById(R.id.text_plan_price);

        couponContainer = (RelativeLayout) findViewById(R.id.coupon_container);
        couponDivider = findViewById(R.id.coupon_divider);
        couponInput = (EditText) findViewById(R.id.coupon_input);
        applyCouponButton = (Button) findViewById(R.id.btn_apply_coupon);
    }

    /**
     * Delegates to SessionUtils.syncAccountStatus; it is called on each onStart and from the
     * redeem and cancel handlers.
     */
    private void checkSession() {
        SessionUtils.syncAccountStatus(this);
    }

    /**
     * Asks the server to cancel subscriptionId. When both status layers report success, it
     * recreates the activity so the list reloads, then shows the server's message.
     */
    public void cancelSubscription(String subscriptionId, int position) {
        SubscriptionApi api = ApiClient.getInstance(this).create(SubscriptionApi.class);

        //Request
        JSONObject requestJson = null;
        String data = "";

        try {
            requestJson = new JSONObject();
            requestJson.put("user_id", userId);
            requestJson.put("user_token", userToken);
            requestJson.put("subscription_id", subscriptionId);

            AesResult aesResult = AesResult.encrypt(AppConfig.ivKey, requestJson.toString());

            if (aesResult.hasError()) return;

            data = aesResult.getText();

        }catch (Exception e) {
            e.printStackTrace();
        }

        // Uses the same SubscriptionApi as loadSubscriptions, but the body also carries
        // subscription_id.
        Call<ApiResponse> subscriptionsCall = api.cancelSubscription(AppConfig.apiKey, data);
        subscriptionsCall.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.code() == 200) {
                    ApiResponse apiResponse = response.body();

                    if (apiResponse.getStatus().equalsIgnoreCase("success")) {

                        AesResult aesResult = AesResult.decrypt(AppConfig.ivKey, response.body().getData());

                        if (aesResult.hasError()) {
                            MessageHelper message = new MessageHelper(SubscriptionActivity.this);
                            message.showError(aesResult.getError());
                            return;
                        }

                        //Response
                        ApiResponse apiResponse2 = new Gson().fromJson( aesResult.getText(), ApiResponse.class);

                        if (apiResponse2.getStatus().equalsIgnoreCase("success")) {

                            List itemsList = new ArrayList<>(subscriptions);
                            subscriptions.clear();
                            subscriptions.addAll(itemsList);

                            if (subscriptions.size() == 0) {
                                checkSession();
                            }

                            recreate();
                            MessageHelper message = new MessageHelper(SubscriptionActivity.this);
                            message.showSuccess(apiResponse2.getMessage());

                        } else {
                            MessageHelper message = new MessageHelper(SubscriptionActivity.this);
                            message.showError(apiResponse2.getMessage());
                        }


                    } else {
                        MessageHelper message = new MessageHelper(SubscriptionActivity.this);
                        message.showError(response.body().getMessage());
                    }

                } else {
                    MessageHelper message = new MessageHelper(SubscriptionActivity.this);
                    message.showError("Erro Código: " + response.code());
                }
            }

            // Unlike in redeemCoupon, a transport failure here is shown to the user, with the
            // throwable's message after "Erro Código: ".
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                MessageHelper message = new MessageHelper(SubscriptionActivity.this);
                message.showError("Erro Código: " + t.getMessage());
            }
        });

    }

    /**
     * Design size from AppConfig that AutoSize uses to scale this screen; isBaseOnWidth chooses
     * whether that size is measured on width or height.
     */
    @Override
    public float getSizeInDp() {
        return AppConfig.sizeInDp;
    }

    @Override
    public boolean isBaseOnWidth() {
        return AppConfig.isBaseOnWidth;
    }

    /**
     * StatusAdapter calls this for a row action. A dialog that can't be dismissed by tapping
     * outside asks for confirmation, and only "Sim" calls cancelSubscription with the row's id and
     * position.
     */
    @Override
    public void onActionClick(String subscriptionId, int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        alert.setTitle("ATENÇÃO");
        alert.setIcon(R.drawable.ic_delete_forever_icon);
        alert.setMessage("Você está prestes a cancelar a sua assinatura, não reembolsamos o valor pago\n\nVocê tem certeza?");

        alert.setPositiveButton("Sim", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelSubscription(subscriptionId, position);
                dialog.dismiss();
            }
        });
        alert.setNegativeButton("Não", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Created first, because bindPlanInfo later in this method reads plan and user data from
        // it.
        preferences = new AppDatabaseHelper(this);

        // Runs before super.onCreate and setContentView, ahead of any view inflation.
        AccountDialogs.applyThemeForPlan(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriptions);

        //Init
        bindViews();

        //Colors
        toolbar.setBackgroundColor(getResources().getColor(R.color.appSecundary));
        footerLayout.setBackgroundColor(getResources().getColor(R.color.appPrimary));

        // The title is set only when an action bar is present.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_purchases));
        }

        // Vertical list with a divider line between rows; setHasFixedSize(false) lets the
        // RecyclerView resize as its rows change.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(false);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);

        //Get deatils
        userId = SessionUtils.getUserId(this);
        // Both credentials are read before the first request, because every request body uses
        // them.
        userToken = SessionUtils.getUserToken(this);

        //Check connection
        if (new NetworkChecker(this).isConnected()) {
            // Online: the list loads asynchronously, while the plan card is filled right away from
            // local data.
            loadSubscriptions();
            bindPlanInfo();
        }else{
            // Offline: no request is sent and the card is not filled; the coordinator is shown,
            // and the spinner and empty state are hidden.
            coordinatorLayout.setVisibility(View.VISIBLE);
            emptyStateLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Handle item selection
        switch (item.getItemId()) {
            // Home finishes the activity; the call still falls through to super afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Listeners are set again on every onStart, replacing the previous ones.
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SubscriptionActivity.this, PurchasePlanActivity.class));
            }
        });

        applyCouponButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            // An empty code is rejected with a message before any request is sent.
            if (couponInput.getText().toString().equals("")) {
                new MessageHelper(SubscriptionActivity.this).showError("Insira o código");
                return;
            }

            String couponCode = couponInput.getText().toString();
            redeemCoupon(couponCode);

          }
        });

        // Syncs the account status each time the screen becomes visible.
        checkSession();
    }

}
