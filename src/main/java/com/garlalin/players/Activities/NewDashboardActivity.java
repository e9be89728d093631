/*
 * Builds the home screen and, when opened with the isFromLogin extra, refetches the panel's
 * catalogue. onCreate reads the saved username and password from SharedPrefManager, builds
 * apiBaseUrl once, and every request in loadPanelData appends an action to it through get. Each
 * category request saves its categories to the Database, and only then asks for that kind's
 * streams; their counts go to the LPTV_PREF file through one shared editor. The live, movie and
 * series chains run side by side with no order between them. Logout clears both the login file and
 * LPTV_PREF before returning to LoginActivity.
 */
package com.garlalin.players.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.garlalin.players.Database.Database;
import com.garlalin.players.Fragments.LatestMoviesFragment;
import com.garlalin.players.Fragments.LatestSeriesFragment;
import com.garlalin.players.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.players.GetterSetter.LiveStreamGetterSetter;
import com.garlalin.players.GetterSetter.MovieCategoryGetterSetter;
import com.garlalin.players.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.players.GetterSetter.SeriesCategoryGetterSetter;
import com.garlalin.players.GetterSetter.SeriesStreamsGetterSetter;
import com.garlalin.players.R;
import com.garlalin.players.utility.BaseActivity;
import com.garlalin.players.utility.Constants;
import com.garlalin.players.utility.KtUtil;
import com.garlalin.players.utility.Node;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

/**
 * The home screen: the latest movies and series, and the way into movies, the TV guide, downloads and
 * settings. With isFromLogin it reloads from the panel the categories and counts that the other screens
 * read from the Database and LPTV_PREF.
 */
public class NewDashboardActivity extends BaseActivity {
    public static CardView tv_play_movies, tv_play_series;
    /**
     * Opened in onCreate, before any request is sent; the response callbacks write categories
     * through it.
     */
    private Database database;
    /**
     * Set once in onCreate. apiBaseUrl already ends with the user and pass query values, so get
     * only appends "&action=…".
     */
    private String apiBaseUrl, username;
    private LinearLayout root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_dashboard);
        database = new Database(this);
        root = findViewById(R.id.main_layout);
        // "default" keeps the layout's own background; any other value is used as an image file
        // path.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        // RenderEffectBlur on API 31 and above, RenderScriptBlur below that.
        BlurAlgorithm algorithm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new RenderEffectBlur() : new RenderScriptBlur(this);
        ((BlurView) findViewById(R.id.header)).setupWith(root, algorithm)
                .setFrameClearDrawable(getWindow().getDecorView().getBackground())
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);
        SharedPreferences user = SharedPrefManager.getLoginInstance(this).getUserData();
        username = user.getString("username", "");
        // Username and password are URI-encoded before they go into the query string, so spaces or
        // & in them cannot split the parameters.
        apiBaseUrl = Constants.panelUrl(this, new Node().floccinaucinihilipilification("qV2+QEBpxhwJHOfFbP1+cwOPeNwQeDKDehz0gLcB7+XOWFBL+BhWq/6tKJLphzgWr9XnD8uL", "GWS3eDKYYoaZISBx"))
                + "user=" + Uri.encode(username) + "&pass=" + Uri.encode(user.getString("password", ""));
        if (getIntent().getBooleanExtra("isFromLogin", false)) {
            // Stored streams are dropped first, so the reload does not mix with data from an
            // earlier account or session.
            database.clearStreams();
            loadPanelData();
        }
        // Fragments go in only on first creation; after a configuration change the fragment
        // manager restores the ones it already holds.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.latestMovies, new LatestMoviesFragment())
                    .replace(R.id.latestSeries, new LatestSeriesFragment())
                    .commit();
        }
        findViewById(R.id.itemMovies).setOnClickListener(v -> startActivity(new Intent(this, MovieStreamActivity.class)));
        findViewById(R.id.itemTvGuide).setOnClickListener(v -> startActivity(new Intent(this, EpgCategoryActivity.class)));
        findViewById(R.id.itemDownloads).setOnClickListener(v -> startActivity(new Intent(this, DownloadsActivity.class)));
        findViewById(R.id.itemSettings).setOnClickListener(v -> startActivity(new Intent(this, SettingActivity.class)));
        // Refresh starts a new dashboard with isFromLogin set, which clears the streams and
        // reloads everything. finish() keeps the old instance off the back stack.
        findViewById(R.id.itemRefreshAll).setOnClickListener(v -> {
            startActivity(new Intent(this, NewDashboardActivity.class).putExtra("isFromLogin", true));
            finish();
        });
        findViewById(R.id.itemLogout).setOnClickListener(v -> showLogoutDialogue());
    }

    private void showLogoutDialogue() {
        Dialog logoutDialogue = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        logoutDialogue.setContentView(R.layout.custom_logout_dilogue);
        logoutDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog cannot be dismissed by back or an outside tap, so only the two buttons close
        // it.
        logoutDialogue.setCancelable(false);
        Button bt_yes = logoutDialogue.findViewById(R.id.btn_yes);
        Button bt_no = logoutDialogue.findViewById(R.id.btn_no);
        logoutDialogue.show();
        bt_yes.setOnClickListener(view -> {
            SharedPrefManager.getLoginInstance(this).logout();
            // Clears the counts and load flags that loadPanelData wrote, so the next account
            // starts without them.
            getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().clear().apply();
            startActivity(new Intent(this, LoginActivity.class));
            // finishAffinity closes every activity in the task, so back from the login screen
            // cannot return to a logged-in screen.
            finishAffinity();
        });
        bt_no.setOnClickListener(view -> logoutDialogue.dismiss());
    }

    /** The live, movie and series categories, then the stream counts that the category lists show. */
    private void loadPanelData() {
        // One editor is shared by all the callbacks below. Each one calls apply after its own
        // writes, so each count is saved when its response arrives.
        SharedPreferences.Editor pref = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).edit();
        // Written before any request is sent, so these flags are set even if every request later
        // fails.
        pref.putBoolean("loadAllMovies", true).putBoolean("loadAllLive", true).apply();
        get("get_live_categories", categories -> {
            // The list is built before the stream request, and its entries are then passed to the
            // count step.
            ArrayList<LiveCategoryGetterSetter> list = categories(categories, LiveCategoryGetterSetter::new);
            database.addLiveCategory(list);
            get("get_live_streams", streams -> {
                ArrayList<LiveStreamGetterSetter> all = new ArrayList<>();
                for (int i = 0; i < streams.length(); i++) {
                    JSONObject s = streams.getJSONObject(i);
                    // num and stream_id use getInt, which throws if they are missing or not
                    // numbers. The whole callback then stops in get's catch: a toast shows and no
                    // count is written for live. Every other field uses opt* and falls back to an
                    // empty string or 0.
                    all.add(new LiveStreamGetterSetter(s.getInt("num"), s.optString("name"), s.optString("stream_type"), s.getInt("stream_id"), s.optString("stream_icon"),
                            s.optString("added"), s.optInt("category_id"), s.optString("tv_archive"), s.optInt("custom_sid"), s.optString("epg_channel_id"),
                            s.optString("tv_archive_duration"), s.optString("direct_source")));
                }
                // Gets the editor, the username, the categories and every stream; channelsCount is
                // written right after from the same stream list.
                KtUtil.Companion.setLiveCategoriesCount(pref, username, list, all);
                pref.putString("channelsCount", String.valueOf(all.size())).apply();
            });
        });
        get("get_vod_categories", categories -> {
            ArrayList<MovieCategoryGetterSetter> list = categories(categories, MovieCategoryGetterSetter::new);
            database.addMovieCategory(list);
            get("get_vod_streams", streams -> {
                ArrayList<MovieStreamsGetterSetter> all = new ArrayList<>();
                for (int i = 0; i < streams.length(); i++) {
                    JSONObject s = streams.getJSONObject(i);
                    all.add(new MovieStreamsGetterSetter(s.getInt("num"), s.optString("name"), s.optString("stream_type"), s.getInt("stream_id"), s.optString("stream_icon"),
                            s.optString("rating"), s.optString("rating_5based"), s.optString("added"), s.optInt("category_id"),
                            s.optString("container_extension"), s.optInt("custom_sid"), s.optString("direct_source")));
                }
                KtUtil.Companion.setMovieCategoriesCount(pref, username, list, all);
                pref.putString("moviesCount", String.valueOf(all.size())).apply();
            });
            get("get_vod_latest", latest -> pref.putString("moviesRecentlyCount", String.valueOf(Math.min(100, latest.length()))).apply());
        });
        get("get_series_categories", categories -> {
            ArrayList<SeriesCategoryGetterSetter> list = categories(categories, SeriesCategoryGetterSetter::new);
            database.addSeriesCategory(list);
            get("get_series", series -> {
                ArrayList<SeriesStreamsGetterSetter> all = new ArrayList<>();
                for (int i = 0; i < series.length(); i++) {
                    JSONObject s = series.getJSONObject(i);
                    // The empty string fills the one constructor argument that has no field in the
                    // panel's series JSON.
                    all.add(new SeriesStreamsGetterSetter(s.getInt("num"), s.optString("name"), s.getInt("series_id"), s.optString("cover"), s.optString("plot"),
                            s.optString("cast"), s.optString("director"), s.optString("genre"), s.optString("releaseDate"), s.optString("last_modified"),
                            s.optString("rating"), s.optString("rating_5based"), "", s.optString("youtube_trailer"), s.optString("episode_run_time"), s.optInt("category_id")));
                }
                KtUtil.Companion.setSeriesCategoriesCount(pref, username, list, all);
            });
        });
    }

    /**
     * A constructor-shaped factory, so that one parser can build each of the three category types.
     */
    private interface Category<T> {
        T make(int category_id, String category_name, String logo, int count);
    }

    /**
     * Every category is built with an empty logo and a count of 0. A missing category_id or
     * category_name throws, and the JSONException reaches get's catch.
     */
    private static <T> ArrayList<T> categories(JSONArray array, Category<T> category) throws JSONException {
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject c = array.getJSONObject(i);
            // All apostrophes are removed from the name: "Kids' Shows" is stored as "Kids Shows".
            list.add(category.make(c.getInt("category_id"), c.getString("category_name").replaceAll("'", ""), "", 0));
        }
        return list;
    }

    private interface ArrayTask {
        void run(JSONArray array) throws JSONException;
    }

    /**
     * Sends GET apiBaseUrl&action=…, parses the body as a JSON array and hands it to the task.
     * Volley delivers the callbacks on the main thread. A network error, a body that is not an
     * array, or a JSONException thrown inside the task all end in the same server_down_error
     * toast.
     */
    private void get(String action, ArrayTask task) {
        StringRequest request = new StringRequest(Request.Method.GET, apiBaseUrl + "&action=" + action, response -> {
            try {
                task.run(new JSONArray(response));
            } catch (JSONException e) {
                Toast.makeText(this, getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
            }
        }, error -> Toast.makeText(this, getString(R.string.server_down_error), Toast.LENGTH_SHORT).show());
        // Each attempt may take up to 120000 ms (two minutes), with Volley's default retry count
        // and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(request);
    }
}
