/*
 * Shows the signed-in user's saved quotes one server page at a time, with a spinner for choosing
 * the page, and lets the list adapter delete a quote. onCreate sends users without a Firebase
 * session to Login and closes; otherwise it wires the RecyclerView, the spinner and the spinner's
 * listener. Each spinner selection calls onRefreshAlinti with the selected position as the offset.
 * That call clears alintiList and posts uid and offset, and onAlintiLoaded then refills the list
 * and, for offset 0, rebuilds the spinner entries from totalPage. Delete requests arrive from the
 * adapter through alintiDeleteNotify, and a row is removed from the list only after the server
 * replies with success.
 */
package com.telvivel.bookread;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvivel.bookread.util.InitApplication;
import com.telvivel.bookread.Interface.IAlintiDelete;
import com.telvivel.bookread.model.UserAlinti;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Highlight extends AppCompatActivity implements IAlintiDelete {
    RecycleviewHighlight highlightAdapter;
    RecyclerView highlightRecyclerView;
    /**
     * Shared with highlightAdapter; cleared at the start of every page request and refilled by
     * onAlintiLoaded.
     */
    List<UserAlinti> alintiList = new ArrayList<>();
    ArrayAdapter<Integer> pageAdapter;
    /**
     * Labels shown by pageSpinner. They start as a single 0 and are replaced by 1..totalPage when
     * offset 0 loads; spinner position p requests offset p.
     */
    List<Integer> pageNumbers = new ArrayList<>();
    private ProgressBar progressBarAlinti;
    private LinearLayout alintiLinearLayout;
    private Spinner pageSpinner;
    private FirebaseAuth mAuth;
    private FirebaseUser currentUser;

    /**
     * Dismisses the dialog, reports success, then removes the row only if position pos still holds
     * alintiId.
     */
    private void onDeleteSuccess(ProgressDialog progressDialog, String alintiId, int pos, String s) {
        Log.d("alintiSil", s);
        progressDialog.dismiss();
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.alintiBulunmuyorText), "Başarıyla silindi", Snackbar.LENGTH_LONG);
        snackbar.show();

        // Another page may have been loaded while the delete was pending.
        if (pos < alintiList.size() && alintiList.get(pos).getId().equals(alintiId)) {
            alintiList.remove(pos);
            highlightAdapter.notifyItemRemoved(pos);
            // Rebinds the rows from pos onward so each one reflects its shifted position; for
            // example, after deleting position 2 of 5, the former rows 3 and 4 are rebound as rows
            // 2 and 3.
            highlightAdapter.notifyItemRangeChanged(pos, alintiList.size());
        }
    }

    /**
     * On failure the list is left as it was; only the dialog is dismissed and a snackbar, anchored
     * to the empty-state text view, reports the error.
     */
    private void onDeleteError(ProgressDialog progressDialog, VolleyError error) {
        Log.d("alintiSil", error.toString());
        progressDialog.dismiss();
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.alintiBulunmuyorText), "Silinirken hata oluştu!", Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Parses one page of quotes. totalPage is read from the first element only. An empty result
     * shows the empty-state text and leaves the list layout hidden.
     */
    private void onAlintiLoaded(int offset, String s) {
        try {
            Log.d("alinti", s);
            JSONArray result = new JSONArray(s);
            int totalPage = 1;
            for (int i = 0; i < result.length(); i++) {
                JSONObject obj = result.getJSONObject(i);
                alintiList.add(new UserAlinti(
                        obj.getString("id"),
                        obj.getString("bookID"),
                        obj.getString("bookName"),
                        obj.getString("author"),
                        obj.getString("alinti"),
                        obj.getString("createdDate")));
                if (i == 0) {
                    totalPage = obj.getInt("totalPage");
                }
            }

            if (result.length() == 0) {
                TextView alintiBulunmuyorText = findViewById(R.id.alintiBulunmuyorText);
                alintiBulunmuyorText.setVisibility(View.VISIBLE);
                progressBarAlinti.setVisibility(View.GONE);
            } else {
                // Labels are rebuilt only for the first page; for example, totalPage 3 gives
                // labels [1, 2, 3] at positions 0 to 2, which the listener sends as offsets 0 to
                // 2.
                if (offset == 0) {
                    pageNumbers.clear();
                    for (int i = 0; i < totalPage; i++) {
                        pageNumbers.add(i + 1);
                    }
                    pageAdapter.notifyDataSetChanged();
                }
                progressBarAlinti.setVisibility(View.GONE);
                alintiLinearLayout.setVisibility(View.VISIBLE);
                highlightAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            // On malformed JSON only the progress bar is hidden. The list layout stays hidden, and
            // rows parsed before the failure remain in alintiList without a notify.
            e.printStackTrace();
            progressBarAlinti.setVisibility(View.GONE);
        }
    }

    /**
     * The empty-state text view is reused to show the load error.
     */
    private void onLoadError(VolleyError error) {
        Log.d("alinti", error.toString());
        progressBarAlinti.setVisibility(View.GONE);
        TextView alintiBulunmuyorText = findViewById(R.id.alintiBulunmuyorText);
        alintiBulunmuyorText.setText(R.string.hata_olustu);
        alintiBulunmuyorText.setVisibility(View.VISIBLE);
    }

    /**
     * Opens Login with request code 2 and closes this activity.
     */
    private void loadLogInView() {
        Intent intent = new Intent(this, Login.class);
        startActivityForResult(intent, 2);
        finish();
    }

    /**
     * Every selection reloads the list for that position. onCreate sends no request of its own, so
     * the listing is loaded through this callback.
     */
    private void spinnerListener(){
        pageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onRefreshAlinti(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Shows a cancelable progress dialog and posts uid and alintiId; the two callbacks dismiss the
     * dialog and decide whether the list changes. currentUser is already set here, because the
     * adapter that starts a delete exists only after the sign-in check in onCreate has passed.
     */
    public void alintiDelete(String alintiId, int pos){

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.kayit_yapiliyor));
        progressDialog.setCancelable(true);
        progressDialog.setInverseBackgroundForced(true);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://books.example/bookapi/users/alinti/delete",
                s -> {
                    onDeleteSuccess(progressDialog, alintiId, pos, s);
                },
                error -> {
                    onDeleteError(progressDialog, error);
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", currentUser.getUid());
                params.put("alintiId", alintiId);

                return params;
            }
        };
        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

    }
    @Override
    public void alintiDeleteNotify(String alintiId, int pos) {
        alintiDelete(alintiId, pos);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAuth = FirebaseAuth.getInstance();
        // Without a signed-in user, the activity hands off to Login and returns before
        // setContentView, so none of the view fields are assigned.
        if (mAuth.getCurrentUser() != null) {
            currentUser = mAuth.getCurrentUser();
        }
        else{
            loadLogInView();
            return;
        }

        setContentView(R.layout.activity_highlight);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        highlightRecyclerView = findViewById(R.id.recyclerview_highlight);
        highlightRecyclerView.setHasFixedSize(true);
        highlightRecyclerView.setItemViewCacheSize(30);
        highlightRecyclerView.setNestedScrollingEnabled(false);

        highlightAdapter = new RecycleviewHighlight(Highlight.this, this, alintiList, this);
        highlightAdapter.setHasStableIds(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        highlightRecyclerView.setLayoutManager(layoutManager);
        highlightRecyclerView.setAdapter(highlightAdapter);

        // A single initial entry gives the spinner an item to select before the page count is
        // known; onAlintiLoaded replaces it.
        pageNumbers.add(0);
        pageSpinner = findViewById(R.id.alintiPageSpinner);
        pageAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, pageNumbers);
        pageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pageSpinner.setAdapter(pageAdapter);

        progressBarAlinti = findViewById(R.id.alintiProgressBar);
        alintiLinearLayout = findViewById(R.id.alintiLinear);
        //appbar ve sayfa altındaki menu çubuğunun renginin ayarına burada
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = Highlight.this.getWindow();

            // Drawing system bar backgrounds and clearing translucent status are needed for the
            // two color calls below to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setNavigationBarColor(ContextCompat.getColor(Highlight.this, R.color.bottom_app));
            window.setStatusBarColor(ContextCompat.getColor(Highlight.this, R.color.bottom_app));
        }

        spinnerListener();
    }

    public void onRefreshAlinti(int offset) {
        // Hides the list and empties it before posting; the response handler shows the list again
        // only for a non-empty page.
        progressBarAlinti.setVisibility(View.VISIBLE);
        alintiLinearLayout.setVisibility(View.GONE);
        alintiList.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://books.example/bookapi/users/alinti/get",
                s -> {
                    onAlintiLoaded(offset, s);
                },
                error -> {
                    onLoadError(error);
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", currentUser.getUid());
                // offset is the zero-based spinner position, not the label shown in the spinner.
                params.put("offset", String.valueOf(offset));

                return params;
            }
        };
        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back, and finish then closes the activity.
        onBackPressed();
        finish();
        return true;
    }
}
