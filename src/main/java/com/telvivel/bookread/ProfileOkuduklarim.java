/*
 * Reads the rows of the okuduklarim table into the list the adapter holds, and shows an empty
 * message when there are none. The table is read in onResume, after onCreate has built the
 * adapter. Changes made elsewhere therefore show whenever this screen comes back to the front.
 */
package com.telvivel.bookread;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The books marked read (table "okuduklarim"). RecycleviewOkuduklarim's menu marks one unread or
 * deletes it, then restarts this screen.
 */
public class ProfileOkuduklarim extends AppCompatActivity {

    RecyclerView recyclerView;
    RecycleviewOkuduklarim adapter;
    private List<Book> books = new ArrayList<>();
    private TextView emptyText;

    private void kitaplariGetir() {
        books.clear();
        // A new helper is made on each read. clear followed by addAll keeps the same list object
        // that the adapter was given.
        books.addAll(new OkuduklarimDatabaseHelper(this, "okuduklarim").getBooks());
        emptyText.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_okuduklarim);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyText = findViewById(R.id.okuduklarimEmpty);

        recyclerView = findViewById(R.id.recyclerview_okuduklarim);
        // The adapter gets the books list that kitaplariGetir refills.
        adapter = new RecycleviewOkuduklarim(this, this, books);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        kitaplariGetir();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        finish();
        return true;
    }
}
