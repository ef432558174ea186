/*
 * Loads the signed-in user's reading lists by POSTing their Firebase uid, and lets the user create
 * a new list by name. onCreate sends the user to Login and finishes when nobody is signed in, so
 * uid is set before any request is built. listeleriGetir clears and refills mList, the list the
 * adapter holds, on every onResume and after each successful create. Creating goes from the dialog
 * to listeOlustur to onOlusturResult, which reads the server's plain-text true or false reply.
 */
package com.telvivel.bookread;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvivel.bookread.util.InitApplication;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The signed-in user's reading lists, and a button to make a new one. A tap opens the list in
 * ListeKitaplari (listeid -1, by uid and name), where it can be renamed or deleted; the lists are
 * read again in onResume so those changes show on return.
 */
public class Listelerim extends AppCompatActivity {

    /**
     * Endpoints for reading the user's lists and for creating one; both take uid as a POST form
     * field.
     */
    private static String URL_listelerim = "https://api.example/bookapi/liste/listelerim";
    private static String URL_olustur = "https://api.example/bookapi/liste/olustur";

    RecyclerView recyclerView;
    ListeRecyclerView adapter;
    private ArrayList<ListeColumn> mList = new ArrayList<>();
    private ProgressBar progressBar;
    private TextView emptyText;
    private String uid;

    /**
     * Empties mList before refilling it from the array, so the repeated calls from onResume do not
     * duplicate rows.
     */
    private void listeleriGetir() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_listelerim, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    mList.clear();
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        mList.add(ListeColumn.fromJson(array.getJSONObject(i)));
                    }
                    // The progress bar is hidden and the empty message toggled only after the
                    // reply has parsed.
                    progressBar.setVisibility(View.GONE);
                    emptyText.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error hides the progress bar but leaves mList and the empty text as they
                // were.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(Listelerim.this, R.string.connect_error, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                return params;
            }
        };

        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Posts uid and the name the dialog has already trimmed. An error only shows a toast and does
     * not read the lists again.
     */
    private void listeOlustur(final String liste_adi) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_olustur, response -> onOlusturResult(response),
                error -> Toast.makeText(Listelerim.this, R.string.connect_error, Toast.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                params.put("liste_adi", liste_adi);
                return params;
            }
        };

        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private void onOlusturResult(String response) {
        // Boolean.valueOf ignores case and is true only for the text true, so a reply of "true\n"
        // passes after the trim. Any other reply, including an error page, takes the name-in-use
        // branch.
        boolean result = Boolean.valueOf(response.trim());
        if (result) {
            Toast.makeText(this, R.string.liste_olusturuldu, Toast.LENGTH_SHORT).show();
            // On success the whole list is fetched again instead of adding the new row locally.
            listeleriGetir();
        } else {
            Toast.makeText(this, R.string.liste_adi_kullaniliyor, Toast.LENGTH_SHORT).show();
        }
    }

    private void listeEkleDialog() {
        MaterialAlertDialogBuilder alertDialogBuilderAdd = new MaterialAlertDialogBuilder(Listelerim.this);
        alertDialogBuilderAdd.setTitle(getString(R.string.liste_adi_gir));
        final EditText editText = new EditText(Listelerim.this);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        alertDialogBuilderAdd.setView(editText);
        alertDialogBuilderAdd.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same rule as a rename in ListeKitaplari: no dots in a list name.
                String text = editText.getText().toString().trim().replace(".", ",");
                // Example: "  Yaz. okuma " becomes "Yaz, okuma". An entry of only spaces trims to
                // empty and gets the toast without any request.
                if (!text.isEmpty()) {
                    listeOlustur(text);
                } else {
                    Toast.makeText(Listelerim.this, R.string.liste_bos_olamaz, Toast.LENGTH_SHORT).show();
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

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before setContentView, so a signed-out user never sees this layout. The return
        // skips all view setup and leaves uid null.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            startActivity(new Intent(this, Login.class));
            finish();
            return;
        }
        uid = user.getUid();

        setContentView(R.layout.activity_listelerim);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.listelerimProgress);
        emptyText = findViewById(R.id.listelerimEmpty);

        recyclerView = findViewById(R.id.recyclerview_listelerim);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds the same mList that listeleriGetir clears and refills. true is its
        // third argument here, where Listeler passes false.
        adapter = new ListeRecyclerView(this, mList, true);
        recyclerView.setAdapter(adapter);

        FloatingActionButton listeEkle = findViewById(R.id.listeEkle);
        listeEkle.setOnClickListener(v -> listeEkleDialog());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // uid is null only when onCreate sent the user to Login and finished.
        if (uid != null) {
            listeleriGetir();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        finish();
        return true;
    }
}
