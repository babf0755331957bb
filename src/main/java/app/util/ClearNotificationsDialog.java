/*
 * Shows a modal that lists the stored notifications and lets the user clear them all. The list is
 * read once from AppDatabaseHelper when the dialog opens. The header and list are shown only when
 * it is non-empty; otherwise the empty label is shown. The clear button shows a success message,
 * deletes every notification from the database and closes the dialog, so the list is never
 * redrawn.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.NotificationAdapter;
import app.session.AppDatabaseHelper;

import com.torlaria.tv.R;

import java.util.List;

public class ClearNotificationsDialog {
    public ClearNotificationsDialog(Context context) {
        // db helper
        AppDatabaseHelper db = new AppDatabaseHelper(context);

        // create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialog = LayoutInflater.from(context).inflate(R.layout.dialog_notifications, null);
        builder.setView(dialog);

        // create dialog var
        final AlertDialog notifyDialog = builder.create();
        // Back press or an outside tap cancels the dialog, and the cancel listener below then
        // dismisses it.
        notifyDialog.setCancelable(true);
        notifyDialog.getWindow().setBackgroundDrawableResource(R.drawable.view_modal_shape);

        // setup views
        ImageView btnClose = dialog.findViewById(R.id.icon_close);
        RelativeLayout notifyHeaders = dialog.findViewById(R.id.notifications_headers);
        RecyclerView recyclerView = dialog.findViewById(R.id.notifications_list);
        TextView noNotificationLabel = dialog.findViewById(R.id.no_notification_label);
        TextView notifyCount = dialog.findViewById(R.id.txt_notifications);
        CardView clearNotifyButton = dialog.findViewById(R.id.btn_clear_notifications);

        // load notifications from db
        List notifications = db.getNotifications();

        // set notifications count and update notification label
        if (notifications.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            notifyHeaders.setVisibility(View.VISIBLE);
            noNotificationLabel.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            notifyHeaders.setVisibility(View.GONE);
            noNotificationLabel.setVisibility(View.VISIBLE);
        }

        // Fills the %count% token in the layout's label text, so with 3 notifications "%count%"
        // becomes "3"; text without the token is left unchanged.
        notifyCount.setText(notifyCount.getText().toString().replace("%count%", "" + notifications.size()));

        // create recycler view adapter
        NotificationAdapter adapter = new NotificationAdapter(context, notifications);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // set close button listener
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDialog.dismiss();
            }
        });

        // clear notifications button action
        clearNotifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The success message is shown before the database call runs.
                MessageHelper helper = new MessageHelper(context);
                helper.showSuccess("Todas Notifica\u00e7\u00f5es foram apagadas com sucesso!");
                // delete notifications from database
                db.clearNotifications();
                notifyDialog.dismiss();
            }
        });

        notifyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Close the dialog
                dialog.dismiss();
            }
        });

        // show dialog
        notifyDialog.show();

        // The width is set after show(), on the window the shown dialog uses, to the value
        // AccountDialogs.percentOfScreenWidth returns for 80.
        Window window = notifyDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = AccountDialogs.percentOfScreenWidth(context, 80);
        window.setAttributes(lp);
    }
}
