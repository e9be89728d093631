/*
 * Shows each downloaded-series folder with its name and a kind label taken from its type number.
 * It forwards taps, renames and deletes to OnPathClick. Rename and delete also pass the row's
 * current adapter position so the screen can update that row.
 */
package com.garlalin.players.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.players.GetterSetter.SeriesPath;
import com.garlalin.players.R;

import java.util.List;

/** The downloaded series' folders: categories, series and seasons, with rename and delete. */
public class SeriesPathAdapter extends RecyclerView.Adapter<SeriesPathAdapter.DataHolder> {
    /**
     * Indexed by SeriesPath type: 0 is a category, 1 a series and 2 a season.
     */
    private static final String[] TYPES = {"Category", "Series", "Season"};
    private final Context mContext;
    private List<SeriesPath> infoList;
    private final OnPathClick mListener;

    public SeriesPathAdapter(Context mContext, List<SeriesPath> infoList, OnPathClick mListener) {
        this.mContext = mContext;
        this.infoList = infoList;
        this.mListener = mListener;
    }

    /** Keeps the given list itself: the screen changes it and notifies. */
    public void setInfoList(List<SeriesPath> infoList) {
        this.infoList = infoList;
        notifyDataSetChanged();
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DataHolder(LayoutInflater.from(mContext).inflate(R.layout.item_downloaded, parent, false));
    }

    @Override
    public void onBindViewHolder(DataHolder holder, int position) {
        SeriesPath path = infoList.get(position);
        holder.txtName.setText(path.getName());
        // A type outside 0 to 2, such as -1 or 3, shows an empty label instead of throwing.
        holder.txtInfo.setText(path.getType() >= 0 && path.getType() < TYPES.length ? TYPES[path.getType()] : "");
        holder.itemView.setOnClickListener(v -> mListener.onPathClick(path));
        // The adapter position is read at click time, so it stays right after rows above are
        // removed. It can be NO_POSITION (-1) while this row is being removed.
        holder.btnRename.setOnClickListener(v -> mListener.onPathRenameClick(path, holder.getAdapterPosition()));
        holder.btnDelete.setOnClickListener(v -> mListener.onPathDeleteClick(path, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    public interface OnPathClick {
        void onPathClick(SeriesPath seriesPath);

        void onPathRenameClick(SeriesPath seriesPath, int pos);

        void onPathDeleteClick(SeriesPath seriesPath, int pos);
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
