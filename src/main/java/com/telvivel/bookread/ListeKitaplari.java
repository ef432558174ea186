/*
 * Shows the books of one reading list in a three-column grid and, for the user's own lists, lets
 * them rename the list, delete it or remove one book, all through POST requests on the shared
 * Volley queue. onCreate reads the list name, uid and list id from the intent extras. An id of -1
 * loads by uid and name and turns on the options menu, while any other id loads by id with no
 * menu. Both loaders fill the books list that the grid adapter also holds, then refresh the
 * adapter. Each edit request expects a plain "true" reply, and its handler shows a toast and then
 * updates the title, reloads the books or closes the screen.
 */
package com.telvivel.bookread;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListeKitaplari extends AppCompatActivity {

    //region Variables
    private static String URL_listekitaplari = "https://library-api.example/database/listeKitaplariGetir.php";

    //Variables of Set Adapter
    RecyclerViewAdapter adapter;
    RecyclerView recyclerView;
    /**
     * The same list object is handed to the adapter in onCreate, so the loaders change it in place
     * and then call notifyDataSetChanged instead of replacing it.
     */
    List<Book> books = new ArrayList<>();
    /**
     * listeadi is the current list name; it is the key sent for rename, book delete, list delete
     * and reload, and it is replaced after a successful rename.
     */
    private String listeadi, uid;


    private Toolbar toolbar;
    private ProgressBar progressBar;

    private FirebaseAuth mAuth;

    private static String URL_listeduzenle = "https://library-api.example/bookapi/liste/isimDuzenle";
    private static String URL_ListeSil = "https://library-api.example/bookapi/liste/delete";
    private static String URL_kitapSil = "https://library-api.example/bookapi/liste/kitapsil";
    /**
     * Loads the user's own list by uid and list name; the rows in this reply use camel-case keys
     * such as "bookID".
     */
    private static String urlGetKitaplar = "https://library-api.example/bookapi/liste/listeKitaplari";

    /**
     * True only when the screen was opened with list id -1; onCreateOptionsMenu reads it, and it
     * is set in onCreate before the menu is built.
     */
    private boolean isListelerim = false;
    //endregion

    private void onRenameResult(String newName, String response) {
        // Boolean.valueOf is true only for "true" in any letter case, so a blank reply, "1" or an
        // error page all count as failure; for example " TRUE\n" trims to "TRUE" and succeeds.
        boolean result = Boolean.valueOf(response.trim());
        if (result) {
            Toast.makeText(ListeKitaplari.this, R.string.basarili, Toast.LENGTH_SHORT).show();
            // The title and listeadi change only after the server agrees, so later rename, delete
            // and reload requests send the name the server now holds.
            Objects.requireNonNull(getSupportActionBar()).setTitle(newName);
            listeadi = newName;

        } else {
            Toast.makeText(ListeKitaplari.this, R.string.hata_sonradene, Toast.LENGTH_SHORT).show();

        }
    }

    private void onRenameError(VolleyError error) {
        Toast.makeText(ListeKitaplari.this, R.string.connect_error, Toast.LENGTH_LONG).show();
    }

    /**
     * Asks before removing the book picked in the selection dialog; index points into both
     * parallel lists, which were built in the same order from books, so the title shown and the id
     * sent belong to the same book.
     */
    private void showBookDeleteConfirm(List<String> bookTitles, List<Integer> bookIds, DialogInterface dialog, int index) {
        MaterialAlertDialogBuilder alertDialogBuilderAdd = new MaterialAlertDialogBuilder(ListeKitaplari.this);
        alertDialogBuilderAdd.setTitle(getString(R.string.kitabi_sil_emin));
        alertDialogBuilderAdd.setMessage(bookTitles.get(index));
        alertDialogBuilderAdd.setPositiveButton(R.string.evet, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onRefreshKitapSil(uid, listeadi, bookIds.get(index));
                dialog.dismiss();
            }
        });
        alertDialogBuilderAdd.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogBuilderAdd.show();
    }

    /**
     * On success the whole list is fetched again with onRefreshGetBooks, which clears books first,
     * so the removed book drops out of the grid; on failure the grid is left as it was.
     */
    private void onBookDeleteResult(String uid, String response) {
        boolean result = Boolean.valueOf(response.trim());
        if (result) {
            Toast.makeText(this, R.string.kitap_silindi, Toast.LENGTH_SHORT).show();
            onRefreshGetBooks(uid, listeadi);
        } else {
            Toast.makeText(this, R.string.sil_hata, Toast.LENGTH_SHORT).show();

        }
    }

    private void onBookDeleteError(VolleyError error) {
        Toast.makeText(this, R.string.connect_error, Toast.LENGTH_LONG).show();
    }

    /**
     * Only the Yes button sends the delete request; the screen closes later, and only if the
     * server answers true.
     */
    private void listeyiSil(String uid, String liste_adi) {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(ListeKitaplari.this);
        alertDialogBuilder.setTitle(getString(R.string.listeyi_sil));
        alertDialogBuilder.setPositiveButton(R.string.evet, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onRefreshSil(uid, liste_adi);
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.show();

    }

    /**
     * The screen closes only on a "true" reply, since the list it shows is gone; any other text
     * keeps it open with an error toast.
     */
    private void onListeDeleted(String response) {
        if (Boolean.valueOf(response.trim())) {
            Toast.makeText(ListeKitaplari.this, R.string.liste_silindi, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(ListeKitaplari.this, R.string.sil_hata, Toast.LENGTH_SHORT).show();
        }
    }

    private void onListeDeleteError(VolleyError error) {
        Toast.makeText(ListeKitaplari.this, R.string.connect_error, Toast.LENGTH_LONG).show();
    }

    /**
     * Each time the activity finishes through this method, including after a list delete or Up
     * navigation, the slide animation replaces the default exit transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The rename is sent as liste_adi (current name), liste_adi_yeni (new name) and uid; the title
     * changes only in onRenameResult once the reply is true.
     */
    public void listeDuzenle(final String uid, final String oldName, final String newName) {
        StringRequest stringRequest2 = new StringRequest(Request.Method.POST, URL_listeduzenle, response -> onRenameResult(newName, response), error -> onRenameError(error)) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("liste_adi", oldName);
                params.put("liste_adi_yeni", newName);
                params.put("uid", uid);
                return params;
            }
        };
        RequestQueue requestQueue2 = InitApplication.getInstance().getRequestQueue();
        requestQueue2.add(stringRequest2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liste_kitaplari);

        // The extras bundle must be present, because getExtras() returning null would throw here;
        // listeid decides which loader runs below.
        listeadi = getIntent().getExtras().getString("listeIsmi");
        uid = getIntent().getExtras().getString("uid");
        int listeID= getIntent().getExtras().getInt("listeid");

        mAuth = FirebaseAuth.getInstance();
        mAuth.getCurrentUser();

        toolbar = findViewById(R.id.toolbar_listekitaplari);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setTitle(listeadi);
        toolbar.setTitleTextColor(Color.WHITE);

        progressBar = findViewById(R.id.listeKitaplariProgress);


        //region RecycleView
        recyclerView = findViewById(R.id.recyclerview_listeKitaplari);

        // A fixed size and a cache of 30 off-screen views let cells that scroll back into view be
        // reused without binding them again.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(30);
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter gets the same books list the loaders fill, which is why they only need
        // notifyDataSetChanged after changing it.
        adapter = new RecyclerViewAdapter(ListeKitaplari.this, recyclerView.getContext(), books, false);
        adapter.setHasStableIds(true);
        // Three books sit in each row, and the shelf drawable is drawn as the divider below the
        // items so each row looks like it rests on a shelf.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        Drawable mDivider = ContextCompat.getDrawable(getApplicationContext(), R.drawable.book_shelf_no_base);
        decoration.setDrawable(mDivider);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        //endregion

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the bar colours set below,
            // and clearing the translucent status flag keeps the status bar from being drawn
            // see-through.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setNavigationBarColor(ContextCompat.getColor(ListeKitaplari.this, R.color.bottom_app));
            window.setStatusBarColor(ContextCompat.getColor(ListeKitaplari.this, R.color.bottom_app));
        }
        // -1 means the user's own list, loaded by uid and list name
        if (listeID == -1)
        {
            onRefreshGetBooks(uid, listeadi);
            // Setting the flag here, before the menu is created, is what makes onCreateOptionsMenu
            // add the edit menu.
            isListelerim=true;
        }else
        {
            onRefresh(listeID);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the user's own lists get the rename and delete menu; other lists show no items of
        // their own.
        if (isListelerim) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.liste_menu, menu);
            return super.onCreateOptionsMenu(menu);
        }else
        {
            return super.onCreateOptionsMenu(menu);
        }

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // A NullPointerException in any branch is logged and swallowed, so a menu tap does not
        // crash the screen, and the call to super below still runs.
        try {
            int id = item.getItemId();
            if (id == R.id.listeyiSilMenu) {
                listeyiSil(uid, listeadi);
            } else if (id == R.id.kitabıSilMenu) {
                // Titles and ids are copied in the order of books into parallel lists, so the
                // index tapped in the dialog maps to the matching book id; with no books the
                // dialog shows no items.
                final List<String> items = new ArrayList<>();
                final List<Integer> itemIds = new ArrayList<>();
                for (Book book : books) {
                    items.add(book.getTitle());
                    itemIds.add(book.getBookID());
                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ListeKitaplari.this);
                alertDialogBuilder.setTitle(getString(R.string.silinecek_kitap_sec));
                // Tapping a title opens a second confirmation instead of deleting at once.
                alertDialogBuilder.setItems(items.toArray(new String[items.size()]), (dialog, index) ->
                        showBookDeleteConfirm(items, itemIds, dialog, index));
                alertDialogBuilder.setNegativeButton(getString(R.string.iptal), null);


                alertDialogBuilder.show();
            } else if (id == R.id.listeDuzenleMenu) {
                MaterialAlertDialogBuilder alertDialogBuilderAdd = new MaterialAlertDialogBuilder(ListeKitaplari.this);
                alertDialogBuilderAdd.setTitle(getString(R.string.liste_adi_gir));
                final EditText editText = new EditText(ListeKitaplari.this);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setText(listeadi);
                alertDialogBuilderAdd.setView(editText);
                alertDialogBuilderAdd.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = editText.getText().toString();
                        // A dot is swapped for a comma before sending; for example "Yaz.2" becomes
                        // "Yaz,2".
                        if (text.contains(".")) {
                            text = text.replace(".", ",");
                        }
                        // Only fully empty text is refused; a name made of spaces still passes.
                        if (!text.isEmpty()) {
                            // listeadi is sent as the old name, so it must still match the name
                            // the server holds at this point.
                            listeDuzenle(uid, listeadi, text);
                        } else {
                            Toast.makeText(ListeKitaplari.this, R.string.liste_bos_olamaz, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                alertDialogBuilderAdd.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                alertDialogBuilderAdd.show();
            }
        } catch (NullPointerException ignored) {
            Log.d("Listelerim", ignored.toString());
        }
        return super.onOptionsItemSelected(item);
    }

    //region setAdapter
    public void onRefresh(int listeID) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_listekitaplari, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        books.add(new Book(jsonObject.getInt("Book-ID"), jsonObject.getString("Book-Title"),
                                jsonObject.getString("Book-Author"), jsonObject.getInt("Book-Page-Number"), jsonObject.getString("Book-URL"), jsonObject.getString("Book-Cover-URL"), jsonObject.getString("Book-Description")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ListeKitaplari.this, R.string.hata_olustu, Toast.LENGTH_LONG).show();
                }
                // The spinner is hidden after a parse failure as well as after success.
                progressBar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ListeKitaplari.this, R.string.connect_error, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> uids = new HashMap<>();
                // The id travels as a string form parameter; for example 42 is sent as "42".
                uids.put("listeid", String.valueOf(listeID));
                return uids;
            }
        };

        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

    }

    /**
     * Clears books before parsing, so it can run again after a book is removed and the grid shows
     * the fresh contents without duplicates. If the reply is not valid JSON the list is already
     * cleared, so the grid ends up empty with an error toast.
     */
    public void onRefreshGetBooks(final String uid, final String liste_adi) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlGetKitaplar, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    books.clear();
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        books.add(new Book(jsonObject.getInt("bookID"), jsonObject.getString("bookTitle"),
                                jsonObject.getString("bookAuthor"), jsonObject.getInt("pageNumber"), jsonObject.getString("bookURL"), jsonObject.getString("coverURL"), jsonObject.getString("bookDescription")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ListeKitaplari.this, R.string.hata_olustu, Toast.LENGTH_LONG).show();
                }

                progressBar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("listelerimerror", error.toString());
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ListeKitaplari.this, R.string.connect_error, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> uids = new HashMap<>();
                uids.put("uid", uid);
                uids.put("liste_adi", liste_adi);
                return uids;
            }
        };

        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

    }

    /**
     * The list name, uid and book id are sent as strings, and onBookDeleteResult judges the reply.
     */
    public void onRefreshKitapSil(final String uid, final String liste_adi, final int bookid) {
        StringRequest stringRequest2 = new StringRequest(Request.Method.POST, URL_kitapSil, response -> onBookDeleteResult(uid, response), error -> onBookDeleteError(error)) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("liste_adi", liste_adi);
                params.put("uid", uid);
                params.put("bookid", String.valueOf(bookid));
                return params;
            }
        };
        RequestQueue requestQueue2 = InitApplication.getInstance().getRequestQueue();
        requestQueue2.add(stringRequest2);

    }

    /**
     * Deletes the whole list identified by its name and uid; onListeDeleted closes the screen on
     * success.
     */
    public void onRefreshSil(final String uid, final String liste_adi) {
        StringRequest stringRequest2 = new StringRequest(Request.Method.POST, URL_ListeSil, response -> onListeDeleted(response), error -> onListeDeleteError(error)) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("liste_adi", liste_adi);
                params.put("uid", uid);

                return params;
            }

        };
        RequestQueue requestQueue2 = InitApplication.getInstance().getRequestQueue();
        requestQueue2.add(stringRequest2);

    }
    //endregion

    @Override
    public boolean onSupportNavigateUp() {

        // Up is handled like Back; finish() then runs the overridden version with its slide
        // transition.
        onBackPressed();
        finish();
        return true;
    }
}
