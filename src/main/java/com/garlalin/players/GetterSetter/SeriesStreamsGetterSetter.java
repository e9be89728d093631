/*
 * Holds one series entry: the constructor fixes the position number, series id, category id and
 * every text field, and each has a plain getter, so those values cannot change after construction.
 * Ratings, dates, run time and the image and trailer references are kept as the strings given,
 * with no parsing or checks, and a null argument is stored as null. fave is the only mutable
 * field; the constructor does not take it, so a new entry starts with false until setFave is
 * called.
 */
package com.garlalin.players.GetterSetter;

public class SeriesStreamsGetterSetter {
    private int num;
    private String name;
    private int series_id;
    private String cover;
    private String plot;
    private String cast;
    private String director;
    private String genre;
    private String releaseDate;
    private String last_modified;
    private String rating;
    private String rating_5based;
    private String background_image;
    private String youtube_trailer;
    private String episode_run_time;
    private int category_id;
    private boolean fave;

    /**
     * The parameters follow the field order, from num to category_id. Many of them are adjacent
     * Strings, so passing two of them in the wrong order still compiles and silently puts values
     * in the wrong fields.
     */
    public SeriesStreamsGetterSetter(int num, String name, int series_id, String cover, String plot, String cast, String director, String genre, String releaseDate, String last_modified, String rating, String rating_5based, String background_image, String youtube_trailer, String episode_run_time, int category_id) {
        this.num = num;
        this.name = name;
        this.series_id = series_id;
        this.cover = cover;
        this.plot = plot;
        this.cast = cast;
        this.director = director;
        this.genre = genre;
        this.releaseDate = releaseDate;
        this.last_modified = last_modified;
        this.rating = rating;
        this.rating_5based = rating_5based;
        this.background_image = background_image;
        this.youtube_trailer = youtube_trailer;
        this.episode_run_time = episode_run_time;
        this.category_id = category_id;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public int getSeries_id() {
        return series_id;
    }

    public String getCover() {
        return cover;
    }

    public String getPlot() {
        return plot;
    }

    public String getCast() {
        return cast;
    }

    public String getDirector() {
        return director;
    }

    public String getGenre() {
        return genre;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public String getRating() {
        return rating;
    }

    public String getRating_5based() {
        return rating_5based;
    }

    public String getBackground_image() {
        return background_image;
    }

    public String getYoutube_trailer() {
        return youtube_trailer;
    }

    public String getEpisode_run_time() {
        return episode_run_time;
    }

    public int getCategory_id() {
        return category_id;
    }
    public boolean isFave() {
        return fave;
    }

    public void setFave(boolean fave) {
        this.fave = fave;
    }
}
