package com.garlalin.players.Activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garlalin.players.R;

/** Login by activation code: the code goes to the panel as code=…, and the answer is handled as the username login handles it. */
public class LoginActivity extends LoginUsernamePasswordActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        root = findViewById(R.id.main_layout);
        progressBar = findViewById(R.id.progressBar);
        EditText code = findViewById(R.id.et_code);
        Button login = findViewById(R.id.bt_login);
        login.setOnClickListener(view -> {
            String code_str = code.getText().toString().trim();
            if (code_str.isEmpty()) {
                Toast.makeText(this, "Please write your activation code...", Toast.LENGTH_SHORT).show();
            } else {
                LoginAccountServiceCall("code=" + Uri.encode(code_str));
            }
        });
        code.requestFocus();
    }
}
