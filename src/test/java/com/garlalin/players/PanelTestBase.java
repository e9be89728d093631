package com.garlalin.players;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import panel.PanelServer;

import com.garlalin.players.Activities.LoginUsernamePasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Starts the panel stand-in on a free port of 127.0.0.1 and points the app's panel setting at it. */
public abstract class PanelTestBase {
    protected PanelServer panel;
    protected Context context;
    protected LoginUsernamePasswordActivity loginScreen;

    @Before
    public void startPanel() throws Exception {
        panel = new PanelServer(Paths.get("../stubs/panel/panel-data.txt"));
        panel.start(0);
        context = ApplicationProvider.getApplicationContext();
        context.getSharedPreferences("PANEL_PREF", 0).edit().putString("panelUrl", panel.baseUrl()).commit();
    }

    @After
    public void stopPanel() {
        panel.stop();
    }

    /** Logs in through the login screen and returns the intent that opens the home screen, or null after a toast. */
    protected Intent login(String user, String pass) throws InterruptedException {
        LoginUsernamePasswordActivity activity = Robolectric.buildActivity(LoginUsernamePasswordActivity.class).setup().get();
        loginScreen = activity;
        ((EditText) activity.findViewById(R.id.rl_email)).setText(user);
        ((EditText) activity.findViewById(R.id.rl_remember_me)).setText(pass);
        activity.findViewById(R.id.rl_bt_submit).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Measures and lays out a list so that its rows can be found and tapped. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(960, 2000);
        list.layout(0, 0, 960, 2000);
        return list;
    }

    /** Taps a view of the screen and returns the intent that the tap started. */
    protected static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Logs out through the header's Logout and its confirmation, and returns the intent that this started. */
    protected static Intent logOut(Activity screen) {
        screen.findViewById(R.id.itemLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (Volley answers on it), 10 s at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
