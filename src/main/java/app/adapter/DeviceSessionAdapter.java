/*
 * Lists a user's device sessions and lets the user disconnect any device other than the one
 * running the app. bindSession fills each row and sets a click handler that opens a confirmation
 * dialog through showDisconnectDialog. Confirming calls requestDisconnect, which sends the user
 * id, token and device id as an AES-encrypted JSON body through SessionApi. On a successful,
 * decryptable reply the row is marked "Desconectado" in the shared sessions list and redrawn, and
 * the dialog closes; every other outcome shows an error message. userId and userToken are fixed at
 * construction and reused for every request.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.model.DeviceInfo;
import app.model.DeviceListResponse;
import app.model2.ApiResponse;
import app.util.AccountDialogs;
import app.util.AesResult;
import app.util.MessageHelper;
import network.ApiClient;
import api.SessionApi;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.Gson;
import com.torlaria.tv.AppConfig;
import com.torlaria.tv.R;

import java.util.List;

import org.json.JSONObject;

public class DeviceSessionAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * This is the caller's list itself, not a copy. The status update after a disconnect writes
     * into it directly, and getItemCount reads its size on each call.
     */
    private List<DeviceInfo> sessions;
    private final String userId,userToken;
    public DeviceSessionAdapter(Context context, List<DeviceInfo> sessions,String userId,String userToken){
        this.context = context;
        this.sessions = sessions;
        this.userId = userId;
        this.userToken = userToken;
    }

    /**
     * Static accessors used by the anonymous listeners and Retrofit callbacks to reach the
     * adapter's context and list.
     */
    static Context getContext(DeviceSessionAdapter adapter) {
        return adapter.context;
    }

    static List<DeviceInfo> getSessions(DeviceSessionAdapter adapter) {
        return adapter.sessions;
    }

    /**
     * Shows the index 1-based, so position 0 displays "1". The body runs only for a non-null
     * entry.
     */
    public void bindSession(SessionViewHolder holder, int position){
        final DeviceInfo session = sessions.get(position);
        if (session != null){
            holder.indexText.setText(""+(position+1));
            holder.nameText.setText(session.getDeviceName());
            // The current device is found by comparing the id from AccountDialogs.getAndroidId
            // with the session's device id, ignoring case. A match appends " (Atual)" to the shown
            // name.
            if (AccountDialogs.getAndroidId(context).equalsIgnoreCase(session.getDeviceId().toLowerCase())){
                holder.nameText.setText(session.getDeviceName() + " (Atual)");
            }
            // The layout ids do not match their contents: sessionTimeText shows the IP,
            // addressText the date, agentText the last update, and modelText the status.
            holder.ipText.setText(session.getIp());
            holder.dateText.setText(session.getDate());
            holder.lastUpdateText.setText(session.getLastUpdate());
            holder.statusText.setText(session.getDeviceStatus());
            // The listener captures this bind's session and position, so the dialog and the later
            // status update act on the row as it was when bound.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The device in use cannot disconnect itself
                    if (AccountDialogs.getAndroidId(context).equalsIgnoreCase(session.getDeviceId().toLowerCase())){
                        new MessageHelper(getContext(DeviceSessionAdapter.this)).showError("Você não pode desconectar a si mesmo");
                        return;
                    }
                    showDisconnectDialog(session.getDeviceName(), session.getDeviceId(), position);
                }
            });
        }
    }

    /**
     * Builds and shows the confirmation dialog from R.layout.logout_content. The button listeners
     * reach the dialog through a one-element array. The close icon and the cancel button only
     * dismiss it. The disconnect button hands the dialog on, so it is dismissed only after the
     * server confirms.
     */
    private void showDisconnectDialog(String deviceName,String deviceId,int position){
        final AlertDialog[] dialog = new AlertDialog[1];
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View parent = LayoutInflater.from(context).inflate(R.layout.logout_content,null);
        builder.setView(parent);
        dialog[0] = builder.create();
        dialog[0].setCancelable(true);
        dialog[0].getWindow().setBackgroundDrawableResource(R.color.dialog_shape);
        ImageView close = parent.findViewById(R.id.logout_close);
        TextView desc = parent.findViewById(R.id.nameText);
        // The layout's own text works as a template, and every "%device%" in it is replaced by the
        // device name. For example, "Sair de %device%?" with "TV Sala" becomes "Sair de TV Sala?".
        String text = desc.getText().toString().replace("%device%",deviceName);
        desc.setText(text);
        Button cancel = parent.findViewById(R.id.logout_cancel);
        Button disconnect = parent.findViewById(R.id.logout_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog[0].dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog[0].dismiss();
            }
        });
        disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDisconnect(deviceId,dialog[0], position);
            }
        });
        dialog[0].show();
    }

    /**
     * The JSON body {user_id, user_token, device_id} is encrypted with AesResult.encrypt using
     * AppConfig.ivKey and sent with AppConfig.apiKey. If encryption reports an error, the method
     * returns with no request and no message.
     */
    private void requestDisconnect(String deviceId,AlertDialog dialog,int position){
        SessionApi sessionApi = ApiClient.getClient(context).create(SessionApi.class);
        String data = "";
        try {
            JSONObject body = new JSONObject();
            body.put("user_id",userId);
            body.put("user_token",userToken);
            body.put("device_id",deviceId);
            AesResult encrypted = AesResult.encrypt(AppConfig.ivKey,body.toString());
            if (encrypted.hasError()){
                 return;
            }
            data = encrypted.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // enqueue runs the call asynchronously. On Android, Retrofit delivers onResponse and
        // onFailure on the main thread, so the callbacks can update views and show messages
        // directly.
        sessionApi.removeDevice(AppConfig.apiKey,data).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> apiCall, Response<ApiResponse> response) {
                // Success needs three checks to pass: HTTP 200, an outer status of "success", and
                // a decrypted DeviceListResponse whose status is also "success". Each failing
                // check shows its own message and leaves the row and the dialog unchanged.
                if (response.code() == 200) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        AesResult decrypted = AesResult.decrypt(AppConfig.ivKey, response.body().getData());
                        if (decrypted.hasError()) {
                            new MessageHelper(getContext(DeviceSessionAdapter.this)).showError(decrypted.getError());
                            return;
                        }
                        Gson gson = new Gson();
                        DeviceListResponse devices = gson.fromJson(decrypted.getText(), DeviceListResponse.class);
                        if (devices.getStatus().equalsIgnoreCase("success")) {
                            // Only the local entry changes: its status text becomes "Desconectado"
                            // and just that position is redrawn. The list is not reloaded from the
                            // server.
                            getSessions(DeviceSessionAdapter.this).get(position).setDeviceStatus("Desconectado");
                            notifyItemChanged(position);
                            new MessageHelper(getContext(DeviceSessionAdapter.this)).showSuccess(devices.getMessage());
                            dialog.dismiss();
                        } else {
                            new MessageHelper(getContext(DeviceSessionAdapter.this)).showError(devices.getMessage());
                        }
                    } else {
                        new MessageHelper(getContext(DeviceSessionAdapter.this)).showError(response.body().getMessage());
                    }
                }else {
                    // Other HTTP codes show the code itself, for example "Erro Código: 401".
                    new MessageHelper(getContext(DeviceSessionAdapter.this)).showError("Erro Código: "+response.code());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> apiCall, Throwable throwable) {
                // Reached when no HTTP response arrives at all; the throwable's message is shown
                // as the error.
                new MessageHelper(getContext(DeviceSessionAdapter.this)).showError(throwable.getMessage());
            }
        });
    }

    @Override
    public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the card the RecyclerView's
        // layout params, while leaving the actual attaching to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_session_card, parent, false);
        return new SessionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }

    /**
     * Looks up the row's views once per inflated card, so rebinding does no view lookups.
     */
    public class SessionViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView indexText, nameText, ipText, dateText, lastUpdateText,  statusText;

        public SessionViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            indexText = view.findViewById(R.id.indexText);
            nameText = view.findViewById(R.id.nameText);
            ipText = view.findViewById(R.id.sessionTimeText);
            dateText = view.findViewById(R.id.addressText);
            lastUpdateText = view.findViewById(R.id.agentText);
            statusText = view.findViewById(R.id.modelText);
        }
    }

    /**
     * Ids are the positions themselves. They only matter if stable ids are turned on, and a row's
     * id changes whenever it moves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates SessionViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindSession((DeviceSessionAdapter.SessionViewHolder) viewHolder, position);
    }
}
