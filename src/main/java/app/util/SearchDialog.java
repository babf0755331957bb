/*
 * Search dialog that queries the API as the user types and lists the matching items, with an
 * optional movie or series filter. Each text change calls search, which encrypts the query and
 * profile data with AesResult and sends them through ApiService. On a successful reply, search
 * decrypts it and parses it into results, the list the ItemCardAdapter shows. State shared between
 * the listeners and search: query holds the last non-empty search text, filter the active type,
 * searchCall the newest request, and results is refilled in place. The constructor builds and
 * shows the dialog.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemCardAdapter;
import api.ApiService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.model2.ApiResponse;
import app.model2.DataListResponse;
import network.ApiClient;
import app.session.AppDatabaseHelper;

import com.google.gson.Gson;
import com.torlaria.tv.AppConfig;
import com.torlaria.tv.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchDialog {
    private final Context context;
    /**
     * This same instance is handed to the adapter; it is cleared and refilled rather than replaced
     * so the adapter keeps seeing it.
     */
    private final List results;
    private ItemCardAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private TextView resultCount;
    private TextView filterHint;
    /**
     * "" for no filter, otherwise "movie" or "tvseries"; sent as the filter parameter.
     */
    private String filter = "";
    private AppDatabaseHelper session;
    /**
     * Last non-empty text passed to search; the filter buttons rerun it, and it stays set after
     * the field is emptied.
     */
    String query = "";
    // the newest search request: a reply to an older one, or one that comes after the field is cleared, is dropped
    private Call searchCall;

    public SearchDialog(Context context) {
        this.context = context;
        session = new AppDatabaseHelper(context);
        this.results = new ArrayList<>();

        buildDialog();
    }

    private void buildDialog() {
        try { // create dialog

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context);
            View dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_search, null);
            dialogBuilder.setView(dialogView);

            // create dialog var
            final AlertDialog searchDialog = dialogBuilder.create();
            searchDialog.setCancelable(true);
            searchDialog.getWindow().setBackgroundDrawableResource(R.drawable.view_modal_shape);
            // setup views
            resultCount = dialogView.findViewById(R.id.result_count);
            recyclerView = dialogView.findViewById(R.id.search_result);
            adapter = new ItemCardAdapter(this.context, this.results);
            adapter.setHasStableIds(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
            recyclerView.setHasFixedSize(false);
            // With no item animator, the full-list refresh from notifyDataSetChanged redraws
            // without change animations.
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(adapter);

            EditText searchTxt = dialogView.findViewById(R.id.txt_search);
            ImageView btnClose = dialogView.findViewById(R.id.icon_close);
            emptyView = dialogView.findViewById(R.id.empty_download_view);
            filterHint = dialogView.findViewById(R.id.filter_hint);
            CardView movieButton = dialogView.findViewById(R.id.filter_movie);
            CardView tvSeriesButton = dialogView.findViewById(R.id.filter_tv_serie);

            // set button action
            movieButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Filters do nothing until a search has run, since there is no query to
                    // repeat.
                    if (query.isEmpty()) {
                        return;
                    }

                    // Clicking the active filter turns it off: with query "batman" and filter
                    // "movie", a click sets filter to "" and search("") resends "batman" with no
                    // filter.
                    if (filter.equalsIgnoreCase("movie")) {
                        movieButton.setCardBackgroundColor(context.getResources().getColor(R.color.transparent));

                        filter = "";
                        search("");
                    } else {
                        // set btn color
                        movieButton.setCardBackgroundColor(AccountDialogs.getPlanColor(context));
                        tvSeriesButton.setCardBackgroundColor(context.getResources().getColor(R.color.transparent));

                        filter = "movie";
                        search("");
                    }
                }
            });

            // set button action
            tvSeriesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (query.isEmpty()) {
                        return;
                    }

                    // Same toggle as the movie button, for "tvseries".
                    if (filter.equalsIgnoreCase("tvseries")) {
                        tvSeriesButton.setCardBackgroundColor(context.getResources().getColor(R.color.transparent));

                        filter = "";
                        search("");
                    } else {
                        // set btn color
                        tvSeriesButton.setCardBackgroundColor(AccountDialogs.getPlanColor(context));
                        movieButton.setCardBackgroundColor(context.getResources().getColor(R.color.transparent));

                        filter = "tvseries";
                        search("");
                    }
                }
            });

            // set button action
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchDialog.dismiss();
                }
            });

            // dialog actions
            searchTxt.requestFocus();

            searchTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The text watcher already searches on each change; this resends the current
                    // text and hides the keyboard. Returning true marks every editor action as
                    // handled, an empty field included.
                    if (searchTxt.getText().toString().length() > 0) {
                        search(searchTxt.getText().toString());

                        InputMethodManager inputMethodManager = (InputMethodManager) context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(searchTxt.getWindowToken(), 0);
                    }
                    return true;
                }
            });

            searchTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The keyboard is shown while the field has focus and hidden when it loses
                    // focus.
                    if (hasFocus) {
                        InputMethodManager inputMethodManager = (InputMethodManager) context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(searchTxt, InputMethodManager.SHOW_IMPLICIT);
                    } else {
                        InputMethodManager inputMethodManager = (InputMethodManager) context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(searchTxt.getWindowToken(), 0);
                    }
                }
            });

            searchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Close the dialog
                    dialog.dismiss();
                }
            });

            searchTxt.addTextChangedListener(new TextWatcher() {
                // Holds the latest field text; it is read only inside this watcher.
                String lastText = "";

                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A null sequence only empties the result list.
                    if (s == null) {
                        results.clear();
                        return;
                    }

                    lastText = s.toString();

                    // An emptied field resets the view to the filter hint, with no list and no
                    // empty view, and sends no request.
                    if (lastText.isEmpty()) {
                        filterHint.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        results.clear();
                        searchCall = null;
                    } else {
                        filterHint.setVisibility(View.GONE);
                        // Every keystroke sends a request, so typing "abc" sends three, for "a",
                        // "ab" and "abc".
                        search(lastText);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Create the alert dialog
            searchDialog.show();
            Window window = searchDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = AccountDialogs.percentOfScreenWidth(this.context, 80);
            window.setAttributes(lp);

        } catch (Exception error) {
            // Any failure while building the dialog is logged and shown as an error message
            // instead of reaching the caller.
            Log.e("Erro", error.getMessage());
            MessageHelper message = new MessageHelper(this.context);
            message.showError(error.getMessage());
        }
    }

    /**
     * Called from the dialog's listeners; Retrofit on Android delivers its callbacks on the main
     * thread, so they update the views directly.
     */
    private void search(String text) {
        // an empty text repeats the last query
        if (text.isEmpty()) {
            text = this.query;
        } else {
            this.query = text;
        }

        // api service
        ApiService apiService = ApiClient.getClient(this.context)
                .create(ApiService.class);

        // encrypted params
        String enParams = "";

        try {
            // get user profile data
            JSONObject params = new JSONObject();
            params.put("query", text);
            params.put("profile_id", session.getProfile().getProfileId());
            params.put("profile_type", session.getProfile().getProfileType());
            // The profile's share token is sent when it exists, otherwise the logged-in user's
            // token.
            params.put("token",
                    session.getProfile().getProfileShareToken() != null ? session.getProfile().getProfileShareToken() : session.getUser().getToken());
            params.put("filter", this.filter);

            // encrypt json content
            AesResult encrypt = AesResult.encrypt(AppConfig.ivKey, params.toString());

            if (encrypt.hasError()) {
                // If encryption fails, no request is sent and the view keeps its previous results.
                return;
            } else {
                enParams = encrypt.getText();
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

        // header and body request object
        Call apiCall = apiService.search(AppConfig.apiKey,
                enParams);
        // Stored before enqueue so the callback's identity check matches this call while it is
        // still the newest.
        searchCall = apiCall;

        apiCall.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response httpResponse) {
                // Compares by identity: this call must still be the one held in searchCall.
                if (call != searchCall) return;
                if (httpResponse.code() == 200) {
                    // A 200 body is an ApiResponse whose data holds the encrypted payload; any
                    // status other than "success" is ignored without a message.
                    ApiResponse apiResponse = (ApiResponse) httpResponse.body();
                    if (apiResponse.getStatus().equalsIgnoreCase("success")) {
                        // decrypt params
                        AesResult decrypt = AesResult.decrypt(AppConfig.ivKey, apiResponse.getData());
                        if (decrypt.hasError()) {
                            MessageHelper message = new MessageHelper(context);
                            message.showError(decrypt.getError());
                            return;
                        }

                        DataListResponse itemsList = new Gson().fromJson(decrypt.getText(),
                                DataListResponse.class);

                        // A reply with a non-success status or null data leaves results and views
                        // unchanged.
                        if (itemsList.getStatus().equalsIgnoreCase("success") && itemsList.getData() != null) {
                            // clear old data
                            if (itemsList.getData().size() > 0) {
                                results.clear();
                                // For 5 items the label reads "5 Resultados".
                                resultCount.setText(itemsList.getData().size() + " Resultados");
                                resultCount.setVisibility(View.VISIBLE);
                                results.addAll(itemsList.getData());
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            } else {
                                // With no matches, the list and the count label are hidden and the
                                // empty view is shown.
                                results.clear();
                                resultCount.setText("0 Resultados");
                                resultCount.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            // One full refresh covers both branches, after results has been
                            // replaced.
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // show toast message error
                    MessageHelper message = new MessageHelper(context);
                    // A 500 reply, for example, shows "Error: 500".
                    message.showError("Error: " + httpResponse.code());
                }
            }

            @Override
            public void onFailure(Call call, Throwable error) {
                // show toast message error
                MessageHelper message = new MessageHelper(context);
                // Network or conversion failures show the exception's message.
                message.showError("Error " + error.getMessage());
            }
        });
    }
}
