/*
 * Lets the user change the parental password kept under "parentalPassword" in the "LPTV_PREF"
 * preferences. Each click re-reads the three fields, stops at the first failing check with a
 * toast, and on success saves the new value and clears the fields. With no stored password the
 * saved default is "", which an empty old password never reaches, so a password can only be
 * changed here once one exists.
 */
package com.garlalin.players.Fragments;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garlalin.players.R;

public class ParentalControlSettingsFragment extends Fragment {

    /**
     * Required public no-argument constructor for recreation by the system.
     */
    public ParentalControlSettingsFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_parental_control_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The preferences object is fetched once, but the stored password is read at click time,
        // so each check sees the latest saved value.
        SharedPreferences preferences = requireActivity().getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
        view.findViewById(R.id.bt_save_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read fresh on every click, with no trimming, so " 1234" and
                // "1234" differ.
                String oldPass = ((EditText) view.findViewById(R.id.tv_old_password)).getText().toString();
                String newPass = ((EditText) view.findViewById(R.id.tv_new_password)).getText().toString();
                String confirmPass = ((EditText) view.findViewById(R.id.tv_confirm_password)).getText().toString();

                // The checks run in a fixed order: all three fields non-empty, the old password
                // matching the stored one, then new equal to confirm. Only the first failure is
                // reported.
                if (oldPass.isEmpty())
                    Toast.makeText(requireActivity(), "Please Enter Old Password!!",
                            Toast.LENGTH_SHORT).show();
                else if (newPass.isEmpty())
                    Toast.makeText(requireActivity(), "Please Enter New Password!!",
                            Toast.LENGTH_SHORT).show();
                else if (confirmPass.isEmpty())
                    Toast.makeText(requireActivity(), "Please Enter Confirm Password!!",
                            Toast.LENGTH_SHORT).show();
                else if (!oldPass.equals(preferences.getString("parentalPassword", "")))
                    Toast.makeText(requireActivity(), "Old Password is not Correct!!", Toast.LENGTH_SHORT).show();
                else if (!newPass.equals(confirmPass)) {
                    // The old password already matched, so this only rejects a confirm entry that
                    // differs from the new one.
                    Toast.makeText(requireActivity(), "Password Didn't Matched!!", Toast.LENGTH_SHORT).show();
                } else {
                    // apply writes in the background, but the same preferences instance sees the
                    // new value at once, so an immediate second change must use it as the old
                    // password.
                    requireActivity().getSharedPreferences("LPTV_PREF", MODE_PRIVATE)
                            .edit().putString("parentalPassword", newPass).apply();
                    // Clearing the fields after saving means a repeated click fails the
                    // empty-field check instead of saving again.
                    Toast.makeText(requireActivity(), "Updated Successfully", Toast.LENGTH_SHORT).show();
                    ((EditText) view.findViewById(R.id.tv_old_password)).setText("");
                    ((EditText) view.findViewById(R.id.tv_new_password)).setText("");
                    ((EditText) view.findViewById(R.id.tv_confirm_password)).setText("");
                }
            }
        });
    }
}
