/*
 * Lists a series' seasons as "Season N" rows and reports the tapped season's number, not its row
 * position, through OnSeasonClick. On a TV the first row takes focus when it is bound.
 */
package com.garlalin.players.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.players.GetterSetter.SeasonGetterSetter;
import com.garlalin.players.R;
import com.garlalin.players.utility.Constants;

import java.util.ArrayList;

/** One row per season; a tap gives the season number. */
public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.DataHolder> {
    private final Context mContext;
    private final ArrayList<SeasonGetterSetter> infoList;
    private final OnSeasonClick mListener;

    public SeasonAdapter(Context mContext, ArrayList<SeasonGetterSetter> infoList, OnSeasonClick mListener) {
        this.mContext = mContext;
        this.infoList = infoList;
        this.mListener = mListener;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DataHolder(LayoutInflater.from(mContext).inflate(R.layout.item_season, parent, false));
    }

    @Override
    public void onBindViewHolder(DataHolder holder, int position) {
        SeasonGetterSetter season = infoList.get(position);
        holder.txtSeason.setText("Season " + season.getSeason());
        // Passes the season number itself. For example, the row at position 0 that holds season 1
        // passes 1.
        holder.itemView.setOnClickListener(v -> mListener.onSeasonItemClick(season.getSeason()));
        // The first row is made focusable in touch mode before requestFocus, so a remote's keys
        // start at the first season. This runs every time row 0 is bound.
        if (Constants.isRunningOnTv && position == 0) {
            holder.itemView.setFocusableInTouchMode(true);
            holder.itemView.requestFocus();
        }
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    public interface OnSeasonClick {
        void onSeasonItemClick(int season);
    }

    public static class DataHolder extends RecyclerView.ViewHolder {
        TextView txtSeason;

        DataHolder(View itemView) {
            super(itemView);
            txtSeason = itemView.findViewById(R.id.txtSeason);
        }
    }
}
