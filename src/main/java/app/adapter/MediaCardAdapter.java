package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.MediaDetails;
import app.util.AccountDialogs;
import jp.wasabeef.picasso.transformations.BlurTransformation;

import com.squareup.picasso.Picasso;
import com.torlaria.tv.AppConfig;
import com.torlaria.tv.DetailsActivity;
import com.torlaria.tv.R;

import java.util.List;

import per.wsj.library.AndRatingBar;

public class MediaCardAdapter extends RecyclerView.Adapter {
    private Context context;
    private int itemCount = 0;
    private List<MediaDetails> items;
    private int selectedPosition = -1;
    public MediaCardAdapter(Context activity, List<MediaDetails> items) {
        this.items = items;
        context = activity;
        itemCount = items.size();
    }

    static Context getContext(MediaCardAdapter adapter) {
        return adapter.context;
    }

    @Override
    public MediaCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_media, parent, false);
        return new MediaCardViewHolder(view);
    }

    /**
     * Reads the list size on each call, so the count follows changes to the list rather than the
     * value stored in the constructor.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class MediaCardViewHolder extends RecyclerView.ViewHolder {
        public View badgeLayout;
        public TextView qualityText, titleText, ageRatingText,typeBadgeText;
        public ImageView coverImage;
        public CardView posterCard, coverCard;
        public AndRatingBar ratingBar;
        public View rootView;

        public MediaCardViewHolder(View view) {
            super(view);
            rootView = view;
            coverCard = view.findViewById(R.id.card_item_card);
            coverImage = view.findViewById(R.id.card_item_image);
            titleText = view.findViewById(R.id.tv_title);
            badgeLayout = view.findViewById(R.id.badgeLayout);
            posterCard = view.findViewById(R.id.cardTop);
            ageRatingText = view.findViewById(R.id.infoText);
            qualityText = view.findViewById(R.id.tv_quality);
            ratingBar = view.findViewById(R.id.simpleRatingBar);
            typeBadgeText = view.findViewById(R.id.typeBadgeText);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        bindCard((MediaCardAdapter.MediaCardViewHolder) rawHolder, position);
    }

    public void bindCard(MediaCardViewHolder holder, int position) {
        MediaDetails entry = items.get(position);
        holder.qualityText.setText(entry.getQuality());
        // The value of getPosterUrl is used as the visible title; the long-press toast shows the
        // same text.
        holder.titleText.setText(entry.getPosterUrl());
        // AccountDialogs.applyRatingBadge fills the rating badge from getSubtitle, using the
        // poster card and the info text view.
        AccountDialogs.applyRatingBadge(context, holder.posterCard, holder.ageRatingText, entry.getSubtitle());
        // getSeason is parsed as the star rating. Null, empty or non-numeric values give 0, so
        // "4.5" shows 4.5 and "abc" shows 0.
        try {
            if (entry.getSeason() != null && !entry.getSeason().equalsIgnoreCase("")) {
                holder.ratingBar.setRating(Float.parseFloat(entry.getSeason()));
            } else {
                holder.ratingBar.setRating(Float.parseFloat("0.0"));
            }
        }catch (Exception e){
            holder.ratingBar.setRating(Float.parseFloat("0.0"));
        }

        // getImageUrl holds the media type. For "movie", isFavorite and isLoading pick the
        // language badge: both true gives "DUB/LEG", only isFavorite gives "Dublado", and only
        // isLoading gives "Legendado". For "tvseries", getIndex is the season count, plural above
        // 1: 3 gives "3 Temporadas" and 1 gives "1 Temporada".
        if (entry.getImageUrl().equalsIgnoreCase("movie")){
            holder.badgeLayout.setVisibility(View.VISIBLE);
            if (entry.isFavorite() && entry.isLoading()) {
                holder.typeBadgeText.setText("DUB/LEG");
            } else if (entry.isFavorite() && !entry.isLoading()) {
                holder.typeBadgeText.setText("Dublado");
            } else if (!entry.isFavorite() && entry.isLoading()) {
                holder.typeBadgeText.setText("Legendado");
            }
        }else if (entry.getImageUrl().equalsIgnoreCase("tvseries")){
            holder.badgeLayout.setVisibility(View.VISIBLE);
            holder.typeBadgeText.setText((entry.getIndex() > 1) ? entry.getIndex()+" Temporadas" : entry.getIndex() + " Temporada");
        }

        SharedPreferences copyRight = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        if (AppConfig.adsEnabled && !copyRight.getBoolean("copyright",false)){
            Picasso.get()
                    .load(entry.getName())
                    .fit()
                    .placeholder(R.drawable.icon_poster_placeholder)
                    .error(R.drawable.icon_poster_placeholder)
                    .into(holder.coverImage);
        }else {
            Picasso.get()
                    .load(entry.getName())
                    .fit()
                    .transform(new BlurTransformation(context,25,3))
                    .placeholder(R.drawable.icon_poster_placeholder)
                    .error(R.drawable.icon_poster_placeholder)
                    .into(holder.coverImage);
        }

        // Focus zooms the card and selects the title text, which lets the title scroll if its
        // layout uses marquee ellipsizing; losing focus reverses both.
        holder.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, boolean hasFocus) {
                Animation animation = null;
                if (hasFocus) {
                    animation = AnimationUtils.loadAnimation(getContext(MediaCardAdapter.this), R.anim.zoom_in);
                    holder.titleText.setSelected(true);
                } else {
                    animation = AnimationUtils.loadAnimation(getContext(MediaCardAdapter.this), R.anim.zoom_out);
                    holder.titleText.setSelected(false);
                }
                view.startAnimation(animation);
                animation.setFillAfter(true);
            }
        });
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras passed: "vType" from getImageUrl, "id" from getTitle, and "autoplay" set
                // to true when the entry has a stream. FLAG_ACTIVITY_NEW_TASK allows starting from
                // a non-Activity context. FLAG_ACTIVITY_CLEAR_TOP reuses an existing
                // DetailsActivity in the task and closes the activities above it.
                Intent intent = new Intent(getContext(MediaCardAdapter.this), DetailsActivity.class);
                intent.putExtra("vType", entry.getImageUrl());
                intent.putExtra("id", entry.getTitle());
                intent.putExtra("autoplay", entry.getStream() != null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext(MediaCardAdapter.this).startActivity(intent);
            }
        });
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Shows the title text in a long toast. Returning true keeps the click listener
                // from also firing.
                Toast.makeText(getContext(MediaCardAdapter.this), entry.getPosterUrl(), Toast.LENGTH_LONG).show();
                return true;
            }
        });
    }
}
