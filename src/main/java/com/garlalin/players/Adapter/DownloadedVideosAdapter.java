/*
 * Shows downloaded files in a RecyclerView and passes taps back to the screen through
 * OnVideoClick. Playing gets the file path. Rename gets the video object and delete gets the path,
 * each with the row's current position. The adapter never changes the list itself. The owning
 * screen edits it and notifies, or swaps in a new one with setInfoList.
 */
package com.garlalin.players.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.players.GetterSetter.DownloadedVideo;
import com.garlalin.players.R;

import java.util.List;

/** The downloaded files: a tap plays one; rename and delete buttons. */
public class DownloadedVideosAdapter extends RecyclerView.Adapter<DownloadedVideosAdapter.DataHolder> {
    private final Context mContext;
    /**
     * Not final, because setInfoList can replace it.
     */
    private List<DownloadedVideo> infoList;
    private final OnVideoClick mListener;

    public DownloadedVideosAdapter(Context mContext, List<DownloadedVideo> infoList, OnVideoClick mListener) {
        this.mContext = mContext;
        this.infoList = infoList;
        this.mListener = mListener;
    }

    /** Keeps the given list itself: the screens change it and notify. */
    public void setInfoList(List<DownloadedVideo> infoList) {
        this.infoList = infoList;
        notifyDataSetChanged();
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DataHolder(LayoutInflater.from(mContext).inflate(R.layout.item_downloaded, parent, false));
    }

    @Override
    public void onBindViewHolder(DataHolder holder, int position) {
        DownloadedVideo video = infoList.get(position);
        holder.txtName.setText(video.getName());
        // Extension and file size are joined with " · ".
        holder.txtInfo.setText(video.getExtension() + " · " + video.getFileSize());
        holder.itemView.setOnClickListener(v -> mListener.onVideoClick(video.getPath()));
        // getAdapterPosition is read at click time, not at bind time, so it stays correct after
        // rows above are inserted or removed. It is -1 while the row is being removed.
        holder.btnRename.setOnClickListener(v -> mListener.onRenameClick(video, holder.getAdapterPosition()));
        holder.btnDelete.setOnClickListener(v -> mListener.onDeleteClick(video.getPath(), holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    public interface OnVideoClick {
        void onVideoClick(String path);

        void onDeleteClick(String path, int pos);

        void onRenameClick(DownloadedVideo video, int pos);
    }

    public static class DataHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtInfo;
        Button btnRename, btnDelete;

        DataHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtInfo = itemView.findViewById(R.id.txtInfo);
            btnRename = itemView.findViewById(R.id.btnRename);
            btnDelete = itemView.findViewById(R.id.btnDelete);
        }
    }
}
