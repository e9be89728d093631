/*
 * Shows a list of feedback reasons as rows with a title and an icon, and passes the tapped row's
 * reason to the OnReasonClick listener given at construction. onCreateViewHolder inflates each
 * row, and DataHolder looks up its views once. onBindViewHolder fills those views from infoList by
 * position, shows or hides the divider, and sizes the row to half the screen width. The context
 * must be an Activity, because binding casts it to read the display metrics.
 */
package com.garlalin.players.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.players.GetterSetter.FeedbackReason;
import com.garlalin.players.R;
import com.garlalin.players.utility.Constants;

import java.util.ArrayList;
import java.util.List;

public class FeedbackReasonsAdapter extends RecyclerView.Adapter<FeedbackReasonsAdapter.DataHolder>
{

    private Context mContext;

    /**
     * getItemCount and onBindViewHolder both read this public list directly, so replacing or
     * editing it without notifying the adapter leaves the rows shown out of step with the data.
     */
    public List<FeedbackReason> infoList;

    private OnReasonClick mListener;

    public FeedbackReasonsAdapter(Context mContext, ArrayList<FeedbackReason> infoList,OnReasonClick listener)
    {
        this.mContext = mContext;
        this.infoList = infoList;
        this.mListener = listener;
    }

    @Override
    public FeedbackReasonsAdapter.DataHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating with a null parent means the layout attributes on the row's root element are
        // not turned into layout params from the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_menu_stream, null);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(FeedbackReasonsAdapter.DataHolder dataHolder, int i)
    {
        // The reason is captured as final, so the click listener set below reports the reason this
        // row was bound to.
        final FeedbackReason c = infoList.get(i);

        dataHolder.txtTitle.setText(c.getTitle());
        dataHolder.itemImg.setImageResource(c.getImgId());

        // Only the first row hides its divider line; a recycled row shows it again. On TV it also becomes focusable in touch mode
        // and requests focus, so the list opens with the first reason focused.
        if(i==0){
            dataHolder.lineView.setVisibility(View.GONE);
            if (Constants.isRunningOnTv)
            {
                dataHolder.layoutTitle.setFocusableInTouchMode(true);
                dataHolder.layoutTitle.requestFocus();
            }
        } else {
            dataHolder.lineView.setVisibility(View.VISIBLE);
        }

        dataHolder.layoutTitle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
             mListener.OnReasonClick(c);
            }
        });


        // The width is half the display width in pixels, so a 1920-pixel-wide screen gives rows
        // 960 pixels wide. The existing params object of parentLayout is changed in place on every
        // bind.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        ViewGroup.LayoutParams params = dataHolder.mainLayout.getLayoutParams();
        params.width = displaymetrics.widthPixels / 2;
    }


    @Override
    public int getItemCount()
    {
        return infoList.size();
    }

    public class DataHolder extends RecyclerView.ViewHolder
    {
        TextView txtTitle;
        ImageView itemImg;
        ImageView lineView;
        LinearLayout mainLayout, layoutTitle;

        public DataHolder(final View itemView)
        {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            itemImg = itemView.findViewById(R.id.itemImg);
            lineView = itemView.findViewById(R.id.lineView);
            mainLayout = itemView.findViewById(R.id.parentLayout);
            layoutTitle =  itemView.findViewById(R.id.layoutTitle);

        }
    }

    /**
     * The adapter calls this once per click, passing the FeedbackReason object bound to that row.
     */
    public interface OnReasonClick{
        void OnReasonClick(FeedbackReason reason);
    }
}
