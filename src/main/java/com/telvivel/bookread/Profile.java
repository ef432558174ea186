/*
 * Runs the profile screen of the signed-in Firebase user: it shows the display name, lets the user
 * rename it, opens the lists screen, logs out, and, when the premium flag is set, backs up or
 * restores three local book lists through a backend. Renaming first asks the server whether the
 * name is free, then updates it on the server and in Firebase. Backup sends only the book IDs of
 * each local table, while restore drops each table and refills it with full book records from the
 * server. The upload and restore paths share the `dialog` field as a blocking progress dialog that
 * their Volley callbacks dismiss. All requests use `UID`, so `onCreate` must set it first.
 */
package com.telvivel.bookread;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.telvivel.bookread.util.InitApplication;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields are shared across its callbacks; most network work goes through the
 * request queue of `InitApplication`.
 */
public class Profile extends AppCompatActivity {
    private ProgressDialog progressDialog;
    private RewardedAd rewardedAd;
    private boolean rewardEarned = false;
    private String URL_PRODUCTS = "https://books-backend.example/database/kullanici_verileri.php";
    private String URL_PRODUCTS_kullanici2 = "https://books-backend.example/database/kullaniciadi_kaydet2.php";
    private String URL_PRODUCTS_kullanici = "https://books-backend.example/database/kullaniciadi_guncelle.php";

    private FirebaseAuth mAuth;
    /**
     * Firebase UID of the current user, set in `onCreate` only when a user is signed in, and sent
     * as the "uid" parameter of the backup and restore requests.
     */
    private String UID;
    private ProgressDialog mProgressDialog;
    /**
     * Progress dialog shared by the backup upload and the restore; `yedekle` and `getYedekler`
     * create it before queuing their request, and each success or error callback dismisses it, so
     * the field must be set before any of those callbacks run.
     */
    private AlertDialog dialog;
    private static final String SUBSCRIPTION_ID = "premium_1";


    /**
     * Label showing the display name, updated in place after a successful Firebase rename.
     */
    TextView profileNameView;

    //Çağırılan verileri tabloya kaydet
    private void handleBackupsResponse(String response) {
        Log.d("responseVeri", response);
        try {
            // All three arrays are read before any table is touched, so a reply missing any of
            // these keys throws before saving and leaves every local table unchanged.
            JSONObject veri_json = new JSONObject(response);
            JSONArray kitaplar = veri_json.getJSONArray("kitaplarim");
            JSONArray okuduklarim = veri_json.getJSONArray("okuduklarim");
            JSONArray favoriler = veri_json.getJSONArray("favorilerim");
            saveDatabase(kitaplar, "Kitaplarim");
            saveDatabaseOkuduklarim(okuduklarim);
            saveDatabase(favoriler, "liked_books");
        } catch (JSONException e) {
            e.printStackTrace();
            showBackupsError(new VolleyError(e));
            return;
        }
        // Reached only when parsing succeeded; on a JSON error `showBackupsError` dismisses the
        // dialog instead and the method returns early.
        dialog.dismiss();
        Snackbar.make(findViewById(R.id.profilLayout), getString(R.string.basarili), Snackbar.LENGTH_LONG).show();

    }

    /**
     * Shared by network failures and by JSON parse failures, which arrive wrapped in a
     * `VolleyError`, so the toast shows the exception's text.
     */
    private void showBackupsError(VolleyError error) {
        Toast.makeText(Profile.this, error.toString(), Toast.LENGTH_LONG).show();
        dialog.dismiss();
    }

    private void onProfileNameEditClick(View v) {
        profileEditDialog();
    }

    private void openMyLists(View v) {
        startActivity(new Intent(this, Listelerim.class));
    }

    private void loadLogInView() {
        // Opens the login screen with request code 2, the same code `onActivityResult` checks
        // before recreating this activity.
        startActivityForResult(new Intent(this, Login.class), 2);
        finish();
    }

    private void onBackupConfirmed(DialogInterface dialog2, int i) {
        yedekle_menusu();
    }

    /**
     * `isPremium` is the value read once in `onCreate`, so a change to the stored flag takes
     * effect here only after the activity is created again.
     */
    private void onBackupClick(boolean isPremium, View v) {
        if (isPremium) {
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(Profile.this);
            dialog.setMessage(getString(R.string.yedek_uyari));
            // Confirming the warning opens the backup or restore menu in `yedekle_menusu`.
            dialog.setPositiveButton(R.string.tamam, (dialog1, which) -> onBackupConfirmed(dialog1, which));
            dialog.show();
        } else {
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(Profile.this);
            dialog.setMessage(getString(R.string.premium_ol));
            dialog.setPositiveButton(R.string.kapat, null);
            dialog.show();
        }
    }

    //Kullanıcı adını güncelleyen dialog
    private void profileEditDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(Profile.this);
        builder.setTitle(getString(R.string.yeni_kullaniciadi));
        // Single-line text field built in code and placed as the dialog's whole content view.
        final EditText editText = new EditText(Profile.this);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(editText);
        builder.setPositiveButton(R.string.tamam, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String kullanici_adi = editText.getText().toString();
                // An empty name is refused with a toast and nothing is sent.
                if (kullanici_adi.isEmpty()) {
                    Toast.makeText(Profile.this, R.string.kullanici_adi_bosolamaz, Toast.LENGTH_LONG).show();
                } else {
                    if (kullanici_adi.equals("<premium-on-code>")) {
                        SharedPreferences prem = getSharedPreferences("isPremium", MODE_PRIVATE);
                        prem.edit().putBoolean("premium", true).apply();
                    } else {
                        if (kullanici_adi.equals("<premium-off-code>")) {
                            SharedPreferences prem = getSharedPreferences("isPremium", MODE_PRIVATE);
                            prem.edit().putBoolean("premium", false).apply();
                        } else {
                            // Any other non-empty name goes to the server check, which applies the
                            // rename only if the server answers "0".
                            kullaniciAdiKaydetMail(editText.getText().toString());

                        }
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.iptal, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        builder.show();
    }

    private void onLogoutClick(View v) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(Profile.this);
        builder.setTitle(getString(R.string.cikisyapmak));

        builder.setPositiveButton(R.string.tamam, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Oturum kapat
                mAuth.signOut();
                // Logs out of the Facebook login session as well as Firebase, then returns to
                // `Main2Activity` and closes this screen so it cannot be reached with Back.
                LoginManager.getInstance().logOut();
                Intent profileMain = new Intent(Profile.this, Main2Activity.class);
                startActivity(profileMain);
                finish();
            }
        });
        builder.setNegativeButton(R.string.iptal, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        builder.show();
    }

    /**
     * Success path of the backup upload: it closes the progress dialog and logs the server's JSON
     * reply.
     */
    private void onBackupUploaded(JSONObject yedekPost) {
        dialog.dismiss();
        Snackbar.make(findViewById(R.id.profilLayout), getString(R.string.basarili), Snackbar.LENGTH_LONG).show();
        Log.d("yedekPost", yedekPost.toString());
    }

    //Bugünün tarihi
    private String tarih_bugun() {
        // Uses the default time zone and the pattern "yyyy-M-dd", which leaves the month unpadded
        // and pads the day, so the third month and fifth day give the year followed by "-3-05".
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-M-dd");
        return df.format(date);
    }

    private void showBackupUploadError(VolleyError yedekPostE) {
        Log.d("yedekPostE", yedekPostE.toString());
        Snackbar.make(findViewById(R.id.profilLayout), "Hata", Snackbar.LENGTH_LONG).show();
        dialog.dismiss();
    }


    //Profil adını güncelle
    private void updateProfile(String yeni_isim) {
        // Sets the Firebase display name asynchronously; the label changes only once the task
        // reports success.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                .setDisplayName(yeni_isim)
                .build();

        user.updateProfile(profileUpdates)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Failure shows the cancel string as its message, and the label keeps its
                        // old name.
                        if (task.isSuccessful()) {
                            profileNameView.setText(yeni_isim);
                            Toast.makeText(Profile.this, R.string.guncellendi, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Profile.this, R.string.iptal, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    //kullanıcı-kitap-okuma listesi yedekle
    private void yedekle() {
        // Not cancelable, so the screen stays blocked until `onBackupUploaded` or
        // `showBackupUploadError` dismisses it.
        dialog = new MaterialAlertDialogBuilder(this).setMessage("Yedekleniyor lütfen bekleyiniz...").setCancelable(false).create();
        dialog.show();
        final JSONObject tum_yedek_post = new JSONObject();
        final JSONObject uid_yedek_post = new JSONObject();
        JSONObject kitaplar_post = new JSONObject();
        JSONObject okuduklarim_post = new JSONObject();
        JSONObject likedBooks_post = new JSONObject();
        try {

            // Builds a body shaped as {"uid":..., "yedekler":{"kitaplarim":{"bookID":[...]},
            // "okuduklarim":{"bookID":[...]}, "favorilerim":{"bookID":[...]}}}, where each array
            // holds only the IDs read by `kitaplari_getir`, for example {"bookID":[12,40]} for a
            // table with two rows.
            uid_yedek_post.put("uid", UID);
            kitaplar_post.put("bookID", kitaplari_getir("Kitaplarim"));
            okuduklarim_post.put("bookID", kitaplari_getir("okuduklarim"));
            likedBooks_post.put("bookID", kitaplari_getir("liked_books"));
            tum_yedek_post.put("kitaplarim", kitaplar_post);
            tum_yedek_post.put("okuduklarim", okuduklarim_post);
            tum_yedek_post.put("favorilerim", likedBooks_post);
            uid_yedek_post.put("yedekler", tum_yedek_post);
            Log.d("yedek_test", uid_yedek_post.toString());
        } catch (JSONException e) {
            // On a JSON error the exception is only printed, and the request below is still sent
            // with whatever keys were already added.
            e.printStackTrace();
        }
        // Sends the JSON body by POST; the reply must itself be a JSON object, or Volley routes it
        // to the error callback.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://books-backend.example/bookapi/users/kitaplarim/save", uid_yedek_post,
                response -> onBackupUploaded(response),
                error -> showBackupUploadError(error));
        InitApplication.getInstance().getRequestQueue().add(request);
    }

    //yedekleme ve geri yükleme menüsü
    private void yedekle_menusu() {
        String[] items = {getString(R.string.kitaplik_yedekle), getString(R.string.yedektengetir)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.seciniz));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the first item (upload backup) and index 1 the second (restore),
                // matching the order of `items`.
                if (which == 0) {
                    yedekle();
                } else if (which == 1) {
                    getYedekler();
                }
                // The menu is closed after either action starts; the action's own progress dialog
                // then takes over.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.iptal, null);
        builder.show();
    }

    //yedekler geri getir
    public void getYedekler() {
        dialog = new MaterialAlertDialogBuilder(this).setMessage("Yedekler getiriliyor lütfen bekleyiniz...").setCancelable(false).create();
        dialog.show();
        // Sends the UID as form data by POST and hands the raw string reply to
        // `handleBackupsResponse`.
        StringRequest request = new StringRequest(Request.Method.POST, "https://books-backend.example/bookapi/users/yedekler/get", response -> {
            handleBackupsResponse(response);
        }, error -> {
            showBackupsError(error);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parametre = new HashMap<>();
                // `getParams` runs when Volley builds the request body, so it reads `UID` at send
                // time.
                parametre.put("uid", UID);
                return parametre;
            }
        };
        InitApplication.getInstance().getRequestQueue().add(request);
    }


    //kitaplari direkt id türünde almak için
    public JSONArray kitaplari_getir(String listName) {
        Cursor data;
        // The read list uses its own helper class; every other name is opened as a
        // `DatabaseHelper` table with that name.
        if (!listName.equals("okuduklarim")) {
            DatabaseHelper db = new DatabaseHelper(this, listName);
            data = db.getData();

        } else {
            OkuduklarimDatabaseHelper db = new OkuduklarimDatabaseHelper(this, listName);
            data = db.getData();
        }
        JSONArray array = new JSONArray();
        while (data.moveToNext()) {
            // Takes the integer in column index 7 of each row as the book ID, the same value that
            // `addData` receives as its last argument when restoring.
            array.put(data.getInt(7)); // İDyi array olarak al

        }
        // Cursor is closed after the loop; an empty table gives an empty JSON array.
        data.close();
        return array;
    }

    //Kullanıcı adını sunucuya yedekle
    public void kullaniciAdiGuncelle(final String uid, final String kullaniciAdi) {

        // Sends the uid and the new name by POST; a success reply is only logged.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS_kullanici,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors with no message show no toast, so such a failure passes silently.
                        if (error.getMessage() != null) {
                            Toast.makeText(Profile.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                params.put("kullanici_adi", kullaniciAdi);
                return params;
            }


        };
        //adding our stringrequest to queue
        InitApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    public void kullaniciAdiKaydetMail(final String kullaniciAdi) {

        // Sends only the wanted name; the trimmed reply decides what happens next.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS_kullanici2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        response = response.trim();
                        // Trimming first lets a reply with surrounding whitespace or a newline
                        // still match "1" (name taken) or "0" (name free); any other reply does
                        // nothing.
                        if (response.equals("1")) {
                            Snackbar.make(findViewById(R.id.profilLayout), getString(R.string.kullanici_alinmis), Snackbar.LENGTH_LONG).show();
                        } else {
                            if (response.equals("0")) {
                                // Free name: the server copy is updated and the Firebase display
                                // name is changed; the two calls run independently, so one can
                                // succeed while the other fails.
                                kullaniciAdiGuncelle(mAuth.getUid(), kullaniciAdi);
                                updateProfile(kullaniciAdi);
                            }

                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error.getMessage() != null) {
                            Toast.makeText(Profile.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("kullanici_adi", kullaniciAdi);
                return params;
            }


        };
        //adding our stringrequest to queue
        InitApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 is the login request sent by `loadLogInView`; a successful login rebuilds this
        // screen so it reads the new user.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            recreate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_fab_menu);
        // Throws if the theme provides no action bar, since the up button and its color are set
        // right after.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gray_text)));


        mAuth = FirebaseAuth.getInstance();
        FirebaseUser mUser = mAuth.getCurrentUser();
        // `UID` stays null when no one is signed in, and that case leaves for the login screen
        // below.
        if (mUser != null) {
            UID = mUser.getUid();
        }
        profileNameView = findViewById(R.id.profileName);

        // With no signed-in user the login screen opens and this activity finishes; the rest of
        // `onCreate` still runs and wires the views.
        if (mUser == null) {
            loadLogInView();
        } else {
            String isim = mUser.getDisplayName();
            if (isim != null && !isim.isEmpty()) {
                profileNameView.setText(isim);
            } else {
                // A null or empty Firebase display name shows a placeholder string instead.
                profileNameView.setText(R.string.kullaniciadi_girilmemis);
            }
        }

        ImageView editButton = findViewById(R.id.profileNameEdit);
        editButton.setOnClickListener(v -> onProfileNameEditClick(v));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setNavigationBarColor(ContextCompat.getColor(Profile.this, R.color.gray_text));
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.gray_text));

        }


        ////<LISTELERIM>////
        FloatingActionButton fab_listelerim = findViewById(R.id.profilListeler);
        fab_listelerim.setOnClickListener(v -> openMyLists(v));

        boolean isPremium;
        // Premium flag read from the "isPremium" preferences with a default of false; the rename
        // dialog writes this same key.
        SharedPreferences premium = getApplicationContext().getSharedPreferences("isPremium", MODE_PRIVATE);
        isPremium = premium.getBoolean("premium", false);
        LinearLayout linear1 = findViewById(R.id.backupLinear);
        // Non-premium users do not see the backup row at all; the button handler below still shows
        // a premium prompt if reached.
        if (!isPremium) {
            linear1.setVisibility(View.GONE);
        }

        FloatingActionButton fab_guncelle = findViewById(R.id.profilVericek);
        // The lambda captures the flag read above, so the dialog shown depends on the value at
        // creation time.
        fab_guncelle.setOnClickListener(v -> onBackupClick(isPremium, v));

        ////<Cıkıs>////
        FloatingActionButton fab_cikis = findViewById(R.id.profilCikis);
        fab_cikis.setOnClickListener(v -> onLogoutClick(v));

        // Runs after the earlier block with the same flags, so white is the color left on the
        // status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setNavigationBarColor(ContextCompat.getColor(Profile.this, R.color.white));
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.white));

        }

    }


    @Override
    public boolean onSupportNavigateUp() {
        // Returns true to report the up navigation as handled after going back and finishing.
        onBackPressed();
        finish();
        return true;
    }


    //kitaplari veritabanına gönder
    public void saveDatabase(JSONArray array, String TableName) {

        // Restores one book table from the server's records and is used for the owned list and the
        // liked list.
        DatabaseHelper tablo = new DatabaseHelper(this, TableName);
        // The table is dropped before the loop, so the restored rows replace the old ones and an
        // empty array leaves the table empty.
        tablo.dropTable();//tabloyu sil
        for (int i = 0; i < array.length(); i++) {
            try {


                JSONObject post = array.getJSONObject(i);
                Log.d("jsonTests", post.toString());
                // Each record must carry all seven keys; a missing key throws a `JSONException`.
                int _id = post.getInt("bookID");
                String title = post.getString("bookTitle");
                String author = post.getString("bookAuthor");
                int page = post.getInt("pageNumber");
                String bookURL = post.getString("bookURL");
                String coverURL = post.getString("coverURL");
                String bookDescription = post.getString("bookDescription");

                tablo.addData(title, author, page, bookURL, coverURL, bookDescription, _id);
            } catch (JSONException e) {
                // A bad record is skipped and the loop goes on, so the table keeps every valid row
                // while the skipped one is lost, since the old data is already gone.
                e.printStackTrace();
            }
        }
    }


    public void saveDatabaseOkuduklarim(JSONArray array) {
        // One date, taken once before the loop, is stored on every restored read entry, so all of
        // them get today's date rather than their original one.
        String tarih = tarih_bugun();
        OkuduklarimDatabaseHelper tablo = new OkuduklarimDatabaseHelper(this, "okuduklarim");
        // Same replace-then-fill order and per-record skipping as `saveDatabase`, but against the
        // "okuduklarim" table through its own helper.
        tablo.dropTable();
        for (int i = 0; i < array.length(); i++) {
            try {

                JSONObject post = array.getJSONObject(i);
                Log.d("jsonTest", post.toString());
                int _id = post.getInt("bookID");
                String title = post.getString("bookTitle");
                String author = post.getString("bookAuthor");
                int page = post.getInt("pageNumber");
                String bookURL = post.getString("bookURL");
                String coverURL = post.getString("coverURL");
                String bookDescription = post.getString("bookDescription");

                tablo.addData(title, author, page, bookURL, coverURL, bookDescription, _id, tarih);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
