/*
 * Lists ActiveSubscription records, each with an action button that reports the subscription id
 * and its row to a StatusActionListener set by the caller. Rows are bound by position from the
 * caller's list and numbered from 1. The status column is derived from the status string. The
 * listener can be set or replaced at any time, because the click handler reads the field only when
 * the button is clicked.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model2.ActiveSubscription;

import com.torlaria.tv.R;

import java.util.List;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusHolder> {
    private final List items;
    /**
     * Optional listener; while it is null, button clicks do nothing.
     */
    private StatusActionListener listener;

    public StatusAdapter(List items) {
        this.items = items;
    }

    @NonNull
    @Override
    public StatusHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.status_item,parent,false);
        return new StatusHolder(v);
    }

    public void setListener(StatusActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull StatusHolder holder, int position) {
        bindRow(holder,position);
    }

    public class StatusHolder extends RecyclerView.ViewHolder{
        TextView idView,planTitleView,startDateView,expireDateView,paymentDateView,statusView;
        Button actionButton;

        public StatusHolder(@NonNull View itemView) {
            super(itemView);
            idView=itemView.findViewById(R.id.id);
            planTitleView=itemView.findViewById(R.id.name);
            startDateView=itemView.findViewById(R.id.phone);
            expireDateView=itemView.findViewById(R.id.fm);
            paymentDateView=itemView.findViewById(R.id.joined_at);
            statusView=itemView.findViewById(R.id.status);
            actionButton=itemView.findViewById(R.id.actionButton);

            // The click handler is set once per holder, not on each bind. It therefore reads the
            // row's current position through getBindingAdapterPosition when clicked, rather than
            // capturing a position.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        ActiveSubscription model=(ActiveSubscription) items.get(getBindingAdapterPosition());
                        listener.onActionClick(model.getSubscriptionId(),getBindingAdapterPosition());
                    }
                }
            });

        }
    }

    public void bindRow(StatusHolder holder, int position){
        ActiveSubscription model=(ActiveSubscription) items.get(position);
        if(model!=null){
            // Shows position+1, so the first row reads "1" rather than any id from the
            // subscription.
            holder.idView.setText(""+(position+1));
            holder.planTitleView.setText(model.getPlanTitle());
            holder.startDateView.setText(model.getStartDate());
            holder.expireDateView.setText(model.getExpireDate());
            holder.paymentDateView.setText(model.getPaymentTimestamp());
            // Only a status equal to "1", ignoring case, shows the activated label, and any other
            // value shows the cancelled one. A null status throws.
            holder.statusView.setText(
                    model.getStatus().equalsIgnoreCase("1") ? "Ativado" : "Cancelado");
        }
    }

    /**
     * Callback for the action button. It receives the subscription id and the row's adapter
     * position at the time of the click.
     */
    public interface StatusActionListener{
        void onActionClick(String subscriptionId,int position);
    }
}
