/*
 * Shows a list of EventNotice entries as D-pad-navigable cards, each with two team logos and
 * names, a date and a category strip. A click routes on the card's getOpenType value. "app" opens
 * DetailsActivity, "internal" hands getValue as a URI to whatever activity handles ACTION_VIEW,
 * and "external" opens TermsActivity with that value as "url". Any other value shows a toast.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.EventNotice;
import app.util.MessageHelper;

import com.bumptech.glide.Glide;
import com.torlaria.tv.DetailsActivity;
import com.torlaria.tv.R;
import com.torlaria.tv.TermsActivity;

import java.util.ArrayList;
import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventHolder> {

    private List items = new ArrayList();
    private Context context;

    public EventAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public EventHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_card, parent, false);
        return new EventHolder(view);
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
    public void onBindViewHolder(@NonNull EventHolder holder, int position) {
        bindEvent(holder, position);
    }

    public void bindEvent(EventHolder holder, int position) {
        EventNotice item = (EventNotice) items.get(position);
        // Each logo URL is parsed into a Uri and loaded with no_poster as both placeholder and
        // error image, so a failed load still shows a picture.
        Glide.with(context).load(Uri.parse(item.getTeam1Icon())).placeholder(R.drawable.no_poster).error(R.drawable.no_poster).into(holder.teamOneLogo);
        Glide.with(context).load(Uri.parse(item.getTeam2Icon())).placeholder(R.drawable.no_poster).error(R.drawable.no_poster).into(holder.teamTwoLogo);
        holder.teamOneName.setText(item.getTeam1Name());
        holder.teamTwoName.setText(item.getTeam2Name());
        holder.dateView.setText(item.getDate());
        // Only "soccer", in any case, gets the green style labelled "Futebol". Every other event
        // type, including an empty one, gets the yellow style labelled "Luta". getEventType must
        // be non-null.
        if (item.getEventType().equalsIgnoreCase("soccer")) {
            holder.categoryIcon.setImageResource(R.drawable.ic_soccer);
            holder.categoryBackground.setBackgroundColor(context.getResources().getColor(R.color.green));
            holder.categoryLabel.setText("Futebol");
        } else {
            holder.categoryIcon.setImageResource(R.drawable.ic_zap);
            holder.categoryBackground.setBackgroundColor(context.getResources().getColor(R.color.yellow));
            holder.categoryLabel.setText("Luta");
        }
        // The key and click listeners are replaced on every bind, so a recycled card checks the
        // row edges for its new position and opens its new item.
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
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

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getOpenType is compared ignoring case and must be non-null. The "app" branch
                // treats getValue as an id and always sends "vType" as "tv".
                if (item.getOpenType().equalsIgnoreCase("app")) {
                    Intent intent = new Intent(context, DetailsActivity.class);
                    intent.putExtra("vType", "tv");
                    intent.putExtra("id", item.getValue());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    if (item.getOpenType().equalsIgnoreCase("internal")) {
                        try {
                            // NEW_TASK lets a non-Activity context start the intent, and
                            // REORDER_TO_FRONT brings an existing instance of the handling
                            // activity forward. Any failure, such as no app able to open the URI,
                            // is shown as an error with the exception's message.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                            intent.setData(Uri.parse(item.getValue()));
                            context.startActivity(intent);

                        } catch (Exception e) {
                            new MessageHelper(context).showError("Ocorreu um erro: " + e.getMessage());
                        }
                    } else if (item.getOpenType().equalsIgnoreCase("external")) {

                        // Unlike the other two intents, this one sets no task flags.
                        Intent intent = new Intent(context, TermsActivity.class);
                        intent.putExtra("url", item.getValue());
                        // The title joins both team names around " x ", for example "Team A x Team
                        // B".
                        intent.putExtra("title", item.getTeam1Name() + " x " + item.getTeam2Name());
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Evento não disponível", Toast.LENGTH_LONG).show();
                    }
                }


            }
        });
    }

    public class EventHolder extends RecyclerView.ViewHolder {

        ImageView teamOneLogo, teamTwoLogo, categoryIcon;
        /**
         * teamTwoName is bound to the view with id subtitle_view.
         */
        TextView teamOneName, teamTwoName, dateView, categoryLabel;
        LinearLayout categoryBackground;

        public EventHolder(View v) {
            super(v);
            teamOneLogo = v.findViewById(R.id.team_one_logo);
            teamTwoLogo = v.findViewById(R.id.team_two_logo);
            teamOneName = v.findViewById(R.id.team_one_name);
            teamTwoName = v.findViewById(R.id.subtitle_view);
            dateView = v.findViewById(R.id.date_view);

            categoryIcon = v.findViewById(R.id.category_icon);
            categoryLabel = v.findViewById(R.id.category_label);
            categoryBackground = v.findViewById(R.id.category_background);
        }
    }
}
