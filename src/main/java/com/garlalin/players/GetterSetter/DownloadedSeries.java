/*
 * Holds one downloaded series record as category, stream, season and episode ids plus a path
 * string, each with a getter and setter. The no-arg constructor leaves the ids at 0 and the path
 * null.
 */
package com.garlalin.players.GetterSetter;

public class DownloadedSeries {

    int category_id,stream_id,season_id,episode_id;
    String path;

    public DownloadedSeries() {
    }

    /**
     * Arguments are taken in field order (category, stream, season, episode, then path); all four
     * ids are int, so swapped arguments still compile.
     */
    public DownloadedSeries(int category_id, int stream_id, int season_id, int episode_id, String path) {
        this.category_id = category_id;
        this.stream_id = stream_id;
        this.season_id = season_id;
        this.episode_id = episode_id;
        this.path = path;
    }

    public int getSeason_id() {
        return season_id;
    }

    public void setSeason_id(int season_id) {
        this.season_id = season_id;
    }

    public int getEpisode_id() {
        return episode_id;
    }

    public void setEpisode_id(int episode_id) {
        this.episode_id = episode_id;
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
