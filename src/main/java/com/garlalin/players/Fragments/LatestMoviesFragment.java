/*
 * Shows the newest movies from the user's panel as a snapping horizontal list with a dot picker
 * and a page counter, and lets each movie be played, downloaded or marked favourite. onViewCreated
 * reads the login preferences and wires the two lists together through a scroll listener. It then
 * fills them from rows already stored in the database, or through loadLatestMovies, which fetches,
 * parses, stores and then shows up to 100 rows. Play and download clicks record clickedMoviePos
 * and usually pass through isAnythingDownloading, which asks the shared Fetch instance in
 * Constants for pending downloads before playMovie or the download dialog runs. Downloads first
 * need storage access, and the permission and settings results come back into the same path, while
 * the shared Fetch instance closed by the permission checks is rebuilt in onResume,
 * isAnythingDownloading and downloadVideo.
 */
package com.garlalin.players.Fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garlalin.players.Activities.DownloadedMoviesActivity;
import com.garlalin.players.Activities.NewDashboardActivity;
import com.garlalin.players.Activities.SharedPrefManager;
import com.garlalin.players.Activities.SharedPrefOthers;
import com.garlalin.players.Activities.SingeltonVolley;
import com.garlalin.players.Adapter.LatestMoviesAdapter;
import com.garlalin.players.Adapter.ViewPagerDotsAdapter;
import com.garlalin.players.CustomPlayerUI.PlayerActivity;
import com.garlalin.players.Database.Database;
import com.garlalin.players.GetterSetter.AppInfo;
import com.garlalin.players.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.players.R;
import com.garlalin.players.utility.Constants;
import com.garlalin.players.utility.Infoo;
import com.garlalin.players.utility.Node;
import com.garlalin.players.utility.PeekingLinearLayoutManager;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Func;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import needle.Needle;
import needle.UiRelatedTask;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The fragment itself is the click listener that its LatestMoviesAdapter calls back into, so the
 * positions passed to the callbacks are taken as indexes into movieStreamsGetterSetters.
 */
public class LatestMoviesFragment extends Fragment implements LatestMoviesAdapter.LatestMovieClickListener {
    private RecyclerView lmRecycler;
    private DiscreteScrollView picker;
    private TextView txtPageCount;
    /**
     * Holds one entry per movie, all zero, and is handed to the dot picker; loadDots replaces the
     * list each time instead of clearing it.
     */
    ArrayList<Integer> dotsList = new ArrayList<>();
    private LatestMoviesAdapter moviesAdapter;
    private ViewPagerDotsAdapter dotsAdapter;
    private ProgressBar progressBar;
    private ConstraintLayout root;
    /**
     * Filled in playMovie with the external players stored in the database, then searched by app
     * name.
     */
    ArrayList<AppInfo> appInfos = new ArrayList<>();
    /**
     * Index of the last movie tapped for play or download. It is set before the asynchronous
     * download check and read later by playMovie and by the dialog's yes button, so it must still
     * point at the same row when those run.
     */
    public int clickedMoviePos = 0;
    private Database database;
    /**
     * Text placed right after the stream id in the play and download URLs, read from the LPTV_PREF
     * key "UUU"; an empty value adds nothing.
     */
    private String numm = "";
    private Dialog downloadAlertDialog;
    /**
     * Login and server values read once in onViewCreated; they build the API request and the
     * stream URLs and are also passed to the movie adapter.
     */
    private String password, username, url, port, server_protocol;
    /**
     * Backing list of the movie adapter. The code replaces this reference instead of clearing it,
     * so each new list must be handed to moviesAdapter.setInfoList before the adapter sees it.
     */
    private ArrayList<MovieStreamsGetterSetter> movieStreamsGetterSetters = new ArrayList<>();
    private SharedPreferences prefManager;
    private String apiBaseUrl = "";
    /**
     * Last position the scroll listener acted on; because it starts at 0, settling on the first
     * item again does nothing.
     */
    private int prevPos = 0;
    /**
     * Only used as the starting highlighted position given to the dots adapter.
     */
    private int currentItemPos = 0;
    private ImageView demoImage;

    /**
     * Returns Node's result for the given encoded value and key. The result is used as the start
     * of the API URL.
     */
    private String decodeConfigValue(String encryptedUrl, String key) {
        Node node = new Node();
        return node.floccinaucinihilipilification(encryptedUrl, key);
    }

    /**
     * Inflates the layout without attaching it to the container; all wiring happens in
     * onViewCreated.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_latest_movies, container, false);
    }

    /**
     * Setup runs in a fixed order: preferences and views first, then the adapters and the scroll
     * listener, then apiBaseUrl, and only then the data load, because loadLatestMovies needs both
     * the URL and the adapters.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Infoo infoo = new Infoo();
        infoo.ldiufsdhfidfjosdfudsfdsfdofidinsudd(requireContext(), "com.garlalin.players");
        // This database supplies the cached latest rows here and the category names in
        // downloadVideo.
        database = new Database(requireContext());
        // Missing login keys read as empty strings, which would leave the URLs without a user,
        // host or port.
        prefManager = SharedPrefManager.getLoginInstance(requireContext()).getUserData();
        username = prefManager.getString("username", "");
        password = prefManager.getString("password", "");
        url = prefManager.getString("url", "");
        port = prefManager.getString("port", "");
        server_protocol = prefManager.getString("server_protocol", "");

        demoImage = view.findViewById(R.id.demoImg);
        demoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        txtPageCount = view.findViewById(R.id.txtPageCount);
        lmRecycler = view.findViewById(R.id.lmRecycler);
        progressBar = view.findViewById(R.id.progressBar);
        root = view.findViewById(R.id.main_layout);
        // "default" marks the bundled background, and any other value is used as an image file
        // path. If that file cannot be decoded, createFromPath returns null and the background is
        // cleared.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }

        // Read from the activity's LPTV_PREF store, not from the login store used above.
        numm = requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("UUU", "");
        picker = view.findViewById(R.id.picker);
        // A fling slides the dot picker on once its velocity passes 1000, item changes animate in
        // 150 ms, and dots away from the centre shrink to 60% while staying anchored at the bottom
        // edge.
        picker.setOrientation(DSVOrientation.HORIZONTAL);
        picker.setSlideOnFling(true);
        picker.setSlideOnFlingThreshold(1000);
        picker.setItemTransitionTimeMillis(150);
        picker.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.6f)
                .setPivotY(Pivot.Y.BOTTOM)
                .build());
        // The dots adapter starts with the empty dot list; loadDots gives it real entries later.
        dotsAdapter = new ViewPagerDotsAdapter(requireContext(), dotsList, currentItemPos);
        picker.setAdapter(dotsAdapter);
        // The adapter starts with the empty movie list, and setInfoList later swaps in the loaded
        // rows.
        moviesAdapter = new LatestMoviesAdapter(requireContext(), movieStreamsGetterSetters, this, username, password, server_protocol, url, port);
        lmRecycler.setAdapter(moviesAdapter);
        // PagerSnapHelper makes the movie list stop on one item per swipe, so the first visible
        // position is the page being shown.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(lmRecycler);

        // Keeps the dot picker and the "n of m" counter in step with the movie page the user has
        // swiped to.
        lmRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Work happens only once a scroll has settled and there is data, so intermediate
                // scroll states are ignored. The cast requires the RecyclerView to use a
                // PeekingLinearLayoutManager, or a ClassCastException follows.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && movieStreamsGetterSetters.size() > 0) {
                    int currentPos = ((PeekingLinearLayoutManager) lmRecycler.getLayoutManager()).findFirstVisibleItemPosition();
                    // Repeated idle events at the same position return early, so the picker and
                    // the counter update once per page change.
                    if (prevPos != currentPos) {
                        prevPos = currentPos;
                    } else {
                        return;
                    }

                    // The picker scrolls to the same index that changeItemTint highlights, so the
                    // dot and the page match.
                    picker.smoothScrollToPosition(currentPos);
                    dotsAdapter.changeItemTint(currentPos);
                    // Positions are zero-based, so settling on index 4 of 20 rows shows "5 of 20
                    // Records".
                    txtPageCount.setText((currentPos+1) + " of " + movieStreamsGetterSetters.size() + " Records");
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // This must be set before loadLatestMovies() runs. The request URL appends
        // "user=..." straight onto it, so the value has to end where a query parameter can follow.
        apiBaseUrl = Constants.panelUrl(requireContext(), decodeConfigValue("qV2+QEBpxhwJHOfFbP1+cwOPeNwQeDKDehz0gLcB7+XOWFBL+BhWq/6tKJLphzgWr9XnD8uL", "GWS3eDKYYoaZISBx"));

        // Rows stored by an earlier load are shown without any network call, so a fresh fetch
        // happens only when the table has no rows.
        if (database.getLatestMovieStreams().size() != 0) {
            movieStreamsGetterSetters = database.getLatestMovieStreams();
            moviesAdapter.setInfoList(movieStreamsGetterSetters);
            progressBar.setVisibility(View.GONE);
            // loadDots runs after setInfoList so that the counter and the dots use the size of the
            // new list.
            loadDots();
        } else {
            loadLatestMovies();
        }
    }

    /**
     * Rebuilds the dot list from the current movie list and resets the counter to the first page;
     * for example, 12 rows give twelve zero entries and the text "1 of 12 Records".
     */
    private void loadDots() {
        dotsList = new ArrayList<>();
        txtPageCount.setText("1 of " + movieStreamsGetterSetters.size() + " Records");
        for (int i = 0; i < movieStreamsGetterSetters.size(); i++)
            dotsList.add(0);
        if (dotsList.size() == movieStreamsGetterSetters.size()) {
            dotsAdapter.setInfoList(dotsList);
        }
        // After any list has been loaded, the counter stays visible.
        txtPageCount.setVisibility(View.VISIBLE);
    }

    /**
     * Sends one GET to the panel with user, pass and action parameters. Both credentials go
     * through Uri.encode so that characters such as '&' cannot break the query string.
     */
    private void loadLatestMovies() {
        // The old list is dropped. Rows parsed below are collected here, and the adapter only sees
        // them after setInfoList.
        movieStreamsGetterSetters = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                apiBaseUrl + "user=" + Uri.encode(username) + "&pass=" +
                        Uri.encode(password) + "&action=get_vod_latest",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An answer that comes after the fragment has left its screen is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        // A null or empty body is reported as the server being down.
                        if (response != null && !response.isEmpty()) {
                            try {
                                int num, category_id, custom_sid, stream_id;
                                String name, stream_type, stream_icon, rating, container_extension, rating_5based, added, direct_source;

                                // The body must be a JSON array; an object or any other text
                                // throws JSONException and ends in the catch with nothing stored
                                // or shown.
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // getString throws when the key is absent, which aborts the
                                    // whole parse. The rows collected so far are then neither
                                    // stored nor shown, because storing only happens after the
                                    // loop.
                                    String catId = jsonObject.getString("category_id");

                                    // Rows with an empty or "null" category are skipped, so they
                                    // never reach the list or count toward the 100-row cap.
                                    if (!catId.isEmpty() && catId != null && !catId.equals("null")) {
                                        // category_id is read again as an int, so a non-numeric id
                                        // throws JSONException and aborts the parse the same way.
                                        category_id = jsonObject.getInt("category_id");
                                        num = jsonObject.getInt("num");
                                        // Fields read with an opt method default to an empty
                                        // string or 0 when they are missing, while those read with
                                        // a get method are required and throw.
                                        name = jsonObject.optString("name");
                                        stream_type = jsonObject.getString("stream_type");
                                        stream_id = jsonObject.getInt("stream_id");
                                        stream_icon = jsonObject.getString("stream_icon");
                                        rating = jsonObject.optString("rating");
                                        added = jsonObject.getString("added");
                                        custom_sid = jsonObject.optInt("custom_sid");
                                        rating_5based = jsonObject.getString("rating_5based");
                                        direct_source = jsonObject.optString("direct_source");
                                        container_extension = jsonObject.getString("container_extension");


                                        // Apostrophes are stripped from the stored name; for
                                        // example, "Ocean's Eleven" becomes "Oceans Eleven".
                                        if (name.contains("'")) {
                                            String newString = name.replaceAll("'", "");
                                            movieStreamsGetterSetters.add(new MovieStreamsGetterSetter(num, newString, stream_type,
                                                    stream_id, stream_icon, rating, rating_5based, added, category_id, container_extension,
                                                    custom_sid, direct_source));
                                        } else {
                                            movieStreamsGetterSetters.add(
                                                    new MovieStreamsGetterSetter(num, name, stream_type, stream_id,
                                                            stream_icon, rating, rating_5based, added, category_id, container_extension,
                                                            custom_sid, direct_source));
                                        }
                                        // At most 100 rows are kept: the loop stops as soon as the
                                        // hundredth valid row is added, even if more follow.
                                        if (movieStreamsGetterSetters.size() == 100)
                                            break;
                                    }
                                }


                                // The database write runs on a background thread, and the adapter
                                // update runs on the UI thread only after the write has finished.
                                // As a result, the next onViewCreated finds these rows cached.
                                Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                                    @Override
                                    protected Integer doWork() {
                                        database.addLatestMovieStreams(movieStreamsGetterSetters);
                                        return 0;
                                    }

                                    @Override
                                    protected void thenDoUiRelatedWork(Integer integer) {
                                        // An empty result hides the counter and leaves the adapter
                                        // showing what it had before.
                                        if (movieStreamsGetterSetters.size() > 0) {
                                            moviesAdapter.setInfoList(movieStreamsGetterSetters);
                                            loadDots();
                                        } else {
                                            txtPageCount.setVisibility(View.GONE);
                                        }
                                    }
                                });

                                // The spinner is hidden right after the background task is
                                // scheduled, before the rows appear on screen.
                                progressBar.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                Log.e("call111", "Exception: " + e);
                                progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(requireContext(), getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As in onResponse, errors that arrive after the fragment has left its screen are
                // dropped, which also keeps requireContext from throwing.
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                try {
                    // The branches are checked in order and the first match picks the message. In
                    // Volley, NoConnectionError is a subclass of NetworkError, so it has to be
                    // tested first to get its own message.
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        // For a NoConnectionError, an active device network means the failure is
                        // blamed on the server, and no active network means it is blamed on the
                        // device.
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(requireContext(), "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(requireContext(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("connection"))) {
                        Toast.makeText(requireContext(), "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(requireContext(), "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException ||
                            error.getCause() instanceof JSONException ||
                            error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(requireContext(), "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(requireContext(), "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(requireContext(), "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(requireContext(), "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                            || error.getCause() instanceof ConnectTimeoutException
                            || error.getCause() instanceof SocketException ||
                            (error.getCause() != null && error.getCause().getMessage() != null
                                    && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(requireContext(), "Connection timeout error", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(requireContext(), "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {
                    // If building any of the messages above throws, this generic message is shown
                    // instead.
                    Toast.makeText(requireContext(), "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The first attempt gets 120000 ms, which is two minutes; retries use Volley's default
        // retry count and backoff multiplier.
        int socketTimeout = 120000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        // The request goes onto the request queue kept by SingeltonVolley.
        SingeltonVolley.getInstance(requireContext()).addToRequestQueue(stringRequest);
    }

    @Override
    public void onLatestPlayClick(int pos) {
        // The position is stored before the branch because playMovie and the download check read
        // it later instead of taking it as an argument.
        clickedMoviePos = pos;
        // "max_connections" comes from the login store, with "1" as the default. A value above 1,
        // such as "2", starts playback at once, while "1" or a missing key first runs
        // isAnythingDownloading(false) to check for queued or running downloads. A non-numeric
        // value throws NumberFormatException.
        if (Integer.parseInt(SharedPrefManager.getLoginInstance(requireContext()).getUserData().getString("max_connections", "1"))
                > 1) {
            playMovie();
        } else {
            isAnythingDownloading(false);
        }
    }

    @Override
    public void onLatestDownloadClick(int pos) {
        clickedMoviePos = pos;
        // Both checks must pass. Whichever one fails starts a permission request, and its result
        // comes back through onRequestPermissionsResult or onActivityResult and continues the
        // download from there.
        if (isStoragePermissionGranted()) {
            if (isManageStoragePermissionGranted()) {
                isAnythingDownloading(true);
            }
        }
    }

    @Override
    public void onFavChanged(int pos, boolean isFav) {
        // Updates the flag on the row object and redraws the whole list; pos must be a valid index
        // into the current list.
        movieStreamsGetterSetters.get(pos).setFave(isFav);
        moviesAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestMyFocus(CardView cd) {
        // Keeps the card in a static field of NewDashboardActivity, where the dashboard can reach
        // it.
        NewDashboardActivity.tv_play_movies = cd;
    }

    /**
     * On R and above, access means all-files access; on M through Q, it means both the read and
     * the write runtime permissions; below M the method returns true. A false result means a
     * request was started, and its outcome arrives later.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                // The shared Fetch instance is closed before the user is sent to the settings
                // screen, and onResume or the download path reopen it when it is next needed.
                Constants.fetch.close();
                try {
                    // The first intent opens this app's own all-files access page, and if it
                    // cannot be started, the general all-files access screen opens instead. Both
                    // use request code 2296, which onActivityResult handles.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse(String.format("package:%s", requireActivity().getPackageName())));
                    startActivityForResult(intent, 2296);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivityForResult(intent, 2296);
                }
                return false;
            } else {
                return true;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requireActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED &&
                    requireActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Request code 1 is the code that onRequestPermissionsResult listens for.
                ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Below R this returns true. On R and above it repeats the all-files test, the Fetch close and
     * the settings request of isStoragePermissionGranted.
     */
    public boolean isManageStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Constants.fetch.close();
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse(String.format("package:%s", requireActivity().getApplicationContext().getPackageName())));
                    startActivityForResult(intent, 2296);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivityForResult(intent, 2296);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            // Only the first result, the write permission, is checked before the download check
            // continues.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (isManageStoragePermissionGranted()) {
                    isAnythingDownloading(true);
                }

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2296) {
            // Below R this result is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // With all-files access now granted, isManageStoragePermissionGranted returns true
                // and the download check runs; a denial only shows a hint.
                if (Environment.isExternalStorageManager()) {
                    if (isManageStoragePermissionGranted()) {
                        isAnythingDownloading(true);
                    }
                } else {
                    Toast.makeText(requireContext(), "Allow Permission for Downloading!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Builds the target path from the movie's category name, checks that it stays inside the app's
     * Movies folder, and then enqueues a download on the shared Fetch instance. The spinner shown
     * here is hidden by each exit path.
     */
    private void downloadVideo(String location, String URL, MovieStreamsGetterSetter c) {
        progressBar.setVisibility(View.VISIBLE);
        String catName = database.getMovieCategoryName(c.getCategory_id());
        // For category Action, stream id 123 and extension mkv, the file becomes Download/<app
        // name>/Movies/Action/123.mkv under /storage/emulated/0.
        String path = "/" + getResources().getString(R.string.app_name) + "/" + "Movies" + "/" + catName;
        String mBaseFolderPath = "/storage/emulated/0/Download" + path;
        String moviesRootPath = "/storage/emulated/0/Download/" + getResources().getString(R.string.app_name) + "/Movies";
        File targetFile = new File(mBaseFolderPath, c.getStream_id() + "." + c.getContainer_extension());
        // The category name and the extension come from stored data, so a name such as "../.."
        // would resolve outside the Movies folder; the canonical-path check rejects that case
        // before anything is written.
        if (!isInsideFolder(new File(moviesRootPath), targetFile)) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(requireContext(), "Something Went Wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        // mkdir creates only the last folder level, and it reports failure through its return
        // value rather than by throwing.
        if (!new File(mBaseFolderPath).exists()) {
            try {
                new File(mBaseFolderPath).mkdir();
            } catch (Exception e) {
                Log.e("CHECKING2", e.getMessage());
            }
        }
        String fileUri = "file://" + mBaseFolderPath + "/" + c.getStream_id() + "." + c.getContainer_extension();

        // The download has high priority and may run on any network type.
        Request request = new Request(URL.trim(), fileUri);
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);
        // The shared Fetch instance is built the same way here, in isAnythingDownloading and in
        // onResume: logging on and 3 concurrent downloads. Keep the three in sync, because
        // whichever runs first sets the configuration.
        if (Constants.fetch == null || Constants.fetch.isClosed()) {
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(requireContext())
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            // On success the user is taken straight to DownloadedMoviesActivity, and both
            // callbacks hide the spinner.
            Constants.fetch.enqueue(request, updatedRequest -> {
                // Request was successfully enqueued for download.
                Toast.makeText(requireContext(), "Downloading...", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                startActivity(new Intent(requireContext(), DownloadedMoviesActivity.class));
            }, error -> {
                //Error thrown during enqueue.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(requireContext(), "Something Went Wrong", Toast.LENGTH_SHORT).show();
            });
        } else {
            Constants.fetch.enqueue(request, updatedRequest -> {
                // Request was successfully enqueued for download.
                Toast.makeText(requireContext(), "Downloading...", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                startActivity(new Intent(requireContext(), DownloadedMoviesActivity.class));
            }, error -> {
                //Error thrown during enqueue.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(requireContext(), "Something Went Wrong", Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The separator appended to the base keeps a
     * sibling folder such as "Movies2" from passing as inside "Movies", and any IOException counts
     * as outside.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Looks at every download the shared Fetch instance knows about and lets the action go ahead
     * only if none of this app's downloads is pending; a file path containing the app name marks a
     * download as this app's. QUEUED or DOWNLOADING blocks both play and download, while PAUSED
     * blocks only a new download, so playback still starts while a download is paused. When
     * nothing blocks, fromDownload chooses between the download dialog and playMovie.
     */
    private void isAnythingDownloading(boolean fromDownload) {
        if (Constants.fetch == null || Constants.fetch.isClosed()) {
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(requireContext())
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            // The two branches differ only in whether the instance had to be built first, so the
            // check inside them must be kept identical.
            Constants.fetch.getDownloads(new Func<List<Download>>() {
                @Override
                public void call(@NonNull List<Download> result) {
                    for (int i = 0; i < result.size(); i++) {
                        // The first blocking entry shows the message and returns, so the entries
                        // after it are not examined.
                        if ((result.get(i).getStatus() == Status.QUEUED ||
                                result.get(i).getStatus() == Status.DOWNLOADING)
                                && (result.get(i).getFile() != null && result.get(i).getFile().contains(getString(R.string.app_name)))) {
                            Toast.makeText(requireContext(), "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (result.get(i).getStatus() == Status.PAUSED && fromDownload &&
                                (result.get(i).getFile() != null && result.get(i).getFile().contains(getString(R.string.app_name)))) {
                            Toast.makeText(requireContext(), "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Reached only when no entry blocked, which includes an empty download list.
                    if (fromDownload) {
                        showDownloadAlertDialogue();
                    } else {
                        playMovie();
                    }
                }
            });
        } else {
            Constants.fetch.getDownloads(new Func<List<Download>>() {
                @Override
                public void call(@NonNull List<Download> result) {
                    for (int i = 0; i < result.size(); i++) {
                        if ((result.get(i).getStatus() == Status.QUEUED ||
                                result.get(i).getStatus() == Status.DOWNLOADING)
                                && (result.get(i).getFile() != null && result.get(i).getFile().contains(getString(R.string.app_name)))) {
                            Toast.makeText(requireContext(), "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (result.get(i).getStatus() == Status.PAUSED && fromDownload &&
                                (result.get(i).getFile() != null && result.get(i).getFile().contains(getString(R.string.app_name)))) {
                            Toast.makeText(requireContext(), "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (fromDownload) {
                        showDownloadAlertDialogue();
                    } else {
                        playMovie();
                    }
                }
            });
        }
    }

    /**
     * Shows a confirmation dialog sized to 95% of the screen; it cannot be cancelled, so only its
     * two buttons close it.
     */
    private void showDownloadAlertDialogue() {
        // The download location preference, "phone" when unset, is passed on to downloadVideo.
        String loc = requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("path", "phone");
        downloadAlertDialog = new Dialog(requireContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        downloadAlertDialog.setContentView(R.layout.alert_download_limit);
        // On a 1920 by 1080 screen the dialog measures 1824 by 1026, because the int casts drop
        // the fractions.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        downloadAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        downloadAlertDialog.getWindow().setLayout(width, height);
        downloadAlertDialog.setCancelable(false);
        Button yes = downloadAlertDialog.findViewById(R.id.btn_yes);
        Button no = downloadAlertDialog.findViewById(R.id.btn_no);
        downloadAlertDialog.show();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadAlertDialog.dismiss();
                String videoUrl = server_protocol + "://" + url + ":" + port + "/movie/" + username + "/" + password +
                        "/" + movieStreamsGetterSetters.get(clickedMoviePos).getStream_id() + numm + "." +
                        movieStreamsGetterSetters.get(clickedMoviePos).getContainer_extension();
                downloadVideo(loc, videoUrl, movieStreamsGetterSetters.get(clickedMoviePos));
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadAlertDialog.dismiss();
            }
        });
    }

    /**
     * The "movieValue" preference in SharedPrefOthers decides which player receives the stream.
     */
    private void playMovie() {
        if (SharedPrefOthers.getLoginInstance(requireContext()).getUserData().getString("movieValue", "") != null
                || !SharedPrefOthers.getLoginInstance(requireContext()).getUserData().getString("movieValue", "").equals("")) {

            // This uses the same URL layout as the download. Change both together.
            String videoUrl = server_protocol + "://" + url + ":" + port + "/movie/" + username + "/" + password +
                    "/" + movieStreamsGetterSetters.get(clickedMoviePos).getStream_id() + numm + "." +
                    movieStreamsGetterSetters.get(clickedMoviePos).getContainer_extension();

            // built-in player, otherwise the chosen external player app
            if (SharedPrefOthers.getLoginInstance(requireContext()).getUserData().getString("movieValue", "")
                    .equalsIgnoreCase("Build-In Player")) {
                // A "closeNoInternetActivity" broadcast is sent before the built-in player starts.
                Intent in = new Intent("closeNoInternetActivity");
                requireActivity().sendBroadcast(in);
                Intent intent = new Intent(requireContext(), PlayerActivity.class);
                // PlayerActivity receives the stream id, the name and the list position, together
                // with isLive false and type "latestMovie".
                intent.putExtra("id", movieStreamsGetterSetters.get(clickedMoviePos).getStream_id());
                intent.putExtra("name", movieStreamsGetterSetters.get(clickedMoviePos).getName());
                intent.putExtra("position", clickedMoviePos);
                intent.putExtra("isLive", false);
                intent.putExtra("LiveCheck", "Nothing");
                intent.putExtra("type", "latestMovie");
                startActivity(intent);
            } else {
                // Each stored player whose app name equals the preference is granted access to the
                // URI and receives an ACTION_VIEW intent limited to its package. With no match
                // nothing starts, and several matches start several activities.
                Database db = new Database(requireContext());
                appInfos = db.getAllPlayer();
                for (int i = 0; i < appInfos.size(); i++) {
                    if (appInfos.get(i).getAppName().equals(SharedPrefOthers.getLoginInstance(requireContext()).getUserData().getString("movieValue", ""))) {
                        requireContext().grantUriPermission(appInfos.get(i).getPkgName(), Uri.parse(videoUrl), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setPackage(appInfos.get(i).getPkgName());
                        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                        // setFlags replaces the two grant flags added above, so the intent carries
                        // only FLAG_ACTIVITY_NO_HISTORY.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The TV flag comes from the leanback system feature and is refreshed on every resume.
        Constants.isRunningOnTv = requireActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
        // This recreates the shared Fetch instance if it is missing or closed, so the download check
        // and the enqueue find an open one.
        if (Constants.fetch == null || Constants.fetch.isClosed()) {
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(requireContext())
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
        }
    }
}
