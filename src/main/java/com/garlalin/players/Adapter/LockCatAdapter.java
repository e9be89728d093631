/*
 * Shows each category with a switch. A change is saved both on the LockCat item and in the
 * LPTV_PREF preferences, with the category id as the key and the lock state as the boolean value.
 */
package com.garlalin.players.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.players.GetterSetter.LockCat;
import com.garlalin.players.R;

import java.util.ArrayList;

/** A row per category with its lock; a change is stored in LPTV_PREF under the category id. */
public class LockCatAdapter extends RecyclerView.Adapter<LockCatAdapter.DataHolder> {
    private final Context mContext;
    private final ArrayList<LockCat> infoList;

    public LockCatAdapter(Context mContext, ArrayList<LockCat> infoList) {
        this.mContext = mContext;
        this.infoList = infoList;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DataHolder(LayoutInflater.from(mContext).inflate(R.layout.item_lock_cat, parent, false));
    }

    @Override
    public void onBindViewHolder(DataHolder holder, int position) {
        LockCat cat = infoList.get(position);
        holder.txtName.setText(cat.getName());
        // The old listener is cleared before setChecked. Otherwise setting a recycled switch to
        // this row's state would fire the previous row's listener and save that row's id with the
        // wrong value.
        holder.switchLock.setOnCheckedChangeListener(null);
        holder.switchLock.setChecked(cat.isLocked());
        holder.switchLock.setOnCheckedChangeListener((button, checked) -> {
            cat.setLocked(checked);
            // apply() writes to disk in the background, but a later read in this process sees the
            // new value at once.
            mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putBoolean(cat.getId(), checked).apply();
        });
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    public static class DataHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        CompoundButton switchLock;

        DataHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            switchLock = itemView.findViewById(R.id.switchLock);
        }
    }
}
