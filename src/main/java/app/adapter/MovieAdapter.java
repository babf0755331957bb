/*
 * Binds MediaDetails entries to movie cards whose layout depends on the screen name: home,
 * content, or slider for any other value. A click opens ItemMovieActivity with the item's id and
 * title and the adapter's type. After each bind, applyItemWidth sizes the card using the
 * RecyclerView kept by the attach and detach callbacks, and setFullWidth switches that sizing and
 * rebinds every row. Cards scale on focus and swallow D-pad presses that would leave either end of
 * the row.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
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

import com.torlaria.tv.ItemMovieActivity;
import com.torlaria.tv.R;

import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieHolder> {

    private final List items;
    private final Context context;
    private final String type, screen;
    private final int spanCount = 2;
    private int selectedIndex = -1;
    private boolean autoScroll = true;
    private boolean fullWidth = false;
    /**
     * This is set while the adapter is attached and cleared on detach. applyItemWidth reads its
     * width and padding, and with no RecyclerView the card keeps its layout width.
     */
    private RecyclerView recyclerView;

    public MovieAdapter(Context context, List items, String type, String screen) {
        this.context = context;
        this.items = items;
        this.type = type;
        this.screen = screen;
    }

    /**
     * With fullWidth on, the cards share the whole width of the row when they fit in it (four
     * genres on a wide row get a quarter each). A card never gets narrower than its layout makes
     * it, so a long list keeps its own card width and scrolls.
     */
    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * Sets the card width for the current item count: the layout's own width, or with fullWidth
     * the row width divided by the number of cards (margins left out) when that is wider.
     */
    private void applyItemWidth(MovieHolder holder) {
        ViewGroup.LayoutParams lp = holder.root.getLayoutParams();
        if (lp == null)
            return;
        // Starting from the layout width means that turning fullWidth off, or a share that is too
        // small, puts a recycled card back to its original width instead of keeping a stretched
        // one.
        int width = holder.layoutWidth;
        // A match_parent card already fills the row, so it is left as it is.
        if (fullWidth && holder.layoutWidth != ViewGroup.LayoutParams.MATCH_PARENT && recyclerView != null && getItemCount() > 0) {
            // Before the first layout pass getWidth is 0, so the measured width is used instead.
            // If both are 0, the share is 0 or negative and the card keeps its own width.
            int rowWidth = recyclerView.getWidth() > 0 ? recyclerView.getWidth() : recyclerView.getMeasuredWidth();
            rowWidth -= recyclerView.getPaddingLeft() + recyclerView.getPaddingRight();
            // Example: a 1920 px row with 40 px padding on each side leaves 1840 px. Four cards
            // get 460 each, and minus 10+10 margins that is 440, which beats a 300 px card. With
            // ten cards the share is 164, so the 300 px width is kept.
            int share = rowWidth / getItemCount();
            if (lp instanceof ViewGroup.MarginLayoutParams)
                share -= ((ViewGroup.MarginLayoutParams) lp).leftMargin + ((ViewGroup.MarginLayoutParams) lp).rightMargin;
            int ownWidth = holder.layoutWidth;
            // A negative width here is the WRAP_CONTENT constant, since MATCH_PARENT was excluded
            // above. Measuring after bindMovie makes the width reflect the newly bound title.
            if (ownWidth < 0) {
                // wrap_content: measure the bound card without limits
                holder.root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                ownWidth = holder.root.getMeasuredWidth();
            }
            if (share > ownWidth)
                width = share;
        }
        // setLayoutParams requests a new layout, so it is only called when the width actually
        // changes.
        if (lp.width != width) {
            lp.width = width;
            holder.root.setLayoutParams(lp);
        }
    }

    @NonNull
    @Override
    public MovieHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (screen.equalsIgnoreCase("home"))
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_home, parent, false);
        else if (screen.equalsIgnoreCase("content"))
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_content, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_slider, parent, false);
        return new MovieHolder(view);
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
    public void onBindViewHolder(@NonNull MovieHolder holder, int position) {
        // Binding comes first because applyItemWidth may measure the card with its new title.
        bindMovie(holder, position);
        applyItemWidth(holder);
    }

    public void bindMovie(final MovieHolder holder, final int position) {
        final MediaDetails item = (MediaDetails) items.get(position);
        if (item != null) {
            holder.titleView.setText(item.getPosterUrl());
            holder.root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.animate_in_scale);
                        holder.root.startAnimation(animation);
                        // setFillAfter keeps the card at its scaled size after the animation ends,
                        // until the opposite animation runs.
                        animation.setFillAfter(true);

                    } else {
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.animate_out_scale);
                        holder.root.startAnimation(animation);
                        animation.setFillAfter(true);
                    }
                }
            });
            // This listener is replaced on every bind, so a recycled card checks the edges for the
            // position it now shows.
            holder.root.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Consume D-pad presses that would move focus past either end of the row
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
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

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ItemMovieActivity.class);
                    intent.putExtra("id", item.getTitle());
                    intent.putExtra("title", item.getPosterUrl());
                    intent.putExtra("type", type);
                    // The "id" extra carries getTitle and "title" carries getPosterUrl. NEW_TASK
                    // lets a non-Activity context start the activity, and CLEAR_TOP removes
                    // activities above an existing ItemMovieActivity in the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }

    }

    public class MovieHolder extends RecyclerView.ViewHolder {

        View root;
        CardView card;
        TextView titleView;
        /**
         * The width the item layout gives the card (may be wrap_content or match_parent).
         */
        final int layoutWidth;

        public MovieHolder(View v) {
            super(v);
            root = v;
            // The width is read once, before applyItemWidth ever changes the params, so it keeps
            // the layout's own value; a view without params counts as WRAP_CONTENT. The inflate
            // calls pass the parent, so the item layout's width is present here.
            layoutWidth = v.getLayoutParams() != null ? v.getLayoutParams().width : ViewGroup.LayoutParams.WRAP_CONTENT;
            card = v.findViewById(R.id.item_card);
            titleView = v.findViewById(R.id.item_title);
        }
    }
}
