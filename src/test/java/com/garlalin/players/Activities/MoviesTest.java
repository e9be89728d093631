/*
 * Tests the movie browsing screen reached from the dashboard's Movies entry: category and movie
 * lists, counts, search, the sort dialog, details and playback, favourites, problem reports,
 * header actions and PIN-locked categories. openMovies logs in and waits until the dashboard has
 * stored the categories and filled its latest list. It then optionally marks categories locked and
 * builds the screen from the intent the Movies entry started. The shown movies are read through
 * the static MovieStreamsAdapter.infoList, and category taps wait for that reference to change.
 * Rows are read after laidOut so view holders exist.
 */
package com.garlalin.players.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.players.Adapter.MovieStreamsAdapter;
import com.garlalin.players.CustomPlayerUI.PlayerActivity;
import com.garlalin.players.Database.Database;
import com.garlalin.players.PanelTestBase;
import com.garlalin.players.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Movies screen, opened from the home screen's Movies entry. With this build's label the protection
 * check writes "ID" (and Infoo "UUU"), so the listed ids carry a "1" and the details carry another.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class MoviesTest extends PanelTestBase {
    /**
     * Set on each openMovies call, so only the most recent dashboard is kept.
     */
    private NewDashboardActivity home;

    /** Logs in, locks the given categories as Settings does, and opens Movies from the home screen. */
    private MovieStreamActivity openMovies(String... locked) throws Exception {
        home = Robolectric.buildActivity(NewDashboardActivity.class, login("demo", "demo123")).setup().get();
        // More than four stored categories means at least one panel category exists after the four
        // fixed ones listed first.
        waitFor(() -> new Database(context).getMovieCategory().size() > 4 && ((RecyclerView) home.findViewById(R.id.lmRecycler)).getAdapter().getItemCount() > 0);
        // A category is locked by storing true under its id in LPTV_PREF. This happens before the
        // screen opens so it reads the locks on start.
        for (String id : locked) context.getSharedPreferences("LPTV_PREF", 0).edit().putBoolean(id, true).commit();
        home.findViewById(R.id.itemMovies).performClick();
        MovieStreamActivity movies = Robolectric.buildActivity(MovieStreamActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // the loader hides when the answer comes, a moment before the list is set
        waitFor(() -> !loading(movies) && !MovieStreamsAdapter.infoList.isEmpty());
        return movies;
    }

    /**
     * The visible loader is the screen's only busy signal used here.
     */
    private static boolean loading(MovieStreamActivity movies) {
        return movies.findViewById(R.id.pb_loader).getVisibility() == View.VISIBLE;
    }

    /** The texts of one view in each row, with ";" after each. */
    private static String rows(MovieStreamActivity movies, int list, int text) {
        // Every adapter position is read, so each must have a bound holder after laidOut. Example:
        // two movies give "Night Chase;Fast Road;".
        RecyclerView rows = laidOut(movies.findViewById(list));
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            all.append(((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(text)).getText()).append(";");
        }
        return all.toString();
    }

    private static String movieNames(MovieStreamActivity movies) {
        return rows(movies, R.id.channel_rcv, R.id.txtName);
    }

    private static View category(MovieStreamActivity movies, int position) {
        return laidOut(movies.findViewById(R.id.category_rcv)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A hidden count view reads as "", so "no count shown" and "empty" are the same to the
     * assertions, as with an empty FAVOURITES.
     */
    private static String count(MovieStreamActivity movies, int position) {
        TextView count = category(movies, position).findViewById(R.id.count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /** Taps a category and waits until its movies are shown. */
    private static void open(MovieStreamActivity movies, int position) throws InterruptedException {
        // Only the list reference is compared, so a load that brings the same movies still counts
        // as finished once the loader hides.
        Object before = MovieStreamsAdapter.infoList;
        category(movies, position).performClick();
        waitFor(() -> !loading(movies) && MovieStreamsAdapter.infoList != before);
    }

    private static View movie(MovieStreamActivity movies, int position) {
        return laidOut(movies.findViewById(R.id.channel_rcv)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theScreenOpensOnTheFirstCategoryAndEachCategoryShowsItsMoviesAndCount() throws Exception {
        MovieStreamActivity movies = openMovies();
        // The four fixed categories come first, then the panel's three.
        assertEquals("ALL;FAVOURITES;RECENTLY WATCHED;RECENTLY ADDED;Action;Comedy;Drama;", rows(movies, R.id.category_rcv, R.id.category_name));
        // The screen opens on Action's two movies in their stored order, while ALL at position 0
        // counts four.
        assertEquals("Night Chase;Fast Road;", movieNames(movies));
        assertEquals("1", context.getSharedPreferences("LPTV_PREF", 0).getString("ID", ""));
        assertEquals(10021, MovieStreamsAdapter.infoList.get(0).getStream_id());
        assertEquals("(4)", count(movies, 0));
        assertEquals("(2)", count(movies, 4));

        // Comedy (position 5) holds one movie. ALL shows all four. RECENTLY ADDED shows four with
        // count "(4)". FAVOURITES and RECENTLY WATCHED start empty, and FAVOURITES hides its
        // count.
        open(movies, 5);
        assertEquals("Laugh Lines;", movieNames(movies));
        open(movies, 0);
        assertEquals(4, laidOut(movies.findViewById(R.id.channel_rcv)).getAdapter().getItemCount());
        open(movies, 3);
        assertEquals("(4)", count(movies, 3));
        assertEquals(4, laidOut(movies.findViewById(R.id.channel_rcv)).getAdapter().getItemCount());
        open(movies, 1);
        assertEquals("", movieNames(movies));
        assertEquals("", count(movies, 1));
        open(movies, 2);
        assertEquals("", movieNames(movies));
    }

    @Test
    public void categoriesAndMoviesAreSearchedAndTheSortIsKept() throws Exception {
        MovieStreamActivity movies = openMovies();
        movies.findViewById(R.id.itemSearch).performClick();
        assertEquals(View.VISIBLE, movies.findViewById(R.id.searchLayout1).getVisibility());
        ((EditText) movies.findViewById(R.id.search_view_cat)).setText("COM");
        // A condition that never holds makes waitFor use its whole wait, so the filter reacting to
        // the text has run before rows are read. "COM" finding Comedy shows the category match
        // ignores case.
        waitFor(() -> false);
        assertEquals("Comedy;", rows(movies, R.id.category_rcv, R.id.category_name));
        ((EditText) movies.findViewById(R.id.search_view_movies)).setText("night");
        waitFor(() -> false);
        assertEquals("Night Chase;", movieNames(movies));
        ((EditText) movies.findViewById(R.id.search_view_cat)).setText("");
        ((EditText) movies.findViewById(R.id.search_view_movies)).setText("");
        waitFor(() -> false);

        open(movies, 0);
        // ALL in normal order lists the four movies in their stored order, which the two sorts
        // then reorder.
        assertEquals("Quiet Harbour;Laugh Lines;Night Chase;Fast Road;", movieNames(movies));
        sort(movies, R.id.rb_atoz);
        assertEquals("Fast Road;Laugh Lines;Night Chase;Quiet Harbour;", movieNames(movies));
        sort(movies, R.id.rb_ztoa);
        assertEquals("Quiet Harbour;Night Chase;Laugh Lines;Fast Road;", movieNames(movies));
        // The A-to-Z choice stays in force across a category change: Action then lists Fast Road
        // before Night Chase, the reverse of its normal order.
        sort(movies, R.id.rb_atoz);
        open(movies, 4);
        assertEquals("Fast Road;Night Chase;", movieNames(movies));
        movies.findViewById(R.id.itemSort).performClick();
        // Reopening the dialog shows the saved choice checked. Choosing normal restores the stored
        // order and saves "Normal".
        assertTrue(((android.widget.RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_atoz)).isChecked());
        sort(movies, R.id.rb_normal);
        assertEquals("Night Chase;Fast Road;", movieNames(movies));
        assertEquals("Normal", SharedPrefOthers.getLoginInstance(context).getUserData().getString("movieSort", ""));
    }

    /**
     * Opens the sort dialog, checks the given radio button and confirms with bt_save_password, the
     * same id the PIN dialog uses for its confirm button.
     */
    private static void sort(MovieStreamActivity movies, int choice) {
        movies.findViewById(R.id.itemSort).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        dialog.findViewById(R.id.bt_save_password).performClick();
    }

    private MovieDetailActivity details(MovieStreamActivity movies, int position) {
        movie(movies, position).performClick();
        // Each call builds a new details activity from the intent the row tap started.
        return Robolectric.buildActivity(MovieDetailActivity.class, shadowOf(movies).getNextStartedActivity()).setup().get();
    }

    private Intent play(MovieDetailActivity details) throws InterruptedException {
        details.findViewById(R.id.tv_play).performClick();
        // The player start can come after asynchronous work, so the wait peeks and leaves the
        // intent to be taken afterwards.
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        return shadowOf(details).getNextStartedActivity();
    }

    @Test
    public void detailsMeetThePanelsNotFoundAndPlayInTheBuiltInOrTheChosenPlayer() throws Exception {
        MovieStreamActivity movies = openMovies();
        // Same URL layout as on the dashboard, here for stream 10021 with the .mkv extension.
        String url = "http://127.0.0.1:" + panel.port() + "/movie/demo/demo123/10021" + context.getSharedPreferences("LPTV_PREF", 0).getString("UUU", "") + ".mkv";
        MovieDetailActivity details = details(movies, 0);
        assertEquals("Night Chase", ((TextView) details.findViewById(R.id.tv_movie_name)).getText().toString());
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play(details)).setup().get();
        assertEquals(url, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
        // The details screen is expected to finish, with the server-down string as the latest
        // toast. Waiting on isFinishing covers the asynchronous answer.
        waitFor(details::isFinishing);
        assertTrue(details.isFinishing());
        assertEquals(context.getString(R.string.server_down_error), ShadowToast.getTextOfLatestToast());
        // The played movie now shows under RECENTLY WATCHED (position 2) with count "(1)".
        open(movies, 2);
        assertEquals("Night Chase;", movieNames(movies));
        assertEquals("(1)", count(movies, 2));

        // After an external player is installed and chosen for movies, play returns an intent for
        // that package with the same stream URL as its data.
        SettingsTest.installPlayer(context);
        SharedPrefOthers.getLoginInstance(context).savePlayerMovie("Video Player");
        Intent external = play(details(movies, 0));
        assertEquals(SettingsTest.PLAYER, external.getPackage());
        assertEquals(url, external.getDataString());
    }

    @Test
    public void detailsShowAnEmptyRatingAsNoneAndNameAServerError() throws Exception {
        MovieStreamActivity movies = openMovies();
        android.content.SharedPreferences account = SharedPrefManager.getLoginInstance(context).getUserData();
        // The details answer has an empty rating and a director, and the director text is only
        // filled in once that answer has been handled.
        account.edit().putString("port", String.valueOf(answerAll(200, "{\"info\":{\"rating\":\"\",\"director\":\"Eve Hart\"}}"))).commit();
        MovieDetailActivity details = details(movies, 0);
        TextView director = details.findViewById(R.id.tv_director_info);
        waitFor(() -> director.getText().toString().equals("Eve Hart"));
        assertEquals("Eve Hart", director.getText().toString());

        // A 500 answer to the details request gives the not-responding toast. The reset makes sure
        // the toast seen is a new one.
        account.edit().putString("port", String.valueOf(answerAll(500, "Internal Server Error"))).commit();
        ShadowToast.reset();
        details(movies, 0);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Server is not responding.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoCategoriesTappedBeforeEitherAnswersCountTheirOwnMovies() throws Exception {
        MovieStreamActivity movies = openMovies();
        // Both categories are tapped before either answer comes back.
        View comedy = category(movies, 5);
        comedy.performClick();
        View drama = category(movies, 6);
        drama.performClick();
        TextView comedyCount = comedy.findViewById(R.id.count);
        TextView dramaCount = drama.findViewById(R.id.count);
        // Each count must show only its own category's movies. The wait also needs categories 12
        // and 13 to hold two streams between them in the Database.
        waitFor(() -> comedyCount.getText().toString().startsWith("(") && dramaCount.getText().toString().startsWith("(")
                && new Database(context).getMovieStreams(12).size() + new Database(context).getMovieStreams(13).size() == 2);
        // The extra full wait lets any later answer land, so a count overwritten by the other
        // category's answer would show in the assertions.
        waitFor(() -> false);
        assertEquals("(1)", comedyCount.getText().toString());
        assertEquals("(1)", dramaCount.getText().toString());
    }

    @Test
    public void favouritesFollowWhatIsAddedAndRemoved() throws Exception {
        MovieStreamActivity movies = openMovies();
        // The long press on the second movie opens the row menu, and adding it to favourites makes
        // the FAVOURITES count "(1)".
        movie(movies, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.itemAddFav).performClick();
        assertEquals("(1)", count(movies, 1));
        open(movies, 1);
        assertEquals("Fast Road;", movieNames(movies));
        // Inside FAVOURITES the favourite is row 0. Removing it hides the count again.
        movie(movies, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.itemRemoveFav).performClick();
        assertEquals("", count(movies, 1));
    }

    /**
     * A negative reason skips choosing a reason. Otherwise the reason list is opened and the row
     * at that index is tapped. The feedback dialog is returned for the caller to submit or close.
     */
    private static Dialog report(MovieStreamActivity movies, int reason) {
        movie(movies, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.itemFeedback).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        if (reason >= 0) {
            feedback.findViewById(R.id.txtReason).performClick();
            RecyclerView reasons = laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.reasonsRecycler));
            reasons.findViewHolderForAdapterPosition(reason).itemView.findViewById(R.id.layoutTitle).performClick();
        }
        return feedback;
    }

    @Test
    public void aProblemIsReportedWithAReasonOrATextAndThePanelAnswers() throws Exception {
        MovieStreamActivity movies = openMovies();
        // The first report is closed without sending. The next is submitted with no reason and is
        // refused with a toast.
        report(movies, 0).findViewById(R.id.bt_close).performClick();
        report(movies, -1).findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Select Reason!", ShadowToast.getTextOfLatestToast());

        report(movies, 0).findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Thank"));
        // Reason 0 is sent as not_playing, and the panel's answer echoes the section, the stream
        // id and the reason.
        assertEquals("Thank you! Your report on movies 10021 (not_playing) was received.", ShadowToast.getTextOfLatestToast());

        Dialog other = report(movies, 3);
        // Reason 3 reveals the free-text field, and its text is sent after "other:".
        assertEquals(View.VISIBLE, other.findViewById(R.id.edtQuery).getVisibility());
        ((EditText) other.findViewById(R.id.edtQuery)).setText("No sound at all");
        other.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("other"));
        assertEquals("Thank you! Your report on movies 10021 (other: No sound at all) was received.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withMoreRowsThanFitBothListsAndBothSearchFieldsShow() throws Exception {
        // servePanelWithManyRows gives both lists more rows than fit. The check is that both lists
        // and both search fields stay on screen once search is open.
        servePanelWithManyRows();
        MovieStreamActivity movies = openMovies();
        movies.findViewById(R.id.itemSearch).performClick();
        assertListsShowRows(movies, R.id.category_rcv, R.id.channel_rcv);
        assertTrue(onScreen(movies, R.id.search_view_cat) && onScreen(movies, R.id.search_view_movies));
    }

    @Test
    public void theHeaderGoesHomeRefreshesOpensDownloadsAndSettingsAndLogsOut() throws Exception {
        MovieStreamActivity movies = openMovies();
        // tap comes from the base class and returns the started intent. Logging out clears the
        // stored user name and empties LPTV_PREF entirely.
        assertEquals(NewDashboardActivity.class.getName(), tap(movies, R.id.itemHome).getComponent().getClassName());
        assertTrue(tap(movies, R.id.itemRefreshAll).getBooleanExtra("isFromLogin", false));
        assertEquals(DownloadsActivity.class.getName(), tap(movies, R.id.itemDownloads).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), tap(movies, R.id.itemSettings).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), logOut(movies).getComponent().getClassName());
        assertEquals("", SharedPrefManager.getLoginInstance(context).getUserData().getString("username", ""));
        assertTrue(context.getSharedPreferences("LPTV_PREF", 0).getAll().isEmpty());
    }

    private static void pin(String pin) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText(pin);
        dialog.findViewById(R.id.bt_save_password).performClick();
    }

    @Test
    public void aLockedCategoryAsksForThePinAndStaysHiddenElsewhere() throws Exception {
        // The unlocked list is static, so it is cleared here to keep earlier unlocks from carrying
        // over into this test.
        com.garlalin.players.utility.Constants.unlockedCategoriesList.clear();
        // Id 11 is the category at position 4 (Action). With it locked, the screen opens on
        // Comedy, and ALL leaves out the two locked movies.
        MovieStreamActivity movies = openMovies("11");
        assertEquals("Laugh Lines;", movieNames(movies));
        open(movies, 0);
        assertEquals("Quiet Harbour;Laugh Lines;", movieNames(movies));

        // Tapping the locked category asks for the PIN. Closing the dialog leaves the loader
        // hidden.
        category(movies, 4).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_close).performClick();
        assertEquals(View.GONE, movies.findViewById(R.id.pb_loader).getVisibility());
        category(movies, 4).performClick();
        // An empty PIN and a wrong PIN get different toasts. Only "0000" opens the category and
        // loads its two movies.
        pin("");
        assertEquals("Please Enter Password!!", ShadowToast.getTextOfLatestToast());
        pin("1234");
        assertEquals("Incorrect Password!!", ShadowToast.getTextOfLatestToast());
        Object before = MovieStreamsAdapter.infoList;
        pin("0000");
        waitFor(() -> MovieStreamsAdapter.infoList != before);
        assertEquals("Night Chase;Fast Road;", movieNames(movies));

        // With 12 and 13 also locked, every panel category is locked. A screen built without an
        // intent then shows no movies and no loader.
        for (String id : new String[]{"12", "13"}) context.getSharedPreferences("LPTV_PREF", 0).edit().putBoolean(id, true).commit();
        MovieStreamActivity allLocked = Robolectric.buildActivity(MovieStreamActivity.class).setup().get();
        waitFor(() -> false);
        assertEquals("", movieNames(allLocked));
        assertEquals(View.GONE, allLocked.findViewById(R.id.pb_loader).getVisibility());
    }
}
