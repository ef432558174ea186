/*
 * Shows most-read books in a three-column grid, loaded page by page from a server with Volley.
 * onCreate builds the grid, requests page 0 through onRefreshYeni and installs a scroll listener.
 * When the last entry comes into view and canLoadMore is true, the listener appends three null
 * placeholders and loadMore requests the next page index held in sira. The response and error
 * handlers remove those placeholders, append parsed Book objects to lstBook and set canLoadMore
 * back to true, so scrolling never starts a second page request while one is pending. onRefresh
 * empties the list and starts again from page 0.
 */
package com.telvivel.bookread;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvivel.bookread.util.InitApplication;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EncokOkunanlar extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Gate for scroll-triggered loading: the scroll listener sets it to false when it appends the
     * three placeholders, and every handler in onRefreshYeni sets it back to true. Being static,
     * its value is shared by all instances of this activity.
     */
    static boolean canLoadMore = true;

    RecyclerView mostReadRecyclerView;
    /**
     * Backing list shared with mostReadAdapter; null entries are the loading placeholders added by
     * the scroll listener, not books.
     */
    private List<Book> lstBook = new ArrayList<>();
    RecyclerViewAdapter mostReadAdapter;

    private boolean veri;
    private ArrayList<ListeColumn> mList = new ArrayList<>();
    private ProgressBar progressBar;
    private AdView mAdView;
    private SwipeRefreshLayout yenileme_nesnesi;
    private JSONArray result;
    /**
     * Index of the last page requested: incremented by loadMore, decremented when a
     * scroll-triggered request fails, and reset to 0 by onRefresh.
     */
    private int sira = 0;
    private FirebaseAuth mAuth;
    private static final String LOG_TAG = "Tab2";

    public String URL_PRODUCTS = "http://books.example/database/encokOkunanTumu.php";
    private String URL_PRODUCTS_tumliste = "http://books.example/database/tumListe.php";

    /**
     * On Lollipop and later, the window must draw system bar backgrounds and drop translucent
     * status, or the status and navigation bar colors set below have no effect.
     */
    private void appbar(){
        //appbar ve navigation bar ayarı
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = EncokOkunanlar.this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setNavigationBarColor(ContextCompat.getColor(EncokOkunanlar.this, R.color.bottom_app));
            window.setStatusBarColor(ContextCompat.getColor(EncokOkunanlar.this, R.color.bottom_app));
        }
    }

    /**
     * Advances the index before requesting, so the first scroll after page 0 sends sira=1.
     */
    private void loadMore(){
        ++sira;
        onRefreshYeni(sira);

    }
    /**
     * Parses a JSON array of book objects from the given string and appends them to lstBook in the
     * same way the network response does, then hides the progress bar. On malformed JSON, books
     * parsed before the bad element stay in the list but the view is not notified.
     */
    private void offline_calisma(String result){
        try {
            JSONArray jArray = new JSONArray(result);

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject obj = jArray.getJSONObject(i);
                lstBook.add(new Book(
                        obj.getInt("Book-ID"),
                        obj.getString("Book-Title"),
                        obj.getString("Book-Author"),
                        obj.getInt("Book-Page-Number"),
                        obj.getString("Book-URL"),
                        obj.getString("Book-Cover-URL"),
                        obj.getString("Book-Description"),
                        obj.getString("Category")));

            }

            // set products in view
            progressBar.setVisibility(View.GONE);
            mostReadAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts the page index as the form field sira. The parameter shadows the field, so getParams
     * and the sira == 0 check below use the value passed at call time, while the error handler
     * adjusts the field explicitly through EncokOkunanlar.this.
     */
    private void onRefreshYeni(int sira){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {

                        try {
                            // drop the three loading placeholders added on scroll
                            if(!canLoadMore){
                                lstBook.remove(lstBook.size() - 1);
                                lstBook.remove(lstBook.size() - 1);
                                lstBook.remove(lstBook.size() - 1);
                            }
                            // Example: with 12 books shown, scrolling grows the list to 15 with
                            // placeholders; the three removals above bring it back to 12 before
                            // the new page is appended from position 12 onward.
                            JSONArray jArray = new JSONArray(result);

                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject obj = jArray.getJSONObject(i);
                                lstBook.add(new Book(
                                        obj.getInt("Book-ID"),
                                        obj.getString("Book-Title"),
                                        obj.getString("Book-Author"),
                                        obj.getInt("Book-Page-Number"),
                                        obj.getString("Book-URL"),
                                        obj.getString("Book-Cover-URL"),
                                        obj.getString("Book-Description"),
                                        obj.getString("Category")));

                            }

                            // set products in view
                            if (sira == 0)
                                progressBar.setVisibility(View.GONE);
                            // Only page 0 hides the progress bar, because later pages showed
                            // placeholders instead. Reopening the gate lets the next scroll to the
                            // end request the following index, even if this page was empty.
                            canLoadMore = true;
                            mostReadAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The placeholders are already gone; loading is re-enabled.
                            canLoadMore = true;
                            progressBar.setVisibility(View.GONE);
                            mostReadAdapter.notifyDataSetChanged();
                        }

                    }
                },
                new Response.ErrorListener() {
                    // A failed request drops the placeholders and re-enables loading, so
                    // scrolling asks for the same page again.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a scroll-triggered request has placeholders and an advanced index
                        // to undo; a failed page-0 load leaves the list and sira untouched.
                        if (!canLoadMore) {
                            lstBook.remove(lstBook.size() - 1);
                            lstBook.remove(lstBook.size() - 1);
                            lstBook.remove(lstBook.size() - 1);
                            EncokOkunanlar.this.sira--;
                        }
                        canLoadMore = true;
                        progressBar.setVisibility(View.GONE);
                        mostReadAdapter.notifyDataSetChanged();
                        Toast.makeText(EncokOkunanlar.this, R.string.connect_error, Toast.LENGTH_LONG).show();
                    }
                }) {

            // Volley calls this when it builds the POST body; the value is the page index captured
            // when the request was created, not the current field.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sira", String.valueOf(sira));
                return params;
            }
        };

        // Requests go through the application-wide queue held by InitApplication.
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
        setContentView(R.layout.activity_encokokunan_kitaplar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = findViewById(R.id.tab2ProgressBarPopular);

        SharedPreferences pref = getSharedPreferences("FirstPreference", MODE_PRIVATE);
        int book_lang = pref.getInt("book_lang",0);

        mostReadRecyclerView = findViewById(R.id.recyclerview_popular);
        // Three books per row; the divider below takes this manager's vertical orientation and
        // draws the shelf drawable below the items.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);


        mostReadRecyclerView.setHasFixedSize(true);
        mostReadRecyclerView.setItemViewCacheSize(30);
        mostReadRecyclerView.setNestedScrollingEnabled(false);

        mostReadAdapter = new RecyclerViewAdapter(mostReadRecyclerView, this, EncokOkunanlar.this, lstBook, false);
        mostReadAdapter.setHasStableIds(true);

        mostReadRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mostReadRecyclerView.getContext(), layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.book_shelf_no_base));
        mostReadRecyclerView.addItemDecoration(dividerItemDecoration);
        mostReadRecyclerView.setAdapter(mostReadAdapter);

        // The flag is shared by every instance; this one starts with no placeholders.
        canLoadMore = true;
        // The first request uses the field's initial value of 0, with no placeholders in the list.
        onRefreshYeni(sira);


        mostReadRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires when the last entry is on screen. Once placeholders are appended, the last
                // position belongs to a placeholder, so the gate stops repeated triggers during
                // the same scroll.
                if (layoutManager.findLastVisibleItemPosition() == lstBook.size() - 1 && canLoadMore) {
                    canLoadMore = false;
                    // These three null entries are exactly what each handler in onRefreshYeni
                    // removes while canLoadMore is false.
                    lstBook.add(null);
                    lstBook.add(null);
                    lstBook.add(null);
                    loadMore();
                }
            }
        });

        appbar();

    }

    @Override
    public void onRefresh() {
        // Swipe refresh restarts pagination: the list is emptied and page 0 is requested, so the
        // response fills an empty list instead of appending after the old pages.
        lstBook.clear();
        mostReadRecyclerView.removeAllViews();
        sira = 0;
        onRefreshYeni(0);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back; the explicit finish then also applies the slide transition.
        onBackPressed();
        finish();
        return true;
    }
}
