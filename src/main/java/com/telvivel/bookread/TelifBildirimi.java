/*
 * Shows a fixed layout with an Up arrow in the action bar, and treats Up like Back.
 */
package com.telvivel.bookread;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the copyright notice (telif_metni).
 */
public class TelifBildirimi extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telif_bildirimi);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up takes the same back path as the Back key, returning true to mark it handled.
        onBackPressed();
        return true;
    }
}
