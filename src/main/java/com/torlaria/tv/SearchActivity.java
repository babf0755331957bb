/*
 * Runs a search screen driven by an on-screen key grid. Key cards append text to an input field,
 * and the search button, the editor action or a filter card passes that text to searchQuery.
 * searchQuery builds a JSON body from the query, the stored profile and the current filter,
 * encrypts it with AesResult, and enqueues a Retrofit search call. The callback decrypts the
 * envelope's data, parses it with Gson into a DataListResponse and refills resultList, which
 * resultAdapter also holds, before notifying the adapter. onCreate must set the layout, create the
 * session and bind the views before any listener or search runs, and it ends by searching with an
 * empty query.
 */
package com.torlaria.tv;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemCardAdapter;
import network.ApiClient;
import api.ApiService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.model2.ApiResponse;
import app.model2.DataListResponse;
import app.session.AppDatabaseHelper;
import app.util.AccountDialogs;
import app.util.AesResult;
import app.util.MessageHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements CustomAdapt {

    /**
     * Current filter sent with every search. Only the three filter cards change it, and each one
     * re-runs the search right away with the new value.
     */
    private String filterType = "";

    /**
     * Built in onCreate over resultList; the search callback notifies it after each change to that
     * list.
     */
    private ItemCardAdapter resultAdapter;

    /**
     * Handed to resultAdapter in onCreate. From then on the code clears and refills this same
     * instance and never assigns a new list to the field.
     */
    private List resultList = new ArrayList();

    /**
     * Supplies the profile id, the profile type and the token for each request; created in
     * onCreate before the first search runs.
     */
    private AppDatabaseHelper session;

    /**
     * True means the key rows are visible and the results panel is hidden; only the toggle button
     * flips it.
     */
    private boolean keyboardShown = true;

    /**
     * Views looked up by bindViews; they stay null until onCreate calls it, so no listener may be
     * attached earlier.
     */
    private ImageView backButton;
    private EditText searchInput;
    private CardView toggleButton;
    private ImageView toggleIcon;
    private CardView clearButton;
    private CardView backspaceButton;
    private LinearLayout resultsPanel;
    private LinearLayout resultsContainer;

    /**
     * The four key rows are hidden or shown together by the toggle, never one at a time.
     */
    private LinearLayout keyRowOne;
    private LinearLayout keyRowTwo;
    private LinearLayout keyRowThree;
    private LinearLayout keyRowFour;

    /**
     * Thirty-seven key cards, each appending its own content description to the input when
     * clicked.
     */
    private CardView keyCard01;
    private CardView keyCard02;
    private CardView keyCard03;
    private CardView keyCard04;
    private CardView keyCard05;
    private CardView keyCard06;
    private CardView keyCard07;
    private CardView keyCard08;
    private CardView keyCard09;
    private CardView keyCard10;
    private CardView keyCard11;
    private CardView keyCard12;
    private CardView keyCard13;
    private CardView keyCard14;
    private CardView keyCard15;
    private CardView keyCard16;
    private CardView keyCard17;
    private CardView keyCard18;
    private CardView keyCard19;
    private CardView keyCard20;
    private CardView keyCard21;
    private CardView keyCard22;
    private CardView keyCard23;
    private CardView keyCard24;
    private CardView keyCard25;
    private CardView keyCard26;
    private CardView keyCard27;
    private CardView keyCard28;
    private CardView keyCard29;
    private CardView keyCard30;
    private CardView keyCard31;
    private CardView keyCard32;
    private CardView keyCard33;
    private CardView keyCard34;
    private CardView keyCard35;
    private CardView keyCard36;
    private CardView keyCard37;

    private CardView searchButton;
    private TextView headerLabel;
    private TextView totalLabel;
    /**
     * Filter cards: the selected one takes the plan color and the other two take the c_panel
     * color.
     */
    private CardView allFilterCard;
    private CardView moviesFilterCard;
    private CardView tvSeriesFilterCard;
    private TextView emptyLabel;
    private ProgressBar progressBar;
    private RecyclerView resultRecycler;

    /**
     * Looks up every view in activity_search, so it must run after setContentView. It must also
     * run before any listener is attached, because the listeners read these fields.
     */
    private void bindViews() {

        backButton = findViewById(R.id.backBtn);
        searchInput = findViewById(R.id.searchInput);
        toggleButton = findViewById(R.id.toggleBtn);
        toggleIcon = findViewById(R.id.toggleIcon);
        clearButton = findViewById(R.id.clearBtn);
        backspaceButton = findViewById(R.id.backspaceBtn);
        resultsPanel = findViewById(R.id.resultsPanel);
        resultsContainer = findViewById(R.id.resultsContainer);
        keyRowOne = findViewById(R.id.genrePanelOne);
        keyRowTwo = findViewById(R.id.genrePanelTwo);
        keyRowThree = findViewById(R.id.genrePanelThree);
        keyRowFour = findViewById(R.id.genrePanelFour);


        keyCard01 = findViewById(R.id.g1);
        keyCard02 = findViewById(R.id.g2);
        keyCard03 = findViewById(R.id.g3);
        keyCard04 = findViewById(R.id.g4);
        keyCard05 = findViewById(R.id.g5);
        keyCard06 = findViewById(R.id.g6);
        keyCard07 = findViewById(R.id.g7);
        keyCard08 = findViewById(R.id.g8);
        keyCard09 = findViewById(R.id.g9);
        keyCard10 = findViewById(R.id.g10);
        keyCard11 = findViewById(R.id.g11);
        keyCard12 = findViewById(R.id.g12);
        keyCard13 = findViewById(R.id.g13);
        keyCard14 = findViewById(R.id.g14);
        keyCard15 = findViewById(R.id.g15);
        keyCard16 = findViewById(R.id.g16);
        keyCard17 = findViewById(R.id.g17);
        keyCard18 = findViewById(R.id.g18);
        keyCard19 = findViewById(R.id.g19);
        keyCard20 = findViewById(R.id.g20);
        keyCard21 = findViewById(R.id.g21);
        keyCard22 = findViewById(R.id.g22);
        keyCard23 = findViewById(R.id.g23);
        keyCard24 = findViewById(R.id.g24);
        keyCard25 = findViewById(R.id.g25);
        keyCard26 = findViewById(R.id.g26);
        keyCard27 = findViewById(R.id.g27);
        keyCard28 = findViewById(R.id.g28);
        keyCard29 = findViewById(R.id.g29);
        keyCard30 = findViewById(R.id.g30);
        keyCard31 = findViewById(R.id.g31);
        keyCard32 = findViewById(R.id.g32);
        keyCard33 = findViewById(R.id.g33);
        keyCard34 = findViewById(R.id.g34);
        keyCard35 = findViewById(R.id.g35);
        keyCard36 = findViewById(R.id.g36);
        keyCard37 = findViewById(R.id.g37);

        searchButton = findViewById(R.id.searchBtn);
        headerLabel = findViewById(R.id.headerLabel);
        totalLabel = findViewById(R.id.totalLabel);
        allFilterCard = findViewById(R.id.allFilterCard);
        moviesFilterCard = findViewById(R.id.moviesFilterCard);
        tvSeriesFilterCard = findViewById(R.id.tvSeriesFilterCard);
        emptyLabel = findViewById(R.id.emptyLabel);
        progressBar = findViewById(R.id.progressBar);
        resultRecycler = findViewById(R.id.resultRecycler);
    }

    /**
     * Concatenates the field's current text with the new piece and sets the whole text again,
     * instead of inserting at the cursor.
     */
    private void appendText(String text) {
        searchInput.setText(searchInput.getText() + text);
    }

    /**
     * Sends one search request and, when a valid reply arrives, replaces the contents of the
     * result list. An empty query is still sent to the server; in that case the header shows a
     * fixed heading instead of echoing the query.
     */
    private void searchQuery(String query) {

        String enc64 = "";

        if (query.equalsIgnoreCase("")) {
            headerLabel.setText("Mais assistidos do mês");
        } else {
            headerLabel.setText("Exibindo resultados para: " + query);
        }

        progressBar.setVisibility(View.VISIBLE);

        // Creates the service from ApiClient's instance for this context on every search.
        ApiService service = ApiClient.getInstance(this).create(ApiService.class);

        try {
            JSONObject body = new JSONObject();
            body.put("query", query);
            body.put("profile_id", session.getProfile().getProfileId());
            body.put("profile_type", session.getProfile().getProfileType());
            // The profile's share token takes precedence; the user's token is sent only when that
            // share token is null.
            body.put("token", session.getProfile().getProfileShareToken() != null ? session.getProfile().getProfileShareToken() : session.getUser().getToken());
            // The filter is "" for all, "movie" or "tvseries", as set by the filter cards.
            body.put("filter", filterType);

            // The request body is sent encrypted
            AesResult crypto = AesResult.encrypt(AppConfig.ivKey, body.toString());

            // On an encryption error the method returns here, before any request is built or sent.
            if (crypto.hasError()) {
                return;
            }

            // enc64 keeps its empty initial value if anything in the try block throws, and the
            // call below is then made with that value.
            enc64 = crypto.getText();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The API key travels beside the encrypted body. The Call is untyped, so the callback
        // casts the body to ApiResponse.
        Call call = service.search(AppConfig.apiKey, enc64);

        // enqueue runs the request in the background and delivers these callbacks later, after
        // searchQuery has returned. On Android, Retrofit posts them to the main thread, and the
        // view updates below rely on that.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response res) {
                // Only HTTP 200 is treated as a reply. Any other code shows "Error: " followed by
                // the number, for example "Error: 500".
                if (res.code() == 200) {
                    // This checks the status of the outer envelope; any other status shows its
                    // message. The decrypted payload carries its own status, checked below.
                    if (((ApiResponse) res.body()).getStatus().equalsIgnoreCase("success")) {

                        String de64 = "";

                        // The envelope's data field is decrypted with the same key that encrypted
                        // the request body.
                        AesResult crypto = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) res.body()).getData());

                        if (crypto.hasError()) {
                            new MessageHelper(SearchActivity.this).show(crypto.getError());
                            return;
                        }

                        de64 = crypto.getText();

                        Gson gson = new Gson();
                        // The decrypted text is JSON for DataListResponse, which has its own
                        // status and a data list.
                        DataListResponse resp = gson.fromJson(de64, DataListResponse.class);

                        // A non-success inner status, or a null data list, leaves resultList, the
                        // total and the empty label unchanged; only the progress bar is hidden.
                        if (resp.getStatus().equalsIgnoreCase("success")) {

                            if (resp.getData() != null) {

                                // Both branches clear the list first, so nothing from an earlier
                                // search remains. With 12 items the label reads "Total: 12" and
                                // the empty label is hidden; with 0 items it reads "Total: 0" and
                                // the empty label is shown.
                                if (resp.getData().size() > 0) {
                                    resultList.clear();
                                    totalLabel.setText("Total: " + resp.getData().size());
                                    emptyLabel.setVisibility(View.GONE);
                                    resultList.addAll(resp.getData());
                                } else {
                                    resultList.clear();
                                    totalLabel.setText("Total: 0");
                                    emptyLabel.setVisibility(View.VISIBLE);
                                }

                                // Runs for both the filled and the empty case, so the rows on
                                // screen match resultList after every successful reply.
                                resultAdapter.notifyDataSetChanged();

                            }
                        }

                        progressBar.setVisibility(View.GONE);
                    } else {
                        // Shows the outer envelope's own message text as it arrived.
                        new MessageHelper(SearchActivity.this).show(((ApiResponse) res.body()).getMessage());
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    new MessageHelper(SearchActivity.this).show("Error: " + res.code());
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Reached when the call cannot complete, for example when the network fails or the
                // body cannot be converted. The shown text is "Error " followed by the Throwable's
                // message.
                new MessageHelper(SearchActivity.this).show("Error " + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        AccountDialogs.applyThemeForPlan(this);

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_search);

        session = new AppDatabaseHelper(this);

        bindViews();


        AccountDialogs.setPlanBadge(backButton, this);

        // Flips between two layouts: the key rows, or the results panel and its container. The
        // icon changes with each flip.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A true value means the keyboard rows are showing. A click swaps to the results
                // view and the keyboard icon, and the next click swaps back.
                if (keyboardShown) {
                    toggleIcon.setImageResource(R.drawable.ic_keyboard);

                    resultsPanel.setVisibility(View.VISIBLE);
                    resultsContainer.setVisibility(View.VISIBLE);

                    keyRowOne.setVisibility(View.GONE);
                    keyRowTwo.setVisibility(View.GONE);
                    keyRowThree.setVisibility(View.GONE);
                    keyRowFour.setVisibility(View.GONE);
                    keyboardShown = false;
                } else {
                    toggleIcon.setImageResource(R.drawable.ic_search);

                    resultsPanel.setVisibility(View.GONE);
                    resultsContainer.setVisibility(View.GONE);

                    keyRowOne.setVisibility(View.VISIBLE);
                    keyRowTwo.setVisibility(View.VISIBLE);
                    keyRowThree.setVisibility(View.VISIBLE);
                    keyRowFour.setVisibility(View.VISIBLE);

                    keyboardShown = true;
                }

            }
        });

        // Empties the field only; the results on screen stay until the next search.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        backspaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the empty field, where substring(0, -1) would throw.
                if (searchInput.getText().length() <= 0) return;

                // Drops the last character and puts the cursor at the end. "abc" becomes "ab",
                // with the cursor after "b".
                searchInput.setText(searchInput.getText().toString().substring(0, searchInput.getText().length() - 1));
                searchInput.setSelection(searchInput.getText().length());
            }
        });

        keyCard01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each key card adds its content description to the end of the input with no
                // separator. With "x" already typed and a description of "y", the field reads
                // "xy".
                appendText(view.getContentDescription().toString());
            }
        });

        // Same behaviour as keyCard01: appends this card's content description.
        keyCard02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        // Like every key card, it appends its description without starting a search; a search runs
        // only from the search button, the editor action or a filter card.
        keyCard12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard26.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard27.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard28.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard29.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        keyCard36.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });

        // Last key card; it appends its description in the same way as the others, with no
        // separator.
        keyCard37.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendText(view.getContentDescription().toString());
            }
        });


        // Searches with the field's current text and the current filterType. An empty field sends
        // the same request as the launch search, unless the filter has changed since.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchQuery(searchInput.getText().toString());

            }
        });

        // Any editor action runs the search, whatever its actionId. Focus then moves to the result
        // list, and returning true marks the action as handled.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                searchQuery(searchInput.getText().toString());

                resultRecycler.requestFocus();

                return true;
            }
        });

        // Marks the All card as selected at launch, matching filterType's initial value.
        allFilterCard.setCardBackgroundColor(AccountDialogs.getPlanColor(SearchActivity.this));

        // Each filter card sets filterType before calling searchQuery, because the request body
        // reads the field when it is built. The card then takes the plan color, and the other two
        // take c_panel.
        allFilterCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterType = "";

                searchQuery(searchInput.getText().toString());
                allFilterCard.setCardBackgroundColor(AccountDialogs.getPlanColor(SearchActivity.this));
                moviesFilterCard.setCardBackgroundColor(getResources().getColor(R.color.c_panel));
                tvSeriesFilterCard.setCardBackgroundColor(getResources().getColor(R.color.c_panel));
            }
        });

        moviesFilterCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterType = "movie";

                searchQuery(searchInput.getText().toString());
                allFilterCard.setCardBackgroundColor(getResources().getColor(R.color.c_panel));
                moviesFilterCard.setCardBackgroundColor(AccountDialogs.getPlanColor(SearchActivity.this));
                tvSeriesFilterCard.setCardBackgroundColor(getResources().getColor(R.color.c_panel));
            }
        });

        tvSeriesFilterCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterType = "tvseries";

                searchQuery(searchInput.getText().toString());
                allFilterCard.setCardBackgroundColor(getResources().getColor(R.color.c_panel));
                moviesFilterCard.setCardBackgroundColor(getResources().getColor(R.color.c_panel));
                tvSeriesFilterCard.setCardBackgroundColor(AccountDialogs.getPlanColor(SearchActivity.this));
            }
        });

        // Sets the input class to plain text without changing how the field displays its text; the
        // field is also made selectable.
        searchInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        searchInput.setTextIsSelectable(true);


        // The adapter receives resultList itself, the same list that the search callback clears
        // and refills.
        resultAdapter = new ItemCardAdapter(this, resultList);
        // Stable ids are set before the adapter is attached, because RecyclerView.Adapter throws
        // if this changes while observers are registered.
        resultAdapter.setHasStableIds(true);

        resultRecycler.setLayoutManager(new LinearLayoutManager(this));
        resultRecycler.setHasFixedSize(false);
        // With no item animator, notifyDataSetChanged replaces the rows without change animations.
        resultRecycler.setItemAnimator(null);

        resultRecycler.setAdapter(resultAdapter);

        // Launch search with an empty query and the initial filter, so results show before
        // anything is typed.
        searchQuery("");
    }

    @Override
    public boolean isBaseOnWidth() {
        return AppConfig.isBaseOnWidth;
    }

    @Override
    public float getSizeInDp() {
        return AppConfig.sizeInDp;
    }
}
