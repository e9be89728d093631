package com.garlalin.players;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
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

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the panel stand-in on a free port of 127.0.0.1 and points the app's panel setting at it. */
public abstract class PanelTestBase {
    protected PanelServer panel;
    protected Context context;
    protected LoginUsernamePasswordActivity loginScreen;
    private final List<HttpServer> fixedAnswers = new ArrayList<>();

    private static final Path DATA = Paths.get("../stubs/panel/panel-data.txt");

    @Before
    public void startPanel() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        serve(DATA);
    }

    private void serve(Path data) throws Exception {
        panel = new PanelServer(data);
        panel.start(0);
        context.getSharedPreferences("PANEL_PREF", 0).edit().putString("panelUrl", panel.baseUrl()).commit();
    }

    @After
    public void stopPanel() {
        panel.stop();
        for (HttpServer server : fixedAnswers) server.stop(0);
    }

    /** Starts a server on 127.0.0.1 that answers every request after 200 ms with this status and body, and returns its port. */
    protected int answerAll(int status, String body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] bytes = body.getBytes();
        server.createContext("/", exchange -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        fixedAnswers.add(server);
        return server.getAddress().getPort();
    }

    /** Serves the stand-in's data with these records added. */
    protected void serveWith(String records) throws Exception {
        Path file = Files.createTempFile("panel-data", ".txt");
        Files.write(file, (new String(Files.readAllBytes(DATA)) + records).getBytes());
        panel.stop();
        serve(file);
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

    /** Serves the stand-in's data with 12 more categories, movies, channels, listings, episodes and seasons than its own: more rows than fit. */
    protected void servePanelWithManyRows() throws Exception {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            data.append("vod_category|").append(30 + i).append("|Category ").append(i).append('\n');
            data.append("live_category|").append(30 + i).append("|Category ").append(i).append('\n');
            data.append("vod|").append(1100 + i).append("|Movie ").append(i).append("|11|mp4|5|1700001000|Plot|Cast|Director|Action|2020-01-01|01:00:00\n");
            data.append("live|").append(110 + i).append("|Channel ").append(i).append("|1|channel").append(i).append("|0\n");
            data.append("epg|101|").append(i * 60).append("|60|Show ").append(i).append("|About show ").append(i).append('\n');
            data.append("episode|").append(6000 + i).append("|501|").append(i < 6 ? 1 : i - 3).append("|").append(10 + i).append("|Episode ").append(i).append("|mp4|00:40:00\n");
        }
        serveWith(data.toString());
    }

    /** Whether the view shows within the screen as laid out. */
    protected static boolean onScreen(Activity screen, int id) {
        return screen.findViewById(id).getGlobalVisibleRect(new Rect());
    }

    /** Each list shows its first row within the screen as laid out. */
    protected static void assertListsShowRows(Activity screen, int... lists) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : lists) {
            RecyclerView list = screen.findViewById(id);
            assertTrue(screen.getResources().getResourceEntryName(id), list.getChildCount() > 0 && list.getChildAt(0).getGlobalVisibleRect(new Rect()));
        }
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
