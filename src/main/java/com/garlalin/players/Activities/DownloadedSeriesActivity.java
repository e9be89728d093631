/*
 * Shows series downloads in two swipeable tabs, in-progress and finished, beneath a blurred
 * header. onCreate calls initiate, which applies the stored background, sets up the blur and
 * builds the pager. It then calls setListener, which needs the logo view that initiate found.
 * onResume recreates the static Constants.fetch client only when it is null or closed, and only on
 * that path reloads the theme and background from "LPTV_PREF".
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
import com.garlalin.players.Fragments.DownloadedSeriesFragment;
import com.garlalin.players.Fragments.DownloadingSeriesFragment;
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

public class DownloadedSeriesActivity extends BaseActivity {
    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;
    TabLayout tabLayout;
    ImageView logo;
    LinearLayout root;
    BlurView headBlur;

    @Override
    protected void onResume() {
        super.onResume();
        // A new client is built only when none exists or the previous one was closed, and the
        // theme reload is tied to that branch, so a normal resume leaves the theme and background
        // untouched.
        if (Constants.fetch == null || Constants.fetch.isClosed()) {
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            int themeType = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getInt("themeType", 0);
            // Theme 0 follows the system setting, 1 is light and any other number is dark; only
            // the light and dark branches read a stored image path.
            if (themeType == 0) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else if (themeType == 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");
            }
            // Any value other than "default" is taken as a file path; if it cannot be decoded,
            // createFromPath returns null and the background is cleared.
            if (!Constants.bgImage.equals("default")) {
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
            }
        }
        LinearLayout main = findViewById(R.id.main_layout);
        // User interaction clears these hide flags and brings the bars back, so immersive full
        // screen is requested again on every resume.
        main.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_series);
        // Order matters: initiate assigns logo, which setListener dereferences.
        initiate();
        setListener();
    }

    private BlurAlgorithm getBlurAlgorithm() {
        // RenderEffect blur is available from API 31 (S); earlier releases use RenderScript with
        // this activity as the Context.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new RenderEffectBlur()
                : new RenderScriptBlur(DownloadedSeriesActivity.this);
    }

    private void setUpBlurView() {
        headBlur = findViewById(R.id.rl_settings);
        View decorView = getWindow().getDecorView();
        Drawable windowBackground = decorView.getBackground();
        BlurAlgorithm algorithm = getBlurAlgorithm();
        // root must already be assigned; its content is what the header blurs, with the window
        // background clearing each frame first.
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
        // Called after root is found so the blur has its source view.
        setUpBlurView();
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> tabnames = new ArrayList<>();
        // Fragments and titles are added in the same order, giving "Downloading" as page 0 and
        // "Downloaded" as page 1.
        fragments.add(new DownloadingSeriesFragment());
        fragments.add(new DownloadedSeriesFragment());
        tabnames.add("Downloading");
        tabnames.add("Downloaded");
        viewPager = findViewById(R.id.pager);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, tabnames);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout = findViewById(R.id.tab_layout_invoices);
        tabLayout.setupWithViewPager(viewPager);

    }

    private void setListener() {
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DownloadedSeriesActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });
    }
}
