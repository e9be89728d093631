/*
 * Lets the user pick which player opens movies and which opens series, and links to parental
 * control and home. The choice is saved by name in SharedPrefOthers under movieValue or
 * seriesValue. After each save the two labels are read back from storage, so the screen always
 * shows what is stored. The external players offered come from the Database's player list.
 */
package com.garlalin.players.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.players.Adapter.ExternalPlayerAdapter;
import com.garlalin.players.Database.Database;
import com.garlalin.players.R;
import com.garlalin.players.utility.BaseActivity;
import com.garlalin.players.utility.Constants;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

/** Settings: the player for movies and for series, and the way into parental control. */
public class SettingActivity extends BaseActivity {
    /**
     * Saved as the player value when the built-in player is chosen. It is also the label shown
     * when nothing has been saved yet.
     */
    private static final String BUILT_IN = "Build-In Player";
    private TextView txtMoviePlayer, txtSeriesPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        LinearLayout root = findViewById(R.id.main_layout);
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        BlurAlgorithm algorithm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new RenderEffectBlur() : new RenderScriptBlur(this);
        ((BlurView) findViewById(R.id.header)).setupWith(root, algorithm)
                .setFrameClearDrawable(getWindow().getDecorView().getBackground())
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);
        txtMoviePlayer = findViewById(R.id.txtMoviePlayer);
        txtSeriesPlayer = findViewById(R.id.txtSeriesPlayer);
        // Must run after the two TextViews are looked up, since it writes into them.
        showPlayers();
        // Starts a new dashboard instance on top of this screen and keeps this one open.
        findViewById(R.id.logo).setOnClickListener(v -> startActivity(new Intent(this, NewDashboardActivity.class)));
        findViewById(R.id.itemHome).setOnClickListener(v -> startActivity(new Intent(this, NewDashboardActivity.class)));
        findViewById(R.id.itemMoviePlayer).setOnClickListener(v -> choosePlayer(true));
        findViewById(R.id.itemSeriesPlayer).setOnClickListener(v -> choosePlayer(false));
        findViewById(R.id.itemParentalControl).setOnClickListener(v -> startActivity(new Intent(this, ParentalControlActivity.class)));
    }

    private void showPlayers() {
        txtMoviePlayer.setText(SharedPrefOthers.getLoginInstance(this).getUserData().getString("movieValue", BUILT_IN));
        txtSeriesPlayer.setText(SharedPrefOthers.getLoginInstance(this).getUserData().getString("seriesValue", BUILT_IN));
    }

    /** The built-in player or one of the external players on the device. */
    private void choosePlayer(boolean forMovies) {
        Dialog dialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        dialog.setContentView(R.layout.dialog_choose_player);
        RecyclerView players = dialog.findViewById(R.id.playersRecycler);
        players.setLayoutManager(new LinearLayoutManager(this));
        // The adapter's callback gives position, app name and package name; only the app name is
        // saved, and the dialog closes.
        players.setAdapter(new ExternalPlayerAdapter(this, new Database(this).getAllPlayer(), (position, appName, pkgName) -> {
            save(forMovies, appName);
            dialog.dismiss();
        }));
        Button builtIn = dialog.findViewById(R.id.btnBuiltIn);
        builtIn.setOnClickListener(v -> {
            save(forMovies, BUILT_IN);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Writes the choice to the movie key or the series key, then reads both keys back so the
     * labels match storage.
     */
    private void save(boolean forMovies, String player) {
        if (forMovies) {
            SharedPrefOthers.getLoginInstance(this).savePlayerMovie(player);
        } else {
            SharedPrefOthers.getLoginInstance(this).savePlayerSeries(player);
        }
        showPlayers();
    }
}
