/*
 * Shows one series: fetches its seasons and episodes from the panel API with Volley, lists them in
 * two RecyclerViews, and lets the user sort seasons, report a problem with an episode, or download
 * an episode through the shared Fetch in Constants. initiate reads the series from the intent and
 * the credentials from saved preferences, then get_series_Info builds the seasons and chains into
 * get_season_episodes; a season tap stores the season and reloads the episodes. A download tap
 * parks the episode in pendingUrl and pendingEpisode and passes the storage permission checks. It
 * then runs isAnythingDownloading, a confirm dialog and downloadVideo. Constants.fetch is rebuilt
 * wherever it is found null or closed.
 */
package com.garlalin.players.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.garlalin.players.Adapter.Episode2Adapter;
import com.garlalin.players.Adapter.FeedbackReasonsAdapter;
import com.garlalin.players.Adapter.SeasonAdapter;
import com.garlalin.players.Database.Database;
import com.garlalin.players.GetterSetter.EpisodeGetterSetter2;
import com.garlalin.players.GetterSetter.FeedbackReason;
import com.garlalin.players.GetterSetter.SeasonGetterSetter;
import com.garlalin.players.R;
import com.garlalin.players.utility.BaseActivity;
import com.garlalin.players.utility.Constants;
import com.garlalin.players.utility.FileUtils;
import com.garlalin.players.utility.Infoo;
import com.garlalin.players.utility.Node;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Func;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the listener for four adapter callbacks: season taps from SeasonAdapter, feedback and
 * download taps from Episode2Adapter, and reason picks from FeedbackReasonsAdapter. Each callback
 * is handled by the method of the same interface name below.
 */
public class SeasonActivity extends BaseActivity implements SeasonAdapter.OnSeasonClick, Episode2Adapter.OnFeedbackClick, FeedbackReasonsAdapter.OnReasonClick, Episode2Adapter.OnEpisodeDownloadClick {
    ImageView coverImage,coverImageShadow;
    RecyclerView EpisodesRecyclerView, SeriesSeasonRecyclerView;
    SharedPreferences prefManager;
    private Database database;
    /**
     * Credentials and the poster link are set in initiate from saved preferences and the starting
     * intent. userName and password are percent-encoded into every panel request, and
     * coverImageUrl is also handed to each new Episode2Adapter.
     */
    String userName, password, coverImageUrl;
    /**
     * Replaced by a new list on each series response, so an adapter built earlier keeps pointing
     * at the old list. Sorts act on whichever list the field holds at that moment.
     */
    ArrayList<SeasonGetterSetter> seasonGetterSetters = new ArrayList<>();
    /**
     * Holds the episodes of the selected season. It is replaced only when a response contains the
     * wanted season, so otherwise it keeps the last load.
     */
    ArrayList<EpisodeGetterSetter2> episodeGetterSetters = new ArrayList<>();
    ImageView logo;
    ProgressBar pb_loader;
    /**
     * Category id from the "catId" extra, 0 when absent. downloadVideo looks up its name in the
     * database to build one folder level of the download path.
     */
    int CAT_ID = 0;
    LinearLayoutManager seasonLayoutManager;
    TextView tvName;
    /**
     * Last option picked in the sort dialog: "Normal", "A-Z" or "Z-A". It starts empty and is set
     * only by the radio group's change listener, not by the preselection.
     */
    String sort = "";
    Dialog logoutDialogue, downloadAlertDialog, sortDialogue, FeedbackDialog, FeedbackReasonsDialog;
    Episode2Adapter episodeAdapter;
    /**
     * Filled in initiate. Each request appends "user=" straight after it, so the value must
     * already end where a query parameter can start.
     */
    private String apiBaseUrl = "";
    /**
     * The value of the reason chosen in the reasons dialog. Empty means none is chosen, which
     * blocks Submit, and it is reset only after a submit.
     */
    String feedbackReason = "";

    /**
     * Series title from the "name" extra. It is shown in the header and used as a folder name for
     * downloads.
     */
    String name = "";

    int seriesID;
    /**
     * The season whose episodes are shown; it starts at 1 and changes on season taps. The value
     * 500 makes get_season_episodes take the branch that handles every key.
     */
    int season = 1;
    SeasonAdapter seasonAdapter;
    RelativeLayout mainAppLayout;
    LinearLayout root;
    BlurView headBlur;
    public static FragmentManager fragmentManager = null;

    CardView itemHome, itemRefreshAll, itemDownloads, itemSort, itemSettings, itemLogout;

    /**
     * Returns whatever Node.floccinaucinihilipilification gives for the two strings. initiate uses
     * it once, to get the value passed to Constants.panelUrl.
     */
    private String decryptValue(String encryptedValue, String key) {
        Node node = new Node();
        return node.floccinaucinihilipilification(encryptedValue, key);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView adds content, or Android throws, so
        // these two lines cannot swap.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_series_season);
        // Opened here for the category name lookup that downloadVideo does later.
        database = new Database(this);
        Constants.mFragmentManager = this.getSupportFragmentManager();
        windowManger();
        // initiate finds every view and starts the series request. SetListener must come after it
        // because it attaches handlers to the menu cards that initiate looks up; before that those
        // fields are null.
        initiate();
        SetListener();
    }

    /**
     * Returns true only when downloads may write now. On Android 11 (R) and up it needs all-files
     * access; without it, it opens the system settings page under request code 2296, answered in
     * onActivityResult. On 6.0 to 10 it needs read and write storage; without them, it asks for
     * both under code 1, answered in onRequestPermissionsResult. Below 6.0 it returns true. A
     * false return stops the caller, and the flow resumes from those callbacks.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                // Once the shared Fetch is closed here, the next isAnythingDownloading,
                // downloadVideo or onResume finds it closed and builds a new instance.
                Constants.fetch.close();
                try {
                    // First tries the access page for this package alone. If starting it throws,
                    // the catch opens the general all-files access page instead, under the same
                    // request code.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse(String.format("package:%s", getPackageName())));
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    return false;
                }
            } else { //permission is automatically granted on sdk<23 upon installation
                return true;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 from isStoragePermissionGranted is handled. grantResults[0] is the
        // write permission, the first one asked for; the read result is not looked at.
        // isManageStoragePermissionGranted, which is true below R, then lets the parked episode
        // continue.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isManageStoragePermissionGranted()) {
                        isAnythingDownloading();
                    }
                }
                break;
        }
    }

    /**
     * Repeats the all-files access check from the R branch of isStoragePermissionGranted, with the
     * same settings fallback and request code 2296; below R it always returns true.
     * onEpisodeDownloadClick calls it only after isStoragePermissionGranted returned true, so on R
     * and up a missing grant has already been handled by the first call.
     */
    public boolean isManageStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Constants.fetch.close();
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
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
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings page opened with code 2296 lands here. On R and up, granted all-files
        // access resumes the parked download through isAnythingDownloading; a refusal only shows a
        // toast.
        if (requestCode == 2296) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    isAnythingDownloading();
                } else {
                    Toast.makeText(this, "Allow Permission for Downloading!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Set on each download tap and read again after the permission callbacks, which arrive later
     * without the episode. A new tap overwrites both.
     */
    private String pendingUrl = "";
    private EpisodeGetterSetter2 pendingEpisode = null;

    /**
     * Asks the user to confirm before downloading. The dialog is not cancelable by back or an
     * outside touch, so only the two buttons close it. Yes starts downloadVideo with the captured
     * url and episode.
     */
    private void showDownloadAlertDialogue(String url, EpisodeGetterSetter2 c) {
        String location = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("path", "phone");

        downloadAlertDialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        downloadAlertDialog.setContentView(R.layout.alert_download_limit);
        // Sized to 95% of the screen and truncated to whole pixels: a 1080 by 1920 display gives
        // 1026 by 1824.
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
            public void onClick(View view) {
                downloadAlertDialog.dismiss();
                downloadVideo(location, url, c);
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadAlertDialog.dismiss();
            }
        });
    }

    /**
     * Builds the target path, checks that it stays under the Series root, makes the season folder
     * and queues the file in Fetch. The loader shown first is hidden again on the refusal exit and
     * in both Fetch callbacks.
     */
    private void downloadVideo(String location, String URL, EpisodeGetterSetter2 c) {
        pb_loader.setVisibility(View.VISIBLE);
        String catName = database.getSeriesCategoryName(CAT_ID);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The layout is <Download>/<app name>/Series/<category>/<series name>/S<season>/<episode
        // title>.<extension>. For example, category "Drama", series "Show", season 2, title "Ep1" and
        // extension mkv give .../Series/Drama/Show/S2/Ep1.mkv.
        String path = "/" + getString(R.string.app_name) + "/Series/" + catName + "/" + name + "/S" + c.getSeason();
        // Absolute path under the shared Download folder of the primary storage. path already
        // starts with "/", so the two strings join with a single slash.
        String mBaseFolderPath = "/storage/emulated/0/Download" + path;
        File seriesRoot = new File("/storage/emulated/0/Download/" + getString(R.string.app_name) + "/Series");
        // Category, series name and title come from the database, the intent and the server, and
        // can hold "..". Canonical paths resolve it: a series name of "../../x" turns
        // .../Series/Drama/../../x/S2 into .../<app>/x/S2, which lies outside the Series root, so
        // the download is refused with a toast. The title is checked on its own because it adds
        // one more level.
        if (!isInsideFolder(seriesRoot, new File(mBaseFolderPath))
                || !isInsideFolder(seriesRoot, new File(mBaseFolderPath, c.getTitle()))) {
            pb_loader.setVisibility(View.GONE);
            Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        // File.mkdir creates only the last level, the season folder itself.
        if (!new File(mBaseFolderPath).exists()) {
            new File(mBaseFolderPath).mkdir();
        }
        String fileUri = "file://" + mBaseFolderPath + "/" + c.getTitle() + "." + c.getContainer_extension();
        // Surrounding spaces in the stream link are trimmed. HIGH priority and NetworkType.ALL let
        // the download run on any connection type.
        final Request request = new Request(URL.trim(), fileUri);
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);
        // Both branches queue the same request with the same callbacks. The first one also builds
        // a new shared Fetch, limited to three parallel downloads, because the old one is missing
        // or was closed by a permission check.
        if (Constants.fetch == null || Constants.fetch.isClosed()) {
            Constants.mFragmentManager = this.getSupportFragmentManager();
            // Records whether the device has the TV (leanback) feature. OnFeedbackClick reads this
            // flag to decide where focus goes.
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            final FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            // The success callback runs once Fetch has accepted the request into its queue, not
            // when the file is done. It then opens the downloaded series screen.
            Constants.fetch.enqueue(request, updatedRequest -> {
                Toast.makeText(this, "Downloading...", Toast.LENGTH_SHORT).show();
                pb_loader.setVisibility(View.GONE);
                startActivity(new Intent(this, DownloadedSeriesActivity.class));
            }, error -> {
                pb_loader.setVisibility(View.GONE);
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            });
        } else {
            Constants.fetch.enqueue(request, updatedRequest -> {
                Toast.makeText(this, "Downloading...", Toast.LENGTH_SHORT).show();
                pb_loader.setVisibility(View.GONE);
                startActivity(new Intent(this, DownloadedSeriesActivity.class));
            }, error -> {
                pb_loader.setVisibility(View.GONE);
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * Tells whether target lies strictly inside base. The separator added to the base path stops a
     * sibling such as .../Series2 from passing a plain prefix test, and base itself fails too. An
     * IOException while resolving either path counts as outside.
     */
    private boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Immersive sticky mode hides both the navigation bar and the status bar while the layout
     * stays stable. onResume applies it on each return to this screen.
     */
    private void hideNavigationBar() {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        findViewById(R.id.main_layout).setSystemUiVisibility(uiOptions);
    }

    /**
     * Asks for logout confirmation in a non-cancelable dialog sized to 95% of the screen, built
     * like the download dialog.
     */
    private void showLogoutDialogue() {
        logoutDialogue = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        logoutDialogue.setContentView(R.layout.custom_logout_dilogue);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        logoutDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutDialogue.getWindow().setLayout(width, height);
        logoutDialogue.setCancelable(false);

        Button yes = logoutDialogue.findViewById(R.id.btn_yes);
        Button no = logoutDialogue.findViewById(R.id.btn_no);

        logoutDialogue.show();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs out through SharedPrefManager, then clears every "LPTV_PREF" key, including
                // the theme, background and path settings, and opens login. finishAffinity closes
                // this task's activities so that back cannot return here.
                SharedPrefManager.getLoginInstance(SeasonActivity.this).logout();
                getSharedPreferences("LPTV_PREF", MODE_PRIVATE).edit().clear().apply();
                Intent i = new Intent(SeasonActivity.this, LoginActivity.class);
                startActivity(i);
                finishAffinity();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutDialogue.dismiss();
            }
        });
    }

    /**
     * Android 12 (S) and up use RenderEffectBlur; older versions use RenderScriptBlur, which needs
     * this context.
     */
    private BlurAlgorithm getBlurAlgorithm() {
        BlurAlgorithm blurAlgorithm;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            blurAlgorithm = new RenderEffectBlur();
        } else {
            blurAlgorithm = new RenderScriptBlur(this);
        }
        return blurAlgorithm;
    }

    /**
     * Blurs the content of root behind the header view "top". root must already be found, so
     * initiate sets it before calling this. The window background is used as the frame clear
     * drawable of the blurred content.
     */
    private void setUpBlurView() {
        headBlur = findViewById(R.id.top);
        final Drawable windowBackground = getWindow().getDecorView().getBackground();
        final BlurAlgorithm blurAlgorithm = getBlurAlgorithm();
        headBlur.setupWith(root, blurAlgorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideNavigationBar();
        // Rebuilds the shared Fetch only when it is missing or closed. Only in that case are the
        // theme and the background image read again from preferences.
        if (Constants.fetch == null || Constants.fetch.isClosed()) {
            Constants.mFragmentManager = this.getSupportFragmentManager();
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            final FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            int selectedTheme = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getInt("themeType", 0);
            // themeType 0 follows the system; 1 forces light with the "lightImage" background; any
            // other value forces dark with "darkImage". For 0, Constants.bgImage keeps its current
            // value.
            if (selectedTheme == 0) {
                //its for system default theme
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else if (selectedTheme == 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");
            }
            // "default" means no custom background. Any other value is treated as a file path and
            // loaded as the layout background.
            if (!Constants.bgImage.equals("default")) {
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
            }
        }
        // Re-applies the saved season order to the current list on each resume, with a new
        // adapter. If "seasonSort" was never saved it is empty, no branch runs and the existing
        // adapter stays.
        if (SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("seasonSort", "").equals("Normal")) {
            seasonAdapter = new SeasonAdapter(SeasonActivity.this, seasonGetterSetters, this);
            SeriesSeasonRecyclerView.setAdapter(seasonAdapter);
            seasonAdapter.notifyDataSetChanged();
        } else if (SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("seasonSort", "").equals("A-Z")) {
            Collections.sort(seasonGetterSetters, new Comparator<SeasonGetterSetter>() {
                @Override
                public int compare(SeasonGetterSetter obj1, SeasonGetterSetter obj2) {
                    // Season numbers are compared as text, so A-Z on seasons 1, 2 and 10 gives 1,
                    // 10, 2, and Z-A gives 2, 10, 1.
                    return String.valueOf(obj1.getSeason()).compareToIgnoreCase(String.valueOf(obj2.getSeason()));
                }
            });
            seasonAdapter = new SeasonAdapter(SeasonActivity.this, seasonGetterSetters, this);
            SeriesSeasonRecyclerView.setAdapter(seasonAdapter);
            seasonAdapter.notifyDataSetChanged();
        } else if (SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("seasonSort", "").equals("Z-A")) {
            Collections.sort(seasonGetterSetters, new Comparator<SeasonGetterSetter>() {
                public int compare(SeasonGetterSetter obj1, SeasonGetterSetter obj2) {
                    return String.valueOf(obj2.getSeason()).compareToIgnoreCase(String.valueOf(obj1.getSeason()));
                }
            });
            seasonAdapter = new SeasonAdapter(SeasonActivity.this, seasonGetterSetters, this);
            SeriesSeasonRecyclerView.setAdapter(seasonAdapter);
            seasonAdapter.notifyDataSetChanged();
        }
        windowManger();
    }

    /**
     * Wires the six menu cards. Home and Refresh All both open the dashboard; Refresh All also
     * puts "isFromLogin" = true in the intent.
     */
    private void SetListener() {

        itemHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeasonActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });

        itemRefreshAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeasonActivity.this, NewDashboardActivity.class);
                intent.putExtra("isFromLogin", true);
                startActivity(intent);
            }
        });

        itemDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeasonActivity.this, DownloadsActivity.class);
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
                Intent intent = new Intent(SeasonActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        itemLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialogue();
            }
        });
    }

    /**
     * Opens the season sort dialog with only Normal, A-Z and Z-A visible; the other three radio
     * buttons are hidden.
     */
    private void showSortDialogue() {
        sortDialogue = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        sortDialogue.setContentView(R.layout.sort_layout);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        sortDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        sortDialogue.getWindow().setLayout(width, height);
        sortDialogue.setCancelable(false);

        Button bt_save_password = sortDialogue.findViewById(R.id.bt_save_password);
        RadioGroup rg_radio = sortDialogue.findViewById(R.id.rg_radio);
        RadioButton button = sortDialogue.findViewById(R.id.rb_normal);
        RadioButton rb_lastadded = sortDialogue.findViewById(R.id.rb_lastadded);
        RadioButton rb_channel_asc = sortDialogue.findViewById(R.id.rb_channel_asc);
        RadioButton rb_channel_desc = sortDialogue.findViewById(R.id.rb_channel_desc);
        rb_lastadded.setVisibility(View.GONE);
        rb_channel_asc.setVisibility(View.GONE);
        rb_channel_desc.setVisibility(View.GONE);
        Button bt_close = sortDialogue.findViewById(R.id.bt_close);

        // Preselects the saved order. The change listener is attached only after this, so the
        // preselection does not set sort, and on a first open, Save without a new pick shows
        // "Nothing Selected".
        if (SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("seasonSort", "").equals("Normal")) {
            rg_radio.check(R.id.rb_normal);
        } else if (SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("seasonSort", "").equals("A-Z")) {
            rg_radio.check(R.id.rb_atoz);
        } else if (SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("seasonSort", "").equals("Z-A")) {
            rg_radio.check(R.id.rb_ztoa);
        }

        // Each pick is saved to "seasonSort" at once. It therefore persists even if the dialog is
        // closed without Save, and onResume re-applies it.
        rg_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_normal:
                        sort = "Normal";
                        SharedPrefOthers.getLoginInstance(SeasonActivity.this).setSeasonSort(sort);
                        break;
                    case R.id.rb_atoz:
                        sort = "A-Z";
                        SharedPrefOthers.getLoginInstance(SeasonActivity.this).setSeasonSort(sort);
                        break;
                    case R.id.rb_ztoa:
                        sort = "Z-A";
                        SharedPrefOthers.getLoginInstance(SeasonActivity.this).setSeasonSort(sort);
                        break;
                    default:
                        break;
                }
            }
        });

        sortDialogue.show();

        // Applies sort to the list the season adapter shows. Normal only redraws, so a list
        // already sorted A-Z or Z-A keeps that order until the next series load.
        bt_save_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sort.equals("Normal")) {
                    seasonAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else if (sort.equals("A-Z")) {
                    Collections.sort(seasonGetterSetters, new Comparator<SeasonGetterSetter>() {
                        @Override
                        public int compare(SeasonGetterSetter obj1, SeasonGetterSetter obj2) {
                            return String.valueOf(obj1.getSeason()).compareToIgnoreCase(String.valueOf(obj2.getSeason()));
                        }
                    });
                    seasonAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else if (sort.equals("Z-A")) {
                    Collections.sort(seasonGetterSetters, new Comparator<SeasonGetterSetter>() {
                        public int compare(SeasonGetterSetter obj1, SeasonGetterSetter obj2) {
                            return String.valueOf(obj2.getSeason()).compareToIgnoreCase(String.valueOf(obj1.getSeason()));
                        }
                    });
                    seasonAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else {
                    Toast.makeText(SeasonActivity.this, "Nothing Selected", Toast.LENGTH_SHORT).show();
                }
            }
        });

        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortDialogue.dismiss();

            }
        });
    }

    /**
     * Sets up state in a fixed order. The API base comes first, since the closing request needs
     * it, and root is found before setUpBlurView. Next come both lists with their layout managers,
     * then the credentials and intent extras, then the poster. get_series_Info runs last, once
     * pb_loader and the season list exist.
     */
    private void initiate() {
        apiBaseUrl = Constants.panelUrl(this, decryptValue("qV2+QEBpxhwJHOfFbP1+cwOPeNwQeDKDehz0gLcB7+XOWFBL+BhWq/6tKJLphzgWr9XnD8uL", "GWS3eDKYYoaZISBx"));

        root = findViewById(R.id.main_layout);
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        setUpBlurView();

        logo = findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SeasonActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });

        coverImage = findViewById(R.id.coverImage);
        coverImageShadow = findViewById(R.id.coverImageShadow);
        EpisodesRecyclerView = findViewById(R.id.channel_rcv);
        SeriesSeasonRecyclerView = findViewById(R.id.series_season_recycler_view);
        // Episodes are laid out in a two-column grid and seasons in a vertical list. Nested
        // scrolling and focus are turned off for both.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(SeasonActivity.this, 2);
        EpisodesRecyclerView.setLayoutManager(gridLayoutManager);
        EpisodesRecyclerView.setHasFixedSize(true);
        EpisodesRecyclerView.setNestedScrollingEnabled(false);
        EpisodesRecyclerView.setFocusable(false);
        seasonLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        SeriesSeasonRecyclerView.setLayoutManager(seasonLayoutManager);
        SeriesSeasonRecyclerView.setHasFixedSize(true);
        SeriesSeasonRecyclerView.setNestedScrollingEnabled(false);
        SeriesSeasonRecyclerView.setFocusable(false);
        new Infoo().ldiufsdhfidfjosdfudsfdsfdofidinsudd(this, "com.garlalin.players");
        // Read from the login preferences held by SharedPrefManager; each is empty when missing.
        prefManager = SharedPrefManager.getLoginInstance(this).getUserData();
        userName = prefManager.getString("username", "");
        password = prefManager.getString("password", "");
        // seriesID and CAT_ID default to 0 when the extras are absent; name and cover are taken as
        // given.
        seriesID = getIntent().getIntExtra("seriesID", 0);
        CAT_ID = getIntent().getIntExtra("catId", 0);
        name = getIntent().getStringExtra("name");
        coverImageUrl = getIntent().getStringExtra("cover");
        if(!coverImageUrl.isEmpty()) {
            // While loading, the placeholder is shown. A failed load keeps the placeholder. Picasso
            // holds the target weakly, so the image view keeps it as its tag.
            Target coverTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    coverImage.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    coverImage.setImageDrawable(placeHolderDrawable);
                }
            };
            coverImage.setTag(coverTarget);
            Picasso.with(this).load(coverImageUrl).placeholder(FileUtils.getAttributeDrawable(this,R.attr.no_poster_backdrop)).into(coverTarget);
        }

        pb_loader = findViewById(R.id.pb_loader);
        mainAppLayout = findViewById(R.id.layout_app);
        tvName = findViewById(R.id.tv_settings);
        tvName.setText(name);

        itemHome = findViewById(R.id.itemHome);
        itemRefreshAll = findViewById(R.id.itemRefreshAll);
        itemDownloads = findViewById(R.id.itemDownloads);
        itemSort = findViewById(R.id.itemSort);
        itemSettings = findViewById(R.id.itemSettings);
        itemLogout = findViewById(R.id.itemLogout);

        get_series_Info(userName, password, seriesID);
    }

    /**
     * Clears translucent status, lets the window draw the system bar backgrounds, then colours the
     * status bar with colorPrimaryDark. Android applies a status bar colour only with that flag
     * set and translucent status off, hence this order. Called from onCreate and on each onResume.
     */
    private void windowManger() {
        Window w = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    // Api Calling ---------------

    private void get_series_Info(final String emailLogin_str, final String passwordLogin_str, int sid) {
        // Loads the series once to build the season list, then starts get_season_episodes. Both
        // requests ask for the same get_series_info action. The season list keeps the server's key
        // order unless a saved season sort reorders it.
        pb_loader.setVisibility(View.VISIBLE);
        // Credentials are percent-encoded so that characters such as & or a space cannot break the
        // query: a password "a&b" is sent as "a%26b".
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, apiBaseUrl + "user=" + Uri.encode(emailLogin_str) + "&pass=" + Uri.encode(passwordLogin_str) + "&action=get_series_info&sid=" + sid, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //Call for series
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject info = jsonObject.getJSONObject("info");
                        int categoryId = info.optInt("category_id");
                        JSONObject episodes = jsonObject.getJSONObject("episodes");
                        seasonGetterSetters = new ArrayList<>();
                        // Each key of the object is a season number, in the order the server sends
                        // them. Each key found adds one season entry.
                        for (Iterator<String> keys = episodes.keys(); keys.hasNext(); ) {
                            int i = Integer.parseInt(keys.next());
                            if (episodes.has("" + i)) {
                                JSONArray jsonArray = episodes.getJSONArray(String.valueOf(i));
                                seasonGetterSetters.add(new SeasonGetterSetter(-1, i, sid));
                            }
                        }
                        // The adapter is set before sorting. The sort below reorders this same
                        // list object, and notifyDataSetChanged redraws it.
                        seasonAdapter = new SeasonAdapter(SeasonActivity.this, seasonGetterSetters, SeasonActivity.this);
                        SeriesSeasonRecyclerView.setAdapter(seasonAdapter);
                        pb_loader.setVisibility(View.GONE);
                        // The loader was just hidden and is shown again here by
                        // get_season_episodes. That call uses the seriesID field, which holds the
                        // same id passed in as sid.
                        get_season_episodes(emailLogin_str, passwordLogin_str, seriesID);
                        if (SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("seasonSort", "").equals("Normal")) {
                            seasonAdapter.notifyDataSetChanged();
                        } else if (SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("seasonSort", "").equals("A-Z")) {
                            Collections.sort(seasonGetterSetters, new Comparator<SeasonGetterSetter>() {
                                @Override
                                public int compare(SeasonGetterSetter obj1, SeasonGetterSetter obj2) {
                                    return String.valueOf(obj1.getSeason()).compareToIgnoreCase(String.valueOf(obj2.getSeason()));
                                }
                            });
                            seasonAdapter.notifyDataSetChanged();
                        } else if (SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("seasonSort", "").equals("Z-A")) {
                            Collections.sort(seasonGetterSetters, new Comparator<SeasonGetterSetter>() {
                                public int compare(SeasonGetterSetter obj1, SeasonGetterSetter obj2) {
                                    return String.valueOf(obj2.getSeason()).compareToIgnoreCase(String.valueOf(obj1.getSeason()));
                                }
                            });
                            seasonAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        // Reached when the body is malformed or lacks "info" or "episodes". The
                        // loader is hidden and no new season adapter is set.
                        Log.e("EXCEPTION", e.getMessage());
                        pb_loader.setVisibility(View.GONE);
                        Toast.makeText(SeasonActivity.this, getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SeasonActivity.this, getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error with no cause skips the cause message tests and reaches the branch for
                // its own type.
                try {
                    // Every error first shows a toast with "tt" and the error text, then a second
                    // toast from the checks below.
                    Toast.makeText(SeasonActivity.this, "tt" + error, Toast.LENGTH_SHORT).show();
                    // The checks run top to bottom and the first match wins. NoConnectionError is
                    // a subclass of Volley's NetworkError, so it is tested first to tell a device
                    // without a connection from an unreachable server.
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        // If the device reports a network, the failure is put down to the server.
                        // With no ConnectivityManager or no active network, it is put down to the
                        // device.
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(SeasonActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SeasonActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException
                            || (error.getCause() != null && error.getCause().getMessage() != null
                            && error.getCause().getMessage().contains("connection"))) {
                        Toast.makeText(SeasonActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(SeasonActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                            || error.getCause() instanceof JSONException
                            || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(SeasonActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(SeasonActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(SeasonActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(SeasonActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                            || error.getCause() instanceof ConnectTimeoutException
                            || error.getCause() instanceof SocketException
                            || (error.getCause() != null && error.getCause().getMessage() != null
                            && error.getCause().getMessage().contains("Connection timed out"))) {
                        // Reached by a cause message "Connection timed out", since the earlier
                        // test for lowercase "connection" is case-sensitive. A ConnectException,
                        // although a SocketException, was already taken by the connection branch.
                        Toast.makeText(SeasonActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SeasonActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A failure inside the checks shows its own text, then a generic retry
                    // message.
                    Toast.makeText(SeasonActivity.this, "" + e, Toast.LENGTH_SHORT).show();
                    Toast.makeText(SeasonActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 30 s timeout, one retry, backoff multiplier 1. Volley adds timeout times multiplier
        // before the retry, so the first try waits 30 s and the retry waits 60 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    private void get_season_episodes(final String emailLogin_str, final String passwordLogin_str, int sid) {
        // Requests the series again and keeps only the episodes whose key equals season. Each
        // episode becomes one EpisodeGetterSetter2, and then the saved episode order is applied.
        pb_loader.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, apiBaseUrl + "user=" + Uri.encode(emailLogin_str) + "&pass=" + Uri.encode(passwordLogin_str) + "&action=get_series_info&sid=" + sid, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //Call for series
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject episodes = jsonObject.getJSONObject("episodes");
                        // Walks the keys as the season list does. Only the matching key, or
                        // every key when season is 500, rebuilds episodeGetterSetters.
                        for (Iterator<String> keys = episodes.keys(); keys.hasNext(); ) {
                            int i = Integer.parseInt(keys.next());
                            if (episodes.has("" + i)) {
                                JSONArray jsonArray = episodes.getJSONArray(String.valueOf(i));
                                if (season == 500) {
                                    episodeGetterSetters = new ArrayList<>();
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        // getJSONObject sits outside the inner try. An entry that
                                        // is not an object throws JSONException to the outer
                                        // catch, so the whole response fails.
                                        JSONObject series_episodes = jsonArray.getJSONObject(j);
                                        int seriesEpisodeId = series_episodes.optInt("id");
                                        String series_episodes_title = series_episodes.optString("title");
                                        int seriesEpisodeSeason = series_episodes.optInt("season");
                                        String container_extension = series_episodes.optString("container_extension");
                                        JSONObject episodeInfo = null;
                                        String kinopoisk_url = "";
                                        String tmdb_id = "";
                                        String cover_big = "";
                                        String movie_image = "";
                                        String description = "";
                                        String duration = "";
                                        try {
                                            episodeInfo = series_episodes.optJSONObject("info");
                                            // An episode without an "info" object gets an entry
                                            // with tmdb 0 and empty images, description and
                                            // duration. continue then moves on to the next
                                            // episode.
                                            if (episodeInfo == null) {
                                                episodeGetterSetters.add(new EpisodeGetterSetter2(
                                                        -1, seriesEpisodeId, series_episodes_title,
                                                        kinopoisk_url, 0, "", "", seriesEpisodeSeason,
                                                        sid, container_extension, "", ""
                                                ));
                                                continue;
                                            }
                                            kinopoisk_url = episodeInfo.optString("kinopoisk_url");
                                            // optInt gives 0 for a missing or non-numeric tmdb_id,
                                            // so the later parseInt reads "0" rather than failing.
                                            // Any other exception in this try drops only this
                                            // episode.
                                            tmdb_id = String.valueOf(episodeInfo.optInt("tmdb_id"));
                                            cover_big = episodeInfo.optString("cover_big");
                                            movie_image = episodeInfo.optString("movie_image");
                                            description = episodeInfo.optString("description");
                                            duration = episodeInfo.optString("duration");
                                            episodeGetterSetters.add(new EpisodeGetterSetter2(
                                                    -1, seriesEpisodeId, series_episodes_title,
                                                    kinopoisk_url, Integer.parseInt(tmdb_id), cover_big, movie_image, seriesEpisodeSeason,
                                                    sid, container_extension, description, duration
                                            ));
                                        } catch (Exception e) {
                                        }
                                    }
                                } else if (i == season) {
                                    // The usual path: the key equal to the selected season
                                    // replaces the list with that season's episodes, parsed as in
                                    // the branch above.
                                    episodeGetterSetters = new ArrayList<>();
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject series_episodes = jsonArray.getJSONObject(j);
                                        int seriesEpisodeId = series_episodes.optInt("id");
                                        String series_episodes_title = series_episodes.optString("title");
                                        int seriesEpisodeSeason = series_episodes.optInt("season");
                                        String container_extension = series_episodes.optString("container_extension");
                                        JSONObject episodeInfo = null;
                                        String kinopoisk_url = "";
                                        String tmdb_id = "";
                                        String cover_big = "";
                                        String movie_image = "";
                                        String description = "";
                                        String duration = "";
                                        try {
                                            episodeInfo = series_episodes.optJSONObject("info");
                                            if (episodeInfo == null) {
                                                episodeGetterSetters.add(new EpisodeGetterSetter2(
                                                        -1, seriesEpisodeId, series_episodes_title,
                                                        kinopoisk_url, 0, "", "", seriesEpisodeSeason,
                                                        sid, container_extension, "", ""
                                                ));
                                                continue;
                                            }
                                            kinopoisk_url = episodeInfo.optString("kinopoisk_url");
                                            tmdb_id = String.valueOf(episodeInfo.optInt("tmdb_id"));
                                            cover_big = episodeInfo.optString("cover_big");
                                            movie_image = episodeInfo.optString("movie_image");
                                            description = episodeInfo.optString("description");
                                            duration = episodeInfo.optString("duration");
                                            episodeGetterSetters.add(new EpisodeGetterSetter2(
                                                    -1, seriesEpisodeId, series_episodes_title,
                                                    kinopoisk_url, Integer.parseInt(tmdb_id), cover_big, movie_image, seriesEpisodeSeason,
                                                    sid, container_extension, description, duration
                                            ));
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }
                        }
                        // A new adapter is built on each load. The activity is passed twice, once
                        // as the feedback listener and once as the download listener.
                        episodeAdapter = new Episode2Adapter(SeasonActivity.this, episodeGetterSetters, coverImageUrl, SeasonActivity.this, SeasonActivity.this);
                        EpisodesRecyclerView.setAdapter(episodeAdapter);
                        episodeAdapter.notifyDataSetChanged();
                        pb_loader.setVisibility(View.GONE);

                        // The "episodeSort" preference orders the episodes by title after the
                        // adapter is set; an empty value keeps the server order.
                        if (SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("episodeSort", "").equals("Normal")) {
                            episodeAdapter.notifyDataSetChanged();
                        } else if (SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("episodeSort", "").equals("A-Z")) {
                            // A-Z and Z-A both ignore case.
                            Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter2>() {
                                @Override
                                public int compare(EpisodeGetterSetter2 obj1, EpisodeGetterSetter2 obj2) {
                                    // With titles "b", "A" and "C", A-Z gives A, b, C and Z-A
                                    // gives C, b, A.
                                    return obj1.getTitle().compareToIgnoreCase(obj2.getTitle());
                                }
                            });
                            episodeAdapter.notifyDataSetChanged();
                        } else if (SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("episodeSort", "").equals("Z-A")) {
                            Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter2>() {
                                public int compare(EpisodeGetterSetter2 obj1, EpisodeGetterSetter2 obj2) {
                                    return obj2.getTitle().compareToIgnoreCase(obj1.getTitle());
                                }
                            });
                            episodeAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        // Logs, hides the loader and shows the server error. The episode adapter
                        // is not replaced.
                        Log.e("EXCEPTION1", e.getMessage());
                        pb_loader.setVisibility(View.GONE);
                        Toast.makeText(SeasonActivity.this, getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SeasonActivity.this, getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same classification as the series request, without the leading "tt" toast.
                try {
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(SeasonActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SeasonActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException
                            || (error.getCause() != null && error.getCause().getMessage() != null
                            && error.getCause().getMessage().contains("connection"))) {
                        Toast.makeText(SeasonActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(SeasonActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                            || error.getCause() instanceof JSONException
                            || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(SeasonActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(SeasonActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(SeasonActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(SeasonActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                            || error.getCause() instanceof ConnectTimeoutException
                            || error.getCause() instanceof SocketException
                            || (error.getCause() != null && error.getCause().getMessage() != null
                            && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(SeasonActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SeasonActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(SeasonActivity.this, "" + e, Toast.LENGTH_SHORT).show();
                    Toast.makeText(SeasonActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Only a non-empty body reaches Volley's StringRequest decoding, which uses the
                // charset named in the response headers. The null success below reaches
                // onResponse, which then shows server_down_error.
                if (response.data != null && response.data.length != 0) {
                    return super.parseNetworkResponse(response);
                }
                // an empty body is delivered as a null response
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Same 30 s timeout and single retry as the series request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }


    @Override
    public void onSeasonItemClick(int season) {
        this.season = season;
        get_season_episodes(userName, password, seriesID);
    }

    @Override
    public void OnFeedbackClick(int api_id) {
        FeedbackDialog = new Dialog(SeasonActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        FeedbackDialog.setContentView(R.layout.dialog_feedback);
        // Sized to 99% of the screen: a 1080-pixel width gives 1069.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        FeedbackDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FeedbackDialog.getWindow().setLayout(width, height);
        FeedbackDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Back closes the form on key release and returns true to consume it. The press
                // event and every other key return false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    FeedbackDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        // On TV the reason field is made focusable in touch mode and takes focus when the form
        // opens.
        if (Constants.isRunningOnTv) {
            FeedbackDialog.findViewById(R.id.txtReason).setFocusableInTouchMode(true);
            FeedbackDialog.findViewById(R.id.txtReason).requestFocus();
        }
        FeedbackDialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackDialog.dismiss();
            }
        });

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
                // A reason is required, but the free text may be empty. feedbackReason is cleared
                // only after a submit, so closing the form keeps an earlier pick for the next
                // form.
                if (feedbackReason.isEmpty()) {
                    Toast.makeText(SeasonActivity.this, "Please Select Reason!", Toast.LENGTH_SHORT).show();
                } else {
                    FeedbackDialog.dismiss();
                    submitFeedback(api_id, feedbackReason, query);
                    feedbackReason = "";
                }
            }
        });

        FeedbackDialog.show();
    }

    /**
     * Lists Constants.EPISODES_REASONS_LIST, and a pick arrives in OnReasonClick. Tapping bgView
     * or pressing Back closes the list without a pick.
     */
    private void showFeedbackReasonsDialog() {
        FeedbackReasonsDialog = new Dialog(SeasonActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        FeedbackReasonsDialog.setContentView(R.layout.feedback_reasons);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        FeedbackReasonsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FeedbackReasonsDialog.getWindow().setLayout(width, height);
        FeedbackReasonsAdapter feedbackReasonsAdapter = new FeedbackReasonsAdapter(SeasonActivity.this, Constants.EPISODES_REASONS_LIST, this);
        (((RecyclerView) FeedbackReasonsDialog.findViewById(R.id.reasonsRecycler)))
                .setAdapter(feedbackReasonsAdapter);
        FeedbackReasonsDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    FeedbackReasonsDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        FeedbackReasonsDialog.findViewById(R.id.bgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackReasonsDialog.dismiss();
            }
        });
        FeedbackReasonsDialog.show();
    }

    @Override
    public void OnReasonClick(FeedbackReason feedbackReason) {
        // Relies on FeedbackDialog, which is open whenever this list is shown. The reason's value
        // is stored for submit and its title is shown in the form. Only the value "other" reveals
        // the text field, and the text is cleared on every pick.
        this.feedbackReason = feedbackReason.getValue();
        ((TextView) FeedbackDialog.findViewById(R.id.txtReason)).setText(feedbackReason.getTitle());
        if (feedbackReason.getValue().equals("other")) {
            FeedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.VISIBLE);
            FeedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.VISIBLE);
        } else {
            FeedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.GONE);
            FeedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.GONE);
        }
        ((EditText) FeedbackDialog.findViewById(R.id.edtQuery)).setText("");
        // Closes only the reasons list; the feedback form stays open for Submit.
        FeedbackReasonsDialog.dismiss();
    }

    private void submitFeedback(int vid, String reason, String query) {
        String server_protocol = SharedPrefManager.getLoginInstance(SeasonActivity.this).getUserData().getString("server_protocol", "");
        String url = SharedPrefManager.getLoginInstance(SeasonActivity.this).getUserData().getString("url", "");
        String port = SharedPrefManager.getLoginInstance(SeasonActivity.this).getUserData().getString("port", "");
        // Username, password and message are percent-encoded; the reason is appended as its stored
        // value.
        String feedbackUrl = server_protocol + "://" + url + ":" + port +
                "/player_api.php?username=" + Uri.encode(SharedPrefManager.getLoginInstance(SeasonActivity.this).getUserData().getString("username", ""))
                + "&password=" + Uri.encode(SharedPrefManager.getLoginInstance(SeasonActivity.this).getUserData().getString("password", ""))
                + "&action=feedback&reason=" + reason + "&custom_msg=" + Uri.encode(query) + "&type=series&stream_id=" + vid;

        // Every value travels in the query string even though the method is POST; no body is set.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, feedbackUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        // Only status "success" with a msg that is neither empty nor the text
                        // "null" shows the server's msg. Any other status, an empty body or a JSON
                        // error, including a missing "msg", shows the outdated-server notice.
                        if (status.equals("success")) {
                            if (msg.isEmpty() || msg.equals("null")) {
                                Toast.makeText(SeasonActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(SeasonActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(SeasonActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Log.d("call", "Exception: " + e);
                        Toast.makeText(SeasonActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(SeasonActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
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
                            Toast.makeText(SeasonActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SeasonActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException
                            || (error.getCause() != null && error.getCause().getMessage() != null
                            && error.getCause().getMessage().contains("connection"))) {
                        Toast.makeText(SeasonActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(SeasonActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                            || error.getCause() instanceof JSONException
                            || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(SeasonActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(SeasonActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(SeasonActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(SeasonActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                            || error.getCause() instanceof ConnectTimeoutException
                            || error.getCause() instanceof SocketException
                            || (error.getCause() != null && error.getCause().getMessage() != null
                            && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(SeasonActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SeasonActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Unlike the episode requests, a failure inside the checks shows only the
                    // generic retry message.
                    Toast.makeText(SeasonActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Two-minute timeout: 120000 ms for the first try and, with multiplier 1, 240000 ms for
        // the single retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 1, 1.0f));
        // Make the request
        SingeltonVolley.getInstance(SeasonActivity.this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onEpisodeDownloadClick(String URL, EpisodeGetterSetter2 c) {
        pendingUrl = URL;
        pendingEpisode = c;
        if (isStoragePermissionGranted()) {
            if (isManageStoragePermissionGranted()) {
                isAnythingDownloading();
            }
        }
    }

    private void isAnythingDownloading() {
        // Both branches run the same check; the first one first builds a fresh shared Fetch when
        // the old one is missing or closed. getDownloads answers through its callback, so the
        // confirmation opens only after the list arrives.
        if (Constants.fetch == null || Constants.fetch.isClosed()) {
            Constants.mFragmentManager = getSupportFragmentManager();
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            final FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(SeasonActivity.this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            Constants.fetch.getDownloads(new Func<List<Download>>() {
                @Override
                public void call(List<Download> result) {
                    for (int i = 0; i < result.size(); i++) {
                        // Blocks a new download while any download whose file path contains the
                        // app name is queued, running or paused. A paused file under
                        // Download/<app>/Series blocks it; completed or failed ones do not.
                        if (result.get(i).getStatus() == Status.QUEUED || result.get(i).getStatus() == Status.DOWNLOADING || result.get(i).getStatus() == Status.PAUSED) {
                            if (result.get(i).getFile() != null && result.get(i).getFile().contains(getString(R.string.app_name))) {
                                Toast.makeText(SeasonActivity.this, "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    // No blocking download was found, which includes an empty list, so the
                    // confirmation opens with the parked episode.
                    showDownloadAlertDialogue(pendingUrl, pendingEpisode);
                }
            });
        } else {
            Constants.fetch.getDownloads(new Func<List<Download>>() {
                @Override
                public void call(List<Download> result) {
                    for (int i = 0; i < result.size(); i++) {
                        if (result.get(i).getStatus() == Status.QUEUED || result.get(i).getStatus() == Status.DOWNLOADING || result.get(i).getStatus() == Status.PAUSED) {
                            if (result.get(i).getFile() != null && result.get(i).getFile().contains(getString(R.string.app_name))) {
                                Toast.makeText(SeasonActivity.this, "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    showDownloadAlertDialogue(pendingUrl, pendingEpisode);
                }
            });
        }
    }
}
