/*
 * Binds a channel's programme listings to rows showing date and time, title, description and an
 * on-air badge. The tapped row's position is reported through OnItemClick, and setInfoList
 * replaces the list as a whole.
 */
package com.garlalin.players.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.players.GetterSetter.StreamDetailsGetterSetter;
import com.garlalin.players.R;

import java.util.ArrayList;

/** A channel's listings: time, title and description; the one on air is marked. */
public class StreamDetailsAdapter extends RecyclerView.Adapter<StreamDetailsAdapter.DataHolder> {
    private final Context mContext;
    private ArrayList<StreamDetailsGetterSetter> infoList;
    private final OnItemClick mListener;

    public StreamDetailsAdapter(Context mContext, ArrayList<StreamDetailsGetterSetter> infoList, OnItemClick mListener) {
        this.mContext = mContext;
        this.infoList = infoList;
        this.mListener = mListener;
    }

    public void setInfoList(ArrayList<StreamDetailsGetterSetter> infoList) {
        this.infoList = infoList;
        notifyDataSetChanged();
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DataHolder(LayoutInflater.from(mContext).inflate(R.layout.item_stream_details, parent, false));
    }

    @Override
    public void onBindViewHolder(DataHolder holder, int position) {
        StreamDetailsGetterSetter listing = infoList.get(position);
        // Date and time are joined with two spaces.
        holder.txtTime.setText(listing.getDate() + "  " + listing.getTime());
        holder.txtTitle.setText(listing.getTitle());
        holder.txtDescription.setText(listing.getDescription());
        // The badge shows whenever getTotalDiff is non-zero, so a listing whose value is 0 counts
        // as not on air. The text is set in either case; for example, 25 gives "ON AIR · 25 min".
        holder.txtNow.setVisibility(listing.getTotalDiff() != 0 ? View.VISIBLE : View.GONE);
        holder.txtNow.setText("ON AIR · " + listing.getTotalDiff() + " min");
        // The position is read at tap time, not taken from bind.
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    public interface OnItemClick {
        void onItemClick(int position);
    }

    public static class DataHolder extends RecyclerView.ViewHolder {
        TextView txtTime, txtTitle, txtDescription, txtNow;

        DataHolder(View itemView) {
            super(itemView);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtNow = itemView.findViewById(R.id.txtNow);
        }
    }
}
