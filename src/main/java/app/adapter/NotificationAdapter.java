package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaria.tv.DetailsActivity;
import com.torlaria.tv.PurchasePlanActivity;
import com.torlaria.tv.PurchasePlanSettingsActivity;
import com.torlaria.tv.R;

import app.model.Settings2;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Shows Settings2 entries as notifications. Title and message are the title and subtitle, time a
 * timestamp, type the audience badge, and data the icon and click action.
 */
public class NotificationAdapter extends RecyclerView.Adapter {
    private List<Settings2> items;
    private Context context;

    public NotificationAdapter(Context context, List<Settings2> items) {

        this.context = context;
        this.items = items;
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder{
        TextView title, subtitle, statusText, dateText;
        CardView statusCard;
        ImageView icon;
        public NotificationViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.notification_title);
            subtitle = itemView.findViewById(R.id.notification_subtitle);

            statusText = itemView.findViewById(R.id.notification_status_text);
            statusCard = itemView.findViewById(R.id.notification_status);

            dateText = itemView.findViewById(R.id.notification_date_text);
            icon = itemView.findViewById(R.id.notification_icon);



        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((NotificationViewHolder) holder, position);
    }

    public void bindItem(NotificationViewHolder holder, final int position){
        final Settings2 settings = items.get(position);

        if(settings != null) {
            holder.title.setText(settings.getTitle());
            holder.subtitle.setText(settings.getMessage());

            try {
                // The time is read as epoch milliseconds and formatted in the device time zone, e.g.
                // "0" gives "01/01/1970 00:00:00" in UTC. A null or non-numeric time falls to the
                // fixed placeholder date.
                long zone = Long.parseLong(settings.getTime());
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                holder.dateText.setText(dateFormat.format(zone));
            }catch (Exception e){
                holder.dateText.setText("31/12/1900 06:00:00");
            }

            // Null or "1" shows ALL, "2" USER, "3" SYSTEM. Any other value sets neither the badge
            // text nor its color.
            if(settings.getType() == null || settings.getType().equalsIgnoreCase("1")){
                holder.statusText.setText("ALL");
                holder.statusCard.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            }else if(settings.getType().equalsIgnoreCase("2")){
                holder.statusText.setText("USER");
                holder.statusCard.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDarkTable));
            }else if(settings.getType().equalsIgnoreCase("3")){
                holder.statusText.setText("SYSTEM");
                holder.statusCard.setCardBackgroundColor(context.getResources().getColor(R.color.red_live));
            }

            // data is pipe-separated: kind|value, items also carry |vType
            final String kind = settings.getData().split(Pattern.quote("|"))[0];
            // A data value without "|" yields the whole string as kind. Kinds other than these four
            // leave the icon untouched.
            if(kind.equalsIgnoreCase("link")){
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_public_black_36dp));
            }else if(kind.equalsIgnoreCase("item")){
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_slideshow_black_36dp));
            }else if(kind.equalsIgnoreCase("shop")){
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_card_giftcard_black_36dp));
            }else if(kind.equalsIgnoreCase("info")){
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_info_black_24dp));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(kind.equalsIgnoreCase("item")){
                        Intent it = new Intent(context, DetailsActivity.class);
                        // An item's data must have three parts, item|id|vType. With fewer, the
                        // split index throws on click.
                        it.putExtra("vType", settings.getData().split(Pattern.quote("|"))[2]);
                        it.putExtra("id", settings.getData().split(Pattern.quote("|"))[1]);
                        // NEW_TASK lets the start succeed even when context is not an Activity.
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(it);
                    }else if(kind.equalsIgnoreCase("link")){
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setFlags(
                                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                        );
                        // A link's data is link|url and opens in whatever app handles ACTION_VIEW
                        // for that URI.
                        browserIntent.setData(Uri.parse(settings.getData().split(Pattern.quote("|"))[1]));
                        context.startActivity(browserIntent);
                    }else if(kind.equalsIgnoreCase("shop")){
                        // A shop's data is shop|planId; a packages row is "shop|" with no id and opens the
                        // plans, as its notification does. Info entries have no click action.
                        String[] shop = settings.getData().split(Pattern.quote("|"));
                        Intent it = new Intent(context, shop.length > 1 ? PurchasePlanSettingsActivity.class : PurchasePlanActivity.class);
                        if (shop.length > 1) it.putExtra("id",shop[1]);
                        context.startActivity(it);
                    }
                }
            });


        }

    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new NotificationViewHolder(v);
    }
}
