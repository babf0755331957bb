/*
 * Renders Notification2 alerts as status cards whose colour and icon follow the alert type:
 * "error", "warning", or anything else treated as success. Each card may carry an action button.
 * The button type decides how its value is used. "app" starts an activity by class name.
 * "internal" opens the value as a URI with ACTION_VIEW. "external" hands the value as a URL to
 * TermsActivity, with the alert text as the title. Launch errors in the first two are shown to the
 * user through MessageHelper.
 */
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

import com.torlaria.tv.R;
import com.torlaria.tv.TermsActivity;

import app.model2.Notification2;
import app.util.MessageHelper;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {
    /**
     * Both fields are public, so callers can replace or change the list. RecyclerView only shows
     * such changes after the adapter is notified.
     */
    public List<Notification2> items;
    public Context context;

    public MessageAdapter(Context context, List<Notification2> items) {
        this.context = context;
        this.items = items;
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder{
        CardView statusCard;
        ImageView icon;
        TextView titleText;
        TextView buttonText;
        CardView actionCard;
        public MessageViewHolder(View itemView) {
            super(itemView);
            statusCard = itemView.findViewById(R.id.alert_card);
            actionCard = itemView.findViewById(R.id.action_card);
            icon = itemView.findViewById(R.id.alert_icon);
            titleText = itemView.findViewById(R.id.text1);
            buttonText = itemView.findViewById(R.id.text3);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MessageAdapter.MessageViewHolder) holder, position);
    }

    public void bindItem(MessageAdapter.MessageViewHolder holder, final int position){
        final Notification2 item = items.get(position);
        if(item == null)return;

        // The comparison ignores case, so "ERROR" and "Error" both match. Any other value,
        // including an empty string, gets the success colour and check icon. getType must not
        // return null.
        if(item.getType().equalsIgnoreCase("error")){
            holder.statusCard.setCardBackgroundColor(context.getResources().getColor(R.color.red_live2));
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_error_black_24dp));
        }else if(item.getType().equalsIgnoreCase("warning")){
            holder.statusCard.setCardBackgroundColor(context.getResources().getColor(R.color.yellow_warn));
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_info_black_24dp));
        }else{
            holder.statusCard.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDarkTable));
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_circle_black_24dp));
        }

        holder.titleText.setText(item.getText());
        // an empty button value means the alert has no action
        if(item.getButtonValue().equalsIgnoreCase("")){
            // Hiding is needed because a recycled holder may come from an alert that showed an
            // action. Returning here also skips attaching a new click listener.
            holder.actionCard.setVisibility(View.GONE);
            return;
        }

        // Visibility is set back explicitly, since this holder may have been hidden by an earlier
        // alert without an action.
        holder.actionCard.setVisibility(View.VISIBLE);
        holder.buttonText.setText(item.getButtonText());
        holder.actionCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button types are matched ignoring case. A type other than the three handled
                // below makes the click do nothing.
                if(item.getButtonType().equalsIgnoreCase("app")){

                    try {
                        // For "app" the value is a class name under com.torlaria.tv, e.g.
                        // "TermsActivity". An unknown name throws ClassNotFoundException, which is
                        // caught and shown as a message.
                        Intent it = new Intent(context, Class.forName("com.torlaria.tv."+item.getButtonValue()));
                        context.startActivity(it);
                    } catch (Exception e) {
                        // The exception message is appended to the shown text, for example the
                        // missing class name from ClassNotFoundException.
                        new MessageHelper(context).show("Ocorreu um erro: "+e.getMessage());
                    }

                }else if(item.getButtonType().equalsIgnoreCase("internal")){

                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK permits starting from a non-activity context. REORDER_TO_FRONT
                        // brings an existing instance of the target activity forward instead of
                        // stacking a new one.
                        browserIntent.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        );
                        browserIntent.setData(Uri.parse(item.getButtonValue()));
                        context.startActivity(browserIntent);
                    }catch (Exception e){
                        new MessageHelper(context).show("Ocorreu um erro: "+e.getMessage());
                    }
                }else if(item.getButtonType().equalsIgnoreCase("external")){
                    // Unlike the two branches above, this one has no try block, so an exception
                    // from startActivity is not caught here.
                    Intent it = new Intent(context, TermsActivity.class);
                    it.putExtra("url", item.getButtonValue());
                    it.putExtra("title", item.getText());
                    context.startActivity(it);
                }
            }
        });


    }


    @Override
    public MessageAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every alert uses the same layout, whatever its type; the type only changes colours and
        // the icon at bind time.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alert3, parent, false);
        return new MessageAdapter.MessageViewHolder(v);
    }
}
