/*
 * Binds live channels to rows with their name and icon, and reports a tap through
 * OnItemClickChannel after storing the tapped row in the static lastSelectedView. Two references
 * are kept: infoList is what the rows read and fullList is what the filter searches. Both point to
 * the same list until a filter publishes a narrower one, and setInfoList points both at a new
 * list, which drops any earlier filter.
 */
package com.garlalin.players.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlalin.players.GetterSetter.LiveStreamGetterSetter;
import com.garlalin.players.R;
import com.garlalin.players.utility.FileUtils;

import java.util.ArrayList;

/** The TV guide's channels, filterable by name. */
public class EPGStreamAdapter extends RecyclerView.Adapter<EPGStreamAdapter.DataHolder> implements Filterable {
    /** The row last clicked, which the screen gives the focus back to. */
    public static View lastSelectedView;
    private final Context mContext;
    /**
     * The list the rows read; after a non-empty search it is a new list holding only the matches.
     */
    private ArrayList<LiveStreamGetterSetter> infoList;
    /**
     * The unfiltered list the search runs over; filtering never replaces it, only the constructor
     * and setInfoList do.
     */
    private ArrayList<LiveStreamGetterSetter> fullList;
    private final OnItemClickChannel mListener;

    public EPGStreamAdapter(Context mContext, ArrayList<LiveStreamGetterSetter> infoList, OnItemClickChannel mListener) {
        this.mContext = mContext;
        this.infoList = infoList;
        this.fullList = infoList;
        this.mListener = mListener;
    }

    /** Keeps the given list itself, so that sorting it sorts the rows. */
    public void setInfoList(ArrayList<LiveStreamGetterSetter> list) {
        // Both fields get the same list, so a later empty search hands back exactly this list.
        infoList = list;
        fullList = list;
        notifyDataSetChanged();
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DataHolder(LayoutInflater.from(mContext).inflate(R.layout.item_epg_stream, parent, false));
    }

    @Override
    public void onBindViewHolder(DataHolder holder, int position) {
        LiveStreamGetterSetter stream = infoList.get(position);
        holder.txtName.setText(stream.getName());
        Glide.with(mContext).load(stream.getStream_icon()).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_cat)).into(holder.imgIcon);
        holder.itemView.setOnClickListener(v -> {
            lastSelectedView = v;
            // The position is read at tap time rather than taken from bind. hasArchive is true
            // only when tv_archive is exactly the string "1", so "0" or any other text gives
            // false.
            mListener.OnItemClickChannelItem(stream, holder.getAdapterPosition(), stream.getStream_id(), stream.getName(), "1".equals(stream.getTv_archive()));
        });
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching is a lowercase substring test, so "bbc" keeps "BBC One". An empty text
                // keeps every channel and returns fullList itself rather than a copy.
                String text = constraint.toString().toLowerCase();
                ArrayList<LiveStreamGetterSetter> filtered = new ArrayList<>();
                for (LiveStreamGetterSetter s : fullList) {
                    if (s.getName().toLowerCase().contains(text)) filtered.add(s);
                }
                FilterResults results = new FilterResults();
                results.values = text.isEmpty() ? fullList : filtered;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps only the list the rows read, so fullList stays whole for the next search.
                infoList = (ArrayList<LiveStreamGetterSetter>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface OnItemClickChannel {
        void OnItemClickChannelItem(LiveStreamGetterSetter item, int Position, int stream_id, String streamName, boolean hasArchive);
    }

    public static class DataHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        ImageView imgIcon;

        DataHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            imgIcon = itemView.findViewById(R.id.imgIcon);
        }
    }
}
