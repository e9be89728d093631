/*
 * Opens the system VPN settings screen and finishes at once, so this activity never shows a screen
 * of its own.
 */
package com.garlalin.players.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

/** Opens the system's VPN settings and closes. */
public class VpnActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Settings.ACTION_VPN_SETTINGS));
        finish();
    }
}
