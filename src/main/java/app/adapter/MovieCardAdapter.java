/*
 * Binds MediaDetails entries into focusable poster cards, inflated from movies_item_grid, for a
 * row driven by the D-pad. bindMovie fills the title, a sharp or blurred poster, age badge, star
 * rating, audio or season badge, a detail line and an optional progress bar, then sets focus, key,
 * click and long-click listeners. On focus the card zooms in, and after 1.5 seconds its title is
 * set selected. On losing focus it zooms out and cancels that pending step through a Handler and
 * Runnable shared by all cards. A click opens DetailsActivity in a new task with the item's type,
 * id and an autoplay flag that is set when the item has a stream.
 */
package app.adapter;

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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.torlaria.tv.AppConfig;
import com.torlaria.tv.DetailsActivity;
import com.torlaria.tv.R;

import app.model.MediaDetails;
import jp.wasabeef.glide.transformations.BlurTransformation;
import app.util.AccountDialogs;

import java.util.ArrayList;
import java.util.List;

import per.wsj.library.AndRatingBar;

public class MovieCardAdapter extends RecyclerView.Adapter {

    /**
     * Views are looked up once per inflated card. detailView comes from R.id.year and is filled
     * with getCountry(). progressBar comes from R.id.progress.
     */
    public class MovieViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public CardView topCard, ageRatingCard;
        public TextView titleView, ageRatingText, detailView, badgeText;
       public ImageView poster;
        public View badgeLayout;
        public ProgressBar progressBar;
        public AndRatingBar ratingBar;

        public MovieViewHolder(View view) {
            super(view);

            root = view;

            topCard = view.findViewById( R.id.main_card );
            poster = view.findViewById(R.id.image);
            titleView = view.findViewById(R.id.title);
            badgeLayout = view.findViewById( R.id.leg_dub );
            ageRatingCard = view.findViewById( R.id.image_card );
            ageRatingText = view.findViewById(R.id.info);
            detailView = view.findViewById(R.id.year);
            progressBar = view.findViewById(R.id.progress);
            ratingBar = view.findViewById( R.id.rating_star );
            badgeText = view.findViewById(R.id.text_right);
        }
    }

    private final Context context;
    /**
     * Kept as given. bindMovie casts each entry to MediaDetails and skips all view updates for a
     * null entry.
     */
    private List items = new ArrayList<>();
    private final int spanCount = 2;
    private final String title;
    private final String category;
    private int lastPosition = -1;
    private boolean animate = true;
    private boolean ready = false;
    /**
     * This main-looper Handler and focusRunnable are shared by every holder of this adapter, so at
     * most one delayed title selection is pending. A card that gains focus cancels the previous
     * card's runnable before posting its own.
     */
    private final Handler handler = new Handler( Looper.getMainLooper() );
    private Runnable focusRunnable;

    public MovieCardAdapter(Context ctx, List data, String title, String category) {
        this.items = data;
        this.context = ctx;
        this.title = title;
        this.category = category;

    }

    public void bindMovie(MovieViewHolder holder, int position) {
        final MediaDetails movie = (MediaDetails) items.get(position);

        if (movie != null) {
            holder.titleView.setText(movie.getPosterUrl());

            SharedPreferences preferences = context.getSharedPreferences( "push", Context.MODE_PRIVATE );

            if(AppConfig.adsEnabled && !preferences.getBoolean( "copyright", false )){
                Glide.with( context ).load(movie.getName()).transition( DrawableTransitionOptions.withCrossFade() ).placeholder(R.drawable.ic_broken_poster).error(R.drawable.ic_broken_poster).into(holder.poster);
            }else{
                Glide.with( context ).load(movie.getName()).apply( RequestOptions.bitmapTransform( new BlurTransformation( 25, 3 ))).transition( DrawableTransitionOptions.withCrossFade() ).placeholder(R.drawable.ic_broken_poster).error(R.drawable.ic_broken_poster).into(holder.poster);
            }

            AccountDialogs.applyRatingBadge(context, holder.ageRatingCard, holder.ageRatingText, movie.getSubtitle());

            // The star rating is parsed from getSeason(). "4.5" gives 4.5, null or "" gives 0, and
            // a non-numeric value such as "N/A" throws NumberFormatException, which is caught and
            // gives 0.
            try {
                if (movie.getSeason() != null && !movie.getSeason().equalsIgnoreCase( "" )){
                    holder.ratingBar.setRating( Float.parseFloat( movie.getSeason() ) );
                }else{
                    holder.ratingBar.setRating( Float.parseFloat( "0.0" ) );
                }
            } catch (Exception ex){
                holder.ratingBar.setRating( Float.parseFloat( "0.0" ) );
            }

            // getImageUrl holds the media type. "movie" shows the audio badge and "tvseries" shows
            // the season count. A movie with neither audio and any other type hide the badge and
            // clear its text, so a recycled view does not keep the previous item's badge.
            if (movie.getImageUrl().equalsIgnoreCase("movie")) {
                holder.badgeLayout.setVisibility(View.VISIBLE);
                if (movie.isFavorite() && movie.isLoading()) {
                    holder.badgeText.setText(( "DUB/LEG") );
                } else if (movie.isFavorite() && !movie.isLoading()) {
                    holder.badgeText.setText(( "Dublado" ) );
                } else if (!movie.isFavorite() && movie.isLoading()) {
                    holder.badgeText.setText(( "Legendado" ));
                } else {
                    holder.badgeLayout.setVisibility(View.GONE);
                    holder.badgeText.setText("");
                }
            } else if (movie.getImageUrl().equalsIgnoreCase("tvseries")){
                holder.badgeLayout.setVisibility( View.VISIBLE );
                // getIndex() is the season count. 2 gives "2 Temporadas", 1 gives "1 Temporada",
                // and 0 also takes the singular form, "0 Temporada".
                holder.badgeText.setText( movie.getIndex() > 1 ? movie.getIndex() + " Temporadas" : movie.getIndex() + " Temporada" );
            } else {
                holder.badgeLayout.setVisibility(View.GONE);
                holder.badgeText.setText("");
            }

            holder.detailView.setText(movie.getCountry());

            // A row without a stream hides the bar, so a recycled row does not keep the previous
            // row's progress.
            try {
                if (movie.getStream() != null) {
                    // The cast to int drops any fractional part, so a progress of 42.9 shows as
                    // 42.
                    holder.progressBar.setProgress((int) movie.getStream().getProgress());
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else holder.progressBar.setVisibility(View.GONE);

                // The tint from AccountDialogs.getPlanColor is applied whether the bar is shown or
                // hidden. Any exception in this block is swallowed, so binding goes on to the
                // listeners.
                holder.progressBar.setProgressTintList( ColorStateList.valueOf( AccountDialogs.getPlanColor( context ) ) );
            } catch (Exception ex){

            }

            holder.root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_in);

                        holder.root.startAnimation(animation);

                        // setFillAfter(true) keeps the card at the animation's final scale instead
                        // of snapping back when it ends.
                        animation.setFillAfter(true);

                        if (focusRunnable != null) {
                            handler.removeCallbacks(focusRunnable);
                        }

                        focusRunnable = new Runnable() {
                            @Override
                            public void run() {
                                holder.titleView.setSelected(true);
                            }
                        };

                        // The title is set selected only if the card keeps focus for 1500 ms.
                        // Leaving sooner removes the runnable before it runs.
                        handler.postDelayed(focusRunnable, 1500);
                    } else {
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_out);

                        holder.root.startAnimation(animation);

                        animation.setFillAfter(true);

                        if (focusRunnable != null) {
                            handler.removeCallbacks(focusRunnable);
                        }

                        // Selection is cleared at once, so only the card that last held focus long
                        // enough keeps its title selected.
                        holder.titleView.setSelected(false);
                    }
                }
            });

            // Keeps focus inside the row at its first and last item
            holder.root.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if(event.getAction() == KeyEvent.ACTION_DOWN){
                        if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                            // position is the value captured at bind time. In a row of 5,
                            // DPAD_RIGHT on position 4 and DPAD_LEFT on position 0 return true and
                            // are consumed. Every other key or position returns false.
                            if (position == getItemCount() - 1)
                                return true;
                        } else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                            if (position == 0)
                                return true;
                        }
                    }
                    return false;
                }
            });

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailsActivity.class);
                    // "vType" comes from getImageUrl() and "id" from getTitle(). "autoplay" is
                    // true only when getStream() is non-null.
                    intent.putExtra("vType", movie.getImageUrl());
                    intent.putExtra("id", movie.getTitle());
                    intent.putExtra("autoplay", movie.getStream() != null);
                    // FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an
                    // Activity. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                    // DetailsActivity in the task instead of stacking another copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });

            holder.root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The toast shows getPosterUrl(), the same text as the title view. Returning
                    // true keeps the click from also firing.
                    Toast.makeText(context, movie.getPosterUrl(), Toast.LENGTH_LONG).show();
                    return true;
                }
            });
        }
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.movies_item_grid, parent, false);

        return new MovieViewHolder(view);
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
        // The cast holds because onCreateViewHolder only builds MovieViewHolder.
        bindMovie((MovieViewHolder) holder, position);
    }
}
