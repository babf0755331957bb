/*
 * Shows a list of MangaItem entries as a row of banner images. Each row inflates
 * item_manga_banner, and binding parses the item's getMangaUrl value into a Uri and loads it into
 * the row's banner ImageView with Glide.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model2.MangaItem;

import com.bumptech.glide.Glide;
import com.torlaria.tv.R;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerHolder> {

    private List items;
    private final Context context;

    public BannerAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public BannerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manga_banner, parent, false);
        return new BannerHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BannerHolder holder, int position) {
        bindBanner(holder, position);
    }

    public void bindBanner(BannerHolder holder, int position) {
        // The list is untyped, so each element is cast here, and an element of another type throws
        // ClassCastException. A null element is skipped and no image is loaded for that row.
        MangaItem mangaItem = (MangaItem) this.items.get(position);
        if (mangaItem != null) {
            Glide.with(context).load(Uri.parse(mangaItem.getMangaUrl())).into(holder.bannerView);
        }
    }

    public class BannerHolder extends RecyclerView.ViewHolder {

        ImageView bannerView;

        public BannerHolder(View itemView) {
            super(itemView);
            bannerView = itemView.findViewById(R.id.banner);
        }
    }
}
