/*
 * Binds each series to a page with its name, plot, five-point rating, cover and backdrop, and lets
 * the user toggle it as a favourite. A toggle writes to the Database first, then flips the icons
 * in place through showFave, then tells the listener the position and the new state. A play tap
 * only passes the position out. On a TV the favourite icons are hidden and the listener is asked
 * to focus the play card every time a page binds.
 */
package com.garlalin.players.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlalin.players.Database.Database;
import com.garlalin.players.GetterSetter.SeriesStreamsGetterSetter;
import com.garlalin.players.R;
import com.garlalin.players.utility.Constants;
import com.garlalin.players.utility.FileUtils;

import java.util.List;

/**
 * Shows the latest series, one page each, from the fields the list holds. Opening and favourite changes
 * are reported through LatestSeriesClickListener; favourites are kept in the Database.
 */
public class LatestSeriesAdapter extends RecyclerView.Adapter<LatestSeriesAdapter.DataHolder> {
    private final Context mContext;
    private List<SeriesStreamsGetterSetter> infoList;
    private final LatestSeriesClickListener clickListener;

    public LatestSeriesAdapter(Context mContext, List<SeriesStreamsGetterSetter> infoList, LatestSeriesClickListener clickListener) {
        this.mContext = mContext;
        this.infoList = infoList;
        this.clickListener = clickListener;
    }

    /**
     * Replaces the list reference and rebinds every page.
     */
    public void setInfoList(List<SeriesStreamsGetterSetter> infoList) {
        this.infoList = infoList;
        notifyDataSetChanged();
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DataHolder(LayoutInflater.from(mContext).inflate(R.layout.item_latestseries, null));
    }

    @Override
    public void onBindViewHolder(final DataHolder dataHolder, final int pos) {
        // Any background path other than "default" is loaded from the file on every bind. With
        // "default" the layout keeps its own background.
        if (!Constants.bgImage.equals("default")) {
            dataHolder.mainLayout.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        final SeriesStreamsGetterSetter series = infoList.get(pos);
        dataHolder.tv_series_name.setText(series.getName());
        dataHolder.tv_series_info.setText(series.getPlot());
        // A rating that is not a number, such as "" or "N/A", shows zero stars; "3.5" shows three
        // and a half.
        try {
            dataHolder.rating.setRating(Float.parseFloat(series.getRating_5based()));
        } catch (NumberFormatException e) {
            dataHolder.rating.setRating(0);
        }
        Glide.with(mContext).load(series.getCover()).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_thumbnail)).into(dataHolder.iv_series_image);
        Glide.with(mContext).load(series.getBackground_image()).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_backdrop)).into(dataHolder.coverImage);
        // The icons start from the item's stored flag. The taps below leave that flag as it is and
        // report the change to the listener instead.
        showFave(dataHolder, series.isFave());

        // The focus request runs on every bind, so the page bound last is the last to ask for
        // focus.
        if (Constants.isRunningOnTv) {
            clickListener.requestMyFocus(dataHolder.tvPlay);
            dataHolder.favoritesIcon.setVisibility(View.GONE);
        }
        // Passes the position this page was bound at.
        dataHolder.tvPlay.setOnClickListener(view -> clickListener.onLatestPlayClick(pos));
        dataHolder.iconFavorite.setOnClickListener(v -> {
            // Removal goes by series id while addition stores the whole item. Each tap opens a new
            // Database on this context.
            new Database(mContext).RemoveFavSeries(infoList.get(pos).getSeries_id());
            Toast.makeText(mContext, "Removed from favorites", Toast.LENGTH_SHORT).show();
            showFave(dataHolder, false);
            clickListener.onFavChanged(pos, false);
        });
        dataHolder.iconNotFavorite.setOnClickListener(v -> {
            new Database(mContext).addFavSeries(infoList.get(pos));
            Toast.makeText(mContext, "Added to favorites", Toast.LENGTH_SHORT).show();
            showFave(dataHolder, true);
            clickListener.onFavChanged(pos, true);
        });
    }

    /**
     * Exactly one of the two toggle icons is visible at a time, and the iv_favourite badge follows
     * the favourite state.
     */
    private static void showFave(DataHolder dataHolder, boolean fave) {
        dataHolder.iv_favourite.setVisibility(fave ? View.VISIBLE : View.GONE);
        dataHolder.iconFavorite.setVisibility(fave ? View.VISIBLE : View.GONE);
        dataHolder.iconNotFavorite.setVisibility(fave ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    /**
     * Implemented by the screen. requestMyFocus hands over the play card so the screen decides how
     * to focus it.
     */
    public interface LatestSeriesClickListener {
        void onLatestPlayClick(int position);

        void onFavChanged(int pos, boolean isFav);

        void requestMyFocus(CardView cd);
    }

    /**
     * Looks up each view once when the page is made, so binding does no lookups.
     */
    public static class DataHolder extends RecyclerView.ViewHolder {
        RelativeLayout favoritesIcon;
        CardView tvPlay;
        LinearLayout mainLayout;
        TextView tv_series_name, tv_series_info;
        ImageView coverImage, iconFavorite, iconNotFavorite, iv_favourite, iv_series_image;
        RatingBar rating;

        DataHolder(View itemView) {
            super(itemView);
            favoritesIcon = itemView.findViewById(R.id.favoritesIcons);
            tvPlay = itemView.findViewById(R.id.tv_play);
            mainLayout = itemView.findViewById(R.id.main_layout);
            tv_series_name = itemView.findViewById(R.id.tv_series_name);
            tv_series_info = itemView.findViewById(R.id.tv_series_info);
            coverImage = itemView.findViewById(R.id.coverImage);
            iconFavorite = itemView.findViewById(R.id.iconFavorite);
            iconNotFavorite = itemView.findViewById(R.id.iconNotFavorite);
            iv_favourite = itemView.findViewById(R.id.iv_favourite);
            iv_series_image = itemView.findViewById(R.id.iv_series_image);
            rating = itemView.findViewById(R.id.rating);
        }
    }
}
