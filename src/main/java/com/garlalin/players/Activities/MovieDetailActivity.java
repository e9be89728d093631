/*
 * Shows one movie's detail screen and starts playback or a download for it. initiate picks the
 * selected stream from the list shared by MovieStreamsAdapter, using the intent's position, and
 * reads the login fields that every server URL is built from. get_movie_Detail then fetches the
 * vod info with Volley and fills the text views, rating, poster and backdrop. The play and
 * download buttons first check the stored provider flag. Download also checks storage permission
 * and then asks the shared Constants.fetch whether an app download is busy before confirming and
 * enqueuing. Play goes straight to the player only for accounts with more than one connection.
 * Constants.fetch, Constants.bgImage, Constants.isRunningOnTv and Constants.mFragmentManager are
 * shared with other screens.
 */
package com.garlalin.players.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.garlalin.players.R;
import com.garlalin.players.Adapter.MovieStreamsAdapter;
import com.garlalin.players.CustomPlayerUI.PlayerActivity;
import com.garlalin.players.Database.Database;
import com.garlalin.players.GetterSetter.AppInfo;
import com.garlalin.players.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.players.utility.BaseActivity;
import com.garlalin.players.utility.Constants;
import com.garlalin.players.utility.FileUtils;
import com.garlalin.players.utility.Infoo;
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
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds the selected stream's index into the shared list and the server credentials read once in
 * initiate; the play, download and info URLs are all assembled from these fields.
 */
public class MovieDetailActivity extends BaseActivity {

    /**
     * Appended right after the stream id in play and download URLs; initiate loads it from the
     * "UUU" preference, and it stays empty when that key is absent.
     */
    String numm = "";
    LinearLayout btnBack;
    TextView movieName;
    ProgressBar tv_detail_ProgressBar;
    CardView tvPlay, tvDownload;
    ImageView iconFavorite, iconNotFavorite, logo;
    BlurView headBlur;
    TextView tv_director_info, tv_release_date_info, tv_movie_info, tv_movie_duration_info,
            tv_genre_info, tv_cast_info;
    ImageView iv_favourite, iv_movie_image, coverImageShadow;
    ImageView coverImage;
    RatingBar rating;
    SharedPreferences prefManager;
    String userName, password, url, port, server_protocol;
    /**
     * position indexes movieStreamsGetterSetters, while streamID is the vod id sent in the info
     * request and matched against saved favorites; both fall back to 0 when the intent lacks them.
     */
    int position, streamID;
    LinearLayout root;
    /**
     * Used by downloadVideo to turn the stream's category id into a folder name.
     */
    private Database database;
    /**
     * Kept as a field so the dialog's own button listeners can dismiss it after it is shown.
     */
    Dialog downloadAlertDialog;
    /**
     * Replaced by the adapter's shared list in initiate and onResume, so this empty list only
     * exists before initiate runs.
     */
    List<MovieStreamsGetterSetter> movieStreamsGetterSetters = new ArrayList<>();
    /**
     * Refilled from the database on each external-player launch in playMovie.
     */
    ArrayList<AppInfo> appInfos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only honours window features requested before content is added, so this has to
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_movie_details);
        windowManger();
        database = new Database(this);

        // Must run before the detail request, because it assigns the views, the credentials and
        // streamID that get_movie_Detail reads; with the order reversed the progress bar would
        // still be null.
        initiate();
        get_movie_Detail(userName, password, streamID);
        // Listeners are attached only after initiate has looked up the buttons and icons they are
        // set on.
        SetListener();
        // On a TV device the play card is made focusable in touch mode so that the requestFocus
        // below can put the remote's initial focus on it.
        if (Constants.isRunningOnTv) {
            tvPlay.setFocusableInTouchMode(true);
        }
        tvPlay.requestFocus();
    }

    /**
     * Picks RenderEffectBlur on API 31 and above and RenderScriptBlur on older versions, for the
     * BlurView set up in setUpBlurView.
     */
    private BlurAlgorithm getBlurAlgorithm() {
        final BlurAlgorithm algorithm;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            algorithm = new RenderEffectBlur();
        } else {
            algorithm = new RenderScriptBlur(this);
        }
        return algorithm;
    }


    /**
     * Reuses the download-limit layout but overwrites its message and button labels; both buttons
     * only dismiss, and the dialog is not cancelable, so the user must tap one of them.
     */
    private void showUnknownProviderDialog() {
        Dialog alertDialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        alertDialog.setContentView(R.layout.alert_download_limit);

        // The dialog takes 95% of each screen dimension, e.g. a 1080 x 1920 screen gives 1026 x
        // 1824 pixels.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().setLayout(width, height);
        alertDialog.setCancelable(false);

        TextView message = alertDialog.findViewById(R.id.txtMessage);
        Button yes = alertDialog.findViewById(R.id.btn_yes);
        Button no = alertDialog.findViewById(R.id.btn_no);

        message.setText("Your Provider has not provided official app. Please contact to your service provider.");
        yes.setText("Ok");
        no.setText("Cancel");

        alertDialog.show();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Confirmation step of the download flow, reached only from isAnythingDownloading(true) once
     * no app download is blocking; the stored "path" choice, default "phone", is read here and
     * handed to downloadVideo.
     */
    private void showDownloadAlertDialogue() {
        SharedPreferences preferences = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
        String location = preferences.getString("path", "phone");
        downloadAlertDialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        downloadAlertDialog.setContentView(R.layout.alert_download_limit);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        downloadAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        downloadAlertDialog.getWindow().setLayout(width, height);
        downloadAlertDialog.setCancelable(false);
        Button yes = downloadAlertDialog.findViewById(R.id.btn_yes);
        Button no = downloadAlertDialog.findViewById(R.id.btn_no);
        downloadAlertDialog.show();
        // The play URL is rebuilt on confirm from the current fields, so it uses the stream at
        // position at the moment of the tap.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadAlertDialog.dismiss();
                String videoUrl = server_protocol + "://" + url + ":" + port + "/movie/" + userName + "/" + password
                        + "/" + movieStreamsGetterSetters.get(position).getStream_id() + numm + "." + movieStreamsGetterSetters.get(position).getContainer_extension();
                downloadVideo(location, videoUrl, movieStreamsGetterSetters.get(position));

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
     * Prepares the frosted header; the Infoo call is made first on each setup with this activity
     * and the package name.
     */
    private void setUpBlurView() {

        Infoo infoo = new Infoo();

        infoo.ldiufsdhfidfjosdfudsfdsfdofidinsudd(MovieDetailActivity.this,"com.garlalin.players");

        headBlur = findViewById(R.id.rl_settings);

        final Drawable windowBackground = getWindow().getDecorView().getBackground();
        final BlurAlgorithm algorithm = getBlurAlgorithm();
        // The blur samples root, which is why initiate sets root before calling this; the window's
        // background is drawn under the blurred frame, and the radius comes from
        // Constants.BLUR_VIEW_RADIUS.
        headBlur.setupWith(root, algorithm).setFrameClearDrawable(windowBackground).setBlurRadius(Constants.BLUR_VIEW_RADIUS);
    }

    /**
     * Enqueues the file into the shared Fetch instance and, on success, opens
     * DownloadedMoviesActivity; the spinner shown here is hidden in either callback.
     */
    private void downloadVideo(String location, String URL, MovieStreamsGetterSetter stream) {
        tv_detail_ProgressBar.setVisibility(View.VISIBLE);
        // The category name from the database becomes the last folder, giving
        // /storage/emulated/0/Download/<app name>/Movies/<category>.
        String catName = database.getMovieCategoryName(stream.getCategory_id());
        String path = "/" + getString(R.string.app_name) + "/Movies/" + catName;
        String mBaseFolderPath = "/storage/emulated/0/Download" + path;
        // Only the final folder is created here; any exception is just logged and the request is
        // still built.
        if (!new File(mBaseFolderPath).exists()) {
            try {
                new File(mBaseFolderPath).mkdir();
            } catch (Exception e) {
                Log.e("CHECKING2", e.getMessage());
            }
        }

        // The file is named by stream id and extension, e.g. 42.mkv, so the same movie always maps
        // to the same target path.
        final String fileUri = "file://" + mBaseFolderPath + "/" + stream.getStream_id() + "." + stream.getContainer_extension();
        final Request request = new Request(URL.trim(), fileUri);
        // High priority and NetworkType.ALL let the download start ahead of others and over any
        // connection type, not only Wi-Fi.
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);

        // The shared Fetch instance is rebuilt when absent or closed, with logging and at most
        // three parallel downloads; isAnythingDownloading and onResume build it with the same
        // settings.
        if (Constants.fetch == null || Constants.fetch.isClosed()) {
            Constants.mFragmentManager = getSupportFragmentManager();
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            final FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            // On success the user gets a toast and is moved to the downloads list; the error
            // callback only hides the spinner and toasts.
            Constants.fetch.enqueue(request, updatedRequest -> {
                Toast.makeText(MovieDetailActivity.this, "Downloading...", Toast.LENGTH_SHORT).show();
                tv_detail_ProgressBar.setVisibility(View.GONE);
                startActivity(new Intent(MovieDetailActivity.this, DownloadedMoviesActivity.class));
            }, error -> {
                //An error occurred enqueuing the request.
                tv_detail_ProgressBar.setVisibility(View.GONE);
                Toast.makeText(MovieDetailActivity.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            });
        } else {
            // Same enqueue and callbacks as above, on the instance that is already open.
            Constants.fetch.enqueue(request, updatedRequest -> {
                Toast.makeText(MovieDetailActivity.this, "Downloading...", Toast.LENGTH_SHORT).show();
                tv_detail_ProgressBar.setVisibility(View.GONE);
                startActivity(new Intent(MovieDetailActivity.this, DownloadedMoviesActivity.class));
            }, error -> {
                //An error occurred enqueuing the request.
                tv_detail_ProgressBar.setVisibility(View.GONE);
                Toast.makeText(MovieDetailActivity.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            });
        }

    }

    /**
     * Gate before play (fromDownload false) or download (true), answered asynchronously by Fetch's
     * getDownloads callback. An app download that is QUEUED or DOWNLOADING blocks both actions. A
     * PAUSED one blocks only downloading. App downloads are recognised by their file path
     * containing the app name. Example: the only entry is PAUSED at .../Download/<app
     * name>/Movies/Action/42.mkv and fromDownload is false, so the loop finds no blocker and
     * playMovie runs.
     */
    private void isAnythingDownloading(boolean fromDownload) {
        if (Constants.fetch == null || Constants.fetch.isClosed()) {
            Constants.mFragmentManager = getSupportFragmentManager();
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            final FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            Constants.fetch.getDownloads(new Func<List<Download>>() {
                @Override
                public void call(List<Download> result) {
                    for (int i = 0; i < result.size(); i++) {
                        // The null check on getFile comes before contains, so entries without a
                        // file path are skipped rather than matched.
                        if ((result.get(i).getStatus() == Status.QUEUED || result.get(i).getStatus() == Status.DOWNLOADING) && result.get(i).getFile() != null && result.get(i).getFile().contains(getString(R.string.app_name))) {
                            Toast.makeText(MovieDetailActivity.this, "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                            // Returning at the first blocker shows a single toast and skips both
                            // the dialog and playback.
                            return;
                        } else if (result.get(i).getStatus() == Status.PAUSED && fromDownload && result.get(i).getFile() != null && result.get(i).getFile().contains(getString(R.string.app_name))) {
                            Toast.makeText(MovieDetailActivity.this, "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Reached only when no entry blocked, including when Fetch has no downloads at
                    // all.
                    if (fromDownload) {
                        showDownloadAlertDialogue();
                    } else {
                        playMovie();
                    }
                }
            });
        } else {
            // Identical scan on the already open instance.
            Constants.fetch.getDownloads(new Func<List<Download>>() {
                @Override
                public void call(List<Download> result) {
                    for (int i = 0; i < result.size(); i++) {
                        if ((result.get(i).getStatus() == Status.QUEUED || result.get(i).getStatus() == Status.DOWNLOADING) && result.get(i).getFile() != null && result.get(i).getFile().contains(getString(R.string.app_name))) {
                            Toast.makeText(MovieDetailActivity.this, "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (result.get(i).getStatus() == Status.PAUSED && fromDownload && result.get(i).getFile() != null && result.get(i).getFile().contains(getString(R.string.app_name))) {
                            Toast.makeText(MovieDetailActivity.this, "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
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
     * Checks storage access by API level. On Android 11 and above it needs all-files access. If
     * that is missing, it closes the shared Fetch instance, opens the settings screen with request
     * code 2296 and returns false. From 6.0 to 10 it needs both runtime storage permissions and
     * otherwise requests them with code 1. Below 6.0 those permissions are granted at install, so
     * it returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                // Closing here makes the null-or-closed checks elsewhere build a fresh Fetch
                // instance on next use.
                Constants.fetch.close();
                try {
                    // The package-specific settings page is tried first; if starting it throws,
                    // the general all-files access list is opened with the same request code.
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse(String.format("package:%s", getPackageName())));
                    startActivityForResult(intent, 2296);

                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivityForResult(intent, 2296);
                }
                return false;
            } else {
                return true;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both write and read must already be granted; otherwise both are requested together.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Only the Android 11+ all-files check; below that it always returns true, so it matters only
     * after the runtime-permission path or a settings return.
     */
    public boolean isManageStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Constants.fetch.close();
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                    startActivityForResult(intent, 2296);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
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

    /**
     * Request code 1 comes from isStoragePermissionGranted; only the first result, write storage,
     * is looked at before continuing into the download gate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isManageStoragePermissionGranted()) {
                    isAnythingDownloading(true);
                }
            }
        }
    }

    /**
     * Code 2296 is the all-files settings screen; when access is now granted the download gate
     * runs, otherwise a toast asks for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2296) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    // Environment.isExternalStorageManager was just true, so this returns true
                    // here and the gate runs.
                    if (isManageStoragePermissionGranted()) {
                        isAnythingDownloading(true);
                    }
                } else {
                    Toast.makeText(MovieDetailActivity.this, "Allow Permission for Downloading!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Wires the play, download and favorite controls; every handler reads the stream at the
     * current position.
     */
    private void SetListener() {
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The provider flag defaults to "1", so only a stored "0" stops play or download
                // with the provider dialog.
                String val = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("isProviderValid", "1");
                if (val.equals("0")) {
                    showUnknownProviderDialog();
                } else {
                    // The && short-circuits, so on Android 11+ a missing all-files grant opens
                    // settings once and the second check is not reached.
                    if (isStoragePermissionGranted() && isManageStoragePermissionGranted()) {
                        isAnythingDownloading(true);
                    }
                }
            }
        });

        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String val = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("isProviderValid", "1");
                if (val.equals("0")) {
                    showUnknownProviderDialog();
                } else {
                    // The account's connection limit defaults to "1" when not stored.
                    int maxConnections = Integer.parseInt(SharedPrefManager.getLoginInstance(MovieDetailActivity.this).getUserData().getString("max_connections", "1"));
                    // With more than one connection playback starts at once; with a limit of 1,
                    // e.g. max_connections "1", it first goes through
                    // isAnythingDownloading(false), which blocks play while an app download is
                    // queued or running.
                    if (maxConnections > 1) {
                        playMovie();
                    } else {
                        isAnythingDownloading(false);
                    }
                }


            }
        });

        // Shown while the movie is a favorite; removes it by stream id, clears the in-memory flag
        // and swaps the icons back.
        iconFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Database(MovieDetailActivity.this).RemoveFavMovie(movieStreamsGetterSetters.get(position).getStream_id());
                Toast.makeText(MovieDetailActivity.this, "Removed from favorites", Toast.LENGTH_SHORT).show();
                iv_favourite.setVisibility(View.GONE);
                movieStreamsGetterSetters.get(position).setFave(false);
                iconNotFavorite.setVisibility(View.VISIBLE);
                iconFavorite.setVisibility(View.GONE);
            }
        });

        // Shown while the movie is not a favorite; stores a new object built from twelve fields of
        // the current stream, then sets the in-memory flag and icons.
        iconNotFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Stream Table
                new Database(MovieDetailActivity.this).addFavMovie(new MovieStreamsGetterSetter(
                        movieStreamsGetterSetters.get(position).getNum(),
                        movieStreamsGetterSetters.get(position).getName(),
                        movieStreamsGetterSetters.get(position).getStream_type(),
                        movieStreamsGetterSetters.get(position).getStream_id(),
                        movieStreamsGetterSetters.get(position).getStream_icon(),
                        movieStreamsGetterSetters.get(position).getRating(),
                        movieStreamsGetterSetters.get(position).getRating_5based(),
                        movieStreamsGetterSetters.get(position).getAdded(),
                        movieStreamsGetterSetters.get(position).getCategory_id(),
                        movieStreamsGetterSetters.get(position).getContainer_extension(),
                        movieStreamsGetterSetters.get(position).getCustom_sid(),
                        movieStreamsGetterSetters.get(position).getDirect_source()

                ));
                movieStreamsGetterSetters.get(position).setFave(true);
                Toast.makeText(MovieDetailActivity.this, "Added to favorites", Toast.LENGTH_SHORT).show();
                iv_favourite.setVisibility(View.VISIBLE);
                iconFavorite.setVisibility(View.VISIBLE);
                iconNotFavorite.setVisibility(View.GONE);
            }
        });

    }

    /**
     * The stored "movieValue" names the player the user picked; the built-in player name launches
     * PlayerActivity with extras, and any other name is looked up among players saved in the
     * database.
     */
    private void playMovie() {

        if ((SharedPrefOthers.getLoginInstance(this).getUserData().getString("movieValue", "") != null) || (!SharedPrefOthers.getLoginInstance(this).getUserData().getString("movieValue", "").equals(""))) {
            // Same URL layout as the download URL, including the numm suffix after the stream id.
            String videoUrl = server_protocol + "://" + url + ":" + port + "/movie/" + userName + "/" + password
                    + "/" + movieStreamsGetterSetters.get(position).getStream_id() + numm + "." + movieStreamsGetterSetters.get(position).getContainer_extension();

            // Compared ignoring case, so "build-in player" also selects the internal player.
            if (SharedPrefOthers.getLoginInstance(this).getUserData().getString("movieValue", "").equalsIgnoreCase("Build-In Player")) {

                // A "closeNoInternetActivity" broadcast is sent before launching the player, and
                // the fragment manager is published to Constants for it.
                Intent in = new Intent("closeNoInternetActivity");
                sendBroadcast(in);
                Constants.mFragmentManager = getSupportFragmentManager();

                Intent intent = new Intent(MovieDetailActivity.this, PlayerActivity.class);
                intent.putExtra("id", movieStreamsGetterSetters.get(position).getStream_id());
                intent.putExtra("name", movieStreamsGetterSetters.get(position).getName());
                intent.putExtra("position", position);
                intent.putExtra("isLive", false);
                intent.putExtra("LiveCheck", "Nothing");
                intent.putExtra("type", "movie");
                startActivity(intent);

            } else {
                appInfos = new Database(this).getAllPlayer();

                for (int i = 0; i < appInfos.size(); i++) {
                    if (appInfos.get(i).getAppName().equals(SharedPrefOthers.getLoginInstance(this).getUserData().getString("movieValue", ""))) {
                        grantUriPermission(appInfos.get(i).getPkgName(), Uri.parse(videoUrl), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        intent.setPackage(appInfos.get(i).getPkgName());
                        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        startActivity(intent);
                    }
                }

            }
        }
    }

    /**
     * Sets up views and state in an order that matters: root and its background first, then the
     * blur that samples root, then intent extras, the shared stream list, credentials and favorite
     * icons.
     */
    private void initiate() {
        root = findViewById(R.id.main_layout);
        // "default" means keep the layout's background; any other value is a file path turned into
        // a Drawable.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }

        setUpBlurView();

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        position = getIntent().getIntExtra("position", 0);
        streamID = getIntent().getIntExtra("streamID", 0);

        // The detail screen shares the adapter's static list, so position must be a valid index
        // into whatever that list holds when this runs.
        movieStreamsGetterSetters = MovieStreamsAdapter.infoList;


        // These login values feed every URL built in this class.
        prefManager = SharedPrefManager.getLoginInstance(this).getUserData();
        userName = prefManager.getString("username", "");
        password = prefManager.getString("password", "");
        url = prefManager.getString("url", "");
        port = prefManager.getString("port", "");
        server_protocol = prefManager.getString("server_protocol", "");

        movieName = findViewById(R.id.tv_movie_name);
        tv_detail_ProgressBar = findViewById(R.id.tv_detail_ProgressBar);
        tvPlay = findViewById(R.id.tv_play);
        tvDownload = findViewById(R.id.tv_download);

        iconFavorite = findViewById(R.id.iconFavorite);
        iconNotFavorite = findViewById(R.id.iconNotFavorite);

        tv_director_info = findViewById(R.id.tv_director_info);
        tv_release_date_info = findViewById(R.id.tv_release_date_info);
        tv_movie_info = findViewById(R.id.tv_movie_info);
        tv_movie_duration_info = findViewById(R.id.tv_movie_duration_info);
        tv_genre_info = findViewById(R.id.tv_genre_info);
        tv_cast_info = findViewById(R.id.tv_cast_info);
        iv_favourite = findViewById(R.id.iv_favourite);
        iv_movie_image = findViewById(R.id.iv_movie_image);
        coverImage = findViewById(R.id.coverImage);
        SharedPreferences loginPreferencesSharedPref = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
        String val = loginPreferencesSharedPref.getString("UUU", "");
        numm = val;
        coverImageShadow = findViewById(R.id.coverImageShadow);
        rating = findViewById(R.id.rating);

        // The null check guards only the title; other handlers index the list without it.
        if (movieStreamsGetterSetters != null) {
            movieName.setText(movieStreamsGetterSetters.get(position).getName());
        }


        //Fav
        List<MovieStreamsGetterSetter> favMovies = new Database(this).getFavMovie();
        // A match shows the favorite icons and stops; each non-match sets the not-favorite state,
        // so when nothing matches the last pass leaves that state, and an empty list leaves the
        // layout's default visibilities.
        for (int j = 0; j < favMovies.size(); j++) {
            if (streamID == favMovies.get(j).getStream_id()) {
                iv_favourite.setVisibility(View.VISIBLE);
                iconFavorite.setVisibility(View.VISIBLE);
                iconNotFavorite.setVisibility(View.GONE);
                break;
            } else {
                iv_favourite.setVisibility(View.GONE);
                iconNotFavorite.setVisibility(View.VISIBLE);
                iconFavorite.setVisibility(View.GONE);
            }
        }

        logo = findViewById(R.id.logo);
        // The logo opens NewDashboardActivity on top of this screen.
        logo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent dashboardIntent = new Intent(MovieDetailActivity.this, NewDashboardActivity.class);
                                        startActivity(dashboardIntent);
                                    }
                                }
        );

    }

    @Override
    protected void onResume() {
        super.onResume();

        LinearLayout linearLayout = findViewById(R.id.main_layout);
        // Immersive sticky mode hides the status and navigation bars and keeps the layout stable
        // when they reappear on a swipe.
        linearLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Extras are read again so the favorite check below uses the same ids as initiate.
        position = getIntent().getIntExtra("position", 0);
        streamID = getIntent().getIntExtra("streamID", 0);

        // Only when no open Fetch instance exists yet does this also apply the stored theme. 0 follows
        // the system, 1 is light with "lightImage", and any other value is dark with "darkImage".
        if (Constants.fetch == null || Constants.fetch.isClosed()) {
            // Same Fetch settings as the other builders: logging on and three concurrent
            // downloads.
            Constants.mFragmentManager = getSupportFragmentManager();
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            final FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);

            SharedPreferences sharedPref = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
            int themeType = sharedPref.getInt("themeType", 0);

            if (themeType == 0) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else if (themeType == 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");

            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");

            }
            // root is already set by initiate at this point, so the chosen theme image replaces
            // the background immediately.
            if (!Constants.bgImage.equals("default")) {
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
            }
        }

        // Picks up the adapter's current list in case it was replaced while this screen was in the
        // background.
        movieStreamsGetterSetters = MovieStreamsAdapter.infoList;

        //Fav
        List<MovieStreamsGetterSetter> favMovies = new Database(this).getFavMovie();

        // This pass only switches icons to the favorite state and never back, so the not-favorite
        // state comes from initiate or the click handlers.
        for (int j = 0; j < favMovies.size(); j++) {
            if (streamID == favMovies.get(j).getStream_id()) {
                iv_favourite.setVisibility(View.VISIBLE);
                iconFavorite.setVisibility(View.VISIBLE);
                iconNotFavorite.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Makes the status bar opaque, lets the window draw its background, and colours it
     * colorPrimaryDark; the version checks keep older APIs from calling methods they lack.
     */
    private void windowManger() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.colorPrimaryDark));
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called first, then the default back handling runs on the finishing activity.
        finish();
        super.onBackPressed();
    }

    private void get_movie_Detail(final String emailLogin_str, final String passwordLogin_str, int streamId) {
        tv_detail_ProgressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                server_protocol + "://" + url + ":" + port + "/player_api.php?username=" + Uri.encode(emailLogin_str) + "&password="
                        + Uri.encode(passwordLogin_str) + "&action=get_vod_info&vod_id=" + streamId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty or null body is treated as a server outage: a toast, then the
                        // screen closes.
                        if (response != null && !response.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getJSONObject throws when "info" is absent, which lands in the
                                // catch below with the fields left as they were.
                                JSONObject movieInfo = jsonObject.getJSONObject("info");
                                // The poster loads through Glide with the theme's no-poster
                                // drawable as placeholder; with no "movie_image" key the image
                                // view keeps its layout default.
                                if (movieInfo.has("movie_image")) {
                                    String movie_image = movieInfo.getString("movie_image");
                                    Glide.with(MovieDetailActivity.this).load(movie_image).placeholder(FileUtils.getAttributeDrawable(MovieDetailActivity.this, R.attr.no_poster_thumbnail)).into(iv_movie_image);

                                }

                                // Each text field falls back to "N/A" when its key is missing; a
                                // present key is shown as returned, even when empty.
                                if (movieInfo.has("cast")) {
                                    String cast = movieInfo.getString("cast");
                                    tv_cast_info.setText(cast);
                                } else {
                                    tv_cast_info.setText("N/A");
                                }
                                if (movieInfo.has("rating")) {
                                    // An empty or non-numeric rating shows as 0.
                                    rating.setRating((float) movieInfo.optDouble("rating", 0));
                                } else {
                                    rating.setRating(0);
                                }
                                if (movieInfo.has("director")) {
                                    String director = movieInfo.getString("director");
                                    tv_director_info.setText(director);
                                } else {
                                    tv_director_info.setText("N/A");
                                }
                                if (movieInfo.has("genre")) {
                                    String genre = movieInfo.getString("genre");
                                    tv_genre_info.setText(genre);
                                } else {
                                    tv_genre_info.setText("N/A");
                                }
                                if (movieInfo.has("releasedate")) {
                                    String releasedate = movieInfo.getString("releasedate");
                                    tv_release_date_info.setText(releasedate);
                                } else {
                                    tv_release_date_info.setText("N/A");
                                }
                                if (movieInfo.has("duration")) {
                                    String duration = movieInfo.getString("duration");
                                    tv_movie_duration_info.setText(duration);
                                } else {
                                    tv_movie_duration_info.setText("N/A");
                                }
                                // Without a description the whole text view is hidden rather than
                                // showing "N/A".
                                if (movieInfo.has("description")) {
                                    String description = movieInfo.getString("description");
                                    tv_movie_info.setVisibility(View.VISIBLE);
                                    tv_movie_info.setText(description);
                                } else {
                                    tv_movie_info.setVisibility(View.GONE);
                                    tv_movie_info.setText("N/A");
                                }

                                if (movieInfo.has("backdrop_path")) {
                                    // backdrop_path must be a JSON array and only its first URL is
                                    // used; an empty array or a plain string throws and is caught
                                    // below.
                                    String cover_big = movieInfo.getJSONArray("backdrop_path").getString(0);
                                    // Picasso feeds an anonymous Target: the placeholder is shown
                                    // while loading, the bitmap replaces it on success, and a
                                    // failure leaves the placeholder in place.
                                    Picasso.with(MovieDetailActivity.this).load(cover_big).placeholder(FileUtils.getAttributeDrawable(MovieDetailActivity.this, R.attr.no_poster_backdrop)).into(new Target() {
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
                                    });

                                }
                                // Hidden only after every field is set; the catch hides it as well
                                // when parsing stops early.
                                tv_detail_ProgressBar.setVisibility(View.GONE);


                            } catch (Exception e) {
                                // A parse failure is only logged; the screen stays open with
                                // whatever was filled before the exception.
                                Log.d("call", "Exception: " + e.toString());
                                tv_detail_ProgressBar.setVisibility(View.GONE);

                            }
                        } else {
                            Toast.makeText(MovieDetailActivity.this, getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
                            tv_detail_ProgressBar.setVisibility(View.GONE);
                            onBackPressed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {

                            // The error is classified in order and the first match wins, each case
                            // giving one toast.
                            tv_detail_ProgressBar.setVisibility(View.GONE);
                            // Volley's NoConnectionError is a subclass of NetworkError, so it is
                            // tested first; if the device itself has an active or connecting
                            // network, the server is blamed instead.
                            if (error instanceof NoConnectionError) {
                                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = null;
                                if (cm != null) {
                                    activeNetwork = cm.getActiveNetworkInfo();
                                }
                                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                                    Toast.makeText(MovieDetailActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(MovieDetailActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                                }
                            } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("connection"))) {
                                Toast.makeText(MovieDetailActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                            } else if (error.getCause() instanceof MalformedURLException) {
                                Toast.makeText(MovieDetailActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                                Toast.makeText(MovieDetailActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                            } else if (error.getCause() instanceof OutOfMemoryError) {
                                Toast.makeText(MovieDetailActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof AuthFailureError) {
                                Toast.makeText(MovieDetailActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                                Toast.makeText(MovieDetailActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof ConnectTimeoutException ||
                                    error.getCause() instanceof SocketException || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                                Toast.makeText(MovieDetailActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MovieDetailActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // If the classification itself throws, the exception text is shown,
                            // followed by a generic retry message.
                            Toast.makeText(MovieDetailActivity.this, "" + e, Toast.LENGTH_SHORT).show();
                            Toast.makeText(MovieDetailActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // Each attempt waits up to 120000 ms. With Volley's default of one retry and a backoff
        // multiplier of 1, the retry's timeout grows to 240000 ms, so a dead server can take about
        // 360 seconds before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );
        // The request goes onto the app-wide queue held by SingeltonVolley, created from the
        // application context rather than this activity.
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }
}
