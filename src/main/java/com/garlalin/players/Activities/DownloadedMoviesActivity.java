/*
 * Shows movie downloads in two swipeable tabs, in-progress and finished, beneath a blurred header.
 * onCreate applies the stored background from Constants.bgImage, attaches the blur to the root
 * layout and builds the pager. onResume recreates the static Constants.fetch download client only
 * when it is missing or closed, and only on that path reloads the theme and background from
 * "LPTV_PREF". Both callbacks share the static Constants fields with the other download screens.
 */
package com.garlalin.players.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garlalin.players.Adapter.ViewPagerAdapter;
import com.garlalin.players.Fragments.DownloadedMoviesFragment;
import com.garlalin.players.Fragments.DownloadingMoviesFragment;
import com.garlalin.players.R;
import com.garlalin.players.utility.BaseActivity;
import com.garlalin.players.utility.Constants;
import com.google.android.material.tabs.TabLayout;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;

public class DownloadedMoviesActivity extends BaseActivity {
    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;
    TabLayout tabLayout;
    ImageView logo;
    LinearLayout root;
    BlurView headBlur;

    @Override
    protected void onResume() {
        super.onResume();
        // The client is rebuilt only when none exists or the old one was closed, so the TV check
        // and theme reload below do not run on ordinary resumes.
        if (Constants.fetch == null || Constants.fetch.isClosed()) {
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();

            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            // 0 follows the system, 1 forces light and anything else forces dark; with 0 no image
            // path is read, so Constants.bgImage keeps its previous value.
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
            // "default" means no custom image; any other value is used as a file path, and a file
            // that cannot be decoded yields a null drawable that clears the background.
            if (!Constants.bgImage.equals("default")) {
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
            }
        }
        LinearLayout main = findViewById(R.id.main_layout);
        // Reapplied on each resume because the system clears the fullscreen and hide-navigation
        // flags once the user brings the bars back.
        main.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_movies);
        logo = findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DownloadedMoviesActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });
        root = findViewById(R.id.main_layout);
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        // Must follow the assignment of root, since root is the view the header blurs.
        setUpBlurView();
        // Built in matching order, so page 0 is "Downloading" and page 1 is "Downloaded".
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> tabnames = new ArrayList<>();
        fragments.add(new DownloadingMoviesFragment());
        fragments.add(new DownloadedMoviesFragment());
        tabnames.add("Downloading");
        tabnames.add("Downloaded");
        viewPager = findViewById(R.id.pager);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, tabnames);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout = findViewById(R.id.tab_layout_invoices);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * API 31 (S) and later use RenderEffect; older versions fall back to RenderScript, which needs
     * a Context.
     */
    private BlurAlgorithm getBlurAlgorithm() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new RenderEffectBlur()
                : new RenderScriptBlur(DownloadedMoviesActivity.this);
    }

    private void setUpBlurView() {
        headBlur = findViewById(R.id.rl_settings);
        View decorView = getWindow().getDecorView();
        Drawable windowBackground = decorView.getBackground();
        BlurAlgorithm algorithm = getBlurAlgorithm();
        // The window background is drawn first into each blurred frame, so transparent parts of
        // root do not blur to empty pixels.
        headBlur.setupWith(root, algorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);
    }
}
