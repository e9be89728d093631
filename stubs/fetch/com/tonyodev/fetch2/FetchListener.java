/*
 * Stand-in for the Fetch download library (com.tonyodev.fetch2), which no registry here serves: only the
 * members that the app calls.
 */
package com.tonyodev.fetch2;

import org.jetbrains.annotations.NotNull;

public interface FetchListener {
    void onAdded(@NotNull Download download);

    void onQueued(@NotNull Download download, boolean waitingOnNetwork);

    void onCompleted(@NotNull Download download);

    void onError(@NotNull Download download, @NotNull Error error, Throwable throwable);

    void onProgress(@NotNull Download download, long etaInMilliseconds, long downloadedBytesPerSecond);

    void onPaused(@NotNull Download download);

    void onResumed(@NotNull Download download);

    void onCancelled(@NotNull Download download);

    void onRemoved(@NotNull Download download);

    void onDeleted(@NotNull Download download);
}
