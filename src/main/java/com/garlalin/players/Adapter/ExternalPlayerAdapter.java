/*
 * Lists the external video players stored for the app and reports which one the user taps. Each
 * row shows the stored package name, plus the label and icon the PackageManager gives for that
 * package. If the package is not installed, the row falls back to the stored app name and no icon.
 * A tap passes the row position, stored app name and package name to the ProductQuantityChange
 * callback.
 */
package com.garlalin.players.Adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.players.GetterSetter.AppInfo;
import com.garlalin.players.R;

import java.util.List;

public class ExternalPlayerAdapter extends RecyclerView.Adapter<ExternalPlayerAdapter.DataHolder> {
    private Context mContext;
    /**
     * Public and used as given, so changes by the owner show up after the next bind or redraw.
     */
    public List<AppInfo> playerList;
    ProductQuantityChange productQuantityChange;

    public ExternalPlayerAdapter(Context mContext, List<AppInfo> itemList, ProductQuantityChange productQuantityChange) {
        this.mContext = mContext;
        this.playerList = itemList;
        this.productQuantityChange = productQuantityChange;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the row layout's own size
        // parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_externalplayer_layout, parent, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataHolder dataHolder, final int i) {
        dataHolder.tv_packagename.setText(playerList.get(i).getPkgName());
        String appName = null;
        // If the package is not installed, NameNotFoundException is caught and logged, and the row
        // shows the package name with the stored app name and no icon.
        try {
            Drawable appIcon = mContext.getPackageManager().getApplicationIcon(playerList.get(i).getPkgName());
            // The label is read from the installed application info, so it can differ from the
            // stored app name.
            appName = (String) mContext.getPackageManager().getApplicationLabel(mContext.getPackageManager().getApplicationInfo(playerList.get(i).getPkgName(), PackageManager.GET_META_DATA));
            dataHolder.tv_appname.setText(appName);
            dataHolder.iv_app_logo.setImageDrawable(appIcon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            dataHolder.tv_appname.setText(playerList.get(i).getAppName());
            dataHolder.iv_app_logo.setImageDrawable(null);
        }

        dataHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback receives the stored app name, not the label shown on the row.
                productQuantityChange.onSelectPlayer(i, playerList.get(i).getAppName(), playerList.get(i).getPkgName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Logs the current size each time RecyclerView asks for the count.
        Log.d("playerList","" + playerList.size());
        return playerList.size();
    }

    /**
     * Implemented by the screen that shows the list, which decides what selecting a player means.
     */
    public interface ProductQuantityChange {
        void onSelectPlayer(int position, String appName, String packageName);
    }

    public class DataHolder extends RecyclerView.ViewHolder {

        TextView tv_appname, tv_packagename;
        ImageView iv_app_logo;

        public DataHolder(final View itemView) {
            super(itemView);
            tv_appname = itemView.findViewById(R.id.tv_appname);
            iv_app_logo = itemView.findViewById(R.id.iv_app_logo);
            tv_packagename = itemView.findViewById(R.id.tv_packagename);
        }
    }

}
