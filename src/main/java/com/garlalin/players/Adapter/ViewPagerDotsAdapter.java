/*
 * Draws one dot per list entry and tints the one at selectedPos with the accent colour. Only the
 * list's size is used, never its values. changeItemTint moves the tint.
 */
package com.garlalin.players.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.players.R;

import java.util.ArrayList;

/** The page dots under a paged list: one dot per page, the current one tinted. */
public class ViewPagerDotsAdapter extends RecyclerView.Adapter<ViewPagerDotsAdapter.DataHolder> {
    private final Context mContext;
    private ArrayList<Integer> infoList;
    private int selectedPos;

    public ViewPagerDotsAdapter(Context mContext, ArrayList<Integer> infoList, int selectedPos) {
        this.mContext = mContext;
        this.infoList = infoList;
        this.selectedPos = selectedPos;
    }

    public void setInfoList(ArrayList<Integer> infoList) {
        this.infoList = infoList;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every dot, because both the old and the new selected dot must repaint. A position
     * outside the list leaves all dots unselected.
     */
    public void changeItemTint(int position) {
        selectedPos = position;
        notifyDataSetChanged();
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DataHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dot, parent, false));
    }

    @Override
    public void onBindViewHolder(DataHolder holder, int position) {
        holder.dot.setBackgroundColor(ContextCompat.getColor(mContext, position == selectedPos ? R.color.colorAccent : R.color.dotUnselected));
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    public static class DataHolder extends RecyclerView.ViewHolder {
        View dot;

        DataHolder(View itemView) {
            super(itemView);
            dot = itemView.findViewById(R.id.dot);
        }
    }
}
