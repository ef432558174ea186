package com.telvivel.bookread;

import android.database.Cursor;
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
 * book (and its file) or marks it read, then restarts this screen.
 */
public class Kitaplarim extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerViewAdapter adapter;
    private List<Book> books = new ArrayList<>();
    private TextView emptyText;

    private void kitaplariGetir() {
        books.clear();
        DatabaseHelper myDb = new DatabaseHelper(this, "Kitaplarim");
        Cursor data = myDb.getData();
        while (data.moveToNext()) {
            books.add(new Book(data.getInt(7), data.getString(1), data.getString(2), data.getInt(3),
                    data.getString(4), data.getString(5), data.getString(6)));
        }
        data.close();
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

        recyclerView = findViewById(R.id.recyclerview_kitaplarim);
        recyclerView.setHasFixedSize(true);
        adapter = new RecyclerViewAdapter(this, this, books, true);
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
        kitaplariGetir();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        finish();
        return true;
    }
}
