/*
 * Runs the screen where a signed-in user creates a new profile, choosing a name, an avatar with an
 * optional frame, a type and an optional PIN. The avatar picker dialog fetches categories from the
 * server and splits them into photo and frame lists that feed a shared adapter. The pending*
 * fields hold the selection being previewed in the dialog, and Apply copies it into the selected*
 * fields. Save validates those fields, sends an AES-encrypted JSON request and, on success,
 * restarts the app at the profile selection screen. Server results arrive in Retrofit callbacks,
 * and each failure path shows an error message.
 */
package com.torlaria.tv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import network.ApiClient;

import me.jessyan.autosize.internal.CustomAdapt;

import api.ApiService;

import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Implements CustomAdapt so the AutoSize library scales this screen using the values from
 * AppConfig rather than its global defaults.
 */
public class ProfileCreateActivity extends AppCompatActivity implements CustomAdapt {

    /**
     * Choice previewed inside the avatar dialog; "0" ids and empty URLs mean nothing is chosen,
     * and close, cancel or Apply is what settles it.
     */
    public String pendingPhotoId = "0";
    public String pendingFrameId = "0";
    /**
     * Within this class these URLs are only read, when the dialog opens and on Apply, or reset to
     * empty by close and cancel.
     */
    public String pendingAvatarUrl = "";
    public String pendingFrameUrl = "";
    /**
     * Kept in a field so the close and Apply handlers, created before the dialog is shown, can
     * dismiss it.
     */
    public AlertDialog avatarDialog;
    public TextView previewNameText;
    public ImageView previewAvatar, previewFrame;
    /**
     * Filled by loadAvatarOptions: categories of type FRAME go to frameList and all others go to
     * photoList. The adapter receives these same list instances, so refilling them in place
     * updates what it shows.
     */
    private final List photoList = new ArrayList<>();
    private final List frameList = new ArrayList<>();
    /**
     * Replaced each time the dialog opens or a tab is switched; the category callback refreshes
     * whichever instance is current when the response arrives.
     */
    public ProfileTabAdapter avatarAdapter;
    public RecyclerView secondaryRecyclerView;
    /**
     * Committed choice sent on save; an avatar id of "0" blocks saving, while a frame id of "0"
     * just means no frame.
     */
    public String selectedAvatarId = "0", selectedFrameId = "0";
    /**
     * Profile type sent to the server: "0" for the default card and "1" for the alternate card; it
     * starts at "0" to match the highlighted default card.
     */
    private String selectedType = "0";
    private AppDatabaseHelper session;
    private ImageButton backButton;
    private ImageView profileImage;
    private View chooseAvatarButton;
    public ImageView selectedAvatar, selectedFrame;
    public LinearLayout characterLayout,pinLayout;
    private EditText nameInput,pinInput;
    private CardView defaultTypeCard, altTypeCard;
    private SwitchCompat pinSwitch;
    private Button saveButton;

    @Override
    public float getSizeInDp() {
        return AppConfig.sizeInDp;
    }

    @Override
    public boolean isBaseOnWidth() {
        return AppConfig.isBaseOnWidth;
    }

    /**
     * Session and theme are set up before super.onCreate, because the theme must be applied before
     * any views are inflated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        session = new AppDatabaseHelper(this);

        AccountDialogs.applyThemeForPlan(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_create_activity);

        bindViews();

        AccountDialogs.setPlanBadge(profileImage, this);

        // Logs a SELECT_CONTENT analytics event each time the screen is created.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "profile_create_activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        chooseAvatarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarPicker();
            }
        });

        // The default card starts highlighted with the plan colour, which matches the initial
        // selectedType of "0".
        defaultTypeCard.setCardBackgroundColor(AccountDialogs.getPlanColor(this));
        defaultTypeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each type card highlights itself and greys the other, so exactly one card shows
                // as selected.
                selectedType = "0";
                defaultTypeCard.setCardBackgroundColor(AccountDialogs.getPlanColor(ProfileCreateActivity.this));
                altTypeCard.setCardBackgroundColor(getResources().getColor(R.color.colorTextHeaderSub));
            }
        });

        altTypeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType = "1";
                defaultTypeCard.setCardBackgroundColor(getResources().getColor(R.color.colorTextHeaderSub));
                altTypeCard.setCardBackgroundColor(AccountDialogs.getPlanColor(ProfileCreateActivity.this));
            }
        });

        pinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    pinLayout.setVisibility(View.VISIBLE);
                }else{
                    pinLayout.setVisibility(View.GONE);
                    // Clearing the field when the PIN is turned off means an empty PIN is sent,
                    // and no PIN extras are passed on after creation.
                    pinInput.setText("");
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: avatar, then name, then the PIN only if its layout is
                // visible. For example, a visible PIN of "" fails the first PIN check, "123"
                // (length 3) fails the second, and "1234" passes.
                if ((selectedAvatarId != null) && (!selectedAvatarId.equalsIgnoreCase("0"))) {
                    if (nameInput.getText().length() > 0) {
                        if(pinLayout.getVisibility() == View.VISIBLE && pinInput.getText().length() <=0){
                            new MessageHelper(ProfileCreateActivity.this).showError("Informe um pin de 4 Digitos para Continuar");
                            return;
                        }
                        if(pinLayout.getVisibility() == View.VISIBLE && pinInput.getText().length() <=3){
                            new MessageHelper(ProfileCreateActivity.this).showError("Seu Pin deve ter 4 digitos");
                            return;
                        }

                        // The PIN is read even when the switch is off, where it is "" because the
                        // switch listener clears it.
                        createProfile(nameInput.getText().toString(), selectedAvatarId, selectedFrameId, selectedType,pinInput.getText().toString());
                    } else {
                        new MessageHelper(ProfileCreateActivity.this).showError("Seu nome de Perfil deve ter no minimo 3 caracteres");
                    }

                } else {
                    new MessageHelper(ProfileCreateActivity.this).showError("Selecione um personagem para seu Perfil");
                }

            }
        });
    }

    /**
     * Must run right after setContentView and before any listener is attached, since every handler
     * in onCreate uses these fields.
     */
    private void bindViews(){
        backButton = findViewById(R.id.backButton);
        profileImage = findViewById(R.id.profileImage);
        characterLayout = findViewById(R.id.characterLayout);
        selectedAvatar = findViewById(R.id.selectedAvatar);
        selectedFrame = findViewById(R.id.selectedFrame);
        nameInput = findViewById(R.id.nameInput);
        pinInput = findViewById(R.id.pinInput);
        defaultTypeCard = findViewById(R.id.defaultTypeCard);
        altTypeCard = findViewById(R.id.altTypeCard);
        pinSwitch = findViewById(R.id.pinSwitch);
        pinLayout = findViewById(R.id.pinLayout);
        chooseAvatarButton = findViewById(R.id.chooseAvatarButton);
        saveButton = findViewById(R.id.saveButton);
    }

    /**
     * Packs the session credentials and the form values into JSON, encrypts it with the configured
     * IV key, and posts it together with the API key. If encryption reports an error, the method
     * returns before any request is made.
     */
    private void createProfile(String mName, String mAvatar, String mFrame, String mType, String mPin) {
        ApiService service = ApiClient.getClient(this).create(ApiService.class);

        String ivKey = AppConfig.ivKey;
        String encrypted = "";

        try {
            JSONObject info = new JSONObject();
            info.put("user_id", session.getUser().getUserId());
            info.put("user_token", session.getUser().getToken());
            info.put("name", mName);
            info.put("photo", mAvatar);
            info.put("frame", mFrame);
            info.put("type", mType);
            info.put("pin", mPin);

            // The server expects the whole JSON payload as one encrypted string instead of
            // separate form fields.
            AesResult res = AesResult.encrypt(ivKey, info.toString());
            if (res.hasError()) {
                return;
            }
            encrypted = res.getText();

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Success needs three checks in turn: HTTP 200, an envelope status of "success", and a
        // decrypted ProfileInfo status of "success". Any failure stops at its own error message.
        service.createProfile(AppConfig.apiKey, encrypted).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    if (((ApiResponse) response.body()).getStatus().equalsIgnoreCase("success")) {

                        // The envelope's data field is decrypted with the same IV key used for the
                        // request.
                        AesResult res = AesResult.decrypt(ivKey, ((ApiResponse) response.body()).getData());
                        if (res.hasError()) {
                            new MessageHelper(ProfileCreateActivity.this).showError(res.getError());
                            return;
                        }

                        ProfileInfo profileInfo = (new Gson().fromJson(res.getText(), ProfileInfo.class));

                        if (profileInfo.getStatus().equalsIgnoreCase("success")) {
                            new MessageHelper(ProfileCreateActivity.this).showSuccess(profileInfo.getMessage());

                            Intent intent = new Intent(ProfileCreateActivity.this, ProfileSelectActivity.class);
                            // A PIN of four or more characters is passed to the selection screen
                            // as show_pin and pin. An empty PIN, when the switch is off, passes no
                            // extras.
                            if(mPin.length() >=4){
                                intent.putExtra("show_pin",true);
                                intent.putExtra("pin",mPin);
                            }
                            // NEW_TASK together with CLEAR_TASK clears the existing back stack, so
                            // the profile selection screen starts a fresh task and back will not
                            // return here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                            finish();
                        } else {
                            new MessageHelper(ProfileCreateActivity.this).showError(profileInfo.getMessage());
                        }

                    } else {
                        new MessageHelper(ProfileCreateActivity.this).showError(((ApiResponse) response.body()).getMessage());
                    }
                } else {
                    new MessageHelper(ProfileCreateActivity.this).showError("Erro C\u00f3digo: " + response.code());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Network or parse failures show a generic server error, and the form keeps its
                // values so the user can try again.
                new MessageHelper(ProfileCreateActivity.this).showError(getString(R.string.error_server));
            }
        });
    }

    /**
     * Fetches avatar and frame categories for the current user and sorts them into the two lists.
     * Both lists are cleared first so that reopening the dialog does not add duplicates.
     */
    private void loadAvatarOptions() {
        photoList.clear();
        frameList.clear();

        ApiService service = ApiClient.getClient(this).create(ApiService.class);

        String ivKey = AppConfig.ivKey;

        String encrypted = "";

        try {
            JSONObject info = new JSONObject();
            info.put("user_id", session.getUser().getUserId());

            AesResult res = AesResult.encrypt(ivKey, info.toString());
            if (res.hasError()) {
                return;
            }
            encrypted = res.getText();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Retrofit on Android delivers this callback on the main thread after showAvatarPicker has
        // returned, so avatarAdapter is already set when refresh runs.
        service.fetchCategories(AppConfig.apiKey, encrypted).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    if (((ApiResponse) response.body()).getStatus().equalsIgnoreCase("success")) {
                        AesResult res = AesResult.decrypt(ivKey, ((ApiResponse) response.body()).getData());
                        if (res.hasError()) {
                            new MessageHelper(ProfileCreateActivity.this).showError(res.getError());
                            return;
                        }

                        // TypeToken supplies the generic list type that Gson needs to build
                        // PhotoCategory objects instead of plain maps.
                        Type listType = TypeToken.getParameterized(ArrayList.class, PhotoCategory.class).getType();
                        List<PhotoCategory> listCate = new Gson().fromJson(res.getText(), listType);
                        for (PhotoCategory cate : listCate) {
                            // The type match ignores case, so "frame" also counts as a frame;
                            // every other type, including unknown ones, goes to photos.
                            if (cate.getType().equalsIgnoreCase("FRAME")) {
                                frameList.add(cate);
                            } else {
                                photoList.add(cate);
                            }
                        }

                        // Only the current adapter is refreshed. A non-success status here shows
                        // nothing, leaving the lists empty.
                        avatarAdapter.refresh();
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                new MessageHelper(ProfileCreateActivity.this).showError(getString(R.string.error_server));
            }
        });

    }

    /**
     * Builds a new full-screen dialog each time it is called. It starts the category fetch,
     * previews the current choice, and wires the tabs, close, Apply and cancel.
     */
    private void showAvatarPicker() {
        // Started before the adapter exists; the lists fill in asynchronously and the adapter
        // refreshes when the data arrives.
        loadAvatarOptions();

        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileCreateActivity.this);
        View dialogView = LayoutInflater.from(ProfileCreateActivity.this).inflate(R.layout.dialog_picker_gallery, null);
        builder.setView(dialogView);
        avatarDialog = builder.create();
        avatarDialog.setCancelable(true); // Set the dialog window to be cancelable


        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(avatarDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        avatarDialog.getWindow().setBackgroundDrawableResource(R.color.colorDialogBackground);
        ImageButton close = dialogView.findViewById(R.id.closeButton);
        TextView titleSub = dialogView.findViewById(R.id.titleSub);
        RecyclerView primaryRecyclerView;
        CardView cardCharacter = dialogView.findViewById(R.id.cardCharacter);

        cardCharacter.setCardBackgroundColor(AccountDialogs.getPlanColor(ProfileCreateActivity.this));
        CardView cardFrame = dialogView.findViewById(R.id.cardFrame);
        previewNameText = dialogView.findViewById(R.id.previewNameText);
        previewAvatar = dialogView.findViewById(R.id.previewAvatar);
        previewFrame = dialogView.findViewById(R.id.previewFrame);

        previewNameText.setText(nameInput.getText().toString());

        // The pending ids start from the committed choice, so applying again without picking
        // anything keeps the current ids.
        pendingPhotoId = selectedAvatarId;
        pendingFrameId = selectedFrameId;

        // URLs that contain ".gif" load through asGif so they animate; any other URL loads as a
        // still image, with the placeholder shown while loading and on error.
        if(pendingAvatarUrl.contains(".gif")){
            Glide.with(this).asGif().load(Uri.parse(pendingAvatarUrl)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder_avatar).error(R.drawable.placeholder_avatar).centerCrop().into(previewAvatar);
        }else{
            Glide.with(this).load(Uri.parse(pendingAvatarUrl)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder_avatar).error(R.drawable.placeholder_avatar).centerCrop().into(previewAvatar);
        }

        if(pendingFrameUrl != null){
            if(pendingFrameUrl.contains(".gif")){
                Glide.with(this).asGif().load(Uri.parse(pendingFrameUrl)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(previewFrame);
            }else{
                Glide.with(this).load(Uri.parse(pendingFrameUrl)).into(previewFrame);
            }
        }

        Button btnApply = dialogView.findViewById(R.id.btnApply);

        primaryRecyclerView = dialogView.findViewById(R.id.primaryRecyclerView);
        primaryRecyclerView.setLayoutManager(new LinearLayoutManager(ProfileCreateActivity.this, LinearLayoutManager.HORIZONTAL, false));
        primaryRecyclerView.setHasFixedSize(false);
        primaryRecyclerView.setNestedScrollingEnabled(false);
        primaryRecyclerView.setItemAnimator(null);

        // The avatar tab is shown first, which matches the character card that was just
        // highlighted.
        avatarAdapter = new ProfileTabAdapter(ProfileCreateActivity.this, photoList, "", "PHOTO");
        avatarAdapter.setFirstBind(true);
        primaryRecyclerView.setAdapter(avatarAdapter);

        secondaryRecyclerView = dialogView.findViewById(R.id.secondaryRecyclerView);
        cardCharacter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleSub.setText("Selecione a categoria do avatar");
                cardCharacter.setCardBackgroundColor(AccountDialogs.getPlanColor(ProfileCreateActivity.this));
                cardFrame.setCardBackgroundColor(getResources().getColor(R.color.colorBackgroundAlpha9D));
                // Switching tabs creates a new adapter over the matching list and sets it on the
                // same RecyclerView; the list contents carry over between tabs.
                avatarAdapter = new ProfileTabAdapter(ProfileCreateActivity.this, photoList, "", "PHOTO");
                avatarAdapter.setFirstBind(true);
                primaryRecyclerView.setAdapter(avatarAdapter);
            }
        });
        cardFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleSub.setText("Selecione a categoria da moldura");
                cardFrame.setCardBackgroundColor(AccountDialogs.getPlanColor(ProfileCreateActivity.this));
                cardCharacter.setCardBackgroundColor(getResources().getColor(R.color.colorBackgroundAlpha9D));
                // The frame tab passes "FRAME" and frameList; the avatar tab passes "PHOTO" and
                // photoList.
                avatarAdapter = new ProfileTabAdapter(ProfileCreateActivity.this, frameList, "", "FRAME");
                avatarAdapter.setFirstBind(true);
                primaryRecyclerView.setAdapter(avatarAdapter);
            }
        });


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing discards the pending choice but leaves the committed selected* values
                // and the main screen images as they were.
                pendingPhotoId = "0";
                pendingAvatarUrl = "";
                pendingFrameId = "0";
                pendingFrameUrl = "";
                avatarDialog.dismiss();
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an avatar URL, Apply does nothing and the dialog stays open.
                if (pendingAvatarUrl.isEmpty()) {
                    return;
                }
                if(pendingAvatarUrl.contains(".gif")){
                    Glide.with(ProfileCreateActivity.this).asGif().load(Uri.parse(pendingAvatarUrl)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder_avatar).error(R.drawable.placeholder_avatar).centerCrop().into(selectedAvatar);
                }else{
                    Glide.with(ProfileCreateActivity.this).load(Uri.parse(pendingAvatarUrl)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder_avatar).error(R.drawable.placeholder_avatar).centerCrop().into(selectedAvatar);
                }

                // Only the avatar id is committed here. The frame id is committed below, depending
                // on whether a frame URL is present.
                selectedAvatarId = pendingPhotoId;
                selectedAvatar.setVisibility(View.VISIBLE);
                // An empty frame URL clears the frame image and resets the frame id to "0", so an
                // earlier frame does not remain once the avatar changes.
                if(!pendingFrameUrl.isEmpty()){
                    if(pendingFrameUrl.contains(".gif")){
                        Glide.with(ProfileCreateActivity.this).asGif().load(Uri.parse(pendingFrameUrl)).diskCacheStrategy(DiskCacheStrategy.ALL).into(selectedFrame);
                    }else{
                        Glide.with(ProfileCreateActivity.this).load(Uri.parse(pendingFrameUrl)).into(selectedFrame);
                    }
                    selectedFrameId = pendingFrameId;
                }else{
                    selectedFrameId = "0";
                    selectedFrame.setImageBitmap(null);
                }
                // After a successful apply, the layout holding the choose prompt is hidden.
                characterLayout.setVisibility(View.GONE);

                avatarDialog.dismiss();

            }
        });


        // Back or an outside tap, allowed because the dialog is cancelable, resets the pending
        // choice in the same way the close button does.
        avatarDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pendingPhotoId = "0";
                pendingAvatarUrl = "";
                pendingFrameId = "0";
                pendingFrameUrl = "";
                dialog.dismiss();
            }
        });

        avatarDialog.show();
        // The full-screen size is applied after show(), once the dialog window has been laid out,
        // so the dialog's default size does not replace it.
        avatarDialog.getWindow().setAttributes(params);

    }
}
