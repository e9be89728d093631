package com.garlalin.players;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlalin.players.Activities.LoginUsernamePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * The start (not one of the tests): the host's part. It starts the panel stand-in, points the app at it,
 * starts the launcher activity, saves the screen as target/screen.png and prints the texts on it.
 * With -Duser=NAME -Dpass=PASSWORD it logs in and shows the screen that the login opens, or, when the login
 * opens none, the login screen and the toast that the app showed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class StartApp extends PanelTestBase {
    @Test
    public void start() throws Exception {
        System.out.println("panel stand-in: " + panel.baseUrl());
        // Native graphics load their buffer classes here first; the home screen's image threads abort the JVM otherwise.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        String user = System.getProperty("user");
        if (user == null) {
            show(Robolectric.buildActivity(LoginUsernamePasswordActivity.class).setup().get());
            return;
        }
        Intent next = login(user, System.getProperty("pass", ""));
        if (next == null) {
            show(loginScreen);
            System.out.println("the app said: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(type, next).setup().get();
        waitFor(() -> false);
        show(shown);
    }

    private static void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + " saved as app/target/screen.png; texts on it:");
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
