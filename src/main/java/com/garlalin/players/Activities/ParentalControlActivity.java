/*
 * Shows the parental-control screen: four category fragments in a tabbed pager and a dialog for
 * changing the parental password kept in LPTV_PREF. onCreate calls initiate, which sets root and
 * its background, the blurred header, the logo link to the dashboard, the saved password and the
 * pager. SetListener then wires the update button, so it must run after initiate.
 * showUpdatePassDialog builds a new dialog on each click, blurs the activity's root behind it, and
 * saves a new password only after the old one matches ParentalPassword and both new entries agree.
 * onResume re-creates the shared Fetch instance and theme when needed and re-applies full screen.
 */
package com.garlalin.players.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garlalin.players.Adapter.ViewPagerAdapter;
import com.garlalin.players.Fragments.LiveCatFragment;
import com.garlalin.players.Fragments.MoviesCatFragment;
import com.garlalin.players.Fragments.RadioCatFragment;
import com.garlalin.players.Fragments.SeriesCatFragment;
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

public class ParentalControlActivity extends BaseActivity {
    LinearLayout mUpdatePassword;
    /**
     * Loaded in initiate from "parentalPassword" with default "", compared with the old-password
     * field, and updated in memory after a successful save.
     */
    String ParentalPassword = "";
    ViewPagerAdapter viewPagerAdapter;
    TabLayout tabLayout;
    ViewPager viewPager;
    LinearLayout root;
    ImageView logo;
    /**
     * Replaced by a new Dialog each time showUpdatePassDialog runs; every listener inside
     * dismisses the instance held here.
     */
    Dialog UpdatePasswordDialog;
    BlurView headBlur;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only when the shared Fetch is missing or closed; root is already set because
        // initiate runs in onCreate, before onResume.
        if (Constants.fetch == null || Constants.fetch.isClosed()) {
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);

            SharedPreferences sharedPreferences = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
            int themeType = sharedPreferences.getInt("themeType",0);

            // 0 follows the system, 1 forces light with lightImage, and any other value forces
            // dark with darkImage.
            if (themeType == 0){
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            }else if (themeType == 1){
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                Constants.bgImage = sharedPreferences.getString("lightImage","default");
            }else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                Constants.bgImage = sharedPreferences.getString("darkImage","default");
            }

            if(!Constants.bgImage.equals("default")){
                Drawable drawable = Drawable.createFromPath(Constants.bgImage);
                root.setBackground(drawable);
            }
        }
        // main_layout is the same view initiate stores in root; the flags are re-applied on every
        // resume to keep the bars hidden.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_parental_control_activitity);


        // initiate must run first: SetListener uses mUpdatePassword and onResume uses root, both
        // assigned there.
        initiate();
        SetListener();
        windowManger();
    }

    /**
     * API 31 (Android S) and later use RenderEffectBlur; older versions use RenderScriptBlur with
     * this activity as context.
     */
    private BlurAlgorithm getBlurAlgorithm(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new RenderEffectBlur();
        } else {
            return new RenderScriptBlur(this);
        }
    }

    /**
     * Blurs what root draws behind the header view, so initiate calls it only after root is found.
     * The window background clears each frame before blurring, with radius
     * Constants.BLUR_VIEW_RADIUS.
     */
    private void setUpBlurView(){
        headBlur = findViewById(R.id.rl_settings);
        Drawable windowBackground = getWindow().getDecorView().getBackground();
        BlurAlgorithm blurAlgorithm = getBlurAlgorithm();
        headBlur.setupWith(root,blurAlgorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);
    }

    private void SetListener() {
        mUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              showUpdatePassDialog();
            }
        });
    }

    private void showUpdatePassDialog() {
        UpdatePasswordDialog = new Dialog(ParentalControlActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        UpdatePasswordDialog.setContentView(R.layout.layout_update_parentalpass);
        // The dialog covers 99% of the screen in each direction; for 1920x1080 pixels that gives
        // 1900x1069, since the cast drops the fraction.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * .99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * .99);
        // Transparent so the blurred view in the layout shows instead of the theme's dialog
        // background.
        UpdatePasswordDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        UpdatePasswordDialog.getWindow().setLayout(width, height);
        // With cancelling off, only the two buttons and the key listener below close the dialog.
        UpdatePasswordDialog.setCancelable(false);

        Drawable windowBackground = getWindow().getDecorView().getBackground();
        BlurAlgorithm blurAlgorithm = getBlurAlgorithm();
        BlurView blurView = UpdatePasswordDialog.findViewById(R.id.blurView);
        // Uses the activity's root as its source, so the dialog shows a blurred copy of the screen
        // behind it, with BLUR_VIEW_RADIUS2.
        blurView.setupWith(root,blurAlgorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS2);


        UpdatePasswordDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts on key release only; the press returns false and, with cancelling off, does
                // not close the dialog, so one back press dismisses it once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    UpdatePasswordDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        UpdatePasswordDialog.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPassword = ((EditText)UpdatePasswordDialog.findViewById(R.id.tv_old_password)).getText().toString();
                String newPassword = ((EditText)UpdatePasswordDialog.findViewById(R.id.tv_new_password)).getText().toString();
                String confirmPassword = ((EditText)UpdatePasswordDialog.findViewById(R.id.tv_confirm_password)).getText().toString();

                // Checks run in order: each field must be non-empty, then the old password must
                // equal ParentalPassword, then new and confirm must match; each failure shows its
                // own toast and keeps the dialog open.
                if (oldPassword.isEmpty()){
                    Toast.makeText(ParentalControlActivity.this, "Please Enter Old Password!!", Toast.LENGTH_SHORT).show();
                }else if (newPassword.isEmpty()){
                    Toast.makeText(ParentalControlActivity.this, "Please Enter New Password!!", Toast.LENGTH_SHORT).show();
                }else if (confirmPassword.isEmpty()) {
                    Toast.makeText(ParentalControlActivity.this, "Please Enter Confirm Password!!", Toast.LENGTH_SHORT).show();
                }else {
                    if (oldPassword.equals(ParentalPassword)){
                            if (newPassword.equals(confirmPassword)) {
                                SharedPreferences sharedPreferences = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // apply writes to disk in the background, and ParentalPassword is
                                // updated at once, so a second change in this activity checks
                                // against the new value.
                                editor.putString("parentalPassword",newPassword);
                                editor.apply();
                                ParentalPassword = newPassword;
                                Toast.makeText(ParentalControlActivity.this, "Updated Successfully", Toast.LENGTH_SHORT).show();
                                ((EditText)UpdatePasswordDialog.findViewById(R.id.tv_old_password)).setText("");
                                ((EditText)UpdatePasswordDialog.findViewById(R.id.tv_new_password)).setText("");
                                ((EditText)UpdatePasswordDialog.findViewById(R.id.tv_confirm_password)).setText("");
                                UpdatePasswordDialog.dismiss();
                            }else {
                                Toast.makeText(ParentalControlActivity.this, "Password Didn't Matched!!", Toast.LENGTH_SHORT).show();
                            }
                    }else {
                        Toast.makeText(ParentalControlActivity.this, "Old Password is not Correct!!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        UpdatePasswordDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdatePasswordDialog.dismiss();
            }
        });

        UpdatePasswordDialog.show();

    }

    private void initiate() {
        root = findViewById(R.id.main_layout);
        if (!Constants.bgImage.equals("default")) {
            Drawable drawable = Drawable.createFromPath(Constants.bgImage);
            root.setBackground(drawable);
        }

        logo = findViewById(R.id.logo);
        // Opens the dashboard without finishing this activity.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParentalControlActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });
        setUpBlurView();

        // Fragments and headings are added in the same order, so index 0 pairs LiveCatFragment
        // with "LIVE CATEGORIES" and so on through index 3.
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> headings = new ArrayList<>();
        fragments.add(new LiveCatFragment());
        fragments.add(new MoviesCatFragment());
        fragments.add(new SeriesCatFragment());
        fragments.add(new RadioCatFragment());
        headings.add("LIVE CATEGORIES");
        headings.add("MOVIES CATEGORIES");
        headings.add("SERIES CATEGORIES");
        headings.add("RADIO CATEGORIES");
        SharedPreferences sharedPreferences = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
        ParentalPassword = sharedPreferences.getString("parentalPassword","");
        mUpdatePassword = findViewById(R.id.updatePassword);
        viewPager = findViewById(R.id.pager);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, headings);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout = findViewById(R.id.tab_layout_invoices);
        // The tabs are built from the pager's adapter, so this must come after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * setStatusBarColor only takes effect once translucent status is cleared and system bar
     * backgrounds are drawn, hence the two flag changes before it.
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
