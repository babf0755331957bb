/*
 * Lists ChannelItem entries as clickable labels. Each click finds the fragment tagged "livetv" in
 * the MainActivity and asks it to play that channel's stream with the channel's key and type. The
 * adapter keeps the caller's list by reference and only reads it. The context passed to the
 * constructor must be a MainActivity, or a click throws a ClassCastException.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.adult.LivePlayerFragment;
import app.model.ChannelItem;

import com.torlaria.tv.MainActivity;
import com.torlaria.tv.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelHolder>{
    /**
     * The empty list created here is replaced in the constructor, so this field ends up holding
     * the caller's own list.
     */
    private List channels=new ArrayList();
    private final Context context;

    public ChannelAdapter(Context context,List channels) {
        this.channels=channels;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelHolder holder, int position) {
        bindChannel(holder,position);
    }

   public class ChannelHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public CardView cardView;

        public ChannelHolder(@NonNull View itemView) {
            super(itemView);
            titleView=itemView.findViewById(R.id.label);
            cardView=itemView.findViewById(R.id.card_view);
        }
    }

    public void bindChannel(ChannelHolder holder, int position){
        ChannelItem channel=(ChannelItem) channels.get(position);
        holder.titleView.setText(channel.getLabel());
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment is looked up when the click happens, not at bind time. A click made
                // while no "livetv" fragment is attached does nothing.
                LivePlayerFragment liveFragment = (app.adult.LivePlayerFragment) ((MainActivity) context).getSupportFragmentManager().findFragmentByTag("livetv");
                if (liveFragment != null) {
                    // Passes an empty channel id, an empty name and a null favourite flag, unlike
                    // the filterable list.
                    liveFragment.play(channel.getStreamUrl(),channel.getStreamKey(),context,"",channel.getStreamType(),"",null);
                }
            }
        });
    }

    @NonNull
    @Override
    public ChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is inflated from menu_item. Its label and card views are looked up by the
        // holder.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item,parent,false);
        return new ChannelHolder(v);
    }



}
