/*
 * Shows popular books in a three-column grid and fetches them page by page from a
 * language-specific endpoint. onCreate picks the URL from a saved preference, binds lstBook to the
 * adapter and requests page 0. A scroll listener then asks for more when the last item becomes
 * visible. Before each further page it sets the static canLoadMore flag to false, appends three
 * null placeholders and calls loadMore. loadMore advances sira, and onRefreshYeni posts the page
 * number with the ids already shown. The response and error listeners remove the placeholders,
 * append any new books and set canLoadMore back to true. lstBook, sira and canLoadMore are shared
 * by these steps, so the order of placeholder insertion and removal must stay paired.
 */
package com.telvivel.bookread;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopulerKitaplar extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {


    private JSONArray result;
    private ProgressBar progressBar;
    private static final String LOG_TAG = "Tab2";

    private boolean veri;

    public String URL_PRODUCTS = "https://library-service.example/database/getPopularBooks.php";
    RecyclerView recyclerView;

    RecyclerViewAdapter adapter;
    private AdView mAdView;
    private List<Book>
            lstBook = new ArrayList<>();

    private ArrayList<ListeColumn> mList = new ArrayList<>();

    /**
     * Page index sent as "sira": 0 for the first page, raised by loadMore. The scroll listener
     * stops at sira 2, so requests use at most pages 0, 1 and 2.
     */
    private int sira=0;

    /**
     * Static, so its value is shared by every instance of this screen; onCreate sets it again for
     * the new, empty lstBook. False means three null placeholders sit at the end of lstBook.
     */
    static boolean canLoadMore = true;

    private void appbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.bottom_app));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.bottom_app));

        }

    }

    private void loadMore() {

        // Pre-increment: the request uses the new page number, e.g. sira 0 becomes 1 and page 1 is
        // asked for.
        onRefreshYeni(++sira);

    }



    /**
     * Appends every book parsed from a JSON array string and refreshes the grid. On malformed JSON
     * the books parsed before the bad element stay in the list, and the progress bar stays
     * visible.
     */
    private void offline_calisma(String response) {

        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                lstBook.add(new Book(
                        o.getInt("Book-ID"),
                        o.getString("Book-Title"),
                        o.getString("Book-Author"),
                        o.getInt("Book-Page-Number"),
                        o.getString("Book-URL"),
                        o.getString("Book-Cover-URL"),
                        o.getString("Book-Description")
                ));
            }
            progressBar.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();


        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the id list and queues the POST for page i. For any page after the first, lstBook
     * must already end with the three placeholders, because the loop stops three entries short of
     * the end.
     */
    private void onRefreshYeni(final int i) {

        final StringBuilder listBook = new StringBuilder("");

        if (i != 0) {

            // comma-separated ids of the books already loaded, skipping the three loading placeholders
            for (int a = 0; a < lstBook.size() - 3; a++) {
                int bookId = lstBook.get(a).getBookID();
                // Only the last real book (index size-4) gets no trailing comma. Example: five
                // books plus three nulls give size 8, the loop runs a = 0..4, and the ids come out
                // as "11,12,13,14,15" with no comma after 15.
                if (a != lstBook.size() - 4) {

                    listBook.append(bookId + ",");

                } else {

                    listBook.append(bookId);


                }
            }


        }



        final StringRequest stringRequest = new StringRequest(Request.Method.POST,URL_PRODUCTS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response){
                        try{

                            Log.d("responseTab2",response);

                            // A false flag means the scroll listener appended three nulls for this
                            // request, so exactly three entries are dropped from the end before
                            // the new books are added.
                            if (!canLoadMore){
                                lstBook.remove(lstBook.size()-1);
                                lstBook.remove(lstBook.size()-1);
                                lstBook.remove(lstBook.size()-1);
                            }






                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.getJSONObject(i);
                                lstBook.add(new Book(
                                        o.getInt("Book-ID"),
                                        o.getString("Book-Title"),
                                        o.getString("Book-Author"),
                                        o.getInt("Book-Page-Number"),
                                        o.getString("Book-URL"),
                                        o.getString("Book-Cover-URL"),
                                        o.getString("Book-Description")
                                ));
                            }

                            // Only the first page hides the full-screen progress bar; later pages
                            // show the placeholders instead.
                            if(i==0){
                                progressBar.setVisibility(View.GONE);
                            }


                            // Re-enables loading more.
                            canLoadMore = true;
                            adapter.notifyDataSetChanged();
                            adapter.setLoaded();


                        }catch (JSONException ex){
                            ex.printStackTrace();
                            // The placeholders are already gone; loading is re-enabled.
                            canLoadMore = true;
                            progressBar.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }
                    }
                },new Response.ErrorListener() {
            // A failed request drops the placeholders and re-enables loading, so scrolling asks
            // for the same page again.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!canLoadMore) {
                    lstBook.remove(lstBook.size()-1);
                    lstBook.remove(lstBook.size()-1);
                    lstBook.remove(lstBook.size()-1);
                    // Undoes loadMore's increment so the retry asks for the same page: page 1
                    // fails, sira returns to 0, and the next scroll raises it to 1 again.
                    sira--;
                }
                canLoadMore = true;
                progressBar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                Toast.makeText(PopulerKitaplar.this, R.string.connect_error, Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                // For page 0 the id list is empty, because the loop above only runs when i is not
                // 0.
                params.put("sira",String.valueOf(i));
                params.put("lstStringBook",listBook.toString());
                return params;
            }
        };

        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

    }


    @Override
    public void finish() {
        super.finish();
        // Plays the slide animation whenever this screen closes, including through the up arrow.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_populer_kitaplar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.tab2ProgressBarPopular);

        final SharedPreferences bookLang = getSharedPreferences("FirstPreference",MODE_PRIVATE);
        // A stored 0 (also the default when nothing is saved) selects the first endpoint; any
        // other value selects the /english/ endpoint.
        int book_language = bookLang.getInt("book_lang",0);

        if (book_language == 0){
            URL_PRODUCTS = "https://library-service.example/database/getPopularBooks.php";
        } else {
            URL_PRODUCTS = "https://library-service.example/english/database/getPopularBooks.php";
        }

        recyclerView = findViewById(R.id.recyclerview_popular);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(30);
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter is given lstBook itself, and each change made to it here is followed by
        // notifyDataSetChanged.
        adapter = new RecyclerViewAdapter(recyclerView,PopulerKitaplar.this,this, lstBook,false);
        adapter.setHasStableIds(true);

        final GridLayoutManager layoutManager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration;


        dividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(),
                DividerItemDecoration.VERTICAL
        );
        Drawable dr = ContextCompat.getDrawable(this,R.drawable.book_shelf_no_base);
        dividerItemDecoration.setDrawable(dr);
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setAdapter(adapter);



        // Reset here because the flag is static and may still be false from an earlier instance of
        // this screen.
        canLoadMore = true;
        onRefreshYeni(sira);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires only when the grid's last visible position is the last index of lstBook,
                // meaning the user has reached the end of the list.
                if (layoutManager.findLastVisibleItemPosition() == lstBook.size() - 1) {
                    if (sira < 2) {
                        if (canLoadMore) {
                            // The flag is cleared before the placeholders are added so further
                            // scroll events cannot queue a second request. The placeholders must
                            // be in place before loadMore, since onRefreshYeni excludes the last
                            // three entries from the id list.
                            canLoadMore = false;
                            lstBook.add(null);
                            lstBook.add(null);
                            lstBook.add(null);
                            loadMore();

                        }
                    }
                }

            }
        });


        appbar();

    }

    @Override
    public void onRefresh() {

        // A swipe refresh starts over from page 0 with an empty list, so the request sends no ids.
        lstBook.clear();
        recyclerView.removeAllViews();
        sira=0;
        onRefreshYeni(0);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Acts like the back button, then closes the screen; finish() plays the slide animation.
        onBackPressed();
        finish();
        return true;
    }
}
