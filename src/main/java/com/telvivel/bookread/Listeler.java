/*
 * Fetches reading lists from the server one page at a time by POSTing a page index, and appends
 * each page to one list that the adapter shows. onCreate asks for page 0. The scroll listener asks
 * for the next page only when the last page was not empty and the last row is on screen, and the
 * response handler appends the rows and sets canLoadMore again. mList is shared with the adapter,
 * so in this class it is only appended to, and notifyDataSetChanged follows each append.
 */
package com.telvivel.bookread;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvivel.bookread.util.InitApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * All public reading lists, ten per page; the next page is requested when the last list is
 * scrolled into view. A tap opens the list through ListeRecyclerView.
 */
public class Listeler extends AppCompatActivity {

    private String URL_PRODUCTS_tumliste = "http://api.example/database/tumListe3.php";
    RecyclerView recyclerView;
    ListeRecyclerView adapter;
    private ArrayList<ListeColumn> mList = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * Index of the last page requested: onCreate asks for 0 and each scroll trigger increments it
     * before the call, so the pages go 0, 1, 2 in order.
     */
    private int sira = 0;
    /**
     * true once a page has arrived that was not empty; cleared while a page is being requested, and
     * left false after an empty page, so paging stops at the end.
     */
    private boolean canLoadMore = false;

    /**
     * Posts the page index and, on success, appends every object of the returned JSON array to
     * mList in the server's order, then sets canLoadMore from whether that page had any rows.
     */
    private void listeGetir(final int index) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS_tumliste,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                mList.add(ListeColumn.fromJson(array.getJSONObject(i)));
                            }
                            progressBar.setVisibility(View.GONE);
                            canLoadMore = array.length() > 0;
                            adapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(Listeler.this, R.string.connect_error, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("index", String.valueOf(index));
                return params;
            }
        };

        // Uses the queue held by the application singleton; Volley runs these listeners on the
        // main thread, so they can touch the views directly.
        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    @Override
    public void finish() {
        super.finish();
        // The animation is set right after super.finish so that closing this screen uses these
        // slides instead of the default transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listeler);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.listelerProgress);

        recyclerView = findViewById(R.id.recyclerview_listeler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same mList object that listeGetir appends to, so only a notify is
        // needed after each page. false is its third argument here, where Listelerim passes true.
        adapter = new ListeRecyclerView(this, mList, false);
        recyclerView.setAdapter(adapter);

        listeGetir(sira);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: after page 0 returns 10 rows, this fires once row 9 (size 10 minus 1)
                // is visible. Clearing canLoadMore first keeps later scroll events from requesting
                // page 1 again before it arrives.
                if (canLoadMore && layoutManager.findLastVisibleItemPosition() == mList.size() - 1) {
                    canLoadMore = false;
                    listeGetir(++sira);
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        finish();
        return true;
    }
}
