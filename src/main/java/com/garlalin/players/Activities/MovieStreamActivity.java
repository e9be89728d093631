/*
 * Browses movie streams by category, with a category list beside a stream grid, plus search,
 * sorting, logout, a feedback flow and header shortcuts to other screens. onCreate runs
 * windowManger, then initiate, then SetListener. initiate builds the request base URL, reads the
 * stored credentials and the "ID" suffix, picks the first unlocked category from index 4 on, and
 * loads its streams from the Database, or from the server when none are cached. Each network load
 * parses a JSON array into MovieStreamsGetterSetter items, stores them and shows them in the order
 * set by the "movieSort" preference. Every load replaces the movieStreamsGetterSetters field,
 * which sorting and the adapter then act on.
 */
package com.garlalin.players.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garlalin.players.Adapter.FeedbackReasonsAdapter;
import com.garlalin.players.Adapter.MovieCategoryAdapter;
import com.garlalin.players.Adapter.MovieStreamsAdapter;
import com.garlalin.players.Database.Database;
import com.garlalin.players.GetterSetter.FeedbackReason;
import com.garlalin.players.GetterSetter.MovieCategoryGetterSetter;
import com.garlalin.players.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.players.R;
import com.garlalin.players.utility.BaseActivity;
import com.garlalin.players.utility.Constants;
import com.garlalin.players.utility.Node;
import com.garlalin.players.utility.Test;
import com.tonyodev.fetch2.FetchConfiguration;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import needle.Needle;
import needle.UiRelatedTask;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the callback target for all three adapters. MovieCategoryAdapter reports category
 * choice, favourite changes and bulk-load requests. MovieStreamsAdapter reports item taps and
 * feedback requests. FeedbackReasonsAdapter reports the chosen reason.
 */
public class MovieStreamActivity extends BaseActivity implements MovieCategoryAdapter.ProductQuantityChange, MovieCategoryAdapter.OnClick, MovieStreamsAdapter.QuantityChange,
        MovieStreamsAdapter.OnFeedbackClick, FeedbackReasonsAdapter.OnReasonClick {

    /**
     * The category list uses a vertical LinearLayoutManager set in initAdapterCategory. The stream
     * grid gets no layout manager here, yet its scroll listener casts it to GridLayoutManager.
     */
    RecyclerView MovieCategoryRecyclerView, MovieStreamRecyclerView;
    ProgressBar pb_loader;
    MovieCategoryAdapter movieCategoryAdapter;
    MovieStreamsAdapter movieStreamsAdapter;
    /**
     * Holds the categories as read from the Database. Indexes 0 to 3 are skipped when a default
     * category is picked and when the ALL list is built.
     */
    ArrayList<MovieCategoryGetterSetter> movieCategoryGetterSetters = new ArrayList<>();
    /**
     * The current stream list. Sorting, setInfoList and notifyDataSetChanged all act on whichever
     * list this field holds at the time, and every load path assigns a new list to it.
     */
    ArrayList<MovieStreamsGetterSetter> movieStreamsGetterSetters = new ArrayList<>();
    /**
     * Read from SharedPrefManager in initiate and sent URL-encoded as the user and pass query
     * parameters of every stream request.
     */
    String userName, password;
    Database database;
    /**
     * Category whose streams are loaded at start. It stays 0 when there are five or fewer
     * categories, because the selection loop in initAdapterCategory then never runs.
     */
    int UnlockedCatId = 0;
    /**
     * Adapter position of the category chosen at start, or -1 when every candidate is locked.
     * initAdapterLiveStream stops on a negative value, and the value is also passed to
     * MovieCategoryAdapter.
     */
    int UnlockedCatPosition = 0;
    LinearLayout root;
    BlurView headBlur;
    ImageView logo;
    /**
     * Each dialog is rebuilt on every open and kept in a field so that the anonymous listeners can
     * dismiss it. OnReasonClick also reaches into FeedbackDialog through this field.
     */
    Dialog sortDialogue, logoutDialogue, FeedbackDialog, FeedbackReasonsDialog;
    /**
     * One of "Normal", "A-Z", "Z-A" or "" for no choice. It is loaded from the "movieSort"
     * preference when the sort dialog opens, changed by its radio buttons, and saved back on Save.
     */
    String sort = "";
    /**
     * The value of the reason picked in the reasons dialog. An empty string blocks submission, and
     * it is reset both when the feedback dialog opens and after a submission.
     */
    String feedbackReason = "";

    //Header items...
    CardView itemSearch, itemHome, itemRefreshAll, itemDownloads, itemSort, itemSettings, itemLogout;

    RelativeLayout mainAppLayout;

    //  search View...
    LinearLayout searchLayout1;
    CardView searchLayout2;
    EditText searchViewCat;
    EditText searchViewMovies;

    //    App Protection...
    private String packageName = "com.garlalin.players";
    /**
     * Suffix read from the "ID" preference in initiate. It is appended as text to each downloaded
     * stream_id before parsing, so "" leaves the id unchanged and "1" turns 123 into 1231.
     */
    private String numm = "";

    /**
     * True while the header search button has both search boxes open. The two scroll listeners
     * only toggle the boxes while this holds.
     */
    private boolean isSearchShowing = false;
    /**
     * Set once in initiate. Query parameters are appended to it directly, starting with "user=",
     * so it must already end where a parameter can begin.
     */
    private String baseUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_movie_streams);

        database = new Database(this);
        searchViewCat = findViewById(R.id.search_view_cat);
        searchViewMovies = findViewById(R.id.search_view_movies);
        // windowManger may write "ID"="1", and it runs before initiate reads that key into numm.
        // apply updates the in-memory preferences at once, so the read already sees the new value.
        windowManger();
        // initiate assigns the header CardViews and the adapters that SetListener uses. Calling
        // SetListener first would dereference null views.
        initiate();
        SetListener();
    }

    /**
     * Picks the blur backend by API level: RenderEffectBlur on Android 12 (S) and later,
     * RenderScriptBlur on older versions.
     */
    private BlurAlgorithm getBlurAlgorithm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new RenderEffectBlur();
        } else {
            return new RenderScriptBlur(this);
        }
    }

    /**
     * Must run after root is assigned in initiate, since the header blurs root's content. The
     * window background is drawn first in each frame so that transparent areas blur against it
     * rather than against black.
     */
    private void setUpBlurView() {
        headBlur = findViewById(R.id.header);
        Drawable windowBackground = getWindow().getDecorView().getBackground();
        BlurAlgorithm algorithm = getBlurAlgorithm();
        headBlur.setupWith(root, algorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);
    }

    private void showLogoutDialogue() {
        logoutDialogue = new Dialog(MovieStreamActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        logoutDialogue.setContentView(R.layout.custom_logout_dilogue);
        // The dialog is sized to 95% of the screen in each direction. For example, a 1920×1080
        // display gives 1824×1026 pixels, with the cast truncating the fraction.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        logoutDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutDialogue.getWindow().setLayout(width, height);
        // Not cancelable, so back and outside touches do not close it; only the No button
        // dismisses it.
        logoutDialogue.setCancelable(false);
        Button bt_yes = logoutDialogue.findViewById(R.id.btn_yes);
        Button bt_no = logoutDialogue.findViewById(R.id.btn_no);

        logoutDialogue.show();

        bt_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Logout clears SharedPrefManager's login data first. The next line then empties
                // every key in LPTV_PREF, including category lock flags, "ID", theme and
                // background choices.
                SharedPrefManager.getLoginInstance(MovieStreamActivity.this).logout();
                getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().clear().apply();
                Intent i = new Intent(MovieStreamActivity.this, LoginActivity.class);
                startActivity(i);
                // finishAffinity closes this activity and all those below it in the task that
                // share its affinity. Back from LoginActivity therefore cannot return to this
                // screen.
                finishAffinity();
            }
        });

        bt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutDialogue.dismiss();
            }
        });
    }

    private void SetListener() {

        itemSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The boxes open only when both are hidden. If a scroll listener left one of them
                // visible, this tap hides both, and a second tap is needed to open them.
                if (searchLayout1.getVisibility() != View.VISIBLE && searchLayout2.getVisibility() != View.VISIBLE) {
                    searchLayout1.setVisibility(View.VISIBLE);
                    searchLayout2.setVisibility(View.VISIBLE);
                    isSearchShowing = true;
                } else {
                    searchLayout1.setVisibility(View.GONE);
                    searchLayout2.setVisibility(View.GONE);
                    isSearchShowing = false;
                }
            }
        });

        itemHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MovieStreamActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });

        // Opens the same dashboard as itemHome but adds isFromLogin=true. The dashboard can use
        // this extra to tell a refresh request from a plain return home.
        itemRefreshAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MovieStreamActivity.this, NewDashboardActivity.class);
                intent.putExtra("isFromLogin", true);
                startActivity(intent);
            }
        });

        itemDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(MovieStreamActivity.this, DownloadsActivity.class);
                startActivity(intent);
            }
        });

        itemSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialogue();
            }
        });

        itemSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(MovieStreamActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        itemLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialogue();
            }
        });

        // Filters the category adapter on every keystroke with the whole current text. Clearing
        // the box passes "", which is handed to the filter like any other text.
        searchViewCat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String text = searchViewCat.getText().toString();
                movieCategoryAdapter.getFilter().filter(text);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Does the same for the stream grid through MovieStreamsAdapter's filter.
        searchViewMovies.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String text = searchViewMovies.getText().toString();
                movieStreamsAdapter.getFilter().filter(text);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Sets immersive-sticky fullscreen flags on the root layout. It runs from onResume, because
     * the system can bring the bars back after the activity leaves the foreground.
     */
    private void hideNavigationBar() {
        findViewById(R.id.main_layout).setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    /**
     * The sort chosen here is applied to the list now shown and saved for later loads. The dialog
     * only offers Normal, A-Z and Z-A; the other three options are hidden.
     */
    private void showSortDialogue() {
        // An empty preference leaves sort as "", so no radio button starts checked, and Save then
        // only dismisses and stores "" again.
        sort = SharedPrefOthers.getLoginInstance(MovieStreamActivity.this).getUserData().getString("movieSort", "");
        sortDialogue = new Dialog(MovieStreamActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        sortDialogue.setContentView(R.layout.sort_layout);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        sortDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        sortDialogue.getWindow().setLayout(width, height);
        sortDialogue.setCancelable(false);
        final Button bt_save_password = sortDialogue.findViewById(R.id.bt_save_password);
        RadioButton rb_normal = sortDialogue.findViewById(R.id.rb_normal);
        final RadioButton rb_atoz = sortDialogue.findViewById(R.id.rb_atoz);
        final RadioButton rb_ztoa = sortDialogue.findViewById(R.id.rb_ztoa);
        RadioButton rb_lastadded = sortDialogue.findViewById(R.id.rb_lastadded);
        RadioButton rb_channel_asc = sortDialogue.findViewById(R.id.rb_channel_asc);
        RadioButton rb_channel_desc = sortDialogue.findViewById(R.id.rb_channel_desc);
        rb_lastadded.setVisibility(View.GONE);
        rb_channel_asc.setVisibility(View.GONE);
        rb_channel_desc.setVisibility(View.GONE);
        Button bt_close = sortDialogue.findViewById(R.id.bt_close);

        if (sort.equals("Normal"))
            rb_normal.setChecked(true);
        else if (sort.equals("A-Z"))
            rb_atoz.setChecked(true);
        else if (sort.equals("Z-A"))
            rb_ztoa.setChecked(true);

        // The three buttons clear each other by hand, so only one stays checked. For example,
        // checking A-Z sets sort to "A-Z" and unchecks Normal and Z-A. Those unchecks fire their
        // own listeners with isChecked false, which do nothing.
        rb_normal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sort = "Normal";
                    rb_atoz.setChecked(false);
                    rb_ztoa.setChecked(false);
                }
            }
        });

        rb_atoz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sort = "A-Z";
                    rb_normal.setChecked(false);
                    rb_ztoa.setChecked(false);
                }
            }
        });

        rb_ztoa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sort = "Z-A";
                    rb_atoz.setChecked(false);
                    rb_normal.setChecked(false);
                }
            }
        });

        sortDialogue.show();

        // Save sorts movieStreamsGetterSetters in place, refreshes the adapter and closes the
        // dialog. The choice is stored even when sort is "".
        bt_save_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (sort.equals("Normal")) {
                    // "Normal" is descending stream_id, so ids 5, 12 and 7 become 12, 7, 5. The
                    // ids include the numm suffix, so a "1" suffix gives 51, 121 and 71, which end
                    // up in the same order.
                    Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                        @Override
                        public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                            return Integer.compare(obj2.getStream_id(), obj1.getStream_id());
                        }
                    });
                    movieStreamsAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else if (sort.equals("A-Z")) {
                    // compareToIgnoreCase ignores case, so "avatar" comes before "Batman". A plain
                    // compareTo would put every capitalised title first.
                    Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                        @Override
                        public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                            return obj1.getName().compareToIgnoreCase(obj2.getName());
                        }
                    });
                    movieStreamsAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else if (sort.equals("Z-A")) {
                    // Z-A swaps the operands of the A-Z comparison, giving the reverse
                    // case-insensitive order instead of reversing the list afterwards.
                    Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                        @Override
                        public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                            return obj2.getName().compareToIgnoreCase(obj1.getName());
                        }
                    });
                    movieStreamsAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else {
                    sortDialogue.dismiss();
                }
                // Persisted through setMovieSort. setMovieStreams, get_movie_streams and
                // onSelectCategory read the "movieSort" key on each load to apply the same order.
                SharedPrefOthers.getLoginInstance(MovieStreamActivity.this).setMovieSort(sort);
            }
        });

        bt_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                sortDialogue.dismiss();
            }
        });
    }

    //InitializeWidgets...
    private void initiate() {
        // The base URL comes from Constants.panelUrl, given the string that decryptValue returns
        // for the embedded value and key.
        baseUrl = Constants.panelUrl(this, decryptValue("qV2+QEBpxhwJHOfFbP1+cwOPeNwQeDKDehz0gLcB7+XOWFBL+BhWq/6tKJLphzgWr9XnD8uL", "GWS3eDKYYoaZISBx"));

        root = findViewById(R.id.main_layout);

        // Constants.bgImage is either "default" or a file path. A path is decoded into the root
        // background here, and onResume repeats this when it changes the theme.
        if (!Constants.bgImage.equals("default"))
            root.setBackground(Drawable.createFromPath(Constants.bgImage));

        // Called only after root is set above, because the blur setup reads root.
        setUpBlurView();

        logo = findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MovieStreamActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });

        MovieCategoryRecyclerView = findViewById(R.id.category_rcv);
        MovieStreamRecyclerView = findViewById(R.id.channel_rcv);
        pb_loader = findViewById(R.id.pb_loader);
        // The adapter is created with the initial empty list. Later loads hand it their lists
        // through setInfoList.
        movieStreamsAdapter = new MovieStreamsAdapter(MovieStreamActivity.this, movieStreamsGetterSetters, this, this);
        MovieStreamRecyclerView.setAdapter(movieStreamsAdapter);

//        Scroll Listener...
        MovieStreamRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When the search boxes are open, each scroll state change keeps the stream search
                // box only while the first grid item is fully visible.
                // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully shown,
                // which also hides it.
                if (isSearchShowing) {
                    GridLayoutManager layoutManager = (GridLayoutManager) MovieStreamRecyclerView.getLayoutManager();
                    int currentPos = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (currentPos == 0) {
                        searchLayout2.setVisibility(View.VISIBLE);
                    } else {
                        searchLayout2.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mainAppLayout = findViewById(R.id.layout_app);
        // searchLayout1 and searchLayout2 are assigned after the scroll listener is added. This is
        // safe because the listener only reads them when a scroll event arrives.
        searchLayout2 = findViewById(R.id.searchLayout2);
        searchLayout1 = findViewById(R.id.searchLayout1);

//        Header Widgets Initilize:
        itemSearch = findViewById(R.id.itemSearch);
        itemHome = findViewById(R.id.itemHome);
        itemRefreshAll = findViewById(R.id.itemRefreshAll);
        itemDownloads = findViewById(R.id.itemDownloads);
        itemSort = findViewById(R.id.itemSort);
        itemSettings = findViewById(R.id.itemSettings);
        itemLogout = findViewById(R.id.itemLogout);

        // Credentials come from SharedPrefManager's login data, and "" is used when a key is
        // missing. Every stream request embeds them in its URL.
        userName = SharedPrefManager.getLoginInstance(MovieStreamActivity.this).getUserData().getString("username", "");
        password = SharedPrefManager.getLoginInstance(MovieStreamActivity.this).getUserData().getString("password", "");
        numm = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("ID", "");

        // The category adapter goes first, since it sets UnlockedCatId and UnlockedCatPosition,
        // which initAdapterLiveStream then reads.
        initAdapterCategory();
        initAdapterLiveStream();
    }

    private void initAdapterLiveStream() {
        // A negative position means every category from index 4 on is locked, so no streams are
        // loaded and the loader stays hidden.
        if (UnlockedCatPosition < 0) return;
        pb_loader.setVisibility(View.VISIBLE);
        // Uses the Database as a cache: an empty result for the category triggers a server
        // request, otherwise the stored rows are shown.
        if (database.getMovieStreams(UnlockedCatId).size() == 0) {
            get_movie_streams(userName, password, UnlockedCatId);
        } else {
            setMovieStreams(UnlockedCatId);
        }
    }

    /**
     * Shows stored streams for catId, then applies the saved sort. If "movieSort" holds none of
     * the three values, the list keeps the order the Database returned.
     */
    private void setMovieStreams(int catId) {
        movieStreamsGetterSetters = database.getMovieStreams(catId);
        // The list is given to the adapter before sorting. notifyDataSetChanged after each sort
        // makes the grid redraw in the new order.
        movieStreamsAdapter.setInfoList(movieStreamsGetterSetters);
        pb_loader.setVisibility(View.GONE);

        if (SharedPrefOthers.getLoginInstance(this).getUserData().getString("movieSort", "").equals("Normal")) {
            Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                @Override
                public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                    return Integer.compare(obj2.getStream_id(), obj1.getStream_id());
                }
            });
            movieStreamsAdapter.notifyDataSetChanged();
        } else if (SharedPrefOthers.getLoginInstance(this).getUserData().getString("movieSort", "").equals("A-Z")) {
            Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                @Override
                public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                    return obj1.getName().compareToIgnoreCase(obj2.getName());
                }
            });
            movieStreamsAdapter.notifyDataSetChanged();
        } else if (SharedPrefOthers.getLoginInstance(this).getUserData().getString("movieSort", "").equals("Z-A")) {
            Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                @Override
                public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                    return obj2.getName().compareToIgnoreCase(obj1.getName());
                }
            });
            movieStreamsAdapter.notifyDataSetChanged();
        }
    }

    //    Category...
    private void initAdapterCategory() {
        // Uses a local Database instance that shadows the field. Both are created from this
        // activity.
        Database database = new Database(this);
        movieCategoryGetterSetters = database.getMovieCategory();

        boolean isLocked = false;
        // Scans categories from index 4, stopping at the first one whose lock flag is false. Each
        // category id is also a boolean key in LPTV_PREF, with true meaning locked. For example,
        // if categories 4 and 5 are locked and 6 is not, the loop ends with UnlockedCatPosition 6.
        for (int i = 4; i < movieCategoryGetterSetters.size(); i++) {
            UnlockedCatId = movieCategoryGetterSetters.get(i).getCategory_id();
            UnlockedCatPosition = i;
            String id = String.valueOf(UnlockedCatId);
            isLocked = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean(id, false);
            if (!isLocked) break;
        }
        // With every category locked, none is selected or loaded without the PIN.
        if (isLocked) UnlockedCatPosition = -1;

        // The adapter gets the chosen position, or -1. The two listener arguments route category
        // callbacks back to this activity.
        movieCategoryAdapter = new MovieCategoryAdapter(this, movieCategoryGetterSetters, this, this, UnlockedCatPosition);
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        MovieCategoryRecyclerView.setLayoutManager(categoryLayoutManager);
        MovieCategoryRecyclerView.setAdapter(movieCategoryAdapter);
        // With nested scrolling off, the list does not hand scroll gestures to an enclosing
        // scrolling parent. Setting it unfocusable keeps the RecyclerView itself out of focus
        // traversal; its children stay focusable.
        MovieCategoryRecyclerView.setNestedScrollingEnabled(false);
        MovieCategoryRecyclerView.setFocusable(false);
        movieCategoryAdapter.notifyDataSetChanged();

        MovieCategoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Works like the stream grid's listener: the category search box stays visible
                // only while the first category is fully on screen. The cast requires the
                // LinearLayoutManager set above.
                if (isSearchShowing) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) MovieCategoryRecyclerView.getLayoutManager();
                    int currentPos = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (currentPos == 0) {
                        searchLayout1.setVisibility(View.VISIBLE);
                    } else {
                        searchLayout1.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    //StatusBarBackGroundColorChanges...
    private void windowManger() {
        Window window = getWindow();
        // Clearing translucent status and asking to draw system bar backgrounds are both needed
        // before setStatusBarColor has any visible effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

//        Protection Checks...
        Test test = new Test();
        // Compares two pairs of strings: the name returned by Test for this context against the
        // string decryptSecret returns, and this class's packageName against the string decryptKey
        // returns.
        String applicationName = test.getApioyudnjskjsfds(this);
        String appName = decryptSecret("hkutgRSGuyCbMttNLthpbOuEPr2+fSs6vkZN0uO7v1wkQl==", "GWS3eDKYYoaZISBx");
        String packageName2 = decryptKey("okanHlQ2hloKC/LWf/9+YACDLtgSYkVfBCqCD0VO5/GwS8x209U=", "GWS3eDKYYoaZISBx");

        // Because of the &&, "ID" is written only when both comparisons fail; one match is enough
        // to leave it alone.
        if (!packageName2.equals(packageName) && !appName.equals(applicationName)) {
            // Writing "1" makes numm "1" in initiate, so every stream_id parsed later gets a
            // trailing digit: 123 becomes 1231.
            getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString("ID", "1").apply();
        }
    }

    //movie Streams...
    private void get_movie_streams(final String emailLogin_str, final String passwordLogin_str, final int categoryId) {
        // Fetches the movie streams of one category, stores them and shows them. Callers pass the
        // credentials read in initiate.
        pb_loader.setVisibility(View.VISIBLE);

        // A new list replaces the field before the request. The callbacks fill this field, so a
        // load started later that also replaces the field changes which list they fill.
        movieStreamsGetterSetters = new ArrayList<>();

        // get_vod_streams with category_id limits the reply to that category. Only the credentials
        // are URL-encoded; the category id is an int.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, baseUrl + "user=" + Uri.encode(emailLogin_str) + "&pass=" + Uri.encode(passwordLogin_str) + "&action=get_vod_streams&category_id=" + categoryId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // A null or empty body shows the server-down message instead of parsing.
                        // The loader is hidden in both cases by the last statement of onResponse.
                        if (response != null && !response.isEmpty()) {

                            try {
                                //converting the string to json array object
                                JSONArray array = new JSONArray(response);

                                // Any missing key read with getInt or getString throws
                                // JSONException, which abandons the rest of the array. opt* keys
                                // fall back to "" or 0 instead.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject movieStreams = array.getJSONObject(i);

                                    int category_id = movieStreams.getInt("category_id");
                                    int num = movieStreams.getInt("num");

                                    String name = movieStreams.optString("name");
                                    String stream_type = movieStreams.getString("stream_type");

                                    int stream_id = movieStreams.getInt("stream_id");
                                    String stream_icon = movieStreams.getString("stream_icon");

                                    String rating = movieStreams.optString("rating");
                                    String added = movieStreams.getString("added");

                                    int custom_sid = movieStreams.optInt("custom_sid");
                                    String rating_5based = movieStreams.getString("rating_5based");

                                    // Joins the id and numm as text, then parses the result. For
                                    // example, stream_id 123 with numm "" stays 123, and with numm
                                    // "1" becomes 1231.
                                    int streamId = Integer.parseInt(stream_id + numm);

                                    String direct_source = movieStreams.optString("direct_source");

                                    String container_extension = movieStreams.getString("container_extension");


                                    // Apostrophes are removed from titles before they are stored
                                    // or shown, so "Ocean's Eleven" becomes "Oceans Eleven". All
                                    // other characters are kept.
                                    if (name.contains("'")) {
                                        String vName = name.replaceAll("'", "");
                                        movieStreamsGetterSetters.add(new MovieStreamsGetterSetter(num, vName, stream_type, streamId, stream_icon, rating, rating_5based, added, category_id, container_extension, custom_sid, direct_source));
                                    } else {
                                        movieStreamsGetterSetters.add(new MovieStreamsGetterSetter(num, name, stream_type, streamId, stream_icon, rating, rating_5based, added, category_id, container_extension, custom_sid, direct_source));
                                    }
                                }

                                // The Database insert runs on a Needle background thread.
                                // thenDoUiRelatedWork runs on the UI thread after doWork returns,
                                // so the grid is filled only once the rows are saved.
                                Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                                    @Override
                                    protected Integer doWork() {
                                        database.addMovieStreams(movieStreamsGetterSetters);
                                        return 0;
                                    }

                                    @Override
                                    protected void thenDoUiRelatedWork(Integer result) {
                                        // Hands the list to the adapter before sorting, as in
                                        // setMovieStreams. With no saved sort, the server's order
                                        // is kept.
                                        movieStreamsAdapter.setInfoList(movieStreamsGetterSetters);
                                        pb_loader.setVisibility(View.GONE);

                                        if (SharedPrefOthers.getLoginInstance(MovieStreamActivity.this).getUserData().getString("movieSort", "").equals("Normal")) {
                                            Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                                                @Override
                                                public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                                                    return Integer.compare(obj2.getStream_id(), obj1.getStream_id());
                                                }
                                            });
                                            movieStreamsAdapter.notifyDataSetChanged();
                                        } else if (SharedPrefOthers.getLoginInstance(MovieStreamActivity.this).getUserData().getString("movieSort", "").equals("A-Z")) {
                                            Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                                                @Override
                                                public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                                                    return obj1.getName().compareToIgnoreCase(obj2.getName());
                                                }
                                            });
                                            movieStreamsAdapter.notifyDataSetChanged();
                                        } else if (SharedPrefOthers.getLoginInstance(MovieStreamActivity.this).getUserData().getString("movieSort", "").equals("Z-A")) {
                                            Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                                                @Override
                                                public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                                                    return obj2.getName().compareToIgnoreCase(obj1.getName());
                                                }
                                            });
                                            movieStreamsAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });

                            } catch (JSONException e) {
                                // The whole parsed list is dropped on a parse error. Nothing is
                                // stored and the grid keeps its previous contents.
                                Log.d("call", "LoginException: " + e);
                                Toast.makeText(MovieStreamActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(MovieStreamActivity.this, getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
                        }

                        // Runs right after the background task is queued. The loader is therefore
                        // hidden before the save finishes, and on the parse-error and empty-body
                        // paths too.
                        pb_loader.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // The NoConnectionError test must come first: in Volley it is a subclass of
                    // NetworkError and would otherwise fall into the next branch. An active device
                    // network means the server side could not be reached.
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(MovieStreamActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MovieStreamActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException
                            || error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("connection")) {
                        // A connection message check follows, and String.contains is
                        // case-sensitive. So a cause message "Connection timed out" skips the
                        // lowercase "connection" test here and reaches the timeout branch further
                        // down.
                        Toast.makeText(MovieStreamActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(MovieStreamActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                            || error.getCause() instanceof JSONException
                            || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(MovieStreamActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(MovieStreamActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(MovieStreamActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(MovieStreamActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                            || error.getCause() instanceof ConnectTimeoutException
                            || error.getCause() instanceof SocketException
                            || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                        // This branch is reached by TimeoutError and by socket-level causes not
                        // caught earlier. A SocketException whose message contains "connection"
                        // has already been handled as no internet.
                        Toast.makeText(MovieStreamActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MovieStreamActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception thrown while classifying the error is reduced to a generic
                    // message, so the handler itself does not crash the activity.
                    Toast.makeText(MovieStreamActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }

                pb_loader.setVisibility(View.GONE);
            }
        });
        // Allows up to 120000 ms (two minutes) per attempt, with Volley's default retry count and
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on the app-wide Volley queue from SingeltonVolley. The callbacks run on the main
        // thread, which is why they can touch views directly.
        SingeltonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onSelectCategory(final int categoryId, final String name) {
        // Builds the list for the chosen category on a background thread and installs it on the UI
        // thread. The name argument is not used.
        pb_loader.setVisibility(View.VISIBLE);

        // The list is built off the UI thread and becomes the shown list on it.
        Needle.onBackgroundThread().execute(new UiRelatedTask<ArrayList<MovieStreamsGetterSetter>>() {
            @Override
            protected ArrayList<MovieStreamsGetterSetter> doWork() {
                ArrayList<MovieStreamsGetterSetter> movieStreamsGetterSetters;
                // The three special ids read their own Database lists and reverse them. Whatever
                // order the Database returns, the last entry is shown first.
                if (categoryId == Database.FAVOURITES) {
                    movieStreamsGetterSetters = new Database(MovieStreamActivity.this).getFavMovie();
                    Collections.reverse(movieStreamsGetterSetters);
                } else if (categoryId == Database.RECENTLY_WATCHED) {
                    movieStreamsGetterSetters = new Database(MovieStreamActivity.this).getRecWatchMovie();
                    Collections.reverse(movieStreamsGetterSetters);
                } else if (categoryId == Database.RECENTLY_ADDED) {
                    movieStreamsGetterSetters = new Database(MovieStreamActivity.this).getLatestMovieStreams();
                    Collections.reverse(movieStreamsGetterSetters);
                } else if (categoryId == Database.ALL) {
                    // ALL merges the streams of every unlocked, non-empty category from index 4
                    // on, reading the lock flag from LPTV_PREF under the category id.
                    ArrayList<MovieCategoryGetterSetter> categories = new Database(MovieStreamActivity.this).getMovieCategory();
                    movieStreamsGetterSetters = new ArrayList<>();

                    for (int i = 4; i < categories.size(); i++) {
                        MovieCategoryGetterSetter c = categories.get(i);
                        String id = String.valueOf(c.getCategory_id());
                        int count = new Database(MovieStreamActivity.this).getCountMovie(c.getCategory_id());

                        boolean isLocked = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean(id, false);

                        // Categories with a zero count are skipped without a stream query, so only
                        // categories with rows cost a full read.
                        if (!isLocked && count > 0) {
                            ArrayList<MovieStreamsGetterSetter> categoryMovies = new Database(MovieStreamActivity.this).getMovieStreams(Integer.parseInt(id));
                            movieStreamsGetterSetters.addAll(categoryMovies);
                        }

                        // The size limit is checked after a category is added, so the list can
                        // exceed 2000. For example, categories of 1500 and 800 streams give 2300
                        // and then stop the loop.
                        if (movieStreamsGetterSetters.size() > 2000) break;
                    }
                } else {
                    // Assigns a new empty list to the activity's category field from the
                    // background thread. The adapter created in initAdapterCategory was given the
                    // earlier list.
                    movieCategoryGetterSetters = new ArrayList<>();
                    movieStreamsGetterSetters = new Database(MovieStreamActivity.this).getMovieStreams(categoryId);
                }
                return movieStreamsGetterSetters;
            }

            @Override
            protected void thenDoUiRelatedWork(ArrayList<MovieStreamsGetterSetter> result) {
                // Only here, on the UI thread, does the result become the shared field that
                // sorting and the sort dialog use.
                movieStreamsGetterSetters = result;
                movieStreamsAdapter.setInfoList(movieStreamsGetterSetters);
                // Scrolls back to the top only when there is something to show; an empty category
                // leaves the scroll position as it is.
                if (movieStreamsGetterSetters.size() > 0) {
                    MovieStreamRecyclerView.smoothScrollToPosition(0);
                }
                pb_loader.setVisibility(View.GONE);

                // Applies the saved order after setInfoList, as the other load paths do. The
                // reversed special lists are re-sorted too whenever a sort is saved.
                if (SharedPrefOthers.getLoginInstance(MovieStreamActivity.this).getUserData().getString("movieSort", "").equals("Normal")) {
                    Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                        @Override
                        public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                            return Integer.compare(obj2.getStream_id(), obj1.getStream_id());
                        }
                    });
                    movieStreamsAdapter.notifyDataSetChanged();
                } else if (SharedPrefOthers.getLoginInstance(MovieStreamActivity.this).getUserData().getString("movieSort", "").equals("A-Z")) {
                    Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                        @Override
                        public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                            return obj1.getName().compareToIgnoreCase(obj2.getName());
                        }
                    });
                    movieStreamsAdapter.notifyDataSetChanged();
                } else if (SharedPrefOthers.getLoginInstance(MovieStreamActivity.this).getUserData().getString("movieSort", "").equals("Z-A")) {
                    Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                        @Override
                        public int compare(MovieStreamsGetterSetter obj1, MovieStreamsGetterSetter obj2) {
                            return obj2.getName().compareToIgnoreCase(obj1.getName());
                        }
                    });
                    movieStreamsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onAddFave() {
        movieCategoryAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the shared Fetch download client only when none exists or the last one was
        // closed. The theme and background are reapplied only in that case too, not on every
        // resume.
        if (Constants.fetch == null || Constants.fetch.isClosed()) {
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            // Downloads run at most three at a time, with Fetch's logging turned on.
            final FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = com.tonyodev.fetch2.Fetch.Impl.getInstance(fetchConfiguration);

            // themeType 0 follows the system night mode and keeps the current background. 1 forces
            // light mode and uses "lightImage". Any other value forces dark mode and uses
            // "darkImage". A missing image key gives "default".
            int themeType = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getInt("themeType", 0);

            if (themeType == 0) {
                AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else if (themeType == 1) {
                AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_NO);

                Constants.bgImage = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("lightImage", "default");
            } else {
                AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_YES);

                Constants.bgImage = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("darkImage", "default");
            }

            // Applies a new background file only when the preference holds a path. "default"
            // leaves root's current background in place.
            if (!Constants.bgImage.equals("default"))
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }

        // Runs on every resume, outside the Fetch check, so the bars are hidden again each time
        // the screen returns.
        hideNavigationBar();
    }

    @Override
    public void onItemClick() {
        // Only shows the loader. Nothing in this method hides it.
        pb_loader.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadAllStreams(int categoryId) {
        // Adapter callback that starts the full download of every movie stream, using the
        // credentials read in initiate.
        get_all_movie_streams(userName, password, categoryId);
    }

    @Override
    public void loadRecentlyStreams(int categoryId) {
        // Adapter callback that starts the download of the latest movie streams, using the same
        // credentials.
        get_recent_movie_streams(userName, password, categoryId);
    }

    private void get_all_movie_streams(final String emailLogin_str, final String passwordLogin_str, int categoryId) {

        // Replaced before the request so that the callback fills a new list. The grid is later
        // rebuilt through onSelectCategory from the Database, not from this list.
        movieStreamsGetterSetters = new ArrayList<>();

        // get_vod_streams without category_id asks for the streams of all categories in a single
        // reply.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, baseUrl + "user=" + Uri.encode(emailLogin_str) + "&pass=" + Uri.encode(passwordLogin_str) + "&action=get_vod_streams",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response != null && !response.isEmpty()) {

                            try {
                                //converting the string to json array object
                                JSONArray array = new JSONArray(response);

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject movieStreams = array.getJSONObject(i);

                                    // Items whose category_id is empty or "null" are skipped. In
                                    // Android's org.json, getString on a JSON null returns the
                                    // text "null", which the third test catches.
                                    String ca_id = movieStreams.getString("category_id");
                                    if (!ca_id.isEmpty() && ca_id != null && !ca_id.equals("null")) {
                                        int category_id = movieStreams.getInt("category_id");
                                        int num = movieStreams.getInt("num");

                                        String name = movieStreams.optString("name");
                                        String stream_type = movieStreams.getString("stream_type");

                                        int stream_id = movieStreams.getInt("stream_id");
                                        String stream_icon = movieStreams.getString("stream_icon");

                                        String rating = movieStreams.optString("rating");
                                        String added = movieStreams.getString("added");

                                        int custom_sid = movieStreams.optInt("custom_sid");
                                        String rating_5based = movieStreams.getString("rating_5based");

                                        String direct_source = movieStreams.optString("direct_source");
                                        int streamId = Integer.parseInt(stream_id + numm);

                                        String container_extension = movieStreams.getString("container_extension");

                                        if (name.contains("'")) {
                                            String vName = name.replaceAll("'", "");
                                            movieStreamsGetterSetters.add(new MovieStreamsGetterSetter(num, vName, stream_type, streamId, stream_icon, rating, rating_5based, added, category_id, container_extension, custom_sid, direct_source));
                                        } else {
                                            movieStreamsGetterSetters.add(new MovieStreamsGetterSetter(num, name, stream_type, streamId, stream_icon, rating, rating_5based, added, category_id, container_extension, custom_sid, direct_source));
                                        }
                                    }

                                }

                                // This insert runs on the thread that delivered the response,
                                // unlike the background save in get_movie_streams.
                                database.addMovieStreams(movieStreamsGetterSetters);

                                // An empty result leaves "loadAllMovies" set and the loader
                                // untouched, so the request can run again later.
                                if (movieStreamsGetterSetters.size() > 0) {
                                    getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putBoolean("loadAllMovies", false).apply();
                                    // Re-reads the merged list from the Database through the ALL
                                    // path, using the categoryId the adapter passed in, so the
                                    // lock flags and the 2000-item limit apply.
                                    onSelectCategory(categoryId, "ALL");
                                    pb_loader.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                Log.d("call", "Exception: " + e);
                            }

                        } else {
                            Toast.makeText(MovieStreamActivity.this, getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                try {
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(MovieStreamActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MovieStreamActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException
                            || error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("connection")) {
                        Toast.makeText(MovieStreamActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(MovieStreamActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                            || error.getCause() instanceof JSONException
                            || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(MovieStreamActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(MovieStreamActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(MovieStreamActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(MovieStreamActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                            || error.getCause() instanceof ConnectTimeoutException
                            || error.getCause() instanceof SocketException
                            || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(MovieStreamActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MovieStreamActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(MovieStreamActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        SingeltonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }

    private void get_recent_movie_streams(final String emailLogin_str, final String passwordLogin_str, int categoryId) {

        // A new list is filled from the reply and shown as is, without applying the saved sort.
        movieStreamsGetterSetters = new ArrayList<>();

        // get_vod_latest returns the server's latest movies, with the same error handling as the
        // other requests.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, baseUrl + "user=" + Uri.encode(emailLogin_str) + "&pass=" + Uri.encode(passwordLogin_str) + "&action=get_vod_latest",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response != null && !response.isEmpty()) {

                            try {
                                //converting the string to json array object
                                JSONArray array = new JSONArray(response);

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject movieStreams = array.getJSONObject(i);

                                    String ca_id = movieStreams.getString("category_id");
                                    if (!ca_id.isEmpty() && ca_id != null && !ca_id.equals("null")) {
                                        int category_id = movieStreams.getInt("category_id");
                                        int num = movieStreams.getInt("num");

                                        String name = movieStreams.optString("name");
                                        String stream_type = movieStreams.getString("stream_type");

                                        int stream_id = movieStreams.getInt("stream_id");
                                        String stream_icon = movieStreams.getString("stream_icon");

                                        String rating = movieStreams.optString("rating");
                                        String added = movieStreams.getString("added");

                                        int custom_sid = movieStreams.optInt("custom_sid");
                                        String rating_5based = movieStreams.getString("rating_5based");

                                        String direct_source = movieStreams.optString("direct_source");
                                        int streamId = Integer.parseInt(stream_id + numm);

                                        String container_extension = movieStreams.getString("container_extension");

                                        if (name.contains("'")) {
                                            String vName = name.replaceAll("'", "");
                                            movieStreamsGetterSetters.add(new MovieStreamsGetterSetter(num, vName, stream_type, streamId, stream_icon, rating, rating_5based, added, category_id, container_extension, custom_sid, direct_source));
                                        } else {
                                            movieStreamsGetterSetters.add(new MovieStreamsGetterSetter(num, name, stream_type, streamId, stream_icon, rating, rating_5based, added, category_id, container_extension, custom_sid, direct_source));
                                        }

                                        // Stops after 100 kept items. Skipped items with no
                                        // category do not count toward the limit.
                                        if (movieStreamsGetterSetters.size() == 100) break;
                                    }

                                }

                                // Stored through addLatestMovieStreams, which onSelectCategory
                                // reads back with getLatestMovieStreams for the RECENTLY_ADDED id.
                                database.addLatestMovieStreams(movieStreamsGetterSetters);

                                if (movieStreamsGetterSetters.size() > 0) {
                                    // The "loadRecentlyMovies" flag is cleared only when at least
                                    // one item arrived. An empty reply leaves it set and the
                                    // loader visible.
                                    getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putBoolean("loadRecentlyMovies", false).apply();
                                    // Shown in the server's order, without reversing. Reopening
                                    // the category through onSelectCategory later gives the
                                    // reversed, sorted version.
                                    movieStreamsAdapter.setInfoList(movieStreamsGetterSetters);
                                    pb_loader.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                Log.e("call111", "Exception: " + e);
                            }

                        } else {
                            Toast.makeText(MovieStreamActivity.this, getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                try {
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(MovieStreamActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MovieStreamActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException
                            || error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("connection")) {
                        Toast.makeText(MovieStreamActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(MovieStreamActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                            || error.getCause() instanceof JSONException
                            || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(MovieStreamActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(MovieStreamActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(MovieStreamActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(MovieStreamActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                            || error.getCause() instanceof ConnectTimeoutException
                            || error.getCause() instanceof SocketException
                            || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(MovieStreamActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MovieStreamActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(MovieStreamActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        SingeltonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // After super.onBackPressed, finish is called explicitly, so the activity is closed even
        // if the default back handling does not close it.
        super.onBackPressed();
        finish();
    }

    /**
     * Returns the string that Node.floccinaucinihilipilification produces from the given value and
     * key. initiate uses it to build the base URL.
     */
    private String decryptValue(String encryptedValue, String key) {
        Node node = new Node();
        return node.floccinaucinihilipilification(encryptedValue, key);
    }

    @Override
    public void OnFeedbackClick(int streamId) {
        // Clears any reason left from an earlier dialog, so a new feedback cannot be submitted
        // without picking one again.
        feedbackReason = "";
        FeedbackDialog = new Dialog(MovieStreamActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        FeedbackDialog.setContentView(R.layout.dialog_feedback);
        // This dialog takes 99% of each screen dimension, larger than the 95% used by the others.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        FeedbackDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FeedbackDialog.getWindow().setLayout(width, height);
        // Back closes the dialog on key release and consumes the event. Returning false for other
        // keys leaves them to the normal dialog handling.
        FeedbackDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    FeedbackDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        // On a Leanback (TV) device the reason field takes focus, so D-pad users start on the
        // control that opens the reasons list.
        if (Constants.isRunningOnTv) {
            FeedbackDialog.findViewById(R.id.txtReason).setFocusableInTouchMode(true);
            FeedbackDialog.findViewById(R.id.txtReason).requestFocus();
        }

        FeedbackDialog.findViewById(R.id.txtReason).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedbackReasonsDialog();
            }
        });

        FeedbackDialog.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String query = ((EditText) FeedbackDialog.findViewById(R.id.edtQuery)).getText().toString();

                // A reason is required. The free-text query can be empty, and it stays hidden
                // unless the reason is "other".
                if (feedbackReason.isEmpty()) {
                    Toast.makeText(MovieStreamActivity.this, "Please Select Reason!", Toast.LENGTH_SHORT).show();
                } else {
                    FeedbackDialog.dismiss();
                    // The dialog is dismissed before the request is sent, so the result toast
                    // appears over the stream grid.
                    submitFeedback(streamId, feedbackReason, query);
                    // Reset after sending, so that a later open of the same dialog instance cannot
                    // submit a second time without a new choice.
                    feedbackReason = "";
                }
            }
        });

        FeedbackDialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackDialog.dismiss();
            }
        });

        FeedbackDialog.show();
    }

    private void showFeedbackReasonsDialog() {
        FeedbackReasonsDialog = new Dialog(MovieStreamActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        FeedbackReasonsDialog.setContentView(R.layout.feedback_reasons);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        FeedbackReasonsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FeedbackReasonsDialog.getWindow().setLayout(width, height);

        // Uses the shared Constants.MOVIES_REASONS_LIST. Each tap comes back through OnReasonClick
        // on this activity.
        FeedbackReasonsAdapter feedbackReasonsAdapter = new FeedbackReasonsAdapter(MovieStreamActivity.this, Constants.MOVIES_REASONS_LIST, this);
        RecyclerView rvReasons = FeedbackReasonsDialog.findViewById(R.id.reasonsRecycler);
        rvReasons.setAdapter(feedbackReasonsAdapter);

        FeedbackReasonsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    FeedbackReasonsDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        // A tap on the background view closes the list without choosing, which leaves
        // feedbackReason unchanged.
        FeedbackReasonsDialog.findViewById(R.id.bgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackReasonsDialog.dismiss();
            }
        });

        FeedbackReasonsDialog.show();
    }

    @Override
    public void OnReasonClick(FeedbackReason reason) {
        // Stores the reason's value for submission and shows its title. Requires FeedbackDialog to
        // be the open feedback dialog, which holds because this list opens only from it.
        feedbackReason = reason.getValue();
        ((TextView) FeedbackDialog.findViewById(R.id.txtReason)).setText(reason.getTitle());

        // Only the "other" reason shows the free-text field. The text is cleared on every pick, so
        // text typed for one reason is not sent with another.
        if (reason.getValue().equals("other")) {
            FeedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.VISIBLE);
            FeedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.VISIBLE);
        } else {
            FeedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.GONE);
            FeedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.GONE);
        }

        ((EditText) FeedbackDialog.findViewById(R.id.edtQuery)).setText("");

        // Closes only the reasons list, returning to the feedback dialog with its reason filled
        // in.
        FeedbackReasonsDialog.dismiss();
    }

    private void submitFeedback(int streamId, String reason, String query) {

        String server_protocol = SharedPrefManager.getLoginInstance(this).getUserData().getString("server_protocol", "");
        String url = SharedPrefManager.getLoginInstance(this).getUserData().getString("url", "");
        String port = SharedPrefManager.getLoginInstance(this).getUserData().getString("port", "");

        // Username, password and the custom message are URL-encoded. The reason value and the int
        // stream id are appended as they are.
        String complete_url = server_protocol +
                "://" +
                url +
                ":" +
                port +
                "/player_api.php?username=" +
                Uri.encode(SharedPrefManager.getLoginInstance(this).getUserData().getString("username", ""))
                + "&password=" +
                Uri.encode(SharedPrefManager.getLoginInstance(this).getUserData().getString("password", ""))
                + "&action=feedback" +
                "&reason=" +
                reason +
                "&custom_msg=" +
                Uri.encode(query) +
                "&type=movies" +
                "&stream_id=" +
                streamId;
        // A POST whose parameters all travel in the URL query; no request body is set.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, complete_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response != null && !response.isEmpty()) {

                            try {

                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                String msg = jsonObject.getString("msg");

                                // Only a "success" status with a message that is neither empty nor
                                // "null" shows the server's text. Every other reply, including a
                                // missing key, shows the unsupported-feature message.
                                if (status.equals("success")) {
                                    if (!msg.isEmpty() && !msg.equals("null")) {
                                        Toast.makeText(MovieStreamActivity.this, msg, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(MovieStreamActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(MovieStreamActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                // A reply that is not JSON, or lacks status or msg, counts as a
                                // server without feedback support.
                                Log.d("call", "Exception: " + e);
                                Toast.makeText(MovieStreamActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(MovieStreamActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                try {
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(MovieStreamActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MovieStreamActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException
                            || error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("connection")) {
                        Toast.makeText(MovieStreamActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(MovieStreamActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                            || error.getCause() instanceof JSONException
                            || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(MovieStreamActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(MovieStreamActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(MovieStreamActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(MovieStreamActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                            || error.getCause() instanceof ConnectTimeoutException
                            || error.getCause() instanceof SocketException
                            || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(MovieStreamActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MovieStreamActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(MovieStreamActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Uses the same two-minute timeout and Volley retry defaults as the stream requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        SingeltonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Returns the string that Test.floccinaucinihilipilification produces from the given value and
     * key. windowManger compares it with this class's packageName.
     */
    private String decryptKey(String packageName, String ak1) {
        Test test = new Test();
        return test.floccinaucinihilipilification(packageName, ak1);
    }

    /**
     * Same call as decryptKey. windowManger compares its result with the name that
     * Test.getApioyudnjskjsfds returns.
     */
    private String decryptSecret(String appName, String ak1) {
        Test test = new Test();
        return test.floccinaucinihilipilification(appName, ak1);
    }

}
