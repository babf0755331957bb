/*
 * Lets the user edit an existing profile's name, avatar photo, frame, type and optional PIN, then
 * submits the changes to the API. onCreate fills the form from Intent extras and wires the
 * listeners. The avatar button opens a full-screen dialog that fetches categories into two shared
 * lists and shows them through ProfileTabAdapter. Choices move through pending fields: the dialog
 * works on pendingPhotoId/Url and pendingFrameId/Url, confirm copies them into photoId, frameId
 * and the visible images, and close or cancel resets them. Save validates the form and calls
 * updateProfile, which sends an AES-encrypted JSON body and, on success, restarts
 * ProfileSelectActivity in a fresh task.
 */
package com.torlaria.tv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ProfileTabAdapter;
import app.model2.ApiResponse;
import app.model2.PhotoCategory;
import app.model2.ProfileInfo;
import app.session.AppDatabaseHelper;
import app.util.AccountDialogs;
import app.util.AesResult;
import app.util.MessageHelper;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import network.ApiClient;

import me.jessyan.autosize.internal.CustomAdapt;

import api.ApiService;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements CustomAdapt so the AutoSize library takes this screen's scaling values from
 * getSizeInDp and isBaseOnWidth.
 */
public class ProfileEditActivity extends AppCompatActivity implements CustomAdapt {
    /**
     * Frame image on the edit form; confirm reloads it from pendingFrameUrl, or clears it when
     * that URL is empty.
     */
    public ImageView frameView;
    /**
     * Committed frame ID sent on save, where "0" means no frame; onCreate overwrites it from the
     * profile_frame_id extra, which makes it null when that extra is absent.
     */
    public String frameId;
    private CardView alternateTypeCard;
    /**
     * Rebuilt on every showAvatarDialog call, so the dialog listeners always dismiss the latest
     * instance.
     */
    public AlertDialog avatarDialog;
    /**
     * These three views are rebound each time the dialog is built, so they point at the most
     * recently shown dialog.
     */
    public ImageView dialogFrameView;
    public ImageView dialogPhotoView;
    public TextView dialogNameText;
    /**
     * Committed photo ID; save refuses null or "0", so a profile can't be saved until one is set.
     */
    public String photoId;
    private ImageView logoView;
    /**
     * FRAME categories from the last loadAvatarOptions response; cleared at the start of each load
     * and handed to a new adapter when the frame tab is chosen.
     */
    private final List frameList = new ArrayList();
    private ImageButton backButton;
    private EditText nameInput;
    private EditText pinInput;
    private CardView defaultTypeCard;
    /**
     * Either "0" or "1", matching whichever type card is highlighted; sent as the type field.
     */
    private String profileType;
    /**
     * Supplies the user ID and token for request bodies; created first thing in onCreate, before
     * anything reads it.
     */
    private AppDatabaseHelper sessionManager;
    public RecyclerView secondaryList;
    /**
     * Holds the adapter the dialog list currently shows, over photoList or frameList depending on
     * the chosen tab; loadAvatarOptions notifies whichever one it holds when the response arrives.
     */
    public ProfileTabAdapter photoAdapter;
    /**
     * Every category whose type is not FRAME, from the last loadAvatarOptions response; cleared at
     * the start of each load.
     */
    private final List photoList = new ArrayList();
    public ImageView photoView;
    private SwitchCompat pinSwitch;
    /**
     * Save decides whether a PIN is required from this layout's visibility, not from the switch
     * state.
     */
    public LinearLayout pinLayout;
    /**
     * Photo URL that confirm would commit; outside the dialog it equals the committed photo URL,
     * seeded from profile_photo_url in onCreate. An empty value makes confirm do nothing.
     */
    public String pendingPhotoUrl;
    /**
     * Frame URL that confirm would commit; empty at confirm means no frame, so frameId becomes "0"
     * and frameView is cleared.
     */
    public String pendingFrameUrl;
    /**
     * Copied from photoId when the dialog opens and written back to photoId on confirm; close and
     * cancel set it to "0".
     */
    public String pendingPhotoId;
    /**
     * Copied from frameId when the dialog opens and written to frameId on confirm when a frame URL
     * is pending; close and cancel set it to "0".
     */
    public String pendingFrameId;
    private Button saveButton;
    /**
     * Must run after setContentView, since findViewById searches the inflated layout; every field
     * assigned here is null until then.
     */
    private void bindViews() {
        backButton = findViewById(R.id.backButton);
        logoView = findViewById(R.id.logoView);
        photoView = findViewById(R.id.photoView);
        frameView = findViewById(R.id.frameView);
        nameInput = findViewById(R.id.nameEditText);
        pinInput = findViewById(R.id.pinEditText);
        defaultTypeCard = findViewById(R.id.typeCardDefault);
        alternateTypeCard = findViewById(R.id.typeCardSenior);
        pinSwitch = findViewById(R.id.pinSwitch);
        pinLayout = findViewById(R.id.pinLayout);
        avatarButton = findViewById(R.id.avatarBtn);
        saveButton = findViewById(R.id.saveBtn);
    }


    /**
     * Typed as View because only its click listener is used.
     */
    private View avatarButton;


    /**
     * Starts the IDs at "0" and the pending URLs at "" so isEmpty and contains calls on them have
     * a value before onCreate overwrites them from the Intent.
     */
    public ProfileEditActivity() {
        profileType = "0";
        photoId = "0";
        frameId = "0";
        pendingPhotoId = "0";
        pendingFrameId = "0";
        pendingPhotoUrl = "";
        pendingFrameUrl = "";
    }



    /**
     * Both lists are cleared first so that reopening the dialog does not duplicate entries. The
     * request body is the AES-encrypted JSON {"user_id": ...}. If encryption reports an error, no
     * request is sent. If an exception is thrown, encryptedText stays "" and the call still goes
     * out.
     */
    private void loadAvatarOptions() {
        photoList.clear();
        frameList.clear();

        ApiService apiService = ApiClient.getInstance(this).create(ApiService.class);

        String encryptedText = "";
        try {

            JSONObject object = new JSONObject();

            object.put("user_id", sessionManager.getUser().getUserId());

            String textJson = object.toString();

            // Os dados vão criptografados para a API
            AesResult encryptedResult = AesResult.encrypt(AppConfig.ivKey, textJson);

            if (encryptedResult.hasError()) {
                return;
            }

            encryptedText = encryptedResult.getText();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Call call = apiService.getAvatarCategories(AppConfig.apiKey, encryptedText);
        // Retrofit on Android delivers callbacks on the main thread, so this runs only after
        // showAvatarDialog has returned and assigned photoAdapter.
        call.enqueue(new Callback() {

            @Override
            public void onResponse(Call apiCall, Response response) {

                // Non-200 codes and a non-success status are dropped with no message, so the lists
                // stay empty after the clear above; the && stops before body() is cast when the
                // code isn't 200.
                if (response.code() == 200
                        && ((ApiResponse) response.body()).getStatus().equalsIgnoreCase("success")) {

                    // The response data is decrypted with the same key used for the request; on a
                    // decrypt error the message is shown and the lists stay empty.
                    AesResult decryptedResult = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) response.body()).getData());

                    if (decryptedResult.hasError()) {
                        new MessageHelper(ProfileEditActivity.this).showError(decryptedResult.getError());
                        return;
                    }

                    Gson gson = new Gson();

                    // TypeToken.getParameterized supplies the generic ArrayList<PhotoCategory>
                    // type, which a plain class literal can't express to Gson.
                    List<PhotoCategory> list = gson.fromJson(decryptedResult.getText(),
                            TypeToken.getParameterized(ArrayList.class, PhotoCategory.class).getType());
                    for (PhotoCategory pc : list) {

                        // FRAME, PHOTO
                        if (pc.getType().equalsIgnoreCase("FRAME")) {
                            frameList.add(pc);
                        } else {
                            photoList.add(pc);
                        }

                    }
                    // Only the adapter currently held in photoAdapter is notified; switching tabs
                    // builds a new adapter over the other list.
                    photoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call apiCall, Throwable t) {
                // Transport failures show a generic error and leave both lists empty.
                new MessageHelper(ProfileEditActivity.this).showError(getString(R.string.msg_erro_envio_dados));
            }


        });

    }

    // === Função para mostrar o dialog de seleção de avatar e moldura ===
    private void showAvatarDialog() {

        // The guard skips the call on the first opening, when the list is empty and photoAdapter
        // is still null; later it refreshes the previous adapter before the lists are cleared and
        // reloaded.
        if (!photoList.isEmpty()) {
            photoAdapter.notifyDataSetChanged();
        }

        // Starts the fetch now; its results arrive only after this method has finished building
        // and showing the dialog.
        loadAvatarOptions();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_editprofile_avatar, null);
        builder.setView(dialogView);

        avatarDialog = builder.create();

        avatarDialog.setCancelable(true);

        // lp copies the window's current attributes so only width and height change; it is applied
        // after show() at the end of this method.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(avatarDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        avatarDialog.getWindow().setBackgroundDrawableResource(R.color.dialog_scrim_background);


        ImageButton closeBtn = dialogView.findViewById(R.id.closeBtn);
        TextView title = dialogView.findViewById(R.id.title);

        CardView photoCatCard = dialogView.findViewById(R.id.photoCatCard);

        // The photo tab starts highlighted, matching the PHOTO adapter set on the list below.
        photoCatCard.setCardBackgroundColor(AccountDialogs.getPlanColor(this));

        CardView frameCatCard = dialogView.findViewById(R.id.frameCatCard);

        dialogNameText = dialogView.findViewById(R.id.avatarNameText);

        dialogPhotoView = dialogView.findViewById(R.id.avatarImageView);

        dialogFrameView = dialogView.findViewById(R.id.frameImageView);

        // The name preview shows the form's current text, even if it hasn't been saved.
        dialogNameText.setText(nameInput.getText().toString());

        // Pending IDs start from the committed ones, so confirming without a new pick keeps them.
        // E.g. photoId "12" gives pendingPhotoId "12", and confirm writes "12" back.
        pendingPhotoId = photoId;

        pendingFrameId = frameId;

        // The pending URLs hold the committed photo and frame here (seeded at start, kept after a
        // confirm), so closing the dialog goes back to them.
        final String committedPhotoUrl = pendingPhotoUrl;
        final String committedFrameUrl = pendingFrameUrl;

        // The preview loads the photo from the Intent, not one confirmed earlier on this screen;
        // ".gif" anywhere in the URL, as in "a.gif?v=2", selects animated loading.
        if (getIntent().getStringExtra("profile_photo_url").contains(".gif")) {

            Glide.with(this)
                    .asGif()
                    .load(Uri.parse(getIntent().getStringExtra("profile_photo_url")))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.icon3)
                    .error(R.drawable.icon3)
                    .centerCrop()
                    .into(dialogPhotoView);
        } else {
            Glide.with(this)
                    .load(Uri.parse(getIntent().getStringExtra("profile_photo_url")))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.icon3)
                    .error(R.drawable.icon3)
                    .centerCrop()
                    .into(dialogPhotoView);
        }


        // Only the frame extra is null-checked; with no frame URL the preview frame stays empty.
        if (getIntent().getStringExtra("profile_frame_url") != null) {

            if (getIntent().getStringExtra("profile_frame_url").contains(".gif")) {

                Glide.with(this)
                        .asGif()
                        .load(Uri.parse(getIntent().getStringExtra("profile_frame_url")))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .centerCrop()
                        .into(dialogFrameView);
            } else {
                Glide.with(this)
                        .load(Uri.parse(getIntent().getStringExtra("profile_frame_url")))
                        .into(dialogFrameView);
            }
        }

        Button confirmBtn = dialogView.findViewById(R.id.confirmBtn);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
        // Items scroll horizontally, and with the item animator removed, notifyDataSetChanged
        // redraws without animation.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(null);

        // The list opens on the photo tab; stable IDs let RecyclerView keep item views across
        // notifyDataSetChanged, which relies on the adapter giving each item a unique getItemId.
        photoAdapter = new ProfileTabAdapter(this, photoList, "edit", "PHOTO");
        photoAdapter.setHasStableIds(true);
        recyclerView.setAdapter(photoAdapter);



        secondaryList = dialogView.findViewById(R.id.secondaryList);

        // dismiss() doesn't fire the cancel listener, so close resets the pending state itself:
        // IDs to "0" and URLs to the values captured when the dialog opened.
        closeBtn.setOnClickListener(v -> {
            pendingPhotoId = "0";
            pendingPhotoUrl = committedPhotoUrl;

            pendingFrameId = "0";
            pendingFrameUrl = committedFrameUrl;
            avatarDialog.dismiss();
        });

        // Each tab click builds a fresh adapter over the shared list instead of swapping data in
        // the old one, and resets the other card's color.
        photoCatCard.setOnClickListener(v -> {
            title.setText("Selecione a categoria do avatar");
            photoCatCard.setCardBackgroundColor(AccountDialogs.getPlanColor(this));
            frameCatCard.setCardBackgroundColor(getResources().getColor(R.color.black_profile));
            photoAdapter = new ProfileTabAdapter(this, photoList, "edit", "PHOTO");
            photoAdapter.setHasStableIds(true);
            recyclerView.setAdapter(photoAdapter);
        });

        frameCatCard.setOnClickListener(v -> {
            title.setText("Selecione a categoria da moldura");
            frameCatCard.setCardBackgroundColor(AccountDialogs.getPlanColor(this));
            photoCatCard.setCardBackgroundColor(getResources().getColor(R.color.black_profile));
            // From here until the photo tab is clicked, photoAdapter wraps frameList, so the load
            // callback's notify goes to the frame adapter.
            photoAdapter = new ProfileTabAdapter(this, frameList, "edit", "FRAME");
            photoAdapter.setHasStableIds(true);
            recyclerView.setAdapter(photoAdapter);
        });


        // Returns with the dialog still open when no photo URL is pending, e.g. when the
        // profile_photo_url extra was an empty string.
        confirmBtn.setOnClickListener(v -> {

            if (pendingPhotoUrl.isEmpty()) {
                return;
            }

            if (pendingPhotoUrl.contains(".gif")) {

                Glide.with(ProfileEditActivity.this)
                        .asGif()
                        .load(Uri.parse(pendingPhotoUrl))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(R.drawable.icon3)
                        .error(R.drawable.icon3)
                        .centerCrop()
                        .into(photoView);

            } else {
                Glide.with(ProfileEditActivity.this)
                        .asDrawable()
                        .load(Uri.parse(pendingPhotoUrl))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(R.drawable.icon3)
                        .error(R.drawable.icon3)
                        .centerCrop()
                        .into(photoView);
            }

            // The committed IDs change only in this handler.
            photoId = pendingPhotoId;

            photoView.setVisibility(View.VISIBLE);

            // Confirming without a frame URL clears the frame. E.g. a profile opened without
            // profile_frame_url has pendingFrameUrl "", so unless a new frame URL is set, confirm
            // sends frame "0" on the next save.
            if (!pendingFrameUrl.isEmpty()) {

                if (pendingFrameUrl.contains(".gif")) {
                    Glide.with(ProfileEditActivity.this)
                            .asGif()
                            .load(Uri.parse(pendingFrameUrl))
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(frameView);
                } else {
                    Glide.with(ProfileEditActivity.this)
                            .load(Uri.parse(pendingFrameUrl))
                            .into(frameView);
                }

                frameId = pendingFrameId;

            } else {
                frameId = "0";
                frameView.setImageBitmap(null);
            }


            avatarDialog.dismiss();
        });



        // Cancel covers the back press allowed by setCancelable(true), and resets the pending
        // state the same way as the close button.
        avatarDialog.setOnCancelListener(dialog -> {
            pendingPhotoId = "0";
            pendingPhotoUrl = committedPhotoUrl;

            pendingFrameId = "0";
            pendingFrameUrl = committedFrameUrl;

            dialog.dismiss();
        });

        avatarDialog.show();
        avatarDialog.getWindow().setAttributes(lp);
    }





    /**
     * Sends the edited profile with the user ID and token, and on full success opens
     * ProfileSelectActivity in a new task. Success needs three checks in order: HTTP 200, an outer
     * status of success, then a decrypted ProfileInfo status of success; each failing level shows
     * its own message.
     */
    private void updateProfile(String current_name, String profile_id, String photo_id, String frame_id, String type, String pin) {

        ApiService apiService = ApiClient.getInstance(this).create(ApiService.class);

        String encryptedText = "";
        try {

            JSONObject object = new JSONObject();

            object.put("user_id", sessionManager.getUser().getUserId());

            object.put("user_token", sessionManager.getUser().getToken());

            object.put("profile_id", profile_id);

            object.put("name", current_name);

            // If frame_id is null, JSONObject.put removes the key, so the body then has no frame
            // field; photo_id can't be null here because save rejects it first.
            object.put("photo", photo_id);

            object.put("frame", frame_id);

            object.put("type", type);

            object.put("pin", pin);

            String textJson = object.toString();

            AesResult encryptedResult = AesResult.encrypt(AppConfig.ivKey, textJson);

            // An encryption error returns silently: nothing is sent and no message appears.
            if (encryptedResult.hasError()) {
                return;
            }

            encryptedText = encryptedResult.getText();

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        Call call = apiService.editProfile(AppConfig.apiKey, encryptedText);
        call.enqueue(new Callback() {

            @Override
            public void onResponse(Call apiCall, Response response) {
                if (response.code() == 200) {

                    if (((ApiResponse) response.body()).getStatus().equalsIgnoreCase("success")) {

                        AesResult decryptedResult = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) response.body()).getData());

                        if (decryptedResult.hasError()) {
                            new MessageHelper(ProfileEditActivity.this).showError(decryptedResult.getError());
                            return;
                        }

                        Gson gson = new Gson();

                        ProfileInfo info = gson.fromJson(decryptedResult.getText(), ProfileInfo.class);

                        // The inner status travels inside the decrypted payload, so a 200 with an
                        // outer success can still carry a failure message, which is shown below.
                        if (info.getStatus().equalsIgnoreCase("success")) {

                            new MessageHelper(ProfileEditActivity.this).showSuccess(info.getMessage());

                            Intent it = new Intent(ProfileEditActivity.this, ProfileSelectActivity.class);

                            // PIN extras are added only for 4 or more characters, the same
                            // threshold save enforces when the PIN layout is visible.
                            if (pin.length() >= 4) {
                                it.putExtra("show_pin", true);
                                it.putExtra("pin", pin);
                            }

                            // NEW_TASK with CLEAR_TASK removes the existing task's activities, so
                            // Back from the profile list won't return here; finish() ends this one
                            // as well.
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(it);
                            finish();
                            return;
                        }

                        new MessageHelper(ProfileEditActivity.this).showError(info.getMessage());
                        return;
                    }

                    new MessageHelper(ProfileEditActivity.this).showError(((ApiResponse) response.body()).getMessage());
                    return;
                }

                // Non-200 codes show the number, e.g. 500 gives "Erro Código: 500".
                new MessageHelper(ProfileEditActivity.this).showError("Erro Código: " + response.code());

            }

            @Override
            public void onFailure(Call apiCall, Throwable t) {
                new MessageHelper(ProfileEditActivity.this).showError(getString(R.string.msg_erro_envio_dados));
            }


        });

    }

    /**
     * Both values come from AppConfig; AutoSize reads them to scale this screen's layout.
     */
    @Override
    public float getSizeInDp() {
        return AppConfig.sizeInDp;
    }

    @Override
    public boolean isBaseOnWidth() {
        return AppConfig.isBaseOnWidth;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The session helper and plan theme are set up before super.onCreate, so the theme is in
        // place before the layout is inflated.
        sessionManager = new AppDatabaseHelper(this);
        AccountDialogs.applyThemeForPlan(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        // bindViews must follow setContentView; everything below uses the bound fields.
        bindViews();
        AccountDialogs.setPlanBadge(logoView, this);
        // Firebase


        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logs a SELECT_CONTENT event naming this screen each time onCreate runs.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "profile_edit_activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // Read once here and captured by the save handler's lambda.
        String profileId = getIntent().getStringExtra("profile_id");

        nameInput.setText(getIntent().getStringExtra("profile_name"));

        // Null if the extra is missing; save then rejects it just as it rejects "0".
        photoId = getIntent().getStringExtra("profile_photo_id");

        frameId = getIntent().getStringExtra("profile_frame_id");

        // profile_photo_url must be present, since contains is called on it without a null check;
        // both branches store it as pendingPhotoUrl, which the dialog later treats as the
        // committed photo.
        if (getIntent().getStringExtra("profile_photo_url").contains(".gif")) {

            Glide.with(this)
                    .asGif()
                    .load(Uri.parse(getIntent().getStringExtra("profile_photo_url")))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.icon3)
                    .error(R.drawable.icon3)
                    .centerCrop()
                    .into(photoView);

            pendingPhotoUrl = getIntent().getStringExtra("profile_photo_url");
            photoView.setVisibility(View.VISIBLE);
        } else {
            Glide.with(this)
                    .load(Uri.parse(getIntent().getStringExtra("profile_photo_url")))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.icon3)
                    .error(R.drawable.icon3)
                    .centerCrop()
                    .into(photoView);

            pendingPhotoUrl = getIntent().getStringExtra("profile_photo_url");
            photoView.setVisibility(View.VISIBLE);
        }



        // With no frame URL, pendingFrameUrl stays "" and frameView keeps its layout visibility.
        if (getIntent().getStringExtra("profile_frame_url") != null) {

            if (getIntent().getStringExtra("profile_frame_url").contains(".gif")) {

                Glide.with(this)
                        .asGif()
                        .load(Uri.parse(getIntent().getStringExtra("profile_frame_url")))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(R.drawable.icon3)
                        .error(R.drawable.icon3)
                        .into(frameView);
            } else {
                Glide.with(this)
                        .load(Uri.parse(getIntent().getStringExtra("profile_frame_url")))
                        .into(frameView);
            }

            pendingFrameUrl = getIntent().getStringExtra("profile_frame_url");
            frameView.setVisibility(View.VISIBLE);
        }

        backButton.setOnClickListener(v -> finish());
        avatarButton.setOnClickListener(v -> showAvatarDialog());

        // profile_type must be present; any value other than "0", ignoring case, selects the
        // alternate card and type "1", e.g. "2" becomes "1".
        if (getIntent().getStringExtra("profile_type").equalsIgnoreCase("0")) {
            defaultTypeCard.setCardBackgroundColor(AccountDialogs.getPlanColor(this));
            profileType = "0";
        } else {
            alternateTypeCard.setCardBackgroundColor(AccountDialogs.getPlanColor(this));
            profileType = "1";
        }

        // The two cards act as a toggle: each click sets profileType and swaps the highlight.
        defaultTypeCard.setOnClickListener(v -> {
            profileType = "0";
            defaultTypeCard.setCardBackgroundColor(AccountDialogs.getPlanColor(this));
            alternateTypeCard.setCardBackgroundColor(getResources().getColor(R.color.gray_opaque));
        });
        alternateTypeCard.setOnClickListener(v -> {
            profileType = "1";
            defaultTypeCard.setCardBackgroundColor(getResources().getColor(R.color.gray_opaque));
            alternateTypeCard.setCardBackgroundColor(AccountDialogs.getPlanColor(this));
        });


        // profile_pin must be present; setChecked runs before the listener below is attached, so
        // the layout has to be shown here directly. Shorter PINs leave the switch off.
        if (getIntent().getStringExtra("profile_pin").length() >= 4) {
            pinSwitch.setChecked(true);
            pinInput.setText(getIntent().getStringExtra("profile_pin"));
            pinLayout.setVisibility(View.VISIBLE);
        }

        // Turning the switch off also clears the input, so earlier text isn't sent once the PIN is
        // hidden.
        pinSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                pinLayout.setVisibility(View.VISIBLE);
            } else {
                pinLayout.setVisibility(View.GONE);
                pinInput.setText("");
            }
        });


        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Show keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    // Hide keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                }
            }


        });


        // Checks stop at the first failure: a photo must be chosen, the name must be non-empty,
        // and when the PIN layout is visible the PIN needs at least 4 characters. E.g. a visible
        // PIN "12" passes the empty check and fails the length check.
        saveButton.setOnClickListener(v -> {


            if (photoId == null || photoId.equalsIgnoreCase("0")) {
                new MessageHelper(ProfileEditActivity.this).showError("Selecione um personagem para seu Perfil");
                return;
            }

            if (nameInput.getText().length() <= 0) {

                new MessageHelper(ProfileEditActivity.this).showError("Seu nome de Perfil deve ter no minimo 3 caracteres");
                return;

            }

            if (pinLayout.getVisibility() == View.VISIBLE && pinInput.getText().length() <= 0) {

                new MessageHelper(ProfileEditActivity.this).showError("Informe um pin de 4 Digitos para Continuar");
                return;
            }

            if (pinLayout.getVisibility() == View.VISIBLE && pinInput.getText().length() <= 3) {

                new MessageHelper(ProfileEditActivity.this).showError("Seu Pin deve ter 4 digitos");
                return;
            }



            // pinInput is read even when the layout is hidden; after the switch is turned off it
            // is empty.
            updateProfile(nameInput.getText().toString(), profileId, photoId, frameId, profileType, pinInput.getText().toString());

        });

    }

}
