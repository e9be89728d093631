/*
 * Shows the latest series, at most 100, as a horizontally snapping card list with a dot indicator
 * and an "n of m Records" counter. onViewCreated reads the stored login, wires the views and
 * builds the panel URL. It then either takes the series cached in Database or fetches them with a
 * Volley GET. A fetched response is parsed into SeriesStreamsGetterSetter objects, saved to the
 * database on a Needle background thread, and only then handed to the adapter and to loadDots on
 * the UI thread. The list field is shared by the scroll listener, the click callbacks and both
 * loading paths, which replace it rather than refill it.
 */
package com.garlalin.players.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garlalin.players.Activities.NewDashboardActivity;
import com.garlalin.players.Activities.SeasonActivity;
import com.garlalin.players.Activities.SharedPrefManager;
import com.garlalin.players.Activities.SingeltonVolley;
import com.garlalin.players.Adapter.LatestSeriesAdapter;
import com.garlalin.players.Adapter.ViewPagerDotsAdapter;
import com.garlalin.players.Database.Database;
import com.garlalin.players.GetterSetter.SeriesStreamsGetterSetter;
import com.garlalin.players.R;
import com.garlalin.players.utility.Constants;
import com.garlalin.players.utility.Node;
import com.garlalin.players.utility.PeekingLinearLayoutManager;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import needle.Needle;
import needle.UiRelatedTask;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class LatestSeriesFragment extends Fragment implements LatestSeriesAdapter.LatestSeriesClickListener {

    /**
     * One Integer per series index, 0 to n-1, backing the dot picker; loadDots replaces it and
     * passes the new list to the adapter, because the adapter was built with the first, empty
     * instance.
     */
    ArrayList<Integer> dotsList = new ArrayList<>();
    private RecyclerView lsRecycler;
    private LatestSeriesAdapter seriesAdapter;
    private ViewPagerDotsAdapter dotsAdapter;
    private TextView txtPageCount;
    /**
     * The series currently shown and indexed by the click callbacks; both loaders assign a new
     * list, so every replacement must be pushed to seriesAdapter with setInfoList to keep
     * positions in step.
     */
    private ArrayList<SeriesStreamsGetterSetter> seriesStreamsGetterSetters = new ArrayList<>();
    private DiscreteScrollView picker;
    /**
     * Set in onViewCreated before any request; the request URL is this string followed directly by
     * "user=", so it has to end where the query parameters begin.
     */
    private String baseUrl = "";
    private String username, password;
    /**
     * prevPos is the last card position the dots and counter were updated for; currentItemPos is
     * only the initial tinted dot given to the dots adapter.
     */
    private int prevPos = 0, currentItemPos = 0;
    private ProgressBar progressBar;
    private SharedPreferences prefManager;
    private Database database;
    private int totalPages = 0, currentPage = 1;
    private boolean incrementPage = false, decrementPage = false;
    private ConstraintLayout root;

    /**
     * Returns whatever Node.floccinaucinihilipilification yields for the two strings; its single
     * use feeds Constants.panelUrl in onViewCreated.
     */
    private String buildBaseUrl(String encryptedUrl, String key) {
        Node node = new Node();
        return node.floccinaucinihilipilification(encryptedUrl, key);
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public LatestSeriesFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_latest_series, container, false);
    }

    /**
     * Order matters here: the database and login values are read before loadLatestSeries can run,
     * and both adapters are attached while still empty so later setInfoList calls can fill them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        database = new Database(requireContext());

        // Missing keys fall back to empty strings, so a request can go out with an empty user and
        // pass.
        prefManager = SharedPrefManager.getLoginInstance(requireContext()).getUserData();
        username = prefManager.getString("username", "");
        password = prefManager.getString("password", "");

        /*Initialization*/
        txtPageCount = view.findViewById(R.id.txtPageCount);
        lsRecycler = view.findViewById(R.id.lsRecycler);
        progressBar = view.findViewById(R.id.progressBar);
        root = view.findViewById(R.id.main_layout);
        // Any value other than "default" is treated as an image file path for the screen
        // background.
        if (!Constants.bgImage.equals("default"))
            root.setBackground(Drawable.createFromPath(Constants.bgImage));

        /*Setting up the horizontal page indicator dots*/
        picker = view.findViewById(R.id.picker);
        // Flings slide the dot row, settling in 150 ms, and the off-centre dots shrink to 60%
        // scale, anchored at their bottom edge.
        picker.setOrientation(DSVOrientation.HORIZONTAL);
        picker.setSlideOnFling(true);
        picker.setSlideOnFlingThreshold(1000);
        picker.setItemTransitionTimeMillis(150);
        picker.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.6f)
                .setPivotY(Pivot.Y.BOTTOM)
                .build());

        // Starts empty with dot 0 tinted; loadDots supplies one entry per series once data exists.
        dotsAdapter = new ViewPagerDotsAdapter(requireContext(),
                dotsList, currentItemPos);
        picker.setAdapter(dotsAdapter);


        /*Series*/
        seriesAdapter = new LatestSeriesAdapter(requireContext(),
                seriesStreamsGetterSetters, this);
        lsRecycler.setAdapter(seriesAdapter);

        // PagerSnapHelper lets each fling settle on exactly one card, so the first visible
        // position is the card on screen.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(lsRecycler);

        /*Scroll listener for adjusting dots in viewpager*/
        lsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reacts only once scrolling has stopped and there is data, so the counter never
                // reads "1 of 0".
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && seriesStreamsGetterSetters.size() > 0) {
                    // The cast requires the RecyclerView's layout manager to be a
                    // PeekingLinearLayoutManager; any other type throws ClassCastException here.
                    int currentPos = ((PeekingLinearLayoutManager) lsRecycler.getLayoutManager())
                            .findFirstVisibleItemPosition();
                    // A drag that snaps back to the same card leaves the dots and counter
                    // untouched.
                    if (prevPos == currentPos) {
                        return;
                    }
                    prevPos = currentPos;
                    picker.smoothScrollToPosition(currentPos);
                    dotsAdapter.changeItemTint(currentPos);
                    // Positions are zero-based, so settling on index 4 of 20 series shows "5 of 20
                    // Records".
                    txtPageCount.setText((currentPos + 1) + " of " + seriesStreamsGetterSetters.size()
                            +" Records");

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The two literals go through buildBaseUrl, and Constants.panelUrl turns that result into
        // the prefix used by loadLatestSeries.
        baseUrl = Constants.panelUrl(requireContext(), buildBaseUrl("qV2+QEBpxhwJHOfFbP1+cwOPeNwQeDKDehz0gLcB7+XOWFBL+BhWq/6tKJLphzgWr9XnD8uL",
                "GWS3eDKYYoaZISBx"));
        // Any cached rows skip the network entirely; only an empty cache triggers a fetch. The
        // first read tests for emptiness and the second supplies the list.
        if (database.getLatestSeriesStreams().size() != 0) {
            seriesStreamsGetterSetters = database.getLatestSeriesStreams();
            seriesAdapter.setInfoList(seriesStreamsGetterSetters);
            // On the cached path nothing is pending, so the spinner is hidden at once.
            progressBar.setVisibility(View.GONE);
            loadDots();
        } else {
            loadLatestSeries();
        }
    }

    /**
     * Builds one dot per series and resets the counter to the first card; with 3 series, dotsList
     * becomes [0, 1, 2] and the text reads "1 of 3 Records".
     */
    private void loadDots() {
        dotsList = new ArrayList<>();
        for (int i = 0; i < seriesStreamsGetterSetters.size(); i++) {
            dotsList.add(i);
        }

        txtPageCount.setText("1 of " + seriesStreamsGetterSetters.size()+" Records");

        if (dotsList.size() == seriesStreamsGetterSetters.size())
            dotsAdapter.setInfoList(dotsList);

        // The counter stays hidden until there is data to count.
        txtPageCount.setVisibility(View.VISIBLE);
    }


    /*Load each latest series from server*/
    private void loadLatestSeries() {
        // A fresh list means parsed items are not added to the list the adapter currently holds;
        // they appear only when setInfoList is called after the database save.
        seriesStreamsGetterSetters = new ArrayList<>();
        // Both credentials are passed through Uri.encode, so characters such as & cannot split the
        // query; a username "a&b" is sent as "a%26b".
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                baseUrl + "user=" + Uri.encode(username) + "&pass=" + Uri.encode(password)
                        + "&action=get_series_latest",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An answer that comes after the fragment has left its screen is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            // A null or empty body counts as a server failure and shows
                            // server_down_error; the spinner is still hidden below.
                            if (response != null && !response.isEmpty()) {
                                // The body must be a JSON array, and every element must carry an
                                // integer category_id, since getInt throws. Either failure aborts
                                // the whole response into the parse-error toast. The optional
                                // fields default to 0 or an empty string.
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    int categoryId = object.getInt("category_id");
                                    int num = object.optInt("num");
                                    String name = object.optString("name");
                                    int series_id = object.optInt("series_id");
                                    String cover = object.optString("cover");
                                    String plot = object.optString("plot");
                                    String cast = object.optString("cast");
                                    String director = object.optString("director");
                                    String genre = object.optString("genre");
                                    String releaseDate = object.optString("releaseDate");
                                    String last_modified = object.optString("last_modified");
                                    String rating = object.optString("rating");
                                    String rating_5based = object.optString("rating_5based");
                                    String youtube_trailer = object.optString("youtube_trailer");
                                    String episode_run_time = object.optString("episode_run_time");
                                    String background_image = "";
                                    // Only the first backdrop is kept; a missing key, a non-array
                                    // value or an empty array all leave background_image as "".
                                    if (object.has("backdrop_path")) {
                                        JSONArray backdrops = object.optJSONArray("backdrop_path");
                                        if (backdrops != null && backdrops.length() > 0) {
                                            background_image = backdrops.optString(0);
                                        }
                                    }

                                    // Single quotes are stripped from name, plot, cast, director
                                    // and genre only, so "Grey's" becomes "Greys". Both branches
                                    // build the same object; the difference is the stripped text.
                                    if (name.contains("'") || plot.contains("'")
                                            || cast.contains("'") || director.contains("'")
                                            || genre.contains("'")) {
                                        name = name.replaceAll("'", "");
                                        plot = plot.replaceAll("'", "");
                                        cast = cast.replaceAll("'", "");
                                        director = director.replaceAll("'", "");
                                        genre = genre.replaceAll("'", "");

                                        seriesStreamsGetterSetters.add(new SeriesStreamsGetterSetter(num,
                                                name, series_id, cover,
                                                plot, cast, director, genre, releaseDate,
                                                last_modified, rating, rating_5based,
                                                background_image, youtube_trailer,
                                                episode_run_time, categoryId));
                                    } else {
                                        seriesStreamsGetterSetters.add(new SeriesStreamsGetterSetter(num,
                                                name, series_id, cover,
                                                plot, cast, director, genre, releaseDate,
                                                last_modified, rating, rating_5based,
                                                background_image, youtube_trailer,
                                                episode_run_time, categoryId));
                                    }


                                    // Parsing stops as soon as the 100th series is added, even
                                    // when the array holds more.
                                    if (seriesStreamsGetterSetters.size() == 100)
                                        break;
                                }

                                // Running a Needle Task
                                Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                                    @Override
                                    protected Integer doWork() {
                                        database.addLatestSeriesStreams(seriesStreamsGetterSetters);
                                        return 0;
                                    }

                                    @Override
                                    protected void thenDoUiRelatedWork(Integer integer) {
                                        // An empty array saves nothing visible and hides the
                                        // counter.
                                        if (seriesStreamsGetterSetters.size() > 0) {
                                            seriesAdapter.setInfoList(seriesStreamsGetterSetters);
                                            loadDots();
                                        } else {
                                            txtPageCount.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            } else {
                                Toast.makeText(requireContext(),
                                        getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
                            }

                            // Runs right after the save is queued, so the spinner disappears
                            // before the background write and the list update finish.
                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(requireContext(), "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After the fragment is detached, requireActivity would throw, so late errors are
                // ignored.
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                try {
                    // This toast shows "tt" plus the error's text, and a classified message
                    // follows it.
                    Toast.makeText(requireActivity(), "tt" + error, Toast.LENGTH_SHORT).show();
                    // The first matching branch wins. NoConnectionError is a Volley subclass of
                    // NetworkError, so it must be tested before the NetworkError branch. The
                    // active network then tells a device without a connection from a server that
                    // cannot be reached.
                    if (error instanceof com.android.volley.NoConnectionError) {
                        ConnectivityManager cm =
                                (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        boolean isConnected = activeNetwork != null &&
                                activeNetwork.isConnectedOrConnecting();
                        if (isConnected) {
                            Toast.makeText(requireActivity(), "Server is not connected to internet.",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(requireActivity(), "Your device is not connected to internet.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof com.android.volley.NetworkError || error.getCause() instanceof ConnectException || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("connection"))) {
                        // ConnectException is a SocketException, so it lands here and never
                        // reaches the timeout branch that also tests SocketException.
                        Toast.makeText(requireActivity(), "Your device is not connected to internet.",
                                Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(requireActivity(), "Bad Request.",
                                Toast.LENGTH_SHORT).show();
                    } else if (error instanceof com.android.volley.ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(requireActivity(), "Parse Error (because of invalid json or xml).",
                                Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(requireActivity(), "Out Of Memory Error.",
                                Toast.LENGTH_SHORT).show();
                    } else if (error instanceof com.android.volley.AuthFailureError) {
                        Toast.makeText(requireActivity(), "server couldn't find the authenticated request.",
                                Toast.LENGTH_SHORT).show();
                    } else if (error instanceof com.android.volley.ServerError || error.getCause() instanceof com.android.volley.ServerError) {
                        Toast.makeText(requireActivity(), "Server is not responding.",
                                Toast.LENGTH_SHORT).show();
                    } else if (error instanceof com.android.volley.TimeoutError || error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof ConnectTimeoutException || error.getCause() instanceof SocketException || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                        // String.contains is case-sensitive, so a cause message "Connection timed
                        // out" misses the earlier "connection" test and is reported here as a
                        // timeout.
                        Toast.makeText(requireActivity(), "Connection timeout error",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(requireActivity(), "An unknown error occurred.",
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Any exception raised while classifying falls back to this generic message.
                    Toast.makeText(requireActivity(), "Something Went Wrong. Please Try Again!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each attempt may take 30000 ms before it times out; the retry count and backoff
        // multiplier are Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared queue is obtained with the application context rather than the fragment's
        // activity.
        SingeltonVolley.getInstance(requireActivity().getApplicationContext()).
                addToRequestQueue(stringRequest);
    }

    /*Click Callback
     * When user click on play button, it opens the season screen*/
    @Override
    public void onLatestPlayClick(int position) {
        // position indexes seriesStreamsGetterSetters, which matches the adapter only because
        // every replacement of the list is passed to setInfoList.
        Intent intent = new Intent(requireContext(), SeasonActivity.class);
        intent.putExtra("seriesID", seriesStreamsGetterSetters.get(position).getSeries_id());
        intent.putExtra("catId", seriesStreamsGetterSetters.get(position).getCategory_id());
        intent.putExtra("name", seriesStreamsGetterSetters.get(position).getName());
        intent.putExtra("cover", seriesStreamsGetterSetters.get(position).getCover());
        startActivity(intent);
    }

    /*Click Callback
     * When user click on fav button, it updates the favourite status of the item*/
    @Override
    public void onFavChanged(int pos, boolean isFav) {
        // The favourite flag changes only in memory and every row is rebound; nothing is written
        // to the database here.
        seriesStreamsGetterSetters.get(pos).setFave(isFav);
        seriesAdapter.notifyDataSetChanged();
    }

    /*Hands the play card to the dashboard for focus handling*/
    @Override
    public void requestMyFocus(CardView cd) {
        // Stores the given card in NewDashboardActivity's static tv_play_series field, replacing
        // any card stored before.
        NewDashboardActivity.tv_play_series = cd;
    }
}
