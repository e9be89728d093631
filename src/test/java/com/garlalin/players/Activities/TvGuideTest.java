/*
 * Tests the TV guide screen in Robolectric against the test panel: its category list, the channels
 * of the picked category, a channel's listings, search, sort, and the guide import that refreshes
 * it. openGuide logs in through the home screen and waits until more than three live categories
 * are stored. It then builds the guide and waits until the channel list has rows. count treats a
 * list without an adapter as empty, and text lays a list out before reading a row. The import
 * screen is also tested on its own, with a password containing reserved characters and with a
 * panel answer it cannot parse.
 */
package com.garlalin.players.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class TvGuideTest extends PanelTestBase {

    private EpgCategoryActivity openGuide() throws Exception {
        Robolectric.buildActivity(NewDashboardActivity.class, login("demo", "demo123")).setup();
        // The guide reads categories from the database, so it is built only after the home screen
        // has stored them.
        waitFor(() -> new Database(context).getLiveCategory().size() > 3);
        EpgCategoryActivity guide = Robolectric.buildActivity(EpgCategoryActivity.class).setup().get();
        // Waits for the first channels to appear, since they load after the screen starts.
        waitFor(() -> count(guide, R.id.streams_rcv) > 0);
        return guide;
    }

    private static RecyclerView list(EpgCategoryActivity guide, int id) {
        return laidOut(guide.findViewById(id));
    }

    private static int count(EpgCategoryActivity guide, int id) {
        RecyclerView list = guide.findViewById(id);
        // An empty or not yet filled list may have no adapter; that counts as zero rather than
        // failing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String text(EpgCategoryActivity guide, int recycler, int position, int view) {
        // Reads one text view of a laid-out row, for example the channel name txtName at position
        // 0 of streams_rcv.
        return ((TextView) list(guide, recycler).findViewHolderForAdapterPosition(position).itemView.findViewById(view)).getText().toString();
    }

    @Test
    public void theGuideOpensOnTheFirstCategoryWithItsChannels() throws Exception {
        EpgCategoryActivity guide = openGuide();
        // There are five category rows; the row at position 3 is marked selected, and its two
        // channels are shown.
        assertEquals(5, count(guide, R.id.series_category_recycler_view));
        assertEquals(View.VISIBLE, list(guide, R.id.series_category_recycler_view).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.selectedBg).getVisibility());
        assertEquals(2, count(guide, R.id.streams_rcv));
    }

    @Test
    public void pickingCategoriesShowsTheirChannels() throws Exception {
        EpgCategoryActivity guide = openGuide();
        // Position 4 holds one channel. Positions 1 and 2 show none and are checked without
        // waiting, so an empty category must clear the list at once and show the no-stream text.
        list(guide, R.id.series_category_recycler_view).findViewHolderForAdapterPosition(4).itemView.performClick();
        waitFor(() -> count(guide, R.id.streams_rcv) == 1);
        assertEquals("Football One", text(guide, R.id.streams_rcv, 0, R.id.txtName));
        list(guide, R.id.series_category_recycler_view).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(0, count(guide, R.id.streams_rcv));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_noStream).getVisibility());
        list(guide, R.id.series_category_recycler_view).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(0, count(guide, R.id.streams_rcv));
    }

    @Test
    public void aChannelShowsTodaysListingsWithTheOneOnAirFirst() throws Exception {
        EpgCategoryActivity guide = openGuide();
        list(guide, R.id.streams_rcv).findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> count(guide, R.id.streamsDetailsRecycler) > 0);
        assertEquals(2, count(guide, R.id.streamsDetailsRecycler));
        String first = text(guide, R.id.streamsDetailsRecycler, 0, R.id.txtTitle);
        // Which programme is on air depends on the current UTC hour. From 12:00 the afternoon
        // programme is listed first, before then the night one, and the first row carries the now
        // marker.
        boolean afternoon = java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour() >= 12;
        assertEquals(afternoon ? "Afternoon and Evening News" : "Night and Morning News", first);
        assertEquals(View.VISIBLE, list(guide, R.id.streamsDetailsRecycler).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtNow).getVisibility());

        // The second channel has no listings, so the no-record text must appear.
        list(guide, R.id.streams_rcv).findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> guide.findViewById(R.id.tv_no_record_found).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_no_record_found).getVisibility());
    }

    @Test
    public void channelsAreSearchedAndSorted() throws Exception {
        EpgCategoryActivity guide = openGuide();
        ((EditText) guide.findViewById(R.id.search_view_streams)).setText("city");
        waitFor(() -> count(guide, R.id.streams_rcv) == 1);
        assertEquals("City News", text(guide, R.id.streams_rcv, 0, R.id.txtName));
        ((EditText) guide.findViewById(R.id.search_view_streams)).setText("");
        waitFor(() -> count(guide, R.id.streams_rcv) == 2);

        // Expected first and second rows in pairs: Z-A gives World News then City News, and A-Z
        // the reverse.
        String[] expected = {"World News", "City News", "City News", "World News"};
        int[] choices = {R.id.rb_ztoa, R.id.rb_atoz};
        for (int i = 0; i < choices.length; i++) {
            guide.findViewById(R.id.itemSort).performClick();
            Dialog sort = ShadowDialog.getLatestDialog();
            ((RadioGroup) sort.findViewById(R.id.rg_radio)).check(choices[i]);
            sort.findViewById(R.id.bt_save_password).performClick();
            assertEquals(expected[2 * i], text(guide, R.id.streams_rcv, 0, R.id.txtName));
            assertEquals(expected[2 * i + 1], text(guide, R.id.streams_rcv, 1, R.id.txtName));
        }
        guide.findViewById(R.id.itemSort).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        ((RadioGroup) sort.findViewById(R.id.rg_radio)).check(R.id.rb_normal);
        sort.findViewById(R.id.bt_save_password).performClick();
        assertEquals("City News", text(guide, R.id.streams_rcv, 0, R.id.txtName));
        assertEquals("Normal", SharedPrefOthers.getLoginInstance(context).getUserData().getString("epgSort", ""));
    }

    @Test
    public void refreshingTheGuideReloadsTheChannelsAndReturns() throws Exception {
        EpgCategoryActivity guide = openGuide();
        // Refresh opens the import screen. Building that screen runs the import, which must return
        // to the guide, finish itself and leave three EPG streams in total.
        guide.findViewById(R.id.itemRefreshTvGuide).performClick();
        Intent importIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(NewImportEpgActivity.class.getName(), importIntent.getComponent().getClassName());
        NewImportEpgActivity importer = Robolectric.buildActivity(NewImportEpgActivity.class, importIntent).setup().get();
        waitFor(() -> shadowOf(importer).peekNextStartedActivity() != null);
        assertEquals(EpgCategoryActivity.class.getName(), shadowOf(importer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(importer.isFinishing());
        assertEquals(3, new Database(context).getEPGStreams(Database.ALL).size());
    }

    @Test
    public void twoCategoriesPickedBeforeEitherAnswersKeepTheirOwnChannels() throws Exception {
        // Adds a category 3 named Cinema with one channel, Cinema One; it becomes the sixth
        // category row.
        serveWith("live_category|3|Cinema\nlive|301|Cinema One|3|cinema.one|0\n");
        EpgCategoryActivity guide = openGuide();
        RecyclerView categories = list(guide, R.id.series_category_recycler_view);
        // Positions 4 and 5 are clicked back to back, so both loads run together. The list must
        // end with the channel of the last pick, and each category must store exactly one stream.
        categories.findViewHolderForAdapterPosition(4).itemView.performClick();
        categories.findViewHolderForAdapterPosition(5).itemView.performClick();
        Database database = new Database(context);
        waitFor(() -> !database.getEPGStreams(2).isEmpty() && !database.getEPGStreams(3).isEmpty());
        waitFor(() -> false);
        assertEquals(1, count(guide, R.id.streams_rcv));
        assertEquals("Cinema One", text(guide, R.id.streams_rcv, 0, R.id.txtName));
        assertEquals(1, database.getEPGStreams(2).size());
        assertEquals(1, database.getEPGStreams(3).size());
    }

    @Test
    public void theImportSendsAPasswordWithReservedCharactersAndAFailedImportKeepsTheChannels() throws Exception {
        // An account whose password contains &, a space and +. The import succeeds only if the
        // password reaches the panel intact.
        serveWith("account|amp|pa&ss word+1|Active|1893456000|0|1|0|1700000000|AMP00001\n");
        login("amp", "pa&ss word+1");
        NewImportEpgActivity importer = Robolectric.buildActivity(NewImportEpgActivity.class).setup().get();
        waitFor(() -> shadowOf(importer).peekNextStartedActivity() != null);
        // After the import the guide is started again, as after a refresh, and the same three
        // streams are stored.
        assertEquals(EpgCategoryActivity.class.getName(), shadowOf(importer).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, new Database(context).getEPGStreams(Database.ALL).size());

        // Points the panel at a server that answers every request with status 200 and [{}], which
        // the import cannot use.
        context.getSharedPreferences("PANEL_PREF", 0).edit().putString("panelUrl", "http://127.0.0.1:" + answerAll(200, "[{}]") + "/panel.php?").commit();
        NewImportEpgActivity failing = Robolectric.buildActivity(NewImportEpgActivity.class).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // A failed import shows a parse error, keeps the import screen open and leaves the three
        // stored streams in place.
        assertEquals("Parse Error (because of invalid json or xml).", ShadowToast.getTextOfLatestToast());
        assertFalse(failing.isFinishing());
        assertEquals(3, new Database(context).getEPGStreams(Database.ALL).size());
    }

    @Test
    public void withMoreRowsThanFitEveryListShowsAndSearchShowsTheChannelSearch() throws Exception {
        servePanelWithManyRows();
        EpgCategoryActivity guide = openGuide();
        ((RecyclerView) guide.findViewById(R.id.streams_rcv)).getChildAt(0).performClick();
        waitFor(() -> count(guide, R.id.streamsDetailsRecycler) > 0);
        // The channel search field stays hidden until the header Search item is tapped. After
        // that, all three lists must show rows and the field must be on screen.
        assertFalse("channel search before Search", onScreen(guide, R.id.search_view_streams));
        guide.findViewById(R.id.itemSearch).performClick();
        assertListsShowRows(guide, R.id.series_category_recycler_view, R.id.streams_rcv, R.id.streamsDetailsRecycler);
        assertTrue(onScreen(guide, R.id.search_view_streams));
    }

    @Test
    public void headerItemsOpenTheirScreens() throws Exception {
        EpgCategoryActivity guide = openGuide();
        // The same header checks as on the series screen, without Downloads.
        assertEquals(NewDashboardActivity.class.getName(), tap(guide, R.id.itemHome).getComponent().getClassName());
        assertTrue(tap(guide, R.id.itemRefreshAll).getBooleanExtra("isFromLogin", false));
        assertEquals(SettingActivity.class.getName(), tap(guide, R.id.itemSettings).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), logOut(guide).getComponent().getClassName());
    }
}
