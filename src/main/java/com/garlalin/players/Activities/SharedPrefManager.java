/*
 * Stores the logged-in account in the private LOGIN_PREF file. getLoginInstance makes a new,
 * lightweight wrapper on each call, and every wrapper reads the same file, so a write through one
 * is seen through any other. The application context is kept, so holding an instance does not keep
 * an activity alive.
 */
package com.garlalin.players.Activities;

import android.content.Context;
import android.content.SharedPreferences;

/** The saved account of the logged-in user. */
public class SharedPrefManager {
    private static final String PREF_NAME = "LOGIN_PREF";
    private final Context context;

    private SharedPrefManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SharedPrefManager getLoginInstance(Context context) {
        return new SharedPrefManager(context);
    }

    public SharedPreferences getUserData() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * All eighteen values are stored as strings in one edit with a single apply. Readers such as
     * the dashboard read username and password back with "" as the default.
     */
    public void saveUserData(String username, String password, String message, String auth, String status,
                                 String exp_date, String is_trial, String active_cons, String created_at,
                                 String max_connections, String url, String port, String https_port,
                                 String server_protocol, String rtmp_port, String timezone,
                                 String timestamp_now, String time_now) {
        getUserData().edit()
                .putString("username", username)
                .putString("password", password)
                .putString("message", message)
                .putString("auth", auth)
                .putString("status", status)
                .putString("exp_date", exp_date)
                .putString("is_trial", is_trial)
                .putString("active_cons", active_cons)
                .putString("created_at", created_at)
                .putString("max_connections", max_connections)
                .putString("url", url)
                .putString("port", port)
                .putString("https_port", https_port)
                .putString("server_protocol", server_protocol)
                .putString("rtmp_port", rtmp_port)
                .putString("timezone", timezone)
                .putString("timestamp_now", timestamp_now)
                .putString("time_now", time_now)
                .apply();
    }

    /**
     * A user counts as logged in only when a non-empty username is stored; after logout() this
     * returns false.
     */
    public boolean isUserLogin() {
        return !getUserData().getString("username", "").isEmpty();
    }

    public void logout() {
        // Removes every key in LOGIN_PREF, not just the credentials.
        getUserData().edit().clear().apply();
    }
}
