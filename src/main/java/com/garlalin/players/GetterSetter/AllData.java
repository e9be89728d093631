/*
 * Holds eight lists of catalog records in one object: categories and streams for live, movie and
 * series content, plus separate "latest" lists for movies and series. The no-argument constructor
 * starts every list empty, while the full constructor takes all eight lists at once. Each getter
 * and setter reads or replaces one field, and nothing in the class relates the contents of one
 * list to another.
 */
package com.garlalin.players.GetterSetter;

import java.util.ArrayList;
import java.util.List;

public class AllData {

    private List<LiveCategoryGetterSetter> liveCategoryGetterSetters;
    private List<LiveStreamGetterSetter> liveStreamGetterSetters;
    private List<MovieCategoryGetterSetter> movieCategoryGetterSetters;
    private List<MovieStreamsGetterSetter> movieStreamsGetterSetters;
    /**
     * Shares its element type with the movie streams list above, so only the field chosen keeps
     * the two kinds of content apart.
     */
    private List<MovieStreamsGetterSetter> latestMovieStreamsGetterSetters;
    private List<SeriesCategoryGetterSetter> seriesCategoryGetterSetters;
    private List<SeriesStreamsGetterSetter> seriesStreamsGetterSetters;
    private List<SeriesStreamsGetterSetter> latestSeriesStreamsGetterSetters;

    /**
     * Each list starts as its own empty, mutable ArrayList, so getters return a usable list until
     * a setter or the other constructor stores something else.
     */
    public AllData() {
        liveCategoryGetterSetters = new ArrayList<>();
        liveStreamGetterSetters = new ArrayList<>();
        movieCategoryGetterSetters = new ArrayList<>();
        movieStreamsGetterSetters = new ArrayList<>();
        latestMovieStreamsGetterSetters = new ArrayList<>();
        seriesCategoryGetterSetters = new ArrayList<>();
        seriesStreamsGetterSetters = new ArrayList<>();
        latestSeriesStreamsGetterSetters = new ArrayList<>();
    }

    /**
     * Stores the given references without copying or null checks, so a null argument comes back
     * from its getter. Two pairs of neighbouring parameters share a type (movie streams and latest
     * movie streams, series streams and latest series streams), so passing them in the wrong order
     * still compiles.
     */
    public AllData(List<LiveCategoryGetterSetter> liveCategoryGetterSetters, List<LiveStreamGetterSetter> liveStreamGetterSetters, List<MovieCategoryGetterSetter> movieCategoryGetterSetters, List<MovieStreamsGetterSetter> movieStreamsGetterSetters, List<MovieStreamsGetterSetter> latestMovieStreamsGetterSetters, List<SeriesCategoryGetterSetter> seriesCategoryGetterSetters, List<SeriesStreamsGetterSetter> seriesStreamsGetterSetters, List<SeriesStreamsGetterSetter> latestSeriesStreamsGetterSetters) {
        this.liveCategoryGetterSetters = liveCategoryGetterSetters;
        this.liveStreamGetterSetters = liveStreamGetterSetters;
        this.movieCategoryGetterSetters = movieCategoryGetterSetters;
        this.movieStreamsGetterSetters = movieStreamsGetterSetters;
        this.latestMovieStreamsGetterSetters = latestMovieStreamsGetterSetters;
        this.seriesCategoryGetterSetters = seriesCategoryGetterSetters;
        this.seriesStreamsGetterSetters = seriesStreamsGetterSetters;
        this.latestSeriesStreamsGetterSetters = latestSeriesStreamsGetterSetters;
    }

    /**
     * Returns the stored list itself, so a caller who adds to or clears it changes this object's
     * data.
     */
    public List<MovieStreamsGetterSetter> getLatestMovieStreamsGetterSetters() {
        return latestMovieStreamsGetterSetters;
    }

    /**
     * Replaces the reference only; the old list is left as it was, and later changes made through
     * the new list show up here.
     */
    public void setLatestMovieStreamsGetterSetters(List<MovieStreamsGetterSetter> latestMovieStreamsGetterSetters) {
        this.latestMovieStreamsGetterSetters = latestMovieStreamsGetterSetters;
    }

    public List<SeriesStreamsGetterSetter> getLatestSeriesStreamsGetterSetters() {
        return latestSeriesStreamsGetterSetters;
    }

    public void setLatestSeriesStreamsGetterSetters(List<SeriesStreamsGetterSetter> latestSeriesStreamsGetterSetters) {
        this.latestSeriesStreamsGetterSetters = latestSeriesStreamsGetterSetters;
    }

    /**
     * Like the other getters, returns the live field rather than a snapshot.
     */
    public List<LiveCategoryGetterSetter> getLiveCategoryGetterSetters() {
        return liveCategoryGetterSetters;
    }

    public void setLiveCategoryGetterSetters(List<LiveCategoryGetterSetter> liveCategoryGetterSetters) {
        this.liveCategoryGetterSetters = liveCategoryGetterSetters;
    }

    public List<LiveStreamGetterSetter> getLiveStreamGetterSetters() {
        return liveStreamGetterSetters;
    }

    public void setLiveStreamGetterSetters(List<LiveStreamGetterSetter> liveStreamGetterSetters) {
        this.liveStreamGetterSetters = liveStreamGetterSetters;
    }

    public List<MovieCategoryGetterSetter> getMovieCategoryGetterSetters() {
        return movieCategoryGetterSetters;
    }

    public void setMovieCategoryGetterSetters(List<MovieCategoryGetterSetter> movieCategoryGetterSetters) {
        this.movieCategoryGetterSetters = movieCategoryGetterSetters;
    }

    public List<MovieStreamsGetterSetter> getMovieStreamsGetterSetters() {
        return movieStreamsGetterSetters;
    }

    public void setMovieStreamsGetterSetters(List<MovieStreamsGetterSetter> movieStreamsGetterSetters) {
        this.movieStreamsGetterSetters = movieStreamsGetterSetters;
    }

    public List<SeriesCategoryGetterSetter> getSeriesCategoryGetterSetters() {
        return seriesCategoryGetterSetters;
    }

    public void setSeriesCategoryGetterSetters(List<SeriesCategoryGetterSetter> seriesCategoryGetterSetters) {
        this.seriesCategoryGetterSetters = seriesCategoryGetterSetters;
    }

    public List<SeriesStreamsGetterSetter> getSeriesStreamsGetterSetters() {
        return seriesStreamsGetterSetters;
    }

    /**
     * Accepts any list, including null, which the matching getter then returns unchanged.
     */
    public void setSeriesStreamsGetterSetters(List<SeriesStreamsGetterSetter> seriesStreamsGetterSetters) {
        this.seriesStreamsGetterSetters = seriesStreamsGetterSetters;
    }
}
