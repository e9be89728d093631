/*
 * Shows a vertical list of series categories, each paired with a locked flag read from the
 * "LPTV_PREF" preferences. When the view is created, it reads the categories from the local
 * database and drops the first four. It turns the rest into LockCat rows and hands them to a
 * LockCatAdapter bound to the RecyclerView. If no rows remain, the list is left without an
 * adapter.
 */
package com.garlalin.players.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.players.Adapter.LockCatAdapter;
import com.garlalin.players.Database.Database;
import com.garlalin.players.GetterSetter.LockCat;
import com.garlalin.players.GetterSetter.SeriesCategoryGetterSetter;
import com.garlalin.players.R;

import java.util.ArrayList;

public class SeriesCatFragment extends Fragment {

    /**
     * Looked up from the inflated layout in onViewCreated, so it is null before the view exists.
     */
    private RecyclerView catRecycler;
    /**
     * Created only when at least one row survives the filtering below.
     */
    private LockCatAdapter catAdapter;
    /**
     * Replaced by the database result each time the view is created, so the initial empty list is
     * never read.
     */
    private ArrayList<SeriesCategoryGetterSetter> seriesCategoryGetterSetters = new ArrayList<>();
    /**
     * Rows handed to the adapter, one for each category from index 4 onward.
     */
    private ArrayList<LockCat> catList = new ArrayList<>();

    public SeriesCatFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_series_cat, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        catRecycler = view.findViewById(R.id.catRecycler);
        //get series category list
        Database db = new Database(requireContext());
        seriesCategoryGetterSetters = db.getSeriesCategory();
        // The fragment outlives its view, so a recreated view lists the categories anew.
        catList.clear();


        // Only entries from index 4 onward become rows: with 6 categories, the loop runs for
        // indices 4 and 5 and yields 2 rows, while with 4 or fewer the list stays empty.
        if (seriesCategoryGetterSetters.size() > 4) {
            for (int i = 4; i < seriesCategoryGetterSetters.size(); i++) {
                String id = String.valueOf(seriesCategoryGetterSetters.get(i).getCategory_id());
                SharedPreferences preferences = requireActivity().getSharedPreferences("LPTV_PREF",
                        Context.MODE_PRIVATE);

                // The lock state is stored under the category id as a string key, and a category
                // with no stored entry reads as unlocked (false).
                boolean isLocked = preferences.getBoolean(id, false);
                catList.add(new LockCat(id, seriesCategoryGetterSetters.get(i).getCategory_name(), isLocked));
            }
        }

        // With no rows, the recycler gets neither a layout manager nor an adapter, so it shows
        // nothing.
        if (!catList.isEmpty()) {
            catAdapter = new LockCatAdapter(requireContext(), catList);
            LinearLayoutManager lm = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
            catRecycler.setLayoutManager(lm);
            catRecycler.setAdapter(catAdapter);
        }
    }
}
