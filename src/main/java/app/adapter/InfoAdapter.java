/*
 * Feeds a RecyclerView with one row per schedule entry. Each row comes from the layout_info layout
 * and gets a title plus a start–end time line, both taken from the ProgramSchedule at that
 * position in the list passed to the constructor.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ProgramSchedule;

import com.torlaria.tv.R;

import java.util.List;

public class InfoAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The caller's list is kept by reference, not copied. Every element must be a ProgramSchedule,
     * or the cast in bindItem throws. Changes to the list show on screen only after the caller
     * notifies the adapter.
     */
    private List items;

    public class InfoViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView subtitleView;

        public InfoViewHolder(View rowView) {
            super(rowView);
            titleView = rowView.findViewById(R.id.title_text);
            subtitleView = rowView.findViewById(R.id.subtitle_text);
        }
    }

    public InfoAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rowView = inflater.inflate(R.layout.layout_info, parent, false);
        return new InfoViewHolder(rowView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast always holds, because onCreateViewHolder is the only place holders are made
        // and it returns InfoViewHolder.
        bindItem((InfoViewHolder) holder, position);
    }

    public void bindItem(InfoAdapter.InfoViewHolder holder, int position) {
        ProgramSchedule schedule = (ProgramSchedule) items.get(position);

        holder.titleView.setText(schedule.getName());
        // The times are joined as returned, with no formatting. For example, start "20:00" and end
        // "21:30" show as "20:00 - 21:30".
        holder.subtitleView.setText(schedule.getTimeStart() + " - " + schedule.getTimeEnd());
    }
}
