/*
 * Shows a searchable list of Channel objects and drives the "livetv" LivePlayerFragment from it.
 * The Filter matches the search text against each channel's TV name, writes the matches into items
 * for bindItem to read, and updates the fragment's channel total. bindItem can autoplay the first
 * row, plays a row when it is clicked, and marks the selected row with the plan colour from
 * AccountDialogs. playPending and selectedPosition are the shared state that decide whether
 * binding row 0 starts playback and which row is highlighted.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adult.LivePlayerFragment;
import app.model.ChannelItem;
import app.model2.Channel;
import app.util.AccountDialogs;

import com.torlaria.tv.MainActivity;
import com.torlaria.tv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * items is a copy of the caller's list, cleared and refilled in place by the filter, so the caller's
 * category keeps all its channels. allItems is a copy taken at construction, and every filter
 * starts from it. Elements must be Channel, and the context must be a MainActivity.
 */
public class FilterableChannelAdapter extends RecyclerView.Adapter<FilterableChannelAdapter.ChannelItemHolder> implements Filterable {

    /**
     * Full channel set copied at construction; this class never changes it, so every search runs
     * over all the original channels.
     */
    public final List allItems;
    /**
     * The list the RecyclerView displays, which publishResults empties and refills on every filter
     * result.
     */
    public final List items;
    private final Context context;
    private final int columns=2;
    /**
     * Set true by the first autoplay and by every published filter result. While it is true,
     * binding row 0 starts nothing.
     */
    private boolean playPending=false;
    private boolean enabled=true;

    /**
     * Index in the current items list of the last clicked row, which sets the badge and text
     * colour. A filter does not reset it, so after a search it points at whatever channel now sits
     * at that index.
     */
    private int selectedPosition=0;
    private boolean followSelection=true;

    public FilterableChannelAdapter(Context context, List items) {
        this.items=new ArrayList(items);
        allItems=new ArrayList(items);
        this.context=context;

    }

    @NonNull
    @Override
    public ChannelItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_item,parent,false);
        return new ChannelItemHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the filtered order rather than the channel
        // itself.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Any change in scroll state, such as the start of a drag or fling, clears
        // followSelection.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                followSelection = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelItemHolder holder, int position) {
        bindItem(holder, position);
    }


    public class ChannelItemHolder extends RecyclerView.ViewHolder{
        View rootView;
        TextView titleView;
        ImageView badgeView;

        public ChannelItemHolder(@NonNull View rootView) {
            super(rootView);
            this.rootView=rootView;
            titleView=rootView.findViewById(R.id.label);
            badgeView=rootView.findViewById(R.id.badge);
        }
    }

    public Filter getFilter()
    {
        return filter;
    }

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {


            List filteredList = new ArrayList();

            // A null or empty query restores every channel in its original order.
            if (constraint == null || constraint.length() == 0) {

                filteredList.addAll(allItems);
            } else {

                // The pattern is lowercased and trimmed once, so the query " sports " matches a
                // channel named "SPORTS 24".
                String filterPattern = constraint.toString().toLowerCase().trim();
                // This runs on Filter's worker thread, so it only reads allItems and builds a new
                // list. Each element must be a Channel with a non-null TV name, or the loop
                // throws.
                for(Channel item: (List<Channel>)allItems){

                        if (item.getTvName().toLowerCase().contains(filterPattern.toLowerCase())) {
                            filteredList.add(item);
                        }

                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Marks autoplay as done before the rebind below, so the first matching channel is not
            // started automatically.
            playPending=true;
            // Clear then addAll changes the adapter's list in place rather than swapping the
            // reference.
            items.clear();
            items.addAll((List) results.values);
            // The total shows the filtered size, so a search matching 3 of 120 channels shows
            // "(3)". It is skipped if the fragment is not attached.
            LivePlayerFragment liveFragment=(app.adult.LivePlayerFragment) ((MainActivity)context).getSupportFragmentManager().findFragmentByTag("livetv");
            if(liveFragment!=null) {
                liveFragment.totalText.setText("Total de Canais (" +
                        results.count + ")");
            }
            // Full refresh, because the whole content of the list may have changed.
            notifyDataSetChanged();
        }
    };


    public void bindItem(ChannelItemHolder holder,int pos){
        // Elements must be Channel. A null entry leaves the recycled row as it was.
        Channel channel=(Channel) items.get(pos);
        if(channel!=null){

           // Autoplay happens once, when row 0 first binds before any filter result has been
           // published and while the selection is still 0; later binds of row 0 (a click's
           // refresh, scrolling back) start nothing. A "none" stream shows the info dialog instead,
           // and the row still gets its title and listeners below.
           if(pos==0&&!playPending&&selectedPosition==0){
               // Set before playing, so any rebind of row 0 while playback starts cannot trigger
               // it again.
               playPending=true;
               if(channel.getStreamUrl().contains("none")){
                   ((MainActivity)context).showInfoDialog();
               }else {
               LivePlayerFragment liveFragment = (app.adult.LivePlayerFragment) ((MainActivity) context).getSupportFragmentManager().findFragmentByTag("livetv");
               if (liveFragment != null) {
                   // The favourite flag is sent as the string "1" or "0", taken from isWishList.
                   liveFragment.play(channel.getStreamUrl(), channel.getHeaders(), context, channel.getLiveTvId(), channel.getStreamFrom(), channel.getTvName(), channel.isWishList() ? "1" : "0");

                   // The shelf lists this channel's own stream first, wrapped as a ChannelItem,
                   // followed by everything from getSources.
                   List shelfItems = new ArrayList();
                   ChannelItem shelfItem = new ChannelItem();
                   shelfItem.setLabel(channel.getStreamLabel());
                   shelfItem.setStreamUrl(channel.getStreamUrl());
                   shelfItem.setStreamType(channel.getStreamFrom());
                   shelfItem.setStreamKey(channel.getHeaders());
                   shelfItems.add(shelfItem);
                   shelfItems.addAll(channel.getSources());
                   liveFragment.setShelfItems(shelfItems);
               }
               }
            }
            // Numbering counts from 1 within the current list. After a filter, the numbers are
            // positions among the matches rather than in the full list.
            holder.titleView.setText((pos+1)+" "+channel.getTvName());
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(channel.getStreamUrl().contains("none")){
                        ((MainActivity)context).showInfoDialog();
                    }else {
                        LivePlayerFragment liveFragment = (app.adult.LivePlayerFragment) ((MainActivity) context).getSupportFragmentManager().findFragmentByTag("livetv");
                        if (liveFragment != null) {

                            // Clicks call playLive with a trailing true instead of play. The
                            // listener captures this bind's channel and pos, so it acts on the row
                            // as it was last bound.
                            liveFragment.playLive(channel.getStreamUrl(), channel.getHeaders(), context, channel.getLiveTvId(), channel.getStreamFrom(), channel.getTvName(), channel.isWishList() ? "1" : "0",true);
                            List shelfItems = new ArrayList();
                            ChannelItem shelfItem = new ChannelItem();
                            shelfItem.setLabel(channel.getStreamLabel());
                            shelfItem.setStreamUrl(channel.getStreamUrl());
                            shelfItem.setStreamType(channel.getStreamFrom());
                            shelfItem.setStreamKey(channel.getHeaders());
                            shelfItems.add(shelfItem);
                            shelfItems.addAll(channel.getSources());
                            liveFragment.setShelfItems(shelfItems);
                            selectedPosition = pos;
                            // A full refresh lets the previously selected row drop its highlight
                            // and the clicked row take it.
                            notifyDataSetChanged();
                        }
                    }
                }
            });

            holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Shows the channel's full name in a toast. Returning true consumes the long
                    // press, so no click follows it.
                    Toast.makeText(context,channel.getTvName(),Toast.LENGTH_LONG).show();
                    return true;
                }
            });

            if(items.size()==pos-1){
                playPending=false;
            }


            // The selected row gets a visible badge, and both the badge and the title use the plan
            // colour.
            if(selectedPosition==pos){
                holder.badgeView.setVisibility(View.VISIBLE);
                holder.badgeView.setColorFilter(AccountDialogs.getPlanColor(context));
                holder.titleView.setTextColor( AccountDialogs.getPlanColor(context));
            }
            else{
                holder.badgeView.setVisibility(View.GONE);
                // Every other row is reset to white, which is needed because holders are recycled
                // from rows that were highlighted.
                holder.badgeView.setColorFilter(context.getColor(R.color.white));
                holder.titleView.setTextColor(context.getColor(R.color.white));
            }
        }
    }




}
