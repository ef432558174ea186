/*
 * Lists the category names from a string array resource in a plain ListView, and opens
 * CategoryView for a tapped row with a fade, while leaving this screen slides.
 */
package com.telvivel.bookread;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * All categories in the order of kategori_listesi; a tap opens CategoryView with that position as
 * the index.
 */
public class CategoryBooks extends AppCompatActivity {

    private void openCategory(int position) {
        Intent intent = new Intent(this, CategoryView.class);
        // CategoryView reads this as its int extra "index" with 0 as the default, so the key must
        // match on both sides.
        intent.putExtra("index", position);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void finish() {
        // Overriding finish puts the slide animation on every way this screen closes, up
        // navigation included.
        super.finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_books);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView listView = findViewById(R.id.listview_kategoriler);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.kategori_listesi)));
        listView.setOnItemClickListener((parent, view, position, id) -> openCategory(position));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        finish();
        // Returning true tells the support library that the up press was handled.
        return true;
    }
}
