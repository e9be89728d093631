package com.garlalin.players.Activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.players.Adapter.Episode2Adapter;
import com.garlalin.players.Adapter.MovieStreamsAdapter;
import com.garlalin.players.Database.Database;
import com.garlalin.players.PanelTestBase;
import com.garlalin.players.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import panel.PanelServer;

/** The screens with more categories, channels, listings, seasons and episodes than fit: every list shows rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ScreenLayoutTest extends PanelTestBase {

    private void servePanelWithManyRows() throws Exception {
        StringBuilder data = new StringBuilder(new String(Files.readAllBytes(Paths.get("../stubs/panel/panel-data.txt"))));
        for (int i = 0; i < 12; i++) {
            data.append("vod_category|").append(30 + i).append("|Category ").append(i).append('\n');
            data.append("live_category|").append(30 + i).append("|Category ").append(i).append('\n');
            data.append("vod|").append(1100 + i).append("|Movie ").append(i).append("|11|mp4|5|1700001000|Plot|Cast|Director|Action|2020-01-01|01:00:00\n");
            data.append("live|").append(110 + i).append("|Channel ").append(i).append("|1|channel").append(i).append("|0\n");
            data.append("epg|101|").append(i * 60).append("|60|Show ").append(i).append("|About show ").append(i).append('\n');
            data.append("episode|").append(6000 + i).append("|501|").append(i < 6 ? 1 : i - 3).append("|").append(10 + i).append("|Episode ").append(i).append("|mp4|00:40:00\n");
        }
        Path file = Files.createTempFile("panel-data", ".txt");
        Files.write(file, data.toString().getBytes());
        panel.stop();
        panel = new PanelServer(file);
        panel.start(0);
        context.getSharedPreferences("PANEL_PREF", 0).edit().putString("panelUrl", panel.baseUrl()).commit();
    }

    private static boolean onScreen(Activity screen, int id) {
        return screen.findViewById(id).getGlobalVisibleRect(new Rect());
    }

    private static void assertListsShowRows(Activity screen, int... lists) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : lists) {
            RecyclerView list = screen.findViewById(id);
            assertTrue(screen.getResources().getResourceEntryName(id), list.getChildCount() > 0 && list.getChildAt(0).getGlobalVisibleRect(new Rect()));
        }
    }

    @Test
    public void moviesGuideAndSeriesShowRowsOfEachListAndTheirSearchFields() throws Exception {
        servePanelWithManyRows();
        NewDashboardActivity home = Robolectric.buildActivity(NewDashboardActivity.class, login("demo", "demo123")).setup().get();
        waitFor(() -> new Database(context).getMovieCategory().size() > 4 && new Database(context).getLiveCategory().size() > 3);
        home.findViewById(R.id.itemMovies).performClick();
        MovieStreamActivity movies = Robolectric.buildActivity(MovieStreamActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> !MovieStreamsAdapter.infoList.isEmpty());
        movies.findViewById(R.id.itemSearch).performClick();
        assertListsShowRows(movies, R.id.category_rcv, R.id.channel_rcv);
        assertTrue(onScreen(movies, R.id.search_view_cat) && onScreen(movies, R.id.search_view_movies));

        EpgCategoryActivity guide = Robolectric.buildActivity(EpgCategoryActivity.class).setup().get();
        RecyclerView channels = guide.findViewById(R.id.streams_rcv);
        waitFor(() -> channels.getAdapter().getItemCount() > 0);
        channels.getChildAt(0).performClick();
        waitFor(() -> ((RecyclerView) guide.findViewById(R.id.streamsDetailsRecycler)).getAdapter().getItemCount() > 0);
        assertFalse("channel search before Search", onScreen(guide, R.id.search_view_streams));
        guide.findViewById(R.id.itemSearch).performClick();
        assertListsShowRows(guide, R.id.series_category_recycler_view, R.id.streams_rcv, R.id.streamsDetailsRecycler);
        assertTrue(onScreen(guide, R.id.search_view_streams));

        Intent series = new Intent(context, SeasonActivity.class).putExtra("seriesID", 501).putExtra("catId", 21)
                .putExtra("name", "Harbour Watch").putExtra("cover", "");
        Object before = Episode2Adapter.infoList;
        SeasonActivity seasons = Robolectric.buildActivity(SeasonActivity.class, series).setup().get();
        waitFor(() -> Episode2Adapter.infoList != before && !Episode2Adapter.infoList.isEmpty());
        assertListsShowRows(seasons, R.id.series_season_recycler_view, R.id.channel_rcv);
    }
}
