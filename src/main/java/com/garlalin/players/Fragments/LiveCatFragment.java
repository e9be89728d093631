/*
 * Lists the live categories stored in Database, except the first three, each with a lock flag read
 * from the "LPTV_PREF" preferences under the category id as a string. The rows go into a vertical
 * RecyclerView through LockCatAdapter. Nothing is fetched; the list is rebuilt each time the view
 * is created.
 */
package com.garlalin.players.Fragments;

import static android.content.Context.MODE_PRIVATE;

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
import com.garlalin.players.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.players.GetterSetter.LockCat;
import com.garlalin.players.R;

import java.util.ArrayList;

public class LiveCatFragment extends Fragment {

    private RecyclerView catRecycler;
    private LockCatAdapter catAdapter;
    /**
     * Categories as read from the database, in stored order; the skip below depends on that order.
     */
    private ArrayList<LiveCategoryGetterSetter> liveCategoryGetterSetters = new ArrayList<>();
    /**
     * Rows handed to LockCatAdapter; it is cleared and refilled on each view creation.
     */
    private ArrayList<LockCat> catList = new ArrayList<>();

    /**
     * Required public no-argument constructor for recreation by the system.
     */
    public LiveCatFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_live_cat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        catRecycler = view.findViewById(R.id.catRecycler);

        liveCategoryGetterSetters = new Database(requireContext()).getLiveCategory();
        // The fragment outlives its view, so a recreated view lists the categories anew.
        catList.clear();
        // Indices 0 to 2 are skipped; with 5 categories only indices 3 and 4 become rows, and with
        // 3 or fewer the list stays empty.
        if (liveCategoryGetterSetters.size() > 3) {
            for (int i=3; i<liveCategoryGetterSetters.size(); i++){
                String id = String.valueOf(liveCategoryGetterSetters.get(i).getCategory_id());
                SharedPreferences preferences = requireActivity().getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
                // An id with no stored flag is shown as unlocked.
                boolean isLocked = preferences.getBoolean(id, false);
                catList.add(new LockCat(id,
                        liveCategoryGetterSetters.get(i).getCategory_name(), isLocked));
            }
        }

        // With no rows, no layout manager or adapter is set and the RecyclerView stays blank.
        if (!catList.isEmpty()) {
            catAdapter = new LockCatAdapter(requireContext(), catList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(),
                    RecyclerView.VERTICAL, false);
            catRecycler.setLayoutManager(linearLayoutManager);
            catRecycler.setAdapter(catAdapter);
        }
    }
}
