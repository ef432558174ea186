/*
 * Shows the books of one local table in a three-column shelf grid, reading all rows through
 * DatabaseHelper. Android starts the screen through the public no-argument constructor, which
 * fixes the table, the adapter mode and the empty message; LikedBooks passes its own values
 * through the protected constructor. onCreate builds the views once, and onResume refills the
 * shared list every time the screen comes to the front.
 */
package com.telvivel.bookread;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded books (table "Kitaplarim"). The adapter runs in delete mode: its menu removes a
 * book (and its file) or marks it read, then restarts this screen. The rows are read again in
 * onResume, so a change made on BookDetails shows on return.
 */
public class Kitaplarim extends AppCompatActivity {

    /**
     * Set in the constructor, before onCreate, since these screens take their settings from their
     * class rather than from intent extras.
     */
    private final String table;
    private final boolean deleteMode;
    private final int emptyMessage;

    public Kitaplarim() {
        this("Kitaplarim", true, R.string.kitaplarim_bos);
    }

    protected Kitaplarim(String table, boolean deleteMode, int emptyMessage) {
        this.table = table;
        this.deleteMode = deleteMode;
        this.emptyMessage = emptyMessage;
    }

    RecyclerView recyclerView;
    RecyclerViewAdapter adapter;
    /**
     * Shared with the adapter, so the list object is refilled in place and never replaced.
     */
    private List<Book> books = new ArrayList<>();
    private TextView emptyText;

    private void kitaplariGetir() {
        books.clear();
        // A new helper each time also creates the table if it is missing, so a first visit gives
        // an empty list rather than an error.
        books.addAll(new DatabaseHelper(this, table).getBooks());
        // The empty message is shown or hidden on every reload, so it goes away once books appear.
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
        setContentView(R.layout.activity_kitaplarim);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyText = findViewById(R.id.kitaplarimEmpty);
        emptyText.setText(emptyMessage);

        recyclerView = findViewById(R.id.recyclerview_kitaplarim);
        recyclerView.setHasFixedSize(true);
        // deleteMode is true for the downloaded books and false for LikedBooks, so only the former
        // gets the menu.
        adapter = new RecyclerViewAdapter(this, this, books, deleteMode);
        // Has to come before setAdapter, since stable ids cannot change once the adapter has
        // observers.
        adapter.setHasStableIds(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.book_shelf_no_base));
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first load happens here and is not
        // repeated in onCreate.
        kitaplariGetir();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Goes back and then finishes, so the slide animation of finish plays; returning true
        // marks the up press handled.
        onBackPressed();
        finish();
        return true;
    }
}
