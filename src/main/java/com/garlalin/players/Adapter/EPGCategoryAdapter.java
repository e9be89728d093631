/*
 * Lists live categories for the TV guide and marks one as selected. A tap moves the mark, rebinds
 * the old and new rows, and reports position, id and name through OnCategoryClick. The selection
 * starts at the index the caller passes in. On a TV the selected row takes focus when it is bound,
 * so the remote starts there.
 */
package com.garlalin.players.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.players.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.players.R;
import com.garlalin.players.utility.Constants;

import java.util.ArrayList;

/** The TV guide's categories; the selected row is marked. */
public class EPGCategoryAdapter extends RecyclerView.Adapter<EPGCategoryAdapter.DataHolder> {
    private final Context mContext;
    private final ArrayList<LiveCategoryGetterSetter> infoList;
    private final OnCategoryClick mListener;
    /**
     * Index of the marked row. It changes on every tap and starts at the caller's value.
     */
    private int selectedPosition;

    public EPGCategoryAdapter(Context mContext, ArrayList<LiveCategoryGetterSetter> infoList, OnCategoryClick mListener, int selectedPosition) {
        this.mContext = mContext;
        this.infoList = infoList;
        this.mListener = mListener;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DataHolder(LayoutInflater.from(mContext).inflate(R.layout.custom_category_live_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(DataHolder holder, int position) {
        LiveCategoryGetterSetter category = infoList.get(position);
        holder.category_name.setText(category.getCategory_name());
        // This screen reuses the live-category row but hides its count and image.
        holder.count.setVisibility(View.GONE);
        holder.imageLayout.setVisibility(View.GONE);
        holder.selectedBg.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Both the old and the new row are rebound, so only one marker is visible at a time.
            int previous = selectedPosition;
            selectedPosition = holder.getAdapterPosition();
            notifyItemChanged(previous);
            notifyItemChanged(selectedPosition);
            mListener.onCategoryClick(selectedPosition, category.getCategory_id(), category.getCategory_name());
        });
        if (Constants.isRunningOnTv && position == selectedPosition) {
            // On a TV the selected row takes focus each time it is bound, so the remote's cursor
            // lands on the current category.
            holder.itemView.setFocusableInTouchMode(true);
            holder.itemView.requestFocus();
        }
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    public interface OnCategoryClick {
        void onCategoryClick(int position, int category_Id, String category_name);
    }

    public static class DataHolder extends RecyclerView.ViewHolder {
        TextView category_name, count;
        View selectedBg, imageLayout;

        DataHolder(View itemView) {
            super(itemView);
            category_name = itemView.findViewById(R.id.category_name);
            count = itemView.findViewById(R.id.count);
            selectedBg = itemView.findViewById(R.id.selectedBg);
            imageLayout = itemView.findViewById(R.id.imageLayout);
        }
    }
}
