/*
 * Binds movies to a grid and checks the favourites stored in the Database for each cell to show a
 * badge. A tap starts MovieDetailActivity with the cell's position and stream id. A long press
 * opens a dialog that adds or removes the favourite, opens the details, or passes the stream id to
 * OnFeedbackClick. The shown list lives in a static field so the detail screen can index it by the
 * same position, while fullList keeps the unfiltered list for searching. A favourite change
 * redraws the grid and calls QuantityChange.onAddFave.
 */
package com.garlalin.players.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlalin.players.Activities.MovieDetailActivity;
import com.garlalin.players.Database.Database;
import com.garlalin.players.GetterSetter.MovieStreamsGetterSetter;
import com.garlalin.players.R;
import com.garlalin.players.utility.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The movie grid. A tap opens the movie's details; a long press opens the item's menu: favourite,
 * details and report a problem.
 */
public class MovieStreamsAdapter extends RecyclerView.Adapter<MovieStreamsAdapter.DataHolder> implements Filterable {
    private final Context mContext;
    /** The list shown, read by MovieDetailActivity with the "position" extra. */
    public static List<MovieStreamsGetterSetter> infoList;
    /**
     * The unfiltered list the search runs over; only the constructor and setInfoList set it.
     */
    private ArrayList<MovieStreamsGetterSetter> fullList;
    private final QuantityChange quantityChange;
    private final OnFeedbackClick feedbackClick;

    public MovieStreamsAdapter(Context mContext, ArrayList<MovieStreamsGetterSetter> list, QuantityChange quantityChange, OnFeedbackClick feedbackClick) {
        this.mContext = mContext;
        this.quantityChange = quantityChange;
        this.feedbackClick = feedbackClick;
        // The static list is set per instance, so the most recently built adapter decides what the
        // detail screen reads.
        infoList = list;
        fullList = list;
    }

    /** Keeps the given list itself, so that sorting it sorts the grid. */
    public void setInfoList(ArrayList<MovieStreamsGetterSetter> list) {
        infoList = list;
        fullList = list;
        notifyDataSetChanged();
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DataHolder(LayoutInflater.from(mContext).inflate(R.layout.item_movie_stream, parent, false));
    }

    @Override
    public void onBindViewHolder(DataHolder holder, int position) {
        MovieStreamsGetterSetter movie = infoList.get(position);
        holder.txtName.setText(movie.getName());
        Glide.with(mContext).load(movie.getStream_icon()).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_thumbnail)).into(holder.imgPoster);
        // Reads every stored favourite for each bound cell. The answer also decides which
        // favourite action the long-press menu offers.
        boolean fave = isFave(movie.getStream_id());
        holder.iv_favourite.setVisibility(fave ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> openDetails(position));
        holder.itemView.setOnLongClickListener(v -> {
            showMenu(position, fave);
            return true;
        });
    }

    /**
     * A linear scan by stream id; with no favourites stored it returns false.
     */
    private boolean isFave(int streamId) {
        for (MovieStreamsGetterSetter m : new Database(mContext).getFavMovie()) {
            if (m.getStream_id() == streamId) return true;
        }
        return false;
    }

    private void openDetails(int position) {
        Intent intent = new Intent(mContext, MovieDetailActivity.class);
        // The position indexes the static infoList, which holds only the matches while a search is
        // active, so position 0 is the first match.
        intent.putExtra("position", position);
        intent.putExtra("streamID", infoList.get(position).getStream_id());
        mContext.startActivity(intent);
    }

    private void showMenu(int position, boolean fave) {
        // Only the favourite action that applies is shown: add when the movie is not a favourite,
        // remove when it is. The dividers, recording and app list are hidden for movies.
        final Dialog menu = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        menu.setContentView(R.layout.menu_streams);
        menu.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        MovieStreamsGetterSetter movie = infoList.get(position);
        menu.findViewById(R.id.itemAddFav).setVisibility(fave ? View.GONE : View.VISIBLE);
        menu.findViewById(R.id.itemRemoveFav).setVisibility(fave ? View.VISIBLE : View.GONE);
        menu.findViewById(R.id.div1).setVisibility(View.GONE);
        menu.findViewById(R.id.div2).setVisibility(View.GONE);
        menu.findViewById(R.id.itemRecording).setVisibility(View.GONE);
        menu.findViewById(R.id.appInfosRecycler).setVisibility(View.GONE);
        menu.findViewById(R.id.itemAddFav).setOnClickListener(v -> {
            menu.dismiss();
            // The dialog closes first. notifyDataSetChanged then rebinds every cell, so each badge
            // rereads the Database.
            new Database(mContext).addFavMovie(movie);
            Toast.makeText(mContext, "Added to favorites", Toast.LENGTH_SHORT).show();
            notifyDataSetChanged();
            quantityChange.onAddFave();
        });
        menu.findViewById(R.id.itemRemoveFav).setOnClickListener(v -> {
            menu.dismiss();
            new Database(mContext).RemoveFavMovie(movie.getStream_id());
            Toast.makeText(mContext, "Removed from favorites", Toast.LENGTH_SHORT).show();
            notifyDataSetChanged();
            // onAddFave is called for both add and remove, so the call carries no direction.
            quantityChange.onAddFave();
        });
        menu.findViewById(R.id.itemPlay).setOnClickListener(v -> {
            menu.dismiss();
            openDetails(position);
        });
        menu.findViewById(R.id.itemFeedback).setOnClickListener(v -> {
            menu.dismiss();
            feedbackClick.OnFeedbackClick(movie.getStream_id());
        });
        // A tap on bgView closes the menu without any action.
        menu.findViewById(R.id.bgView).setOnClickListener(v -> menu.dismiss());
        menu.show();
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    /** Keeps the movies whose name holds the text, case ignored. */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Lowercase substring test on the name. An empty text returns fullList itself.
                String text = constraint.toString().toLowerCase();
                ArrayList<MovieStreamsGetterSetter> filtered = new ArrayList<>();
                for (MovieStreamsGetterSetter m : fullList) {
                    if (m.getName().toLowerCase().contains(text)) filtered.add(m);
                }
                FilterResults results = new FilterResults();
                results.values = text.isEmpty() ? fullList : filtered;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // This also sets the static list, so the detail screen reads the filtered
                // positions.
                infoList = (List<MovieStreamsGetterSetter>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface QuantityChange {
        void onAddFave();
    }

    public interface OnFeedbackClick {
        void OnFeedbackClick(int streamId);
    }

    public static class DataHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        ImageView imgPoster, iv_favourite;

        DataHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            imgPoster = itemView.findViewById(R.id.imgPoster);
            iv_favourite = itemView.findViewById(R.id.iv_favourite);
        }
    }
}
