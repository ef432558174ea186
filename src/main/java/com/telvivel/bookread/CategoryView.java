/*
 * Fetches the books of one category with a Volley POST carrying the category index, parses the
 * JSON array into Book objects appended to lstBook, and shows them in a three-column grid drawn as
 * shelves. onCreate must create progressBar, emptyText and the adapter before kitaplariGetir runs,
 * because the response listeners use all three. A shared preference may switch the request URL
 * before the request is built.
 */
package com.telvivel.bookread;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvivel.bookread.util.InitApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Books of one category. The int extra "index" is the category's position in kategori_listesi,
 * which the server uses in the same order.
 */
public class CategoryView extends AppCompatActivity {

    /**
     * Public and not final because onCreate replaces it when book_lang is 1; it must change before
     * kitaplariGetir builds the request.
     */
    public String URL_PRODUCTS = "http://api.example/database/kategoriKitaplari.php";
    RecyclerView recyclerView;
    RecyclerViewAdapter adapter;
    /**
     * The adapter holds this same list, so adding to it and then calling notifyDataSetChanged is
     * how the grid gets its rows.
     */
    private List<Book> lstBook = new ArrayList<>();
    private ProgressBar progressBar;
    private TextView emptyText;

    private void kitaplariGetir(final int index) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.getJSONObject(i);
                                // Each object's own "Category" field becomes the book's category,
                                // not the index that was sent.
                                lstBook.add(Book.fromJson(o, o.getString("Category")));
                            }
                            progressBar.setVisibility(View.GONE);
                            // The empty message shows only after a successful answer with no
                            // books; a network error shows a toast and leaves it hidden.
                            if (lstBook.isEmpty()) {
                                emptyText.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(CategoryView.this, R.string.connect_error, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as a form-encoded POST body; the index is the only parameter.
                Map<String, String> params = new HashMap<String, String>();
                params.put("index", String.valueOf(index));
                return params;
            }
        };

        // Uses the application-wide queue from InitApplication rather than a queue per screen.
        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_view);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without the extra, index is 0, the first category.
        int index = getIntent().getIntExtra("index", 0);
        String[] kategoriler = getResources().getStringArray(R.array.kategori_listesi);
        // The bounds check keeps a bad index from throwing; the title then stays the default while
        // the request still goes out with that index.
        if (index >= 0 && index < kategoriler.length) {
            getSupportActionBar().setTitle(kategoriler[index]);
        }

        // book_lang 1 selects the English books.
        if (getSharedPreferences("FirstPreference", MODE_PRIVATE).getInt("book_lang", 0) == 1) {
            URL_PRODUCTS = "http://api.example/english/database/kategoriKitaplari.php";
        }

        progressBar = findViewById(R.id.categoryProgress);
        emptyText = findViewById(R.id.categoryEmpty);

        recyclerView = findViewById(R.id.recyclerview_category);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 30 off-screen rows bound, so scrolling back to them needs no rebinding.
        recyclerView.setItemViewCacheSize(30);
        adapter = new RecyclerViewAdapter(recyclerView, CategoryView.this, this, lstBook, false);
        // This must come before setAdapter, because RecyclerView throws when stable ids are
        // changed while observers are registered.
        adapter.setHasStableIds(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        // The shelf drawable is used as the divider between grid rows.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.book_shelf_no_base));
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setAdapter(adapter);

        // Started last, once every view the response handlers use exists.
        kitaplariGetir(index);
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
