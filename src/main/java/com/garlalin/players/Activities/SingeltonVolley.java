/*
 * Holds a single, process-wide Volley queue that all screens send their requests to. The first
 * getInstance call creates and starts it, with a disk cache in the app's cache directory, and
 * later calls return the same queue.
 */
package com.garlalin.players.Activities;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/** One Volley RequestQueue for the app. */
public class SingeltonVolley {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static SingeltonVolley instance;
    private final RequestQueue requestQueue;

    private SingeltonVolley(Context context) {
        // Built over HurlStack alone: Volley.newRequestQueue also links the Apache HTTP stack.
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        // Responses are cached on disk in a "volley" folder inside the app's cache directory.
        requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        // A RequestQueue built by hand dispatches nothing until start() is called.
        requestQueue.start();
    }

    /**
     * synchronized, so two threads calling at the same moment cannot build two queues. Only the
     * first caller's context is used; contexts passed later are ignored.
     */
    public static synchronized SingeltonVolley getInstance(Context context) {
        if (instance == null) {
            instance = new SingeltonVolley(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
