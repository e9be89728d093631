/*
 * Filters live and movie stream lists by category, search text or catch-up flag, and writes
 * per-category stream counts into a SharedPreferences editor. Count keys combine a type prefix,
 * the category id and the username, so counts for different users are kept apart.
 */
package com.garlalin.players.utility

import android.content.SharedPreferences
import com.garlalin.players.GetterSetter.LiveCategoryGetterSetter
import com.garlalin.players.GetterSetter.LiveStreamGetterSetter
import com.garlalin.players.GetterSetter.MovieCategoryGetterSetter
import com.garlalin.players.GetterSetter.MovieStreamsGetterSetter
import com.garlalin.players.GetterSetter.SeriesCategoryGetterSetter
import com.garlalin.players.GetterSetter.SeriesStreamsGetterSetter

/**
 * Helpers for filtering streams and storing per-category stream counts.
 * */
class KtUtil {

    companion object {

        fun getLiveStreams(catId : Int, liveStreams : List<LiveStreamGetterSetter>) : List<LiveStreamGetterSetter> {
            return liveStreams.filter { it.category_id == catId }
        }

        /**
         * Matching is a case-sensitive substring search, so an empty query keeps every stream. A
         * stream is also dropped when its category id, used as a string key, is stored as true in
         * sp.
         */
        fun getFilteredMovieStreams(query : String, sp: SharedPreferences, movieStreams : List<MovieStreamsGetterSetter>) : List<MovieStreamsGetterSetter> {
            return movieStreams.filter { it.name.contains(query) && !sp.getBoolean(it.category_id.toString(), false) }
        }

        /**
         * Returns the first category whose id matches, as the whole object rather than its name,
         * or null when none does.
         */
        fun getMovieCategoryName(catId: Int, categories : List<MovieCategoryGetterSetter>) : MovieCategoryGetterSetter? {
            return categories.find { it.category_id == catId }
        }

        fun setLiveCategoriesCount(sp: SharedPreferences.Editor, username : String, liveCategories: List<LiveCategoryGetterSetter>, liveStreams: List<LiveStreamGetterSetter>) {
            // Counts streams per category id. For example, streams in categories 3, 3 and 5 with
            // categories 3 and 7 give tv_3_<username> = "2" and tv_7_<username> = "0". Category 5
            // is never written, because only listed categories are stored, and each count is saved
            // as a string.
            val catIdToSizeMap = liveStreams.groupBy { it.category_id }.mapValues { it.value.size }
            liveCategories.map { category -> Pair(category, catIdToSizeMap[category.category_id] ?: 0) }
                    .forEach { (category, size) -> sp.putString("tv_" + category.category_id + "_" + username, size.toString()).apply() }
        }

        /**
         * Uses the same counting as the live version, stored under movies_ keys.
         */
        fun setMovieCategoriesCount(sp: SharedPreferences.Editor, username : String, movieCategories: List<MovieCategoryGetterSetter>, movieStreams: List<MovieStreamsGetterSetter>) {
            val catIdToSizeMap = movieStreams.groupBy { it.category_id }.mapValues { it.value.size }
            movieCategories.map { category -> Pair(category, catIdToSizeMap[category.category_id] ?: 0) }
                    .forEach { (category, size) -> sp.putString("movies_" + category.category_id + "_" + username, size.toString()).apply() }
        }

        /**
         * Uses the same counting again for series, under series_ keys.
         */
        fun setSeriesCategoriesCount(sp: SharedPreferences.Editor, username : String, seriesCategories: List<SeriesCategoryGetterSetter>, seriesStreams: List<SeriesStreamsGetterSetter>) {
            val catIdToSizeMap = seriesStreams.groupBy { it.category_id }.mapValues { it.value.size }
            seriesCategories.map { category -> Pair(category, catIdToSizeMap[category.category_id] ?: 0) }
                    .forEach { (category, size) -> sp.putString("series_" + category.category_id + "_" + username, size.toString()).apply() }
        }

        /**
         * Keeps streams whose tv_archive is exactly the string "1". The overload below also limits
         * the result to one category.
         */
        fun getCatchupLiveStreams(liveStreams: List<LiveStreamGetterSetter>) : List<LiveStreamGetterSetter> {
            return liveStreams.filter { it.tv_archive == "1" }
        }

        fun getCatchupLiveStreams(catId: Int ,liveStreams: List<LiveStreamGetterSetter>) : List<LiveStreamGetterSetter> {
            return liveStreams.filter { it.category_id == catId && it.tv_archive == "1" }
        }
    }
}
