/*
 * Checks the app's Database against Robolectric's Android context by adding rows and reading them
 * back through its getters. The tests cover the special category entries placed ahead of loaded
 * ones, movie streams kept once per stream id, favourites, the recently watched list, and the
 * latest list that clearStreams empties while favourites stay. Each test asserts order, counts or
 * replacement after repeated adds.
 */
package com.garlalin.players.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.garlalin.players.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.players.GetterSetter.MovieCategoryGetterSetter;
import com.garlalin.players.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.players.GetterSetter.SeriesCategoryGetterSetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric supplies the application context that the Database constructor needs, so the tests
 * run without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own Database
     * object.
     */
    private final Database database = new Database(ApplicationProvider.getApplicationContext());

    /**
     * Builds a movie from only an id, a name and a category id. The other fields are fixed, so two
     * movies from this helper differ in just those three values.
     */
    private static MovieStreamsGetterSetter movie(int id, String name, int category) {
        return new MovieStreamsGetterSetter(id, name, "movie", id, "", "7", "3.5", "0", category, "mp4", 0, "");
    }

    @Test
    public void specialCategoriesComeFirstAndAReloadReplacesTheRest() {
        // The second addMovieCategory replaces the first: the list read back holds Comedy but no
        // longer Action.
        database.addMovieCategory(List.of(new MovieCategoryGetterSetter(11, "Action", "", 0)));
        database.addMovieCategory(List.of(new MovieCategoryGetterSetter(12, "Comedy", "", 0)));
        ArrayList<MovieCategoryGetterSetter> movies = database.getMovieCategory();
        // The four special names come before the loaded category, in this order.
        assertEquals(List.of("ALL", "FAVOURITES", "RECENTLY WATCHED", "RECENTLY ADDED", "Comedy"),
                movies.stream().map(MovieCategoryGetterSetter::getCategory_name).collect(java.util.stream.Collectors.toList()));
        // The special movie entries have the ids 10000, 20000, 30000 and 40000, one for each
        // position 0 to 3.
        assertEquals(List.of(10000, 20000, 30000, 40000), List.of(movies.get(0).getCategory_id(), movies.get(1).getCategory_id(),
                movies.get(2).getCategory_id(), movies.get(3).getCategory_id()));

        database.addLiveCategory(List.of(new LiveCategoryGetterSetter(1, "News", "", 0)));
        // The loaded News category is at index 3, so the live list has three entries ahead of it.
        assertEquals("News", database.getLiveCategory().get(3).getCategory_name());
        assertEquals(20000, database.getLiveCategory().get(1).getCategory_id());

        database.addSeriesCategory(List.of(new SeriesCategoryGetterSetter(21, "Crime", "", 0)));
        // Reading the name for id 21 and then the id for that name gives 21 back.
        assertEquals(21, database.getSeriesCategoryId(database.getSeriesCategoryName(21)));
    }

    @Test
    public void streamsAreKeptOncePerIdAndAllGivesEveryCategory() {
        database.addMovieStreams(List.of(movie(1, "A", 11), movie(2, "B", 12)));
        // Adding stream id 1 again updates the stored row rather than adding a second one: ALL
        // still counts 2, and the name is now A2.
        database.addMovieStreams(List.of(movie(1, "A2", 11)));
        assertEquals(2, database.getMovieStreams(Database.ALL).size());
        assertEquals("A2", database.getMovieStreams(11).get(0).getName());
        // Category 12 holds only movie B, so its count is 1.
        assertEquals(1, database.getCountMovie(12));
        assertEquals("B", database.getMovieStreamDetails(2).get(0).getName());
        // A stream id that was never stored gives an empty list rather than null.
        assertTrue(database.getMovieStreamDetails(3).isEmpty());
    }

    @Test
    public void favouritesAndRecentlyWatched() {
        database.addLatestMovieStreams(List.of(movie(3, "C", 11), movie(1, "A", 11)));
        database.addFavMovie(movie(1, "A", 11));
        // Adding the same favourite twice still counts once.
        database.addFavMovie(movie(1, "A", 11));
        assertEquals(1, database.getCountFavMovie());
        ArrayList<MovieStreamsGetterSetter> latest = database.getLatestMovieStreams();
        // The latest list keeps the order of insertion, C before A. Only A, the favourite, comes
        // back with isFave set.
        assertEquals("C", latest.get(0).getName());
        assertFalse(latest.get(0).isFave());
        assertTrue(latest.get(1).isFave());
        // Removal is by stream id, and it empties the favourites.
        database.RemoveFavMovie(1);
        assertEquals(0, database.getFavMovie().size());

        database.addRecWatchMovie(movie(1, "A", 11));
        database.addRecWatchMovie(movie(2, "B", 11));
        database.addRecWatchMovie(movie(1, "A", 11));
        // The watch order is 1, 2, 1. Movie 1 is kept once and comes after 2, so the list reads
        // [2, 1].
        assertEquals(List.of(2, 1), List.of(database.getRecWatchMovie().get(0).getStream_id(), database.getRecWatchMovie().get(1).getStream_id()));
        assertEquals(2, database.getCountRecWatchMovie());
    }

    @Test
    public void theLatestListsAreReplacedAndRefreshEmptiesThem() {
        database.addLatestMovieStreams(List.of(movie(1, "A", 11)));
        database.addLatestMovieStreams(List.of(movie(2, "B", 11)));
        // A second addLatestMovieStreams replaces the latest list instead of appending to it.
        assertEquals(1, database.getLatestMovieStreams().size());
        database.addFavMovie(movie(2, "B", 11));
        // clearStreams empties the latest list but keeps the favourite added above.
        database.clearStreams();
        assertTrue(database.getLatestMovieStreams().isEmpty());
        assertEquals(1, database.getCountFavMovie());
    }
}
