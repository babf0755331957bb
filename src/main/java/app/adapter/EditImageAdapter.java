/*
 * Shows one category's photos or frames as a grid of cards and records a tap as a pending choice
 * on the hosting ProfileEditActivity. Binding puts each entry's photo into the card image and, for
 * entries with a frame URL, the frame into the badge. A tap stores the chosen ids and URLs in the
 * activity's pending fields and loads the image into the activity's dialog photo or frame view.
 * After each tap notifyDataSetChanged rebinds all cards, and every bind compares its own photo and
 * frame ids with those activity fields to choose the highlight. The context must be a
 * ProfileEditActivity, since the listener and the colour check cast it.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model2.Photo;
import app.util.AccountDialogs;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.torlaria.tv.ProfileEditActivity;
import com.torlaria.tv.R;

import java.util.ArrayList;
import java.util.List;

public class EditImageAdapter extends RecyclerView.Adapter<EditImageAdapter.ImageHolder> {
    /**
     * Entries are cast to Photo on bind. The constructor swaps this default for the caller's list
     * without copying it.
     */
    private List items = new ArrayList<>();
    private final Context context;
    private final String mode;
    private int selectedPosition = -1;

    /**
     * Mode "PHOTO" (any case) makes a tap pick the photo, and any other value makes it pick or
     * clear a frame.
     */
    public EditImageAdapter(Context context, List items, String mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        /**
         * image holds the photo and badge holds the frame. For frame entries bindItem hides image,
         * so only the badge is visible.
         */
        ImageView image, badge;
        CardView card;

        public ImageHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image_view);
            badge = v.findViewById(R.id.badge_view);
            card = v.findViewById(R.id.card_view);
        }

    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.preload_image, parent, false);

        return new ImageHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Ids equal positions. With stable ids turned on by the tab adapter, an id follows the slot,
     * not the photo.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, final int position) {
        bindItem(holder, position);
    }

    /**
     * Null entries are left unbound. Every non-null entry needs a non-null photo URL, since it is
     * loaded before the entry is checked for a frame.
     */
    public void bindItem(@NonNull ImageHolder holder, final int position) {
        final Photo photo = (Photo) items.get(position);

        if (photo != null) {
            // Disk caching, the blurred account image as placeholder and error drawable, and a
            // centre crop apply to the grid photo.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestOptions.placeholder(com.torlaria.tv.R.drawable.account_image_blurred);
            requestOptions.error(com.torlaria.tv.R.drawable.account_image_blurred);
            requestOptions.centerCrop();

            // A URL containing ".gif" anywhere, for example frame.gif?v=3, is decoded with asGif.
            // Any other URL goes through the default load.
            if (photo.getPhotoUrl().contains(".gif")) {
                Glide.with(context).asGif().load(Uri.parse(photo.getPhotoUrl())).apply(requestOptions).into(holder.image);

            } else {
                Glide.with(context).load(Uri.parse(photo.getPhotoUrl())).apply(requestOptions).into(holder.image);
            }

            // Entries with a frame URL are frames: the frame is shown in the badge and the photo
            // view is hidden. Other entries show the photo and no badge, also in a recycled view.
            if (photo.getFrameUrl() != null) {
                if (photo.getFrameUrl().contains(".gif")) {
                    // Animated frames get their own options: disk caching and dontTransform, which
                    // asks Glide for no transformation, so the frame is not centre-cropped like
                    // the photo. Still frames load with Glide's defaults.
                    RequestOptions frameOptions = new RequestOptions();
                    frameOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                    frameOptions.dontTransform();
                    Glide.with(context).asGif().load(Uri.parse(photo.getFrameUrl())).apply(frameOptions).into(holder.badge);
                } else {
                    Glide.with(context).load(Uri.parse(photo.getFrameUrl())).into(holder.badge);
                }
                holder.image.setVisibility(View.GONE);
            } else {
                Glide.with(context).clear(holder.badge);
                holder.image.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on each bind, so a recycled card always refers to the photo
            // it now displays.
            holder.card.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In photo mode any tapped entry, including a frame entry, becomes the pending
                    // photo. Its id and URL go to the activity, and dialogPhotoView is loaded with
                    // the grid's cache, placeholder and crop settings.
                    if (mode.equalsIgnoreCase("PHOTO")) {
                        ((ProfileEditActivity) context).pendingPhotoId = photo.getPhotoId();
                        ((ProfileEditActivity) context).pendingPhotoUrl = photo.getPhotoUrl();

                        if (photo.getPhotoUrl().contains(".gif")) {
                            RequestOptions requestOptions = new RequestOptions();
                            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                            requestOptions.placeholder(com.torlaria.tv.R.drawable.account_image_blurred);
                            requestOptions.error(com.torlaria.tv.R.drawable.account_image_blurred);
                            requestOptions.centerCrop();
                            Glide.with(context).asGif().load(Uri.parse(photo.getPhotoUrl())).apply(requestOptions).into(((ProfileEditActivity) context).dialogPhotoView);

                        } else {
                            RequestOptions requestOptions = new RequestOptions();
                            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                            requestOptions.placeholder(com.torlaria.tv.R.drawable.account_image_blurred);
                            requestOptions.error(com.torlaria.tv.R.drawable.account_image_blurred);
                            requestOptions.centerCrop();
                            Glide.with(context).load(Uri.parse(photo.getPhotoUrl())).apply(requestOptions).into(((ProfileEditActivity) context).dialogPhotoView);
                        }


                    } else {

                        // In frame mode an entry with no frame URL only triggers the rebind at the
                        // end. pendingFrameId must not be null when this runs, as equalsIgnoreCase
                        // is called on it.
                        if (photo.getFrameUrl() != null) {
                            // Tapping the selected frame again clears it.
                            if (((ProfileEditActivity) context).pendingFrameId.equalsIgnoreCase(photo.getFrameId())) {
                                ((ProfileEditActivity) context).pendingFrameId = "0";
                                ((ProfileEditActivity) context).pendingFrameUrl = "";
                                ((ProfileEditActivity) context).dialogFrameView.setImageBitmap(null);
                                // This path returns early and would miss the final rebind, so it
                                // rebinds here. With pendingFrameId "4", tapping frame 4 resets it
                                // to "0" with an empty URL and clears dialogFrameView.
                                notifyDataSetChanged();
                                return;
                            }

                            if (photo.getFrameUrl().contains(".gif")) {
                                RequestOptions requestOptions = new RequestOptions();
                                requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                                Glide.with(context).asGif().load(Uri.parse(photo.getFrameUrl())).apply(requestOptions).into(((ProfileEditActivity) context).dialogFrameView);

                            } else {
                                Glide.with(context).load(Uri.parse(photo.getFrameUrl())).into(((ProfileEditActivity) context).dialogFrameView);
                            }
                            ((ProfileEditActivity) context).pendingFrameId = photo.getFrameId();
                            ((ProfileEditActivity) context).pendingFrameUrl = photo.getFrameUrl();
                        }

                    }
                    // Rebinds all cards so the highlight follows the new pending ids. The old card
                    // and the new card are both recoloured from the activity fields.
                    notifyDataSetChanged();
                }
            });

            // A matching photo id takes precedence over a matching frame id, and both use the plan
            // colour. Every other card is reset to the hint colour, so a reused card drops a stale
            // highlight.
            if (photo.getPhotoId() != null && photo.getPhotoId().equals(((ProfileEditActivity) context).pendingPhotoId)) {
                holder.card.setCardBackgroundColor(AccountDialogs.getPlanColor(context));
            } else if (photo.getFrameId() != null && photo.getFrameId().equals(((ProfileEditActivity) context).pendingFrameId)) {
                holder.card.setCardBackgroundColor(AccountDialogs.getPlanColor(context));
            } else {
                holder.card.setCardBackgroundColor(context.getResources().getColor(com.torlaria.tv.R.color.hint_color));
            }
        }

    }

}
