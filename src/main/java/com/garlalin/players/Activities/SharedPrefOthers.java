/*
 * Keeps player, sort, format and timing settings in the private OTHERS_PREF file. Each setter
 * writes one fixed key through put. SaveLiveTime and SaveEPGTime store long values instead of
 * strings. Like SharedPrefManager, each getLoginInstance call returns a new wrapper over the same
 * shared file.
 */
package com.garlalin.players.Activities;

import android.content.Context;
import android.content.SharedPreferences;

/** Player and screen settings: each setter writes the key that its readers read. */
public class SharedPrefOthers {
    /**
     * A separate file from LOGIN_PREF and LPTV_PREF. The dashboard's logout clears only those two,
     * so these settings survive a logout.
     */
    private static final String PREF_NAME = "OTHERS_PREF";
    private final Context context;

    private SharedPrefOthers(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SharedPrefOthers getLoginInstance(Context context) {
        return new SharedPrefOthers(context);
    }

    public SharedPreferences getUserData() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * right after sees the new value.
     */
    private void put(String key, String value) {
        getUserData().edit().putString(key, value).apply();
    }

    public void saveUserAgent(String value) { put("userAgent", value); }
    public void setDirectory(String value) { put("directory", value); }
    public void savePlayerLive(String value) { put("liveValue", value); }
    public void savePlayerMovie(String value) { put("movieValue", value); }
    public void savePlayerSeries(String value) { put("seriesValue", value); }
    public void savePlayerEPG(String value) { put("epgValue", value); }
    public void savePlayerRecording(String value) { put("recordingValue", value); }
    public void saveStreamFormat(String value) { put("streamFormat", value); }
    /**
     * The key is spelled the same as the method name, unlike its neighbours.
     */
    public void setTimeShiftEPG(String value) { put("setTimeShiftEPG", value); }
    public void saveTimeLineEPG(String value) { put("timeLineEPG", value); }
    public void saveTimeFormat(String value) { put("timeFormat", value); }
    public void saveAutomationLiveVod(String value) { put("automationLiveVod", value); }
    public void saveAutomationEPG(String value) { put("automationEPG", value); }
    public void setLiveSort(String value) { put("liveSort", value); }
    public void setMovieSort(String value) { put("movieSort", value); }
    public void setSeriesSort(String value) { put("seriesSort", value); }
    public void setSeriesCatSort(String value) { put("seriesCatSort", value); }
    public void setEpisodeSort(String value) { put("episodeSort", value); }
    public void setSeasonSort(String value) { put("seasonSort", value); }
    public void setEpgSort(String value) { put("epgSort", value); }

    /**
     * Stored with putLong, so it must be read back with getLong; getString on this key throws
     * ClassCastException.
     */
    public void SaveLiveTime(long value) {
        getUserData().edit().putLong("liveTime", value).apply();
    }

    public void SaveEPGTime(long value) {
        getUserData().edit().putLong("epgTime", value).apply();
    }
}
