/*
 * Builds a home screen with four book sections: a popular-books grid, a most-read grid, a vertical
 * list of reading lists and a fixed grid of categories. onCreateView binds each RecyclerView to an
 * adapter over one of the fragment's own list fields. The loaders later clear or append to those
 * same lists and notify the matching adapter. The network loaders queue Volley requests on the
 * application-wide queue and change lists and views from their callbacks. The populate methods and
 * hideShimmer check for a missing adapter or view, so they can run before onCreateView. When the
 * saved book_lang preference is nonzero, only the popular section stays visible.
 */
package com.telvivel.bookread;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvivel.bookread.util.InitApplication;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab2 extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String LOG_TAG = "Tab2";

    private boolean veri;
    private boolean isFirstRun;
    /**
     * Set only by the one-argument constructor and read only in onCreateView; when true, the
     * shimmer is skipped and the popular section is shown at once.
     */
    private boolean offline;
    private FirebaseAuth mAuth;

    private JSONArray result;
    private SwipeRefreshLayout yenileme_nesnesi;


    RecyclerView popularRecycler, listsRecycler ,categoryRecycler, mostReadRecycler;
    RecyclerViewAdapterNew popularAdapter,mostReadAdapter;
    ListeRecyclerView listsAdapter;
    RecyclerViewAdapterCategory categoryAdapter;

    /**
     * Backs popularAdapter. All four list fields are passed to their adapters in onCreateView and
     * are only cleared and added to, never reassigned, so the object each adapter received stays
     * the one being filled.
     */
    private List<Book> lstBook = new ArrayList<Book>();
    /**
     * Backs mostReadAdapter; enCokOkunanlarRefresh appends to it, while populateMostRead replaces
     * its contents.
     */
    private List<Book> lstEncok = new ArrayList<Book>();
    /**
     * Backs listsAdapter; listeGetir appends to it, while populateLists replaces its contents.
     */
    private ArrayList<ListeColumn> mList = new ArrayList<ListeColumn>();
    private List<Category> lstCategory = new ArrayList<Category>();

    private int sira = 0;
    /**
     * Both onRefreshEnglish and onRefreshYeni request this URL but parse it differently: the first
     * expects a top-level JSON array, the second an object holding mainBooks, encokIndirilen,
     * listeler and control arrays. A body of the other shape makes that parser throw before any
     * list changes.
     */
    public String URL_PRODUCTS = "https://bookserver.example/database/main.php";
    /**
     * POSTed by listeGetir with index 0; the body is read as a JSON array of list objects.
     */
    private String URL_PRODUCTS_tumliste = "https://bookserver.example/database/tumListe3.php";
    /**
     * Fetched with GET by enCokOkunanlarRefresh; the body is read as a JSON array of book objects.
     */
    private String URL_PRODUCTS_encok = "https://bookserver.example/database/encok_okunan.php";
    private ProgressBar progressBar_liste;
    private int liste_sayaci = 0;
    TextView categoryMoreButton,categoryHeader,listsMoreButton;
    private ProgressBar encokProgressTab2;
    private LinearLayout popularLinear;
    private ShimmerFrameLayout shimmerFrameLayout;
    private ProgressBar progressBar;


    public Tab2(boolean offline)
    {
        this.offline = offline;
    }

    /**
     * Replaces lstCategory with six fixed categories, then notifies categoryAdapter. It must run
     * after onCreateView has created that adapter, and runs again each time the view is made.
     */
    private void categoryHazirla(){
        lstCategory.clear();
        lstCategory.add(new Category(getString(R.string.romantik),"romantik"));
        lstCategory.add(new Category(getString(R.string.bilimkurgu),"bilimkurgu"));
        lstCategory.add(new Category(getString(R.string.gerilim_korku),"korku"));
        lstCategory.add(new Category(getString(R.string.edebiyat),"edebiyat"));
        lstCategory.add(new Category(getString(R.string.kisisel_gelisim),"kisiselgelisim"));
        lstCategory.add(new Category(getString(R.string.fantastik),"fantastik"));
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Appends every book in the response to lstEncok with the seven-argument Book constructor,
     * which takes no category, and does not clear the list first, so a second call adds a second
     * copy of what the server returns. It notifies mostReadAdapter and hides encokProgressTab2
     * without null checks, so onCreateView must have run.
     */
    private void enCokOkunanlarRefresh()
    {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_PRODUCTS_encok, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    Log.d("responseTab2En", response);
                    //converting the string to json array object
                    JSONArray array = new JSONArray(response);
                    //traversing through all the object
                    for (int i = 0; i < array.length(); i++) {

                        //getting product object from json array
                        JSONObject product = array.getJSONObject(i);

                        //adding the product to product list
                        lstEncok.add(new Book(
                                product.getInt("Book-ID"),
                                product.getString("Book-Title"),
                                product.getString("Book-Author"),
                                product.getInt("Book-Page-Number"),
                                product.getString("Book-URL"),
                                product.getString("Book-Cover-URL"),
                                product.getString("Book-Description")
                        ));

                    }
                    encokProgressTab2.setVisibility(View.GONE);
                    mostReadAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    // A malformed entry ends the loop here: the books added before it stay in
                    // lstEncok, but the progress bar keeps showing and the adapter is not
                    // notified.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed request changes nothing, so lstEncok keeps its contents and
            // encokProgressTab2 keeps showing.
            @Override
            public void onErrorResponse(VolleyError error) {  }
        });

        //adding our stringrequest to queue
        InitApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * The clicked view v is not read; rootView only supplies the context for the intent. Each of
     * the four openers calls overridePendingTransition right after startActivity, because the
     * animation applies only to the transition just started.
     */
    private void openPopularBooks(View view,View v){
        Intent intent = new Intent(view.getContext(), PopulerKitaplar.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void openCategoryBooks(View view,View v){
        Intent intent = new Intent(view.getContext(), CategoryBooks.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void openLists(View view,View v){
        Intent intent = new Intent(view.getContext(), Listeler.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void openMostReadBooks(View view,View v){
        Intent intent = new Intent(view.getContext(), EncokOkunanlar.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Parses a JSON array string handed in by the caller, with no network request, and appends
     * each book to lstBook with the seven-argument Book constructor. It uses progressBar and
     * popularAdapter without null checks, so it needs onCreateView to have run.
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
                lstBook.add(new Book(
                        product.getInt("Book-ID"),
                        product.getString("Book-Title"),
                        product.getString("Book-Author"),
                        product.getInt("Book-Page-Number"),
                        product.getString("Book-URL"),
                        product.getString("Book-Cover-URL"),
                        product.getString("Book-Description")
                ));

            }
            // Reached only when every entry parsed. A bad entry skips both lines, so the spinner
            // stays and the books added so far are not announced to the adapter.
            progressBar.setVisibility(View.GONE);
            popularAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Reads exactly the first eight array entries into lstBook, after whatever it already holds.
     * An array shorter than eight makes getJSONObject throw at the first missing index. The books
     * before that index stay in the list, but the shimmer keeps running and the adapter is not
     * notified.
     */
    private void onRefreshEnglish(){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_PRODUCTS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {


                    Log.d("responseTab2",response);

                    //converting the string to json array object
                    JSONArray array = new JSONArray(response);

                    for (int i = 0; i < 8; i++) {

                        //getting product object from json array
                        JSONObject product = array.getJSONObject(i);

                        //adding the product to product list
                        lstBook.add(new Book(
                                product.getInt("Book-ID"),
                                product.getString("Book-Title"),
                                product.getString("Book-Author"),
                                product.getInt("Book-Page-Number"),
                                product.getString("Book-URL"),
                                product.getString("Book-Cover-URL"),
                                product.getString("Book-Description")
                        ));

                    }
                    // Shows the popular section in place of the shimmer placeholder, the same
                    // switch hideShimmer makes.
                    shimmerFrameLayout.setVisibility(View.GONE);
                    popularLinear.setVisibility(View.VISIBLE);
                    shimmerFrameLayout.stopShimmer();
                    popularAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getContext() returns null once the fragment is detached, and Toast.makeText then
                // throws; the catch keeps a late error callback from crashing.
                try {
                    Toast.makeText(getContext(), R.string.baglanti_yok, Toast.LENGTH_LONG).show();
                }
                catch (NullPointerException ex)
                {
                    ex.printStackTrace();
                }

            }
        });

        //adding our stringrequest to queue
        InitApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Loads all three remote sections from one response. All four getJSONArray calls run before
     * the first populate call, so a response missing any key throws before any list is touched,
     * and the shimmer keeps running. Each populate method replaces its list, so calling this again
     * does not pile up entries.
     */
    private void onRefreshYeni(){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_PRODUCTS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    Log.d("responseTab2",response);

                    JSONObject json = new JSONObject(response);
                    //converting the string to json array object
                    JSONArray bookArray   = json.getJSONArray("mainBooks");
                    JSONArray encok = json.getJSONArray("encokIndirilen");
                    JSONArray listeler = json.getJSONArray("listeler");
                    // throws if the control block is missing
                    json.getJSONArray("control").getJSONObject(0);

                    populatePopularBooks(bookArray);
                    populateMostRead(encok);
                    populateLists(listeler);

                    shimmerFrameLayout.setVisibility(View.GONE);
                    popularLinear.setVisibility(View.VISIBLE);
                    shimmerFrameLayout.stopShimmer();
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same guard against a detached fragment as in onRefreshEnglish.
                try {
                    Toast.makeText(getContext(), R.string.connect_error, Toast.LENGTH_LONG).show();
                }
                catch (NullPointerException ex)
                {
                    ex.printStackTrace();
                }

            }
        });

        //adding our stringrequest to queue
        InitApplication.getInstance().getRequestQueue().add(stringRequest);
    }
    /**
     * Replaces lstBook with the array contents, using the eight-argument Book constructor that
     * includes Category. A malformed entry stops the loop and leaves the entries before it in the
     * list; the adapter is notified either way. The null check allows a call before onCreateView.
     */
    protected void populatePopularBooks(JSONArray response) {

        // Clearing first means an empty array empties the section, e.g. a mainBooks of [] leaves
        // zero popular books.
        lstBook.clear();
        try {
            for (int i = 0; i < response.length(); i++) {

                JSONObject product = response.getJSONObject(i);

                lstBook.add(new Book(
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
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (popularAdapter != null) {

            popularAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Same replace-then-notify pattern as populatePopularBooks, applied to lstEncok: an empty
     * array empties the section, and a malformed entry keeps the entries before it. The adapter is
     * notified only once onCreateView has created it. encokProgressTab2 is never touched here.
     */
    protected void populateMostRead(JSONArray response) {

        lstEncok.clear();
        try {
            for (int i = 0; i < response.length(); i++) {

                JSONObject product = response.getJSONObject(i);

                lstEncok.add(new Book(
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
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mostReadAdapter != null) {

            mostReadAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Adds the first three list objects of the response to mList without clearing it, and stores
     * each book count, read as an int, as text. With fewer than three entries getJSONObject throws
     * at the missing index: the rows before it stay, but the adapter is not notified and
     * progressBar_liste stays visible.
     */
    public void listeGetir()
    {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS_tumliste, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    //converting the string to json array object
                    JSONArray array = new JSONArray(response);
                    //traversing through the first three objects
                    for (int i = 0; i < 3; i++) {

                        //getting product object from json array
                        JSONObject product = array.getJSONObject(i);

                        String id = product.getString("ID");
                        String liste_adi = product.getString("Liste_adi");
                        int kitapSayisi = product.getInt("kitapSayisi");
                        String cover_1 = product.getString("coverURL1");
                        String cover_2 = product.getString("coverURL2");
                        String cover_3 = product.getString("coverURL3");
                        String uuid = product.getString("UUID");
                        String isim = product.getString("isim");

                        //adding the product to product list
                        mList.add(new ListeColumn(id,liste_adi,String.valueOf(kitapSayisi),isim,cover_1,cover_2,cover_3,uuid));

                    }

                    listsAdapter.notifyDataSetChanged();
                    progressBar_liste.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only hides the spinner; mList and the adapter are left
                // unchanged.
                progressBar_liste.setVisibility(View.GONE);
            }
        })
        {
            // Volley calls this while building the POST body, so the map is sent form-encoded;
            // index is fixed at 0 here.
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();

                params.put("index",String.valueOf(0));


                return params;
            }

        };

        InitApplication.getInstance().getRequestQueue().add(stringRequest);


    }

    /**
     * The framework recreates fragments through this constructor, so a restored tab has offline
     * left at false.
     */
    public Tab2() {
        // Required empty public constructor
    }

    /**
     * The adapters made here must exist before categoryHazirla runs and before any loader callback
     * that notifies without a null check. A rebuilt view gets new adapters over the same list
     * fields, so data loaded earlier is passed to them again without a new request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        //---------------------Popular Books--------------------------------------------------
        View rootView = inflater.inflate(R.layout.tab2_activity, container, false);
        popularRecycler = rootView.findViewById(R.id.recyclerview_id2);
        popularRecycler.setHasFixedSize(true);
        // Keeps up to thirty off-screen rows for reuse without rebinding; each of the four
        // sections uses the same size.
        popularRecycler.setItemViewCacheSize(30);
        // Only this grid keeps nested scrolling enabled; the other three sections turn it off.
        popularRecycler.setNestedScrollingEnabled(true);

        popularAdapter = new RecyclerViewAdapterNew(popularRecycler,getActivity(),getContext(), lstBook,false);
        popularAdapter.setHasStableIds(true);

        // Four columns, so the eight books that onRefreshEnglish reads fill exactly two rows.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 4);
        popularRecycler.setLayoutManager(mGridLayoutManager);
        popularRecycler.setAdapter(popularAdapter);

        //---------------------Most Read --------------------------------------------------------------------
        mostReadRecycler = rootView.findViewById(R.id.recyclerview_encok_tab2);
        mostReadRecycler.setHasFixedSize(true);
        mostReadRecycler.setItemViewCacheSize(30);
        mostReadRecycler.setNestedScrollingEnabled(false);

        mostReadAdapter = new RecyclerViewAdapterNew(mostReadRecycler,getActivity(),getContext(),lstEncok,false);
        mostReadAdapter.setHasStableIds(true);
        GridLayoutManager encok = new GridLayoutManager(getContext(), 4);
        mostReadRecycler.setLayoutManager(encok);
        mostReadRecycler.setAdapter(mostReadAdapter);
        //---------------------Lists----------------------------------------------------------------
        listsRecycler = rootView.findViewById(R.id.recyclerview_listeler_tab2);
        listsRecycler.setHasFixedSize(true);
        listsRecycler.setItemViewCacheSize(30);
        listsRecycler.setNestedScrollingEnabled(false);

        listsAdapter = new ListeRecyclerView(getContext(),mList,false);
        listsAdapter.setHasStableIds(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        listsRecycler.setLayoutManager(llm);
        listsRecycler.setAdapter(listsAdapter);

        shimmerFrameLayout = rootView.findViewById(R.id.shimer);
        popularLinear = rootView.findViewById(R.id.popularLinear);
        // progressBar is hidden only by offline_calisma; the online popular loaders end their
        // loading state through the shimmer instead.
        progressBar = rootView.findViewById(R.id.tab2ProgressBar);
        progressBar_liste = rootView.findViewById(R.id.listelerProgressTab2);
        encokProgressTab2 = rootView.findViewById(R.id.encokProgressTab2);

        final SharedPreferences firstTime = rootView.getContext().getSharedPreferences("FirstPreference",Context.MODE_PRIVATE);
        // Defaults to true when the key has never been written.
        isFirstRun = firstTime.getBoolean("isFirstRunsBooks",true);

        // The shimmer runs only in online mode until the books arrive. In offline mode, or when
        // they arrived before this view, the popular section is shown immediately.
        if(!offline && lstBook.isEmpty())
        {
            shimmerFrameLayout.startShimmer();
        }
        else
        {
            shimmerFrameLayout.setVisibility(View.GONE);
            popularLinear.setVisibility(View.VISIBLE);
        }
        //---------------------Categories--------------------------------------------------------------------
        categoryRecycler = rootView.findViewById(R.id.recyclerview_category_tab2);
        categoryRecycler.setHasFixedSize(true);
        categoryRecycler.setItemViewCacheSize(30);
        categoryRecycler.setNestedScrollingEnabled(false);

        categoryAdapter = new RecyclerViewAdapterCategory(getActivity(),getContext(),lstCategory);
        categoryAdapter.setHasStableIds(true);
        // Three columns, so the six fixed categories fill two rows.
        GridLayoutManager gm = new GridLayoutManager(getContext(),3);
        categoryRecycler.setLayoutManager(gm);
        categoryRecycler.setAdapter(categoryAdapter);
        categoryHazirla();

        TextView populerTumunugor = rootView.findViewById(R.id.populerTumunugor);
        // Each more-button captures rootView, whose context the opener uses to build its intent.
        populerTumunugor.setOnClickListener(v -> openPopularBooks(rootView,v));

        categoryMoreButton = rootView.findViewById(R.id.kategoriTumunugor);
        categoryMoreButton.setOnClickListener(v -> openCategoryBooks(rootView,v));

        listsMoreButton = rootView.findViewById(R.id.listeTumunugor);
        listsMoreButton.setOnClickListener(v -> openLists(rootView,v));

        TextView encokokunanlar = rootView.findViewById(R.id.encokokunanlarTumu);
        encokokunanlar.setOnClickListener(v -> openMostReadBooks(rootView,v));


        categoryHeader = rootView.findViewById(R.id.tab2Kategori);
        // book_lang is 0 when unset. Any other value hides the lists, most-read and category
        // sections with their headers and more-buttons, leaving only the popular section.
        int lang = getActivity().getSharedPreferences("FirstPreference",Context.MODE_PRIVATE).getInt("book_lang",0);
        if(lang != 0)
        {
            TextView listeler = rootView.findViewById(R.id.mainListeadi);
            TextView encok_okunan = rootView.findViewById(R.id.mainEncokadi);
            listsMoreButton.setVisibility(View.GONE);
            encokokunanlar.setVisibility(View.GONE);
            listsRecycler.setVisibility(View.GONE);
            mostReadRecycler.setVisibility(View.GONE);
            listeler.setVisibility(View.GONE);
            encok_okunan.setVisibility(View.GONE);
            categoryMoreButton.setVisibility(View.GONE);
            categoryRecycler.setVisibility(View.GONE);
            categoryHeader.setVisibility(View.GONE);

        }

        return rootView;
    }

    /**
     * Left empty, so a refresh routed here reloads nothing.
     */
    @Override
    public void onRefresh() {

    }
    /**
     * Replaces mList with every list object in the array, whereas listeGetir appends only the
     * first three. An empty array empties the section, and a malformed entry keeps the rows before
     * it. The adapter is notified only once onCreateView has created it, and progressBar_liste is
     * never touched.
     */
    protected void populateLists(JSONArray response)
    {
        mList.clear();
        try {
            for (int i = 0; i < response.length(); i++) {

                JSONObject product = response.getJSONObject(i);

                String id = product.getString("ID");
                String liste_adi = product.getString("Liste_adi");
                int kitapSayisi = product.getInt("kitapSayisi");
                String cover_1 = product.getString("coverURL1");
                String cover_2 = product.getString("coverURL2");
                String cover_3 = product.getString("coverURL3");
                String uuid = product.getString("UUID");
                String isim = product.getString("isim");

                //adding the product to product list
                mList.add(new ListeColumn(id,liste_adi,String.valueOf(kitapSayisi),isim,cover_1,cover_2,cover_3,uuid));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(listsAdapter!=null) {
            listsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends the loading state for a caller that filled the lists through the populate methods,
     * which never touch the shimmer. It does nothing before onCreateView has set
     * shimmerFrameLayout.
     */
    protected void hideShimmer()
    {
        if (shimmerFrameLayout != null && shimmerFrameLayout.isShimmerVisible()) {

            popularLinear.setVisibility(View.VISIBLE);
            shimmerFrameLayout.setVisibility(View.GONE);
            shimmerFrameLayout.stopShimmer();
        }
    }
}
