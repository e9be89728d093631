package com.garlalin.players.MovieInfoGetterSetter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Info {

    @SerializedName("kinopoisk_url")
    @Expose
    private String kinopoiskUrl;
    /**
     * Boxed numeric types stay null when the key is absent or null. Unboxing such a value to a
     * primitive throws NullPointerException.
     */
    @SerializedName("tmdb_id")
    @Expose
    private Integer tmdbId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("o_name")
    @Expose
    private String oName;
    @SerializedName("cover_big")
    @Expose
    private String coverBig;
    @SerializedName("movie_image")
    @Expose
    private String movieImage;
    @SerializedName("releasedate")
    @Expose
    private String releasedate;
    /**
     * A value for an Integer field that is not a whole number makes Gson throw, which fails the
     * whole object rather than leaving only this field null.
     */
    @SerializedName("episode_run_time")
    @Expose
    private Integer episodeRunTime;
    @SerializedName("youtube_trailer")
    @Expose
    private String youtubeTrailer;
    @SerializedName("director")
    @Expose
    private String director;
    @SerializedName("actors")
    @Expose
    private String actors;
    @SerializedName("cast")
    @Expose
    private String cast;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("plot")
    @Expose
    private String plot;
    @SerializedName("age")
    @Expose
    private String age;
    @SerializedName("mpaa_rating")
    @Expose
    private String mpaaRating;
    @SerializedName("rating_count_kinopoisk")
    @Expose
    private Integer ratingCountKinopoisk;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("genre")
    @Expose
    private String genre;
    /**
     * duration_secs and duration are read from separate keys, and nothing here keeps them
     * consistent with each other.
     */
    @SerializedName("duration_secs")
    @Expose
    private Integer durationSecs;
    @SerializedName("duration")
    @Expose
    private String duration;
    /**
     * Nested Video and Audio objects are null when their keys are missing.
     */
    @SerializedName("video")
    @Expose
    private Video video;
    @SerializedName("audio")
    @Expose
    private Audio audio;
    @SerializedName("bitrate")
    @Expose
    private Integer bitrate;
    /**
     * Float, so a fractional rating is kept. A missing key leaves it null.
     */
    @SerializedName("rating")
    @Expose
    private Float rating;

    /**
     * No args constructor for use in serialization
     *
     */
    public Info() {
    }

    /**
     * For manual construction. Parameters follow the declared fields, except that backdropPath
     * comes between genre and durationSecs, even though its field is declared after this
     * constructor.
     */
    public Info(String kinopoiskUrl, Integer tmdbId, String name, String oName, String coverBig, String movieImage, String releasedate, Integer episodeRunTime, String youtubeTrailer, String director, String actors, String cast, String description, String plot, String age, String mpaaRating, Integer ratingCountKinopoisk, String country, String genre, List<String> backdropPath, Integer durationSecs, String duration, Video video, Audio audio, Integer bitrate, Float rating) {
        // The backdropPath initializer runs before the assignments below, so the list passed in
        // is the one kept.
        this.kinopoiskUrl = kinopoiskUrl;
        this.tmdbId = tmdbId;
        this.name = name;
        this.oName = oName;
        this.coverBig = coverBig;
        this.movieImage = movieImage;
        this.releasedate = releasedate;
        this.episodeRunTime = episodeRunTime;
        this.youtubeTrailer = youtubeTrailer;
        this.director = director;
        this.actors = actors;
        this.cast = cast;
        this.description = description;
        this.plot = plot;
        this.age = age;
        this.mpaaRating = mpaaRating;
        this.ratingCountKinopoisk = ratingCountKinopoisk;
        this.country = country;
        this.genre = genre;
        this.backdropPath = backdropPath;
        this.durationSecs = durationSecs;
        this.duration = duration;
        this.video = video;
        this.audio = audio;
        this.bitrate = bitrate;
        this.rating = rating;
    }

    /**
     * Declared after the constructors, but its null initializer still runs before any constructor
     * body. When Gson builds through the no-args constructor, the list stays null unless
     * "backdrop_path" is present.
     */
    @SerializedName("backdrop_path")
    @Expose
    private List<String> backdropPath = null;

    /**
     *
     * @return
     * The kinopoiskUrl
     */
    public String getKinopoiskUrl() {
        return kinopoiskUrl;
    }

    /**
     *
     * @param kinopoiskUrl
     * The kinopoisk_url
     */
    public void setKinopoiskUrl(String kinopoiskUrl) {
        this.kinopoiskUrl = kinopoiskUrl;
    }

    /**
     *
     * @return
     * The tmdbId
     */
    public Integer getTmdbId() {
        return tmdbId;
    }

    /**
     *
     * @param tmdbId
     * The tmdb_id
     */
    public void setTmdbId(Integer tmdbId) {
        this.tmdbId = tmdbId;
    }

    /**
     *
     * @return
     * The name
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @param name
     * The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     *
     * @return
     * The oName
     */
    public String getoName() {
        return oName;
    }

    /**
     *
     * @param oName
     * The o_name
     */
    public void setoName(String oName) {
        this.oName = oName;
    }

    /**
     *
     * @return
     * The coverBig
     */
    public String getCoverBig() {
        return coverBig;
    }

    /**
     *
     * @param coverBig
     * The cover_big
     */
    public void setCoverBig(String coverBig) {
        this.coverBig = coverBig;
    }

    /**
     *
     * @return
     * The movieImage
     */
    public String getMovieImage() {
        return movieImage;
    }

    /**
     *
     * @param movieImage
     * The movie_image
     */
    public void setMovieImage(String movieImage) {
        this.movieImage = movieImage;
    }

    /**
     *
     * @return
     * The releasedate
     */
    public String getReleasedate() {
        return releasedate;
    }

    /**
     *
     * @param releasedate
     * The releasedate
     */
    public void setReleasedate(String releasedate) {
        this.releasedate = releasedate;
    }

    /**
     *
     * @return
     * The episodeRunTime
     */
    public Integer getEpisodeRunTime() {
        return episodeRunTime;
    }

    /**
     *
     * @param episodeRunTime
     * The episode_run_time
     */
    public void setEpisodeRunTime(Integer episodeRunTime) {
        this.episodeRunTime = episodeRunTime;
    }

    /**
     *
     * @return
     * The youtubeTrailer
     */
    public String getYoutubeTrailer() {
        return youtubeTrailer;
    }

    /**
     *
     * @param youtubeTrailer
     * The youtube_trailer
     */
    public void setYoutubeTrailer(String youtubeTrailer) {
        this.youtubeTrailer = youtubeTrailer;
    }

    /**
     *
     * @return
     * The director
     */
    public String getDirector() {
        return director;
    }

    /**
     *
     * @param director
     * The director
     */
    public void setDirector(String director) {
        this.director = director;
    }

    /**
     *
     * @return
     * The actors
     */
    public String getActors() {
        return actors;
    }

    /**
     *
     * @param actors
     * The actors
     */
    public void setActors(String actors) {
        this.actors = actors;
    }

    /**
     *
     * @return
     * The cast
     */
    public String getCast() {
        return cast;
    }

    /**
     *
     * @param cast
     * The cast
     */
    public void setCast(String cast) {
        this.cast = cast;
    }

    /**
     *
     * @return
     * The description
     */
    public String getDescription() {
        return description;
    }

    /**
     *
     * @param description
     * The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     *
     * @return
     * The plot
     */
    public String getPlot() {
        return plot;
    }

    /**
     *
     * @param plot
     * The plot
     */
    public void setPlot(String plot) {
        this.plot = plot;
    }

    /**
     *
     * @return
     * The age
     */
    public String getAge() {
        return age;
    }

    /**
     *
     * @param age
     * The age
     */
    public void setAge(String age) {
        this.age = age;
    }

    /**
     *
     * @return
     * The mpaaRating
     */
    public String getMpaaRating() {
        return mpaaRating;
    }

    /**
     *
     * @param mpaaRating
     * The mpaa_rating
     */
    public void setMpaaRating(String mpaaRating) {
        this.mpaaRating = mpaaRating;
    }

    /**
     *
     * @return
     * The ratingCountKinopoisk
     */
    public Integer getRatingCountKinopoisk() {
        return ratingCountKinopoisk;
    }

    /**
     *
     * @param ratingCountKinopoisk
     * The rating_count_kinopoisk
     */
    public void setRatingCountKinopoisk(Integer ratingCountKinopoisk) {
        this.ratingCountKinopoisk = ratingCountKinopoisk;
    }

    /**
     *
     * @return
     * The country
     */
    public String getCountry() {
        return country;
    }

    /**
     *
     * @param country
     * The country
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     *
     * @return
     * The genre
     */
    public String getGenre() {
        return genre;
    }

    /**
     *
     * @param genre
     * The genre
     */
    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     *
     * @return
     * The backdropPath
     */
    public List<String> getBackdropPath() {
        // Returns the stored list itself, so callers share it and any change they make is seen
        // here.
        return backdropPath;
    }

    /**
     *
     * @param backdropPath
     * The backdrop_path
     */
    public void setBackdropPath(List<String> backdropPath) {
        this.backdropPath = backdropPath;
    }

    /**
     *
     * @return
     * The durationSecs
     */
    public Integer getDurationSecs() {
        // May be null, so check it before unboxing to int.
        return durationSecs;
    }

    /**
     *
     * @param durationSecs
     * The duration_secs
     */
    public void setDurationSecs(Integer durationSecs) {
        this.durationSecs = durationSecs;
    }

    /**
     *
     * @return
     * The duration
     */
    public String getDuration() {
        return duration;
    }

    /**
     *
     * @param duration
     * The duration
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     *
     * @return
     * The video
     */
    public Video getVideo() {
        return video;
    }

    /**
     *
     * @param video
     * The video
     */
    public void setVideo(Video video) {
        this.video = video;
    }

    /**
     *
     * @return
     * The audio
     */
    public Audio getAudio() {
        return audio;
    }

    /**
     *
     * @param audio
     * The audio
     */
    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    /**
     *
     * @return
     * The bitrate
     */
    public Integer getBitrate() {
        return bitrate;
    }

    /**
     *
     * @param bitrate
     * The bitrate
     */
    public void setBitrate(Integer bitrate) {
        this.bitrate = bitrate;
    }

    /**
     *
     * @return
     * The rating
     */
    public Float getRating() {
        return rating;
    }

    /**
     *
     * @param rating
     * The rating
     */
    public void setRating(Float rating) {
        this.rating = rating;
    }

}
