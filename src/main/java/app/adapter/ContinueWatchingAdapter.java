/*
 * Shows the profile's continue-watching row of MediaDetails cards and lets the user remove an
 * entry on the server. Binding fills each card (poster, rating badge, star rating, type and audio
 * label, genre, playback progress) and wires its focus, click, key and long-click listeners. A
 * long click on an item with a stream opens a confirmation dialog. Its continue button sends an
 * encrypted removal request built from the constructor's profile id and user token. After a
 * successful decrypted reply, the matching items are dropped from the list and the whole row is
 * rebound. One main-looper Handler and one pending Runnable are shared by all rows to delay the
 * title's selected state after focus.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiService;
import app.model.MediaDetails;
import app.model2.ApiResponse;
import network.ApiClient;
import jp.wasabeef.glide.transformations.BlurTransformation;
import app.util.AccountDialogs;
import app.util.AesResult;
import app.util.MessageHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.torlaria.tv.AppConfig;
import com.torlaria.tv.DetailsActivity;
import com.torlaria.tv.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import per.wsj.library.AndRatingBar;

public class ContinueWatchingAdapter extends RecyclerView.Adapter<ContinueWatchingAdapter.ContinueWatchingHolder> {

    private List items = new ArrayList();
    private final Context context;
    private int selectedPosition = -1;
    private final int spanCount = 2;
    private boolean animate = true;

    /**
     * At most one delayed title selection is pending across all rows, because each focus change
     * cancels the previous one before doing anything else.
     */
    private Runnable selectRunnable;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Both go, with the video id, into every removal request body.
     */
    private String profileId, userToken;

    public ContinueWatchingAdapter(Context context, List items, String profileId, String userToken) {
        this.items = items;
        this.context = context;
        this.profileId = profileId;
        this.userToken = userToken;
    }

    @NonNull
    @Override
    public ContinueWatchingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_continue_watching, parent, false);
        return new ContinueWatchingHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull ContinueWatchingHolder holder, int position) {
        bindContinueItem(holder, position);
    }

    public void bindContinueItem(final ContinueWatchingHolder holder, final int position) {
        final MediaDetails item = (MediaDetails) items.get(position);

        // A null element leaves the row's views and listeners as they were from the holder's
        // previous bind.
        if (item != null) {
            holder.titleView.setText(item.getPosterUrl());
            SharedPreferences sharedPreferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
            boolean showAds = (AppConfig.adsEnabled && !sharedPreferences.getBoolean("copyright", false));
            if (showAds) {
                Glide.with(context).load(item.getName())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .placeholder(R.drawable.error_upload)
                        .error(R.drawable.error_upload)
                        .into(holder.poster);

            } else {
                // BlurTransformation(25, 3) blurs with radius 25 after downsampling by 3. The
                // placeholder and error drawables are the same as in the sharp branch.
                Glide.with(context).load(item.getName())
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3)))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .placeholder(R.drawable.error_upload)
                        .error(R.drawable.error_upload)
                        .into(holder.poster);
            }
            // The getSubtitle value and both badge views are handed to
            // AccountDialogs.applyRatingBadge.
            AccountDialogs.applyRatingBadge(context, holder.ageRatingCard, holder.ageRatingText, item.getSubtitle());

            // getSeason holds the star rating as text. "7.5" sets 7.5 stars, while null or an
            // empty string falls through to 0, and text that does not parse throws
            // NumberFormatException, which is caught and also sets 0.
            try {
                if (item.getSeason() != null && !item.getSeason().equalsIgnoreCase(""))
                    holder.ratingBar.setRating(Float.parseFloat(item.getSeason()));
                else
                    holder.ratingBar.setRating(Float.parseFloat("0.0"));
            } catch (Exception ignored) {
                holder.ratingBar.setRating(Float.parseFloat("0.0"));
            }

            // getImageUrl is used as the media type here and must be non-null. Values other than
            // "movie" and "tvseries" leave the type badge and audio text as the previous bind set
            // them.
            if (item.getImageUrl().equalsIgnoreCase("movie")) {
                // isFavorite and isLoading pick the audio label. Both true gives "DUB/LEG", only
                // the first gives "Dublado", and only the second gives "Legendado".
                holder.typeBadge.setVisibility(View.VISIBLE);

                // When both flags are false, the badge is hidden and the audio text cleared, so a
                // recycled row does not keep the previous movie's audio.
                if (item.isFavorite() && item.isLoading())
                    holder.audioView.setText("DUB/LEG");
                else if (item.isFavorite() && !item.isLoading())
                    holder.audioView.setText("Dublado");
                else if (!item.isFavorite() && item.isLoading())
                    holder.audioView.setText("Legendado");
                else {
                    holder.typeBadge.setVisibility(View.GONE);
                    holder.audioView.setText("");
                }
            } else if (item.getImageUrl().equalsIgnoreCase("tvseries")) {
                holder.typeBadge.setVisibility(View.VISIBLE);

                // getIndex is the season count. 3 gives "3 Temporadas", 1 gives "1 Temporada", and
                // 0 also takes the singular form.
                holder.audioView.setText(item.getIndex() > 1 ? item.getIndex() + " Temporadas" : item.getIndex() + " Temporada");
            }
            holder.genreView.setText(item.getQuality());
            // The int cast drops any fraction, so 42.9 becomes 42. A row without a stream hides the
            // bar, so a recycled row does not keep the previous row's progress.
            try {
                if (item.getStream() != null) {

                    holder.progressBar.setProgress((int) item.getStream().getProgress());
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else holder.progressBar.setVisibility(View.GONE);
                // The tint comes from AccountDialogs.getPlanColor and is applied even when the bar
                // is hidden. Any exception in this block is swallowed, so the listeners below are
                // still set.
                holder.progressBar.setProgressTintList(ColorStateList.valueOf(AccountDialogs.getPlanColor(context)));
            } catch (Exception ignored) {
            }
            holder.root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.animate_in_scale);
                        holder.root.startAnimation(animation);
                        animation.setFillAfter(true);
                        // Cancelling before posting means that a quick move across several cards
                        // only selects the title of the card that keeps focus for 1500 ms.
                        if (selectRunnable != null)
                            handler.removeCallbacks(selectRunnable);

                        selectRunnable = new Runnable() {
                            @Override
                            public void run() {
                                holder.titleView.setSelected(true);
                            }
                        };
                        handler.postDelayed(selectRunnable, 1500);

                    } else {
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.animate_out_scale);
                        holder.root.startAnimation(animation);
                        animation.setFillAfter(true);

                        // Losing focus cancels the pending selection and clears this title's
                        // selected state at once.
                        if (selectRunnable != null)
                            handler.removeCallbacks(selectRunnable);
                        holder.titleView.setSelected(false);
                    }
                }
            });

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailsActivity.class);
                    intent.putExtra("vType", item.getImageUrl());
                    intent.putExtra("id", item.getTitle());
                    // autoplay is true only when the item has a stream, the same test that shows
                    // the progress bar. NEW_TASK lets a non-Activity context start the activity,
                    // and CLEAR_TOP removes activities above an existing DetailsActivity in the
                    // task.
                    intent.putExtra("autoplay", item.getStream() != null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            holder.root.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Consume D-pad presses that would move focus past either end of the row
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // position is the value captured at this bind. After a removal,
                        // notifyDataSetChanged rebinds every row, so the captured positions and
                        // getItemCount agree again.
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                if (position == getItemCount() - 1) {
                                    return true;
                                }
                                break;

                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                if (position == 0) {
                                    return true;
                                }
                        }
                    }

                    return false;
                }
            });
            holder.root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only entries with a stream can be removed, and for the others the long press
                    // shows the getPosterUrl text in a toast. Returning true consumes the long
                    // press so no click follows it.
                    if (item.getStream() != null) {
                        showRemoveDialog(item.getPosterUrl(), item.getTitle());
                    } else {
                        Toast.makeText(context, item.getPosterUrl(), Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * name only replaces "%name%" in the dialog_remover text. videoId is what the request sends
     * and what the removal later matches against getTitle.
     */
    private void showRemoveDialog(String name, final String videoId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_remover, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // The dialog is not cancelable, so back presses and outside touches do nothing. It closes
        // only through the close or cancel button or after the server answers.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.trasnparente);

        TextView textView = view.findViewById(R.id.dialog_text);
        CardView continueButton = view.findViewById(R.id.dialog_continue);
        CardView cancelButton = view.findViewById(R.id.dialog_cancel);
        ImageView closeButton = view.findViewById(R.id.dialog_icon_close);

        textView.setText(textView.getText().toString().replace("%name%", name));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does not dismiss the dialog itself; confirmRemoveVideo does that once
                // an HTTP response arrives.
                confirmRemoveVideo(videoId, dialog);

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Builds a JSON object with user_token, profile_id and video_id, encrypts its text through
     * AesResult with AppConfig.ivKey, and posts it with AppConfig.apiKey. The call uses Retrofit's
     * asynchronous enqueue, so the method returns at once and the callback runs later.
     */
    private void confirmRemoveVideo(String videoId, final AlertDialog dialog) {
        String body = "";
        ApiService apiService = ApiClient.getClient(context).create(ApiService.class);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_token", userToken);
            jsonObject.put("profile_id", profileId);
            jsonObject.put("video_id", videoId);
            AesResult result = AesResult.encrypt(AppConfig.ivKey, jsonObject.toString());
            // If encryption reports an error, no request is sent and the dialog stays open.
            if (result.hasError())
                return;
            body = result.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        apiService.removeContinueWatching(AppConfig.apiKey, body).enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ApiResponse> apiCall, retrofit2.Response<ApiResponse> response) {
                // Two checks apply. The outer response must be HTTP 200 with status "success". Its
                // data is then decrypted and parsed into a second ApiResponse, whose own status
                // decides success. Any other HTTP code shows nothing but still dismisses the
                // dialog.
                if (response.code() == 200) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        AesResult result = AesResult.decrypt(AppConfig.ivKey, response.body().getData());
                        if (result.hasError()) {
                            new MessageHelper(context).showError(result.getError());
                            return;
                        }
                        ApiResponse reply = new Gson().fromJson(result.getText(), ApiResponse.class);
                        if (reply.getStatus().equalsIgnoreCase("success")) {
                            new MessageHelper(context).showSuccess(reply.getMessage());
                            // Removes every entry whose getTitle equals videoId, ignoring case,
                            // and i-- steps back so the element shifted into the freed slot is
                            // checked too. With titles [a, b, b, c] and videoId b, i=1 removes,
                            // index 1 is rechecked and removed again, and then c stays.
                            for (int i = 0; i < items.size(); i++) {
                                if (((MediaDetails) items.get(i)).getTitle().equalsIgnoreCase(videoId))
                                    items.remove(i--);
                                notifyDataSetChanged();
                            }
                        } else {
                            new MessageHelper(context).showError(reply.getMessage());
                        }
                    } else {
                        new MessageHelper(context).showError(response.body().getMessage());
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(retrofit2.Call<ApiResponse> apiCall, Throwable t) {
                // On a network failure only the error message is shown, and the dialog stays open
                // with its buttons still working.
                new MessageHelper(context).showError("Ocorreu um erro, tente novamente mais tarde");
            }
        });

    }

    public class ContinueWatchingHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once per inflated row and reused across binds. ageRatingText is the
         * view with id duration_view, and typeBadge is the one with id type_icon.
         */
        public View root;
        public CardView card, ageRatingCard;
        public ImageView poster;
        public TextView titleView, ageRatingText, genreView, audioView;
        public View typeBadge;
        public AndRatingBar ratingBar;
        public ProgressBar progressBar;

        public ContinueWatchingHolder(View v) {
            super(v);
            root = v;
            card = v.findViewById(R.id.item_card);
            poster = v.findViewById(R.id.poster);
            titleView = v.findViewById(R.id.title_view);
            typeBadge = v.findViewById(R.id.type_icon);
            ageRatingCard = v.findViewById(R.id.extra_card);
            ageRatingText = v.findViewById(R.id.duration_view);
            genreView = v.findViewById(R.id.genre_view);
            progressBar = v.findViewById(R.id.progress_bar);
            ratingBar = v.findViewById(R.id.rating_bar);
            audioView = v.findViewById(R.id.audio_view);
        }
    }
}
