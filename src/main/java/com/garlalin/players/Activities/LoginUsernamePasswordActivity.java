/*
 * Shows a username/password login screen and turns a successful server reply into stored account
 * data before opening the dashboard. onCreate sends an already logged-in user straight on, then
 * inflates the layout, binds the views in initiate, attaches click handlers and styles the status
 * bar. A login click checks both inputs and builds an encoded query, and LoginAccountServiceCall
 * sends it as a Volley GET. The reply is parsed, saved through SharedPrefManager and
 * SharedPrefOthers, and then the dashboard opens. A refresh button deletes the database, the cache
 * and most of the app's data folder using the static delete helpers.
 */
package com.garlalin.players.Activities;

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
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.garlalin.players.R;
import com.garlalin.players.utility.Constants;
import com.garlalin.players.utility.Node;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;

import java.io.File;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class LoginUsernamePasswordActivity extends AppCompatActivity {
    /**
     * These views are looked up in initiate, so they stay null until onCreate has called it.
     * Inside the success callback a local String named password hides the EditText field.
     */
    EditText userName, password;
    Button login, btnOpenVpn, btnActivationCode, rl_bt_refresh;
    ProgressBar progressBar;
    LinearLayout root;
    /**
     * Stays empty until initiate runs. LoginAccountServiceCall appends the query to it with no
     * separator, so this value must already end where the parameters begin.
     */
    private String apiBaseUrl = "";

    /**
     * Passes both strings to Node's floccinaucinihilipilification and returns its result
     * unchanged. A new Node is created on every call.
     */
    private String decryptValue(String encryptedValue, String key) {
        Node node = new Node();
        return node.floccinaucinihilipilification(encryptedValue, key);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Constants.fetch == null || Constants.fetch.isClosed()) {
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            // themeType 0 follows the system night mode and leaves Constants.bgImage untouched. 1
            // forces light mode and 2, or any other value, forces dark mode. Each of those two
            // reads its own stored image path.
            int themeType = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getInt("themeType", 0);
            if (themeType == 0) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM); //Theme based on device default.
            } else if (themeType == 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO); //Theme based on Light image.
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES); //Theme based on Dark image.
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");
            }
            if (!Constants.bgImage.equals("default")) {
                // root has already been set in onCreate, which runs before the first onResume.
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
            }
        }
        LinearLayout linearLayout = findViewById(R.id.main_layout);
        linearLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The login check runs before the layout is inflated. The lines after it still run in the
        // same call, because finishAffinity only finishes the activities.
        if (SharedPrefManager.getLoginInstance(this).isUserLogin()) {
            Intent intent = new Intent(this, NewDashboardActivity.class);
            startActivity(intent);
            finishAffinity();
        }
        setContentView(R.layout.activity_login_username_password);
        root = findViewById(R.id.main_layout);
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        // initiate must come before SetListener and requestFocus, because both use views that
        // initiate looks up.
        initiate();
        SetListener();
        windowManger();
        userName.requestFocus();
    }

    private void SetListener() {
        btnOpenVpn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginUsernamePasswordActivity.this, VpnActivity.class);
                startActivity(intent);
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLoginClick();
            }
        });
        btnActivationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginUsernamePasswordActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        rl_bt_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the database first, then the cache, then the rest of the data folder.
                // clearApplicationData would reach the cache folder as well, but deleteCache also
                // shows the toast.
                getApplicationContext().deleteDatabase("LPTV.db");
                deleteCache(LoginUsernamePasswordActivity.this);
                clearApplicationData();
            }
        });
    }

    public void clearApplicationData() {
        // The parent of the cache folder is the app's own data folder. Each entry in it except
        // "lib" is passed to deleteFiles.
        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            for (String s : appDir.list()) {
                if (!s.equals("lib")) {
                    deleteFiles(new File(appDir, s));
                }
            }
        }
    }

    /**
     * Deletes only regular files and leaves every folder in place, including emptied ones. It
     * returns true when each file was deleted, and also for null. The && keeps the recursive call
     * on the left so every child is still tried after a failure. For example, if a fails and b
     * succeeds, the result is false but b is still gone.
     */
    public static boolean deleteFiles(File file) {
        boolean deletedAll = true;
        if (file != null) {
            if (file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    deletedAll = deleteFiles(new File(file, children[i])) && deletedAll;
                }
            } else {
                deletedAll = file.delete();
            }
        }

        return deletedAll;
    }

    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
            // The toast appears whenever deleteDir does not throw, even if it returned false.
            Toast.makeText(context, "Clear all cache", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first, because File.delete cannot remove a folder that still has entries. It
     * stops at the first child that fails and returns false, which leaves the remaining children
     * and the folder itself in place. It returns false for null or a path that does not exist.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    private void initiate() {
        // The encoded base URL and its key pass through decryptValue and Constants.panelUrl.
        // Whatever comes back becomes the prefix for every login request.
        apiBaseUrl = Constants.panelUrl(this, decryptValue("qV2+QEBpxhwJHOfFbP1+cwOPeNwQeDKDehz0gLcB7+XOWFBL+BhWq/6tKJLphzgWr9XnD8uL", "GWS3eDKYYoaZISBx"));
        userName = findViewById(R.id.rl_email);
        // The password field is found under the view id rl_remember_me.
        password = findViewById(R.id.rl_remember_me);
        login = findViewById(R.id.rl_bt_submit);
        btnOpenVpn = findViewById(R.id.btnOpenVpn);
        btnActivationCode = findViewById(R.id.activation_code);
        rl_bt_refresh = findViewById(R.id.rl_bt_refresh);
        progressBar = findViewById(R.id.progressBar);
    }

    private void windowManger() {
        Window window = getWindow();
        // Clears the translucent status flag and adds the system-bar background flag. The platform
        // needs both before setStatusBarColor on API 21+ has any visible effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    private void onLoginClick() {
        String emailLogin_str = userName.getText().toString();
        String passwordLogin_str = password.getText().toString();
        // The username is checked first, so an empty username hides a missing password. Input made
        // only of spaces passes both checks.
        if (emailLogin_str.isEmpty()) {
            Toast.makeText(this, "Please write your valid userName...", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(passwordLogin_str)) {
            Toast.makeText(this, "Please write your  password....", Toast.LENGTH_SHORT).show();
        } else {
            // Uri.encode percent-encodes reserved characters. For example, "a b&c" becomes
            // "a%20b%26c", so an & in a password cannot start a new parameter.
            LoginAccountServiceCall("user=" + Uri.encode(emailLogin_str) + "&pass=" + Uri.encode(passwordLogin_str));
        }
    }

    void LoginAccountServiceCall(final String query) {
        // The bar is hidden again on every failure path. On success the activity finishes instead.
        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiBaseUrl + query, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is treated like a failed login, not passed to the JSON parser.
                if (response == null || response.isEmpty()) {
                    Toast.makeText(LoginUsernamePasswordActivity.this, "Login Failed. Please try again!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                try {
                    JSONObject jobject = new JSONObject(response);
                    // getString and getJSONObject throw JSONException when a key is missing. Every
                    // field read here is therefore required, and a missing one ends up in the
                    // catch block.
                    JSONObject user_info = jobject.getJSONObject("user_info");
                    String auth = user_info.getString("auth");
                    // Any auth value other than "1" counts as wrong credentials.
                    if (auth.equals("1")) {
                        String username = user_info.getString("username");
                        String password = user_info.getString("password");
                        String message = user_info.getString("message");
                        String status = user_info.getString("status");
                        String exp_date = user_info.getString("exp_date");
                        String is_trial = user_info.getString("is_trial");
                        String active_cons = user_info.getString("active_cons");
                        String created_at = user_info.getString("created_at");
                        String max_connections = user_info.getString("max_connections");
                        JSONObject server_info = jobject.getJSONObject("server_info");
                        String url = server_info.getString("url");
                        String port = server_info.getString("port");
                        String https_port = server_info.getString("https_port");
                        String server_protocol = server_info.getString("server_protocol");
                        String rtmp_port = server_info.getString("rtmp_port");
                        String timezone = server_info.getString("timezone");
                        String timestamp_now = server_info.getString("timestamp_now");
                        String time_now = server_info.getString("time_now");

                        // The status is compared without regard to case. Any value other than
                        // Banned, Disabled or Active is shown in the toast as it was received.
                        if (status.equalsIgnoreCase("Banned")) {
                            Toast.makeText(LoginUsernamePasswordActivity.this, "Activation code is Banned!", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                            return;
                        } else if (status.equalsIgnoreCase("Disabled")) {
                            Toast.makeText(LoginUsernamePasswordActivity.this, "Activation code is Disabled!", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                            return;
                        } else if (status.equalsIgnoreCase("Active")) {
                            String expireDate;
                            // "Unlimited" is kept as it is. An empty value, or the literal text
                            // "null", becomes "No Expiry". Anything else must be whole seconds
                            // since the epoch, or Long.parseLong throws NumberFormatException,
                            // which the catch block handles.
                            if (exp_date.equalsIgnoreCase("Unlimited")) {
                                expireDate = exp_date;
                            } else if (exp_date.equalsIgnoreCase("null") || exp_date.isEmpty()) {
                                expireDate = "No Expiry";
                            } else {
                                expireDate = getDate(Long.parseLong(exp_date));
                            }
                            // created_at has no fallback, so a value that is not numeric fails the
                            // whole login even when everything else is valid.
                            String createdDate = getDate(Long.parseLong(created_at));
                            SharedPrefManager.getLoginInstance(LoginUsernamePasswordActivity.this).saveUserData(username, password, message, auth, status, expireDate, is_trial, active_cons, createdDate, max_connections, url, port, https_port, server_protocol, rtmp_port, timezone, timestamp_now, time_now);
                            SharedPreferences sp = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
                            long savedTimestamp = sp.getLong("savedTimestamp", 0);
                            long currentTimestamp = Calendar.getInstance().getTimeInMillis();
                            // Moves the stored mark to one day from now only once it has passed.
                            // At first login the stored value is 0, so it is always set to
                            // tomorrow, and a second login within that day leaves it unchanged.
                            if (currentTimestamp > savedTimestamp) {
                                Calendar cal = Calendar.getInstance();
                                cal.add(Calendar.DAY_OF_MONTH, 1);
                                getSharedPreferences("LPTV_PREF", MODE_PRIVATE).edit()
                                        .putLong("savedTimestamp", cal.getTimeInMillis()).apply();
                            }
                            // The default PIN is written only when none is stored, so a PIN the
                            // user changed survives a new login.
                            if (sp.getString("parentalPassword", "").isEmpty()) {
                                sp.edit().putString("parentalPassword", Constants.FIRST_PARENTAL_PIN).apply();
                            }
                            // Every successful login writes these player, sort and EPG defaults,
                            // replacing any earlier choices held by SharedPrefOthers.
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).saveUserAgent("TvStarIPTVPlayer");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setDirectory("/storage/emulated/0/Movies");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).savePlayerLive("Build-In Player");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).savePlayerMovie("Build-In Player");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).savePlayerSeries("Build-In Player");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).savePlayerEPG("Build-In Player");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).savePlayerRecording("Build-In Player");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).saveStreamFormat("native");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setTimeShiftEPG("0");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).saveTimeLineEPG("AllChannels");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).saveTimeFormat("12Hours");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).saveAutomationLiveVod("true");
                            // 1440 minutes is 24 hours, or 86,400,000 ms added to the current
                            // time. SaveEPGTime below uses the same interval.
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).SaveLiveTime(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).saveAutomationEPG("true");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).SaveEPGTime(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setLiveSort("Normal");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setMovieSort("Normal");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setSeriesSort("Normal");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setSeriesCatSort("Normal");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setEpisodeSort("Normal");
                            SharedPrefOthers.getLoginInstance(LoginUsernamePasswordActivity.this).setSeasonSort("Normal");
                            Intent intent = new Intent(LoginUsernamePasswordActivity.this, NewDashboardActivity.class);
                            // The dashboard receives isFromLogin so it can tell a fresh login from
                            // an opening with a stored session. finish then removes this screen
                            // from the back stack.
                            intent.putExtra("isFromLogin", true);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(LoginUsernamePasswordActivity.this, "Activation code is " + status + "!", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(LoginUsernamePasswordActivity.this, "Wrong Credential!", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);

                    }
                } catch (final JSONException | NumberFormatException e) {
                    Log.d("call", "LoginException: " + e);
                    Log.d("response_login", e + "-\n" + e.getLocalizedMessage());
                    Toast.makeText(LoginUsernamePasswordActivity.this, "Login Failed. Please try again!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // The branches are tested in order and only the first match runs.
                    // NoConnectionError is a subclass of Volley's NetworkError, so it must come
                    // before the NetworkError branch or that branch would catch it. The
                    // active-network check decides whether the toast blames the server or the
                    // device.
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager)
                                getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(LoginUsernamePasswordActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(LoginUsernamePasswordActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("connection"))) {
                        Toast.makeText(LoginUsernamePasswordActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(LoginUsernamePasswordActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException ||
                            error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(LoginUsernamePasswordActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(LoginUsernamePasswordActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(LoginUsernamePasswordActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(LoginUsernamePasswordActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException ||
                            error.getCause() instanceof ConnectTimeoutException ||
                            error.getCause() instanceof SocketException ||
                            (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(LoginUsernamePasswordActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(LoginUsernamePasswordActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception ignored) {
                    Toast.makeText(LoginUsernamePasswordActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // The first timeout is 6000 ms with one retry. Volley adds the current timeout times the
        // multiplier 1.0, so the retry waits 12000 ms, about 18 seconds in the worst case.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 1.0f));
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Takes seconds since the epoch and multiplies them by 1000 for Calendar. For example, 86400
     * becomes 86,400,000 ms, one day after the epoch. The result is a full month name, a two-digit
     * day and a four-digit year in the device's time zone.
     */
    private String getDate(long time) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(time * 1000);
        return DateFormat.format("MMMM dd, yyyy", cal).toString();
    }
}
