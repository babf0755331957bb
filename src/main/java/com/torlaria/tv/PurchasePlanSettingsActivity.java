/*
 * Builds a plan purchase screen where the user picks one of three durations and one to four
 * displays, enters an e-mail, a CPF and an optional coupon, and then pays. onCreate binds the
 * views, wires the card listeners and sends two requests: one that fills the payment method grid
 * and one that loads prices. Each card tap updates the shared duration or displays field and asks
 * for prices again, and a validated coupon sets couponId, which every later price request carries.
 * The pay button, wired in onStart, checks the form and hands off to startPayment, which picks an
 * in-app page, an external viewer or PaymentProcessing from paymentType.
 */
package com.torlaria.tv;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import app.adapter.BannerAdapter2;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.jessyan.autosize.internal.CustomAdapt;

import api.PlanService;
import network.ApiClient;

import app.model2.CouponResponse;
import app.model2.OrderSummary;
import app.model2.PaymentSettingsResponse;
import app.model2.ApiResponse;

import org.json.JSONObject;

import app.util.AesResult;
import app.util.MaskTextWatcher;
import app.util.NetworkChecker;
import app.util.MessageHelper;
import app.util.AccountDialogs;
import app.util.SessionUtils;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import app.session.AppDatabaseHelper;

/**
 * Lets the user choose a plan's duration, number of displays, coupon and payment method, loads
 * prices from the server and starts payment. Every request encrypts a JSON body with
 * AppConfig.ivKey and decrypts the data field of the reply.
 */
public class PurchasePlanSettingsActivity extends AppCompatActivity implements CustomAdapt {
    /**
     * Gives access to the saved configuration and the logged-in user; it is created first in
     * onCreate, before anything reads it.
     */
    private AppDatabaseHelper session;

    /**
     * startPayment reads all three. The pay button calls it only when paymentMethod is non-empty,
     * and paymentType must be non-null by then because equalsIgnoreCase is called on it.
     */
    public String paymentMethod, paymentType, externalUrl;
    /**
     * Set from each successful price reply, or to "None" when that reply cannot be parsed; it
     * stays null until then.
     */
    String planName;

    private ScrollView scrollView;

    /**
     * The duration cards and the display cards each act as a one-of-many group: the chosen card is
     * painted with the plan color and the others with cinza30.
     */
    private CardView monthOneCard, monthSixCard, yearCard, displayOneCard, displayTwoCard, displayThreeCard, displayFourCard, paymentCard;
    private LinearLayout infoLayout;

    private TextView durationText, infoText, monthPriceText, sixMonthPriceText, yearPriceText;
    public TextView paymentMethodText;

    private EditText emailEdit, couponEdit;
    private EditText cpfEdit;
    public LinearLayout cpfLayout;
    private Button payButton, couponButton;

    /**
     * Boxed, and null until the first successful price reply; while they are null,
     * updatePriceLabels shows R$ 0,00.
     */
    Double monthPrice, sixMonthPrice, yearPrice;

    /**
     * duration is a code, not a month count: the label texts pair 1 with one month, 2 with six
     * months and 3 with one year. displays runs from 1 to 4, one value per display card. couponId
     * stays 0 in price requests until a coupon validates.
     */
    int duration = 1, displays = 1, planId = 0, selectedOption = 1, maxDisplays = 3, couponId = 0;

    /**
     * Two-column grid of payment methods, filled from the reply to loadPaymentMethods.
     */
    private RecyclerView methodsRecycler;
    /**
     * Raw list shared with listAdapter; loadPaymentMethods appends to it and then notifies the
     * adapter.
     */
    private List methodItems;
    private BannerAdapter2 listAdapter;

    /**
     * Must run after setContentView, because every lookup searches the inflated layout. An id
     * missing from that layout leaves a null field, and the listener setup below would then throw.
     */
    private void bindViews() {
        // The pay button passes this to AccountDialogs.scrollToCenter to bring an invalid field
        // into view.
        scrollView = (ScrollView) findViewById(R.id.ct3);
        // Duration Cards
        monthOneCard = (CardView) findViewById(R.id.tm10);
        monthSixCard = (CardView) findViewById(R.id.tm11);
        yearCard = (CardView) findViewById(R.id.tm12);

        // Display Cards
        displayOneCard = (CardView) findViewById(R.id.td10);
        displayTwoCard = (CardView) findViewById(R.id.td11);
        displayThreeCard = (CardView) findViewById(R.id.td12);
        displayFourCard = (CardView) findViewById(R.id.td13);

        durationText = (TextView) findViewById(R.id.tv48);
        emailEdit = (EditText) findViewById(R.id.t2);
        cpfEdit = (EditText) findViewById(R.id.e1);
        paymentMethodText = (TextView) findViewById(R.id.tv15);
        monthPriceText = (TextView) findViewById(R.id.tv53);
        sixMonthPriceText = (TextView) findViewById(R.id.tv55);
        yearPriceText = (TextView) findViewById(R.id.tv57);
        payButton = (Button) findViewById(R.id.t10);
        paymentCard = (CardView) findViewById(R.id.cm1);
        infoLayout = (LinearLayout) findViewById(R.id.tm3);
        infoText = (TextView) findViewById(R.id.tv47);
        methodsRecycler = (RecyclerView) findViewById(R.id.gt9);
        cpfLayout = (LinearLayout) findViewById(R.id.e1c);
        couponButton = (Button) findViewById(R.id.t7);
        couponEdit = (EditText) findViewById(R.id.e2);

        // Formats CPF input to the 14-character mask; for example, the digits 12345678901 become
        // 123.456.789-01, which is the shape the pay button checks for.
        cpfEdit.addTextChangedListener ( MaskTextWatcher.create ( cpfEdit, "###.###.###-##" ) );
        // The three focus listeners work the same way: gaining focus asks the input method to show
        // the keyboard for that field, and losing focus hides it using that field's window token.
        emailEdit.setOnFocusChangeListener ( new View.OnFocusChangeListener () {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService ( Context.INPUT_METHOD_SERVICE );
                    imm.showSoftInput ( emailEdit, InputMethodManager.SHOW_IMPLICIT );
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService ( Context.INPUT_METHOD_SERVICE );
                    imm.hideSoftInputFromWindow ( emailEdit.getWindowToken (), 0 );
                }
            }
        } );

        cpfEdit.setOnFocusChangeListener ( new View.OnFocusChangeListener () {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService ( Context.INPUT_METHOD_SERVICE );
                    imm.showSoftInput ( cpfEdit, InputMethodManager.SHOW_IMPLICIT );
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService ( Context.INPUT_METHOD_SERVICE );
                    imm.hideSoftInputFromWindow ( cpfEdit.getWindowToken (), 0 );
                }
            }
        } );
        couponEdit.setOnFocusChangeListener ( new View.OnFocusChangeListener () {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService ( Context.INPUT_METHOD_SERVICE );
                    imm.showSoftInput ( couponEdit, InputMethodManager.SHOW_IMPLICIT );
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService ( Context.INPUT_METHOD_SERVICE );
                    imm.hideSoftInputFromWindow ( couponEdit.getWindowToken (), 0 );
                }
            }
        } );
    }

    /**
     * Called from onStart, so the protection is applied again each time the activity returns to
     * the foreground.
     */
    private void applySecurityFlags() {
        app.util.Activity.setProtection ( this );
    }

    @Override
    protected void onStart() {
        super.onStart ();
        // Set again on every onStart. The checks run in order and stop at the first failure,
        // scrolling the named field to the middle of the page where one is given.
        payButton.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                // An empty e-mail is caught first, so the format check below never sees an empty
                // string.
                if (emailEdit.getText ().toString ().equalsIgnoreCase ( "" )) {
                    AccountDialogs.scrollToCenter(scrollView, emailEdit);
                    new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( "Preencha o E-mail" );
                } else if (emailEdit.getText ().toString ().contains ( "@mail.com" ) || !SessionUtils.isValidEmail ( emailEdit.getText ().toString () )) {
                    new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( "E-mail invalido" );
                } else if ((cpfLayout.getVisibility () == View.VISIBLE) && (cpfEdit.getText ().toString ().equalsIgnoreCase ( "" ))) {
                    AccountDialogs.scrollToCenter(scrollView, cpfLayout);
                    new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( "Informe seu CPF" );
                } else if ((cpfLayout.getVisibility () == View.VISIBLE) && ((!cpfEdit.getText ().toString ().contains ( "." ) || (!cpfEdit.getText ().toString ().contains ( "-" ))))) {
                    AccountDialogs.scrollToCenter(scrollView, cpfLayout);
                    new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( "CPF Invalido" );
                } else if ((cpfLayout.getVisibility () == View.VISIBLE) && (cpfEdit.getText ().length () < 14)) {
                    AccountDialogs.scrollToCenter(scrollView, cpfLayout);
                    new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( "CPF Invalido" );
                } else {
                    // A null or empty paymentMethod blocks payment and prompts the user to choose
                    // a method.
                    if (paymentMethod != null && paymentMethod.length () > 0) {
                        startPayment ();
                    } else {
                        new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( "Escolha um Metodo de Pagamento" );
                    }
                }
            }
        } );
        applySecurityFlags();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        session = new AppDatabaseHelper ( this);
        // Runs before super.onCreate and setContentView, so whatever it sets on the activity is in
        // place before the layout inflates; planColor is kept to mark the selected cards.
        AccountDialogs.applyThemeForPlan(this);
        int planColor = AccountDialogs.getPlanColor(this);
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_purchase_plan_settings );
        Toolbar toolbar = (Toolbar) findViewById ( R.id.me17 );
        setSupportActionBar ( toolbar );
        // The title is set only if the toolbar was installed as the action bar.
        if (getSupportActionBar () != null) {
            getSupportActionBar ().setTitle ( "Configurações do Plano" );
        }

        // Must follow setContentView; everything below uses the bound fields.
        bindViews ();

        // Logs a select_content event that names this screen each time it is created.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance ( this );
        Bundle bundle = new Bundle ();
        bundle.putString ( FirebaseAnalytics.Param.ITEM_ID, "id" );
        bundle.putString ( FirebaseAnalytics.Param.ITEM_NAME, "purchase_plan_settings_activity" );
        bundle.putString ( FirebaseAnalytics.Param.CONTENT_TYPE, "activity" );
        firebaseAnalytics.logEvent ( FirebaseAnalytics.Event.SELECT_CONTENT, bundle );

        // The payment card takes the plan color for the whole life of the screen.
        paymentCard.setCardBackgroundColor ( planColor );
        // The info box stays hidden unless the configured payment text is non-empty.
        if (session.getConfiguration ().getPaymentConfig ().getPaymentTextDisplays ().length () > 0) {
            infoLayout.setVisibility ( View.VISIBLE );
            infoText.setText ( session.getConfiguration ().getPaymentConfig ().getPaymentTextDisplays () );
        }
        emailEdit.setText ( session.getUser ().getEmail () );
        // Nothing earlier in onCreate assigns paymentMethod, so this normally shows no text.
        paymentMethodText.setText ( paymentMethod );
        // A missing or non-numeric "id" extra makes parseInt throw NumberFormatException, and
        // onCreate fails.
        planId = Integer.parseInt ( getIntent ().getStringExtra ( "id" ) );

        // One month starts out selected, matching the field default duration = 1.
        monthOneCard.setCardBackgroundColor ( planColor );
        // Each duration card paints itself with the plan color, grays the other two, stores its
        // code in duration and reloads prices with the current displays.
        monthOneCard.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                monthOneCard.setCardBackgroundColor ( planColor );
                monthSixCard.setCardBackgroundColor ( getResources ().getColor ( R.color.cinza30 ) );
                yearCard.setCardBackgroundColor ( getResources ().getColor ( R.color.cinza30 ) );
                duration = 1;
                durationText.setText ( "1 Mês: Seu plano durará apenas 30 dias" );
                loadPlanPrices ( planId, duration, displays );
            }
        } );
        monthSixCard.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                monthOneCard.setCardBackgroundColor ( getResources ().getColor ( R.color.cinza30 ) );
                monthSixCard.setCardBackgroundColor ( planColor );
                yearCard.setCardBackgroundColor ( getResources ().getColor ( R.color.cinza30 ) );
                duration = 2;
                durationText.setText ( "6 Meses: Seu plano durará 180 dias" );
                loadPlanPrices ( planId, duration, displays );
            }
        } );
        yearCard.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                monthOneCard.setCardBackgroundColor ( getResources ().getColor ( R.color.cinza30 ) );
                monthSixCard.setCardBackgroundColor ( getResources ().getColor ( R.color.cinza30 ) );
                yearCard.setCardBackgroundColor ( planColor );
                duration = 3;
                durationText.setText ( "1 Ano: Seu plano durará 365 dias" );
                loadPlanPrices ( planId, duration, displays );
            }
        } );

        // One display starts out selected, matching displays = 1.
        displayOneCard.setCardBackgroundColor ( planColor );
        // Each display card follows the same pattern as the duration cards; the literal count it
        // passes equals the value it has just stored in displays.
        displayOneCard.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                displayOneCard.setCardBackgroundColor ( planColor );
                displayTwoCard.setCardBackgroundColor ( getResources ().getColor ( R.color.cinza30 ) );
                displayThreeCard.setCardBackgroundColor ( getResources ().getColor ( R.color.cinza30 ) );
                displayFourCard.setCardBackgroundColor ( getResources ().getColor ( R.color.cinza30 ) );
                displays = 1;
                loadPlanPrices ( planId, duration, 1 );
            }
        } );
        displayTwoCard.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                displayOneCard.setCardBackgroundColor ( getResources ().getColor ( R.color.cinza30 ) );
                displayTwoCard.setCardBackgroundColor ( planColor );
                displayThreeCard.setCardBackgroundColor ( getResources ().getColor ( R.color.cinza30 ) );
                displayFourCard.setCardBackgroundColor ( getResources ().getColor ( R.color.cinza30 ) );
                displays = 2;
                loadPlanPrices ( planId, duration, 2 );
            }
        } );
        displayThreeCard.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                displayOneCard.setCardBackgroundColor ( getResources ().getColor ( R.color.cinza30 ) );
                displayTwoCard.setCardBackgroundColor ( getResources ().getColor ( R.color.cinza30 ) );
                displayThreeCard.setCardBackgroundColor ( planColor );
                displayFourCard.setCardBackgroundColor ( getResources ().getColor ( R.color.cinza30 ) );
                displays = 3;
                loadPlanPrices ( planId, duration, 3 );
            }
        } );
        displayFourCard.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                displayOneCard.setCardBackgroundColor ( getResources ().getColor ( R.color.cinza30 ) );
                displayTwoCard.setCardBackgroundColor ( getResources ().getColor ( R.color.cinza30 ) );
                displayThreeCard.setCardBackgroundColor ( getResources ().getColor ( R.color.cinza30 ) );
                displayFourCard.setCardBackgroundColor ( planColor );
                displays = 4;
                loadPlanPrices ( planId, duration, 4 );
            }
        } );

        // First price load, with duration 1, displays 1 and couponId 0.
        loadPlanPrices ( planId, duration, displays );

        // Only a non-empty code is sent to the server, and it is checked against the plan from the
        // launch intent.
        couponButton.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                if (couponEdit.getText ().toString ().length () > 0) {
                    applyCoupon ( planId, couponEdit.getText ().toString () );
                } else {
                    new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( "Cupom Invalido!" );
                }
            }
        } );

        methodItems = new ArrayList ();

        int spanCount = 2;
        GridLayoutManager gridLayoutManager = new GridLayoutManager ( this, spanCount );

        methodsRecycler.setLayoutManager ( gridLayoutManager );
        methodsRecycler.setHasFixedSize ( false );
        // With nested scrolling turned off, the grid does not handle scroll gestures of its own.
        methodsRecycler.setNestedScrollingEnabled ( false );
        // With no item animator, notifyDataSetChanged redraws the grid without change animations.
        methodsRecycler.setItemAnimator ( null );

        listAdapter = new BannerAdapter2 ( this, methodItems );
        // Stable ids require the adapter to return a fixed id for each item.
        listAdapter.setHasStableIds ( true );
        methodsRecycler.setAdapter ( listAdapter );
        // Runs after the adapter is attached, so the reply's items go into the same list the
        // adapter already holds.
        loadPaymentMethods ( planId );

        // Runs before any reply can arrive, so the prices are still null and all labels show R$
        // 0,00.
        updatePriceLabels ();
    }

    /**
     * Formats the three prices as Brazilian reais; for example, 29.9 becomes R$ 29,90. If any
     * value cannot be formatted, such as a null price, the catch sets all three labels to R$ 0,00,
     * including any label already written in this call.
     */
    private void updatePriceLabels() {
        try {
            monthPriceText.setText ( NumberFormat.getCurrencyInstance ( new Locale ( "pt", "BR" ) ).format ( monthPrice ) );
            sixMonthPriceText.setText ( NumberFormat.getCurrencyInstance ( new Locale ( "pt", "BR" ) ).format ( sixMonthPrice ) );
            yearPriceText.setText ( NumberFormat.getCurrencyInstance ( new Locale ( "pt", "BR" ) ).format ( yearPrice ) );
        } catch (Exception e) {
            e.printStackTrace ();
            monthPriceText.setText ( "R$ 0,00" );
            sixMonthPriceText.setText ( "R$ 0,00" );
            yearPriceText.setText ( "R$ 0,00" );
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow closes the screen; other items fall through to the default
        // handling.
        if (menuItem.getItemId () == android.R.id.home) {
            finish ();
            return true;
        }


        return super.onOptionsItemSelected ( menuItem );
    }

    /**
     * Sends the plan and user ids and fills the payment method grid from the decrypted reply. An
     * encryption error returns before any request is made, and no message is shown.
     */
    public void loadPaymentMethods(int planId) {
        PlanService service = ApiClient.getInstance ( this).create ( PlanService.class );
        String post = "";
        try {
            JSONObject object = new JSONObject ();
            object.put ( "plan_id", planId );
            object.put ( "user_id", session.getUser ().getUserId () );

            AesResult encryptedObject = AesResult.encrypt ( AppConfig.ivKey, object.toString () );
            if (encryptedObject.hasError ()) {
                return;
            }
            post = encryptedObject.getText ();
        } catch (Exception e) {
            e.printStackTrace ();
        }

        // The reply is checked in layers: HTTP 200, then the outer status, then decryption, then
        // the inner status. Each failure shows its own message and stops.
        service.getPaymentSettings ( AppConfig.apiKey, post ).enqueue ( new Callback<ApiResponse> () {
            @Override
            public void onResponse(Call<ApiResponse> apiCall, Response<ApiResponse> apiResponse) {
                if (apiResponse.code () == 200) {
                    if (!apiResponse.body ().getStatus ().equalsIgnoreCase ( "success" )) {
                        new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( apiResponse.body ().getMessage () );
                        return;
                    }
                    AesResult decryptedObject = AesResult.decrypt ( AppConfig.ivKey, apiResponse.body ().getData () );
                    if (decryptedObject.hasError ()) {
                        new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( decryptedObject.getError () );
                        return;
                    }

                    Gson gson = new Gson ();
                    // The decrypted text is parsed as JSON into PaymentSettingsResponse, which has
                    // its own status and message.
                    PaymentSettingsResponse response = gson.fromJson ( decryptedObject.getText (), PaymentSettingsResponse.class );
                    if (response.getStatus ().equalsIgnoreCase ( "success" )) {
                        // Items are appended, not replaced, so each successful call adds to
                        // whatever the list already holds.
                        methodItems.addAll ( response.getPaymentSettingsList () );
                        listAdapter.notifyDataSetChanged ();
                    } else {
                        new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( response.getMessage () );
                    }

                } else {
                    new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( "Erro Código: " + apiResponse.code () );
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> apiCall, Throwable throwable) {
                throwable.printStackTrace ();
                // Network failures show the throwable's own message.
                new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( throwable.getMessage () );
            }
        } );
    }

    /**
     * Checks connectivity first, then branches on paymentType. open_internal opens TermsActivity
     * on the payment page and keeps this screen; open_external opens externalUrl in another app;
     * any other value opens PaymentProcessing on the same page and closes this screen.
     */
    public void startPayment() {
        if (new NetworkChecker ( this).isConnected ()) {
            if (paymentType.equalsIgnoreCase ( "open_internal" )) {
                Intent intent = new Intent ( this, TermsActivity.class );
                // The page URL is the configured payment API base plus /payment, followed by the
                // method, plan id, user id, e-mail, CPF, display count and duration code as query
                // values, appended as typed.
                intent.putExtra ( "url", session.getConfiguration ().getAppConfig ().getPaymentApiUrl () + "/payment?method=" + paymentMethod + "&planid=" + planId + "&userid=" + session.getUser ().getUserId () + "&email=" + emailEdit.getText ().toString () + "&cpf=" + cpfEdit.getText ().toString () + "&displays=" + displays + "&duration=" + duration );
                // planName comes from the last successful price reply, so it is null until one
                // arrives.
                intent.putExtra ( "title", "Pagando Plano: " + planName );
                startActivity ( intent );
            } else if (paymentType.equalsIgnoreCase ( "open_external" )) {
                try {
                    // Fills the placeholders in externalUrl. For example, a template ending in
                    // %plan%/%display%/%duration%, with plan Gold, 2 displays and duration 3,
                    // gives Gold/2/3. A null externalUrl or planName throws, and the catch shows
                    // the could-not-start message.
                    String url = externalUrl.replace ( "%email%", emailEdit.getText ().toString () ).replace ( "%plan%", planName ).replace ( "%display%", displays + "" ).replace ( "%duration%", duration + "" );
                    Intent intent = new Intent ( Intent.ACTION_VIEW );
                    // NEW_TASK with REORDER_TO_FRONT lets the viewer open in its own task, or
                    // brings an existing one to the front.
                    intent.setFlags ( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
                    intent.setData ( Uri.parse ( url ) );
                    startActivity ( intent );
                } catch (Exception e) {
                    new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( "Não foi possivel inciar o processo de pagamento" );
                }
            } else {
                Intent intent = new Intent ( this, PaymentProcessing.class );
                intent.putExtra ( "url", session.getConfiguration ().getAppConfig ().getPaymentApiUrl () + "/payment?method=" + paymentMethod + "&planid=" + planId + "&userid=" + session.getUser ().getUserId () + "&email=" + emailEdit.getText ().toString () + "&cpf=" + cpfEdit.getText ().toString () + "&displays=" + displays + "&duration=" + duration );
                startActivity ( intent );
                // Only this branch closes the screen, so leaving PaymentProcessing does not return
                // to the plan settings.
                finish ();
            }
        } else {
            new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( "Sem conexão com a internet!" );
        }
    }

    /**
     * The parameters shadow the fields of the same names, and callers pass the current selection.
     * couponId is read from the field, so a validated coupon applies to every later call. Each
     * card tap sends its own request, and whichever reply arrives last sets the prices.
     */
    public void loadPlanPrices(int planId, int duration, int displays) {
        PlanService service = ApiClient.getInstance ( this).create ( PlanService.class );
        String post = "";
        try {
            JSONObject object = new JSONObject ();
            object.put ( "plan_id", planId );
            object.put ( "user_id", session.getUser ().getUserId () );
            object.put ( "duration", duration );
            object.put ( "displays", displays );
            object.put ( "coupon_id", couponId );

            AesResult encryptedObject = AesResult.encrypt ( AppConfig.ivKey, object.toString () );
            if (encryptedObject.hasError ()) {
                return;
            }
            post = encryptedObject.getText ();
        } catch (Exception e) {
            e.printStackTrace ();
        }

        service.getPlanPrices ( AppConfig.apiKey, post ).enqueue ( new Callback<ApiResponse> () {
            @Override
            public void onResponse(Call<ApiResponse> apiCall, Response<ApiResponse> apiResponse) {
                if (apiResponse.code () == 200) {
                    if (!apiResponse.body ().getStatus ().equalsIgnoreCase ( "success" )) {
                        new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( apiResponse.body ().getMessage () );
                        return;
                    }
                    // Uses the same layered checks as loadPaymentMethods before reading the
                    // decrypted order summary.
                    AesResult decryptedObject = AesResult.decrypt ( AppConfig.ivKey, apiResponse.body ().getData () );
                    if (decryptedObject.hasError ()) {
                        new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( decryptedObject.getError () );
                        return;
                    }

                    Gson gson = new Gson ();
                    OrderSummary response = gson.fromJson ( decryptedObject.getText (), OrderSummary.class );
                    if (response.getStatus ().equalsIgnoreCase ( "success" )) {
                        try {
                            planName = response.getPlanName ();
                            // The three price fields are filled from subtotal, discount and total,
                            // in that order, and the labels are redrawn from them; for example, a
                            // subtotal of "29.90" ends up in monthPrice as 29.9.
                            monthPrice = Double.parseDouble ( response.getSubtotal () );
                            sixMonthPrice = Double.parseDouble ( response.getDiscount () );
                            yearPrice = Double.parseDouble ( response.getTotal () );
                            updatePriceLabels ();
                            // Makes the button clickable again after an earlier parse failure
                            // turned it off.
                            payButton.setClickable ( true );
                        } catch (Exception e) {
                            // A reply field that is null or not a number makes parseDouble throw.
                            // The prices are then zeroed, planName becomes "None" and the pay
                            // button stops taking clicks, but the labels keep their last text
                            // because updatePriceLabels is not called.
                            e.printStackTrace ();
                            new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( "Erro ao sincronizar detalhes do plano" );
                            planName = "None";
                            monthPrice = 0.0;
                            sixMonthPrice = 0.0;
                            yearPrice = 0.0;
                            payButton.setClickable ( false );
                        }
                    } else {
                        new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( response.getMessage () );
                    }
                } else {
                    new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( "Erro Código: " + apiResponse.code () );
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> apiCall, Throwable throwable) {
                throwable.printStackTrace ();
                new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( throwable.getMessage () );
            }
        } );
    }


    /**
     * Sends the plan id, user id and typed code. On success it stores the coupon id and asks for
     * prices again, so the coupon is included in the new price request.
     */
    public void applyCoupon(int planId, final String value) {
        PlanService service = ApiClient.getInstance ( this).create ( PlanService.class );
        String post = "";
        try {
            JSONObject object = new JSONObject ();
            object.put ( "plan_id", planId );
            object.put ( "user_id", session.getUser ().getUserId () );
            object.put ( "code", value );

            AesResult encryptedObject = AesResult.encrypt ( AppConfig.ivKey, object.toString () );
            if (encryptedObject.hasError ()) {
                return;
            }
            post = encryptedObject.getText ();
        } catch (Exception e) {
            e.printStackTrace ();
        }

        // Uses the same layered reply checks as the other two requests.
        service.validateCoupon ( AppConfig.apiKey, post ).enqueue ( new Callback<ApiResponse> () {
            @Override
            public void onResponse(Call<ApiResponse> apiCall, Response<ApiResponse> apiResponse) {
                if (apiResponse.code () == 200) {
                    if (!apiResponse.body ().getStatus ().equalsIgnoreCase ( "success" )) {
                        new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( apiResponse.body ().getMessage () );
                        return;
                    }
                    AesResult decryptedObject = AesResult.decrypt ( AppConfig.ivKey, apiResponse.body ().getData () );
                    if (decryptedObject.hasError ()) {
                        new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( decryptedObject.getError () );
                        return;
                    }

                    Gson gson = new Gson ();
                    CouponResponse response = gson.fromJson ( decryptedObject.getText (), CouponResponse.class );
                    if (response.getStatus ().equalsIgnoreCase ( "success" )) {
                        // A coupon id that is not an integer makes parseInt throw inside this
                        // callback.
                        couponId = Integer.parseInt ( response.getCouponId () );
                        // The explicit outer this selects the planId field, because the method
                        // parameter with the same name shadows it.
                        loadPlanPrices ( PurchasePlanSettingsActivity.this.planId, duration, displays );
                        updatePriceLabels ();
                    } else {
                        new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( response.getMessage () );
                    }
                } else {
                    new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( "Erro Código: " + apiResponse.code () );
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> apiCall, Throwable throwable) {
                throwable.printStackTrace ();
                new MessageHelper(PurchasePlanSettingsActivity.this).showMessage ( throwable.getMessage () );
            }
        } );
    }


    /**
     * Part of the CustomAdapt contract: screen scaling follows AppConfig and is based on width
     * when isBaseOnWidth is true.
     */
    @Override
    public boolean isBaseOnWidth() {
        return AppConfig.isBaseOnWidth;
    }

    /**
     * The design size in dp that the scaling uses, read from AppConfig.
     */
    @Override
    public float getSizeInDp() {
        return AppConfig.sizeInDp;
    }
}
