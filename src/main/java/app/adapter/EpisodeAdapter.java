/*
 * Shows a season's episodes as focusable cards for D-pad navigation, with a text filter, a
 * highlighted selected row and a watched toggle. items is the list the RecyclerView draws, and
 * originalItems is a copy taken in the constructor; the Filter always rebuilds items from that
 * copy. Clicks go to an OnEpisodeActionListener set through setListener. A long press calls
 * updateWatchedStatus, which posts an encrypted request through EpisodeApi and sets the row's
 * watched icon from the server's answer. updateSelection moves the highlight and stores a
 * MediaStream on the row being left, which bindEpisode then shows as a progress bar.
 */
package app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ItemEntry;
import app.model2.ApiResponse;
import app.util.AccountDialogs;
import app.util.AesResult;
import app.util.MessageHelper;
import media.MediaStream;
import network.ApiClient;
import api.EpisodeApi;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.torlaria.tv.AppConfig;
import com.torlaria.tv.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class EpisodeAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * items is the caller's list and is changed in place by the filter and by reverseItems.
     * originalItems is a separate copy, so filtering never loses entries, but it also does not see
     * later reversals.
     */
    public final List<ItemEntry> items,originalItems;
    private final Context context;
    /**
     * Holds the holder of the most recently clicked row and is overwritten on every click.
     */
    final EpisodeViewHolder[] lastHolder = {null};
    /**
     * 1 selects black_episode_card; any other value selects white_episode_card.
     */
    private int layoutType = 1;
    private OnEpisodeActionListener listener;
    public int mode;
    private final String profileId,userToken;

    public EpisodeAdapter(Context context, List<ItemEntry> items,int mode,int layoutType,String profileId,String userToken) {
        this.items = items;
        this.originalItems = new ArrayList<>(items);
        this.context = context;
        this.layoutType = layoutType;
        this.mode = mode;
        this.profileId = profileId;
        this.userToken = userToken;
    }

    static Context getContext(EpisodeAdapter adapter) {
        return adapter.context;
    }

    static OnEpisodeActionListener getListener(EpisodeAdapter adapter) {
        return adapter.listener;
    }

    public ItemEntry getItem(int position) {
        return items.get(position);
    }

    public void bindEpisode(EpisodeViewHolder holder, int position) {
        ItemEntry entry = items.get(position);
        boolean isSelected = (position == selectedPosition);
        // \\D+ removes every run of non-digits, so "Episódio 12" becomes "12".
        holder.titleText.setText(entry.getLabel().replaceAll("\\D+",""));
        // A label with a hyphen is shown as a range: each side keeps only its digits, so "Ep 3-4"
        // becomes "3-4". Only the first two parts of the split are used.
        if (entry.getLabel().contains("-")){
            holder.titleText.setText(entry.getLabel().split("-")[0].replaceAll("\\D+","") + "-" + entry.getLabel().split("-")[1].replaceAll("\\D+",""));
        }else {
            // Without a hyphen, the secondary label joins the category's digits and the label's
            // digits. For example, "Temporada 2" with "Episódio 5" gives "2 x 5".
            holder.episodeLabel.setText(entry.getCategory().replaceAll("\\D+","") + " x " + entry.getLabel().replaceAll("\\D+",""));
            holder.titleText.setText(entry.getLabel().replaceAll("\\D+",""));
        }
        holder.descriptionText.setText(entry.getType());
        // The animated play GIF is loaded into the selection indicator on every bind; the
        // visibility set below decides whether it shows.
        Glide.with(context)
                .asGif()
                .load(R.drawable.play_episode)
                .into(holder.selectionIndicator);

        // A row holding a MediaStream shows that stream's progress, truncated to int (42.9 becomes
        // 42), in a bar tinted with AccountDialogs.getPlanColor. Rows without one hide the bar.
        if (entry.getStream() != null){
            holder.progressBar.setProgress((int) entry.getStream().getProgress());
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgressTintList(ColorStateList.valueOf(AccountDialogs.getPlanColor(context)));
        }else {
            holder.progressBar.setVisibility(View.GONE);
        }

        // getEnabled chooses the eye icon, and the content description is set to match the chosen
        // drawable.
        if (entry.getEnabled()){
            holder.watchedIcon.setImageResource(R.drawable.ic_visible);
            holder.watchedIcon.setContentDescription("ic_visible");
        }else {
            holder.watchedIcon.setImageResource(R.drawable.ic_visible_off);
            holder.watchedIcon.setContentDescription("ic_visible_off");
        }

        // Selection is read from selectedPosition at bind time. updateSelection redraws the old
        // and new rows so that this branch picks up the change.
        holder.selectionIndicator.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        holder.titleText.setTextColor(isSelected ? AccountDialogs.getPlanColor(context) : ContextCompat.getColor(context,R.color.unavailable));
        // Gaining focus zooms the card in and losing it zooms out. setFillAfter keeps the card at
        // the animation's final scale.
        holder.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(EpisodeAdapter.this), R.anim.zoom_in);
                    holder.rootView.startAnimation(animation);
                    animation.setFillAfter(true);
                } else {
                    Animation animation = AnimationUtils.loadAnimation(getContext(EpisodeAdapter.this), R.anim.zoom_out);
                    holder.rootView.startAnimation(animation);
                    animation.setFillAfter(true);
                }
            }
        });
        holder.rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Keep focus inside the list at its first and last item
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // Returning true consumes the key. With 10 items, DPAD_RIGHT on position 9 and
                    // DPAD_LEFT on position 0 are swallowed, while other keys and key-up events
                    // pass through. The position compared is the one captured at bind time.
                    return (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && position == (getItemCount()-1)) || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && position == 0);
                }
                return false;
            }
        });
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are forwarded with the action id "normal". Without a listener, the click
                // only records lastHolder.
                if (getListener(EpisodeAdapter.this) != null){
                    getListener(EpisodeAdapter.this).onEpisodeAction("normal",view, entry,position,holder);
                }
                lastHolder[0] = holder;
            }
        });
        // Passes getCode as the season id and getName as the episode id. Returning true consumes
        // the long press, so no click fires after it.
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                requestWatchStatus(EpisodeAdapter.this,entry.getCode(),entry.getName(),entry.getLabel(),holder);
                return true;
            }
        });
    }


    /**
     * Sends {video_id 0, season_id, episode_id, user_token, profile_id}, encrypted with
     * AppConfig.ivKey, together with AppConfig.apiKey. The server decides the new state: a
     * decrypted message of "add" marks the episode watched, and any other message marks it
     * unwatched. The icon and the item's enabled flag are both updated, so a later rebind shows
     * the same state.
     */
    private void updateWatchedStatus(String seasonId,String episodeId,String label,EpisodeViewHolder holder){
        EpisodeApi episodeApi = ApiClient.getClient(context).create(EpisodeApi.class);
        JSONObject body = new JSONObject();
        String data = "";
        try {
            body.put("video_id",0);
            body.put("season_id",seasonId);
            body.put("episode_id",episodeId);
            body.put("user_token",userToken);
            body.put("profile_id",profileId);
            AesResult encrypted = AesResult.encrypt(AppConfig.ivKey,body.toString());
            if (encrypted.hasError()){
                return;
            }
            data = encrypted.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        episodeApi.markWatched(AppConfig.apiKey,data).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> apiCall, Response<ApiResponse> response) {
                if (response.code() == 200) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        AesResult decrypted = AesResult.decrypt(AppConfig.ivKey, response.body().getData());
                        if (decrypted.hasError()) {
                            new MessageHelper(getContext(EpisodeAdapter.this)).showError(decrypted.getError());
                            return;
                        }
                        Gson gson = new Gson();
                        ApiResponse action = gson.fromJson(decrypted.getText(),ApiResponse.class);
                        if (action.getMessage().equalsIgnoreCase("add")){
                            new MessageHelper(getContext(EpisodeAdapter.this)).showInfo(label + " Marcado como visto!");
                            holder.watchedIcon.setImageResource(R.drawable.ic_visible);
                            // The item is found through the holder's adapter position at reply
                            // time, so the flag lands on whichever row the holder shows when the
                            // reply arrives.
                            items.get(holder.getAdapterPosition()).setEnabled(true);
                        }else {
                            new MessageHelper(getContext(EpisodeAdapter.this)).showInfo(label + " Marcado como não visto!");
                            holder.watchedIcon.setImageResource(R.drawable.ic_visible_off);
                            items.get(holder.getAdapterPosition()).setEnabled(false);
                        }
                    }else { new MessageHelper(getContext(EpisodeAdapter.this)).showError(response.body().getMessage()); }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> apiCall, Throwable throwable) {
                throwable.printStackTrace();
                new MessageHelper(getContext(EpisodeAdapter.this)).showError(throwable.getMessage());
            }
        });
    }

    /**
     * Reverses the visible list in place and redraws every row. originalItems keeps the
     * constructor's order, so a later filter publishes the unreversed order.
     */
    public void reverseItems(){
        Collections.reverse(items);
        notifyDataSetChanged();
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutType == 1 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.black_episode_card, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.white_episode_card, parent, false);
        return new EpisodeViewHolder(view);
    }

    public class EpisodeViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public CardView cardView;
        public TextView titleText,episodeLabel, descriptionText;
        public ImageView posterImage, selectionIndicator,watchedIcon;
        public ProgressBar progressBar;

        public EpisodeViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.cardView = view.findViewById(R.id.card_item_card);
            episodeLabel = view.findViewById(R.id.tv_title);
            this.titleText = view.findViewById(R.id.title);
            this.posterImage = view.findViewById(R.id.card_item_image);
            this.descriptionText = view.findViewById(R.id.description);
            this.selectionIndicator = view.findViewById(R.id.selectionIndicator);
            this.watchedIcon = view.findViewById(R.id.watchedIcon);
            this.progressBar = view.findViewById(R.id.progressBar);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * -1 means no row is selected; updateSelection also accepts -1 to clear the selection.
     */
    private int selectedPosition = -1;
    /**
     * With type "view", the row at position is marked watched (-1: none).
     * Otherwise selection moves: the previously selected row receives mediaStream, then both rows
     * are redrawn. For example, moving from 3 to 5 stores the stream on item 3 and refreshes rows
     * 3 and 5. Passing -1 clears the selection.
     */
    public void updateSelection(int position, MediaStream mediaStream, String type) {
        if (type.equalsIgnoreCase("view")){
            if (position != -1) {
                items.get(position).setEnabled(true);
                notifyItemChanged(position);
            }
        }else {
            int previousPosition = selectedPosition;
            selectedPosition = position;
            // Only a real previous row (0 or more) receives the stream, so the first selection
            // after -1 stores nothing.
            if (previousPosition >= 0) {
                items.get(previousPosition).setStream(mediaStream);
            }
            if (previousPosition != -1) {
                notifyItemChanged(previousPosition);
            }
            if (position != -1) {
                notifyItemChanged(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Bound rows read the listener at click time through getListener, so it can be set or replaced
     * without rebinding.
     */
    public void setListener(OnEpisodeActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindEpisode((EpisodeAdapter.EpisodeViewHolder) viewHolder, position);
    }

    public interface OnEpisodeActionListener {
        public void onEpisodeAction(String actionId, View view, ItemEntry entry, int position,EpisodeViewHolder holder);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Under android.widget.Filter, performFiltering runs on a worker thread and publishResults
     * runs on the UI thread. A null or empty keyword restores all of originalItems. Otherwise the
     * keyword is trimmed and matched case-insensitively as a substring of the label, so " 3 "
     * matches both "Episódio 3" and "Episódio 13".
     */
    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence keyword) {
            List<ItemEntry> filteredItems = new ArrayList<>();
            if (keyword == null || keyword.length() == 0) {
                filteredItems.addAll(originalItems);
            } else {
                String filterPattern = keyword.toString().toLowerCase().trim();
                for (ItemEntry item : originalItems) {
                    if (item.getLabel().toLowerCase().contains(filterPattern.toLowerCase())) {
                        filteredItems.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredItems;
            results.count = filteredItems.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // items is final and shared with the caller, so it is cleared and refilled rather than
            // replaced.
            items.clear();
            items.addAll((Collection<? extends ItemEntry>) filterResults.values);
            notifyDataSetChanged();
        }
    };

    /**
     * Static bridge that lets the anonymous long-click listener call the private
     * updateWatchedStatus.
     */
    static void requestWatchStatus(EpisodeAdapter adapter,String seasonId,String episodeId,String label,EpisodeViewHolder holder){
        adapter.updateWatchedStatus(seasonId,episodeId,label,holder);
    }
}
