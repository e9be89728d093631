/*
 * Drives the series screen in Robolectric against the test panel from PanelTestBase, at a
 * landscape size of 960x540dp. Each test logs in through the home screen, waits until the series
 * categories are stored, then opens series 501 the way the home screen does and waits for its
 * episode list to fill. Episode lists are read from the static Episode2Adapter.infoList, so the
 * waits check that field rather than views. Play, the long-press menu, feedback and sort are
 * driven by real clicks. Each started activity is read back from the shadow of the series
 * activity.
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

import com.garlalin.players.Adapter.Episode2Adapter;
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SeriesTest extends PanelTestBase {

    /** Logs in, lets the home screen load the categories, and opens the series as the home screen does. */
    private SeasonActivity openSeries() throws Exception {
        // The home screen is built only so that it loads categories into the database; its
        // activity object is not kept.
        Robolectric.buildActivity(NewDashboardActivity.class, login("demo", "demo123")).setup();
        waitFor(() -> !new Database(context).getSeriesCategory().isEmpty());
        return reopenSeries();
    }

    private SeasonActivity reopenSeries() throws Exception {
        // Every opening uses the same extras, so a reopened screen reads series 501 of category 21
        // again, along with its saved sort.
        Intent intent = new Intent(context, SeasonActivity.class).putExtra("seriesID", 501).putExtra("catId", 21)
                .putExtra("name", "Harbour Watch").putExtra("cover", "");
        // Keeps the list object that exists before the screen starts. The wait below needs a
        // different, non-empty list, so a list left by an earlier opening cannot satisfy it.
        Object before = Episode2Adapter.infoList;
        SeasonActivity seasons = Robolectric.buildActivity(SeasonActivity.class, intent).setup().get();
        waitFor(() -> Episode2Adapter.infoList != before && !Episode2Adapter.infoList.isEmpty());
        return seasons;
    }

    private static RecyclerView.ViewHolder row(SeasonActivity activity, int recycler, int position) {
        // Goes through laidOut first, because a RecyclerView that has not been laid out has no
        // view holders and would return null here.
        return laidOut(activity.findViewById(recycler)).findViewHolderForAdapterPosition(position);
    }

    private static String seasonText(SeasonActivity activity, int position) {
        // Reads a row's season label, for example "Season 1" at position 0 in the default
        // ascending order.
        return ((TextView) row(activity, R.id.series_season_recycler_view, position).itemView.findViewById(R.id.txtSeason)).getText().toString();
    }

    @Test
    public void openingASeriesShowsItsSeasonsAndSeasonOnesEpisodes() throws Exception {
        SeasonActivity seasons = openSeries();
        // The default panel gives this series two seasons, and the two episodes of season one are
        // loaded when the screen opens.
        assertEquals(2, ((RecyclerView) seasons.findViewById(R.id.series_season_recycler_view)).getAdapter().getItemCount());
        assertEquals("Season 1", seasonText(seasons, 0));
        assertEquals(2, Episode2Adapter.infoList.size());
        assertEquals("Arrival", Episode2Adapter.infoList.get(0).getTitle());
        // The title bar shows the name passed in the intent extra.
        assertEquals("Harbour Watch", ((TextView) seasons.findViewById(R.id.tv_settings)).getText().toString());
    }

    @Test
    public void pickingAnotherSeasonShowsItsEpisodes() throws Exception {
        SeasonActivity seasons = openSeries();
        // Clicking the second season row replaces the episode list; the wait checks its size
        // because that season has one episode.
        row(seasons, R.id.series_season_recycler_view, 1).itemView.performClick();
        waitFor(() -> Episode2Adapter.infoList.size() == 1);
        assertEquals("Return", Episode2Adapter.infoList.get(0).getTitle());
    }

    @Test
    public void playingAnEpisodeFromItsCardAndFromItsMenuOpensThePlayer() throws Exception {
        SeasonActivity seasons = openSeries();
        // Episode 5012, in the second row, is streamed from the panel with the logged-in user name
        // and password in the path.
        String url = "http://127.0.0.1:" + panel.port() + "/series/demo/demo123/5012.mp4";
        row(seasons, R.id.channel_rcv, 1).itemView.findViewById(R.id.layoutPlay).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call below sees only
        // the intent started from the menu.
        Intent fromCard = shadowOf(seasons).getNextStartedActivity();
        assertEquals("series", fromCard.getStringExtra("type"));
        // Building the player from this intent shows that it carries what the player needs: the
        // same URL and the episode title.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, fromCard).setup().get();
        assertEquals(url, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
        assertEquals("The Dock", ((TextView) player.findViewById(R.id.txtName)).getText().toString());

        // A long press on the play area opens the episode menu; its Play item must start the same
        // player with the same URL.
        row(seasons, R.id.channel_rcv, 1).itemView.findViewById(R.id.layoutPlay).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.itemPlay).performClick();
        Intent fromMenu = shadowOf(seasons).getNextStartedActivity();
        assertEquals("series", fromMenu.getStringExtra("type"));
        player = Robolectric.buildActivity(PlayerActivity.class, fromMenu).setup().get();
        assertEquals(url, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
    }

    @Test
    public void theMenusPlayKeepsTheProviderCheckAndGivesTheChosenPlayerTheStoredSuffix() throws Exception {
        SeasonActivity seasons = openSeries();
        // With a video player installed and chosen for series, Play in the menu goes to that app
        // instead of the built-in player.
        SettingsTest.installPlayer(context);
        SharedPrefOthers.getLoginInstance(context).savePlayerSeries("Video Player");
        row(seasons, R.id.channel_rcv, 1).itemView.findViewById(R.id.layoutPlay).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.itemPlay).performClick();
        Intent external = shadowOf(seasons).getNextStartedActivity();
        assertEquals(SettingsTest.PLAYER, external.getPackage());
        // The suffix is stored under UUU in LPTV_PREF and goes just before .mp4. If nothing is
        // stored it is empty, and the URL matches the built-in one.
        String numm = context.getSharedPreferences("LPTV_PREF", 0).getString("UUU", "");
        assertEquals("http://127.0.0.1:" + panel.port() + "/series/demo/demo123/5012" + numm + ".mp4", external.getDataString());

        // Marking the provider as not valid must stop playback: no activity starts, and a message
        // dialog is shown instead.
        context.getSharedPreferences("LPTV_PREF", 0).edit().putString("isProviderValid", "0").commit();
        row(seasons, R.id.channel_rcv, 1).itemView.findViewById(R.id.layoutPlay).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.itemPlay).performClick();
        assertNull(shadowOf(seasons).getNextStartedActivity());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing() && alert.findViewById(R.id.txtMessage) != null);
    }

    @Test
    public void seasonsThatStartAtZeroOrSkipNumbersAreListed() throws Exception {
        // Adds two episodes of series 501, one in season 0 and one in season 5. With the default
        // seasons 1 and 2, that gives four seasons, listed as 0, 1, 2 and 5.
        serveWith("episode|5010|501|0|1|Pilot|mp4|00:40:00\nepisode|5015|501|5|1|Later|mp4|00:40:00\n");
        SeasonActivity seasons = openSeries();
        assertEquals(4, ((RecyclerView) seasons.findViewById(R.id.series_season_recycler_view)).getAdapter().getItemCount());
        assertEquals("Season 0", seasonText(seasons, 0));
        assertEquals("Season 5", seasonText(seasons, 3));
        row(seasons, R.id.series_season_recycler_view, 3).itemView.performClick();
        // Waits on both size and title, since a one-episode list from another season would pass a
        // size check alone.
        waitFor(() -> Episode2Adapter.infoList.size() == 1 && Episode2Adapter.infoList.get(0).getTitle().equals("Later"));
        assertEquals("Later", Episode2Adapter.infoList.get(0).getTitle());
    }

    /**
     * Files a problem report on the first episode, 5011, through its menu. It picks the reason at
     * the given position and, when text is given, types it into the query box that this reason
     * reveals.
     */
    private void report(SeasonActivity seasons, int reason, String text) throws Exception {
        row(seasons, R.id.channel_rcv, 0).itemView.findViewById(R.id.layoutPlay).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.itemFeedback).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.txtReason).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        laidOut(reasons.findViewById(R.id.reasonsRecycler)).findViewHolderForAdapterPosition(reason).itemView.findViewById(R.id.layoutTitle).performClick();
        if (text != null) {
            assertEquals(View.VISIBLE, feedback.findViewById(R.id.edtQuery).getVisibility());
            ((EditText) feedback.findViewById(R.id.edtQuery)).setText(text);
        }
        // Clears earlier toasts, so the wait below ends only on the panel's answer to this
        // submission.
        ShadowToast.reset();
        feedback.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void reportingAProblemWithAnEpisodeShowsThePanelsAnswer() throws Exception {
        SeasonActivity seasons = openSeries();
        report(seasons, 0, null);
        // Reason 0 is sent as not_playing, and reason 3 as other with the typed text. The panel
        // echoes each one back in its toast.
        assertEquals("Thank you! Your report on series 5011 (not_playing) was received.", ShadowToast.getTextOfLatestToast());
        report(seasons, 3, "No sound after ten minutes");
        assertEquals("Thank you! Your report on series 5011 (other: No sound after ten minutes) was received.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seasonsAreSortedAndTheSortIsKept() throws Exception {
        SeasonActivity seasons = openSeries();
        // Choosing Z-A and saving puts Season 2 first at once and stores "Z-A" under seasonSort in
        // the user data.
        seasons.findViewById(R.id.itemSort).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        ((android.widget.RadioGroup) sort.findViewById(R.id.rg_radio)).check(R.id.rb_ztoa);
        sort.findViewById(R.id.bt_save_password).performClick();
        assertEquals("Season 2", seasonText(seasons, 0));
        assertEquals("Z-A", SharedPrefOthers.getLoginInstance(context).getUserData().getString("seasonSort", ""));

        // The reopened screen reads the stored sort, so Season 2 is still first. Choosing A-Z then
        // brings Season 1 back to the top.
        SeasonActivity again = reopenSeries();
        assertEquals("Season 2", seasonText(again, 0));
        again.findViewById(R.id.itemSort).performClick();
        sort = ShadowDialog.getLatestDialog();
        ((android.widget.RadioGroup) sort.findViewById(R.id.rg_radio)).check(R.id.rb_atoz);
        sort.findViewById(R.id.bt_save_password).performClick();
        assertEquals("Season 1", seasonText(again, 0));
    }

    @Test
    public void withMoreSeasonsAndEpisodesThanFitBothListsShow() throws Exception {
        // Swaps in a panel with enough rows to overflow both lists before the screen opens.
        servePanelWithManyRows();
        assertListsShowRows(openSeries(), R.id.series_season_recycler_view, R.id.channel_rcv);
    }

    @Test
    public void headerItemsOpenTheirScreens() throws Exception {
        SeasonActivity seasons = openSeries();
        // tap returns the intent each header item starts. Refresh All is checked by its
        // isFromLogin extra rather than by its target.
        assertEquals(NewDashboardActivity.class.getName(), tap(seasons, R.id.itemHome).getComponent().getClassName());
        assertTrue(tap(seasons, R.id.itemRefreshAll).getBooleanExtra("isFromLogin", false));
        assertEquals(DownloadsActivity.class.getName(), tap(seasons, R.id.itemDownloads).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), tap(seasons, R.id.itemSettings).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), logOut(seasons).getComponent().getClassName());
    }
}
