/*
 * Stand-in for the Fetch download library (com.tonyodev.fetch2), which no registry here serves: only the
 * members that the app calls.
 */
package com.tonyodev.fetch2;

import org.jetbrains.annotations.NotNull;

/** A FetchListener whose callbacks do nothing until overridden. */
public abstract class AbstractFetchListener implements FetchListener {
    @Override public void onAdded(@NotNull Download download) { }
    @Override public void onQueued(@NotNull Download download, boolean waitingOnNetwork) { }
    @Override public void onCompleted(@NotNull Download download) { }
    @Override public void onError(@NotNull Download download, @NotNull Error error, Throwable throwable) { }
    @Override public void onProgress(@NotNull Download download, long etaInMilliseconds, long downloadedBytesPerSecond) { }
    @Override public void onPaused(@NotNull Download download) { }
    @Override public void onResumed(@NotNull Download download) { }
    @Override public void onCancelled(@NotNull Download download) { }
    @Override public void onRemoved(@NotNull Download download) { }
    @Override public void onDeleted(@NotNull Download download) { }
}
