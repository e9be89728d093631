package com.garlalin.players.utility;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.tonyodev.fetch2.Fetch;

import java.util.ArrayList;
import java.util.List;

public class Constants {
    public static Fetch fetch;
    public static boolean isRunningOnTv;
    public static String bgImage = "default";
    public static float BLUR_VIEW_RADIUS = 20f;
    public static FragmentManager mFragmentManager;
    /** Parental-locked categories unlocked in this session. */
    public static List<Integer> unlockedCategoriesList = new ArrayList<>();

    /**
     * The panel address setting ("panelUrl" in PANEL_PREF, kept apart from LPTV_PREF): when set, it is
     * the base address used in place of the built-in one.
     */
    public static String panelUrl(Context context, String builtIn) {
        return context.getApplicationContext().getSharedPreferences("PANEL_PREF", 0).getString("panelUrl", builtIn);
    }
}
