/*
 * Lists a user's profiles, plus an add tile, on the profile selection screen and runs every
 * per-profile action from there. bindProfile draws each row and wires its clicks: in manage mode a
 * tap opens an options dialog, otherwise the tap selects the profile on the server. The options
 * lead to edit, share or delete, and each passes through a PIN dialog first when the profile has a
 * PIN of four or more characters. The three network methods follow one path. They build JSON,
 * AES-encrypt it with AppConfig.ivKey and post it with AppConfig.apiKey. On a successful reply
 * they decrypt the data, parse it as ProfileInfo and check its own status. The context must be a
 * ProfileSelectActivity, because click handlers and callbacks cast it to read manageMode, reload
 * the list, start screens and finish.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiService;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.model2.ApiResponse;
import app.model2.ProfileInfo;
import network.ApiClient;
import app.session.AppDatabaseHelper;
import app.util.AesResult;
import app.util.MessageHelper;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.torlaria.tv.AppConfig;
import com.torlaria.tv.MainActivity;
import com.torlaria.tv.ProfileCreateActivity;
import com.torlaria.tv.ProfileEditActivity;
import com.torlaria.tv.ProfileSelectActivity;
import com.torlaria.tv.R;

import java.util.List;

import org.json.JSONObject;

public class ProfileAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * The local session store. It supplies the signed-in user's id and token and the plan's
     * display limit, and it is rewritten when a profile is selected.
     */
    private final AppDatabaseHelper session;
    private int selectedPosition = 0;
    private int retryCount = 0;
    /**
     * The caller's list, held by reference. Its elements are ProfileInfo objects, and the add tile
     * is one of them, marked by getEnabled() returning true.
     */
    private final List profiles;

    public class ProfileViewHolder extends RecyclerView.ViewHolder {

        private final View itemLayout;
        private final TextView nameView;
        private final ImageView photoView;
        private final ImageView coverView;
        private final ImageView kidsIcon;
        private final ImageView badgeIcon;
        private final ImageView lockIcon;
        private final View addButton;

        public ProfileViewHolder(View rowView) {
            super(rowView);
            itemLayout = rowView.findViewById(R.id.item_layout);
            nameView = rowView.findViewById(R.id.profile_name);
            photoView = rowView.findViewById(R.id.profile_photo);
            coverView = rowView.findViewById(R.id.profile_cover);
            kidsIcon = rowView.findViewById(R.id.profile_kids);
            badgeIcon = rowView.findViewById(R.id.profile_badge);
            lockIcon = rowView.findViewById(R.id.profile_lock);
            addButton = rowView.findViewById(R.id.add_button);
        }
    }

    public ProfileAdapter(Context context, List profiles) {
        this.context = context;
        this.profiles = profiles;
        this.session = new AppDatabaseHelper(context);
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rowView = inflater.inflate(R.layout.layout_profile_item, parent, false);
        return new ProfileViewHolder(rowView);
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so an id belongs to a slot in the list, not to a
        // particular profile.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast always holds, because onCreateViewHolder only returns ProfileViewHolder.
        bindProfile((ProfileViewHolder) holder, position);
    }

    /**
     * Every view that a branch shows or hides is set both ways. Recycled holders keep whatever
     * visibility their previous binding left behind.
     */
    public void bindProfile(ProfileAdapter.ProfileViewHolder holder, int position) {
        final ProfileInfo profile = (ProfileInfo) profiles.get(position);
        // For a null entry nothing is set, so the holder keeps the content from its last binding.
        if (profile != null) {

            // This entry is the "add profile" tile, not a real profile
            if (profile.getEnabled()) {
                holder.addButton.setVisibility(View.VISIBLE);
                holder.itemLayout.setVisibility(View.GONE);
                holder.addButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The add tile itself is part of the list, hence the - 1
                        if ((profiles.size() - 1) >= Integer.parseInt(session.getPlan().getDisplays())) {
                            // Example: with a plan of 2 displays and a list of two profiles plus
                            // the tile, 3 - 1 = 2 >= 2, so creation is refused. getDisplays must
                            // hold a decimal integer string, or parseInt throws.
                            new MessageHelper(context).showError("O seu plano só permite apenas " + session.getPlan().getDisplays() + " tela");
                            return;
                        } else {
                            // Below the limit, creation moves to ProfileCreateActivity. This
                            // adapter does not add the new profile to its list itself.
                            Intent intent = new Intent(context, ProfileCreateActivity.class);
                            context.startActivity(intent);
                        }

                    }
                });
            } else {
                // A holder last bound to the add tile shows the profile again
                holder.addButton.setVisibility(View.GONE);
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.nameView.setText(profile.getProfileName());

                // The badge shows when the share id parses to a number above zero. The id must be
                // numeric, since parseInt throws otherwise.
                if (Integer.parseInt(profile.getProfileShareId()) > 0) {
                    holder.badgeIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.badgeIcon.setVisibility(View.GONE);
                }

                // Profile type "1" shows the kids icon. Ignoring case changes nothing for a digit.
                if (profile.getProfileType().equalsIgnoreCase("1")) {
                    holder.kidsIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.kidsIcon.setVisibility(View.GONE);
                }

                // A PIN of at least four characters counts as set. The same length test decides
                // whether the options go through the PIN dialog and whether MainActivity gets
                // request_pin after selection.
                if (profile.getProfilePin().length() >= 4) {
                    holder.lockIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.lockIcon.setVisibility(View.GONE);
                }

                // Any photo URL containing ".gif" anywhere is decoded as an animated GIF; all
                // others load as static images. Both paths show ic_default while loading and on
                // error, and both crop to fill the view.
                if (profile.getProfilePhoto().contains(".gif")) {
                    Glide.with(context).asGif().load(Uri.parse(profile.getProfilePhoto()))
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.drawable.ic_default)
                            .error(R.drawable.ic_default)
                            .centerCrop()
                            .into(holder.photoView);
                } else {
                    Glide.with(context).load(Uri.parse(profile.getProfilePhoto()))
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.drawable.ic_default)
                            .error(R.drawable.ic_default)
                            .centerCrop()
                            .into(holder.photoView);
                }

                // The photo size and the cover image are changed only when a frame URL is present.
                if (profile.getProfileFrame() != null) {
                    // Frame id "0" means no frame, so the photo gets a different size
                    if (profile.getProfileFrameId().equalsIgnoreCase("0")) {
                        ViewGroup.LayoutParams lp = holder.photoView.getLayoutParams();
                        lp.width = (int) context.getResources().getDimension(R.dimen.no_frame);
                        lp.height = (int) context.getResources().getDimension(R.dimen.no_frame);
                        // Setting the params again makes the view lay out at the new square size.
                        holder.photoView.setLayoutParams(lp);
                    } else {
                        ViewGroup.LayoutParams lp = holder.photoView.getLayoutParams();
                        lp.width = (int) context.getResources().getDimension(R.dimen.width_photo);
                        lp.height = (int) context.getResources().getDimension(R.dimen.width_photo);
                        holder.photoView.setLayoutParams(lp);
                    }

                    // Animated frames use dontTransform so the overlay is drawn without Glide's
                    // transformations. Static frames load with Glide's defaults and no
                    // placeholder.
                    if (profile.getProfileFrame().contains(".gif")) {
                        Glide.with(context).asGif().load(Uri.parse(profile.getProfileFrame()))
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .dontTransform().into(holder.coverView);
                    } else {
                        Glide.with(context).load(Uri.parse(profile.getProfileFrame()))
                                .into(holder.coverView);
                    }

                }

                holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        // manageMode is read when the click happens, so switching it on the
                        // activity changes what existing rows do without rebinding them.
                        if (((ProfileSelectActivity) context).manageMode) {
                            showProfileOptions(profile);
                        } else {
                            selectProfileOnServer(profile.getProfileId());
                        }
                    }
                });

            }

        }
    }

    /**
     * Builds a non-cancelable options dialog. Each choice dismisses it right after starting its
     * own follow-up dialog or screen.
     */
    private void showProfileOptions(final ProfileInfo profile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_profile_options_dialog, null);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        TextView profileName = view.findViewById(R.id.name_profile);
        CardView updateProfile = view.findViewById(R.id.edit_profile);
        CardView sharedProfile = view.findViewById(R.id.share_profile);
        CardView deleteProfile = view.findViewById(R.id.delete_profile);
        ImageView closeButton = view.findViewById(R.id.close_add);

        // The header text joins a fixed prefix with the profile name.
        profileName.setText("Opções para " + profile.getProfileName());

        updateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only editing compares the profile's owner id with the session user's id. The
                // share and delete handlers below go straight to the PIN check.
                if (profile.getProfileUserId().equalsIgnoreCase(session.getUser().getUserId())) {
                    if (profile.getProfilePin().length() >= 4) {
                        showPinDialog(profile, "edit");
                    } else {
                        // With no PIN set, the edit screen opens at once. These extras repeat
                        // those sent after a correct PIN in showPinDialog, so a change to one set
                        // must be made to both.
                        Intent intent = new Intent(context, ProfileEditActivity.class);
                        intent.putExtra("profile_id", profile.getProfileId());
                        intent.putExtra("profile_name", profile.getProfileName());
                        intent.putExtra("profile_pin", profile.getProfilePin());
                        intent.putExtra("profile_photo_id", profile.getProfilePhotoId());
                        intent.putExtra("profile_photo_url", profile.getProfilePhoto());
                        intent.putExtra("profile_frame_id", profile.getProfileFrameId());
                        intent.putExtra("profile_frame_url", profile.getProfileFrame());
                        intent.putExtra("profile_type", profile.getProfileType());
                        context.startActivity(intent);
                    }

                } else {
                    new MessageHelper(context).showError("Você não pode alterar este perfil");
                }

                // The options dialog closes in every branch, including the refusal message.
                dialog.dismiss();
            }
        });

        sharedProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (profile.getProfilePin().length() >= 4) {
                    showPinDialog(profile, "share");
                } else {
                    // The share dialog opens prefilled with the address already stored on the
                    // profile.
                    showShareEmailDialog(profile.getProfileId(), profile.getProfileEmailShare());
                }

                dialog.dismiss();

            }
        });

        deleteProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (profile.getProfilePin().length() >= 4) {
                    showPinDialog(profile, "delete");
                } else {
                    showConfirmDialog(profile.getProfileId(), profile.getProfileName());
                }
                dialog.dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    private void showShareEmailDialog(final String profile_id, final String email) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_confirm_share_dialog, null);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        // A transparent window background lets the inflated layout draw its own shape.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        ImageView close = view.findViewById(R.id.close_add);
        final EditText emailTxt = view.findViewById(R.id.share_email_txt);
        Button confirmEmail = view.findViewById(R.id.confirm_share);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The user may edit the prefilled address before confirming.
        emailTxt.setText(email);

        // The dialog stays open while the request runs. shareProfileByEmail dismisses it only on
        // success, so after an error the user can correct the address and try again.
        confirmEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareProfileByEmail(dialog, profile_id, emailTxt.getText().toString());
            }
        });

        dialog.show();
    }

    /**
     * action chooses what a correct PIN unlocks: "delete", "share" or "edit". With any other
     * value, a correct PIN just closes the dialog.
     */
    private void showPinDialog(final ProfileInfo profile, final String action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pin_dialog, null);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        final EditText codeText = view.findViewById(R.id.code_txt);
        Button confirmProfile = view.findViewById(R.id.confirm_profile);
        Button cancelProfile = view.findViewById(R.id.cancel_profile);
        ImageView closeButton = view.findViewById(R.id.close_add);

        cancelProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        confirmProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input of three characters or fewer is rejected before any comparison. For
                // example, "123" stops here while "1234" goes on to the match.
                if (codeText.getText().length() <= 3) {
                    new MessageHelper(context).showError("Pin Invalido, o pin deve ter 4 digitos");
                } else {
                    // The input is compared as a string, ignoring case, with the stored PIN. A
                    // wrong PIN shows an error and keeps the dialog open for another try.
                    if (profile.getProfilePin().equalsIgnoreCase(codeText.getText().toString())) {
                        // The PIN dialog closes before the next dialog or screen opens, so the two
                        // are never shown together.
                        dialog.dismiss();
                        if (action.equalsIgnoreCase("delete")) {
                            showConfirmDialog(profile.getProfileId(), profile.getProfileName());
                        } else if (action.equalsIgnoreCase("share")) {
                            showShareEmailDialog(profile.getProfileId(), profile.getProfileEmailShare());
                        } else if (action.equalsIgnoreCase("edit")) {
                            Intent intent = new Intent(context, ProfileEditActivity.class);
                            intent.putExtra("profile_id", profile.getProfileId());
                            intent.putExtra("profile_name", profile.getProfileName());
                            intent.putExtra("profile_pin", profile.getProfilePin());
                            intent.putExtra("profile_photo_id", profile.getProfilePhotoId());
                            intent.putExtra("profile_photo_url", profile.getProfilePhoto());
                            intent.putExtra("profile_frame_id", profile.getProfileFrameId());
                            intent.putExtra("profile_frame_url", profile.getProfileFrame());
                            intent.putExtra("profile_type", profile.getProfileType());
                            context.startActivity(intent);
                        }
                    } else {
                        new MessageHelper(context).showError("PIN Incorreto");
                    }
                }

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void selectProfileOnServer(final String profileId) {
        ApiService apiService = ApiClient.getClient(context).create(ApiService.class);

        // json starts empty and is replaced by the ciphertext only when encryption succeeds.
        String json = "";

        try {
            JSONObject params = new JSONObject();

            // Selection sends only the user id and the profile id, with no token.
            params.put("user_id", session.getUser().getUserId());
            params.put("profile_id", profileId);

            // The request body is sent encrypted
            AesResult aes = AesResult.encrypt(AppConfig.ivKey, params.toString());

            // On an encryption error the method returns with no request and no message.
            if (aes.hasError()) {
                return;
            } else {
                json = aes.getText();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The call is asynchronous. A reply counts as successful only when the HTTP code is 200,
        // the envelope status is "success", decryption works and the decrypted profile's status is
        // not "error".
        apiService.selectProfile(AppConfig.apiKey, json).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response httpResponse) {
                if (httpResponse.code() == 200) {
                    if (((ApiResponse) httpResponse.body()).getStatus().equalsIgnoreCase("success")) {
                        AesResult aes = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) httpResponse.body()).getData());

                        if (aes.hasError()) {
                            new MessageHelper(context).showError(aes.getError());
                        } else {
                            Gson gson = new Gson();
                            // The decrypted data is read as the full selected profile, including
                            // its status and message.
                            ProfileInfo profile = gson.fromJson(aes.getText(), ProfileInfo.class);

                            if (profile.getStatus().equalsIgnoreCase("error")) {
                                new MessageHelper(context).showError(profile.getMessage());
                            } else {
                                // The session holds a single active profile: all stored profiles
                                // are cleared before the chosen one is inserted.
                                session.clearProfiles();
                                session.insertProfile(profile);

                                // The private preferences file profile_status gets its
                                // profile_status key set to true once a profile is chosen.
                                SharedPreferences.Editor editor = context.getSharedPreferences("profile_status", context.MODE_PRIVATE).edit();
                                editor.putBoolean("profile_status", true);
                                editor.apply();
                                editor.commit();

                                // MainActivity is started from the selection activity, which then
                                // finishes, so it leaves the back stack.
                                Intent intent = new Intent(context, MainActivity.class);

                                // A profile with a PIN of four or more characters makes
                                // MainActivity receive request_pin set to true.
                                if (profile.getProfilePin().length() >= 4) {
                                    intent.putExtra("request_pin", true);
                                }

                                ((ProfileSelectActivity) context).startActivity(intent);
                                ((ProfileSelectActivity) context).finish();

                            }
                        }

                    } else {
                        // A non-success envelope shows the server's own message without decrypting
                        // anything.
                        new MessageHelper(context).showError(((ApiResponse) httpResponse.body()).getMessage());
                    }
                } else {
                    // Any HTTP code other than 200 shows a fixed text plus the code, for example
                    // "Erro Código: 500".
                    new MessageHelper(context).showError("Erro Código: " + httpResponse.code());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // String.valueOf keeps the log call from receiving null when the throwable has no
                // message.
                Log.e("Erro in select profile", String.valueOf(t.getMessage()));
                new MessageHelper(context).showError("Erro ao Selecionar o perfil, entre em contato com o suporte.");
            }
        });
    }

    /**
     * The delete confirmation shows only the profile name in delete_text.
     */
    private void showConfirmDialog(final String profile_id, String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_delete_profile_dialog, null);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        ImageView close = view.findViewById(R.id.close_add);
        TextView nameTxt = view.findViewById(R.id.delete_text);
        Button confirmDelete = view.findViewById(R.id.confirm_delete);
        Button cancelDelete = view.findViewById(R.id.cancel_delete);

        nameTxt.setText(name);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        cancelDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Confirm leaves the dialog open and passes it to deleteProfile, which closes it only when
        // the server reports success.
        confirmDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteProfile(dialog, profile_id);
            }
        });

        dialog.show();
    }

    private void shareProfileByEmail(final AlertDialog dialog, String profile_id, String email) {
        ApiService apiService = ApiClient.getClient(context).create(ApiService.class);

        String json = "";

        try {
            JSONObject params = new JSONObject();

            params.put("user_id", session.getUser().getUserId());
            // Share and delete also send the user's token, which profile selection does not.
            params.put("user_token", session.getUser().getToken());
            params.put("profile_id", profile_id);
            params.put("email", email);

            AesResult aes = AesResult.encrypt(AppConfig.ivKey, params.toString());

            // As in selection, an encryption error returns without a request or a message.
            if (aes.hasError()) {
                return;
            } else {
                json = aes.getText();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Request and reply follow the same checks as selection: HTTP 200, envelope status
        // "success", successful decryption, then the decrypted status.
        apiService.shareProfile(AppConfig.apiKey, json).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response httpResponse) {
                if (httpResponse.code() == 200) {
                    if (((ApiResponse) httpResponse.body()).getStatus().equalsIgnoreCase("success")) {
                        AesResult aes = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) httpResponse.body()).getData());

                        if (aes.hasError()) {
                            new MessageHelper(context).showError(aes.getError());
                        } else {
                            Gson gson = new Gson();
                            ProfileInfo profile = gson.fromJson(aes.getText(), ProfileInfo.class);

                            if (profile.getStatus().equalsIgnoreCase("error")) {
                                new MessageHelper(context).showError(profile.getMessage());
                            } else {
                                // On success the server's message is shown and the activity
                                // reloads the list for the current user. Only then is the share
                                // dialog closed; every error path leaves it open.
                                new MessageHelper(context).showSuccess(profile.getMessage());
                                ((ProfileSelectActivity) context).loadProfiles(session.getUser().getUserId());
                                dialog.dismiss();
                            }
                        }
                    } else {
                        new MessageHelper(context).showError(((ApiResponse) httpResponse.body()).getMessage());
                    }
                } else {
                    new MessageHelper(context).showError("Erro Código: " + httpResponse.code());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.e("Erro in select profile", String.valueOf(t.getMessage()));
                new MessageHelper(context).showError("Erro ao Selecionar o perfil, entre em contato com o suporte.");
            }
        });
    }

    private void deleteProfile(final AlertDialog dialog, String profile_id) {
        ApiService apiService = ApiClient.getClient(context).create(ApiService.class);
        String json = "";

        try {
            JSONObject params = new JSONObject();

            params.put("user_id", session.getUser().getUserId());
            params.put("user_token", session.getUser().getToken());
            params.put("profile_id", profile_id);

            // The request is encrypted with the same AppConfig.ivKey used to decrypt replies.
            AesResult aes = AesResult.encrypt(AppConfig.ivKey, params.toString());

            if (aes.hasError()) {
                return;
            } else {
                json = aes.getText();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Replies are handled as in sharing. Here the list reload is requested before the success
        // message, and the confirm dialog passed in closes only on success.
        apiService.deleteProfile(AppConfig.apiKey, json).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response httpResponse) {
                if (httpResponse.code() == 200) {
                    if (((ApiResponse) httpResponse.body()).getStatus().equalsIgnoreCase("success")) {
                        AesResult aes = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) httpResponse.body()).getData());

                        if (aes.hasError()) {
                            new MessageHelper(context).showError(aes.getError());
                        } else {
                            Gson gson = new Gson();
                            ProfileInfo profile = gson.fromJson(aes.getText(), ProfileInfo.class);

                            if (profile.getStatus().equalsIgnoreCase("error")) {
                                new MessageHelper(context).showError(profile.getMessage());
                            } else {
                                ((ProfileSelectActivity) context).loadProfiles(session.getUser().getUserId());
                                new MessageHelper(context).showSuccess(profile.getMessage());
                                dialog.dismiss();
                            }
                        }
                    } else {
                        new MessageHelper(context).showError(((ApiResponse) httpResponse.body()).getMessage());
                    }
                } else {
                    new MessageHelper(context).showError("Erro Código: " + httpResponse.code());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.e("Erro in delete profile", String.valueOf(t.getMessage()));
                // On a network failure the message includes the throwable's text, so it may end
                // with "null" when there is none.
                new MessageHelper(context).showError("Erro ao Deletar o Perfil: " + t.getMessage());
            }
        });
    }
}
