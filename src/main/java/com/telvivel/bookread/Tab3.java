package com.telvivel.bookread;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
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
 * Paged grid of the latest books. Pages are requested by the index sira, and null entries at the
 * end of books mark a page that is still loading.
 */
public class Tab3 extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String LOG_TAG = "Tab3";

    private boolean veri;

    private JSONArray result;
    private SwipeRefreshLayout yenileme_nesnesi;


    List<Book> books = new ArrayList<Book>();
    RecyclerView recycler;
    RecyclerViewAdapter adapter ;


    private int sira = 0;
    /**
     * Static, so it is shared by every Tab3 instance. true means no page request is pending. false
     * means three null placeholders sit at the end of books, and onRefreshYeni removes them. A
     * refresh clears books with its placeholders and sets it back to true.
     */
    static boolean canLoadMore = true;
    public String URL_PRODUCTS = "https://bookserver.example/database/last.php";


    /**
     * Pre-increments sira. After the initial page 0, the first scroll-triggered load requests sira
     * 1, then 2, and so on.
     */
    private void loadMore(){
        //alt sayfaya gidince calisir
        onRefreshYeni(++sira);
    }

    /**
     * Appends parsed books without clearing them, using the seven-argument Book constructor with
     * no Category field.
     */
    private void offline_calisma(String response)
    {
        try {
            //converting the string to json array object
            JSONArray array = new JSONArray(response);
            //traversing through all the object
            for (int i = 0; i < array.length(); i++) {

                //getting product object from json array
                JSONObject product = array.getJSONObject(i);

                //adding the product to product list
                books.add(new Book(
                        product.getInt("Book-ID"),
                        product.getString("Book-Title"),
                        product.getString("Book-Author"),
                        product.getInt("Book-Page-Number"),
                        product.getString("Book-URL"),
                        product.getString("Book-Cover-URL"),
                        product.getString("Book-Description")
                ));

            }
            if(adapter!=null)
            {
                adapter.notifyDataSetChanged();
            }


        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Appends rather than replaces, unlike Tab2's populate methods. The null check allows a call
     * before onCreateView.
     */
    protected void addBooks(JSONArray response) {

        try {
            for (int i = 0; i < response.length(); i++) {

                JSONObject product = response.getJSONObject(i);

                books.add(new Book(
                        product.getInt("Book-ID"),
                        product.getString("Book-Title"),
                        product.getString("Book-Author"),
                        product.getInt("Book-Page-Number"),
                        product.getString("Book-URL"),
                        product.getString("Book-Cover-URL"),
                        product.getString("Book-Description"),
                        product.getString("Category")
                ));

            }


            if(adapter!=null)
            {

                adapter.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Tab3() {

        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab3_activity, container, false);
        yenileme_nesnesi = rootView.findViewById(R.id.yenileme_nesnesi3);
        yenileme_nesnesi.setOnRefreshListener(this);

        // book_lang defaults to 0, which selects the default endpoint. Any other value selects the
        // english endpoint.
        int lang = getActivity().getSharedPreferences("FirstPreference",Context.MODE_PRIVATE).getInt("book_lang",0);
        if(lang == 0)
        {
            URL_PRODUCTS = "https://bookserver.example/database/last.php";
        }
        else
        {
            URL_PRODUCTS = "https://bookserver.example/english/database/lastBooks.php";
        }

        recycler = rootView.findViewById(R.id.recyclerview_id3);
        recycler.setHasFixedSize(true);
        recycler.setItemViewCacheSize(30);
        recycler.setNestedScrollingEnabled(false);

        adapter = new RecyclerViewAdapter(recycler,getActivity(),getContext(), books,false);
        adapter.setHasStableIds(true);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recycler.setLayoutManager(layoutManager);

        // Draws the shelf drawable as the divider between rows of the three-column grid.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recycler.getContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.book_shelf_no_base));
        recycler.addItemDecoration(dividerItemDecoration);

        recycler.setAdapter(adapter);

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // With an empty list, findLastVisibleItemPosition returns -1 (NO_POSITION) and
                // books.size() - 1 is also -1, so this condition also holds when nothing is shown.
                int lastItemVisible = layoutManager.findLastVisibleItemPosition();
                //if the last item visible is equal the max item, we know it is scroll to the end
                if (lastItemVisible == books.size() -1 && canLoadMore)
                {
                    // The flag is cleared first so that further scroll events do not add more
                    // placeholders. The three nulls match the grid's span of three.
                    canLoadMore = false;
                    //A null add to show the row loading
                    books.add(null);
                    books.add(null);
                    books.add(null);
                    loadMore();

                }
            }
        });


        return rootView;
    }



    @Override
    public void onRefresh() {
        // Clears the list and restarts paging from sira 0. The spinner is turned off in
        // onRefreshYeni when the response arrives.
        yenileme_nesnesi.setRefreshing(true);

        books.clear();
        canLoadMore = true;
        adapter.notifyDataSetChanged();
        recycler.removeAllViews();
        sira = 0;
        onRefreshYeni(sira);

    }

    /**
     * Posts the page index as the sira parameter and appends the returned books. A page asked for
     * before a refresh is dropped when it arrives. An error or a malformed page removes the
     * placeholders and re-arms paging.
     */
    public void onRefreshYeni(final int index){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (index != sira) {
                    return;
                }

                try {
                    // Removes exactly the three placeholders added by the scroll listener, before
                    // the real entries are appended.
                    if(!canLoadMore)
                    {
                        books.remove(books.size()-1);
                        books.remove(books.size()-1);
                        books.remove(books.size()-1);
                    }
                    //converting the string to json array object
                    JSONArray array = new JSONArray(response);
                    //traversing through all the object
                    for (int i = 0; i < array.length(); i++) {

                        //getting product object from json array
                        JSONObject product = array.getJSONObject(i);

                        //adding the product to product list
                        books.add(new Book(
                                product.getInt("Book-ID"),
                                product.getString("Book-Title"),
                                product.getString("Book-Author"),
                                product.getInt("Book-Page-Number"),
                                product.getString("Book-URL"),
                                product.getString("Book-Cover-URL"),
                                product.getString("Book-Description"),
                                product.getString("Category")
                        ));

                    }
                    // Re-arms the scroll listener so reaching the end can request the next page.
                    canLoadMore = true;
                    adapter.notifyDataSetChanged();
                    adapter.setLoaded();

                    if(yenileme_nesnesi.isRefreshing())
                    {
                        yenileme_nesnesi.setRefreshing(false);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // The placeholders are already gone.
                    canLoadMore = true;
                    adapter.notifyDataSetChanged();
                    yenileme_nesnesi.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Scrolling to the end asks for the failed page again.
                if (!canLoadMore) {
                    books.remove(books.size()-1);
                    books.remove(books.size()-1);
                    books.remove(books.size()-1);
                    sira--;
                }
                canLoadMore = true;
                adapter.notifyDataSetChanged();
                yenileme_nesnesi.setRefreshing(false);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();
                params.put("sira",String.valueOf(index));

                return params;
            }

        };

        //adding our stringrequest to queue
        InitApplication.getInstance().getRequestQueue().add(stringRequest);
    }
}
