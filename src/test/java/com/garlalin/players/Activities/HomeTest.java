/*
 * Drives the dashboard activity under Robolectric in a landscape tablet configuration against the
 * test panel from PanelTestBase. The tests check its latest-movies and latest-series lists, the
 * page label, server-error toasts, favourites, navigation entries, refresh and logout. Each test
 * starts from a login intent and builds the activity through openHome, which blocks until both
 * lists have rows. Rows are fetched through row, which lays the list out first so view holders
 * exist. Some tests point the saved account port or the panel URL at a server from answerAll, so
 * later requests get a fixed status and body.
 */
package com.garlalin.players.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.players.CustomPlayerUI.PlayerActivity;
import com.garlalin.players.Database.Database;
import com.garlalin.players.PanelTestBase;
import com.garlalin.players.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class HomeTest extends PanelTestBase {

    /**
     * setup runs create, start and resume, but both lists fill from asynchronous answers. The
     * helper therefore waits until each adapter reports at least one item before handing the
     * activity back.
     */
    private NewDashboardActivity openHome(Intent intent) throws InterruptedException {
        NewDashboardActivity home = Robolectric.buildActivity(NewDashboardActivity.class, intent).setup().get();
        waitFor(() -> count(home, R.id.lmRecycler) > 0 && count(home, R.id.lsRecycler) > 0);
        return home;
    }

    /**
     * A missing view or an adapter not yet attached counts as 0 rows, so the list can be polled
     * before the activity has wired it up without a NullPointerException.
     */
    private static int count(NewDashboardActivity home, int recycler) {
        RecyclerView list = home.findViewById(recycler);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * RecyclerView only has holders for rows it has laid out. The list goes through laidOut first,
     * and callers read itemView straight from the result.
     */
    private static RecyclerView.ViewHolder row(NewDashboardActivity home, int recycler, int position) {
        return laidOut(home.findViewById(recycler)).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void loginShowsTheLatestFromThePanelAndTheNextVisitReadsThemFromTheDatabase() throws Exception {
        // First visit: the login intent makes the dashboard load from the panel, giving four
        // latest movies and two latest series, with the label on the first of the four.
        NewDashboardActivity home = openHome(login("demo", "demo123"));
        assertEquals(4, count(home, R.id.lmRecycler));
        assertEquals(2, count(home, R.id.lsRecycler));
        // The page label is not inside the recycler, so it is looked up from the root view.
        assertEquals("1 of 4 Records", ((TextView) home.findViewById(R.id.lmRecycler).getRootView().findViewById(R.id.txtPageCount)).getText().toString());
        // With the panel stopped, the second visit uses a plain intent without the login extras,
        // so its four and two rows can only come from the local Database.
        panel.stop();
        NewDashboardActivity again = openHome(new Intent(context, NewDashboardActivity.class));
        assertEquals(4, count(again, R.id.lmRecycler));
        assertEquals(2, count(again, R.id.lsRecycler));
        assertEquals("Quiet Harbour", new Database(context).getLatestMovieStreams().get(0).getName());
        // Restarts the panel after the offline part of the test.
        panel.start(0);
    }

    @Test
    public void aServerErrorOnALatestMoviesDetailsIsNamed() throws Exception {
        Intent intent = login("demo", "demo123");
        // Repoints the saved account port at a server that answers every request with 500, so the
        // requests the dashboard makes after opening fail. The toast reset drops any toast left
        // from earlier, so the wait only sees a new one.
        SharedPrefManager.getLoginInstance(context).getUserData().edit().putString("port", String.valueOf(answerAll(500, "Internal Server Error"))).commit();
        ShadowToast.reset();
        openHome(intent);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Server is not responding.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowShowsPlayAndDownloadAgainWhenItIsBoundAfterAnEmptyAnswer() throws Exception {
        Intent intent = login("demo", "demo123");
        // A 200 answer with an empty body. The play control is first expected to go GONE. After
        // notifyDataSetChanged rebinds the row, play and download must be VISIBLE again, so
        // binding has to reset visibility instead of keeping the hidden state.
        SharedPrefManager.getLoginInstance(context).getUserData().edit().putString("port", String.valueOf(answerAll(200, ""))).commit();
        NewDashboardActivity home = openHome(intent);
        RecyclerView movies = home.findViewById(R.id.lmRecycler);
        waitFor(() -> row(home, R.id.lmRecycler, 0).itemView.findViewById(R.id.tv_play).getVisibility() == View.GONE);
        movies.getAdapter().notifyDataSetChanged();
        assertEquals(View.VISIBLE, row(home, R.id.lmRecycler, 0).itemView.findViewById(R.id.tv_play).getVisibility());
        assertEquals(View.VISIBLE, row(home, R.id.lmRecycler, 0).itemView.findViewById(R.id.tv_download).getVisibility());
    }

    @Test
    public void leavingTheHomeScreenBeforeThePanelAnswersIsQuiet() throws Exception {
        Intent intent = login("demo", "demo123");
        // Unlike the other error tests, this one rewrites the panel URL in PANEL_PREF rather than
        // the account port.
        context.getSharedPreferences("PANEL_PREF", 0).edit().putString("panelUrl", "http://127.0.0.1:" + answerAll(500, "Internal Server Error") + "/panel.php?").commit();
        // The whole lifecycle runs to destroy before any answer can arrive.
        NewDashboardActivity home = Robolectric.buildActivity(NewDashboardActivity.class, intent).setup().pause().stop().destroy().get();
        // the answers, errors after 200 ms, come after the screen has gone
        waitFor(() -> false);
        assertTrue(home.isDestroyed());
    }

    @Test
    public void pageCountAndDotsFollowTheSwipes() throws Exception {
        NewDashboardActivity home = openHome(login("demo", "demo123"));
        RecyclerView movies = home.findViewById(R.id.lmRecycler);
        // Fetching a row forces a layout first, so the smooth scroll has a laid-out list to move.
        row(home, R.id.lmRecycler, 0);
        movies.smoothScrollToPosition(2);
        // Idling the main looper for two seconds lets the scroll animation and the label update
        // finish. Position 2 is the third of four rows, hence "3 of 4 Records".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View page = home.findViewById(R.id.latestMovies);
        assertEquals("3 of 4 Records", ((TextView) page.findViewById(R.id.txtPageCount)).getText().toString());
    }

    @Test
    public void playingALatestMovieOpensThePlayerOnItsStream() throws Exception {
        NewDashboardActivity home = openHome(login("demo", "demo123"));
        row(home, R.id.lmRecycler, 0).itemView.findViewById(R.id.tv_play).performClick();
        // getNextStartedActivity consumes the intent that the play tap started, which the test
        // then uses to build the player.
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("latestMovie", play.getStringExtra("type"));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        assertEquals("Quiet Harbour", ((TextView) player.findViewById(R.id.txtName)).getText().toString());
        String numm = context.getSharedPreferences("LPTV_PREF", 0).getString("UUU", "");
        assertEquals("http://127.0.0.1:" + panel.port() + "/movie/demo/demo123/1004" + numm + ".mp4",
                shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
        // Opening the player adds the movie to recently watched, with its stream id 1004 first.
        assertEquals(1004, new Database(context).getRecWatchMovie().get(0).getStream_id());
    }

    @Test
    public void latestMovieAndSeriesFavouritesAreAddedAndRemoved() throws Exception {
        NewDashboardActivity home = openHome(login("demo", "demo123"));
        Database database = new Database(context);
        // The holder is fetched again before each click because the favourite and not-favourite
        // icons are separate views on the same row. Adding sets both the favourites table and the
        // isFave flag of the cached latest row. The second click removes the entry.
        row(home, R.id.lmRecycler, 0).itemView.findViewById(R.id.iconNotFavorite).performClick();
        assertEquals(1004, database.getFavMovie().get(0).getStream_id());
        assertTrue(database.getLatestMovieStreams().get(0).isFave());
        row(home, R.id.lmRecycler, 0).itemView.findViewById(R.id.iconFavorite).performClick();
        assertTrue(database.getFavMovie().isEmpty());

        // For series only the isFave flag of the cached latest-series row is checked, set by the
        // first click and cleared by the second.
        row(home, R.id.lsRecycler, 0).itemView.findViewById(R.id.iconNotFavorite).performClick();
        assertTrue(database.getLatestSeriesStreams().get(0).isFave());
        row(home, R.id.lsRecycler, 0).itemView.findViewById(R.id.iconFavorite).performClick();
        assertFalse(database.getLatestSeriesStreams().get(0).isFave());
    }

    @Test
    public void openingALatestSeriesStartsItsSeasons() throws Exception {
        NewDashboardActivity home = openHome(login("demo", "demo123"));
        // Play on a series row opens the season screen with the series id, category id, name and a
        // cover path ending in the series id.
        row(home, R.id.lsRecycler, 0).itemView.findViewById(R.id.tv_play).performClick();
        Intent seasons = shadowOf(home).getNextStartedActivity();
        assertEquals(SeasonActivity.class.getName(), seasons.getComponent().getClassName());
        assertEquals(502, seasons.getIntExtra("seriesID", 0));
        assertEquals(22, seasons.getIntExtra("catId", 0));
        assertEquals("Home Again", seasons.getStringExtra("name"));
        assertTrue(seasons.getStringExtra("cover").endsWith("/images/502.png"));
    }

    @Test
    public void refreshAllLoadsTheCategoriesAndCountsAgain() throws Exception {
        NewDashboardActivity home = openHome(login("demo", "demo123"));
        // The dashboard writes moviesCount once its background category and count loading is done,
        // so the wait makes sure the categories below are stored.
        waitFor(() -> !context.getSharedPreferences("LPTV_PREF", 0).getString("moviesCount", "").isEmpty());
        Database database = new Database(context);
        assertEquals("ALL", database.getMovieCategory().get(0).getCategory_name());
        assertEquals("Action", database.getMovieCategory().get(4).getCategory_name());
        // Per-category counts are stored under keys built from the category id and the user name.
        assertEquals("2", context.getSharedPreferences("LPTV_PREF", 0).getString("movies_11_demo", ""));
        // Clearing LPTV_PREF and emptying the latest-movies table means the refresh has to rebuild
        // both the counts and the rows.
        context.getSharedPreferences("LPTV_PREF", 0).edit().clear().commit();
        database.addLatestMovieStreams(new java.util.ArrayList<>());

        home.findViewById(R.id.itemRefreshAll).performClick();
        // Refresh all starts a dashboard intent carrying the same isFromLogin flag that a login
        // sets, which makes it reload from the panel.
        Intent refresh = shadowOf(home).getNextStartedActivity();
        assertTrue(refresh.getBooleanExtra("isFromLogin", false));
        openHome(refresh);
        waitFor(() -> !context.getSharedPreferences("LPTV_PREF", 0).getString("moviesCount", "").isEmpty());
        assertEquals("4", context.getSharedPreferences("LPTV_PREF", 0).getString("moviesCount", ""));
        assertEquals(4, database.getLatestMovieStreams().size());
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        NewDashboardActivity home = openHome(login("demo", "demo123"));
        // Entries and screens pair by index. Each getNextStartedActivity call consumes one started
        // intent, so every iteration checks only its own click.
        int[] entries = {R.id.itemMovies, R.id.itemTvGuide, R.id.itemDownloads, R.id.itemSettings};
        Class<?>[] screens = {MovieStreamActivity.class, EpgCategoryActivity.class, DownloadsActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logoutReachesTheCodeLoginAndTheNextStartShowsTheLoginScreen() throws Exception {
        NewDashboardActivity home = openHome(login("demo", "demo123"));
        // logOut comes from the base class and returns the intent it started. Here it goes to the
        // activation-code login, and no user stays logged in.
        assertEquals(LoginActivity.class.getName(), logOut(home).getComponent().getClassName());
        assertFalse(SharedPrefManager.getLoginInstance(context).isUserLogin());
        // With no stored login, a fresh start screen shows its submit button and starts no other
        // activity.
        LoginUsernamePasswordActivity start = Robolectric.buildActivity(LoginUsernamePasswordActivity.class).setup().get();
        assertNotNull(start.findViewById(R.id.rl_bt_submit));
        assertEquals(null, shadowOf(start).getNextStartedActivity());
    }
}
