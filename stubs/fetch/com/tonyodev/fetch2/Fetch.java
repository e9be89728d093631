/*
 * Stand-in for the Fetch download library (com.tonyodev.fetch2), which no registry here serves: only the
 * members that the app calls. It downloads each Request's URL over HTTP into the Request's file, on at
 * most the configured number of worker threads, and calls the callbacks and listeners on the main thread.
 * The download records are kept for the process, shared by every instance, as Fetch keeps them in its
 * database.
 */
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class Fetch {
    private static final Map<Integer, Download> downloads = new LinkedHashMap<>();
    private final List<FetchListener> listeners = new ArrayList<>();
    private final ExecutorService workers;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean closed;

    private Fetch(FetchConfiguration configuration) {
        workers = Executors.newFixedThreadPool(Math.max(1, configuration.concurrentLimit));
    }

    public static class Impl {
        public static Fetch getInstance(FetchConfiguration configuration) {
            return new Fetch(configuration);
        }
    }

    public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        Download download;
        synchronized (downloads) {
            Download old = downloads.get(request.getId());
            if (closed || old != null) {
                Error error = closed ? Error.FETCH_ALREADY_CLOSED : Error.REQUEST_WITH_FILE_PATH_ALREADY_EXIST;
                main.post(() -> func2.call(error));
                return this;
            }
            download = new Download(request);
            downloads.put(download.getId(), download);
        }
        notify(download, l -> l.onAdded(download));
        main.post(() -> func.call(request));
        start(download, l -> l.onQueued(download, false));
        return this;
    }

    public Fetch getDownloads(Func<? extends List<? extends Download>> func) {
        List<Download> list;
        synchronized (downloads) {
            list = new ArrayList<>(downloads.values());
        }
        @SuppressWarnings("unchecked") Func<List<Download>> callback = (Func<List<Download>>) func;
        main.post(() -> callback.call(list));
        return this;
    }

    public Fetch addListener(FetchListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        return this;
    }

    public Fetch removeListener(FetchListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
        return this;
    }

    public Fetch pause(int id) {
        Download download = get(id);
        if (download != null && (download.status == Status.QUEUED || download.status == Status.DOWNLOADING)) {
            download.status = Status.PAUSED;
            notify(download, l -> l.onPaused(download));
        }
        return this;
    }

    public Fetch resume(int id) {
        Download download = get(id);
        if (download != null && download.status == Status.PAUSED) {
            start(download, l -> l.onResumed(download));
        }
        return this;
    }

    public Fetch retry(int id) {
        Download download = get(id);
        if (download != null && (download.status == Status.FAILED || download.status == Status.CANCELLED)) {
            download.error = Error.NONE;
            start(download, l -> l.onQueued(download, false));
        }
        return this;
    }

    /** Removes the record and deletes its file. */
    public Fetch delete(int id) {
        Download download;
        synchronized (downloads) {
            download = downloads.remove(id);
        }
        if (download != null) {
            download.status = Status.DELETED;
            new File(download.getFile()).delete();
            notify(download, l -> l.onDeleted(download));
        }
        return this;
    }

    public void close() {
        closed = true;
        workers.shutdownNow();
        synchronized (listeners) {
            listeners.clear();
        }
    }

    public boolean isClosed() {
        return closed;
    }

    private Download get(int id) {
        synchronized (downloads) {
            return downloads.get(id);
        }
    }

    private void start(Download download, Consumer<FetchListener> event) {
        download.status = Status.QUEUED;
        notify(download, event);
        workers.execute(() -> run(download));
    }

    /** Downloads the whole file; a pause or delete seen between two blocks stops it. */
    private void run(Download download) {
        if (download.status != Status.QUEUED) return;
        download.status = Status.DOWNLOADING;
        // Every run resets the count to zero and rewrites the file from its first byte without a
        // Range header, so a resume downloads the whole file again, unlike Fetch, which continues
        // a paused download from the bytes it already has where the server allows.
        download.downloaded = 0;
        long started = System.currentTimeMillis();
        File file = new File(download.getFile());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(download.getUrl()).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            download.total = connection.getContentLengthLong();
            File folder = file.getParentFile();
            if (folder != null) folder.mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] block = new byte[16 * 1024];
                int n;
                while ((n = in.read(block)) > 0) {
                    if (download.status != Status.DOWNLOADING) return;
                    out.write(block, 0, n);
                    download.downloaded += n;
                    long millis = Math.max(1, System.currentTimeMillis() - started);
                    long speed = download.downloaded * 1000 / millis;
                    long eta = download.total > 0 && speed > 0 ? (download.total - download.downloaded) * 1000 / speed : -1;
                    notify(download, l -> l.onProgress(download, eta, speed));
                }
            }
            if (download.status != Status.DOWNLOADING) return;
            download.total = download.downloaded;
            download.status = Status.COMPLETED;
            notify(download, l -> l.onCompleted(download));
        } catch (IOException e) {
            if (download.status != Status.DOWNLOADING) return;
            download.status = Status.FAILED;
            download.error = e.getMessage() != null && e.getMessage().contains("404") ? Error.HTTP_NOT_FOUND : Error.UNKNOWN;
            notify(download, l -> l.onError(download, download.error, e));
        }
    }

    private void notify(Download download, Consumer<FetchListener> event) {
        main.post(() -> {
            List<FetchListener> copy;
            synchronized (listeners) {
                copy = new ArrayList<>(listeners);
            }
            for (FetchListener listener : copy) event.accept(listener);
        });
    }
}
