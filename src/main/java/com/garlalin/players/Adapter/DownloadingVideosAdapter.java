/*
 * Tracks Fetch downloads by id in a list kept in arrival order. addDownload appends a download id
 * only once, and update replaces a row's data or drops the row. When a download reaches COMPLETED,
 * DELETED or REMOVED, update removes its row. Each row's button and the delete button pass the
 * download id back through ActionListener; the adapter itself never changes a download. For movie
 * lists, a file whose name is all digits is shown under the title the Database stores for that
 * stream id.
 */
package com.garlalin.players.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.players.Database.Database;
import com.garlalin.players.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.players.R;
import com.garlalin.players.utility.ActionListener;
import com.garlalin.players.utility.FileUtils;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The running downloads, with pause, resume, retry and delete. A row leaves the list once its download
 * is completed, deleted or removed.
 */
public class DownloadingVideosAdapter extends RecyclerView.Adapter<DownloadingVideosAdapter.DataHolder> {
    private final ActionListener listener;
    private final Context mContext;
    private final boolean isMovie;
    /**
     * Holds at most one entry per download id, because addDownload skips ids already present.
     */
    private final List<Download> downloads = new ArrayList<>();

    public DownloadingVideosAdapter(ActionListener listener, Context mContext, boolean isMovie) {
        this.listener = listener;
        this.mContext = mContext;
        this.isMovie = isMovie;
    }

    public void addDownload(Download download) {
        // A download already in the list is ignored, so adding the same download twice gives one
        // row.
        if (indexOf(download.getId()) == -1) {
            downloads.add(download);
            notifyItemInserted(downloads.size() - 1);
        }
    }

    public void update(Download download, long etaInMilliseconds, long downloadedBytesPerSecond) {
        int index = indexOf(download.getId());
        // Events for downloads that were never added, or were already removed, are ignored.
        if (index == -1) return;
        Status status = download.getStatus();
        if (status == Status.COMPLETED || status == Status.DELETED || status == Status.REMOVED) {
            downloads.remove(index);
            notifyItemRemoved(index);
        } else {
            downloads.set(index, download);
            // Every row is drawn again: one download's event also shows the others' status changes.
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan by id; returns -1 when the id is absent.
     */
    private int indexOf(int id) {
        for (int i = 0; i < downloads.size(); i++) {
            if (downloads.get(i).getId() == id) return i;
        }
        return -1;
    }

    /** A movie's file is named by its stream id: show the title the Database holds for it. */
    private String title(Download download) {
        String name = new File(download.getFile()).getName();
        // Only the last extension is cut: "My.Film.mkv" gives "My.Film", and a name without a dot
        // stays whole.
        String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        // "12345.mp4" gives "12345". In a movie list that is looked up as stream 12345; if no row
        // matches, or for series, "12345" is shown.
        if (isMovie && base.matches("\\d+")) {
            ArrayList<MovieStreamsGetterSetter> movie = new Database(mContext).getMovieStreamDetails(Integer.parseInt(base));
            if (movie.size() > 0) return movie.get(0).getName();
        }
        return base;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DataHolder(LayoutInflater.from(mContext).inflate(R.layout.item_downloading, parent, false));
    }

    @Override
    public void onBindViewHolder(DataHolder holder, int position) {
        Download download = downloads.get(position);
        Status status = download.getStatus();
        holder.txtName.setText(title(download));
        // Negative progress values are shown as 0.
        int progress = Math.max(0, download.getProgress());
        holder.progressBar.setProgress(progress);
        // The total part is added only when the total is known (above 0). Without it the line ends
        // after the downloaded size, like "QUEUED · 0% · " and then the downloaded size.
        holder.txtStatus.setText(status.name() + " · " + progress + "% · " + FileUtils.getFileSize(download.getDownloaded())
                + (download.getTotal() > 0 ? " of " + FileUtils.getFileSize(download.getTotal()) : ""));
        // PAUSED offers Resume; FAILED or CANCELLED offer Retry; every other status offers Pause.
        if (status == Status.PAUSED) {
            holder.btnAction.setText("Resume");
            holder.btnAction.setOnClickListener(v -> listener.onResumeDownload(download.getId()));
        } else if (status == Status.FAILED || status == Status.CANCELLED) {
            holder.btnAction.setText("Retry");
            holder.btnAction.setOnClickListener(v -> listener.onRetryDownload(download.getId()));
        } else {
            holder.btnAction.setText("Pause");
            holder.btnAction.setOnClickListener(v -> listener.onPauseDownload(download.getId()));
        }
        holder.btnDelete.setOnClickListener(v -> listener.onDeleteDownload(download.getId()));
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    public static class DataHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtStatus;
        ProgressBar progressBar;
        Button btnAction, btnDelete;

        DataHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            progressBar = itemView.findViewById(R.id.progressBar);
            btnAction = itemView.findViewById(R.id.btnAction);
            btnDelete = itemView.findViewById(R.id.btnDelete);
        }
    }
}
