/*
 * Shows this app's unfinished series downloads from the shared Fetch downloader in
 * Constants.fetch, with a running count and an empty-state message. onViewCreated builds the list
 * and calls loadDownloadingSeries. That method creates Fetch on first use, fills the adapter from
 * one getDownloads query, then registers fetchListener so later events keep rows and count
 * current. The count is stored only as the text of txtTotalDownloading: the query sets it, onAdded
 * raises it, and onCompleted and a confirmed delete lower it, never below zero. The adapter calls
 * back through ActionListener to pause, resume, retry or delete a download by id.
 */
package com.garlalin.players.Fragments;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.players.Adapter.DownloadingVideosAdapter;
import com.garlalin.players.R;
import com.garlalin.players.utility.ActionListener;
import com.garlalin.players.utility.Constants;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Func;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Receives row actions from DownloadingVideosAdapter, which is given this fragment as its
 * ActionListener in onViewCreated.
 */
public class DownloadingSeriesFragment extends Fragment  implements ActionListener {
    /**
     * Created anew in each onViewCreated; the query callback and fetchListener write to whichever
     * adapter is current.
     */
    private DownloadingVideosAdapter downloadingVideosAdapter;

    /**
     * Passed to the adapter as the remaining time for every event except onProgress, which carries
     * a real estimate.
     */
    private static final long UNKNOWN_REMAINING_TIME = -1;
    /**
     * Passed as the speed for those same events, since they carry no speed.
     */
    private static final long UNKNOWN_DOWNLOADED_BYTES_PER_SECOND = 0;

    /**
     * txtTotalDownloading is the count's only storage and is parsed back to an int before each
     * change.
     */
    TextView txtNoDownloading, txtTotalDownloading;
    CardView totalDownloadingLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false so the fragment machinery, not the inflater, adds the view to the
        // container.
        return inflater.inflate(R.layout.fragment_downloading_series, container, false);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Built with the flag false, where the movie tab passes true; it must exist before
        // loadDownloadingSeries, since rows are added to it there and in fetchListener.
        recyclerView.setAdapter(downloadingVideosAdapter = new DownloadingVideosAdapter(this, requireContext(), false));

        // Looked up after the adapter is set but still before loading, because the query callback
        // and the listener write to these views.
        txtNoDownloading = view.findViewById(R.id.txtNoDownloading);
        txtTotalDownloading = view.findViewById(R.id.txtTotalDownloading);
        totalDownloadingLayout = view.findViewById(R.id.totalDownloadingLayout);
        loadDownloadingSeries();

    }

    /** Whether the download is this app's series download, the kind this tab lists. */
    private boolean isOwn(Download download) {
        // A null file path returns false before contains is called; both substring tests are
        // case-sensitive, so a URL holding only "Series" does not match.
        return download.getFile() != null && download.getFile().contains(getString(R.string.app_name)) && download.getUrl().contains("series");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed with the view; loadDownloadingSeries adds it again for the next one.
        if (Constants.fetch != null) {
            Constants.fetch.removeListener(fetchListener);
        }
    }

    /**
     * One object per fragment instance, so removeListener in onDestroyView finds the same listener
     * that loadDownloadingSeries added.
     */
    private final FetchListener fetchListener = new AbstractFetchListener() {

        @Override
        public void onAdded(@NotNull Download download) {
            // Only this app's series downloads are listed and counted, as in loadDownloadingSeries.
            if (isOwn(download)) {
                downloadingVideosAdapter.addDownload(download);
                // Adds one to the shown count, e.g. "4" becomes "5".
                txtTotalDownloading.setText(String.valueOf(Integer.parseInt(txtTotalDownloading.getText().toString()) + 1));
                // Any own addition means at least one entry, so the card shows and the empty
                // message hides whatever the earlier count was.
                totalDownloadingLayout.setVisibility(View.VISIBLE);
                txtNoDownloading.setVisibility(View.GONE);
            }
        }

        @Override
        public void onQueued(@NotNull Download download, boolean waitingOnNetwork) {
            // Status-only events refresh the row with unknown time and speed instead of leaving
            // earlier values in place.
            downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }

        @Override
        public void onCompleted(@NotNull Download download) {
            // The row refresh runs for every completed download, before the ownership check; only
            // the count change is limited to this tab's downloads.
            downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
            if (!isOwn(download)) {
                return;
            }
            int count = Integer.parseInt(txtTotalDownloading.getText().toString());
            // Keeps the count from going below zero: if it already reads 0, nothing changes.
            if (count > 0) {
                txtTotalDownloading.setText(String.valueOf(count - 1));
                // Example: count 1 becomes 0, so the empty message shows and the card hides; count
                // 2 becomes 1 and the card stays.
                if ((count - 1) == 0) {
                    txtNoDownloading.setVisibility(View.VISIBLE);
                    totalDownloadingLayout.setVisibility(View.GONE);
                } else {
                    totalDownloadingLayout.setVisibility(View.VISIBLE);
                    txtNoDownloading.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onProgress(@NotNull Download download, long etaInMilliseconds, long downloadedBytesPerSecond) {
            // The only event that passes Fetch's own time estimate and speed through to the row.
            downloadingVideosAdapter.update(download, etaInMilliseconds, downloadedBytesPerSecond);
        }

        @Override
        public void onPaused(@NotNull Download download) {
            downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }

        @Override
        public void onResumed(@NotNull Download download) {
            downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }

        @Override
        public void onCancelled(@NotNull Download download) {
            downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }

        @Override
        public void onRemoved(@NotNull Download download) {
            downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }

        @Override
        public void onDeleted(@NotNull Download download) {
            downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }
    };

    /**
     * Lists unfinished series downloads once, then subscribes to live events; both branches run
     * the same query and differ only in whether Fetch is created first.
     */
    private void loadDownloadingSeries() {
        // Read now: the answer may come after the fragment is detached.
        final String appName = getString(R.string.app_name);
        // Set up the shared Fetch instance on first use
        if (Constants.fetch == null || Constants.fetch.isClosed()) {
            // These shared values are set only when Fetch is created here, not on later calls.
            Constants.mFragmentManager = requireActivity().getSupportFragmentManager();
            Constants.isRunningOnTv = requireActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            // Logging is on and at most three downloads run at the same time.
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(requireContext())
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();

            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);

            // getDownloads returns the Fetch instance, so the chained addListener registers the
            // listener without waiting for the query's answer.
            Constants.fetch.getDownloads(new Func<List<? extends Download>>() {
                @Override
                public void call(@NonNull List<? extends Download> result) {
                    int total = 0;
                    for (int i=0; i<result.size(); i++){
                        // Only queued, downloading or paused entries count as in progress;
                        // completed, failed or cancelled ones are skipped.
                        if (result.get(i).getStatus() == Status.QUEUED || result.get(i).getStatus() == Status.DOWNLOADING || result.get(i).getStatus() == Status.PAUSED ){
                            if (result.get(i).getFile() != null) {
                                // Same test as isOwn, using the app name read before the query.
                                if (result.get(i).getFile().contains(appName) && result.get(i).getUrl().contains("series")) {
                                    downloadingVideosAdapter.addDownload(result.get(i));
                                    total = total + 1;
                                }
                            }
                        }
                    }
                    // Sets rather than adds, so the count equals the rows this query added.
                    txtTotalDownloading.setText(String.valueOf(total));
                    // Example: two matching paused entries give total 2, so the card shows "2" and
                    // the empty message hides.
                    if (total == 0){
                        txtNoDownloading.setVisibility(View.VISIBLE);
                        totalDownloadingLayout.setVisibility(View.GONE);
                    }else{
                        totalDownloadingLayout.setVisibility(View.VISIBLE);
                        txtNoDownloading.setVisibility(View.GONE);
                    }

                }
            }).addListener(fetchListener);
        }else{
            // Reuses the open instance; the shared values set in the first branch stay as they
            // were.
            Constants.fetch.getDownloads(new Func<List<? extends Download>>() {
                @Override
                public void call(@NonNull List<? extends Download> result) {
                    int total = 0;
                    for (int i=0; i<result.size(); i++){
                        if (result.get(i).getStatus() == Status.QUEUED || result.get(i).getStatus() == Status.DOWNLOADING || result.get(i).getStatus() == Status.PAUSED ){
                            if (result.get(i).getFile() != null) {
                                if (result.get(i).getFile().contains(appName) && result.get(i).getUrl().contains("series")) {
                                    downloadingVideosAdapter.addDownload(result.get(i));
                                    total = total + 1;
                                }
                            }
                        }
                    }
                    txtTotalDownloading.setText(String.valueOf(total));
                    if (total == 0){
                        txtNoDownloading.setVisibility(View.VISIBLE);
                        totalDownloadingLayout.setVisibility(View.GONE);
                    }else{
                        totalDownloadingLayout.setVisibility(View.VISIBLE);
                        txtNoDownloading.setVisibility(View.GONE);
                    }
                }
            }).addListener(fetchListener);
        }
    }






    @Override
    public void onPauseDownload(int id) {
        // Called by the adapter with a Fetch download id; Fetch then reports the change to
        // fetchListener.onPaused.
        Constants.fetch.pause(id);
    }

    @Override
    public void onResumeDownload(int id) {
        // Fetch reports the change to fetchListener.onResumed, which refreshes the row.
        Constants.fetch.resume(id);
    }

    @Override
    public void onDeleteDownload(int id) {
        // The confirmation dialog is built first; tapping no deletes nothing and leaves the count
        // alone.
        final  Dialog delDialog = new Dialog(requireContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        delDialog.setContentView(R.layout.playera_add_alert_box);
        // The dialog takes 95% of each screen dimension, e.g. 720×1280 pixels gives 684×1216.
        int width =(int)(getResources().getDisplayMetrics().widthPixels*0.95);
        int height =(int)(getResources().getDisplayMetrics().heightPixels*0.95);
        delDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        delDialog.getWindow().setLayout(width, height);
        // Back and outside taps cannot close it; only the two buttons dismiss it.
        delDialog.setCancelable(false);

        TextView tv_description= delDialog.findViewById(R.id.tv_description);
        tv_description.setText(getResources().getString(R.string.delete_query));

        Button yes= delDialog.findViewById(R.id.btn_yes);
        Button no= delDialog.findViewById(R.id.btn_no);

        delDialog.show();
        yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The count is lowered here, not in onDeleted, which only refreshes the row; the
                // same zero floor and empty-state switch as onCompleted apply.
                Constants.fetch.delete(id);
                int count = Integer.parseInt(txtTotalDownloading.getText().toString());
                if (count > 0){
                    txtTotalDownloading.setText(String.valueOf(count-1));
                    if ((count-1) == 0){
                        txtNoDownloading.setVisibility(View.VISIBLE);
                        totalDownloadingLayout.setVisibility(View.GONE);
                    }else{
                        totalDownloadingLayout.setVisibility(View.VISIBLE);
                        txtNoDownloading.setVisibility(View.GONE);
                    }
                }
                delDialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                delDialog.dismiss();
            }
        });

    }

    @Override
    public void onRetryDownload(int id) {
        // Passes the id straight to Fetch; a retried download's later events reach fetchListener
        // like any other.
        Constants.fetch.retry(id);
    }
}
