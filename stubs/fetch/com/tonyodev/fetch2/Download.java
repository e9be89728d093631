/*
 * Stand-in for the Fetch download library (com.tonyodev.fetch2), which no registry here serves: only the
 * members that the app calls.
 */
package com.tonyodev.fetch2;

public class Download {
    private final int id;
    private final String url;
    private final String file;
    volatile Status status = Status.ADDED;
    volatile long downloaded;
    volatile long total = -1;
    volatile Error error = Error.NONE;

    Download(Request request) {
        this.id = request.getId();
        this.url = request.getUrl();
        this.file = request.getFile().startsWith("file://") ? request.getFile().substring(7) : request.getFile();
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public Status getStatus() {
        return status;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public long getTotal() {
        return total;
    }

    public Error getError() {
        return error;
    }

    /** Percent done, or -1 while the size is unknown. */
    public int getProgress() {
        return total > 0 ? (int) (downloaded * 100 / total) : -1;
    }
}
