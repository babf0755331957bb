/*
 * Builds subscription plan cards. The icon and name colour follow the plan type ("premium",
 * "plus", "ads"). A badge marks the plan whose type equals selectedPlan. Feature rows are shown
 * according to the description. The server label, the highlight and a price in Brazilian real
 * format are also set. Focus changes play zoom animations on the card. A click opens
 * PurchasePlanSettingsActivity with the plan id. The header bar colour comes from
 * AccountDialogs.getPlanColor when each holder is created.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaria.tv.PurchasePlanSettingsActivity;
import com.torlaria.tv.R;

import app.model2.SubscriptionPlan;
import app.util.AccountDialogs;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class PlanAdapter extends RecyclerView.Adapter {
    private final List<SubscriptionPlan> items;
    /**
     * Compared with each plan's type ignoring case, for example "PLUS" marks the "plus" plan. It
     * must be non-null, since equalsIgnoreCase is called on it.
     */
    private final String selectedPlan;
    private final Context context;

    public PlanAdapter(Context context, List<SubscriptionPlan> items, String selectedPlan) {

        this.context = context;
        this.items = items;
        this.selectedPlan = selectedPlan;
    }

    public class PlanViewHolder extends RecyclerView.ViewHolder{
        CardView card;
        TextView selectedBadge;
        CardView highlightCard;
        ImageView planIcon;
        TextView nameLabel;
        LinearLayout featureRow1;
        LinearLayout featureRow2;
        LinearLayout featureRow3;
        LinearLayout featureRow4;
        LinearLayout featureRow5;
        LinearLayout featureRow6;
        LinearLayout featureRow7;
        LinearLayout featureRow8;
        LinearLayout featureRow9;
        TextView priceText;
        TextView headerBar;
        TextView headerLabel;
        TextView serverLabel;
        public PlanViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            selectedBadge = itemView.findViewById(R.id.selected);
            planIcon = itemView.findViewById(R.id.plan_icon);
            nameLabel = itemView.findViewById(R.id.name_label);
            featureRow1 = itemView.findViewById(R.id.feature_row1);
            featureRow2 = itemView.findViewById(R.id.feature_row2);
            featureRow3 = itemView.findViewById(R.id.feature_row3);
            featureRow4 = itemView.findViewById(R.id.feature_row4);
            featureRow5 = itemView.findViewById(R.id.feature_row5);
            featureRow6 = itemView.findViewById(R.id.feature_row6);
            featureRow7 = itemView.findViewById(R.id.feature_row7);
            headerLabel = itemView.findViewById(R.id.h_text2);
            featureRow8 = itemView.findViewById(R.id.feature_row8);
            serverLabel = itemView.findViewById(R.id.server_label);
            featureRow9 = itemView.findViewById(R.id.feature_row9);
            priceText = itemView.findViewById(R.id.price_text);
            headerBar = itemView.findViewById(R.id.h_line);
            highlightCard = itemView.findViewById(R.id.highlight_card);
            // The colour is applied once per holder at creation rather than per bind, so every row
            // gets the same header colour regardless of its plan.
            headerBar.setBackgroundColor(AccountDialogs.getPlanColor(context));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PlanViewHolder) holder, position);
    }

    public void bindItem(PlanViewHolder holder, final int position){
        final SubscriptionPlan plan = items.get(position);
        if(plan != null){
            // Types other than these three leave the icon and name colour as they already are on
            // the holder.
            if(plan.getType().equalsIgnoreCase("premium")){
                holder.planIcon.setImageResource(R.drawable.ic_ads_full);
                holder.nameLabel.setTextColor(context.getResources().getColor(R.color.yellow_premium));
            }else if(plan.getType().equalsIgnoreCase("plus")){
                holder.planIcon.setImageResource(R.drawable.ic_torlaria_plus_big);
                holder.nameLabel.setTextColor(context.getResources().getColor(R.color.purple_plus));
            }else if(plan.getType().equalsIgnoreCase("ads")){
                holder.planIcon.setImageResource(R.drawable.ic_ads);
                holder.nameLabel.setTextColor(context.getResources().getColor(R.color.colorPrimaryLight));
            }

            if(selectedPlan.equalsIgnoreCase(plan.getType())){
                holder.selectedBadge.setVisibility(View.VISIBLE);
            }else{
                holder.selectedBadge.setVisibility(View.GONE);
            }


            holder.nameLabel.setText(plan.getName());
            final String description = plan.getDescription();
            // The same description is checked against each of the nine rows. Whether a row is
            // shown is decided inside AccountDialogs.showIfMatchesDescription.
            AccountDialogs.showIfMatchesDescription(description, holder.featureRow1);
            AccountDialogs.showIfMatchesDescription(description, holder.featureRow2);
            AccountDialogs.showIfMatchesDescription(description, holder.featureRow3);
            AccountDialogs.showIfMatchesDescription(description, holder.featureRow4);
            AccountDialogs.showIfMatchesDescription(description, holder.featureRow5);
            AccountDialogs.showIfMatchesDescription(description, holder.featureRow6);
            AccountDialogs.showIfMatchesDescription(description, holder.featureRow7);
            AccountDialogs.showIfMatchesDescription(description, holder.featureRow8);
            AccountDialogs.showIfMatchesDescription(description, holder.featureRow9);


            // Only "plus" and "premium" set the server label; other types keep whatever text the
            // view already has.
            if(plan.getType().equalsIgnoreCase("plus")){
                holder.serverLabel.setText("Servidor P&P");
            }

            if(plan.getType().equalsIgnoreCase("premium")){
                holder.serverLabel.setText("Servidores P&P e Premium");
                // This is the only place highlightCard's visibility is changed, and only to
                // VISIBLE.
                holder.highlightCard.setVisibility(View.VISIBLE);
            }

            // The price string is parsed as a double and formatted for the pt-BR locale, for
            // example "29.9" becomes "R$ 29,90". A non-numeric price throws NumberFormatException,
            // and a null one throws NullPointerException.
            holder.priceText.setText(NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(Double.parseDouble(plan.getPrice())));

            holder.card.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        Animation a = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
                        v.startAnimation(a);
                        // Fill-after keeps the card at the animation's final scale, so a focused
                        // card stays enlarged until zoom_out runs when focus leaves.
                        a.setFillAfter(true);
                    }else{
                        Animation a = AnimationUtils.loadAnimation(context, R.anim.zoom_out);
                        v.startAnimation(a);
                        a.setFillAfter(true);
                    }
                }
            });
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, PurchasePlanSettingsActivity.class);
                    // The plan id is the only extra sent. The selected plan and payment choice are
                    // not passed along.
                    it.putExtra("id", plan.getPlanId());
                    context.startActivity(it);
                }
            });


        }

    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every plan type; the differences are all applied in bindItem.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plan, parent, false);
        return new PlanViewHolder(v);
    }
}
