/*
 * Stand-in for the Fetch download library (com.tonyodev.fetch2), which no registry here serves: only the
 * members that the app calls.
 */
package com.tonyodev.fetch2;

public class Request {
    private final String url;
    private final String file;
    private NetworkType networkType = NetworkType.ALL;
    private Priority priority = Priority.NORMAL;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /** The same url and file give the same id. */
    public int getId() {
        return (url.hashCode() * 31) + file.hashCode();
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }
}
