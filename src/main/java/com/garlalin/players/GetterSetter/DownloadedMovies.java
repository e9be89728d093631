/*
 * Holds one downloaded movie record as a category id, a stream id and a path string, with a no-arg
 * constructor plus a getter and setter for each field.
 */
package com.garlalin.players.GetterSetter;

public class DownloadedMovies {
    /**
     * These fields are package-private, so classes in this package can read them without the
     * getters.
     */
    int category_id,stream_id;
    String path;

    public DownloadedMovies() {
    }

    public DownloadedMovies(int category_id, int stream_id, String path) {
        this.category_id = category_id;
        this.stream_id = stream_id;
        this.path = path;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getStream_id() {
        return stream_id;
    }

    public void setStream_id(int stream_id) {
        this.stream_id = stream_id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
