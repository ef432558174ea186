/*
 * Signs in to Firebase Authentication with email and password, or creates the account, from two
 * buttons that call the same method. girisYap checks the fields, disables both buttons and starts
 * the task. sonuc re-enables the buttons, then either returns RESULT_OK and finishes or shows the
 * error text in a toast.
 */
package com.telvivel.bookread;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Sign in or sign up with email and password. On success it returns RESULT_OK to the screen that
 * asked and closes; an empty field or a refused attempt is said in a toast.
 */
public class Login extends AppCompatActivity {

    private EditText emailEdit, sifreEdit;
    private Button girisButon, kayitButon;
    private ProgressBar progressBar;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAuth = FirebaseAuth.getInstance();
        emailEdit = findViewById(R.id.loginEmail);
        sifreEdit = findViewById(R.id.loginSifre);
        progressBar = findViewById(R.id.loginProgress);
        girisButon = findViewById(R.id.loginGirisYap);
        kayitButon = findViewById(R.id.loginKayitOl);

        girisButon.setOnClickListener(v -> girisYap(false));
        kayitButon.setOnClickListener(v -> girisYap(true));
    }

    /** Signs in, or with yeniHesap creates the account (which also signs it in). */
    private void girisYap(boolean yeniHesap) {
        String email = emailEdit.getText().toString().trim();
        String sifre = sifreEdit.getText().toString();
        // The email is trimmed but the password is not, so a password of only spaces passes this
        // check and is sent as typed.
        if (email.isEmpty() || sifre.isEmpty()) {
            Toast.makeText(this, R.string.giris_alan_bos, Toast.LENGTH_SHORT).show();
            return;
        }

        // Both buttons stay disabled until sonuc runs, so a second tap cannot start a second task.
        bekliyor(true);
        Task<AuthResult> task = yeniHesap
                ? mAuth.createUserWithEmailAndPassword(email, sifre)
                : mAuth.signInWithEmailAndPassword(email, sifre);
        // Registering with the activity has Firebase remove the listener when the activity stops,
        // so sonuc does not run on a stopped screen.
        task.addOnCompleteListener(this, this::sonuc);
    }

    private void sonuc(Task<AuthResult> task) {
        bekliyor(false);
        if (task.isSuccessful()) {
            setResult(RESULT_OK);
            finish();
        } else {
            // Falls back to a generic string when the task failed without an exception.
            String mesaj = task.getException() != null ? task.getException().getMessage() : getString(R.string.hata_olustu);
            Toast.makeText(this, mesaj, Toast.LENGTH_LONG).show();
        }
    }

    private void bekliyor(boolean bekle) {
        progressBar.setVisibility(bekle ? View.VISIBLE : View.GONE);
        girisButon.setEnabled(!bekle);
        kayitButon.setEnabled(!bekle);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up only finishes and sets no result, so the caller receives RESULT_CANCELED.
        finish();
        return true;
    }
}
