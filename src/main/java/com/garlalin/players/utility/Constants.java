package com.garlalin.players.utility;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.garlalin.players.GetterSetter.FeedbackReason;
import com.garlalin.players.R;
import com.tonyodev.fetch2.Fetch;

import java.util.ArrayList;
import java.util.List;

public class Constants {
    public static Fetch fetch;
    public static boolean isRunningOnTv;
    public static String bgImage = "default";
    public static float BLUR_VIEW_RADIUS = 20f;
    public static float BLUR_VIEW_RADIUS2 = 10f;
    /** The parental PIN that a login sets when none is stored. */
    public static final String FIRST_PARENTAL_PIN = "0000";
    public static FragmentManager mFragmentManager;
    /** Parental-locked categories unlocked in this session. */
    public static List<Integer> unlockedCategoriesList = new ArrayList<>();
    /** The reasons to report a movie or an episode; "other" asks for a text. */
    public static ArrayList<FeedbackReason> MOVIES_REASONS_LIST = reasons();
    public static ArrayList<FeedbackReason> EPISODES_REASONS_LIST = reasons();

    private static ArrayList<FeedbackReason> reasons() {
        ArrayList<FeedbackReason> list = new ArrayList<>();
        list.add(new FeedbackReason("Video does not play", "not_playing", R.drawable.ic_report));
        list.add(new FeedbackReason("Poor picture or sound", "bad_quality", R.drawable.ic_report));
        list.add(new FeedbackReason("Wrong audio or subtitles", "wrong_language", R.drawable.ic_report));
        list.add(new FeedbackReason("Other", "other", R.drawable.ic_report));
        return list;
    }

    /**
     * The panel address setting ("panelUrl" in PANEL_PREF, kept apart from LPTV_PREF): when set, it is
     * the base address used in place of the built-in one.
     */
    public static String panelUrl(Context context, String builtIn) {
        return context.getApplicationContext().getSharedPreferences("PANEL_PREF", Context.MODE_PRIVATE).getString("panelUrl", builtIn);
    }
}
