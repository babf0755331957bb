/*
 * Shows a paged six-column grid of kids titles from the content API, sorted by the choice in a
 * spinner. Once onViewCreated binds the views, the spinner's first reported selection starts the
 * first fetch. The scroll listener then asks for each next page when the grid's end is in view,
 * and any later sort choice empties the list and starts again at page 1. fetchKids sends an
 * encrypted request built from the stored profile, then decrypts the reply into MediaDetails
 * entries appended to the list the adapter reads. The page, order, loading and firstLoad fields
 * carry state between these callbacks.
 */
package app.adult;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MediaCardAdapter;
import api.AdultApi;
import entity.ApiItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.model.MediaDetails;
import app.model2.ApiResponse;
import network.ApiClient;
import app.session.AppDatabaseHelper;
import app.util.AesResult;
import app.util.MessageHelper;
import app.util.NetworkChecker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlaria.tv.AppConfig;
import com.torlaria.tv.MainActivity;
import com.torlaria.tv.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class KidsFragment extends Fragment {
	private boolean enabled = true, loading = false;
	private AppDatabaseHelper session;
	/**
	 * Shared with the adapter: fetchKids appends to it and a sort change clears it, each followed
	 * by notifyDataSetChanged.
	 */
	private final List items = new ArrayList();
	private MainActivity activity;
	private RecyclerView recyclerView;
	private GridLayoutManager layoutManager;
	private MediaCardAdapter adapter;
	/**
	 * page is the last page asked for: it starts at 1, rises by one per scroll load, returns to 1
	 * on a sort change and drops by one when a later page fails.
	 */
	private int page = 1, startPage = 0;
	/**
	 * Holds the spinner position, sent as "order" in every request.
	 */
	private int order = 0;           // default sort
	/**
	 * Stays true until the first successful page, so until then a spinner selection fetches
	 * without clearing the list.
	 */
	private Boolean firstLoad = true;
	private ProgressBar initialLoader, pageLoader;
	private CoordinatorLayout emptyView;
	private TextView messageText;
	private Spinner orderSpinner;
	// The request whose reply may still fill the list; replies to earlier ones are dropped.
	private Call<ApiResponse> pendingCall;
	
	public KidsFragment() {
		// Required empty public constructor
	}
	
	
	@Override
	public void onViewCreated(View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);
		bindViews(root);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Cached here because bindViews builds the session helper from it, and onCreateView runs
		// before onViewCreated.
		activity = (MainActivity)getActivity();
		return inflater.inflate(R.layout.fragment_kids, null);
	}
	/**
	 * Needs activity already set by onCreateView; wires the views, fills the spinner and installs
	 * the scroll and selection listeners that start every fetch.
	 */
	private void bindViews(View root) {
		session = new AppDatabaseHelper(activity);
		initialLoader = root.findViewById(R.id.initialLoader);
		// Stays visible until the first reply or failure hides it.
		initialLoader.setVisibility(View.VISIBLE);
		pageLoader = root.findViewById(R.id.pageLoader);
		emptyView = root.findViewById(R.id.emptyView);
		messageText = root.findViewById(R.id.messageText);
		orderSpinner = root.findViewById(R.id.orderSpinner);
		
		// Get the string array
		String[] sortingOptions = getResources().getStringArray(R.array.sorting_options);
		
		// Convert to ArrayList
		ArrayList<String> options = new ArrayList<>(Arrays.asList(sortingOptions));
		
		// Create adapter
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, options);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Set adapter to spinner
		orderSpinner.setAdapter(spinnerAdapter);
		
			recyclerView = root.findViewById(R.id.recyclerView);
			// Six cards per row.
			layoutManager = new GridLayoutManager(getContext(), 6);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setHasFixedSize(false);
			recyclerView.setNestedScrollingEnabled(false);
			// Without an item animator, the full refreshes after each page redraw at once instead
			// of animating.
			recyclerView.setItemAnimator(null);
			adapter = new MediaCardAdapter(getContext(), items);
			adapter.setHasStableIds(true);
			recyclerView.setAdapter(adapter);
			
			// Load the next page once the end of the list is reached
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					
					// Example: with 24 items loaded, first visible position 12 and 12 cards on
					// screen, 12 + 12 >= 24 so the next page is requested.
					int visibleItemCount = layoutManager.getChildCount();
					int totalItemCount = layoutManager.getItemCount();
					int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
					
					// Loads the next page when the last loaded item is in view and no request is
					// running. loading stays true from the start of fetchKids until a response or a
					// failure arrives, so one scroll cannot fire several requests.
					if(firstVisibleItem + visibleItemCount >= totalItemCount && !loading) {
						emptyView.setVisibility(View.GONE);
						// Raised before the request so the reply's page == 1 checks see the new
						// page; onFailure lowers it again.
						page += 1;
						pageLoader.setVisibility(View.VISIBLE);
						fetchKids(page);
					}
				}
			});
			
			// Listener
			orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView aView, View aItemSelected, int aPosition, long aId) {
					order = aPosition;
					// First selection: the list is still empty and page is 1, so it only fetches.
					if(firstLoad) {
						if(new NetworkChecker(getContext()).isConnected()) fetchKids(page);
						else {
							// Without a connection, the message is shown and nothing is fetched
							// until another selection.
							messageText.setText(getResources().getString(R.string.no_internet));
							initialLoader.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						}
					}
					else {
						// Reset before clearing so the coming reply is treated as a first page for
						// the empty-view checks.
						page = 1;
						emptyView.setVisibility(View.GONE);
						items.clear();
						// Drops the old cards from the screen before the new first page arrives.
						recyclerView.removeAllViews();
						adapter.notifyDataSetChanged();
						// The new fetch replaces pendingCall, so a late reply to the old sort
						// order is ignored.
						if(new NetworkChecker(getContext()).isConnected()) fetchKids(page);
						else {
							messageText.setText(getResources().getString(R.string.no_internet));
							initialLoader.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						}
					}
				}
				
				@Override
				public void onNothingSelected(AdapterView aView) {
					// Only resets the stored order; no fetch follows.
					order = 0;
				}
			});
	}
	/**
	 * Sets loading, builds and encrypts the request for one page and enqueues it; Retrofit runs
	 * the callbacks later, which clear loading and update the list and loaders.
	 */
	private void fetchKids(int pageNumber) {
		loading = true;
		
		AdultApi api = ApiClient.getClient(getContext()).create(AdultApi.class);
		
		String requestData = "";
		try {
			// Prepare JSON body
			JSONObject jsonBody = new JSONObject();
			jsonBody.put("id", "");
			jsonBody.put("type", "kids");
			jsonBody.put("page", pageNumber);
			jsonBody.put("profile_id", session.getProfile().getProfileId());
			jsonBody.put("profile_type", session.getProfile().getProfileType());
			// The profile's share token is sent when present, otherwise the user's own token.
			jsonBody.put("token", session.getProfile().getProfileShareToken() != null ? session.getProfile().getProfileShareToken() : session.getUser().getToken());
			jsonBody.put("order", order);
			// The request body is sent encrypted
			AesResult encryptedData = AesResult.encrypt(AppConfig.ivKey, jsonBody.toString());
			// An encryption error returns before any request is made.
			if(encryptedData.hasError()) return;
			requestData = encryptedData.getText();
		} catch(Exception e) {
			e.printStackTrace();
		}
		pendingCall = api.getContent(AppConfig.apiKey, requestData);
		pendingCall.enqueue(new Callback<ApiResponse>() {
			@Override
			public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
				// A sort change cleared the list after this request was made.
				if(call != pendingCall) return;
				if(response.code() == 200) {
					// A reply with any status other than "success" hides the loaders, shows the
					// empty view only on page 1 and keeps page as it is.
					if(response.body().getStatus().equalsIgnoreCase("success")) {
						
						// The data field holds encrypted JSON text for an array of items.
						AesResult responseData = AesResult.decrypt(AppConfig.ivKey, response.body().getData());
						if(responseData.hasError()) {
							new MessageHelper(getContext()).showMessage(responseData.getError());
							// A decryption error is shown to the user, then handled as a failure,
							// which also rolls back page.
							onFailure(call, null);
							return;
						}
						
						Gson gson = new Gson();
						// The element type is passed at runtime because Gson cannot read the
						// generic type from List<ApiItem> alone.
						Type type = TypeToken.getParameterized(ArrayList.class, ApiItem.class).getType();
						List<ApiItem> apiItems = gson.fromJson(responseData.getText(), type);
						
						pageLoader.setVisibility(View.GONE);
						initialLoader.setVisibility(View.GONE);
						
						
						// An empty later page leaves the existing cards and hides the empty view;
						// only an empty first page shows it.
						if(apiItems.size() == 0 && page == 1) emptyView.setVisibility(View.VISIBLE);
						else emptyView.setVisibility(View.GONE);
						
						for(int i = 0; i < apiItems.size(); i++) {
							ApiItem item = apiItems.get(i);
							
							MediaDetails mediaItem = new MediaDetails();
							mediaItem.setTitle(item.getId());
							mediaItem.setPosterUrl(item.getTitle());
							mediaItem.setSubtitle(item.getSubtitle());
							
							// An isSeries value of "1" tags the card "tvseries"; any other value
							// tags it "movie".
							if(item.getIsSeries().equals("1")) mediaItem.setImageUrl("tvseries");
							else mediaItem.setImageUrl("movie");
							
							mediaItem.setName(item.getPoster());
							mediaItem.setBackdrop(item.getBackdrop());
							mediaItem.setSeason(item.getRating());
							mediaItem.setReleaseDate(item.getReleaseDate());
							mediaItem.setFavorite(item.getFavorite());
							
							items.add(mediaItem);
						}
						// One full refresh after the whole page is appended.
						adapter.notifyDataSetChanged();
						loading = false;
						firstLoad = false;
					}
					else {
						pageLoader.setVisibility(View.GONE);
						initialLoader.setVisibility(View.GONE);
						if(page == 1) emptyView.setVisibility(View.VISIBLE);
						loading = false;
					}
				}
				// Any other HTTP status ends the request as a failure does.
				else onFailure(call, null);
			}
			
			@Override
			public void onFailure(Call<ApiResponse> call, Throwable t) {
				// Also called from onResponse with a null throwable for non-200 codes and
				// decryption errors.
				if(call != pendingCall) return;
				pageLoader.setVisibility(View.GONE);
				initialLoader.setVisibility(View.GONE);
				// Example: if page 3 fails, page falls back to 2 and the next scroll raises it to
				// 3 again.
				if(page == 1) emptyView.setVisibility(View.VISIBLE);
				// The failed page is asked for again on the next scroll.
				else page -= 1;
				loading = false;
			}
		});
	}
}
