/*
 * Shows a row of icon options in which one option at a time is selected, coloured with the plan
 * colour and kept labelled. selectedPosition starts at 0 and changes only on a click. The click
 * first calls the registered OnOptionClickListener, then rebinds every row, so the old selection
 * loses its colour and the new one requests focus. Other rows show their label only while their
 * card has focus. variant picks between two item layouts.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaria.tv.R;

import app.model.OptionItem;
import app.util.AccountDialogs;

import java.util.ArrayList;
import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter{

    /**
     * Any value other than null or "normal" (ignoring case) inflates item_option. Null and
     * "normal" use item_option2.
     */
    private final String variant;
    private Context context;
    private List<OptionItem> items = new ArrayList<>();
    private OnOptionClickListener listener;
    /**
     * Because this starts at 0, the first option is highlighted and focused before any click.
     */
    private int selectedPosition = 0;

    public OptionAdapter(Context context, List<OptionItem> items, String variant) {
        this.items = items;
        this.context = context;
        this.variant = variant;
    }


    public interface OnOptionClickListener{
        void onItemClick(View view, OptionItem item, int position, OptionAdapter.OptionViewHolder holder);
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder{
        public ImageView icon;
        public TextView label;
        public CardView card;
        public OptionViewHolder(View itemView) {
            super(itemView);
            this.card = itemView.findViewById(R.id.card);
            this.icon = itemView.findViewById(R.id.icon);
            this.label = itemView.findViewById(R.id.label);

        }
    }

    public void bindItem(final OptionAdapter.OptionViewHolder holder, final int position){
        final OptionItem data = items.get(position);
        holder.label.setText(data.getTitle());
        holder.icon.setImageResource(data.getIconRes());

        holder.card.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    holder.label.setVisibility(View.VISIBLE);
                }else{
                    // the selected option keeps its label visible
                    if(selectedPosition != position) {
                        holder.label.setVisibility(View.GONE);
                    }
                }
            }
        });

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click changes nothing, not even the selection.
                if(listener != null){
                    listener.onItemClick(v, items.get(position), position, holder);
                    selectedPosition = position;
                    // Rebinding all rows is what returns the previously selected card to input_bg
                    // and moves the highlight to the clicked one.
                    notifyDataSetChanged();
                    holder.label.setVisibility(View.VISIBLE);
                }

            }
        });

        if(selectedPosition == position ){
            holder.card.setCardBackgroundColor(AccountDialogs.getPlanColor(context));
            holder.label.setVisibility(View.VISIBLE);
            // Focus is requested on each rebind of the selected row, so after a click D-pad focus
            // returns to the newly selected card.
            holder.card.requestFocus();

        }else{
            holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.input_bg));
        }

    }
    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if(variant != null && !variant.equalsIgnoreCase("normal")){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option, parent, false);
        }else{
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option2, parent, false);
        }
        return new OptionViewHolder(v);
    }

    public void setListener(OnOptionClickListener listener){
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((OptionAdapter.OptionViewHolder) holder, position);
    }
}
