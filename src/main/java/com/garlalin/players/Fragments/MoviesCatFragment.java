/*
 * Lists the movie categories stored in Database, except the first four, each paired with a lock
 * flag read from the "LPTV_PREF" preferences under the category id as a string. The rows are shown
 * in a vertical RecyclerView through LockCatAdapter. Nothing is fetched; the list is rebuilt each
 * time the view is created.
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
import com.garlalin.players.GetterSetter.MovieCategoryGetterSetter;
import com.garlalin.players.R;

import java.util.ArrayList;

public class MoviesCatFragment extends Fragment {

    private RecyclerView catRecycler;
    private LockCatAdapter catAdapter;
    /**
     * Categories in the order the database returns them; the skip below relies on that order.
     */
    private ArrayList<MovieCategoryGetterSetter> movieCategoryGetterSetters = new ArrayList<>();
    /**
     * Rows for LockCatAdapter, emptied and rebuilt on each view creation.
     */
    private ArrayList<LockCat> catList = new ArrayList<>();

    /**
     * Required public no-argument constructor for recreation by the system.
     */
    public MoviesCatFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_movies_cat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        catRecycler = view.findViewById(R.id.catRecycler);

        movieCategoryGetterSetters = new Database(requireContext()).getMovieCategory();
        // The fragment outlives its view, so a recreated view lists the categories anew.
        catList.clear();
        // Indices 0 to 3 are skipped; with 6 categories only indices 4 and 5 become rows, and with
        // 4 or fewer nothing is listed.
        if (movieCategoryGetterSetters.size() > 4) {
            for (int i=4; i<movieCategoryGetterSetters.size(); i++){
                String id = String.valueOf(movieCategoryGetterSetters.get(i).getCategory_id());
                SharedPreferences preferences = requireActivity().getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
                // A category never stored in the preferences reads as unlocked.
                boolean isLocked = preferences.getBoolean(id, false);
                catList.add(new LockCat(id,
                        movieCategoryGetterSetters.get(i).getCategory_name(), isLocked));
            }
        }

        // An empty row list leaves the RecyclerView without a layout manager or adapter, so
        // nothing is drawn.
        if (!catList.isEmpty()) {
            catAdapter = new LockCatAdapter(requireContext(), catList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(),
                    RecyclerView.VERTICAL, false);
            catRecycler.setLayoutManager(linearLayoutManager);
            catRecycler.setAdapter(catAdapter);
        }
    }
}
