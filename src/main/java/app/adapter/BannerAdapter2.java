/*
 * Shows payment settings as clickable banner cards, with the colours, name and background image
 * taken from each PaymentSettings entry. The adapter writes straight into the hosting
 * PurchasePlanSettingsActivity. Binding position 0 hides that activity's cpfLayout. Clicking a
 * card stores the entry's slug, open type and URL in the activity's fields and shows the entry's
 * name there. So the context passed to the constructor must be that activity.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torlaria.tv.PurchasePlanSettingsActivity;
import com.torlaria.tv.R;

import app.model2.PaymentSettings;

import java.util.List;

public class BannerAdapter2 extends RecyclerView.Adapter {
    private List<PaymentSettings> items;
    private Context context;

    public BannerAdapter2(Context context, List<PaymentSettings> items) {
        this.context = context;
        this.items = items;
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder{
        CardView card;
        ImageView imageView;
        TextView titleText;
        public BannerViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            titleText = itemView.findViewById(R.id.title_text);
            imageView = itemView.findViewById(R.id.image_view);


        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BannerViewHolder) holder, position);
    }

    public void bindItem(BannerViewHolder holder, final int position){
        final PaymentSettings item = items.get(position);
        if(item != null){
            // The cpfLayout is hidden every time position 0 is bound, for example after scrolling
            // back to the top, and not only on first display.
            if(position == 0){
                ((PurchasePlanSettingsActivity)context).cpfLayout.setVisibility(View.GONE);
            }
            // Color.parseColor accepts forms such as "#RRGGBB" or a named colour. An unparsable
            // value throws IllegalArgumentException and stops this bind.
            holder.card.setCardBackgroundColor(Color.parseColor(item.getBackgroundColor()));
            holder.titleText.setText(item.getName());
            holder.titleText.setTextColor(Color.parseColor(item.getTitleColor()));
            // Glide loads the image asynchronously into the ImageView, tied to the lifecycle of
            // the given context.
            Glide.with(context).load(Uri.parse(item.getBackgroundImage()))
                    .into(holder.imageView);
        }

        // The listener is replaced on every bind, so a recycled card acts on the entry now at this
        // position. It captures item, so the click reads that entry's values.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((PurchasePlanSettingsActivity)context).paymentMethod = item.getSlug();
                ((PurchasePlanSettingsActivity)context).paymentMethodText.setText(item.getName());
                ((PurchasePlanSettingsActivity)context).paymentType = item.getOpenType();
                ((PurchasePlanSettingsActivity)context).externalUrl = item.getUrl();
                // only some payment methods ask for a CPF
                if(item.getRequestCpf()){
                    ((PurchasePlanSettingsActivity)context).cpfLayout.setVisibility(View.VISIBLE);
                }else{
                    ((PurchasePlanSettingsActivity)context).cpfLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the view itself, while parent
        // still supplies the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
        return new BannerViewHolder(v);
    }
}
