/*
 * Binds a list of VideoModel entries into card views, inflated from items_item_channel, for a
 * RecyclerView. onCreateViewHolder inflates a card, and ItemViewHolder looks up its child views
 * once. onBindViewHolder casts the holder and hands it to bindItem, which fills the title,
 * description, release, age badge, star rating, poster and audio or season badge, then sets the
 * click handlers. A tap opens DetailsActivity with "vType" and "id" extras, and a long press shows
 * the title in a toast. The constructor keeps the caller's list itself, so later changes to it are
 * read on the next bind.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.torlaria.tv.AppConfig;
import com.torlaria.tv.DetailsActivity;
import com.torlaria.tv.R;

import app.model2.VideoModel;
import jp.wasabeef.glide.transformations.BlurTransformation;
import app.util.AccountDialogs;

import java.util.ArrayList;
import java.util.List;

import per.wsj.library.AndRatingBar;

public class ItemCardAdapter extends RecyclerView.Adapter {

    /**
     * Looks up every child view once per inflated card, so binding never repeats findViewById.
     * ageRatingCard comes from R.id.image_card and badgeLayout from R.id.leg_dub.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public CardView imageCard, ageRatingCard;
        public TextView titleView, ageRatingText, yearView, genreView, badgeText;
        public ImageView posterImage;
        public AndRatingBar ratingBar;
        public ImageView flagImage;
        public View badgeLayout;

        public ItemViewHolder(View view) {
            super(view);

            root = view;

            imageCard = view.findViewById( R.id.main_card );
            titleView = view.findViewById( R.id.title );
            ageRatingCard = view.findViewById( R.id.image_card );
            ageRatingText = view.findViewById( R.id.info );
            badgeLayout = view.findViewById( R.id.leg_dub );
            yearView = view.findViewById( R.id.year );
            genreView = view.findViewById( R.id.details );
            posterImage = view.findViewById( R.id.image );
            ratingBar = view.findViewById( R.id.rating_star );
            flagImage = view.findViewById( R.id.flag );
            badgeText = view.findViewById( R.id.text_right );
        }
    }

    private final Context context;
    /**
     * The list is untyped. bindItem casts each entry to VideoModel, so an element of any other
     * type throws ClassCastException when it is bound.
     */
    private List items = new ArrayList<>();

    public ItemCardAdapter(Context ctx, List data) {
        this.items = data;
        this.context = ctx;

    }

    /**
     * Every view update sits inside the null check, so a null entry leaves the holder's views
     * exactly as they were.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        VideoModel video = (VideoModel) items.get(position);

        if (video != null) {
            holder.titleView.setText( video.getTitle() );
            holder.genreView.setText( video.getDescription() );
            holder.yearView.setText( video.getRelease() );

            AccountDialogs.applyRatingBadge(context, holder.ageRatingCard, holder.ageRatingText, video.getRating());

            // The rating comes from getRatingScore. Null, empty or unparsable text gives 0.
            try {
                if (video.getRatingScore() != null && !video.getRatingScore().equalsIgnoreCase( "" )){
                    holder.ratingBar.setRating( Float.parseFloat( video.getRatingScore() ) );
                }else{
                    holder.ratingBar.setRating( Float.parseFloat( "0.0" ) );
                }
            } catch (Exception ex){
                holder.ratingBar.setRating( Float.parseFloat( "0.0" ) );
            }

            SharedPreferences preferences = context.getSharedPreferences( "push", Context.MODE_PRIVATE );

            if(AppConfig.adsEnabled && !preferences.getBoolean( "copyright", false )){
                Glide.with( context ).load(video.getThumbnailUrl() ).transition( DrawableTransitionOptions.withCrossFade() ).placeholder(R.drawable.ic_broken_poster).error(R.drawable.ic_broken_poster).into(holder.posterImage);
            }else{
                Glide.with( context ).load(video.getThumbnailUrl() ).apply( RequestOptions.bitmapTransform( new BlurTransformation( 25, 3 ))).transition( DrawableTransitionOptions.withCrossFade() ).placeholder(R.drawable.ic_broken_poster).error(R.drawable.ic_broken_poster).into(holder.posterImage);
            }

            // "0" shows the audio badge and "1" the season count. A movie with neither audio and
            // any other value (a channel is "-1") hide the badge and clear its text, so a recycled
            // view does not keep the previous item's badge.
            if (video.getIsTvseries().equalsIgnoreCase("0")){
                holder.badgeLayout.setVisibility( View.VISIBLE );

                // The two flags pick the label. Both set gives "DUB/LEG", only hasDub gives
                // "Dublado", and only hasLeg gives "Legendado".
                if (video.hasDub() && video.hasLeg()){
                    holder.badgeText.setText( "DUB/LEG" );
                }else if (video.hasDub() && !video.hasLeg()){
                    holder.badgeText.setText( "Dublado" );
                }else if (!video.hasDub() && video.hasLeg()){
                    holder.badgeText.setText( "Legendado" );
                }else{
                    holder.badgeLayout.setVisibility( View.GONE );
                    holder.badgeText.setText( "" );
                }
            } else if (video.getIsTvseries().equalsIgnoreCase("1")){
                holder.badgeLayout.setVisibility( View.VISIBLE );
                // Singular or plural depends on the count: 3 gives "3 Temporadas", 1 gives "1
                // Temporada", and 0 also takes the singular form, "0 Temporada".
                holder.badgeText.setText( video.getTotalSeasons() > 1 ? video.getTotalSeasons() + " Temporadas" : video.getTotalSeasons() + " Temporada" );
            } else {
                holder.badgeLayout.setVisibility( View.GONE );
                holder.badgeText.setText( "" );
            }

            // Each bind sets a new listener that captures this item's video, replacing the
            // listener left from the holder's previous item.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailsActivity.class);
                    // getIsTvseries maps to "vType": "-1" gives "tv", "0" gives "movie" and "1"
                    // gives "tvseries". Any other value adds no "vType" extra, but "id" is still
                    // sent.
                    if(video.getIsTvseries().equalsIgnoreCase( "-1" )){
                        intent.putExtra("vType", "tv" );
                    } else {
                        if(video.getIsTvseries().equalsIgnoreCase( "0" )){
                            intent.putExtra("vType", "movie" );
                        }else if(video.getIsTvseries().equalsIgnoreCase( "1" )){
                            intent.putExtra("vType", "tvseries");
                        }
                    }
                    intent.putExtra("id", video.getVideosId());
                    context.startActivity(intent);
                }
            });

            holder.root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(context, video.getTitle(), Toast.LENGTH_LONG).show();
                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also fire.
                    return true;
                }
            });

        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing false for attachToRoot lets RecyclerView attach the view itself while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.items_item_channel, parent, false);

        return new ItemViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position, so it changes whenever items shift.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        bindItem((ItemViewHolder) holder, position);
    }
}
