/*
 * Binds MediaDetails entries to carousel cards. Each card shows the item's getPosterUrl text,
 * scales up while focused and back down when focus leaves. A click opens DetailsActivity with the
 * item's getImageUrl as "vType" and getTitle as "id". The constructor's list replaces the empty
 * one the field starts with, and every count and bind reads that list directly.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.MediaDetails;

import com.torlaria.tv.DetailsActivity;
import com.torlaria.tv.R;

import java.util.ArrayList;
import java.util.List;

public class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.CarouselHolder> {

    private List items = new ArrayList();
    private final Context context;

    public CarouselAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public CarouselHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_carousel, parent, false);
        return new CarouselHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an id stays tied to an item only while the list is
        // not reordered, grown or shrunk.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull CarouselHolder holder, int position) {
        bindCarouselItem(holder, position);
    }

    public void bindCarouselItem(final CarouselHolder holder, int position) {
        final MediaDetails item = (MediaDetails) items.get(position);

        holder.titleView.setText(item.getPosterUrl());
        // The listener is set again on every bind and replaces the one from the holder's previous
        // item. setFillAfter keeps the scaled size after the animation ends, so a focused card
        // stays enlarged until the out animation runs.
        holder.root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.animate_in_scale);
                    holder.root.startAnimation(animation);
                    animation.setFillAfter(true);

                } else {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.animate_out_scale);
                    holder.root.startAnimation(animation);
                    animation.setFillAfter(true);
                }
            }
        });

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No task flags are set here, so the context passed to the constructor must be one
                // that can start activities directly, such as an Activity.
                Intent intent = new Intent(context, DetailsActivity.class);
                intent.putExtra("vType", item.getImageUrl());
                intent.putExtra("id", item.getTitle());
                context.startActivity(intent);
            }
        });
    }

    public class CarouselHolder extends RecyclerView.ViewHolder {

        public View root;
        public CardView card;
        public TextView titleView;

        public CarouselHolder(View v) {
            super(v);
            root = v;
            card = v.findViewById(R.id.item_card);
            titleView = v.findViewById(R.id.title_view);
        }
    }
}
