/*
 * Lists photo categories as tab cards and, for the chosen tab, builds a fresh image adapter over
 * that category's photos and installs it on the host activity's secondary list. The first bind of
 * position 0 does this once and attaches a grid layout manager, guarded by firstBind. A later tap
 * replaces only the adapter and rebinds all tabs, so the tab at selected alone shows the plan
 * colour. The photo and frame picks live on the activity, not in these adapters, so they outlast a
 * tab switch.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model2.PhotoCategory;
import app.util.AccountDialogs;

import com.torlaria.tv.ProfileCreateActivity;
import com.torlaria.tv.ProfileEditActivity;
import com.torlaria.tv.R;

import java.util.List;

/**
 * Row of photo categories for either profile screen. Mode "edit" (any case) requires a
 * ProfileEditActivity context and any other value a ProfileCreateActivity, otherwise the casts
 * throw. imageMode is passed on as the image adapters' mode.
 */
public class ProfileTabAdapter extends RecyclerView.Adapter<ProfileTabAdapter.TabHolder> {

    private List items;
    private final Context context;
    /**
     * -1 means no tab is highlighted until the first tab's setup or a tap sets it.
     */
    private int selected = -1;
    private final String mode;
    /**
     * Stays true until position 0 has installed the first grid. Calling setFirstBind(true) makes
     * the next bind of position 0 install it again and select tab 0.
     */
    private boolean firstBind = true;
    private final String imageMode;

    public ProfileTabAdapter(Context context, List items, String mode, String imageMode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.imageMode = imageMode;
    }

    public class TabHolder extends  RecyclerView.ViewHolder {
        TextView title;
        CardView card;
        CreateImageAdapter photoAdapter;
        EditImageAdapter editAdapter;
        /**
         * Built for each holder from the orientation at creation time: 4 columns in landscape, 3
         * otherwise. Only the first-tab setup attaches it to the list, and taps keep whichever
         * manager the list already has.
         */
        GridLayoutManager layoutManager;

        public TabHolder(View v) {
            super(v);
            title = v.findViewById(R.id.category);
            card = v.findViewById(R.id.cardTab);

            int orientation = context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutManager = new GridLayoutManager(context, 4);
            } else {
                layoutManager = new GridLayoutManager(context, 3);
            }

        }
    }

    public void setFirstBind(boolean firstBind) {
        this.firstBind = firstBind;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_tab, parent, false);

        return new TabHolder(view);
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
    public void onBindViewHolder(final TabHolder holder, final int position) {
        bindTab(holder, position);
    }

    /**
     * A null category leaves the tab unbound.
     */
    public void bindTab(@NonNull TabHolder holder, final int position) {
        final PhotoCategory category = (PhotoCategory) items.get(position);

        if (category != null) {
            holder.title.setText(category.getName());

            // The first tab sets up the image grid once.
            if (position == 0 && firstBind) {
                // Both branches turn off fixed size, nested scrolling and item animations on the
                // list before attaching the manager and a new adapter with position-based stable
                // ids.
                if (this.mode.equalsIgnoreCase("edit")) {
                    holder.card.setCardBackgroundColor(AccountDialogs.getPlanColor(context));
                    ((ProfileEditActivity) context).secondaryList.setHasFixedSize(false);
                    ((ProfileEditActivity) context).secondaryList.setNestedScrollingEnabled(false);
                    ((ProfileEditActivity) context).secondaryList.setItemAnimator(null);
                    ((ProfileEditActivity) context).secondaryList.setLayoutManager(holder.layoutManager);
                    holder.editAdapter = new EditImageAdapter(context, category.getPhotos(), imageMode);
                    holder.editAdapter.setHasStableIds(true);
                    ((ProfileEditActivity) context).secondaryList.setAdapter(holder.editAdapter);
                } else {
                    ((ProfileCreateActivity) context).secondaryRecyclerView.setHasFixedSize(false);
                    ((ProfileCreateActivity) context).secondaryRecyclerView.setNestedScrollingEnabled(false);
                    ((ProfileCreateActivity) context).secondaryRecyclerView.setItemAnimator(null);
                    ((ProfileCreateActivity) context).secondaryRecyclerView.setLayoutManager(holder.layoutManager);
                    holder.photoAdapter = new CreateImageAdapter(context, category.getPhotos(), imageMode);
                    holder.photoAdapter.setHasStableIds(true);
                    ((ProfileCreateActivity) context).secondaryRecyclerView.setAdapter(holder.photoAdapter);
                }

                // Marks tab 0 as selected and closes the guard, so rebinding position 0 later, for
                // example after refresh(), does not replace the grid the user switched to.
                selected = position;
                firstBind = false;
            }

            holder.card.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // position is captured at bind time, so a tap selects the slot this holder was
                    // last bound to.
                    selected = position;
                    if (mode.equalsIgnoreCase("edit")) {
                        ((ProfileEditActivity) context).secondaryList.removeAllViews();
                        // The old cells are removed and a new adapter is set over the tapped
                        // category. Because the picks sit on the activity, a photo picked earlier
                        // stays highlighted if this category also holds it.
                        holder.editAdapter = new EditImageAdapter(context, category.getPhotos(), imageMode);
                        holder.editAdapter.setHasStableIds(true);
                        ((ProfileEditActivity) context).secondaryList.setAdapter(holder.editAdapter);
                    } else {
                        ((ProfileCreateActivity) context).secondaryRecyclerView.removeAllViews();
                        holder.photoAdapter = new CreateImageAdapter(context, category.getPhotos(), imageMode);
                        holder.photoAdapter.setHasStableIds(true);
                        ((ProfileCreateActivity) context).secondaryRecyclerView.setAdapter(holder.photoAdapter);
                    }
                    // Rebinds every tab so the previous one reverts and the tapped one gets the
                    // plan colour.
                    notifyDataSetChanged();
                }
            });

            // Every bind sets a colour, so a recycled tab never keeps another tab's highlight.
            if (selected == position) {
                holder.card.setCardBackgroundColor(AccountDialogs.getPlanColor(context));
            } else {
                holder.card.setCardBackgroundColor(context.getResources().getColor(com.torlaria.tv.R.color.sidebar_item_light));
            }
        }
    }
}
