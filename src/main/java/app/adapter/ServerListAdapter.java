/*
 * Shows VideoSource entries as numbered server rows, inflated from server_list_item, each with a
 * tier tag and subtitle and quality badges. Binding can focus the first row when focusFirst is
 * set. A click on a row's play card passes its source, position and holder to
 * OnServerClickListener, with no plan check. Until setListener is called, clicks do nothing.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaria.tv.R;

import app.model.VideoSource;

import java.util.List;

public class ServerListAdapter extends RecyclerView.Adapter {

    /**
     * tagCard comes from R.id.tag_layout and tagLayout from R.id.tag_card. The tier background
     * goes on tagLayout and the visibility on tagCard.
     */
    public class ServerViewHolder extends RecyclerView.ViewHolder {

        public CardView playCard;
        public TextView titleView, qualityText, formatText;
        public LinearLayout tagLayout;
        public CardView tagCard;
        public CardView subtitleCard;
        public CardView qualityCard;
        public TextView tagText;

        public ServerViewHolder(View view) {
            super(view);

            playCard = view.findViewById( R.id.main_card );
            titleView = view.findViewById( R.id.server_name );
            tagCard = view.findViewById( R.id.tag_layout );
            tagText = view.findViewById( R.id.text_tag );
            tagLayout = view.findViewById( R.id.tag_card );
            subtitleCard = view.findViewById( R.id.subs_card );
            qualityCard = view.findViewById( R.id.quality_card );
            qualityText = view.findViewById( R.id.quality_txt );
            formatText = view.findViewById( R.id.txt_format );
        }
    }

    private OnServerClickListener listener;
    public Context context;
    /**
     * Each entry is cast to VideoSource when it is bound. The list is the caller's own, not a
     * copy.
     */
    public List items;
    public boolean focusFirst;

    public interface OnServerClickListener {
        void onItemClick(View view, VideoSource video, int position, ServerViewHolder holder);
    }

    public ServerListAdapter(Context ctx, List data, boolean focus) {
        this.context = ctx;
        this.items = data;
        this.focusFirst = focus;

    }

    public void bindItem(ServerViewHolder holder, int position) {
        VideoSource videoSource = (VideoSource) items.get( position );

        // Focus is requested again each time position 0 binds, including rebinds after scrolling.
        if (position == 0 && focusFirst) {
            holder.playCard.requestFocus();
        }

        // Numbers are 1-based: label "Servidor" at position 0 shows "Servidor 1".
        holder.titleView.setText( videoSource.getLabel() + " " + (position + 1) );

        // Comparisons ignore case. "2" gives the gradient "Servidor P&P" tag, "1" gives the blue
        // "Servidor Premium" tag, and any other value hides the tag.
        if (videoSource.getServerPremium().equalsIgnoreCase("2")){
            holder.tagLayout.setBackgroundResource( R.drawable.color_gradient );
            holder.tagText.setText( "Servidor P&P" );
            holder.tagCard.setVisibility(View.VISIBLE);

        } else if (videoSource.getServerPremium().equalsIgnoreCase("1")){
            holder.tagLayout.setBackgroundResource( R.color.premium_version_blue );
            holder.tagText.setText( "Servidor Premium" );
            holder.tagCard.setVisibility(View.VISIBLE);

        } else {
            holder.tagCard.setVisibility(View.GONE);
        }

        // The badge is hidden only when the subtitle list is empty and the origin is not "2". A
        // non-empty list or origin "2" shows it, and "mkv" below also forces it on.
        if(videoSource.getSubtitles().isEmpty() && !videoSource.getSourceOrigin().equalsIgnoreCase("2")){
            holder.subtitleCard.setVisibility(View.GONE);
        }else {
            holder.subtitleCard.setVisibility(View.VISIBLE);
        }

        if(videoSource.getFileSource().equalsIgnoreCase("hls")) {
            holder.qualityCard.setVisibility(View.VISIBLE);
            holder.qualityText.setText("Multi Qualidade");

        } else { if(videoSource.getFileSource().equalsIgnoreCase("mkv")) {
            holder.qualityCard.setVisibility(View.VISIBLE);
            holder.qualityText.setText("Multi Audio & Legenda");
            holder.subtitleCard.setVisibility(View.VISIBLE);

        } else{  holder.qualityCard.setVisibility(View.GONE);} }

        // The format is shown upper-cased, so "hls" appears as "HLS".
        holder.formatText.setText(videoSource.getFileSource().toUpperCase());

        holder.playCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener receives the source and position captured at bind time,
                    // together with this holder.
                    listener.onItemClick(v, videoSource, position, holder);
                }
            }
        });
    }

    @Override
    public ServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.server_list_item, parent, false);
        return new ServerViewHolder(view);
    }


    public void setListener(OnServerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ServerViewHolder.
        bindItem((ServerViewHolder) holder, position);
    }
}
