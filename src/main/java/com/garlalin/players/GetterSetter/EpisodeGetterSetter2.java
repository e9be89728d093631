/*
 * Holds an episode entry with the same ten fields as EpisodeGetterSetter plus two more strings,
 * description and duration, making twelve in all. The single constructor sets all twelve together,
 * and each field has a getter and a setter. Duration is kept as a string, so any arithmetic on it
 * needs parsing by the caller.
 */
package com.garlalin.players.GetterSetter;

public class EpisodeGetterSetter2 {
    int ID,EpisodeID;
    String title,kinopoisk_url;
    int tmdb_id;
    String cover_big,movie_image;
    int season,seriesID;
    /**
     * The three strings are stored as given; nothing here checks the extension or parses the
     * duration.
     */
    String container_extension,description,duration;

    public int getSeriesID() {
        return seriesID;
    }

    public void setSeriesID(int seriesID) {
        this.seriesID = seriesID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the raw string passed in, with no unit or format enforced here.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * The first ten parameters match EpisodeGetterSetter's constructor in order, with description
     * and duration appended, so a call to that constructor converts by adding two strings at the
     * end.
     */
    public EpisodeGetterSetter2(int ID, int episodeID, String title, String kinopoisk_url, int tmdb_id,
                                String cover_big, String movie_image, int season, int seriesID, String container_extension,
                                String description, String duration) {
        this.ID = ID;
        // Assigned without a this prefix because the parameter episodeID differs in case from the
        // field EpisodeID.
        EpisodeID = episodeID;
        this.title = title;
        this.kinopoisk_url = kinopoisk_url;
        this.tmdb_id = tmdb_id;
        this.cover_big = cover_big;
        this.movie_image = movie_image;
        this.season = season;
        this.seriesID = seriesID;
        this.container_extension = container_extension;
        this.description = description;
        this.duration = duration;
    }
    public String getContainer_extension() {
        return container_extension;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
    }


    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getEpisodeID() {
        return EpisodeID;
    }

    /**
     * Same case difference as in the constructor, so the field is assigned directly.
     */
    public void setEpisodeID(int episodeID) {
        EpisodeID = episodeID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKinopoisk_url() {
        return kinopoisk_url;
    }

    public void setKinopoisk_url(String kinopoisk_url) {
        this.kinopoisk_url = kinopoisk_url;
    }

    public int getTmdb_id() {
        return tmdb_id;
    }

    public void setTmdb_id(int tmdb_id) {
        this.tmdb_id = tmdb_id;
    }

    public String getCover_big() {
        return cover_big;
    }

    public void setCover_big(String cover_big) {
        this.cover_big = cover_big;
    }

    public String getMovie_image() {
        return movie_image;
    }

    public void setMovie_image(String movie_image) {
        this.movie_image = movie_image;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }
}
