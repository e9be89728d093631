package com.garlalin.players.MovieInfoGetterSetter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model holding the "info" and "movie_data" objects under those exact keys.
 */
public class MovieInfoModel {

    /**
     * Null when the JSON has no "info" key, so callers of getInfo() must check before reading
     * fields.
     */
    @SerializedName("info")
    @Expose
    private Info info;
    @SerializedName("movie_data")
    @Expose
    private MovieData movieData;

    /**
     * No args constructor for use in serialization
     *
     */
    public MovieInfoModel() {
    }

    public MovieInfoModel(Info info, MovieData movieData) {
        this.info = info;
        this.movieData = movieData;
    }

    /**
     *
     * @return
     * The info
     */
    public Info getInfo() {
        return info;
    }

    /**
     *
     * @param info
     * The info
     */
    public void setInfo(Info info) {
        this.info = info;
    }

    /**
     *
     * @return
     * The movieData
     */
    public MovieData getMovieData() {
        return movieData;
    }

    /**
     *
     * @param movieData
     * The movie_data
     */
    public void setMovieData(MovieData movieData) {
        this.movieData = movieData;
    }

}
