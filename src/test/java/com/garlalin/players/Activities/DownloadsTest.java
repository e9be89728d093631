package com.garlalin.players.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garlalin.players.PanelTestBase;
import com.garlalin.players.R;
import com.garlalin.players.utility.Constants;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class DownloadsTest extends PanelTestBase {
    /**
     * Every download path the tests expect lies under this folder, and removeDownloads deletes it
     * after each test.
     */
    private static final File ROOT = new File("/storage/emulated/0/Download/Players");

    /** Storage access, granted as a user would in the system's settings. */
    @Before
    public void grantStorage() {
        // Grants both storage permissions and the all-files app-op, so download buttons go
        // straight to their confirmation dialog. downloadAfterGrantingAccess turns the op off to
        // reach the settings detour, then calls this method again to grant it back.
        Application app = (Application) context;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @After
    public void removeDownloads() throws Exception {
        // Constants.fetch is static and outlives the activities, so it is emptied, closed and
        // nulled here. openHome then waits for the next home screen to set it again.
        if (Constants.fetch != null) {
            List<Download> all = new ArrayList<>();
            Constants.fetch.getDownloads(all::addAll);
            // The condition never holds, so this wait only gives the asynchronous getDownloads
            // callback time to fill all. downloads() cannot be used here, because it waits for a
            // non-empty list and the queue may be empty.
            waitFor(() -> false);
            for (Download d : all) Constants.fetch.delete(d.getId());
            Constants.fetch.close();
            Constants.fetch = null;
        }
        // deleteAll removes ROOT's whole tree. The loop below then climbs upward, and File.delete
        // returning false on a folder that still holds anything ends the climb.
        deleteAll(ROOT);
        // the folders above it, while they are empty
        for (File folder = ROOT.getParentFile(); folder != null && folder.delete(); folder = folder.getParentFile()) {
        }
    }

    /**
     * Deletes depth first, because File.delete does not remove a folder that still has children.
     * listFiles gives null for a plain file or a missing path, so a missing ROOT is simply
     * skipped.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteAll(child);
        file.delete();
    }

    private List<Download> downloads() throws InterruptedException {
        List<Download> all = new ArrayList<>();
        Constants.fetch.getDownloads(all::addAll);
        // Waits until the callback has delivered at least one download, so call this only when the
        // queue is known to hold something.
        waitFor(() -> !all.isEmpty());
        return all;
    }

    private NewDashboardActivity openHome() throws Exception {
        // Every test starts here. Once the latest-movies list has rows and the screen has created
        // the shared Fetch instance, later lookups of the queue and categories have something to
        // work on.
        NewDashboardActivity home = Robolectric.buildActivity(NewDashboardActivity.class, login("demo", "demo123")).setup().get();
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.lmRecycler)).getAdapter().getItemCount() > 0 && Constants.fetch != null);
        return home;
    }

    private static void clickDownload(NewDashboardActivity home) {
        // Taps the download button in the first latest-movie row. The list is laid out first, so
        // the holder at position 0 exists rather than being null.
        laidOut(home.findViewById(R.id.lmRecycler)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_download).performClick();
    }

    /** Makes the tab's view again, as when the user comes back to it. */
    private static void remakeView(androidx.fragment.app.FragmentActivity screen, Fragment tab) {
        // Detaching and re-attaching with commitNow destroys and rebuilds the tab's view before
        // returning. Tests use this to check that a rebuilt view still gets its list and count.
        screen.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
    }

    private static Fragment tab(android.app.Activity screen, int position) {
        ViewPager pager = screen.findViewById(R.id.pager);
        // Jumping without smooth scroll and then idling the main looper lets the pager build the
        // tab's view before it is read. In these screens, position 0 is the downloading tab and
        // position 1 the downloaded tab.
        pager.setCurrentItem(position, false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    @Test
    public void aLatestMovieIsDownloadedAfterTheConfirmation() throws Exception {
        NewDashboardActivity home = openHome();
        clickDownload(home);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Confirming the dialog both queues the movie and opens the downloaded-movies screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(DownloadedMoviesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Download download = downloads().get(0);
        String numm = context.getSharedPreferences("LPTV_PREF", 0).getString("UUU", "");
        // The stored UUU preference is read back rather than fixed, because the app inserts it
        // between the stream id and the extension.
        assertEquals("http://127.0.0.1:" + panel.port() + "/movie/demo/demo123/1004" + numm + ".mp4", download.getUrl());
        // The saved file path is built from ROOT, Movies, the movie's category folder and its
        // stream id, for example Movies/Drama/1004.mp4.
        assertEquals(new File(ROOT, "Movies/Drama/1004.mp4").getPath(), download.getFile());
    }

    /** Taps download without all-files access, grants it in the system's screen, comes back and confirms. */
    private void downloadAfterGrantingAccess(android.app.Activity screen, android.view.View download) throws Exception {
        Application app = (Application) context;
        // MODE_ERRORED removes all-files access, so the tap opens the system's access screen
        // instead of the confirmation dialog.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        download.performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // Access is granted again before the result comes back, because the app checks it on
        // return.
        grantStorage();
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(screen).receiveResult(settings, android.app.Activity.RESULT_OK, null);
        // Compares against the dialog that was showing before, so an older dialog cannot satisfy
        // the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        // Clears old toasts, so the next check only sees the toast from this confirmation.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Downloading...", ShadowToast.getTextOfLatestToast());
        // Removes what was just queued. Otherwise the app's one-download-at-a-time rule would
        // refuse the next call with a toast.
        for (Download d : downloads()) Constants.fetch.delete(d.getId());
    }

    @Test
    public void aDownloadAskedBeforeAllFilesAccessStartsOnceItIsGranted() throws Exception {
        NewDashboardActivity home = openHome();
        downloadAfterGrantingAccess(home, laidOut(home.findViewById(R.id.lmRecycler)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_download));

        home.findViewById(R.id.itemMovies).performClick();
        MovieStreamActivity movies = Robolectric.buildActivity(MovieStreamActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The movie list is held in a static adapter list, so it being non-empty shows the streams
        // have loaded.
        waitFor(() -> !com.garlalin.players.Adapter.MovieStreamsAdapter.infoList.isEmpty());
        laidOut(movies.findViewById(R.id.channel_rcv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        MovieDetailActivity details = Robolectric.buildActivity(MovieDetailActivity.class, shadowOf(movies).getNextStartedActivity()).setup().get();
        downloadAfterGrantingAccess(details, details.findViewById(R.id.tv_download));

        SeasonActivity seasons = openHarbourWatch();
        downloadAfterGrantingAccess(seasons, laidOut(seasons.findViewById(R.id.channel_rcv)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutDownload));
    }

    /** The download a movie gets when the protection check has passed: the request the app builds without a suffix. */
    private Download enqueueMovie(int id, String category) throws InterruptedException {
        Request request = new Request("http://127.0.0.1:" + panel.port() + "/movie/demo/demo123/" + id + ".mp4",
                "file://" + new File(ROOT, "Movies/" + category + "/" + id + ".mp4").getPath());
        Constants.fetch.enqueue(request, r -> { }, e -> { });
        // The queue is matched by request id, because the queue may hold other downloads. An
        // AssertionError is thrown if the request never shows up.
        for (Download d : downloads()) if (d.getId() == request.getId()) return d;
        throw new AssertionError("not enqueued");
    }

    @Test
    public void oneDownloadAtATimeThenPauseResumeDeleteAndTheCountFollows() throws Exception {
        NewDashboardActivity home = openHome();
        Download running = enqueueMovie(1004, "Drama");
        // A paused download stays unfinished in the queue, which is what makes the next tap count
        // as a busy queue.
        Constants.fetch.pause(running.getId());
        waitFor(() -> running.getStatus() == Status.PAUSED);
        ShadowToast.reset();
        clickDownload(home);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wait until previous downloads are completed!", ShadowToast.getTextOfLatestToast());

        Download other = enqueueMovie(1003, "Comedy");
        Constants.fetch.pause(other.getId());
        waitFor(() -> other.getStatus() == Status.PAUSED);
        DownloadedMoviesActivity screen = Robolectric.buildActivity(DownloadedMoviesActivity.class).setup().get();
        Fragment downloading = tab(screen, 0);
        // Two paused movies give a count of 2.
        waitFor(() -> "2".equals(((TextView) downloading.requireView().findViewById(R.id.txtTotalDownloading)).getText().toString()));
        RecyclerView rows = laidOut(downloading.requireView().findViewById(R.id.recyclerView));
        TextView action = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnAction);
        // Row 0 is the first paused download, so its action reads Resume.
        assertEquals("Resume", action.getText().toString());
        action.performClick();
        // Resuming lets 1004 finish from the panel. The count then falls to 1 and only the paused
        // 1003 row is left.
        waitFor(() -> running.getStatus() == Status.COMPLETED);
        assertEquals("1", ((TextView) downloading.requireView().findViewById(R.id.txtTotalDownloading)).getText().toString());
        assertEquals(1, rows.getAdapter().getItemCount());
        // Over 200,000 bytes shows that real content was written, not just an empty file.
        assertTrue(new File(ROOT, "Movies/Drama/1004.mp4").length() > 200_000);

        laidOut(rows).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals("0", ((TextView) downloading.requireView().findViewById(R.id.txtTotalDownloading)).getText().toString());
        // Deleting the paused row through the confirm dialog also removes its partial file.
        assertFalse(new File(ROOT, "Movies/Comedy/1003.mp4").exists());
    }

    @Test
    public void aMovieIsDownloadedFromItsDetailsAndEndsAtThePanelsNotFound() throws Exception {
        NewDashboardActivity home = openHome();
        home.findViewById(R.id.itemMovies).performClick();
        MovieStreamActivity movies = Robolectric.buildActivity(MovieStreamActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> !com.garlalin.players.Adapter.MovieStreamsAdapter.infoList.isEmpty());
        laidOut(movies.findViewById(R.id.channel_rcv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        MovieDetailActivity details = Robolectric.buildActivity(MovieDetailActivity.class, shadowOf(movies).getNextStartedActivity()).setup().get();
        details.findViewById(R.id.tv_download).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(DownloadedMoviesActivity.class.getName(), next.getComponent().getClassName());
        Download download = downloads().get(0);
        String numm = context.getSharedPreferences("LPTV_PREF", 0).getString("UUU", "");
        // The details screen queues stream 10021 with an .mkv extension, unlike the home row's
        // 1004.mp4. The panel answers not found for it, so the download fails.
        assertEquals("http://127.0.0.1:" + panel.port() + "/movie/demo/demo123/10021" + numm + ".mkv", download.getUrl());

        DownloadedMoviesActivity screen = Robolectric.buildActivity(DownloadedMoviesActivity.class, next).setup().get();
        RecyclerView rows = tab(screen, 0).requireView().findViewById(R.id.recyclerView);
        waitFor(() -> download.getStatus() == Status.FAILED);
        // a failure that comes before the tab reads its list is left out of it; one that comes after shows Retry
        for (int i = 0; i < laidOut(rows).getAdapter().getItemCount(); i++) {
            assertEquals("Retry", ((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.btnAction)).getText().toString());
        }
        // Nothing was saved, so the downloaded tab lists no movies.
        assertEquals(0, ((RecyclerView) tab(screen, 1).requireView().findViewById(R.id.moviesRecycler)).getAdapter().getItemCount());
    }

    @Test
    public void aFailedDownloadIsRetried() throws Exception {
        openHome();
        DownloadedMoviesActivity screen = Robolectric.buildActivity(DownloadedMoviesActivity.class).setup().get();
        Fragment downloading = tab(screen, 0);
        // Stream 999 is not on the panel, so this download fails.
        Request missing = new Request("http://127.0.0.1:" + panel.port() + "/movie/demo/demo123/999.mp4",
                "file://" + new File(ROOT, "Movies/Drama/999.mp4").getPath());
        Constants.fetch.enqueue(missing, r -> { }, e -> { });
        Download failed = downloads().get(0);
        waitFor(() -> failed.getStatus() == Status.FAILED);
        // A second, working download makes the list show two rows, with the failed one first.
        enqueueMovie(1004, "Drama");
        RecyclerView rows = downloading.requireView().findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        TextView retry = laidOut(rows).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnAction);
        assertEquals("Retry", retry.getText().toString());
        retry.performClick();
        // Checked straight after the tap with no wait, so Retry changes the status as it runs.
        assertTrue(failed.getStatus() != Status.FAILED);
    }

    /**
     * Writes 200 * 1024 = 204800 zero bytes. That is above the 102400 bytes under which
     * FileUtils.checkFileSizeIsSmall reports a file as small.
     */
    private static void writeFile(File file) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[200 * 1024]);
    }

    /**
     * Types the new name without an extension into the latest dialog and submits it; the renamed
     * file keeps its old extension.
     */
    private static void rename(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtFileName)).setText(name);
        dialog.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void aDownloadedMovieIsPlayedRenamedAndDeleted() throws Exception {
        openHome();
        File movie = new File(ROOT, "Movies/Drama/1004.mp4");
        writeFile(movie);
        DownloadedMoviesActivity screen = Robolectric.buildActivity(DownloadedMoviesActivity.class).setup().get();
        Fragment downloaded = tab(screen, 1);
        RecyclerView rows = laidOut(downloaded.requireView().findViewById(R.id.moviesRecycler));
        // A file named by its stream id is listed under the movie's title, not under 1004.
        assertEquals("Quiet Harbour", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtName)).getText().toString());

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        // Playing a saved file passes type downloaded and the file's full path as name.
        assertEquals("downloaded", play.getStringExtra("type"));
        assertEquals(movie.getPath(), play.getStringExtra("name"));

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnRename).performClick();
        // An empty name is refused, so the file stays where it was.
        rename("");
        assertTrue(movie.exists());
        // Harbour becomes Harbour.mp4 in the same folder, and the row then shows the new name.
        rename("Harbour");
        File renamed = new File(ROOT, "Movies/Drama/Harbour.mp4");
        assertTrue(renamed.exists());
        assertEquals("Harbour", ((TextView) laidOut(rows).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtName)).getText().toString());

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(renamed.exists());
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    /** Opens Harbour Watch's seasons once the home screen has stored the series categories. */
    private SeasonActivity openHarbourWatch() throws InterruptedException {
        // The season screen relies on the series categories that the home screen stores in the
        // database, so it is opened only after they appear.
        waitFor(() -> !new com.garlalin.players.Database.Database(context).getSeriesCategory().isEmpty());
        Intent intent = new Intent(context, SeasonActivity.class).putExtra("seriesID", 501).putExtra("catId", 21)
                .putExtra("name", "Harbour Watch").putExtra("cover", "");
        // The season list is a static adapter list. Waiting for a different object than the one
        // held before means a list left by an earlier test cannot pass the wait.
        Object before = com.garlalin.players.Adapter.Episode2Adapter.infoList;
        SeasonActivity seasons = Robolectric.buildActivity(SeasonActivity.class, intent).setup().get();
        waitFor(() -> com.garlalin.players.Adapter.Episode2Adapter.infoList != before);
        return seasons;
    }

    @Test
    public void oddFileNamesAreListedAndARenameKeepsAnotherFileOfThatName() throws Exception {
        openHome();
        File movie = new File(ROOT, "Movies/Drama/1004.mp4");
        writeFile(movie);
        // Adds a file without an extension and one whose numeric name matches no stream id, next
        // to a file named by a stream id.
        writeFile(new File(ROOT, "Movies/Drama/notes"));
        File stamped = new File(ROOT, "Movies/Drama/17000000001.mp4");
        writeFile(stamped);
        DownloadedMoviesActivity screen = Robolectric.buildActivity(DownloadedMoviesActivity.class).setup().get();
        RecyclerView rows = laidOut(tab(screen, 1).requireView().findViewById(R.id.moviesRecycler));
        // All three files are listed: notes and 17000000001 under their file names, and 1004 under
        // its title.
        assertEquals(3, rows.getAdapter().getItemCount());
        row(rows, "notes");
        row(rows, "17000000001");
        row(rows, "Quiet Harbour").findViewById(R.id.btnRename).performClick();
        // Renaming 1004 to a name already taken keeps both files instead of overwriting
        // 17000000001.mp4.
        rename("17000000001");
        assertTrue(movie.exists());
        assertTrue(stamped.exists());
    }

    @Test
    public void theDownloadingTabsListAndCountOnlyTheirOwnDownloads() throws Exception {
        openHome();
        DownloadedMoviesActivity moviesScreen = Robolectric.buildActivity(DownloadedMoviesActivity.class).setup().get();
        Fragment movies = tab(moviesScreen, 0);
        // Both downloading tabs are rebuilt before anything is queued, so the counts below come
        // from rebuilt views.
        remakeView(moviesScreen, movies);
        DownloadedSeriesActivity seriesScreen = Robolectric.buildActivity(DownloadedSeriesActivity.class).setup().get();
        Fragment series = tab(seriesScreen, 0);
        remakeView(seriesScreen, series);
        Download movie = enqueueMovie(1004, "Drama");
        // The episode request is saved under Series, while the movie request is saved under
        // Movies.
        Request episode = new Request("http://127.0.0.1:" + panel.port() + "/series/demo/demo123/5011.mp4",
                "file://" + new File(ROOT, "Series/Crime/Harbour Watch/S1/Arrival.mp4").getPath());
        Constants.fetch.enqueue(episode, r -> { }, e -> { });
        Fragment[] tabs = {movies, series};
        // Each tab counts only its own download, one each, instead of 2 for both.
        waitFor(() -> total(movies).equals("1") && total(series).equals("1"));
        for (Fragment tab : tabs) {
            assertEquals("1", total(tab));
            assertEquals(1, ((RecyclerView) tab.requireView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        }
        Download arrival = downloads().stream().filter(d -> d.getId() == episode.getId()).findFirst().get();
        waitFor(() -> movie.getStatus() == Status.COMPLETED && arrival.getStatus() == Status.COMPLETED);
        // When both downloads have completed, each tab's count falls to 0.
        for (Fragment tab : tabs) assertEquals("0", total(tab));
    }

    private static String total(Fragment downloading) {
        return ((TextView) downloading.requireView().findViewById(R.id.txtTotalDownloading)).getText().toString();
    }

    @Test
    public void anEpisodeIsDownloadedFromItsSeries() throws Exception {
        openHome();
        SeasonActivity seasons = openHarbourWatch();
        laidOut(seasons.findViewById(R.id.channel_rcv)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutDownload).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        waitFor(() -> shadowOf(seasons).peekNextStartedActivity() != null);
        assertEquals(DownloadedSeriesActivity.class.getName(), shadowOf(seasons).getNextStartedActivity().getComponent().getClassName());
        // An episode is saved as category folder, series name, season folder and episode title,
        // for example Series/Crime/Harbour Watch/S1/Arrival.mp4.
        assertEquals(new File(ROOT, "Series/Crime/Harbour Watch/S1/Arrival.mp4").getPath(), downloads().get(0).getFile());
    }

    private static TextView row(RecyclerView list, int position) {
        // Lays the list out before each lookup, so the holder exists even after the adapter has
        // changed.
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtName);
    }

    /** The row that shows this name: folders come in the file system's order. */
    private static android.view.View row(RecyclerView list, String name) {
        // Scans every row by name, because folders are listed in the file system's order. The
        // AssertionError also makes a call with an unused result a check that the name is listed.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (row(list, i).getText().toString().equals(name)) return laidOut(list).findViewHolderForAdapterPosition(i).itemView;
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void downloadedSeriesAreWalkedAndTheirFilesAndFoldersManaged() throws Exception {
        openHome();
        waitFor(() -> !new com.garlalin.players.Database.Database(context).getSeriesCategory().isEmpty());
        File episode = new File(ROOT, "Series/Crime/Harbour Watch/S1/Arrival.mp4");
        writeFile(episode);
        // An empty season folder adds a second category but no episode to the total.
        new File(ROOT, "Series/Family/Home Again/S1").mkdirs();
        DownloadedSeriesActivity screen = Robolectric.buildActivity(DownloadedSeriesActivity.class).setup().get();
        android.view.View view = tab(screen, 1).requireView();
        RecyclerView folders = view.findViewById(R.id.seriesPathRecycler);
        // The total counts episode files only, so the empty Home Again/S1 folder leaves it at 1.
        assertEquals("1", ((TextView) view.findViewById(R.id.txtTotalDownloaded)).getText().toString());
        assertEquals(2, folders.getAdapter().getItemCount());

        // Each tap on a folder goes one level down in the same list: category, then series, then
        // season, then episodes.
        row(folders, "Crime").performClick();
        assertEquals("Harbour Watch", row(folders, 0).getText().toString());
        row(folders, "Harbour Watch").performClick();
        assertEquals("S1", row(folders, 0).getText().toString());
        row(folders, "S1").performClick();
        RecyclerView episodes = view.findViewById(R.id.episodesRecycler);
        assertEquals("Arrival", row(episodes, 0).getText().toString());

        row(episodes, "Arrival").performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals("downloaded", play.getStringExtra("type"));
        assertEquals(episode.getPath(), play.getStringExtra("name"));

        laidOut(episodes).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnRename).performClick();
        rename("The Arrival");
        File renamed = new File(episode.getParentFile(), "The Arrival.mp4");
        assertTrue(renamed.exists());
        laidOut(episodes).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(renamed.exists());

        // txtAll goes back to the top level, where both category folders are listed again.
        view.findViewById(R.id.txtAll).performClick();
        assertEquals(2, folders.getAdapter().getItemCount());
        row(folders, "Family").performClick();
        row(folders, "Home Again").performClick();
        row(folders, "S1").findViewById(R.id.btnRename).performClick();
        // A folder rename renames the folder on disk.
        rename("S2");
        assertTrue(new File(ROOT, "Series/Family/Home Again/S2").exists());
        row(folders, "S2").findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(new File(ROOT, "Series/Family/Home Again/S2").exists());
        // Deleting the only season leaves the list empty.
        assertEquals(0, folders.getAdapter().getItemCount());
    }

    @Test
    public void theTotalCountsEveryEpisodeAndAFileWithoutExtensionIsListed() throws Exception {
        openHome();
        waitFor(() -> !new com.garlalin.players.Database.Database(context).getSeriesCategory().isEmpty());
        writeFile(new File(ROOT, "Series/Crime/Harbour Watch/S1/Arrival.mp4"));
        // Alongside .mp4, an episode without an extension and an .mkv in another season are both
        // counted.
        writeFile(new File(ROOT, "Series/Crime/Harbour Watch/S1/The Dock"));
        writeFile(new File(ROOT, "Series/Crime/Harbour Watch/S2/Return.mkv"));
        DownloadedSeriesActivity screen = Robolectric.buildActivity(DownloadedSeriesActivity.class).setup().get();
        Fragment downloaded = tab(screen, 1);
        remakeView(screen, downloaded);
        android.view.View view = downloaded.requireView();
        RecyclerView folders = view.findViewById(R.id.seriesPathRecycler);
        // Counts episodes across both seasons: Arrival, The Dock and Return make 3.
        assertEquals("3", ((TextView) view.findViewById(R.id.txtTotalDownloaded)).getText().toString());
        row(folders, "Crime").performClick();
        // Crime holds only one series, so one row is listed.
        assertEquals(1, folders.getAdapter().getItemCount());
        row(folders, "Harbour Watch").performClick();
        row(folders, "S1").performClick();
        RecyclerView episodes = view.findViewById(R.id.episodesRecycler);
        row(episodes, "The Dock");
        row(episodes, "Arrival").findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Deleting Arrival lowers the total to 2 without reopening the tab.
        assertEquals("2", ((TextView) view.findViewById(R.id.txtTotalDownloaded)).getText().toString());
    }

    @Test
    public void aRenamedSeriesFolderOpensItsSeasonWithItsEpisodes() throws Exception {
        openHome();
        waitFor(() -> !new com.garlalin.players.Database.Database(context).getSeriesCategory().isEmpty());
        writeFile(new File(ROOT, "Series/Crime/Harbour Watch/S1/Arrival.mp4"));
        android.view.View view = tab(Robolectric.buildActivity(DownloadedSeriesActivity.class).setup().get(), 1).requireView();
        RecyclerView folders = view.findViewById(R.id.seriesPathRecycler);
        row(folders, "Crime").performClick();
        row(folders, "Harbour Watch").findViewById(R.id.btnRename).performClick();
        // After the series folder is renamed, it still opens to its season and the episode inside
        // it.
        rename("Watch");
        row(folders, "Watch").performClick();
        row(folders, "S1").performClick();
        assertEquals("Arrival", row(view.findViewById(R.id.episodesRecycler), 0).getText().toString());
    }

    @Test
    public void theDownloadsScreenOpensMoviesAndSeriesAndKeepsThePath() throws Exception {
        openHome();
        DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        downloads.findViewById(R.id.cdMovies).performClick();
        // cdMovies and cdSeries each open their own downloaded screen.
        assertEquals(DownloadedMoviesActivity.class.getName(), shadowOf(downloads).getNextStartedActivity().getComponent().getClassName());
        downloads.findViewById(R.id.cdSeries).performClick();
        assertEquals(DownloadedSeriesActivity.class.getName(), shadowOf(downloads).getNextStartedActivity().getComponent().getClassName());
        downloads.findViewById(R.id.itemChoosePath).performClick();
        Dialog path = ShadowDialog.getLatestDialog();
        ((android.widget.RadioButton) path.findViewById(R.id.rdbCard)).setChecked(true);
        path.findViewById(R.id.btnStart).performClick();
        // Choosing the card option stores card under path in LPTV_PREF.
        assertEquals("card", context.getSharedPreferences("LPTV_PREF", 0).getString("path", ""));
        downloads.findViewById(R.id.itemChoosePath).performClick();
        // Reopening the dialog shows the stored choice as checked.
        assertTrue(((android.widget.RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rdbCard)).isChecked());
    }
}
