package com.garlalin.players.Activities;

import androidx.appcompat.app.AppCompatActivity;

public class NewDashboardActivity extends AppCompatActivity {
}
