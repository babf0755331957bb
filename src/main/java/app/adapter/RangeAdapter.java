/*
 * Builds count buttons that split a DetailsActivity episode list into blocks of 50, labelled "1 -
 * 50", "51 - 100" and so on. Clicking a button scrolls the activity's episodeList to the first
 * episode of that block. A key listener stops left and right D-pad presses at the two ends of the
 * row. The context must be a DetailsActivity.
 */
package app.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaria.tv.DetailsActivity;
import com.torlaria.tv.R;

public class RangeAdapter extends RecyclerView.Adapter<RangeAdapter.RangeHolder> {
    private Context context;
    /**
     * Number of range rows, as given by the caller. Labels are not capped by any episode total, so
     * the last label always ends at a multiple of 50.
     */
    private int count;
    private boolean active=true;

    public RangeAdapter(Context context, int count) {
        this.context = context;
        this.count = count;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public void onBindViewHolder(@NonNull RangeHolder holder, int position) {
         bindRange(holder,position);
    }

    public class RangeHolder extends RecyclerView.ViewHolder{
        TextView label;
        public RangeHolder(@NonNull View itemView) {
            super(itemView);
            label=itemView.findViewById(R.id.label);
        }
    }

    public void bindRange(RangeHolder holder, int position){
        if(position==0){
            holder.label.setText("1"+" - "+(50));
        }else{
            // Row p covers 50p+1 to 50(p+1), so position 2 shows "101 - 150". This formula would
            // also give "1 - 50" for position 0.
            holder.label.setText(((position*50)+1)+" - "+(50*(position+1)));
       }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 passes 0. Other rows pass the index of the start number parsed back
                // from the label, so "101 - 150" passes 100.
                if (position == 0) {
                    ((DetailsActivity) context).episodeList.scrollToPosition(0);
                }else{
                    ((DetailsActivity) context).episodeList.scrollToPosition(Integer.parseInt(holder.label.getText().toString().split("-")[0].trim()) - 1);
                }
            }
        });
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only key-down events are checked. Key-up events always fall through to return
                // false.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) &&
                            (position == getItemCount() - 1))  //If focus is at the last item and pressed was right arrow key
                    {
                        // Consuming the press keeps focus from moving past the last range button.
                        return true;
                    }
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) &&
                            (position == 0))  //If focus is at the first item and pressed was left arrow key
                    {
                        return true;
                    }

                }

                // Every other key, and the D-pad away from the ends, goes to the default focus
                // handling.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public RangeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.range_item,parent,false);
        return new RangeHolder(v);
    }

}
