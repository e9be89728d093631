package com.garlalin.players.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.AttrRes;

import com.caverock.androidsvg.SVG;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

public class FileUtils {
    /** Files below this size are unfinished downloads. */
    private static final long SMALL_FILE_BYTES = 100 * 1024;

    /** The drawable that a theme attribute names. */
    public static Drawable getAttributeDrawable(Context context, @AttrRes int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }

    /** Loads an SVG image from the url into the ImageView, off the main thread. */
    public static void fetchSvg(Context context, String url, ImageView target) throws IOException {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Drawable drawable = new PictureDrawable(SVG.getFromInputStream(in).renderToPicture());
                main.post(() -> {
                    target.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    target.setImageDrawable(drawable);
                });
            } catch (Exception ignored) {
                // The ImageView keeps what it shows.
            }
        }).start();
    }

    public static boolean checkFileSizeIsSmall(long size) {
        return size < SMALL_FILE_BYTES;
    }

    /** The size as people read it, e.g. "256 KB" or "1.5 MB". */
    public static String getFileSize(long size) {
        if (size < 1024) return size + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ENGLISH, value < 10 ? "%.1f %s" : "%.0f %s", value, units[unit]);
    }
}
