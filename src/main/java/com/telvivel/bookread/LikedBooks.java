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
 * The liked books (table "liked_books"). They are read again in onResume, so a book unliked on
 * BookDetails is gone on return.
 */
public class LikedBooks extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerViewAdapter adapter;
    private List<Book> books = new ArrayList<>();
    private TextView emptyText;

    private void kitaplariGetir() {
        books.clear();
        DatabaseHelper myDb = new DatabaseHelper(this, "liked_books");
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
        setContentView(R.layout.activity_liked_books);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyText = findViewById(R.id.likedBooksEmpty);

        recyclerView = findViewById(R.id.recyclerview_liked_books);
        recyclerView.setHasFixedSize(true);
        adapter = new RecyclerViewAdapter(this, this, books, false);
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
