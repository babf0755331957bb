/*
 * Builds and runs a home screen fragment. Once its view exists, it finds every widget, wires three
 * adapter-backed lists and, if the device reports a connection, posts an encrypted profile request
 * whose decrypted JSON reply becomes the shared homeData. populateSections then clears and refills
 * the item lists from that data, splits slider entries among three auto-playing banners, and shows
 * or hides the feature and section lists. Each banner writes its current page into a field that
 * its card's click handler reads to pick the HomeItem to open, and each banner's own click is
 * forwarded to that card. Auto-play follows the fragment's start and stop, and pauses while a card
 * holds focus.
 */
package app.adult;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.torlaria.tv.AppConfig;
import com.torlaria.tv.DetailsActivity;
import com.torlaria.tv.ItemMovieActivity;
import com.torlaria.tv.ItemTVActivity;
import com.torlaria.tv.MainActivity;
import com.torlaria.tv.PurchasePlanSettingsActivity;
import com.torlaria.tv.R;
import com.torlaria.tv.WebViewActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import app.adapter.EventAdapter;
import app.adapter.FeatureAdapter;
import app.adapter.MovieAdapter;
import network.ApiClient;
import entity.GenreEntry;
import app.data.HomeData;
import app.data.HomeItem;
import app.data.HomeSection;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.image.ImageLoader;
import app.model.MediaDetails;
import app.model2.ApiResponse;
import api.ApiService;
import app.session.AppDatabaseHelper;
import app.util.AesResult;
import app.util.MessageHelper;
import app.util.NetworkChecker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends Fragment
{
    /**
     * The load callbacks switch scrollView, errorLayout and progressBar together, so that after a
     * reply only the content or only the error view remains visible.
     */
    private NestedScrollView scrollView;
    private CoordinatorLayout errorLayout;
    /**
     * Set in onCreateView by casting the host activity, then used as the Context for requests and
     * intents and to start every activity this screen opens.
     */
    private MainActivity mainActivity;
    /**
     * Created in onViewCreated before loadHomeData runs, because the request reads the profile
     * from it and populateSections reads the genre visibility flag from its configuration.
     */
    private AppDatabaseHelper userSession;
    private ProgressBar progressBar;

    private CardView largeSliderCard;
    private Banner  largeBanner;
    /**
     * Starts at 0 and is only written by the large banner's onPageScrolled. The large card's click
     * handler uses it as the index into largeSliderItems.
     */
    private int largePage = 0;
    /**
     * Holds the HomeItem entries whose slider type is slider_larger, in the same order as the
     * images given to largeBanner, so a page index maps to the item shown on it.
     */
    private ArrayList largeSliderItems = new ArrayList();

    private CardView poster1SliderCard;
    private CardView poster2SliderCard;
    private Banner poster1Banner;
    private Banner poster2Banner;
    /**
     * Filled like largeSliderItems but for slider_poster1 and slider_poster2, and indexed by
     * poster1Page and poster2Page in the matching card click handlers.
     */
    private ArrayList poster1Items = new ArrayList();
    private ArrayList poster2Items = new ArrayList();

    private int poster1Page = 0;
    private int poster2Page = 0;
    /**
     * Stays null until a successful, decrypted reply is parsed, and populateSections returns at
     * once while it is null.
     */
    private HomeData homeData;
    private FeatureAdapter featureAdapter;
    /**
     * Final because FeatureAdapter keeps this same list object. Refreshes therefore clear and
     * refill it in place and then notify the adapter, instead of assigning a new list. genreItems
     * and sectionItems follow the same rule with their adapters.
     */
    private final List featureItems = new ArrayList();

    private LinearLayout sectionContainer;
    private RecyclerView genreRecycler;
    private RecyclerView featureRecycler;
    private MovieAdapter genreAdapter;
    private final List genreItems = new ArrayList();
    /**
     * Reassigned from homeData on each populateSections call. It supplies the status that can hide
     * the large slider and the items that feed all three banners.
     */
    HomeSection homeSection;

    private final List sectionItems = new ArrayList();

    private EventAdapter sectionAdapter;

    private RecyclerView sectionRecycler;
    private final List extraItems = new ArrayList();

    /**
     * Receives text only in the no-connection branch of onViewCreated. Server errors go through
     * MessageHelper instead.
     */
    private TextView messageText;
    /**
     * These shortcut cards do not depend on homeData. Each opens a fixed destination chosen by the
     * click listeners at the end of onViewCreated.
     */
    private CardView latestYearCard;
    private CardView trendingCard;
    private CardView updatedSeriesCard;
    private CardView freeChannelsCard;
    private CardView historyCard;

    /**
     * Sends the current profile to the server and fills the screen from the reply. It builds a
     * JSON object, encrypts it with AesResult, passes it to ApiService.request along with the API
     * key, and handles the asynchronous reply in the callback. It needs mainActivity, userSession
     * and all the views set first, which onViewCreated does before calling it.
     */
    private void loadHomeData()
    {
        ApiService apiService = ApiClient.getClient(mainActivity).create(ApiService.class);

        String encryptedData = "";
        try
        {
            JSONObject obj = new JSONObject();
            obj.put("profile_id", userSession.getProfile().getProfileId() );
            obj.put("profile_type", userSession.getProfile().getProfileType());
            // A profile share token takes priority. Only when getProfileShareToken returns null is
            // the logged-in user's token sent instead.
            obj.put("token", (userSession.getProfile().getProfileShareToken() != null) ? userSession.getProfile().getProfileShareToken() : userSession.getUser().getToken());

            // Encrypt data
            AesResult encrypted = AesResult.encrypt(AppConfig.ivKey, obj.toString());
            // If encryption reports an error, the method returns before any request is queued, so
            // no callback runs and the progress bar shown by onViewCreated stays visible.
            if (encrypted.hasError())
            {
                return;
            }
            encryptedData = encrypted.getText();
        }
        catch (Exception e)
        {
            // The exception is only logged. Control then falls through to the request below with
            // encryptedData as last assigned.
            e.printStackTrace();
        }

        // Start request
        apiService.request(AppConfig.apiKey, encryptedData).enqueue(new Callback()
        {
            // Handles three outcomes. A 200 reply with a success status is decrypted and rendered,
            // a 200 reply with any other status shows the error layout plus the server's message,
            // and any other HTTP code shows the error layout with no message.
            @Override
            public void onResponse(Call call, Response response)
            {
                if (response.code() == 200)
                {
                    // The status check is null-safe and ignores case. A null status, or any value
                    // other than success, goes to the else branch and shows getMessage from the
                    // same body.
                    if (((ApiResponse) response.body()).getStatus() != null && ((ApiResponse) response.body()).getStatus().equalsIgnoreCase("success"))
                    {
                        // Decrypt data
                        AesResult decrypted = AesResult.decrypt(AppConfig.ivKey, ((ApiResponse) response.body()).getData());
                        if (decrypted.hasError())
                        {
                            // When decryption fails, the error text is shown but no visibility
                            // changes, so the progress bar stays on screen and the content stays
                            // hidden.
                            new MessageHelper(mainActivity).show(decrypted.getError());
                            return;
                        }

                        // Gson maps the decrypted JSON text onto HomeData. The load state is set
                        // on that object before populateSections reads it.
                        homeData = new Gson().fromJson(decrypted.getText(), HomeData.class);
                        homeData.setLoadState(1);

                        // populateSections runs before the content is made visible, so the banners
                        // and lists are filled by the time scrollView appears.
                        populateSections();
                        progressBar.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        progressBar.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        new MessageHelper(mainActivity).show(((ApiResponse) response.body()).getMessage());
                    }

                }
                else
                {
                    progressBar.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }

            // Called for transport failures such as no route or a timeout. Only the error layout
            // is shown, and no message is displayed.
            @Override
            public void onFailure(Call call, Throwable t)
            {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Rebuilds every data-driven part of the screen from homeData. Each call first empties the
     * recyclers and the shared item lists, so calling it again replaces content instead of
     * appending to it. It then spreads slider items across the three banners, copies genres,
     * features and sections into their adapters' lists, and sets visibility from whether each list
     * is empty.
     */
    private void populateSections()
    {
        if(homeData == null)
            return;

        // These views are hidden here as well as in the success callback, so the method leaves a
        // consistent screen even when called on its own.
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);

        // Remove Sections
        sectionRecycler.removeAllViews();
        // Child views are removed before the lists are cleared and the adapters are notified, so
        // old rows do not stay on screen while the new data is bound.
        genreRecycler.removeAllViews();

        // Clear lists
        genreItems.clear();
        // Clearing these lists is what makes repeated calls safe. Without it, a second load would
        // append a second copy of every slider, feature, section and genre item.
        featureItems.clear();
        sectionItems.clear();
        largeSliderItems.clear();
        poster1Items.clear();
        poster2Items.clear();
        extraItems.clear();


        homeSection = homeData.getHomeSection();
        // Each banner gets a pair of parallel lists, images and titles. They are filled in the
        // same loop step, so title i always belongs to image i.
        List images = new ArrayList();
        List titles = new ArrayList();

        List images1 = new ArrayList();
        List titles1 = new ArrayList();

        List images2 = new ArrayList();
        List titles2 = new ArrayList();

        // The card is only ever hidden here, and other status values leave its visibility
        // unchanged. The large banner below is still filled even when its card is hidden.
        if(homeSection.getStatus().equalsIgnoreCase("disable"))
        {
            largeSliderCard.setVisibility(View.GONE);
        }

        // Each item goes to exactly one banner, chosen by its slider type with case ignored, and
        // items of any other type are dropped. For example, items typed slider_larger,
        // SLIDER_POSTER1, slider_larger and banner give largeBanner two pages, poster1Banner one
        // page, and poster2Banner and the dropped fourth item nothing.
        for (Object entry : homeSection.getItems())
        {
            HomeItem item = (HomeItem) entry;
            if(item.getSliderType().equalsIgnoreCase("slider_larger"))
            {
                titles.add(item.getTitle());
                images.add(item.getImageUrl());
                largeSliderItems.add(item);
            }
            else if(item.getSliderType().equalsIgnoreCase("slider_poster1"))
            {
                titles1.add(item.getTitle());
                images1.add(item.getImageUrl());
                poster1Items.add(item);
            }
            else if(item.getSliderType().equalsIgnoreCase("slider_poster2"))
            {
                titles2.add(item.getTitle());
                images2.add(item.getImageUrl());
                poster2Items.add(item);
            }
        }

        // All three banners get identical settings and differ only in their image and title lists.
        // start() is called last so that the banner builds its pages from the data and style set
        // just before.
        largeBanner.setBannerStyle(4);
        largeBanner.setImageLoader(new ImageLoader());
        largeBanner.setImages(images);
        largeBanner.setBannerTitles(titles);
        largeBanner.setIndicatorGravity(5);
        largeBanner.setDelayTime(5000);
        largeBanner.setBannerAnimation(Transformer.Accordion);
        largeBanner.start();

        poster1Banner.setBannerStyle(4);
        poster1Banner.setImageLoader(new ImageLoader());
        poster1Banner.setImages(images1);
        poster1Banner.setBannerTitles(titles1);
        poster1Banner.setIndicatorGravity(5);
        poster1Banner.setDelayTime(5000);
        poster1Banner.setBannerAnimation(Transformer.Accordion);
        poster1Banner.start();

        poster2Banner.setBannerStyle(4);
        poster2Banner.setImageLoader(new ImageLoader());
        poster2Banner.setImages(images2);
        poster2Banner.setBannerTitles(titles2);
        poster2Banner.setIndicatorGravity(5);
        poster2Banner.setDelayTime(5000);
        poster2Banner.setBannerAnimation(Transformer.Accordion);
        poster2Banner.start();


        // This if has no braces, so it guards only the for loop. notifyDataSetChanged below always
        // runs, so when genres are switched off the cleared genre list is shown empty.
        if(userSession.getConfiguration().getAppConfig().getGenreVisible())
        for (int i = 0; i < homeData.getGenres().size(); i++)
        {
            GenreEntry genre = homeData.getGenres().get(i);

            // Each GenreEntry is copied into a new MediaDetails with its title, poster URL and
            // name, because genreAdapter is bound to genreItems and reads items from it.
            MediaDetails details = new MediaDetails();
            details.setTitle(genre.getTitle());
            details.setPosterUrl(genre.getPosterUrl());
            details.setName(genre.getName());
            genreItems.add(details);
        }
        genreAdapter.notifyDataSetChanged();

        // With no features, the recycler's leftover child views are removed and the recycler is
        // hidden. Otherwise it is shown, and the adapter is told its shared list was refilled.
        if (!homeData.getFeatures().isEmpty())
        {
            featureRecycler.setVisibility(View.VISIBLE);
            featureItems.addAll(homeData.getFeatures());
            featureAdapter.notifyDataSetChanged();
        }
        else
        {
            featureRecycler.removeAllViews();
            featureRecycler.setVisibility(View.GONE);
        }

        // sectionContainer is shown and hidden together with sectionRecycler, so an empty section
        // list leaves no empty frame on the screen.
        if (!homeData.getSections().isEmpty())
        {
            sectionRecycler.setVisibility(View.VISIBLE);
            sectionContainer.setVisibility(View.VISIBLE);

            sectionItems.addAll(homeData.getSections());
            sectionAdapter.notifyDataSetChanged();
        }
        else
        {
            sectionRecycler.setVisibility(View.GONE);
            sectionContainer.setVisibility(View.GONE);
        }

    }


    /**
     * Records the host activity as MainActivity and inflates the home layout. The layout is
     * inflated without a parent, so the container passed in does not supply layout parameters to
     * the root view.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        // The cast fails with ClassCastException if the fragment is hosted by any activity that is
        // not a MainActivity.
        mainActivity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.layout_home, null);
    }

    /**
     * Resumes automatic paging of all three banners. The banner fields are already assigned here
     * because the fragment lifecycle runs onViewCreated before onStart.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        largeBanner.startAutoPlay();
        poster1Banner.startAutoPlay();
        poster2Banner.startAutoPlay();

    }

    /**
     * Pauses all three banners while the fragment is not visible. onStart resumes them.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        largeBanner.stopAutoPlay();
        poster1Banner.stopAutoPlay();
        poster2Banner.stopAutoPlay();
    }


    /**
     * Wires the whole screen. It finds the views, sets up the three recyclers around the shared
     * lists, starts the load or shows the offline error, and then attaches the click, focus and
     * page listeners. The load reply arrives through an asynchronous callback, so the listeners
     * are attached before any data is rendered.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        userSession = new AppDatabaseHelper(getContext());

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The progress bar stays visible until a load callback or the offline branch hides it.
        progressBar.setVisibility(View.VISIBLE);

        messageText = (TextView) view.findViewById(R.id.messageText);

        scrollView = (NestedScrollView) view.findViewById(R.id.scrollView);
        errorLayout = (CoordinatorLayout) view.findViewById(R.id.errorLayout);

        sectionContainer = (LinearLayout) view.findViewById(R.id.sectionContainer);

        largeSliderCard = (CardView) view.findViewById(R.id.largeSliderCard);
        largeBanner = (Banner) view.findViewById(R.id.banner);


        poster1Banner = (Banner) view.findViewById(R.id.poster1Banner);
        poster2Banner = (Banner) view.findViewById(R.id.poster2Banner);


        poster1SliderCard = (CardView) view.findViewById(R.id.poster1SliderCard);
        poster2SliderCard=   (CardView) view.findViewById(R.id.poster2SliderCard);


        latestYearCard = (CardView) view.findViewById(R.id.latestYearCard);
        trendingCard = (CardView) view.findViewById(R.id.trendingCard);
        updatedSeriesCard = (CardView) view.findViewById(R.id.updatedSeriesCard);
        freeChannelsCard = (CardView) view.findViewById(R.id.freeChannelsCard);
        historyCard = (CardView) view.findViewById(R.id.historyCard);


        featureRecycler = (RecyclerView) view.findViewById(R.id.featureRecycler);
        // Feature rows stack vertically, and nested scrolling is turned off so that the enclosing
        // NestedScrollView handles all vertical scrolling.
        featureRecycler.setLayoutManager(new LinearLayoutManager(mainActivity));
        featureRecycler.setHasFixedSize(false);
        featureRecycler.setNestedScrollingEnabled(false);
        featureAdapter = new FeatureAdapter(getContext(), featureItems);
        featureRecycler.setAdapter(featureAdapter);


        genreRecycler = (RecyclerView) view.findViewById(R.id.genreRecycler);
        genreRecycler.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false));
        genreRecycler.setHasFixedSize(false);
        genreRecycler.setNestedScrollingEnabled(false);

        // Genre cards use a horizontal list. The two string arguments and setFullWidth configure
        // how MovieAdapter presents these items.
        genreAdapter = new MovieAdapter(mainActivity, genreItems, "genre", "home");
        genreAdapter.setFullWidth(true);
        genreRecycler.setAdapter(genreAdapter);

        sectionRecycler = (RecyclerView) view.findViewById(R.id.sectionRecycler);
        // Sections scroll sideways like genres. sectionAdapter reads sectionItems, which
        // populateSections refills in place.
        sectionRecycler.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false));
        sectionRecycler.setHasFixedSize(false);
        sectionRecycler.setNestedScrollingEnabled(false);
        sectionAdapter = new EventAdapter(mainActivity, sectionItems);
        sectionRecycler.setAdapter(sectionAdapter);

        // Without a connection, no request is made and populateSections never runs. The banners
        // and lists stay empty, and the error layout shows the no-internet text.
        NetworkChecker networkChecker = new NetworkChecker(getContext());

        // Internet connection
        if (networkChecker.isConnected())
        {
            loadHomeData();

        }
        else
        {
            // No internet connection
            messageText.setText(getResources().getString(R.string.error_no_internet_connection));
            progressBar.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

        // Large Slider
        largeBanner.setOnBannerClickListener(new OnBannerClickListener() {
            // The position passed in is ignored. The click is forwarded to the card, so banner
            // taps and card clicks share one dispatch that picks the item through largePage.
            @Override
            public void OnBannerClick(int position) {
                largeSliderCard.callOnClick();
            }
        });

        // Opens the current large-slider item according to its type, ignoring case. tvseries,
        // movie and tv go to DetailsActivity with vType and id, webview goes to WebViewActivity
        // with the URL, and external_browser hands the URL to any app that accepts ACTION_VIEW.
        // channel_category, category and subscription open their list or plan screens. An
        // unmatched type does nothing.
        largeSliderCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a click before data arrives, or when no item had the
                // slider_larger type, where get(largePage) would throw.
                if (largeSliderItems.isEmpty()) return;

                HomeItem item = (HomeItem) largeSliderItems.get(largePage);
                if (item.getType().equalsIgnoreCase("tvseries") || item.getType().equalsIgnoreCase("movie"))
                {

                    Intent intent = new Intent(mainActivity, DetailsActivity.class);
                    intent.putExtra("vType", item.getType());
                    intent.putExtra("id", item.getId());
                    // Only these first four destinations get NEW_TASK and CLEAR_TOP. The channel,
                    // category and subscription branches start their activities without flags.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainActivity.startActivity(intent);

                }
                else if(item.getType().equalsIgnoreCase("webview"))
                {
                    Intent intent=new Intent(mainActivity, WebViewActivity.class);
                    intent.putExtra("url", item.getUrl());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainActivity.startActivity(intent);
                }
                else if(item.getType().equalsIgnoreCase("external_browser"))
                {
                    // Uri.parse takes the item's URL as given, and the system resolves which
                    // installed app handles the view intent.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainActivity.startActivity(browserIntent);

                }
                else if(item.getType().equalsIgnoreCase("tv"))
                {
                    Intent intent = new Intent(mainActivity, DetailsActivity.class);
                    intent.putExtra("vType",item.getType());
                    intent.putExtra("id", item.getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainActivity.startActivity(intent);

                }
                else if(item.getType().equalsIgnoreCase("channel_category"))
                {
                    Intent intent = new Intent(getContext(), ItemTVActivity.class);
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("id", item.getId());
                    mainActivity.startActivity(intent);

                }
                else if(item.getType().equalsIgnoreCase("category"))
                {
                    Intent intent = new Intent(getContext(), ItemMovieActivity.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("title", item.getTitle());
                    // The custom type, together with the item id, tells ItemMovieActivity which
                    // list to load. The shortcut cards below pass other fixed types.
                    intent.putExtra("type", "custom");
                    mainActivity.startActivity(intent);
                }
                else if(item.getType().equalsIgnoreCase("subscription"))
                {
                    Intent intent = new Intent(getContext(), PurchasePlanSettingsActivity.class);
                    intent.putExtra("id", item.getId());
                    mainActivity.startActivity(intent);
                }

            }
        });

        // Poster 1 slider
        poster1Banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                poster1SliderCard.callOnClick();
            }
        });

        // Uses the same type dispatch as the large card, but reads from poster1Items at index
        // poster1Page.
        poster1SliderCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (poster1Items.isEmpty()) return;
                HomeItem item = (HomeItem) poster1Items.get(poster1Page);

                if (item.getType().equalsIgnoreCase("tvseries") || item.getType().equalsIgnoreCase("movie"))
                {

                    Intent intent = new Intent(mainActivity, DetailsActivity.class);
                    intent.putExtra("vType", item.getType());
                    intent.putExtra("id", item.getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainActivity.startActivity(intent);

                }
                else if(item.getType().equalsIgnoreCase("webview"))
                {
                    Intent intent=new Intent(mainActivity, WebViewActivity.class);
                    intent.putExtra("url", item.getUrl());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainActivity.startActivity(intent);
                }
                else if(item.getType().equalsIgnoreCase("external_browser"))
                {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainActivity.startActivity(browserIntent);

                }
                else if(item.getType().equalsIgnoreCase("tv"))
                {
                    Intent intent = new Intent(mainActivity, DetailsActivity.class);
                    intent.putExtra("vType",item.getType());
                    intent.putExtra("id", item.getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainActivity.startActivity(intent);

                }
                else if(item.getType().equalsIgnoreCase("channel_category"))
                {
                    Intent intent = new Intent(getContext(), ItemTVActivity.class);
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("id", item.getId());
                    mainActivity.startActivity(intent);

                }
                else if(item.getType().equalsIgnoreCase("category"))
                {
                    Intent intent = new Intent(getContext(), ItemMovieActivity.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("type", "custom");
                    mainActivity.startActivity(intent);
                }
                else if(item.getType().equalsIgnoreCase("subscription"))
                {
                    Intent intent = new Intent(getContext(), PurchasePlanSettingsActivity.class);
                    intent.putExtra("id", item.getId());
                    mainActivity.startActivity(intent);
                }
            }
        });

        // Poster 2 slider
        poster2Banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                poster2SliderCard.callOnClick();
            }
        });

        // Uses the same type dispatch as the large card, but reads from poster2Items at index
        // poster2Page.
        poster2SliderCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (poster2Items.isEmpty()) return;

                HomeItem item = (HomeItem) poster2Items.get(poster2Page);
                if (item.getType().equalsIgnoreCase("tvseries") || item.getType().equalsIgnoreCase("movie"))
                {

                    Intent intent = new Intent(mainActivity, DetailsActivity.class);
                    intent.putExtra("vType", item.getType());
                    intent.putExtra("id", item.getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainActivity.startActivity(intent);

                }
                else if(item.getType().equalsIgnoreCase("webview"))
                {
                    Intent intent=new Intent(mainActivity, WebViewActivity.class);
                    intent.putExtra("url", item.getUrl());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainActivity.startActivity(intent);
                }
                else if(item.getType().equalsIgnoreCase("external_browser"))
                {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainActivity.startActivity(browserIntent);

                }
                else if(item.getType().equalsIgnoreCase("tv"))
                {
                    Intent intent = new Intent(mainActivity, DetailsActivity.class);
                    intent.putExtra("vType",item.getType());
                    intent.putExtra("id", item.getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainActivity.startActivity(intent);

                }
                else if(item.getType().equalsIgnoreCase("channel_category"))
                {
                    Intent intent = new Intent(getContext(), ItemTVActivity.class);
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("id", item.getId());
                    mainActivity.startActivity(intent);

                }
                else if(item.getType().equalsIgnoreCase("category"))
                {
                    Intent intent = new Intent(getContext(), ItemMovieActivity.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("type", "custom");
                    mainActivity.startActivity(intent);
                }
                else if(item.getType().equalsIgnoreCase("subscription"))
                {
                    Intent intent = new Intent(getContext(), PurchasePlanSettingsActivity.class);
                    intent.putExtra("id", item.getId());
                    mainActivity.startActivity(intent);
                }
            }
        });


        // Focus change
        largeSliderCard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Auto-play stops while the card has focus, so the page, and with it the tracked
            // index, cannot change before the user clicks. It restarts when focus leaves the card.
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (hasFocus)
                    largeBanner.stopAutoPlay();
                else
                    largeBanner.startAutoPlay();

            }
        });

        // Focus change
        poster1SliderCard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (hasFocus)
                    poster1Banner.stopAutoPlay();
                else
                    poster1Banner.startAutoPlay();

            }
        });

        // Focus change
        poster2SliderCard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (hasFocus)
                    poster2Banner.stopAutoPlay();
                else
                    poster2Banner.startAutoPlay();

            }
        });

        // Page change
        largeBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            // ViewPager reports the index of the page at the left edge while scrolling. That value
            // is stored as largePage, so a click during a swipe opens the page being left, not the
            // incoming one.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                largePage = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Page change
        poster1Banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            // Works like the large banner's listener and keeps poster1Page in step with the page
            // shown.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                poster1Page = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Page change
        poster2Banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            // Works like the large banner's listener and keeps poster2Page in step with the page
            // shown.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                poster2Page = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Click
        latestYearCard.setOnClickListener(new View.OnClickListener() {
            // Each movie shortcut passes a fixed id, title and type string to ItemMovieActivity.
            // It starts the activity through the fragment rather than through mainActivity, and
            // sets no flags.
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mainActivity, ItemMovieActivity.class);
                i.putExtra("id", "6");
                i.putExtra("title", "Lançamentos");
                i.putExtra("type", "latest_year");
                startActivity(i);
            }
        });

        // Click
        trendingCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mainActivity, ItemMovieActivity.class);
                i.putExtra("id", "16");
                i.putExtra("title", "Em Alta");
                i.putExtra("type", "views_today");
                startActivity(i);
            }
        });

        // Click
        updatedSeriesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mainActivity, ItemMovieActivity.class);
                i.putExtra("id", "5");
                i.putExtra("title", "Séries Atualizadas");
                i.putExtra("type", "update_tvseries");
                startActivity(i);
            }
        });

        // Click
        freeChannelsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same ItemTVActivity used by channel_category slider items, but with a
                // fixed title and id instead of values taken from a HomeItem.
                Intent intent = new Intent(getContext(), ItemTVActivity.class);
                intent.putExtra("title", "Canais Grátis");
                intent.putExtra("id", "");
                mainActivity.startActivity(intent);
            }
        });

        // Click
        historyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps fragments inside the host activity instead of starting a new activity,
                // using MyListFragment under the tag history.
                mainActivity.showFragment(new MyListFragment(), "history");
            }
        });

    }
}
