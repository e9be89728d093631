/*
 * Holds one episode entry: two ids, a title, a kinopoisk_url string, a tmdb id, two image strings,
 * a season number, a series id and a container extension. Its only constructor sets all ten fields
 * at once, and each field then has its own getter and setter. There is no no-arg constructor, so
 * code that builds one must supply every value. Nothing here validates or transforms a value; each
 * getter returns exactly what was last stored.
 */
package com.garlalin.players.GetterSetter;

public class EpisodeGetterSetter {
    /**
     * ID and EpisodeID are separate values, and the constructor fills them from its first two int
     * arguments in that order.
     */
    int ID,EpisodeID;
    String title,kinopoisk_url;
    int tmdb_id;
    String cover_big,movie_image;
    int season,seriesID;
    String container_extension;

    public int getSeriesID() {
        return seriesID;
    }

    public void setSeriesID(int seriesID) {
        this.seriesID = seriesID;
    }

    /**
     * Parameters follow field declaration order; neighbouring ints such as season and seriesID can
     * be swapped without a compile error, silently mixing the two values.
     */
    public EpisodeGetterSetter(int ID, int episodeID, String title, String kinopoisk_url, int tmdb_id, String cover_big, String movie_image, int season, int seriesID,String container_extension) {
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
