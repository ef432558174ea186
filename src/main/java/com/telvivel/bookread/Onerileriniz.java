/*
 * Lets a signed-in Firebase user post a free-text suggestion to a server, and sends anyone else to
 * the Login screen. onCreate checks the current Firebase user once. It either shows the suggestion
 * form, stores the uid and wires the send button, or shows the sign-in panel whose button opens
 * Login. A click with text shows the progress bar and calls oneri_kaydet, which queues a Volley
 * POST on the application-wide request queue. Its success or error listener then shows feedback
 * and hides the progress bar again. The uid field set in onCreate is read later by the request's
 * getParams.
 */
package com.telvivel.bookread;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvivel.bookread.util.InitApplication;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.HashMap;
import java.util.Map;

public class Onerileriniz extends AppCompatActivity {

    private ProgressBar progressBar;
    /**
     * Set only when a user is signed in during onCreate; sent as the "mail" parameter of the
     * suggestion request.
     */
    private String uid;

    private EditText editAuthor,editMail;

    private Button butonOneriKaydet;


    /**
     * Used as a method reference for the sign-in button; finish() closes this screen so going back
     * from Login does not return to the sign-in panel.
     */
    private void goToLogin(View view) {
        startActivity(new Intent(this, Login.class));
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onerileriniz);
        editAuthor = findViewById(R.id.editAutho2r);
        progressBar = findViewById(R.id.progressBar3);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        butonOneriKaydet = findViewById(R.id.butonOneriKaydet2);


        //is user already logged in, firebase
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            uid = user.getUid();
            LinearLayout linearLayout = findViewById(R.id.oneriGirisLinear);
            linearLayout.setVisibility(View.GONE);
            LinearLayout linearLayout2 = findViewById(R.id.oneriMain);
            linearLayout2.setVisibility(View.VISIBLE);
            editAuthor.requestFocus();
            butonOneriKaydet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spinner is shown before the empty check, so the empty branch must hide
                    // it again.
                    progressBar.setVisibility(View.VISIBLE);
                    String oneri = editAuthor.getText().toString();
                    if (!oneri.isEmpty()){
                        oneri_kaydet(oneri);
                    } else {
                        Snackbar bar = Snackbar.make(findViewById(R.id.snack_relative), getString(R.string.yorum_bosolamaz), Snackbar.LENGTH_SHORT);
                        bar.show();
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    try {
                        // getCurrentFocus() can return null when no view holds focus; the
                        // resulting NullPointerException is caught and ignored, leaving the
                        // keyboard as it is.
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch(NullPointerException e) {
                    }

                }
            });
        } else {
            //not logged in: button opens the login screen
            Button button = findViewById(R.id.oneriGirisyap);
            button.setOnClickListener(this::goToLogin);

        }


        // Status bar colouring needs API 21 (Lollipop) or later, so older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));

            }
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow behaves like the back button and then closes this screen.
        onBackPressed();
        finish();
        return true;
    }



    /**
     * The parameter shadows the EditText field of the same name, so the success listener must use
     * Onerileriniz.this.editAuthor to clear the input. Any non-error response counts as success;
     * the response body is not inspected.
     */
    public void oneri_kaydet(final String editAuthor)
    {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://library-service.example/database/yorum_kaydet.php",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {



                        Snackbar bar = Snackbar.make(findViewById(R.id.snack_relative), getString(R.string.onerikaydet), Snackbar.LENGTH_LONG);
                        bar.show();
                        Onerileriniz.this.editAuthor.setText("");

                        progressBar.setVisibility(View.INVISIBLE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On a network error a toast is shown and the spinner hidden.
                        Toast.makeText(Onerileriniz.this,R.string.baglanti_yok,Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }

        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String,String> params = new HashMap<>();
                // Sent as form fields of the POST: the suggestion text under "author" and the
                // Firebase uid under "mail".
                params.put("author",editAuthor);
                params.put("mail",uid);
                return params;
            }

        };

        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }
}
