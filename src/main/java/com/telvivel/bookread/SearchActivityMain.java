/*
 * Runs a book title search against a PHP endpoint and shows the hits in a three-column grid. A
 * query comes from the search bar, from a "title" extra in the launching intent, or from the name
 * saved before the screen was recreated. Each path records it in bookName, shows the progress bar
 * in place of the list and calls searchBook. searchBook posts the title with Volley and parses the
 * JSON array into Book objects in the list given to the adapter. On success, parse failure or
 * network error it restores the list view, and the endpoint depends on the book_lang preference
 * read in onCreate.
 */
package com.telvivel.bookread;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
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
import com.mancj.materialsearchbar.MaterialSearchBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivityMain extends AppCompatActivity implements MaterialSearchBar.OnSearchActionListener,
        PopupMenu.OnMenuItemClickListener  {

    private MaterialSearchBar searchBar;
    /**
     * The query of the newest search; responses whose title differs from it are ignored, and it is
     * the value onSaveInstanceState stores.
     */
    private String bookName;
    /**
     * Handed to the adapter in onCreate and cleared in onSearchConfirmed before each typed query.
     */
    List<Book> books =new ArrayList<>();
    RecyclerViewAdapter resultsAdapter;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    /**
     * Default that matches book_lang 0; onCreate overwrites it before any search is sent.
     */
    String searchUrl = "http://bookserver.example/database/searchBook2.php";


    /**
     * Sends one POST with the title as form field bookName through the application-wide request
     * queue and handles the answer asynchronously in the listeners below. Callers set bookName to
     * the same title first, or the response is ignored.
     */
    private void searchBook(final String title) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, searchUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An earlier search that answers late is dropped.
                        if (!title.equals(bookName)) {
                            return;
                        }
                        try {
                            // Expects a top-level array of objects with the seven keys read below;
                            // a missing key, or a value that cannot be read as the requested type,
                            // throws JSONException into the catch.
                            JSONArray jsonArray = new JSONArray(response);
                            for(int i=0;i<jsonArray.length(); i++) {

                                JSONObject bookJSONObject = jsonArray.getJSONObject(i);
                                Book book = new Book(bookJSONObject.getInt("Book-ID"),
                                        bookJSONObject.getString("Book-Title"),
                                        bookJSONObject.getString("Book-Author"),
                                        bookJSONObject.getInt("Book-Page-Number"),
                                        bookJSONObject.getString("Book-URL"),
                                        bookJSONObject.getString("Book-Cover-URL"),
                                        bookJSONObject.getString("Book-Description")
                                );
                                books.add(book);
                            }
                            // Results were added to the list object the adapter was built with, so
                            // this redraws the grid.
                            resultsAdapter.notifyDataSetChanged();

                            recyclerView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            // An empty array "[]" reaches this point with books still empty and
                            // gives the not-found message; a non-empty one shows no toast.
                            if((books.size()<1)){
                                Toast.makeText(SearchActivityMain.this,R.string.kitap_bulunamadi, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // Parse failures restore the list and show the generic error string
                            // instead of the not-found one.
                            e.printStackTrace();
                            recyclerView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(SearchActivityMain.this,R.string.hata_olustu, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                recyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SearchActivityMain.this,R.string.baglanti_yok, Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("bookName", title);
                return params;
            }
        };
        RequestQueue queue = InitApplication.getInstance().getRequestQueue();
        queue.add(stringRequest);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, so leaving this screen plays the fade pair.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    @Override
    public void onSearchStateChanged(boolean enabled) {
    }

    @Override
    public void onSearchConfirmed(CharSequence text) {
        // Set before searchBook so the answer to this query passes the title check and a late
        // answer to an earlier query does not.
        bookName = text.toString();
        // Cleared before the request so the new results replace the previous ones instead of
        // joining them.
        books.clear();
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        searchBook(text.toString());
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        searchBar.closeSearch();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void onButtonClicked(int buttonCode) {
        // Navigation toggles the suggestions list, speech does nothing, and back only collapses
        // the search bar without leaving the screen.
        switch (buttonCode) {
            case MaterialSearchBar.BUTTON_NAVIGATION:
                if (!searchBar.isSuggestionsVisible()) {
                    searchBar.showSuggestionsList();
                }
                else {
                    searchBar.hideSuggestionsList();
                }
                break;
            case MaterialSearchBar.BUTTON_SPEECH:
                break;

            case MaterialSearchBar.BUTTON_BACK:
                searchBar.closeSearch();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_searchmain);

        ImageButton backBtn = findViewById(R.id.imageButton);
        // book_lang is written by the settings dialog; 0 selects the first endpoint, and any other
        // value, such as 1 for English, selects the english path.
        SharedPreferences sharedpreferences = getSharedPreferences("FirstPreference", Context.MODE_PRIVATE);
        int secim_index = sharedpreferences.getInt("book_lang",0);

        if(secim_index==0){
            searchUrl = "http://bookserver.example/database/searchBook2.php";
        }
        else{
            searchUrl = "http://bookserver.example/english/database/searchBook.php";
        }

        recyclerView = findViewById(R.id.recyclerview_search);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(30);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setNestedScrollingEnabled(false);
        resultsAdapter = new RecyclerViewAdapter(this,this, books,false);
        resultsAdapter.setHasStableIds(true);
        // Three columns per row, so seven results, for example, fill rows of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.book_shelf_no_base));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(resultsAdapter);


        searchBar = findViewById(R.id.searchBar);
        searchBar.setOnSearchActionListener(this);
        progressBar = findViewById(R.id.progressSearch);
        searchBar.getLastSuggestions();
        searchBar.setCardViewElevation(15);
        searchBar.setRoundedSearchBarEnabled(true);



        // A fresh start opens the search bar when there are no extras, or else searches the
        // trimmed "title" extra; a recreated screen repeats the saved search instead.
        if(savedInstanceState==null) {

            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                searchBar.performClick();
            }
            else {
                try{
                    bookName = extras.getString("title");
                    bookName=bookName.trim();
                }
                catch(Exception e){
                    Log.d("SearchActivity",e.toString());
                }
                // The same loading state as onSearchConfirmed, set before the request so the
                // callbacks can undo it.
                progressBar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
                searchBook(bookName);
            }
        }
        else{
            try{
                // Written by onSaveInstanceState; a null value makes trim throw, which the catch
                // logs, leaving bookName null.
                bookName = (String) savedInstanceState.getSerializable("bookName");
                bookName=bookName.trim();
            }
            catch(Exception e){
                Log.d("SearchActivity",e.toString());
            }
            // No search has run before the restart when no name was saved.
            if (bookName != null) {
                searchBook(bookName);
            }

        }


        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });



        // On API 21 and later, drawing system bar backgrounds and clearing translucent status are
        // needed for the colors set below to appear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.bottom_app));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.bottom_app));
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, so a recreated screen runs the same search again.
        outState.putSerializable("bookName", bookName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.finish();
    }




    /**
     * toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown, so a
     * second call reverses the first.
     */
    public void openKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }


}
