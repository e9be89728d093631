/*
 * Fetches the live-stream list for the saved login from the panel API, swaps it into the
 * database's EPG stream table, then hands off to EpgCategoryActivity. onCreate sets the layout and
 * background, then initiate builds the base URL, reads the saved credentials and the automation
 * flag, and sends one Volley GET through get_live_streams. The success listener parses the JSON
 * array into liveStreamGetterSetters. A Needle background task then deletes and refills the stored
 * streams before its UI step starts the next screen and finishes this one. Failures only raise
 * toasts, so the activity stays on screen after any error, while onResume re-creates the shared
 * Fetch instance and theme when needed and re-applies full screen.
 */
package com.garlalin.players.Activities;

import android.annotation.SuppressLint;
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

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
import com.garlalin.players.Database.Database;
import com.garlalin.players.GetterSetter.LiveStreamGetterSetter;
import com.garlalin.players.R;
import com.garlalin.players.utility.BaseActivity;
import com.garlalin.players.utility.Constants;
import com.garlalin.players.utility.Node;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import needle.Needle;
import needle.UiRelatedTask;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Downloads the live-stream list for the saved login, stores it in place of the stored EPG
 * streams, then opens EpgCategoryActivity. The whole flow starts from onCreate with no user input.
 */
public class NewImportEpgActivity extends BaseActivity {
    /**
     * Opened in onCreate; the background task in get_live_streams clears and refills its EPG
     * stream table.
     */
    private Database database;
    /**
     * Filled completely in onResponse before the background task is started, so the task writes
     * the whole parsed list.
     */
    ArrayList<LiveStreamGetterSetter> liveStreamGetterSetters;
    String userName, password;
    SharedPreferences prefManager;
    /**
     * Read in initiate, defaulting to ""; only the exact string "true" makes the success path save
     * the next EPG time.
     */
    String checkEpgAutomation = "";
    RelativeLayout root;
    /**
     * Stays empty until initiate sets it; get_live_streams appends the query parameters straight
     * onto it.
     */
    private String apiBaseUrl = "";

    /**
     * Delegates to Node with the given key; initiate passes the result to Constants.panelUrl to
     * form apiBaseUrl.
     */
    private String decryptString(String encryptedData, String key) {
        Node node = new Node();
        return node.floccinaucinihilipilification(encryptedData, key);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The block runs only when Constants holds no open Fetch instance, for example on the
        // first resume in the process or after it was closed; otherwise the current theme and
        // background are kept. Downloads are capped at 3 at once.
        if (Constants.fetch == null || Constants.fetch.isClosed()) {
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);

            SharedPreferences sharedPreferences = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
            int themeType = sharedPreferences.getInt("themeType",0);
            // themeType 0 follows the system and leaves Constants.bgImage unchanged; 1 forces
            // light and loads lightImage; any other value, such as 2, forces dark and loads
            // darkImage. Both image keys default to "default".
            if (themeType == 0){
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            }else if (themeType == 1){
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                Constants.bgImage = sharedPreferences.getString("lightImage","default");
            }else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                Constants.bgImage = sharedPreferences.getString("darkImage","default");
            }

            // A stored path replaces the background set in onCreate; "default" keeps the layout's
            // own background.
            if(!Constants.bgImage.equals("default")){
                Drawable drawable = Drawable.createFromPath(Constants.bgImage);
                root.setBackground(drawable);
            }
        }
        // Applied on every resume, not only once, so returning to this screen hides the status and
        // navigation bars again.
        LinearLayout activityMain = findViewById(R.id.main_layout);
        activityMain.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_import_epg_new);
        database = new Database(this);
        root = findViewById(R.id.rl_import_process);
        // Uses the current Constants.bgImage; onResume may reread it and set the background again
        // right after.
        if(!Constants.bgImage.equals("default")){
            Drawable drawable = Drawable.createFromPath(Constants.bgImage);
            root.setBackground(drawable);
        }
        // initiate already queues the network request; its response is delivered later on the main
        // thread, after onCreate returns.
        initiate();
        SetListener();
        windowManger();
    }

    private void SetListener() {
    }

    private void initiate() {
        // The base URL is Constants.panelUrl applied to the decrypted string, so the request
        // depends on both.
        apiBaseUrl = Constants.panelUrl(this, decryptString("qV2+QEBpxhwJHOfFbP1+cwOPeNwQeDKDehz0gLcB7+XOWFBL+BhWq/6tKJLphzgWr9XnD8uL","GWS3eDKYYoaZISBx"));
        checkEpgAutomation = SharedPrefOthers.getLoginInstance(this).getUserData().getString("automationEPG", "");
        prefManager = SharedPrefManager.getLoginInstance(this).getUserData();
        // Missing credentials fall back to "" and are still sent; the request is made whatever
        // these hold.
        userName = prefManager.getString("username", "");
        password = prefManager.getString("password", "");
        // The only place the import starts, once per onCreate.
        get_live_streams(userName, password);
    }

    /*getting live streams*/

    @SuppressLint("StaticFieldLeak")
    private void get_live_streams(final String emailLogin_str, final String passwordLogin_str) {
        // Reset before the request so a new call never appends to an older list.
        liveStreamGetterSetters = new ArrayList<>();
        // apiBaseUrl is followed directly by user=, so it must already end where a query parameter
        // can begin. Uri.encode escapes the credentials, e.g. "a b&c" becomes "a%20b%26c", so an &
        // in the password cannot split the query.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiBaseUrl + "user=" + Uri.encode(emailLogin_str) + "&pass=" + Uri.encode(passwordLogin_str) + "&action=get_live_streams",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null or empty body shows the server-down toast and leaves the activity
                        // open with the stored streams unchanged.
                        if (response != null && !response.isEmpty()) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    // Keys read with opt* fall back to 0 or "" when missing. Keys
                                    // read with get* throw JSONException, which stops the loop:
                                    // the stored streams stay, a parse error is shown, and the
                                    // activity stays open.
                                    int num = c.optInt("num");
                                    String name = c.optString("name");
                                    String stream_type = c.getString("stream_type");
                                    int stream_id = c.getInt("stream_id");
                                    String stream_icon = c.getString("stream_icon");
                                    int category_id = c.optInt("category_id");
                                    String added = c.getString("added");
                                    String epg_channel_id = c.optString("epg_channel_id");
                                    int custom_sid = c.optInt("custom_sid");
                                    String tv_archive = c.getString("tv_archive");
                                    String direct_source = c.optString("direct_source");
                                    String tv_archive_duration = c.getString("tv_archive_duration");
                                    // Single quotes are stripped from names before saving, e.g.
                                    // Rock'n'Roll is stored as RocknRoll; names without quotes are
                                    // stored as given.
                                    if(name.contains("'")){
                                        String nameWithoutQuotes = name.replaceAll("'","");
                                        liveStreamGetterSetters.add(new LiveStreamGetterSetter(num, nameWithoutQuotes, stream_type, stream_id, stream_icon, added, category_id, tv_archive, custom_sid, epg_channel_id, tv_archive_duration, direct_source));

                                    }else {
                                        liveStreamGetterSetters.add(new LiveStreamGetterSetter(num, name, stream_type, stream_id, stream_icon, added, category_id, tv_archive, custom_sid, epg_channel_id, tv_archive_duration, direct_source));
                                    }
                                }

                                // The stored streams are replaced off the main thread, only once
                                // the new ones are parsed. Navigation waits in
                                // thenDoUiRelatedWork until it returns.
                                Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
                                    @Override
                                    protected Integer doWork() {
                                        // Delete then insert on the same background thread; a
                                        // response of "[]" parses to an empty list, so the table
                                        // ends up empty and navigation still happens.
                                        database.DeleteEPG_Streams();
                                        database.addEPGStreams(liveStreamGetterSetters);
                                        return 0;
                                    }

                                    @Override
                                    protected void thenDoUiRelatedWork(Integer result) {
                                        Intent intent = new Intent(NewImportEpgActivity.this, EpgCategoryActivity.class);
                                        startActivity(intent);

                                        // finish removes this screen from the back stack, and the
                                        // lines after it still run because finish only schedules
                                        // the close.
                                        finish();
                                        if (checkEpgAutomation.equals("true")) {
                                            // Saves now plus 1440 minutes, that is 86,400,000 ms
                                            // or one day later, through SaveEPGTime.
                                            SharedPrefOthers.getLoginInstance(NewImportEpgActivity.this).SaveEPGTime(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d("call", "LoginException: " + e);
                                Toast.makeText(NewImportEpgActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(NewImportEpgActivity.this, getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // In Volley NoConnectionError extends NetworkError, so it must be tested first
                    // or the next branch would take it. The active-network check then separates a
                    // device with no link from one that is online but cannot reach the server.
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm =
                                (ConnectivityManager) NewImportEpgActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);

                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(NewImportEpgActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(NewImportEpgActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException
                            || error.getCause() != null && error.getCause().getMessage() != null
                            && error.getCause().getMessage().contains("connection")) {
                        Toast.makeText(NewImportEpgActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(NewImportEpgActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException
                            || error.getCause() instanceof JSONException
                            || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(NewImportEpgActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(NewImportEpgActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(NewImportEpgActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(NewImportEpgActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                            || error.getCause() instanceof ConnectTimeoutException
                            || error.getCause() instanceof SocketException
                            || (error.getCause() != null && error.getCause().getMessage() != null
                            && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(NewImportEpgActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NewImportEpgActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(NewImportEpgActivity.this, "" + e, Toast.LENGTH_SHORT).show();
                    Toast.makeText(NewImportEpgActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Each attempt may wait up to 120000 ms, two minutes, before timing out, with Volley's
        // default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

    }

    /**
     * setStatusBarColor only takes effect when FLAG_TRANSLUCENT_STATUS is cleared and
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both flag changes come first.
     */
    private void windowManger() {
        Window w = getWindow(); // in Activity's onCreate() for instance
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
}
