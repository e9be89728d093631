/*
 * Shows the radio categories from the local database as a vertical list, each with a lock flag.
 * onViewCreated does the work once the layout from onCreateView exists. It reads the categories,
 * looks up each lock in the "LPTV_PREF" preferences under the category id as text, builds LockCat
 * rows and hands them to LockCatAdapter. This class only reads the flags and saves none.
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
import com.garlalin.players.GetterSetter.LockCat;
import com.garlalin.players.GetterSetter.LiveCategoryGetterSetter;
import com.garlalin.players.R;

import java.util.ArrayList;

/**
 * Lists radio categories with their lock state.
 */
public class RadioCatFragment extends Fragment {

    private RecyclerView catRecycler;
    private LockCatAdapter catAdapter;
    /**
     * Holds the rows read in onViewCreated; the empty list is replaced there.
     */
    private ArrayList<LiveCategoryGetterSetter> radioCategoryGetterSetters = new ArrayList<>();
    private ArrayList<LockCat> catList = new ArrayList<>();

    public RadioCatFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_radio_cat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        catRecycler = view.findViewById(R.id.catRecycler);

        // A new helper is created on each view creation, and its result replaces the field's
        // initial empty list.
        radioCategoryGetterSetters = new Database(requireContext()).getRadioCategory();
        if (radioCategoryGetterSetters.size() > 0) {
            for (int i=0; i<radioCategoryGetterSetters.size(); i++){
                // The id as text is both the preference key and the LockCat id, so a row leads
                // back to the same key.
                String id = String.valueOf(radioCategoryGetterSetters.get(i).getCategory_id());
                SharedPreferences preferences = requireActivity().getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
                // A category with no stored entry reads as unlocked.
                boolean isLocked = preferences.getBoolean(id, false);
                catList.add(new LockCat(id,
                        radioCategoryGetterSetters.get(i).getCategory_name(), isLocked));
            }
        }

        // With no lockable categories, no adapter or layout manager is attached.
        if (!catList.isEmpty()) {
            catAdapter = new LockCatAdapter(requireContext(), catList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(),
                    RecyclerView.VERTICAL, false);
            catRecycler.setLayoutManager(linearLayoutManager);
            catRecycler.setAdapter(catAdapter);
        }
    }
}
