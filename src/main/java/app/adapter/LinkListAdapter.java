/*
 * Lists playable links for a details screen, in one of two modes chosen by the type string given
 * to the constructor. With "tv", rows use link_item_mobile and show only a title. Binding the
 * first row passes its getQuality() to the hosting DetailsActivity's setPlaybackType and its
 * getYear() to the listener, and D-pad up moves focus to the activity's cardContainer. With any
 * other type, rows use link_item and show a numbered title, a tier tag and subtitle and quality
 * badges. Clicks on tiers "1" and "2" need a matching active plan and otherwise open
 * PurchasePlanActivity. Until setListener is called, clicks do nothing.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaria.tv.DetailsActivity;
import com.torlaria.tv.PurchasePlanActivity;
import com.torlaria.tv.R;

import app.model.MediaDetails;
import app.util.SessionUtils;

import java.util.ArrayList;
import java.util.List;

public class LinkListAdapter extends RecyclerView.Adapter {

    /**
     * tagCard comes from R.id.tag_layout and tagLayout from R.id.tag_card. Binding sets the
     * background on tagLayout and the visibility on tagCard. In "tv" mode binding touches only
     * titleView and playCard.
     */
    public class LinkViewHolder extends RecyclerView.ViewHolder {

        public CardView playCard;
        public TextView titleView, qualityText, formatText;
        public LinearLayout tagLayout;
        public CardView tagCard;
        public CardView subtitleCard;
        public CardView qualityCard;
        public TextView tagText;

        public LinkViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.title);
            playCard = view.findViewById(R.id.play_card);
            tagCard = view.findViewById( R.id.tag_layout );
            tagText = view.findViewById( R.id.text_tag );
            tagLayout = view.findViewById( R.id.tag_card );
            subtitleCard = view.findViewById( R.id.subs_card );
            qualityCard = view.findViewById( R.id.quality_card );
            qualityText = view.findViewById( R.id.quality_txt );
            formatText = view.findViewById( R.id.txt_format );
        }
    }

    /**
     * onLinkReady fires while position 0 binds in "tv" mode, with that item's getYear(). Each
     * accepted click calls onItemClick first and onAfterClick right after.
     */
    public interface OnLinkClickListener {
        void onItemClick(View view, MediaDetails link, int posicao, LinkViewHolder holder);

        void onLinkReady(String playBackType);

        void onAfterClick();
    }

    /**
     * In "tv" mode the context is cast to DetailsActivity, and the plan checks cast it to
     * Activity. Any other kind of context throws ClassCastException at those points.
     */
    private final Context context;
    private final String type;
    private List items = new ArrayList<>();
    private OnLinkClickListener listener;
    private LinkViewHolder firstHolder;

    public LinkListAdapter(Context ctx, List data, String typeLink) {
        this.items = data;
        this.context = ctx;
        this.type = typeLink;
    }

    public void bindItem(LinkViewHolder holder, int posicao) {
        MediaDetails media = (MediaDetails) items.get(posicao);

        if (type.equals("tv")){
            holder.titleView.setText( media.getPosterUrl() );

            // These calls run each time position 0 binds, which RecyclerView can repeat on scroll
            // or refresh. If the listener is set only after the first bind, onLinkReady is not
            // called until position 0 binds again.
            if (posicao == 0) {
                firstHolder = holder;
                ((DetailsActivity)context).setPlaybackType( media.getQuality() );
                if(listener != null){
                    listener.onLinkReady( media.getYear() );
                }
            }

            holder.playCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, (MediaDetails) items.get(posicao), posicao, holder);
                        listener.onAfterClick();
                    }
                }
            });

            holder.playCard.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the ACTION_DOWN of DPAD_UP is intercepted, and only while the
                    // activity's player field is non-null. Every other key returns false and takes
                    // the default focus search.
                    if(event.getAction() == KeyEvent.ACTION_DOWN){
                        // Trate os eventos de tecla aqui
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            // Lógica quando a tecla DPAD_UP é pressionada
                            if(((DetailsActivity)context).player != null){
                                ((DetailsActivity)context).cardContainer.requestFocus();
                                return true; // Necessário para indicar que o evento foi manipulado
                            }
                        }
                    }
                    return false; // Indica que o evento NÃO foi manipulado
                }
            });

            // Returning here keeps the tag, badge and plan-gated click logic below for the
            // non-"tv" modes only.
            return;
        }

        // The first row's play card asks for focus, so a D-pad user starts at the top of the list.
        if (posicao == 0) {
            holder.playCard.requestFocus();
        };

        // Tier "1" rows get just a 1-based number. Every other value, null included, puts " GRÁTIS
        // " before the number. For example, position 2 with tier "2" and title "Server" shows
        // "Server GRÁTIS 3".
        if ("1".equalsIgnoreCase(media.getTrailer())){
            holder.titleView.setText( media.getPosterUrl() + " " + (posicao + 1) );
        } else {
            holder.titleView.setText( media.getPosterUrl() + " GRÁTIS " + (posicao + 1) );
        }

        // The subtitle badge is hidden only when getTags() is empty and the lower-cased
        // getPosterUrl() lacks "legendado". With no tags and a title containing "Legendado", it
        // shows. The "mkv" branch below turns it on again.
        if(media.getTags().isEmpty() && !(media.getPosterUrl().toLowerCase().contains("legendado"))) {
            holder.subtitleCard.setVisibility(View.GONE);
        } else {holder.subtitleCard.setVisibility(View.VISIBLE);}

        // When getTrailer() is null none of these branches run, and tagCard keeps whatever
        // visibility it already had.
        if(media.getTrailer() != null){

            if (media.getTrailer().equalsIgnoreCase("2")){
                holder.tagLayout.setBackgroundResource( R.drawable.color_gradient );
                holder.tagText.setText( "Servidor P&P" );
                holder.tagCard.setVisibility(View.VISIBLE);

            } else if (media.getTrailer().equalsIgnoreCase("1")){
                holder.tagLayout.setBackgroundResource( R.color.premium_version_blue );
                holder.tagText.setText( "Servidor Premium" );
                holder.tagCard.setVisibility(View.VISIBLE);

            } else {
                holder.tagCard.setVisibility(View.GONE);
            }
        }

        // Comparisons ignore case. "hls" shows "Multi Qualidade", "mkv" shows "Multi Audio &
        // Legenda" plus the subtitle badge, and any other format hides the quality card.
        // formatText always shows the upper-cased value, so "mkv" becomes "MKV".
        if(media.getQuality().equalsIgnoreCase("hls")) {
            holder.qualityCard.setVisibility(View.VISIBLE);
            holder.qualityText.setText("Multi Qualidade");

        } else { if(media.getQuality().equalsIgnoreCase("mkv")) {
            holder.qualityCard.setVisibility(View.VISIBLE);
            holder.qualityText.setText("Multi Audio & Legenda");
            holder.subtitleCard.setVisibility(View.VISIBLE);

        } else{  holder.qualityCard.setVisibility(View.GONE);} }

        holder.formatText.setText(media.getQuality().toUpperCase());

        // Tier "2" needs an active plan whose token is "premium" or "plus". Tier "1" needs an
        // active "premium" plan. Any other tier, or null, plays directly. A refused click opens
        // PurchasePlanActivity with "packages" set to the plans that would qualify. For example,
        // an active "plus" plan on a tier "1" row is sent there with "PREMIUM". Nothing happens
        // while no listener is set.
        holder.playCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {

                    if (media.getTrailer() != null) {

                        if (media.getTrailer().equalsIgnoreCase("2")) {


                            // isPlanActive is checked first, so the token is only read for an
                            // active plan. The token comparison ignores case.
                            if (SessionUtils.isPlanActive((Activity) context) && (SessionUtils.getPlanToken(context).equalsIgnoreCase("premium") || SessionUtils.getPlanToken(context).equalsIgnoreCase("plus")) ){
                                listener.onItemClick(v, (MediaDetails) items.get(posicao), posicao, holder);
                                listener.onAfterClick();
                            } else {
                                Intent intent = new Intent( context, PurchasePlanActivity.class );
                                intent.putExtra( "packages", "PREMIUM,PLUS" );
                                context.startActivity( intent );
                            }

                        } else if (media.getTrailer().equalsIgnoreCase("1")) {


                            if (SessionUtils.isPlanActive((Activity) context) && SessionUtils.getPlanToken(context).equalsIgnoreCase("premium")){
                                listener.onItemClick(v, (MediaDetails) items.get(posicao), posicao, holder);
                                listener.onAfterClick();
                            } else {
                                Intent intent = new Intent( context, PurchasePlanActivity.class );
                                intent.putExtra( "packages", "PREMIUM" );
                                context.startActivity( intent );
                            }

                        } else {
                            listener.onItemClick(v, (MediaDetails) items.get(posicao), posicao, holder);
                            listener.onAfterClick();
                        }

                    } else {
                        listener.onItemClick(v, (MediaDetails) items.get(posicao), posicao, holder);
                        listener.onAfterClick();

                    }

                }
            }
        });
    }

    @Override
    public LinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // The mode also picks the layout. viewType is not used, since one adapter only ever
        // inflates one layout.
        if (type.equals("tv")){
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.link_item_mobile, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.link_item, parent, false);
        }
        return new LinkViewHolder(v);
    }


    public void setListener(OnLinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds LinkViewHolder.
        bindItem((LinkViewHolder) holder, position);
    }
}
