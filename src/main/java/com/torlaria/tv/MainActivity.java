/*
 * Runs the main TV home screen: it builds the category menu from resource arrays, swaps content
 * fragments into one container, and opens dialogs and activities for account, support, profile PIN
 * and plan purchase. A single AppDatabaseHelper session is shared by all of it and supplies the
 * profile, user, plan and configuration. onCreate wires the views and listeners and shows the home
 * fragment. onStart starts a clock timer that onStop cancels, and onResume checks for a VPN. The
 * back key is routed through the live player's fullscreen state and the home fragment before it
 * can leave the app.
 */
package com.torlaria.tv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.tomer.fadingtextview.FadingTextView;

import app.adapter.OptionAdapter;

import app.adult.AdultBrowseFragment;
import app.adult.AnimeListFragment;
import app.adult.GenreListFragment;
import app.adult.HomeFragment;
import app.adult.KidsFragment;
import app.adult.LivePlayerFragment;
import app.adult.MoviesFragment;
import app.adult.ProfileListFragment;
import fragments.TvSeriesFragment;

import app.model.OptionItem;

import app.model2.ApiResponse;

import app.session.AppDatabaseHelper;

import app.util.AccountDialogs;
import app.util.AesResult;
import app.util.ClearNotificationsDialog;
import app.util.GridSpacingItemDecoration;
import app.util.MessageHelper;
import app.util.SearchDialog;
import app.util.SessionUtils;
import app.util.VpnDetector;

import com.firebase.ui.auth.AuthUI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import network.ApiClient;

import me.jessyan.autosize.internal.CustomAdapt;

import api.ApiService;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


/**
 * Implements CustomAdapt, so AndroidAutoSize scales this screen using the design size and axis
 * returned by getSizeInDp and isBaseOnWidth.
 */
public class MainActivity extends AppCompatActivity implements CustomAdapt {
    private ImageView avatarView;
    private CardView searchCard, notificationsCard, profileCard, badgeCard;
    private TextView clockView;
    private RecyclerView categoryList;
    /**
     * Filled once in onCreate and handed to OptionAdapter; the item clicked is dispatched by its
     * title.
     */
    private final List<OptionItem> menuItems = new ArrayList<>();
    /**
     * Icons are matched to R.array.category_names and category_subtitles by index, so this order
     * must follow those arrays, and there must be at least as many icons as titles or the build
     * loop throws ArrayIndexOutOfBoundsException.
     */
    private final int[] iconIds = new int[]{
            app.common.R.drawable.icon_home,
            app.common.R.drawable.menu_live,
            app.common.R.drawable.menu_movies,
            app.common.R.drawable.menu_tvseries,
            app.common.R.drawable.ic_animes,
            app.common.R.drawable.menu_kids,
            app.common.R.drawable.menu_genres,
            app.common.R.drawable.menu_submenu,
            app.common.R.drawable.ic_adult,
            app.common.R.drawable.menu_dots,
            app.common.R.drawable.menu_subscription,
            app.common.R.drawable.menu_options,
            app.common.R.drawable.menu_search
    };
    private OptionAdapter categoryAdapter;
    /**
     * The menu style from the stored app configuration: null or "normal" gives a horizontal list,
     * and any other value gives a two-column grid.
     */
    private String layoutMode;
    private FirebaseAnalytics analytics;
    private FrameLayout fragmentContainer;
    private AppDatabaseHelper session;
    private VpnDetector vpnDetector;
    private boolean vpnActive;
    private LinearLayout planBanner;
    private FadingTextView fadingText;
    /**
     * A new Timer is made in every onStart because a java.util.Timer cannot schedule tasks again
     * once onStop has cancelled it.
     */
    private Timer clockTimer;

    public RelativeLayout rootLayout;

    /**
     * Opens the non-cancelable support form with a request type spinner, a name and a comment;
     * only the close button or a successful send removes it.
     */
    @SuppressLint("MissingInflatedId")
    private void showSupportDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        View dialogView = inflater.inflate(app.common.R.layout.layout_support, null);

        builder.setView(dialogView);

        android.app.AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        Spinner spType = dialogView.findViewById(R.id.sp_type);
        EditText etName = dialogView.findViewById(R.id.et_name);
        EditText etComment = dialogView.findViewById(R.id.et_comment);

        // The spinner choices come from R.array.types_request, and the selected string is sent as
        // the request type.
        ArrayList<String> typeList = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array.types_request)));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, typeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spType.setAdapter(adapter);


        ImageView btnClose = dialogView.findViewById(R.id.btn_close_player);
        Button btnSend = dialogView.findViewById(R.id.btn_send);


        btnClose.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.setOnCancelListener(dialog1 -> {
            dialog1.dismiss();
        });

        btnSend.setOnClickListener(v -> {
            // A name is required and the comment may be empty; an empty name makes the click do
            // nothing, with no message.
            if (etName.getText().length() > 0) {
                sendSupportRequest(dialog, spType.getSelectedItem().toString(), etName.getText().toString(), etComment.getText().toString());
            }
        });

        dialog.show();
    }

    /**
     * Shows the account menu with support, account, devices, adult and logout entries; each entry
     * dismisses the menu after acting.
     */
    @SuppressLint("MissingInflatedId")
    private void showAccountMenu() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        View dialogView = inflater.inflate(app.common.R.layout.layout_menu_account, null);

        builder.setView(dialogView);

        android.app.AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        ImageView btnClose = dialogView.findViewById(R.id.btn_close_player);
        CardView btnSupport = dialogView.findViewById(R.id.btn_support);
        CardView btnAccount = dialogView.findViewById(R.id.btn_account);
        CardView btnDevices = dialogView.findViewById(R.id.btn_devices);
        CardView btnAdult = dialogView.findViewById(R.id.btn_adult);
        CardView btnLogout = dialogView.findViewById(R.id.btn_logout);

        // The adult entry is shown only when the logged-in user has adult content enabled.
        if (!session.getUser().isAdultContent()) {
            btnAdult.setVisibility(View.GONE);
        }

        btnClose.setOnClickListener(v -> {
            dialog.dismiss();
        });

        btnSupport.setOnClickListener(v -> {
            showSupportDialog();
            dialog.dismiss();
        });

        btnAccount.setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, AccountActivity.class);
            startActivity(intent);
            dialog.dismiss();
        });

        btnDevices.setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, DevicesActivity.class);
            startActivity(intent);
            dialog.dismiss();
        });

        btnAdult.setOnClickListener(v -> {
            showFragment(new AdultBrowseFragment(), "adult");
            dialog.dismiss();
        });

        btnLogout.setOnClickListener(v -> {
            // Logout asks first; the account menu is dismissed right away, and the Yes/No dialog
            // lives on by itself.
            new android.app.AlertDialog.Builder(MainActivity.this).setMessage("Deseja encerrar a sessão?").setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Firebase and AuthUI sign-out run only when a Firebase user exists; the local
                    // reset below always runs.
                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                        FirebaseAuth.getInstance().signOut();
                        AuthUI.getInstance().signOut(MainActivity.this).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {

                            }
                        });
                    }
                    // Clearing both status flags, the profile and user tables and the session
                    // before starting LoginActivity and finishing leaves no logged-in state to
                    // come back to.
                    SharedPreferences.Editor profileEditor = MainActivity.this.getSharedPreferences("profile_status", Context.MODE_PRIVATE).edit();
                    profileEditor.putBoolean("profile_status", false);
                    profileEditor.apply();
                    profileEditor.commit();

                    SharedPreferences.Editor loginEditor = MainActivity.this.getSharedPreferences("login_status", Context.MODE_PRIVATE).edit();
                    loginEditor.putBoolean("login_status", false);
                    loginEditor.apply();
                    loginEditor.commit();

                    session.clearProfiles();
                    session.clearUsers();

                    SessionUtils.clearSession(MainActivity.this);

                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }).setNegativeButton("Não", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).create().show();

            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Asks for the current profile's PIN when MainActivity is started with request_pin. The dialog
     * cannot be cancelled, so the user either enters the right PIN or leaves for profile
     * selection.
     */
    @SuppressLint("MissingInflatedId")
    private void showPinDialog() {
        // Only profiles with a PIN of at least four characters are checked
        if (this.session.getProfile() == null) {
            return;
        }
        if (this.session.getProfile().getProfilePin() == null) {
            return;
        }
        if (this.session.getProfile().getProfilePin().length() < 4) {
            return;
        }

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        View dialogView = inflater.inflate(app.common.R.layout.layout_profile_check, null);

        builder.setView(dialogView);

        android.app.AlertDialog dialog = builder.create();
        // Back and outside taps cannot close the dialog, so the PIN check cannot be skipped.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        EditText etPin = dialogView.findViewById(R.id.etPin);
        Button btnContinue = dialogView.findViewById(R.id.btnContinue);
        Button btnOtherProfile = dialogView.findViewById(R.id.btnOtherProfile);
        ImageView btnClose = dialogView.findViewById(R.id.btn_close_player);

        // Switching profile resets the profile flag and table and finishes, so
        // ProfileSelectActivity starts with no profile chosen.
        btnOtherProfile.setOnClickListener(v -> {
            SharedPreferences.Editor profileEditor = MainActivity.this.getSharedPreferences("profile_status", Context.MODE_PRIVATE).edit();
            profileEditor.putBoolean("profile_status", false);
            profileEditor.apply();
            profileEditor.commit();

            session.clearProfiles();

            Intent intent = new Intent(MainActivity.this, ProfileSelectActivity.class);
            startActivity(intent);
            finish();
        });

        btnContinue.setOnClickListener(v -> {
            // Needs at least four characters: "12" shows the invalid-PIN error, while "1234" is
            // compared with the stored PIN, ignoring case, and dismisses the dialog on a match.
            if (etPin.getText().length() > 3) {
                if (session.getProfile().getProfilePin().equalsIgnoreCase(etPin.getText().toString())) {
                    dialog.dismiss();
                } else {
                    MessageHelper msg = new MessageHelper(MainActivity.this);
                    msg.showError("PIN Incorreto");
                }
            } else {
                MessageHelper msg = new MessageHelper(MainActivity.this);
                msg.showError("Pin Invalido, o pin deve ter 4 digitos");
            }
        });

        // Closing behaves like choosing another profile; there is no way to stay on this screen
        // without the PIN.
        btnClose.setOnClickListener(v -> {
            SharedPreferences.Editor profileEditor = MainActivity.this.getSharedPreferences("profile_status", Context.MODE_PRIVATE).edit();
            profileEditor.putBoolean("profile_status", false);
            profileEditor.apply();
            profileEditor.commit();

            session.clearProfiles();

            Intent intent = new Intent(MainActivity.this, ProfileSelectActivity.class);
            startActivity(intent);
            finish();
        });

        dialog.show();
    }

    /**
     * Runtime notification permission exists only on API 33 (TIRAMISU) and above; on older
     * versions nothing is asked. The request uses code 22 and is made only while the permission is
     * not granted.
     */
    private void requestNotificationPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 22);
            }
        }
    }

    /**
     * Sends the support form to the API as encrypted JSON and reports the outcome through
     * MessageHelper; the form dialog closes only on a fully successful reply.
     */
    @SuppressLint("SetTextI18n")
    private void sendSupportRequest(android.app.AlertDialog dialogs, String tipo, String nome, String descricao) {
        ApiService api = ApiClient.getInstance(this).create(ApiService.class);
        String data = "";

        try {
            JSONObject jobject = new JSONObject();
            jobject.put("profile_id", session.getProfile().getProfileId());
            jobject.put("type", tipo);
            jobject.put("name", nome);
            jobject.put("description", descricao);
            // The JSON holding profile_id, type, name and description is encrypted with
            // AppConfig.ivKey, and the encrypted text is the request body.
            AesResult result = AesResult.encrypt(AppConfig.ivKey, jobject.toString());
            // An encryption error returns at once and nothing is sent, with no message to the
            // user.
            if (result.hasError()) {
                return;
            } else {
                data = result.getText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<ApiResponse> call = api.sendRequest(AppConfig.apiKey, data);

        // Retrofit's enqueue runs the call off the main thread and delivers the callbacks on it on
        // Android, so the dialogs and messages below can be used directly.
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Reading the reply takes two layers: HTTP 200 with an outer "success" status,
                // then the decrypted data parsed again as an ApiResponse whose own status decides
                // the result.
                if (response.code() == 200) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        AesResult result = AesResult.decrypt(AppConfig.ivKey, response.body().getData());
                        if (result.hasError()) {
                            new MessageHelper(MainActivity.this).showError(result.getError());
                        } else {
                            Gson gson = new Gson();
                            ApiResponse dados = gson.fromJson(result.getText(), ApiResponse.class);

                            // On an inner failure the server message is shown and the form stays
                            // open, so the user can edit and send again.
                            if (dados.getStatus().equalsIgnoreCase("success")) {
                                new MessageHelper(MainActivity.this).showMessage(dados.getMessage());
                                dialogs.dismiss();
                            } else {
                                new MessageHelper(MainActivity.this).showMessage(dados.getMessage());
                            }
                        }
                    } else {
                        new MessageHelper(MainActivity.this).showError(response.body().getMessage());
                    }
                } else {
                    new MessageHelper(MainActivity.this).showError("Erro ao exibir informações");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable e) {
                e.printStackTrace();
                new MessageHelper(MainActivity.this).showError(e.getMessage());
            }
        });
    }

    /**
     * Replaces whatever is in fragment_container and registers the fragment under the given tag;
     * returns false and does nothing when the fragment is null.
     */
    public boolean showFragment(Fragment fragment, String tag) {
        if (fragment != null) {
            // commit() is asynchronous, so findFragmentByTag sees the new fragment only after the
            // transaction has run.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, tag).commit();
            return true;
        }
        return false;
    }

    /**
     * Shows the download information layout as a dialog that only its close button can dismiss.
     */
    @SuppressLint("DiscouragedApi")
    public void showInfoDialog() {
        // Setup the Builder and create the Dialog instance
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        View dialogView = inflater.inflate(app.common.R.layout.layout_download_dialog, null);

        // Pass the XML view into the Dialog
        builder.setView(dialogView);

        // Create the AlertDialog
        android.app.AlertDialog dialog = builder.create();
        dialog.setCancelable(false);

        // Set the background of the Dialog to be transparent
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        ImageButton btn = dialogView.findViewById(R.id.btn_close_player);
        btn.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Design width or height, in dp, that AndroidAutoSize scales this activity against, taken from
     * AppConfig.
     */
    @Override
    public float getSizeInDp() {
        return AppConfig.sizeInDp;
    }

    /**
     * Always returns this fixed string, overriding the Context value for every caller that asks
     * this activity.
     */
    @Override
    public String getPackageName() {
        return "com.torlaria.tv";
    }

    /**
     * Tells AndroidAutoSize whether getSizeInDp refers to the screen width (true) or height
     * (false).
     */
    @Override
    public boolean isBaseOnWidth() {
        return AppConfig.isBaseOnWidth;
    }

    /**
     * Back is handled in order of priority: leave live-TV fullscreen, then a double press on home
     * to exit, and otherwise return to home.
     */
    @Override
    public void onBackPressed() {
        // The lookups depend on the fragments having been added with exactly the tags "livetv" and
        // "home".
        LivePlayerFragment livePlayer = (LivePlayerFragment) getSupportFragmentManager().findFragmentByTag("livetv");
        if (livePlayer != null && livePlayer.fullscreen) {
            livePlayer.toggleFullscreen();
            return;
        }
        HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");
        if (homeFragment != null && homeFragment.isVisible()) {
            // A second back press within two seconds leaves the app
            if (backPressedOnce) {
                super.onBackPressed();
            } else {
                backPressedOnce = true;
                android.widget.Toast.makeText(this, R.string.press_again_exit, Toast.LENGTH_SHORT).show();
                // After 2000 ms the flag is reset: a press at 0 s shows the toast, a press at 1.5
                // s exits, and a press at 2.5 s only shows the toast again.
                new Handler(Looper.getMainLooper()).postDelayed(() -> backPressedOnce = false, 2000);
            }
            return;
        }
        // From any other fragment, back returns to home instead of closing the activity.
        showFragment(new HomeFragment(), "home");
    }

    /**
     * Set by the first back press on home and cleared by the delayed handler; it is read only in
     * onBackPressed.
     */
    boolean backPressedOnce = false;

    @SuppressLint({"SimpleDateFormat", "UseCompatLoadingForDrawables"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The session is opened before super.onCreate because applyThemeForPlan runs before the
        // layout exists, so whatever it applies is in place before setContentView inflates the
        // views.
        session = new AppDatabaseHelper(this);

        AccountDialogs.applyThemeForPlan(this);

        super.onCreate(savedInstanceState);
        setContentView(app.common.R.layout.activity_main);

        SharedPreferences pushSharedPreferences = getSharedPreferences("push", Context.MODE_PRIVATE);

        requestNotificationPermission();

        Intent data = getIntent();
        // The PIN dialog is requested before the views are wired; as a dialog it covers the screen
        // that is built after it.
        if (data.getBooleanExtra("request_pin", false)) {
            showPinDialog();
        }

        // Throws if the stored configuration or its app config is missing, since neither is
        // null-checked here.
        layoutMode = session.getConfiguration().getAppConfig().getMenu();
        planBanner = findViewById(R.id.plan_banner_container);
        searchCard = findViewById(R.id.btn_search_card);
        notificationsCard = findViewById(R.id.btn_notifications);

        profileCard = findViewById(R.id.btn_profiles);
        badgeCard = findViewById(R.id.badge);
        clockView = findViewById(R.id.clock_text);
        fragmentContainer = findViewById(R.id.fragment_container);
        rootLayout = findViewById(R.id.root);

        TextView tvName = findViewById(R.id.tv_name);
        ImageView imgPhoto = findViewById(R.id.img_photo);

        // Any failure, such as no stored profile or a null photo URL (which makes contains throw),
        // is caught here, so the name and avatar keep their layout defaults.
        try {
            String nameof = session.getProfile().getProfileName();
            tvName.setText(nameof);

            String url_photo = session.getProfile().getProfilePhoto();

            // URLs that contain ".gif" are loaded with asGif so they animate; all others load as
            // static images. Both use the user drawable while loading and on error, and crop to a
            // circle.
            if (url_photo.contains(".gif")) {
                com.bumptech.glide.Glide.with(this)
                        .asGif()
                        .load(Uri.parse(url_photo))
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .placeholder(app.common.R.drawable.user)
                        .error(app.common.R.drawable.user)
                        .circleCrop()
                        .into(imgPhoto);
            } else {
                com.bumptech.glide.Glide.with(this)
                        .load(Uri.parse(url_photo))
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .placeholder(app.common.R.drawable.user)
                        .error(app.common.R.drawable.user)
                        .circleCrop()
                        .into(imgPhoto);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

        analytics = FirebaseAnalytics.getInstance(this);

        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "main_activity");
        analyticsBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, analyticsBundle);


        avatarView = findViewById(R.id.btn_settings);
        AccountDialogs.setPlanBadge(avatarView, this);

        fadingText = findViewById(R.id.fading_text_anim);

        // The plan banner always opens the purchase screen with PLUS and PREMIUM offered, whatever
        // the current plan.
        planBanner.setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, PurchasePlanActivity.class);
            intent.putExtra("packages", "PLUS,PREMIUM");
            startActivity(intent);
        });

        // A "free" plan token shows the call-to-subscribe texts; any other token shows the plan
        // name and the days left.
        if (SessionUtils.getPlanToken(MainActivity.this).equalsIgnoreCase("free")) {
            fadingText.setTexts(new String[]{
                    "Assine Agora!",
                    "Clique Aqui!"
            });
        } else {
            fadingText.setTexts(new String[]{
                    "Plano " + SessionUtils.getPlanName(MainActivity.this) + " Ativo",
                    "Expira em " + SessionUtils.getRemainingDays(MainActivity.this) + " Dias"
            });
        }


        // Titles and subtitles are read by the same index as iconIds, so the three arrays must
        // stay in the same order.
        String[] titles = getResources().getStringArray(R.array.category_names);
        String[] subtitles = getResources().getStringArray(R.array.category_subtitles);

        categoryList = findViewById(R.id.option_list);

        // A grid adds two columns with 5 dp spacing converted to pixels; the linear layout scrolls
        // horizontally with no decoration.
        if (layoutMode != null && !layoutMode.equalsIgnoreCase("normal")) {
            categoryList.setLayoutManager(new GridLayoutManager(this, 2));
            categoryList.addItemDecoration(new GridSpacingItemDecoration(2, AccountDialogs.dpToPx(this, 5), true));
        } else {
            categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        }

        categoryList.setHasFixedSize(false);


        // Menu items are added only when AppConfig.adsEnabled is true; otherwise the adapter gets
        // an empty list.
        if (AppConfig.adsEnabled) {
            for (int i = 0; i < titles.length; i++) {
                OptionItem item = new OptionItem(iconIds[i], titles[i], subtitles[i]);
                menuItems.add(item);
            }
        }


        categoryAdapter = new OptionAdapter(this, menuItems, layoutMode);

        categoryList.setAdapter(categoryAdapter);


        fragmentContainer = findViewById(R.id.fragment_container);

        categoryAdapter.setListener(new OptionAdapter.OnOptionClickListener() {
            @Override
            public void onItemClick(View v, OptionItem item, int position, OptionAdapter.OptionViewHolder holder) {
                // Dispatch compares the lowercased title with fixed keys, so category_names
                // entries must spell these keys; the fragment tag is the title as it stands, so
                // back handling finds "home" and "livetv" only when the title is already
                // lowercase.
                String option = item.getTitle();

                switch (option.toLowerCase()) {
                    case "home":
                        showFragment(new HomeFragment(), item.getTitle());
                        break;
                    case "my_list":
                        showFragment(new ProfileListFragment(), item.getTitle());
                        break;
                    case "livetv":
                        // Live TV needs an active plan whose package type is premium or plus,
                        // ignoring case; any other case sends the user to buy PLUS or PREMIUM.
                        if (SessionUtils.isPlanActive(MainActivity.this)) {
                            if (session.getPlan().getPackageType().equalsIgnoreCase("premium") || session.getPlan().getPackageType().equalsIgnoreCase("plus")) {
                                showFragment(new LivePlayerFragment(), item.getTitle());
                            } else {
                                Intent intent = new Intent(MainActivity.this, PurchasePlanActivity.class);
                                intent.putExtra("packages", "PLUS,PREMIUM");
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(MainActivity.this, PurchasePlanActivity.class);
                            intent.putExtra("packages", "PLUS,PREMIUM");
                            startActivity(intent);
                        }
                        break;
                    case "movies":
                        showFragment(new MoviesFragment(), item.getTitle());
                        break;
                    case "tvseries":
                        showFragment(new TvSeriesFragment(), item.getTitle());
                        break;
                    case "kids":
                        showFragment(new KidsFragment(), item.getTitle());
                        break;
                    case "genre":
                        showFragment(new GenreListFragment(), item.getTitle());
                        break;
                    case "animes":
                        showFragment(new AnimeListFragment(), item.getTitle());
                        break;
                    case "adult":
                        showFragment(new AdultBrowseFragment(), item.getTitle());
                        break;
                    case "subscription":
                        Intent intent = new Intent(MainActivity.this, SubscriptionActivity.class);
                        startActivity(intent);
                        break;
                    case "options":
                        Intent settingsActivity = new Intent(MainActivity.this, SettingsActivity.class);
                        startActivity(settingsActivity);
                        break;
                    case "more_options":
                        showAccountMenu();
                        break;
                    case "search":
                        // Creating SearchDialog is the whole call, with no reference kept, while
                        // the search card in the header starts SearchActivity.
                        new SearchDialog(MainActivity.this);
                        break;
                    default:
                        break;
                }
            }
        });


        try {
            if (session.getConfiguration().getAppConfig().getNetworkType().equalsIgnoreCase("ninja") || session.getConfiguration().getAppConfig().getNetworkType().equalsIgnoreCase("netsocks")) {

            } else if (session.getConfiguration().getAppConfig().getNetworkType().equalsIgnoreCase("all")) {

            }
        } catch (Exception err) {
            MessageHelper msg = new MessageHelper(this);
            msg.showError("Erro no Otimizador de Stream: " + err.getMessage());
        }

        // The header search card opens the search activity, separately from the menu's search
        // entry.
        searchCard.setOnClickListener(v -> {
            startActivity(new Intent(this, SearchActivity.class));
        });

        // The unread count is read once in onCreate, so the badge does not change while the
        // activity stays open except when the notifications card is clicked.
        int notifications = pushSharedPreferences.getInt("total_notifications", 0);
        if (notifications > 0) {
            badgeCard.setVisibility(View.VISIBLE);
        } else {
            badgeCard.setVisibility(View.GONE);
        }

        // Opening notifications resets the stored count to 0 and hides the badge at once.
        notificationsCard.setOnClickListener(v -> {
            new ClearNotificationsDialog(this);
            SharedPreferences.Editor editor = getSharedPreferences("push", MODE_PRIVATE).edit();
            editor.putInt("total_notifications", 0);
            editor.apply();
            badgeCard.setVisibility(View.GONE);
        });

        // The profile card does the same reset as the PIN dialog's other-profile button: it clears
        // the profile state and finishes into profile selection.
        profileCard.setOnClickListener(v -> {
            SharedPreferences.Editor profileEditor = this.getSharedPreferences("profile_status", Context.MODE_PRIVATE).edit();
            profileEditor.putBoolean("profile_status", false);
            profileEditor.apply();
            profileEditor.commit();

            session.clearProfiles();

            Intent intent = new Intent(this, ProfileSelectActivity.class);
            startActivity(intent);
            finish();
        });

        // Home is always shown first, so a details screen opened below sits on top of it, and
        // backing out of details lands on home.
        showFragment(new HomeFragment(), "home");

        // A tapped watch notification reaches here through the splash with the item's id and vtype: open its details
        if (data.getStringExtra("id") != null && data.getStringExtra("vtype") != null) {
            Intent details = new Intent(this, DetailsActivity.class);
            // The incoming extra "vtype" is passed on under the key "vType", which is the name
            // DetailsActivity receives it by.
            details.putExtra("vType", data.getStringExtra("vtype"));
            details.putExtra("id", data.getStringExtra("id"));
            startActivity(details);
        }
    }


    /**
     * The VPN check runs on every resume, so a VPN turned on while the app was in the background
     * is caught when it returns.
     */
    @Override
    protected void onResume() {
        super.onResume();

        vpnDetector = new VpnDetector(this);

        vpnActive = vpnDetector.isVpnActive();

        // Nothing is blocked here directly; what happens after a VPN is found is left to
        // VpnDetector's exit dialog.
        if (vpnActive) {
            vpnDetector.showExitDialog(
                    this,
                    getString(R.string.vpn_alert_title),
                    getString(R.string.vpn_alert_message)
            );
        }
    }

    /**
     * Syncs account status and starts the clock each time the activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        SessionUtils.syncAccountStatus(this);
        // The time is set at once so the clock is correct before the timer's first tick.
        String timeNow = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        clockView.setText(timeNow);
        // Refresh the clock every 30 seconds while the screen is started
        clockTimer = new Timer();
        // The first run has no delay, then the task repeats every 30000 ms, so a minute change can
        // show up to 30 seconds late.
        clockTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own background thread, so the TextView is updated
                // through runOnUiThread.
                runOnUiThread(() -> {
                    String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                    clockView.setText(time);
                });
            }
        }, 0, 30000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling stops the ticks while the activity is not visible; onStart makes a new Timer
        // the next time.
        clockTimer.cancel();
    }

}
