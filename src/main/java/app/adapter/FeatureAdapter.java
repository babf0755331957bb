/*
 * RecyclerView adapter that inflates item_feature for each entry and fills in the title and image
 * in bindFeature. bindFeature also sets focus and click listeners, and a click calls openItem with
 * the bound item. The constructor keeps the caller's list itself rather than a copy. The count and
 * the bound items therefore follow whatever the caller later puts in that list, once the adapter
 * is notified.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.data.HomeItem;

import com.bumptech.glide.Glide;
import com.torlaria.tv.DetailsActivity;
import com.torlaria.tv.ItemMovieActivity;
import com.torlaria.tv.ItemTVActivity;
import com.torlaria.tv.PurchasePlanSettingsActivity;
import com.torlaria.tv.R;
import com.torlaria.tv.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the home features row. Every entry must be a HomeItem: the card shows its image and
 * title, and a click opens what its type names, as the home sliders do.
 */
public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.FeatureHolder> {

    /**
     * Raw list: element types are not checked until bindFeature casts each one to HomeItem, where
     * any other type throws ClassCastException. The empty initial list is always replaced by the
     * constructor's argument, so a null argument makes getItemCount throw.
     */
    private List items = new ArrayList();
    private final Context context;

    public FeatureAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public FeatureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature, parent, false);
        return new FeatureHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Ids equal positions, so an item's id changes when items are inserted or removed before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull FeatureHolder holder, int position) {
        bindFeature(holder, position);
    }

    public void bindFeature(final FeatureHolder holder, int position) {
        final HomeItem item = (HomeItem) items.get(position);

        holder.titleView.setText(item.getTitle());
        // The same no_poster drawable shows while the image loads and when the load fails.
        Glide.with(context).load(item.getImageUrl()).placeholder(R.drawable.no_poster).error(R.drawable.no_poster).into(holder.imageView);

        holder.card.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus plays zoom_in and losing it plays zoom_out. Fill-after holds the
                // view at the animation's end state, so a focused card stays zoomed until it loses
                // focus.
                Animation animation = AnimationUtils.loadAnimation(context, hasFocus ? R.anim.zoom_in : R.anim.zoom_out);
                v.startAnimation(animation);
                animation.setFillAfter(true);
            }
        });

        // Listeners are set on every bind, replacing those left by the item the recycled holder
        // showed before. A click therefore always opens the item now bound.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItem(item);
            }
        });
    }

    /**
     * Opens the item by its type, matched without regard to case: "tvseries", "movie" and "tv" open
     * the details, "webview" and "external_browser" the URL, "channel_category" the channel list,
     * "category" the movie list in "custom" mode and "subscription" the plan screen. Any other type
     * does nothing.
     */
    private void openItem(HomeItem item) {
        // getType must not return null, since equalsIgnoreCase is called on it before any branch
        // is chosen. Case plays no part, so MOVIE opens the details just as movie does.
        String type = item.getType();
        Intent intent = null;
        if (type.equalsIgnoreCase("tvseries") || type.equalsIgnoreCase("movie") || type.equalsIgnoreCase("tv")) {
            intent = new Intent(context, DetailsActivity.class);
            intent.putExtra("vType", type);
            intent.putExtra("id", item.getId());
            // Only the details, webview and external_browser intents add FLAG_ACTIVITY_NEW_TASK.
            // The other three need context to be an Activity, because starting an activity from
            // any other Context without that flag throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (type.equalsIgnoreCase("webview")) {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", item.getUrl());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (type.equalsIgnoreCase("external_browser")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (type.equalsIgnoreCase("channel_category")) {
            intent = new Intent(context, ItemTVActivity.class);
            intent.putExtra("title", item.getTitle());
            intent.putExtra("id", item.getId());
        } else if (type.equalsIgnoreCase("category")) {
            intent = new Intent(context, ItemMovieActivity.class);
            intent.putExtra("id", item.getId());
            intent.putExtra("title", item.getTitle());
            intent.putExtra("type", "custom");
        } else if (type.equalsIgnoreCase("subscription")) {
            intent = new Intent(context, PurchasePlanSettingsActivity.class);
            intent.putExtra("id", item.getId());
        }
        if (intent != null) context.startActivity(intent);
    }

    /**
     * These view lookups expect the ids defined in item_feature.
     */
    public class FeatureHolder extends RecyclerView.ViewHolder {

        public CardView card;
        public ImageView imageView;
        public TextView titleView;

        public FeatureHolder(View v) {
            super(v);
            card = v.findViewById(R.id.feature_card);
            imageView = v.findViewById(R.id.feature_image);
            titleView = v.findViewById(R.id.feature_title);
        }
    }
}
