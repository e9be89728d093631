/*
 * Lets the user open the movie or series download screens from two cards, or pick a storage
 * location that is saved under the "path" key of "LPTV_PREF". onCreate runs initiate, which finds
 * the views and applies the background and blur, and then setListener, which attaches the click
 * handlers. onResume repeats the same static Fetch client check, theme reload and immersive mode
 * as the other download screens. In the dialog, the choice lives in a local array shared by its
 * listeners and is written to preferences only when Start is pressed.
 */
package com.garlalin.players.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;

import com.garlalin.players.R;
import com.garlalin.players.utility.BaseActivity;
import com.garlalin.players.utility.Constants;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

public class DownloadsActivity extends BaseActivity {
    ImageView logo;
    CardView cdMovies, cdSeries;
    LinearLayout root;
    BlurView headBlur;
    private LinearLayout itemChoosePath;
    private Dialog mSelectPath;

    @Override
    protected void onResume() {
        super.onResume();
        // Only a missing or closed shared client triggers a rebuild, together with the TV flag and
        // theme reload; otherwise only the immersive flags below are applied.
        if (Constants.fetch == null || Constants.fetch.isClosed()) {
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();

            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            // 0 means follow the system, 1 light and other values dark; the background path is
            // reread only for light or dark.
            int themeType = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getInt("themeType", 0);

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
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
            }
        }
        LinearLayout main = findViewById(R.id.main_layout);
        // Sent again on each resume because the system drops the hide flags once the user reveals
        // the bars.
        main.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        initiate();
        setListener();
        // onResume runs after onCreate, so this sees the value Constants.isRunningOnTv held before
        // this screen's own check.
        if (Constants.isRunningOnTv) {
            cdMovies.setFocusableInTouchMode(true);
        }
        // Gives the series card initial focus.
        cdSeries.requestFocus();
    }

    private BlurAlgorithm getBlurAlgorithm() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new RenderEffectBlur()
                : new RenderScriptBlur(DownloadsActivity.this);
    }

    private void setUpBlurView() {
        headBlur = findViewById(R.id.rl_settings);
        View decorView = getWindow().getDecorView();
        Drawable windowBackground = decorView.getBackground();
        BlurAlgorithm algorithm = getBlurAlgorithm();
        // Needs root from initiate, since root is the content the header blurs.
        headBlur.setupWith(root, algorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);
    }

    private void initiate() {
        logo = findViewById(R.id.logo);
        root = findViewById(R.id.main_layout);
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        setUpBlurView();
        cdMovies = findViewById(R.id.cdMovies);
        cdSeries = findViewById(R.id.cdSeries);
        itemChoosePath = findViewById(R.id.itemChoosePath);
    }

    private void setListener() {
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DownloadsActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });
        // Each tap builds a fresh dialog through showChoosePath.
        itemChoosePath.setOnClickListener(v -> showChoosePath());
        cdMovies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itt = new Intent(DownloadsActivity.this, DownloadedMoviesActivity.class);
                startActivity(itt);
            }
        });
        cdSeries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itt = new Intent(DownloadsActivity.this, DownloadedSeriesActivity.class);
                startActivity(itt);
            }
        });
    }

    private void showChoosePath() {
        // A new Dialog is created on every call and replaces the one held in mSelectPath.
        mSelectPath = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        mSelectPath.setContentView(R.layout.dialog_choosepath);
        // 99% of the screen in each direction, truncated to whole pixels; a 1920-pixel width gives
        // (int) 1900.8 = 1900.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);

        mSelectPath.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mSelectPath.getWindow().setLayout(width, height);
        // Back and outside touches no longer dismiss the dialog on their own; the key listener
        // below handles Back explicitly.
        mSelectPath.setCancelable(false);
        // The stored value defaults to "phone"; anything else, such as "card", selects the card
        // button.
        String location = getSharedPreferences("LPTV_PREF",MODE_PRIVATE).getString("path","phone");
        // A one-element array lets the lambdas below update the choice, since captured locals must
        // be effectively final.
        final String[] path = {"phone"};
        if (location.equals("phone")){
            path[0] = "phone";
            ((RadioButton) mSelectPath.findViewById(R.id.rdbPhone)).setChecked(true);
        }else {
            path[0] = "card";
            ((RadioButton)mSelectPath.findViewById(R.id.rdbCard)).setChecked(true);
        }

        // Acts only on key release, so one Back press closes the dialog once; returning true
        // consumes it, while other keys return false and get default handling.
        mSelectPath.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                mSelectPath.dismiss();
                return true;
            }
            return false;
        });

        ((RadioButton) mSelectPath.findViewById(R.id.rdbPhone)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only a button becoming checked updates the choice; the initial setChecked above ran
            // before these listeners were attached, so it did not fire them.
            if (isChecked){
                path[0] = "phone";
            }
        });
        ((RadioButton) mSelectPath.findViewById(R.id.rdbCard)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                path[0] = "card";
            }
        });


        mSelectPath.findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the current choice only on Start; apply writes the preference
                // asynchronously.
                getSharedPreferences("LPTV_PREF", MODE_PRIVATE).edit().putString("path", path[0]).apply();
                mSelectPath.dismiss();
            }
        });
        mSelectPath.findViewById(R.id.btnCancel).setOnClickListener(v -> {
            // Cancel closes without saving, so the stored path stays as it was.
            mSelectPath.dismiss();
        });
        mSelectPath.show();
    }
}
