/*
 * Shows a live-TV guide screen with three linked lists: categories, the channels of the chosen
 * category, and today's programme listings for the chosen channel. Categories come from the local
 * Database. A category's channels come from the Database when it has rows for that category;
 * otherwise a get_live_streams request fetches them, and the parsed result is saved back to the
 * Database on a background thread. Clicking a channel sends a get_simple_data_table request to the
 * login server and fills the listings list with entries dated today. The field
 * streamsGetterSetters holds the channel list in use and is shared by the category click handler,
 * the fetch callback, sorting and the empty-state label.
 */
package com.garlalin.players.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.garlalin.players.Adapter.EPGCategoryAdapter;
import com.garlalin.players.Adapter.EPGStreamAdapter;
import com.garlalin.players.Adapter.StreamDetailsAdapter;
import com.garlalin.players.Database.Database;
import com.garlalin.players.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.players.GetterSetter.LiveStreamGetterSetter;
import com.garlalin.players.GetterSetter.StreamDetailsGetterSetter;
import com.garlalin.players.R;
import com.garlalin.players.utility.BaseActivity;
import com.garlalin.players.utility.Constants;
import com.garlalin.players.utility.Node;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import needle.Needle;
import needle.UiRelatedTask;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the listener for its own three adapters: a category click chooses the channel list, a
 * channel click loads that channel's listings, and a listing click is ignored.
 */
public class EpgCategoryActivity extends BaseActivity implements EPGCategoryAdapter.OnCategoryClick, EPGStreamAdapter.OnItemClickChannel, StreamDetailsAdapter.OnItemClick {
    RecyclerView StreamsRecyclerView, CategoryRecyclerView, StreamsDetailsRecyclerView;
    TextView tvNoStream, tvNoRecord;
    EditText searchViewStreams;
    ProgressBar pbLoader, pbLoader2;
    RelativeLayout mainAppLayout;
    LinearLayout searchLayout1;
    /**
     * Categories read from the Database in initAdapterCategory; the element at index 3 supplies
     * the first channel list shown.
     */
    ArrayList<LiveCategoryGetterSetter> liveCategoryGetterSetters = new ArrayList<>();
    /**
     * Channel list in use. Each category change replaces it with a new list, get_live_streams
     * fills the new list it assigns here, and the sort dialog reorders it in place.
     */
    ArrayList<LiveStreamGetterSetter> streamsGetterSetters = new ArrayList<>();
    /**
     * Today's listings for the last clicked channel; each get_EPG_Table response builds a fresh
     * list and assigns it here.
     */
    ArrayList<StreamDetailsGetterSetter> streamDetailsGetterSetters = new ArrayList<>();
    ImageView logo;
    EPGStreamAdapter streamsAdapter;
    EPGCategoryAdapter categoryAdapter;
    StreamDetailsAdapter streamDetailsAdapter;
    Database database;
    LinearLayout root;
    /**
     * Login preferences; initiate reads the credentials and server address that both requests use.
     */
    SharedPreferences prefManager;
    String userName, password, url, port, server_protocol;
    /**
     * Sort choice held by the dialog: "Normal", "A-Z", "Z-A", or empty when nothing was stored or
     * picked.
     */
    String sort = "";
    Dialog sortDialogue, logoutDialogue;
    CardView itemSearch, itemRefreshAll, itemRefreshTvGuide, itemSort, itemSettings, itemLogout, itemHome;
    BlurView headBlur;
    /**
     * Offset appended to "GMT" when listing start times are formatted, read from the
     * setTimeShiftEPG setting; the default "+0" yields GMT+0.
     */
    String timeShiftEpg = "+0";
    /**
     * Device-local day of month and 1-based month, refreshed on every onResume; get_EPG_Table
     * keeps only listings with this day and month.
     */
    int currentDay = 0, currentMonth = 0;
    /**
     * True while the user has the search bar toggled open; only then does the scroll listener show
     * or hide the bar.
     */
    private boolean isSearchShowing = false;
    /**
     * Base of the channel-list request, set in initiate; get_live_streams appends its query
     * parameters directly onto it.
     */
    private String apiBaseUrl = "";

    /**
     * Passes both strings to Node.floccinaucinihilipilification and returns its result unchanged;
     * initiate uses that result to build apiBaseUrl.
     */
    private String decryptValue(String encryptedValue, String keyString) {
        Node n = new Node();
        return n.floccinaucinihilipilification(encryptedValue, keyString);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_epg_categories_new_flow);
        // The search field and logo are looked up here, outside initiate, and both get listeners
        // in SetListener.
        searchViewStreams = findViewById(R.id.search_view_streams);
        logo = findViewById(R.id.logo);
        // The Database must exist before initiate, because initAdapterCategory reads categories
        // from it at once. SetListener runs last because it needs the views and streamsAdapter
        // that initiate creates.
        database = new Database(EpgCategoryActivity.this);
        windowManger();
        initiate();
        SetListener();
    }

    private BlurAlgorithm getBlurAlgorithm() {
        BlurAlgorithm algorithm;

        // RenderEffectBlur is used on Android 12 (API 31) and later; older versions get
        // RenderScriptBlur.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            algorithm = new RenderEffectBlur();
        } else {
            algorithm = new RenderScriptBlur(this);
        }
        return algorithm;
    }

    private void setUpBlurView() {
        headBlur = findViewById(R.id.rl_settings);
        Drawable windowBackground = getWindow().getDecorView().getBackground();
        BlurAlgorithm algorithm = getBlurAlgorithm();

        // Blurs the part of root behind the header view. The window background clears each frame
        // first, and Constants.BLUR_VIEW_RADIUS sets the strength. root must already be assigned,
        // so initiate calls this only after finding it.
        headBlur.setupWith(root, algorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared Fetch download manager is rebuilt only when it is missing or closed. The TV
        // flag and the theme are refreshed in the same step, so these steps do not repeat on every
        // resume.
        if (Constants.fetch == null || Constants.fetch.isClosed()) {
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            SharedPreferences preferences = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
            int themeType = preferences.getInt("themeType", 0);
            // themeType 0 follows the system and keeps the current Constants.bgImage. 1 forces
            // light mode with the lightImage path, and any other value forces dark mode with
            // darkImage. A missing image key gives "default", which leaves the layout background
            // untouched.
            if (themeType == 0) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else if (themeType == 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");
            }
            if (!Constants.bgImage.equals("default")) {
                // root was assigned in initiate during onCreate, so it is set by the time onResume
                // runs.
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
            }
        }
        // Window flags and immersive mode are applied on every resume, not only the first.
        windowManger();
        hideNavigationBar();
        Calendar now = Calendar.getInstance(TimeZone.getDefault());
        // Calendar.MONTH is zero-based, so the +1 turns January into 1 to match the month parsed
        // from listing dates in get_EPG_Table.
        currentMonth = now.get(Calendar.MONTH) + 1;
        currentDay = now.get(Calendar.DATE);
    }

    private void showLogoutDialogue() {
        logoutDialogue = new Dialog(EpgCategoryActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        logoutDialogue.setContentView(R.layout.custom_logout_dilogue);
        // The dialog covers 95% of the screen on a transparent background. It cannot be cancelled,
        // so only its two buttons close it.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        logoutDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutDialogue.getWindow().setLayout(width, height);
        logoutDialogue.setCancelable(false);

        Button yes = logoutDialogue.findViewById(R.id.btn_yes);
        Button no = logoutDialogue.findViewById(R.id.btn_no);

        logoutDialogue.show();

        yes.setOnClickListener(v -> {
            // Logging out clears the login data and the whole LPTV_PREF file, so theme and
            // background choices reset too. finishAffinity then closes this activity and those
            // below it with the same affinity before the login screen takes over.
            SharedPrefManager.getLoginInstance(EpgCategoryActivity.this).logout();
            getSharedPreferences("LPTV_PREF", MODE_PRIVATE).edit().clear().apply();
            Intent i = new Intent(EpgCategoryActivity.this, LoginActivity.class);
            startActivity(i);
            finishAffinity();
        });

        no.setOnClickListener(v -> logoutDialogue.dismiss());
    }


    private void hideNavigationBar() {
        View main_layout = findViewById(R.id.main_layout);
        // Requests sticky immersive full screen with the navigation bar hidden. The LAYOUT_* flags
        // size the layout as if the bars were absent, so it does not shift when they briefly
        // reappear.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        main_layout.setSystemUiVisibility(uiOptions);

    }

    private void SetListener() {
        // Toggles the search bar and records the state in isSearchShowing, which the scroll
        // listener in initAdapterCategory reads.
        itemSearch.setOnClickListener(view -> {
                    if (searchLayout1.getVisibility() == View.VISIBLE) {
                        searchLayout1.setVisibility(View.GONE);
                        isSearchShowing = false;
                    } else {
                        searchLayout1.setVisibility(View.VISIBLE);
                        isSearchShowing = true;
                    }
                }
        );
        itemHome.setOnClickListener(v -> {
            Intent i = new Intent(EpgCategoryActivity.this, NewDashboardActivity.class);
            startActivity(i);
        });
        // Refresh-all reopens the dashboard with isFromLogin set to true; the home item and the
        // logo open it without that extra.
        itemRefreshAll.setOnClickListener(v -> {
            Intent intent = new Intent(EpgCategoryActivity.this, NewDashboardActivity.class);
            intent.putExtra("isFromLogin", true);
            startActivity(intent);
        });
        itemRefreshTvGuide.setOnClickListener(v -> {
            Intent intent = new Intent(EpgCategoryActivity.this, NewImportEpgActivity.class);
            startActivity(intent);
        });
        itemSort.setOnClickListener(v -> showSortDialogue());
        itemSettings.setOnClickListener(v -> {
            Intent intent = new Intent(EpgCategoryActivity.this, SettingActivity.class);
            startActivity(intent);
        });
        itemLogout.setOnClickListener(v -> showLogoutDialogue());
        logo.setOnClickListener(v -> {
            Intent intent = new Intent(EpgCategoryActivity.this, NewDashboardActivity.class);
            startActivity(intent);
        });
        searchViewStreams.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change using the whole field text. streamsAdapter already
                // exists here because initiate runs before SetListener.
                String query = searchViewStreams.getText().toString();
                streamsAdapter.getFilter().filter(query);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void showSortDialogue() {
        SharedPrefOthers prefManagerOthers = SharedPrefOthers.getLoginInstance(EpgCategoryActivity.this);
        SharedPreferences settings = prefManagerOthers.getUserData();
        // Starts from the stored epgSort value, so the dialog opens with the last saved choice
        // checked; an empty or unknown value checks nothing.
        sort = settings.getString("epgSort", "");
        sortDialogue = new Dialog(EpgCategoryActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        sortDialogue.setContentView(R.layout.sort_layout);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        sortDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        sortDialogue.getWindow().setLayout(width, height);
        sortDialogue.setCancelable(false);

        Button bt_save_password = sortDialogue.findViewById(R.id.bt_save_password);
        RadioGroup group = sortDialogue.findViewById(R.id.rg_radio);

        RadioButton rb_normal = sortDialogue.findViewById(R.id.rb_normal);
        RadioButton rb_atoz = sortDialogue.findViewById(R.id.rb_atoz);
        RadioButton rb_ztoa = sortDialogue.findViewById(R.id.rb_ztoa);
        RadioButton rb_lastadded = sortDialogue.findViewById(R.id.rb_lastadded);
        RadioButton rb_channel_asc = sortDialogue.findViewById(R.id.rb_channel_asc);
        RadioButton rb_channel_desc = sortDialogue.findViewById(R.id.rb_channel_desc);

        // Only the three options that the save button handles stay visible.
        rb_lastadded.setVisibility(View.GONE);
        rb_channel_asc.setVisibility(View.GONE);
        rb_channel_desc.setVisibility(View.GONE);

        if (sort.equals("Normal")) {
            rb_normal.setChecked(true);
        } else if (sort.equals("A-Z")) {
            rb_atoz.setChecked(true);
        } else if (sort.equals("Z-A")) {
            rb_ztoa.setChecked(true);
        }

        Button bt_close = sortDialogue.findViewById(R.id.bt_close);
        // Each listener unchecks the other two, so at most one option stays checked and sort holds
        // the latest choice.
        rb_normal.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                sort = "Normal";
                rb_atoz.setChecked(false);
                rb_ztoa.setChecked(false);
            }
        });
        rb_atoz.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                sort = "A-Z";
                rb_normal.setChecked(false);
                rb_ztoa.setChecked(false);
            }
        });
        rb_ztoa.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                sort = "Z-A";
                rb_atoz.setChecked(false);
                rb_normal.setChecked(false);
            }
        });
        sortDialogue.show();
        // Save sorts streamsGetterSetters in place and tells the adapter to redraw. When sort is
        // still empty, nothing is reordered. In every case the value is written back as epgSort.
        bt_save_password.setOnClickListener(view -> {
            if (sort.equals("Normal")) {
                Collections.sort(streamsGetterSetters, new Comparator<LiveStreamGetterSetter>() {
                    @Override
                    public int compare(LiveStreamGetterSetter obj1, LiveStreamGetterSetter obj2) {
                        // Normal orders channels by stream_id, descending: ids 5, 9, 2 become 9,
                        // 5, 2.
                        return Integer.compare(obj2.getStream_id(), obj1.getStream_id());
                    }
                });
                streamsAdapter.notifyDataSetChanged();
                sortDialogue.dismiss();
            } else if (sort.equals("A-Z")) {
                Collections.sort(streamsGetterSetters, new Comparator<LiveStreamGetterSetter>() {
                    @Override
                    public int compare(LiveStreamGetterSetter obj1, LiveStreamGetterSetter obj2) {
                        // Case is ignored, so "bbc" and "Alpha" sort as Alpha, bbc. The Z-A
                        // comparator below swaps the operands to reverse this order.
                        return obj1.getName().compareToIgnoreCase(obj2.getName());
                    }
                });
                streamsAdapter.notifyDataSetChanged();
                sortDialogue.dismiss();
            } else if (sort.equals("Z-A")) {
                Collections.sort(streamsGetterSetters, new Comparator<LiveStreamGetterSetter>() {
                    @Override
                    public int compare(LiveStreamGetterSetter obj1, LiveStreamGetterSetter obj2) {
                        return obj2.getName().compareToIgnoreCase(obj1.getName());
                    }
                });
                streamsAdapter.notifyDataSetChanged();
                sortDialogue.dismiss();
            } else {
                sortDialogue.dismiss();
            }
            SharedPrefOthers preferenceOthers = SharedPrefOthers.getLoginInstance(EpgCategoryActivity.this);
            preferenceOthers.setEpgSort(sort);
        });
        // Close dismisses the dialog without sorting or saving.
        bt_close.setOnClickListener(view -> sortDialogue.dismiss());
    }

    private void initiate() {
        String encryptedUrl = "qV2+QEBpxhwJHOfFbP1+cwOPeNwQeDKDehz0gLcB7+XOWFBL+BhWq/6tKJLphzgWr9XnD8uL";
        String key = "GWS3eDKYYoaZISBx";
        // Constants.panelUrl receives the value that decryptValue returns for these two strings,
        // and its result becomes apiBaseUrl.
        apiBaseUrl = Constants.panelUrl(this, decryptValue(encryptedUrl, key));

        root = findViewById(R.id.main_layout);
        // A saved background image path replaces the layout background; "default" keeps the
        // layout's own.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        setUpBlurView();

        SharedPrefOthers prefManagerOthers = SharedPrefOthers.getLoginInstance(EpgCategoryActivity.this);
        SharedPreferences settings = prefManagerOthers.getUserData();
        timeShiftEpg = settings.getString("setTimeShiftEPG", "+0");

        // Missing login keys become empty strings, and both requests are still built with them.
        prefManager = SharedPrefManager.getLoginInstance(EpgCategoryActivity.this).getUserData();
        userName = prefManager.getString("username", "");
        password = prefManager.getString("password", "");
        url = prefManager.getString("url", "");
        port = prefManager.getString("port", "");
        server_protocol = prefManager.getString("server_protocol", "");


        ((LinearLayout) findViewById(R.id.main_layout)).setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LOW_PROFILE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        ((LinearLayout) findViewById(R.id.main_layout)).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        tvNoStream = findViewById(R.id.tv_noStream);
        tvNoRecord = findViewById(R.id.tv_no_record_found);
        pbLoader = findViewById(R.id.pb_loader);
        pbLoader2 = findViewById(R.id.pb_loader2);
        StreamsDetailsRecyclerView = findViewById(R.id.streamsDetailsRecycler);
        StreamsRecyclerView = findViewById(R.id.streams_rcv);
        CategoryRecyclerView = findViewById(R.id.series_category_recycler_view);

        mainAppLayout = findViewById(R.id.layout_app);
        searchLayout1 = findViewById(R.id.searchLayout1);

        itemSearch = findViewById(R.id.itemSearch);
        itemHome = findViewById(R.id.itemHome);
        itemRefreshAll = findViewById(R.id.itemRefreshAll);
        itemRefreshTvGuide = findViewById(R.id.itemRefreshTvGuide);
        itemSort = findViewById(R.id.itemSort);
        itemSettings = findViewById(R.id.itemSettings);
        itemLogout = findViewById(R.id.itemLogout);

        // Must come last, because it uses the recycler views and labels found above.
        initAdapterCategory();
    }

    private void initAdapterLiveStream() {
        // The fourth category (index 3) supplies the first channel list. With fewer than four
        // categories loaded, get(3) throws. Cached rows are used when present; otherwise they are
        // fetched.
        if (database.getEPGStreams(liveCategoryGetterSetters.get(3).getCategory_id()).size() == 0) {
            get_live_streams(userName, password, liveCategoryGetterSetters.get(3).getCategory_id());
        } else {
            streamsGetterSetters = database.getEPGStreams(liveCategoryGetterSetters.get(3).getCategory_id());
            setStreams();
        }
    }

    private void initAdapterCategory() {
        liveCategoryGetterSetters = new ArrayList<>();
        liveCategoryGetterSetters = database.getLiveCategory();
        // The category adapter reports clicks back to onCategoryClick through this activity.
        categoryAdapter = new EPGCategoryAdapter(EpgCategoryActivity.this, liveCategoryGetterSetters, EpgCategoryActivity.this, 3);
        CategoryRecyclerView.setAdapter(categoryAdapter);

        // Created with the initial empty list before initAdapterLiveStream runs, so setStreams and
        // the fetch callback find an adapter in place.
        streamsAdapter = new EPGStreamAdapter(EpgCategoryActivity.this, streamsGetterSetters, this);
        StreamsRecyclerView.setAdapter(streamsAdapter);

        StreamsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only while search is toggled open: the bar shows when the first row is fully
                // visible and hides once the list has scrolled past it. The cast requires a
                // LinearLayoutManager.
                if (isSearchShowing) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) StreamsRecyclerView.getLayoutManager();
                    int currentPos = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (currentPos == 0) {
                        searchLayout1.setVisibility(View.VISIBLE);
                    } else {
                        searchLayout1.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        initAdapterLiveStream();

        // The listings adapter starts on the empty list; get_EPG_Table fills it when a channel is
        // clicked.
        streamDetailsAdapter = new StreamDetailsAdapter(EpgCategoryActivity.this, streamDetailsGetterSetters, this);
        StreamsDetailsRecyclerView.setAdapter(streamDetailsAdapter);
    }

    private void get_live_streams(final String emailLogin_str
            , final String passwordLogin_str
            , final int categoryId) {
        // The response appends into this call's own list, so entries from another category's
        // response are not mixed in. It is shown only while it is still the current list.
        final ArrayList<LiveStreamGetterSetter> streams = new ArrayList<>();
        streamsGetterSetters = streams;
        pbLoader2.setVisibility(View.VISIBLE);
        // Query parameters are appended directly to apiBaseUrl, with no separator added here. The
        // credentials are URL-encoded, so a character such as & in a password does not split the
        // query.
        StringRequest stringRequest = new StringRequest(Request.Method.GET
                , apiBaseUrl + "user=" + Uri.encode(emailLogin_str)
                + "&pass=" + Uri.encode(passwordLogin_str)
                + "&action=" + "get_live_streams"
                + "&category_id=" + categoryId
                , response -> {
                    // A null or empty body skips parsing and leaves streams empty, so the
                    // no-stream label shows below.
                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject channel = jsonArray.getJSONObject(i);
                                int num = channel.optInt("num");
                                String name = channel.optString("name");
                                // Fields read with get* throw when missing, which ends the loop;
                                // nothing of the response is saved and the list shows empty.
                                // Fields read with opt* fall back to 0 or "".
                                String stream_type = channel.getString("stream_type");
                                int stream_id = channel.getInt("stream_id");
                                String stream_icon = channel.getString("stream_icon");
                                int category_id = channel.optInt("category_id");
                                String added = channel.getString("added");
                                String epg_channel_id = channel.optString("epg_channel_id");
                                int custom_sid = channel.optInt("custom_sid");
                                String tv_archive = channel.getString("tv_archive");
                                String direct_source = channel.optString("direct_source");
                                String tv_archive_duration = channel.getString("tv_archive_duration");

                                // Apostrophes are removed from channel names before storing: "Al's
                                // TV" becomes "Als TV". The two branches differ only in that name.
                                if (name.contains("'")) {
                                    String str = name.replaceAll("'", "");
                                    streams.add(new LiveStreamGetterSetter(num, str, stream_type, stream_id, stream_icon, added, category_id, tv_archive, custom_sid, epg_channel_id, tv_archive_duration, direct_source));
                                } else {
                                    streams.add(new LiveStreamGetterSetter(num, name, stream_type, stream_id, stream_icon, added, category_id, tv_archive, custom_sid, epg_channel_id, tv_archive_duration, direct_source));
                                }
                            }
                            // The Database write runs on a background thread. The adapter is
                            // updated only after the write finishes, on the UI side of the task.
                            Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                                @Override
                                protected Integer doWork() {
                                    database.addEPGStreams(streams);
                                    return 0;
                                }

                                @Override
                                protected void thenDoUiRelatedWork(Integer object) {
                                    if (streamsGetterSetters == streams) {
                                        streamsAdapter.setInfoList(streams);
                                    }
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("CALL", "Exception: " + e.getLocalizedMessage());
                            // Nothing of a response that fails to parse is saved or shown.
                            streams.clear();
                            if (streamsGetterSetters == streams) {
                                streamsAdapter.setInfoList(streams);
                            }
                        }
                    }
                    pbLoader2.setVisibility(View.GONE);
                    // streams already holds every parsed entry here, because parsing finishes
                    // before the background save starts. The label therefore reflects the parsed
                    // count even before the adapter shows the list.
                    if (streams.size() > 0) {
                        tvNoStream.setVisibility(View.GONE);
                    } else {
                        tvNoStream.setVisibility(View.VISIBLE);
                    }

                }, error -> {
            // The loader hides first, then one toast is chosen by testing the error types in
            // order. NoConnectionError is a NetworkError subclass in Volley, so its test must stay
            // ahead of the general NetworkError test.
            pbLoader2.setVisibility(View.GONE);
            try {
                if (error instanceof NoConnectionError) {
                    // For a NoConnectionError, an active device network means the message blames
                    // the server; otherwise it blames the device.
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = null;
                    if (cm != null) {
                        activeNetwork = cm.getActiveNetworkInfo();
                    }
                    if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                        Toast.makeText(EpgCategoryActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(EpgCategoryActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    }
                } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException
                        || (error.getCause() != null && error.getCause().getMessage() != null
                        && error.getCause().getMessage().contains("connection"))) {
                    // The "connection" test is case-sensitive, so a cause message "Connection
                    // timed out" skips this branch and reaches the timeout branch below.
                    Toast.makeText(EpgCategoryActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                } else if (error.getCause() instanceof MalformedURLException) {
                    Toast.makeText(EpgCategoryActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                        || error.getCause() instanceof JSONException
                        || error.getCause() instanceof XmlPullParserException) {
                    Toast.makeText(EpgCategoryActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                } else if (error.getCause() instanceof OutOfMemoryError) {
                    Toast.makeText(EpgCategoryActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(EpgCategoryActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                    Toast.makeText(EpgCategoryActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                        || error.getCause() instanceof ConnectTimeoutException
                        || error.getCause() instanceof SocketException
                        || (error.getCause() != null && error.getCause().getMessage() != null
                        && error.getCause().getMessage().contains("Connection timed out"))) {
                    Toast.makeText(EpgCategoryActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EpgCategoryActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Catches anything thrown while the error is inspected and falls back to a generic
                // message.
                Toast.makeText(EpgCategoryActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
            }

        });
        // 120-second timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes on the app-wide queue held by SingeltonVolley, created with the
        // application context.
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    private void windowManger() {
        // The version checks gate window calls added in KitKat and Lollipop; on older versions the
        // window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Gives the status bar the app's dark primary colour; it runs from both onCreate and
            // onResume.
            getWindow().setStatusBarColor(ContextCompat.getColor(EpgCategoryActivity.this, R.color.colorPrimaryDark));
        }
    }

    @Override
    public void onCategoryClick(int position, int category_Id, String category_name) {

        // Favourites and recently watched channels are read locally and never fetched.
        if (category_Id == Database.FAVOURITES) {
            streamsGetterSetters = database.getFavChannels();
            setStreams();
        } else if (category_Id == Database.RECENTLY_WATCHED) {
            streamsGetterSetters = database.getRecentWatchChannels();
            setStreams();
        } else {
            // Other categories use the Database copy when it has rows for the id. An empty result
            // triggers a network fetch, whose result is saved for the next visit.
            if (database.getEPGStreams(category_Id).size() == 0) {
                get_live_streams(userName, password, category_Id);
            } else {
                streamsGetterSetters = database.getEPGStreams(category_Id);
                setStreams();
            }

        }

    }

    /**
     * The adapter update runs synchronously, so the loader is visible only during that call. The
     * no-stream label then follows the list size, shown for zero channels and hidden otherwise.
     */
    private void setStreams(){
        pbLoader2.setVisibility(View.VISIBLE);
        streamsAdapter.setInfoList(streamsGetterSetters);
        pbLoader2.setVisibility(View.GONE);
        if (streamsGetterSetters.size() > 0) {
            tvNoStream.setVisibility(View.GONE);
        } else {
            tvNoStream.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void OnItemClickChannelItem(LiveStreamGetterSetter liveStreamGetterSetter, int Position, int stream_id, String streamName, boolean hasArchive) {
        // Only stream_id is used; the listings list is rebuilt from the reply.
        get_EPG_Table(userName, password, stream_id);
    }

    /**
     * Clicks on listing rows arrive here and do nothing.
     */
    @Override
    public void onItemClick(int position) {

    }

    /**
     * Loads one channel's listings from player_api.php on the login server. It keeps those dated
     * on the device's current day and month and moves the programme airing now to the top. The
     * no-record label is hidden at the start, and the response decides whether to show it again.
     */
    public void get_EPG_Table(final String emailLogin_str, final String passwordLogin_str, int streamId) {
        pbLoader.setVisibility(View.VISIBLE);
        tvNoRecord.setVisibility(View.GONE);
        // The address is built from the server_protocol, url and port saved at login, not from
        // apiBaseUrl.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, server_protocol + "://" + url + ":" + port + "/player_api.php?username=" + Uri.encode(emailLogin_str) + "&password=" + Uri.encode(passwordLogin_str) + "&action=get_simple_data_table&stream_id=" + streamId, response -> {
            // Each response starts a new list, so listings of the previously clicked channel never
            // mix in.
            streamDetailsGetterSetters = new ArrayList<>();
            if (response != null && !response.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing epg_listings key throws here. The catch below only logs, so the
                    // adapter keeps showing the previous channel's rows.
                    JSONArray jsonArray = jsonObject.getJSONArray("epg_listings");
                    if (jsonArray.length() > 0) {
                        tvNoRecord.setVisibility(View.GONE);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject listing = jsonArray.getJSONObject(j);
                            int id = listing.optInt("id");
                            String title = listing.optString("title");
                            String start = listing.optString("start");
                            String description = listing.optString("description");
                            String start_timestamp = listing.optString("start_timestamp");
                            String stop_timestamp = listing.optString("stop_timestamp");

                            // Titles and descriptions arrive Base64-encoded and are decoded as
                            // UTF-8 text.
                            byte[] data = Base64.decode(title, Base64.DEFAULT);
                            String text = new String(data, "UTF-8");
                            byte[] data1 = Base64.decode(description, Base64.DEFAULT);
                            String desc = new String(data1, "UTF-8");

                            int totalDiff = 0;
                            long current_timestamp = System.currentTimeMillis() / 1000;

                            // totalDiff is the programme length in minutes and is set only for the
                            // programme airing now. For example, start 1000, stop 4600 and now
                            // 2000 (seconds) give 3600 seconds, so 60. An empty timestamp makes
                            // parseLong throw, which ends the whole listing through the outer
                            // catch.
                            if (current_timestamp > Long.parseLong(start_timestamp) && current_timestamp < Long.parseLong(stop_timestamp)) {
                                long diff = Long.parseLong(stop_timestamp) - Long.parseLong(start_timestamp);
                                totalDiff = (int) (diff / 60);
                            }

                            String dt = "";
                            String tm = "";
                            try {
                                // start is read as GMT+2 wall time and reformatted on a 12-hour
                                // clock in GMT plus timeShiftEpg. With shift +0, a start time of
                                // 14:30:00 becomes 12:30:00 PM on the same date.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                sdf.setTimeZone(TimeZone.getTimeZone("GMT+2"));
                                try {
                                    Date date = sdf.parse(start);
                                    SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                                    simpleDate.setTimeZone(TimeZone.getTimeZone("GMT" + timeShiftEpg));
                                    String onlyDateFromDB = simpleDate.format(date);
                                    // The formatted text splits on spaces into date, time and
                                    // AM/PM marker, so in the example above tm holds "12:30:00
                                    // PM".
                                    String[] dr = onlyDateFromDB.split(" ");
                                    dt = dr[0];
                                    tm = dr[1] + " " + dr[2];
                                } catch (Exception e) {
                                    Log.e("call", "Exception: " + e.getMessage());
                                }
                            } catch (Exception e) {
                                Log.e("call", "Exception: " + e.getMessage());
                            }

                            // dt has the form yyyy-MM-dd, so parts 1 and 2 are month and day. If
                            // start failed to parse, dt stays empty and the index throws. The
                            // outer catch then stops the whole listing without updating the
                            // adapter.
                            String[] dr = dt.split("-");
                            int month = Integer.parseInt(dr[1]);
                            int day = Integer.parseInt(dr[2]);

                            // Only day and month are compared, against the device date captured in
                            // onResume; the year is not checked.
                            if (currentDay == day && currentMonth == month) {
                                // The first pattern blanks lines holding only whitespace, and the
                                // second removes the line breaks left empty: "a\n   \nb" becomes
                                // "a\n\nb", then "a\nb".
                                streamDetailsGetterSetters.add(new StreamDetailsGetterSetter(id, text, desc.replaceAll("(?m)^\\s+$", "").replaceAll("(?m)^\\n", ""), dt, tm, totalDiff));
                                // A listing airing now is swapped from the end to index 0, and the
                                // old first entry goes to the end: adding airing D to A, B, C
                                // gives D, B, C, A.
                                if (totalDiff != 0) {
                                    Collections.swap(streamDetailsGetterSetters, streamDetailsGetterSetters.size() - 1, 0);
                                }

                            }
                        }

                    } else {
                        // An empty epg_listings array shows the label, and the empty list still
                        // reaches the adapter below.
                        tvNoRecord.setVisibility(View.VISIBLE);
                    }
                    streamDetailsAdapter.setInfoList(streamDetailsGetterSetters);
                } catch (Exception e) {
                    Log.d("call", "Exception: " + e);
                }

            } else {
                // An empty body arrives here as null through parseNetworkResponse below. The label
                // shows, and the adapter gets the new empty list.
                tvNoRecord.setVisibility(View.VISIBLE);
                streamDetailsAdapter.setInfoList(streamDetailsGetterSetters);
            }
            pbLoader.setVisibility(View.GONE);
            // On a TV device, focus returns to the channel row last selected in EPGStreamAdapter
            // once the listings have loaded.
            if (Constants.isRunningOnTv && EPGStreamAdapter.lastSelectedView != null) {
                EPGStreamAdapter.lastSelectedView.setFocusableInTouchMode(true);
                EPGStreamAdapter.lastSelectedView.requestFocus();
            }
        }, error -> {
            // Uses the same classification as get_live_streams, except that the unknown-error and
            // fallback toasts also include the error text.
            pbLoader.setVisibility(View.GONE);
            try {
                if (error instanceof NoConnectionError) {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = null;
                    if (cm != null) {
                        activeNetwork = cm.getActiveNetworkInfo();
                    }
                    if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                        Toast.makeText(EpgCategoryActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(EpgCategoryActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    }
                } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException
                        || (error.getCause() != null && error.getCause().getMessage() != null
                        && error.getCause().getMessage().contains("connection"))) {
                    Toast.makeText(EpgCategoryActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                } else if (error.getCause() instanceof MalformedURLException) {
                    Toast.makeText(EpgCategoryActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                        || error.getCause() instanceof JSONException
                        || error.getCause() instanceof XmlPullParserException) {
                    Toast.makeText(EpgCategoryActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                } else if (error.getCause() instanceof OutOfMemoryError) {
                    Toast.makeText(EpgCategoryActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(EpgCategoryActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                    Toast.makeText(EpgCategoryActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                        || error.getCause() instanceof ConnectTimeoutException
                        || error.getCause() instanceof SocketException
                        || (error.getCause() != null && error.getCause().getMessage() != null
                        && error.getCause().getMessage().contains("Connection timed out"))) {
                    Toast.makeText(EpgCategoryActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EpgCategoryActivity.this, "An unknown error occurred.\n" + error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(EpgCategoryActivity.this, e + "\nSomething Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
            }
            // Focus is returned to the selected channel row on TV after a failure as well.
            if (Constants.isRunningOnTv && EPGStreamAdapter.lastSelectedView != null) {
                EPGStreamAdapter.lastSelectedView.setFocusableInTouchMode(true);
                EPGStreamAdapter.lastSelectedView.requestFocus();
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // An empty body is passed on as a successful null response instead of being
                // parsed; the response handler treats that as no record.
                if (response.data != null && response.data.length != 0) {
                    return super.parseNetworkResponse(response);
                } else {
                    return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // Asks for and labels the request as JSON, though the GET carries no body.
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        // 80-second timeout per attempt, with the same default retry count and backoff multiplier
        // as the channel request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(80000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }
}
