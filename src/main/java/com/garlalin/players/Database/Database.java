/*
 * Keeps the app's catalogue in one SQLite file through SQLiteOpenHelper. Panel data arrives as
 * lists of GetterSetter objects, which insertLive, insertMovies and insertSeries turn into
 * ContentValues and write in one transaction; readers rebuild the same types by reading cursor
 * columns by position. Fourteen tables share three column layouts, so the favourite, recent, EPG
 * and latest tables have the same shape as the main stream tables. Category tables are rewritten
 * whole with the special rows first, and every list read orders by rowid, so callers get rows in
 * insertion order. getAllPlayer alone queries the package manager instead of the database.
 */
package com.garlalin.players.Database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.garlalin.players.GetterSetter.AppInfo;
import com.garlalin.players.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.players.GetterSetter.LiveStreamGetterSetter;
import com.garlalin.players.GetterSetter.MovieCategoryGetterSetter;
import com.garlalin.players.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.players.GetterSetter.SeriesCategoryGetterSetter;
import com.garlalin.players.GetterSetter.SeriesStreamsGetterSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's catalogue in "LPTV.db": categories (special rows first), live, EPG, movie and series streams,
 * the latest movies and series, favourites and recently watched items.
 */
public class Database extends SQLiteOpenHelper {
    /**
     * These ids are stored in the category tables next to the panel's own ids and passed back into
     * the stream getters; live() and movies() treat only ALL specially, and match any other id,
     * these included, against the rows' category_id.
     */
    public static final int ALL = 10000, FAVOURITES = 20000, RECENTLY_WATCHED = 30000, RECENTLY_ADDED = 40000;
    /**
     * Readers use SELECT * and fetch columns by index, so the column order in these layouts must
     * match the indexes in categories(), live(), movies() and series(); moving or inserting a
     * column shifts every later read.
     */
    private static final String CATEGORY = "category_id INTEGER, category_name TEXT, logo TEXT, count INTEGER";
    /**
     * The UNIQUE stream_id is what lets CONFLICT_REPLACE in insert() swap out a stored row with
     * the same id instead of adding a second one; series_id plays the same part in SERIES.
     */
    private static final String LIVE = "num INTEGER, name TEXT, stream_type TEXT, stream_id INTEGER UNIQUE, stream_icon TEXT, added TEXT, category_id INTEGER, tv_archive TEXT, custom_sid INTEGER, epg_channel_id TEXT, tv_archive_duration TEXT, direct_source TEXT";
    private static final String MOVIE = "num INTEGER, name TEXT, stream_type TEXT, stream_id INTEGER UNIQUE, stream_icon TEXT, rating TEXT, rating_5based TEXT, added TEXT, category_id INTEGER, container_extension TEXT, custom_sid INTEGER, direct_source TEXT";
    private static final String SERIES = "num INTEGER, name TEXT, series_id INTEGER UNIQUE, cover TEXT, plot TEXT, cast_names TEXT, director TEXT, genre TEXT, releaseDate TEXT, last_modified TEXT, rating TEXT, rating_5based TEXT, background_image TEXT, youtube_trailer TEXT, episode_run_time TEXT, category_id INTEGER";

    /**
     * The application context is kept, so holding the helper does not hold on to any one screen;
     * getAllPlayer uses it for the package manager and this app's package name.
     */
    private final Context context;

    public Database(Context context) {
        // SQLiteOpenHelper opens the file lazily, so onCreate runs on the first
        // getReadableDatabase or getWritableDatabase call, not in this constructor.
        super(context.getApplicationContext(), "LPTV.db", null, 1);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{"live_category", "movie_category", "series_category", "radio_category"}) {
            db.execSQL("CREATE TABLE " + table + " (" + CATEGORY + ")");
        }
        // Because epg_streams, fav_live and recent_live copy the live layout, live() can read any
        // of them with the same column indexes.
        for (String table : new String[]{"live_streams", "epg_streams", "fav_live", "recent_live"}) {
            db.execSQL("CREATE TABLE " + table + " (" + LIVE + ")");
        }
        for (String table : new String[]{"movie_streams", "latest_movies", "fav_movies", "recent_movies"}) {
            db.execSQL("CREATE TABLE " + table + " (" + MOVIE + ")");
        }
        // Series have only these two tables, so getSeriesId searches both of them by name.
        for (String table : new String[]{"latest_series", "fav_series"}) {
            db.execSQL("CREATE TABLE " + table + " (" + SERIES + ")");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Categories: the special rows come first, in the order the screens expect.

    public void addLiveCategory(List<LiveCategoryGetterSetter> list) {
        // Live categories get three special rows, without RECENTLY_ADDED, unlike
        // specialCategories(); the live list reads ALL, FAVOURITES, RECENTLY WATCHED, then the
        // panel's categories in list order.
        ArrayList<ContentValues> rows = new ArrayList<>();
        rows.add(category(ALL, "ALL", 0));
        rows.add(category(FAVOURITES, "FAVOURITES", 0));
        rows.add(category(RECENTLY_WATCHED, "RECENTLY WATCHED", 0));
        for (LiveCategoryGetterSetter c : list) rows.add(category(c.getCategory_id(), c.getCategory_name(), c.getCount()));
        // The old rows are deleted in the same transaction, so repeated loads do not pile up; an
        // empty list leaves only the special rows.
        replaceAll("live_category", rows);
    }

    public void addMovieCategory(List<MovieCategoryGetterSetter> list) {
        // specialCategories builds a new list on each call, so the panel rows appended here stay
        // local to this load.
        ArrayList<ContentValues> rows = specialCategories();
        for (MovieCategoryGetterSetter c : list) rows.add(category(c.getCategory_id(), c.getCategory_name(), c.getCount()));
        replaceAll("movie_category", rows);
    }

    public void addSeriesCategory(List<SeriesCategoryGetterSetter> list) {
        ArrayList<ContentValues> rows = specialCategories();
        for (SeriesCategoryGetterSetter c : list) rows.add(category(c.getCategory_id(), c.getCategory_name(), c.getCount()));
        replaceAll("series_category", rows);
    }

    public ArrayList<LiveCategoryGetterSetter> getLiveCategory() {
        // The constructor reference adapts the shared row reader to this type; all three category
        // types take the same four values in the same order.
        return categories("live_category", LiveCategoryGetterSetter::new);
    }

    public ArrayList<MovieCategoryGetterSetter> getMovieCategory() {
        return categories("movie_category", MovieCategoryGetterSetter::new);
    }

    public ArrayList<SeriesCategoryGetterSetter> getSeriesCategory() {
        return categories("series_category", SeriesCategoryGetterSetter::new);
    }

    /** The radio categories: none until a panel load fills them. */
    public ArrayList<LiveCategoryGetterSetter> getRadioCategory() {
        return categories("radio_category", LiveCategoryGetterSetter::new);
    }

    /**
     * Returns null when no row has that id.
     */
    public String getMovieCategoryName(int categoryId) {
        return string("SELECT category_name FROM movie_category WHERE category_id = ?", categoryId);
    }

    public String getSeriesCategoryName(int categoryId) {
        return string("SELECT category_name FROM series_category WHERE category_id = ?", categoryId);
    }

    /** The id of a downloaded category folder's name; a name the panel doesn't know gets an id of its own below 0. */
    public int getSeriesCategoryId(String categoryName) {
        return idOrUnknown(categoryName, "SELECT category_id FROM series_category WHERE category_name = ?", categoryName);
    }

    /** The id of a downloaded series folder's name; a name the panel doesn't know gets an id of its own below 0. */
    public int getSeriesId(String seriesName) {
        // The name is bound twice, once for each SELECT, and the first row returned is used.
        return idOrUnknown(seriesName, "SELECT series_id FROM latest_series WHERE name = ? UNION ALL SELECT series_id FROM fav_series WHERE name = ?", seriesName, seriesName);
    }

    /**
     * Gives the same negative id for the same unknown name on every call, because it comes from
     * the name's hash. When no row matches, the name must be non-null, since its hashCode is
     * taken. Different unknown names get the same id when their masked hashes are equal.
     */
    private int idOrUnknown(String name, String sql, Object... args) {
        try (Cursor c = getReadableDatabase().rawQuery(sql, strings(args))) {
            // Masking clears the sign bit, giving 0 to Integer.MAX_VALUE, so -1 minus it runs from
            // -1 down to Integer.MIN_VALUE without overflow; for "A", hashCode 65 gives -66.
            return c.moveToFirst() ? c.getInt(0) : -1 - (name.hashCode() & Integer.MAX_VALUE);
        }
    }

    /** Empties the streams and the latest lists, so that the screens load them anew from the panel. */
    public void clearStreams() {
        // Only the panel-fed tables are emptied; categories, favourites and recents stay. Each
        // delete runs on its own, outside a transaction.
        for (String table : new String[]{"live_streams", "epg_streams", "movie_streams", "latest_movies", "latest_series"}) {
            getWritableDatabase().delete(table, null, null);
        }
    }

    // Live channels

    public void addLiveStreams(List<LiveStreamGetterSetter> list) {
        // Adds to what is stored rather than replacing it; of the methods here, only clearStreams
        // empties live_streams.
        insertLive("live_streams", list);
    }

    /** All channels for ALL, else those of one category. */
    public ArrayList<LiveStreamGetterSetter> getLiveStreams(int categoryId) {
        return live("live_streams", categoryId);
    }

    public void addEPGStreams(List<LiveStreamGetterSetter> list) {
        insertLive("epg_streams", list);
    }

    public ArrayList<LiveStreamGetterSetter> getEPGStreams(int categoryId) {
        return live("epg_streams", categoryId);
    }

    /**
     * Empties epg_streams only; live_streams keeps its rows.
     */
    public void DeleteEPG_Streams() {
        getWritableDatabase().delete("epg_streams", null, null);
    }

    public ArrayList<LiveStreamGetterSetter> getFavChannels() {
        // Favourites and recents are read whole through ALL, in rowid order.
        return live("fav_live", ALL);
    }

    public ArrayList<LiveStreamGetterSetter> getRecentWatchChannels() {
        return live("recent_live", ALL);
    }

    public int getCountFavLive() {
        return count("fav_live");
    }

    public int getCountRecWatchLive() {
        return count("recent_live");
    }

    // Movies

    public void addMovieStreams(List<MovieStreamsGetterSetter> list) {
        insertMovies("movie_streams", list);
    }

    /** All movies for ALL, else those of one category. */
    public ArrayList<MovieStreamsGetterSetter> getMovieStreams(int categoryId) {
        return movies("movie_streams", categoryId);
    }

    public ArrayList<MovieStreamsGetterSetter> getMovieStreamDetails(int streamId) {
        String id = String.valueOf(streamId);
        // stream_id is unique within each table, so the list holds zero, one or two entries, at
        // most one from each table.
        return movies("SELECT * FROM movie_streams WHERE stream_id = ? UNION ALL SELECT * FROM latest_movies WHERE stream_id = ?", id, id);
    }

    public int getCountMovie(int categoryId) {
        // ALL gets no special case here, unlike movies(): passing it counts the rows whose
        // category_id is 10000.
        return integer("SELECT COUNT(*) FROM movie_streams WHERE category_id = ?", String.valueOf(categoryId));
    }

    public void addLatestMovieStreams(List<MovieStreamsGetterSetter> list) {
        // The delete runs on its own and the insert in its own transaction; the new list replaces
        // the old one entirely.
        getWritableDatabase().delete("latest_movies", null, null);
        insertMovies("latest_movies", list);
    }

    /** In the order they were added, each marked when it is a favourite. */
    public ArrayList<MovieStreamsGetterSetter> getLatestMovieStreams() {
        ArrayList<MovieStreamsGetterSetter> list = movies("latest_movies", ALL);
        for (MovieStreamsGetterSetter m : list) {
            // One COUNT query per movie sets the flag, true when its stream_id is in fav_movies;
            // 50 latest movies cost 50 extra queries.
            m.setFave(integer("SELECT COUNT(*) FROM fav_movies WHERE stream_id = ?", String.valueOf(m.getStream_id())) > 0);
        }
        return list;
    }

    public void addFavMovie(MovieStreamsGetterSetter movie) {
        // List.of wraps the movie so the shared insert path applies; adding a stream_id that is
        // already a favourite replaces that row and moves it to the end of the rowid order.
        insertMovies("fav_movies", List.of(movie));
    }

    public void RemoveFavMovie(int streamId) {
        // Deleting an id that is not stored changes nothing.
        getWritableDatabase().delete("fav_movies", "stream_id = ?", new String[]{String.valueOf(streamId)});
    }

    public ArrayList<MovieStreamsGetterSetter> getFavMovie() {
        return movies("fav_movies", ALL);
    }

    public int getCountFavMovie() {
        return count("fav_movies");
    }

    public void addRecWatchMovie(MovieStreamsGetterSetter movie) {
        // Removing the earlier entry first keeps each movie once and moves a re-watched one to the
        // end: watching 5, 7, then 5 again leaves rows 7, 5.
        getWritableDatabase().delete("recent_movies", "stream_id = ?", new String[]{String.valueOf(movie.getStream_id())});
        insertMovies("recent_movies", List.of(movie));
    }

    /** In the order they were watched; the Movies screen shows the last first. */
    public ArrayList<MovieStreamsGetterSetter> getRecWatchMovie() {
        return movies("recent_movies", ALL);
    }

    public int getCountRecWatchMovie() {
        return count("recent_movies");
    }

    // Series

    public void addLatestSeriesStreams(List<SeriesStreamsGetterSetter> list) {
        getWritableDatabase().delete("latest_series", null, null);
        insertSeries("latest_series", list);
    }

    /** In the order they were added, each marked when it is a favourite. */
    public ArrayList<SeriesStreamsGetterSetter> getLatestSeriesStreams() {
        ArrayList<SeriesStreamsGetterSetter> list = series("latest_series");
        for (SeriesStreamsGetterSetter s : list) {
            // Same flagging as for movies, matched on series_id against fav_series.
            s.setFave(integer("SELECT COUNT(*) FROM fav_series WHERE series_id = ?", String.valueOf(s.getSeries_id())) > 0);
        }
        return list;
    }

    public void addFavSeries(SeriesStreamsGetterSetter series) {
        insertSeries("fav_series", List.of(series));
    }

    public void RemoveFavSeries(int seriesId) {
        getWritableDatabase().delete("fav_series", "series_id = ?", new String[]{String.valueOf(seriesId)});
    }

    /** The installed apps that open video/*: the external players. */
    public ArrayList<AppInfo> getAllPlayer() {
        ArrayList<AppInfo> list = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("http://127.0.0.1/video.mp4"), "video/*");
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            String pkg = info.activityInfo.packageName;
            // This app's own activities are left out of the list.
            if (!pkg.equals(context.getPackageName())) {
                list.add(new AppInfo(String.valueOf(info.loadLabel(pm)), pkg));
            }
        }
        return list;
    }

    // Helpers

    private interface CategoryRow<T> {
        /**
         * The parameter order is the column order of CATEGORY, which categories() relies on when
         * it reads by index.
         */
        T make(int category_id, String category_name, String logo, int count);
    }

    private <T> ArrayList<T> categories(String table, CategoryRow<T> row) {
        ArrayList<T> list = new ArrayList<>();
        // ORDER BY rowid returns rows in insertion order, which keeps the special rows that
        // replaceAll inserted first at the top.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + table + " ORDER BY rowid", null)) {
            while (c.moveToNext()) list.add(row.make(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3)));
        }
        return list;
    }

    private static ContentValues category(int id, String name, int count) {
        ContentValues v = new ContentValues();
        v.put("category_id", id);
        v.put("category_name", name);
        // Every category row, special or from the panel, is stored with an empty logo.
        v.put("logo", "");
        v.put("count", count);
        return v;
    }

    /**
     * Four rows in this order, each with count 0: ALL, FAVOURITES, RECENTLY WATCHED, RECENTLY
     * ADDED.
     */
    private static ArrayList<ContentValues> specialCategories() {
        ArrayList<ContentValues> rows = new ArrayList<>();
        rows.add(category(ALL, "ALL", 0));
        rows.add(category(FAVOURITES, "FAVOURITES", 0));
        rows.add(category(RECENTLY_WATCHED, "RECENTLY WATCHED", 0));
        rows.add(category(RECENTLY_ADDED, "RECENTLY ADDED", 0));
        return rows;
    }

    private void replaceAll(String table, List<ContentValues> rows) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(table, null, null);
            for (ContentValues row : rows) db.insert(table, null, row);
            // If anything throws before this line, endTransaction rolls back the delete too, and
            // the previous rows remain.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void insert(String table, List<ContentValues> rows) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // A row whose unique id is already stored replaces that row and gets a new rowid, so
            // it moves to the end of the rowid order; all rows commit together or none do.
            for (ContentValues row : rows) db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void insertLive(String table, List<LiveStreamGetterSetter> list) {
        ArrayList<ContentValues> rows = new ArrayList<>();
        for (LiveStreamGetterSetter s : list) {
            ContentValues v = new ContentValues();
            v.put("num", s.getNum());
            v.put("name", s.getName());
            v.put("stream_type", s.getStream_type());
            v.put("stream_id", s.getStream_id());
            v.put("stream_icon", s.getStream_icon());
            v.put("added", s.getAdded());
            v.put("category_id", s.getCategory_id());
            v.put("tv_archive", s.getTv_archive());
            v.put("custom_sid", s.getCustom_sid());
            v.put("epg_channel_id", s.getEpg_channel_id());
            v.put("tv_archive_duration", s.getTv_archive_duration());
            v.put("direct_source", s.getDirect_source());
            rows.add(v);
        }
        insert(table, rows);
    }

    private void insertMovies(String table, List<MovieStreamsGetterSetter> list) {
        ArrayList<ContentValues> rows = new ArrayList<>();
        for (MovieStreamsGetterSetter s : list) {
            ContentValues v = new ContentValues();
            v.put("num", s.getNum());
            v.put("name", s.getName());
            v.put("stream_type", s.getStream_type());
            v.put("stream_id", s.getStream_id());
            v.put("stream_icon", s.getStream_icon());
            v.put("rating", s.getRating());
            v.put("rating_5based", s.getRating_5based());
            v.put("added", s.getAdded());
            v.put("category_id", s.getCategory_id());
            v.put("container_extension", s.getContainer_extension());
            v.put("custom_sid", s.getCustom_sid());
            v.put("direct_source", s.getDirect_source());
            rows.add(v);
        }
        insert(table, rows);
    }

    private void insertSeries(String table, List<SeriesStreamsGetterSetter> list) {
        ArrayList<ContentValues> rows = new ArrayList<>();
        for (SeriesStreamsGetterSetter s : list) {
            ContentValues v = new ContentValues();
            v.put("num", s.getNum());
            v.put("name", s.getName());
            v.put("series_id", s.getSeries_id());
            v.put("cover", s.getCover());
            v.put("plot", s.getPlot());
            v.put("cast_names", s.getCast());
            v.put("director", s.getDirector());
            v.put("genre", s.getGenre());
            v.put("releaseDate", s.getReleaseDate());
            v.put("last_modified", s.getLast_modified());
            v.put("rating", s.getRating());
            v.put("rating_5based", s.getRating_5based());
            v.put("background_image", s.getBackground_image());
            v.put("youtube_trailer", s.getYoutube_trailer());
            v.put("episode_run_time", s.getEpisode_run_time());
            v.put("category_id", s.getCategory_id());
            rows.add(v);
        }
        insert(table, rows);
    }

    private ArrayList<LiveStreamGetterSetter> live(String table, int categoryId) {
        ArrayList<LiveStreamGetterSetter> list = new ArrayList<>();
        // ALL selects the whole table. Any other id filters on category_id, and SQLite converts
        // the bound text to a number when comparing it with the INTEGER column.
        try (Cursor c = categoryId == ALL
                ? getReadableDatabase().rawQuery("SELECT * FROM " + table + " ORDER BY rowid", null)
                : getReadableDatabase().rawQuery("SELECT * FROM " + table + " WHERE category_id = ? ORDER BY rowid", new String[]{String.valueOf(categoryId)})) {
            while (c.moveToNext()) {
                // Indexes 0 to 11 follow the LIVE layout and the constructor's parameter order.
                list.add(new LiveStreamGetterSetter(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4), c.getString(5),
                        c.getInt(6), c.getString(7), c.getInt(8), c.getString(9), c.getString(10), c.getString(11)));
            }
        }
        return list;
    }

    private ArrayList<MovieStreamsGetterSetter> movies(String table, int categoryId) {
        // The int second argument picks this overload, while a SQL string with String arguments
        // goes to the varargs version below.
        return categoryId == ALL
                ? movies("SELECT * FROM " + table + " ORDER BY rowid")
                : movies("SELECT * FROM " + table + " WHERE category_id = ? ORDER BY rowid", String.valueOf(categoryId));
    }

    private ArrayList<MovieStreamsGetterSetter> movies(String sql, String... args) {
        ArrayList<MovieStreamsGetterSetter> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                list.add(new MovieStreamsGetterSetter(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4), c.getString(5),
                        c.getString(6), c.getString(7), c.getInt(8), c.getString(9), c.getInt(10), c.getString(11)));
            }
        }
        return list;
    }

    private ArrayList<SeriesStreamsGetterSetter> series(String table) {
        ArrayList<SeriesStreamsGetterSetter> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + table + " ORDER BY rowid", null)) {
            while (c.moveToNext()) {
                // Indexes 0 to 15 follow the SERIES layout; series_id is read at 2 and category_id
                // at 15.
                list.add(new SeriesStreamsGetterSetter(c.getInt(0), c.getString(1), c.getInt(2), c.getString(3), c.getString(4), c.getString(5),
                        c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12),
                        c.getString(13), c.getString(14), c.getInt(15)));
            }
        }
        return list;
    }

    private int count(String table) {
        return integer("SELECT COUNT(*) FROM " + table);
    }

    private int integer(String sql, Object... args) {
        try (Cursor c = getReadableDatabase().rawQuery(sql, strings(args))) {
            // COUNT(*) always yields one row; the 0 fallback applies only to queries that return
            // no rows.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private String string(String sql, Object... args) {
        try (Cursor c = getReadableDatabase().rawQuery(sql, strings(args))) {
            // null when no row matches.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String[] strings(Object[] args) {
        String[] s = new String[args.length];
        // Every argument is bound as text through String.valueOf, so an int binds as its decimal
        // string and a null binds as "null".
        for (int i = 0; i < args.length; i++) s[i] = String.valueOf(args[i]);
        return s;
    }
}
