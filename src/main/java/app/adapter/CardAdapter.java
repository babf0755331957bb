/*
 * Shows a list of Review objects as cards in a RecyclerView. onCreateViewHolder inflates
 * card_view_item, and CardHolder looks up the child views once. onBindViewHolder then hands each
 * position to bindCard, which casts the element to Review and fills the card. Images are loaded
 * through Glide with the adapter's context: the profile photo goes into the poster view with a
 * logo placeholder and error image, and an optional frame image goes into the thumbnail view. The
 * list is kept by reference, so the caller's later changes show only after the caller notifies the
 * adapter.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Review;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.torlaria.tv.R;

import java.util.List;

import per.wsj.library.AndRatingBar;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardHolder> {
    public Context context;
    /**
     * Raw list whose elements must be Review or null, because bindCard casts each one without
     * checking.
     */
    public List items;

    public CardAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes whenever the list order changes.
        // RecyclerView uses these ids only when stable ids are turned on.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        bindCard(holder, position);
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout parameters are resolved against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_item, parent, false);
        return new CardHolder(v);
    }

    /**
     * Holds the eight child views, looked up by id once per inflated row, so binding does not
     * search the view tree again.
     */
    public class CardHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView posterView,thumbView;
        TextView numberView,titleView,subtitleView,detailView;
        AndRatingBar ratingBar;

        public CardHolder(@NonNull View itemView) {
            super(itemView);
            cardView=itemView.findViewById(R.id.card_top);
            posterView=itemView.findViewById(R.id.poster);
            thumbView=itemView.findViewById(R.id.thumb_view);
            numberView=itemView.findViewById(R.id.number_view);
            titleView=itemView.findViewById(R.id.title_view);
            ratingBar=itemView.findViewById(R.id.rating);
            subtitleView=itemView.findViewById(R.id.subtitle);
            detailView=itemView.findViewById(R.id.detail);
        }
    }

    public void bindCard(CardHolder holder, int position) {
        Review model = (Review) items.get(position);
        // A null element skips all binding, so the recycled card keeps whatever the previous item
        // put into it.
        if(model!=null){
            // getProfilePhoto must not be null. Any URL containing ".gif" anywhere takes the chain
            // with the extra asGif() call; everything else takes the plain chain. Both chains use
            // R.drawable.logo.
            if(model.getProfilePhoto().contains(".gif")){
                Glide.with(context)
                        .asGif()
                        .load(Uri.parse(model.getProfilePhoto()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.logo)
                        .error(R.drawable.logo)
                        .centerCrop()
                        .into(holder.posterView);

            }else{
                Glide.with(context)
                        .load(Uri.parse(model.getProfilePhoto()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.logo)
                        .error(R.drawable.logo)
                        .centerCrop()
                        .into(holder.posterView);
            }

            // The frame is optional. With no frame the thumbnail is not touched, so a recycled row
            // can keep an earlier item's frame. Only the gif branch adds a cross-fade and disk
            // caching; the other branch uses Glide's defaults.
            if (model.getProfileFrame() != null) {
                if(model.getProfileFrame().contains(".gif")){
                    Glide.with(context)
                            .asGif()
                            .load(Uri.parse(model.getProfileFrame()))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.thumbView);
                }
                else{
                    Glide.with(context)
                            .load(Uri.parse(model.getProfileFrame()))
                            .into(holder.thumbView);
                }
            }

            // The user id gets a "#" prefix, so an id of 42 shows as "#42".
            holder.numberView.setText("#"+model.getUserId());
            holder.titleView.setText(model.getProfileName());
            // The rating bar takes the model's rating value directly, with no scaling.
            holder.ratingBar.setRating(model.getRating());
            holder.subtitleView.setText(model.getComment());
            holder.detailView.setText(model.getDate());
        }
    }
}
