/*
 * Holds one movie as twelve stored values plus a fave flag. Database.movies() fills the twelve
 * values from cursor columns in order, and insertMovies() writes them back through the getters.
 * The same object can move between movie_streams, latest_movies, fav_movies and recent_movies. The
 * fave flag exists only in memory.
 */
package com.garlalin.players.GetterSetter;

public class MovieStreamsGetterSetter {
    private int num;
    private String name;
    private String stream_type;
    private int stream_id;
    private String stream_icon;
    private String rating;
    private String rating_5based;
    private String added;
    private int category_id;
    private String container_extension;
    private int custom_sid;
    private String direct_source;
    /**
     * Not a column: it starts false, and only Database.getLatestMovieStreams sets it, from a match
     * in fav_movies; insertMovies does not store it.
     */
    private boolean fave;

    /**
     * The parameter order matches cursor columns 0 to 11 in Database.movies(); swapping two
     * parameters of the same type would mix fields with no compile error.
     */
    public MovieStreamsGetterSetter(int num, String name, String stream_type, int stream_id, String stream_icon, String rating, String rating_5based, String added, int category_id, String container_extension, int custom_sid, String direct_source) {
        this.num = num;
        this.name = name;
        this.stream_type = stream_type;
        this.stream_id = stream_id;
        this.stream_icon = stream_icon;
        this.rating = rating;
        this.rating_5based = rating_5based;
        this.added = added;
        this.category_id = category_id;
        this.container_extension = container_extension;
        this.custom_sid = custom_sid;
        this.direct_source = direct_source;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getStream_type() {
        return stream_type;
    }

    public int getStream_id() {
        return stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getRating() {
        return rating;
    }

    public String getRating_5based() {
        return rating_5based;
    }

    public String getAdded() {
        return added;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public int getCustom_sid() {
        return custom_sid;
    }

    public String getDirect_source() {
        return direct_source;
    }
    public boolean isFave() {
        return fave;
    }

    /**
     * Setting the flag changes only this object; the favourite tables are changed through
     * Database.addFavMovie and RemoveFavMovie.
     */
    public void setFave(boolean fave) {
        this.fave = fave;
    }
}
