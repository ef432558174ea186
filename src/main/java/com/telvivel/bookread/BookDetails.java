/*
 * Shows one book's detail screen and lets the user download, read, like, share, list, copy or
 * delete that book. On a fresh start the book's fields come from the intent extras and are saved
 * to default shared preferences; on recreation they are read back from there. onCreate fills the
 * views, and then commentsHazirla, getAuthorBooksHazirla and getBookDetails set up two lists and
 * fill them from one server response. The download button works in two modes held in
 * indir_oku_buton: DownloadTask saves the file under getFilesDir() and records it in the
 * "Kitaplarim" database, and read mode goes through the permission check, checkFirstRun and
 * reklam2 to file_read. Adding the book to a user list runs listemiGetir, then
 * BookListResponseListener, then ListChoiceClickListener, then listeKitapEkle.
 */
package com.telvivel.bookread;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.telvivel.bookread.fragments.AuthorsBooksFragment;
import com.telvivel.bookread.fragments.KategoriFragment;
import com.telvivel.bookread.util.InitApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.like.LikeButton;
import com.like.OnLikeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

public class BookDetails extends AppCompatActivity {

    /**
     * Target of the Glide cover load; the share action reads its drawable back as a bitmap.
     */
    private ImageView coverImage;

    private static final String LOG_TAG = "Bookdetails";

    /**
     * Book_URL is both the download source and the key that both local databases use with getExist
     * and getItemID to find this book's row.
     */
    private String Book_URL, Book_author;
    private String Description;
    /**
     * Request code that verifyStoragePermissions uses when it asks for read and write access;
     * onRequestPermissionsResult does not act on it.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Requested together by verifyStoragePermissions whenever write access is missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Request code for the read permission asked from the download button and from the explanation
     * dialog; only results with this code reach checkFirstRun.
     */
    private static final int READ_STORAGE_REQUEST_CODE = 100;

    private RecyclerView myrv_author;
    /**
     * Renders lstComments; it is built in commentsHazirla and notified after each refill of that
     * list.
     */
    private RecyclerViewAdapterComments myAdapter_comments;
    /**
     * Renders lstBook, the same author's other books, in a horizontal list.
     */
    private RecyclerViewAdapter myAdapter_author;

    /**
     * Sent as the book key in the details, download-count, list-insert and comments requests; it
     * is 0 when the intent has no "bookID" extra.
     */
    private int bookID;
    private int PageNumber;
    /**
     * Read from the "book_lang" preference. A value of 1 selects the English details endpoint, and
     * 0 selects the shorter offset when the file name is cut from the URL.
     */
    private int bookLang;

    private FirebaseAuth mAuth;

    /**
     * likedBooksDb backs the like button and myBooksDb lists downloaded books; each helper is
     * opened with its own table or database name.
     */
    DatabaseHelper likedBooksDb, myBooksDb;

    /**
     * bookFileName is the book's file name inside getFilesDir(). onCreate cuts it from Book_URL
     * and then strips spaces and accents, and every later file step uses that final form.
     */
    String bookTitle, author, category, bookFileName;
    int pageCount;
    Button downloadButton;
    /**
     * Cover URL from the intent or preferences; Glide loads it and it is saved with the other book
     * fields.
     */
    String imageUrl = null;

    /**
     * This default is kept when the intent has no description extra. It is still saved to
     * preferences, while the screen shows the placeholder string.
     */
    String bookDescription = "bos";
    /**
     * Snapshot of the "isFirstRunsBooks" flag taken at creation. Together with a non-premium user
     * it hides the download and description sections until getdata's server reply shows them.
     */
    private boolean isFirstRun;
    /**
     * Shared with the comments adapter and refilled in place, so the adapter shows each change
     * after notifyDataSetChanged.
     */
    private List<Comments> lstComments = new ArrayList<>();
    /**
     * Only appended to by getAuthorBooksGetir, never cleared, so each parsed response adds to what
     * is already there.
     */
    private List<Book> lstBook = new ArrayList<>();

    private String URL_PRODUCTS = "http://api.example/database/randomBooks2.php";
    /**
     * Endpoints posted to by listemiGetir, listeKitapEkle and countBooks in that order.
     */
    private String URL_PRODUCTS_isimgetir = "https://api.example/bookapi/liste/isimler";
    private String URL_PRODUCTS_listekitaplar = "https://api.example/bookapi/liste/insert";
    private String URL_Toplamsayi = "http://api.example/database/indirilme_sayilari.php";

    //                                      Download
    private ProgressDialog progressDialog;
    /**
     * false means the button downloads and true means it opens the book. It becomes true when the
     * file already exists at creation or after a successful download, and false after the book is
     * deleted.
     */
    private boolean indir_oku_buton = false;
    /**
     * Returns true only when there is an active network and it reports itself connected.
     * DownloadTask.onPreExecute uses it to cancel before any transfer starts.
     */
    public static boolean isNetworkAvailable(Context con) {
        ConnectivityManager connetivityManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connetivityManager.getActiveNetworkInfo() != null && connetivityManager.getActiveNetworkInfo().isConnected();
    }

    //                                  Interstitial
    private static InterstitialAd mInterstitialAd;

    /**
     * isPremium comes from the "isPremium" preferences. isUnityShow starts true and becomes false
     * once an interstitial is shown or the activity stops, and reklam2 shows an interstitial only
     * while it is still true.
     */
    private boolean isPremium, isUnityShow = true, isFirstUnity = true;

    //                                  notification
    private boolean notification = false;

    AdView bannerAd;

    Toolbar toolbar;
    int count2 = 0;

    private TextView textViewCategory;

    //----------------------------------------------------------------------------------------------------------------------------------------//

    //                                  ONCREATE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // premium test
        isPremium = getApplicationContext().getSharedPreferences("isPremium", MODE_PRIVATE).getBoolean("premium", false);
        isFirstRun = getSharedPreferences("FirstPreference", MODE_PRIVATE).getBoolean("isFirstRunsBooks", true);

        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_book_details);
        final ViewGroup coordinator = findViewById(R.id.coordinator_detail);
        // In night mode the coordinator's own background resource is removed.
        if (InitApplication.getInstance().isNightModeEnabled()) {
            coordinator.setBackgroundResource(0);
        }

        // Non-premium users get the banner at once; premium users never get one in this activity.
        if (!isPremium) {
            reklam();
        }

        // A non-premium first run hides the download row, the read-all section and the
        // description. getdata shows them again only if the server returns "1" for "open9"; on a
        // request error they stay hidden.
        if (!isPremium && isFirstRun) {
            findViewById(R.id.linearIndir).setVisibility(View.GONE);
            findViewById(R.id.detail_read_all).setVisibility(View.GONE);
            findViewById(R.id.detail_description_container).setVisibility(View.GONE);
            getdata();
        }

        // mAuth must be set here, because file_read and the list menu action read the current user
        // from it.
        mAuth = FirebaseAuth.getInstance();

        toolbar = findViewById(R.id.toolbar_detail);

        final TextView titleText = findViewById(R.id.textView7);
        final TextView pageText = findViewById(R.id.textView5);
        final View gradient = findViewById(R.id.gradient);
        final TextView author_text = findViewById(R.id.textView6);
        final HtmlTextView description_text = findViewById(R.id.textView2);
        final LikeButton likeButton = findViewById(R.id.like_button);

        // The like state and the downloaded-book state are kept in two separate stores, so liking
        // a book does not mark it downloaded.
        likedBooksDb = new DatabaseHelper(BookDetails.this, "liked_books");
        myBooksDb = new DatabaseHelper(BookDetails.this, "Kitaplarim");

        downloadButton = findViewById(R.id.button5);

        // The toolbar must be the support action bar before getSupportActionBar() is used below,
        // or that call returns null.
        setSupportActionBar(toolbar);

        textViewCategory = findViewById(R.id.textViewCategory);
        SpannableString categorySpanedString = new SpannableString("");

        //                                      Language Optimizer
        bookLang = getSharedPreferences("FirstPreference", MODE_PRIVATE).getInt("book_lang", 0);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        coverImage = findViewById(R.id.imageView2);
        // The default preferences hold the current book so that a recreated activity can restore
        // it in the else branch below.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Read mode: with read permission granted the book opens through checkFirstRun.
                // Without it a request is made and onRequestPermissionsResult carries on, so the
                // book does not open in this click.
                if (indir_oku_buton) {

                    if (ContextCompat.checkSelfPermission(BookDetails.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {

                        checkFirstRun();

                    } else {
                        ActivityCompat.requestPermissions(BookDetails.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                                }, READ_STORAGE_REQUEST_CODE);
                    }

                    // The book is saved as the last one opened even while the permission prompt is
                    // still pending. It goes into "son_kitap_bilgiler" with the same keys as the
                    // default preferences, and its title alone goes into "son_kitap".
                    SharedPreferences sharedPreferences1 = getSharedPreferences("son_kitap_bilgiler", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                    editor1.putString("title", bookTitle);
                    editor1.putString("image", imageUrl);
                    editor1.putString("author", author);
                    editor1.putInt("pageNumber", pageCount);
                    editor1.putString("description", bookDescription);
                    editor1.putString("bookUrl", Book_URL);
                    editor1.putString("bookName", bookFileName);
                    editor1.putString("category", category);
                    editor1.putInt("bookID", bookID);
                    editor1.apply();

                    SharedPreferences sharedPreferences2 = getSharedPreferences("son_kitap", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                    editor2.putString("son_kitap", bookTitle);
                    editor2.apply();

                } else {

                    // Download mode: non-premium users see an interstitial before the transfer
                    // starts.
                    if (!isPremium) {
                        DisplayInterstitialAd();
                    }

                    // The progressDialog field must be assigned before execute, because
                    // DownloadTask's onPreExecute, onProgressUpdate and onPostExecute all use it.
                    // It starts indeterminate until the first progress value arrives.
                    progressDialog = new ProgressDialog(BookDetails.this);
                    progressDialog.setMessage(getString(R.string.indiriliyor));
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    // Cancelable, so back or an outside tap runs the cancel listener below, which
                    // stops the task and deletes the partial file.
                    progressDialog.setCancelable(true);

                    // execute this when the downloader must be fired
                    final DownloadTask downloadTask = new DownloadTask(BookDetails.this, bookFileName);
                    downloadTask.execute(Book_URL);

                    // The download count is posted as soon as the transfer starts, whether or not
                    // it succeeds.
                    countBooks();

                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // cancel(true) also interrupts the worker thread, and the read loop
                            // checks isCancelled() on each chunk and stops.
                            downloadTask.cancel(true); // cancel the task
                            try {
                                // The partly written file is removed so the file-exists check does
                                // not treat the book as downloaded later. bookFile throws only for
                                // a name that resolves outside the folder, and that case is
                                // ignored.
                                bookFile(getFilesDir(), bookFileName).delete();
                            } catch (IOException ignored) {
                            }
                        }
                    });
                }
            }
        });

        // A fresh start reads the book from the intent extras; a recreated activity restores it from preferences
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                // A launch from a notification changes only up navigation; see
                // onSupportNavigateUp.
                if (extras.getBoolean("notification", false)) {
                    notification = true;
                }

                bookTitle = extras.getString("title");
                author = extras.getString("author");
                // getInt returns 0 for a missing extra, so a missing page count shows as "0"
                // pages.
                pageCount = extras.getInt("pageNumber");
                bookID = extras.getInt("bookID");

                if (extras.getString("description") != null) {
                    bookDescription = extras.getString("description");
                }

                // Empty values and the literal text "null" are skipped. category then stays null,
                // no spans are built and the category view keeps its layout text.
                if (extras.getString("category") != null && !extras.getString("category").isEmpty() && !extras.getString("category").equals("null")) {
                    category = extras.getString("category");
                    kategoriAyir(category);
                }

                titleText.setText(bookTitle);
                imageUrl = extras.getString("image");
                Book_URL = extras.getString("bookUrl");

                // A missing description extra, or the literal text "null", switches to the
                // placeholder string.
                if (extras.getString("description") != null && !extras.getString("description").equals("null")) {
                    // setHtml renders the description's HTML markup instead of showing it as plain
                    // text.
                    description_text.setHtml(bookDescription);
                } else {
                    description_text.setText(R.string.desc_null);
                }

                pageText.setText(pageCount + " " + getString(R.string.sayfa));
                author_text.setText(author);

                // The file name is the part of Book_URL after a fixed character offset, 35 when
                // bookLang is 0 and 50 otherwise. Book_URL must be at least that long, or
                // substring throws.
                if (bookLang == 0) {
                    bookFileName = Book_URL.substring(35, Book_URL.length());
                } else {
                    bookFileName = Book_URL.substring(50, Book_URL.length());
                }

                // These saved values are what a recreated activity reads back in the else branch
                // below.
                editor.putString("title", bookTitle);
                editor.putString("image", imageUrl);
                editor.putString("author", author);
                editor.putInt("pageNumber", pageCount);
                editor.putString("description", bookDescription);
                editor.putString("bookUrl", Book_URL);
                editor.putString("bookName", bookFileName);
                editor.putString("category", category);
                editor.putInt("bookID", bookID);
                editor.apply();
            }
        } else {
            // On recreation the saved fields are reloaded with defaults. The local copy and its
            // my-books row are then removed and an error toast is shown, so the book has to be
            // downloaded again.
            Log.d("book", "bos girdii3");
            bookTitle = sharedPreferences.getString("title", "Hata oluştu");
            pageCount = sharedPreferences.getInt("pageNumber", 0);
            Book_URL = sharedPreferences.getString("bookUrl", " ");
            imageUrl = sharedPreferences.getString("image", " ");
            author = sharedPreferences.getString("author", " ");
            bookDescription = sharedPreferences.getString("description", " ");
            bookFileName = sharedPreferences.getString("bookName", " ");
            bookID = sharedPreferences.getInt("bookID", 1);
            category = sharedPreferences.getString("category", "");

            titleText.setText(bookTitle);
            description_text.setHtml(bookDescription);
            pageText.setText(pageCount + getString(R.string.sayfa));
            author_text.setText(author);
            kategoriAyir(category);

            // Any failure here is swallowed: a missing row, a missing file, or a name that
            // bookFile rejects.
            try {
                File file = bookFile(getFilesDir(), bookFileName);
                file.delete();
                int id = myBooksDb.getItemID(Book_URL);
                myBooksDb.deleteID(id);
            } catch (Exception e) {

            }
            Toast.makeText(this, R.string.book_error, Toast.LENGTH_LONG).show();

        }

        //                                  Book Cover Image
        Glide.with(getApplicationContext())
                .load(imageUrl)
                .apply(new RequestOptions().override(150, 220)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .listener(new RequestListener<Drawable>() {

                    // Both callbacks return false, so Glide goes on with its own handling and sets
                    // the image or shows its error state. The cover is resized to 150 by 220 and
                    // the resized result is what goes into the disk cache.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(coverImage);

        // Both branches register the same listeners and differ only in the starting liked state,
        // which comes from whether the book's URL is already in likedBooksDb.
        if (likedBooksDb.getExist(Book_URL)) {
            likeButton.setLiked(true);

            likeButton.setOnLikeListener(new OnLikeListener() {

                @Override
                public void liked(LikeButton likeButton) {
                    // The exists check keeps a second like from adding a duplicate row for the
                    // same URL.
                    if (!likedBooksDb.getExist(Book_URL)) {
                        likedBooksDb.addData(bookTitle, author, pageCount, Book_URL, imageUrl, bookDescription, bookID);
                    }
                }

                @Override
                public void unLiked(LikeButton likeButton) {

                    // Rows are deleted by the id found for the URL; the toast appears only when a
                    // row was actually there.
                    if (likedBooksDb.getExist(Book_URL)) {
                        int id = likedBooksDb.getItemID(Book_URL);
                        likedBooksDb.deleteID(id);
                        Toast.makeText(getApplicationContext(), R.string.unliked, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            likeButton.setLiked(false);
            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    if (!likedBooksDb.getExist(Book_URL)) {
                        likedBooksDb.addData(bookTitle, author, pageCount, Book_URL, imageUrl, bookDescription, bookID);
                    }
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if (likedBooksDb.getExist(Book_URL)) {
                        int id = likedBooksDb.getItemID(Book_URL);
                        likedBooksDb.deleteID(id);
                        Toast.makeText(getApplicationContext(), R.string.unliked, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        getSupportActionBar().setTitle(bookTitle);
        toolbar.setTitleTextColor(Color.WHITE);

        // The name loses all spaces, then is decomposed with NFD so that accents become separate
        // marks, and those marks are removed. For example "Gülüş Kitabı.pdf" becomes
        // "GulusKitabı.pdf"; the dotless ı has no decomposition and is kept.
        String name = bookFileName.replaceAll(" ", "");
        name = (Normalizer.normalize(name, Normalizer.Form.NFD)).replaceAll("\\p{M}", "");

        // The book counts as downloaded only when a file with the normalized name exists directly
        // in getFilesDir(); that switches the button to read mode.
        File file = new File(getFilesDir().getAbsolutePath() + "/" + name);
        // Reassigned, so download, open, copy and delete all use the normalized name. The
        // preferences keep the raw name, which is normalized again on recreation.
        bookFileName = name;

        if (file.exists()) {
            indir_oku_buton = true;
            downloadButton.setText(R.string.oku_kitap);
        }

        // Status and navigation bar colors can only be set from API 21, so older devices keep the
        // theme colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.bottom_app));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.bottom_app));
        }

        final ImageView imageView = findViewById(R.id.imageView3);
        final TextView daha_fazla = findViewById(R.id.daha_fazla);
        LinearLayout daha_fazlaLinear = findViewById(R.id.daha_fazlaLinear);
        daha_fazlaLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Expanding removes the line limit and the fade. Collapsing returns to 4 lines and
                // puts the fade back only when the text runs past 4 lines, so a short description
                // is never faded.
                if (!descriptionExpanded) {
                    daha_fazla.setText(R.string.daha_az);
                    description_text.setMaxLines(Integer.MAX_VALUE);
                    imageView.setImageDrawable(null);
                    imageView.setImageResource(R.drawable.ic_expand_less_black_24dp);
                    gradient.setBackground(null);
                    descriptionExpanded = true;
                } else {
                    daha_fazla.setText(R.string.daha_fazla);
                    description_text.setMaxLines(4);
                    imageView.setImageDrawable(null);
                    imageView.setImageResource(R.drawable.ic_expand_more_black_24dp);

                    if (description_text.getLineCount() > 4) {
                        gradient.setBackgroundResource(R.drawable.color_gradient);
                    }
                    descriptionExpanded = false;
                }
            }
        });

        FancyButton yorumlarTumu = findViewById(R.id.yorumlarTumu);
        yorumlarTumu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The comments dialog needs both the id, to load comments, and the title, to
                    // show it.
                    Bundle bundle = new Bundle();
                    bundle.putInt("bookID", bookID);
                    bundle.putString("bookName", bookTitle);
                    CommentsActivity fragment = new CommentsActivity();
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    fragment.setArguments(bundle);
                    // Shown as a dialog fragment inside this activity, so closing it returns to
                    // this screen.
                    fragment.show(ft, "yoruma");
                } catch (NullPointerException e) {
                    Log.d("Details", e.toString());
                }
            }
        });

        FancyButton tumuAuthor = findViewById(R.id.btn_tumu_author);
        tumuAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bundle bundle = new Bundle();
                    // The author dialog gets only the author name, exactly as it is shown on
                    // screen.
                    bundle.putString("author", author);
                    AuthorsBooksFragment fragment = new AuthorsBooksFragment();
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    fragment.setArguments(bundle);
                    fragment.show(ft, "authorAll");
                } catch (NullPointerException e) {
                    Log.d("DetailsAuthor", e.toString());
                }
            }
        });

        // Both adapters are built before the details request is queued, and its response fills
        // their lists. Until then the comments list shows a loading row.
        commentsHazirla();
        getAuthorBooksHazirla();
        getBookDetails();

        // post runs after layout, when getLineCount has a real value; called directly in onCreate
        // it would still be 0 and the fade would never be set.
        description_text.post(new Runnable() {
            @Override
            public void run() {

                if (description_text.getLineCount() > 4) {
                    gradient.setBackgroundResource(R.drawable.color_gradient);
                }
            }
        });
    }

    //                                                              onCreate End

    //                                                              Showcase

    private void showCaseView(String title, String contentText, int viewID, final int step) {

        // A two-step tour. Step 1 points at the download button, and dismissing it starts step 5
        // on the comments view; dismissing step 5 clears "isFirstRunShowCase" so getdata never
        // starts the tour again. If the target view is not found nothing is shown, and the flag
        // stays set.
        View view1 = findViewById(viewID);

        if (view1 != null) {

            GuideView tourGuideView = new GuideView.Builder(this)
                    .setTitle(title)
                    .setContentText(contentText)
                    .setTargetView(view1)
                    .setContentTextSize(12)
                    .setTitleTextSize(14)
                    .setDismissType(GuideView.DismissType.anywhere)
                    .setGuideListener(new GuideView.GuideListener() {
                        @Override
                        public void onDismiss(View view) {

                            if (step == 1) {
                                showCaseView(getString(R.string.yorumlar), getString(R.string.showCase2), R.id.comments, 5);

                            } else if (step == 5) {
                                getSharedPreferences("FirstPreference", MODE_PRIVATE).edit().putBoolean("isFirstRunShowCase", false).apply();
                                Log.d("showcase", "girdi5");
                            }
                        }
                    })
                    .build();

            tourGuideView.show();
        }
    }

    //                                                              Showcase end

    //                                                              Description
    boolean descriptionExpanded = false;

    //                                                              Description end

    //                                                              Get Author Books

    private void getAuthorBooksGetir(JSONArray array) {
        // Each array element becomes one Book; a missing key throws JSONException, which stops the
        // loop and skips the layout and notify steps, while books already added stay in lstBook.
        TextView bos = findViewById(R.id.empty_view);
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                lstBook.add(new Book(
                        o.getInt("Book-ID"),
                        o.getString("Book-Title"),
                        o.getString("Book-Author"),
                        o.getInt("Book-Page-Number"),
                        o.getString("Book-URL"),
                        o.getString("Book-Cover-URL"),
                        o.getString("Book-Description")));
            }

            // With no other books the list is hidden and the message shown, and the bottom margin
            // becomes the message view's height, which is 0 if it has not been laid out yet.
            if (array.length() == 0) {
                bos.setText(R.string.baska_kitap);
                myrv_author.setVisibility(View.GONE);
                LinearLayout linear = findViewById(R.id.author_linear);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 8, 0, bos.getHeight());
                linear.setLayoutParams(params);
            } else {
                bos.setVisibility(View.GONE);
                myrv_author.setVisibility(View.VISIBLE);
                LinearLayout linear = findViewById(R.id.author_linear);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // With books the bottom margin is one smart banner's height in pixels, so the end
                // of the section stays clear of that much space.
                params.setMargins(0, 8, 0, AdSize.SMART_BANNER.getHeightInPixels(this));
                linear.setLayoutParams(params);
            }

            myAdapter_author.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getAuthorBooksHazirla() {
        myrv_author = findViewById(R.id.recyclerview_id_author);
        myrv_author.setHasFixedSize(true);
        myrv_author.setItemViewCacheSize(30);
        myrv_author.setNestedScrollingEnabled(false);

        myAdapter_author = new RecyclerViewAdapter(true, this, BookDetails.this, lstBook);
        myAdapter_author.setHasStableIds(true);

        DividerItemDecoration itemDecorator = new DividerItemDecoration(myrv_author.getContext(), DividerItemDecoration.HORIZONTAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        myrv_author.addItemDecoration(itemDecorator);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        myrv_author.setLayoutManager(linearLayoutManager);
        myrv_author.setAdapter(myAdapter_author);
    }

    //                                                              Get Author Books end

    //                                                              Comments

    private void commentsGetir(JSONArray array) {
        // Clearing first removes the loading row added by commentsHazirla.
        lstComments.clear();
        try {
            if (array.length() == 0) {
                // An empty array shows one row holding only the first-comment text, with empty
                // name, date and id.
                lstComments.add(new Comments("", getString(R.string.ilk_yorum), "", "", ""));
            } else {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);

                    lstComments.add(new Comments(
                            (o.isNull("CommentName")) ? getString(R.string.bilinmeyen_kullanici) : o.getString("CommentName"),
                            o.getString("Comment"),
                            o.getString("CommentDate"),
                            o.getString("commentID"), ""
                    ));
                }
            }
            myAdapter_comments.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void commentsHazirla() {
        // The comments list is vertical with dividers and does not scroll by itself; it sits
        // inside the outer scrolling layout.
        RecyclerView myrv = findViewById(R.id.recyclerview_id_details);
        myrv.setHasFixedSize(true);
        myrv.setItemViewCacheSize(30);
        myrv.setNestedScrollingEnabled(false);

        myAdapter_comments = new RecyclerViewAdapterComments(this, this.getApplicationContext(), lstComments, true);
        myAdapter_comments.setHasStableIds(true);

        DividerItemDecoration itemDecorator = new DividerItemDecoration(myrv.getContext(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        myrv.addItemDecoration(itemDecorator);
        myrv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        myrv.setAdapter(myAdapter_comments);

        lstComments.clear();
        // The loading row stays until getBookDetails' response replaces it; if the request fails
        // it is never replaced.
        lstComments.add(new Comments("", getString(R.string.yorum_yuk), "", "", ""));
        myAdapter_comments.notifyDataSetChanged();
    }

    //                                                              Comments end

    //                                                              Kategori

    private void kategoriAyir(String kategori) {

        SpannableString spannableString = new SpannableString(kategori);
        final String delims = ",";
        // The category text is split on commas, with no trimming. "Roman, Tarih" therefore gives "
        // Tarih" with a leading space, both as a span and as the category passed on.
        final String[] tokens = kategori.split(delims);
        ClickableSpan[] clickableSpans = new ClickableSpan[tokens.length];

        for (int i = 0; i < tokens.length; i++) {

            final int finalI = i;
            // Each token's span opens KategoriFragment with that token, captured through finalI so
            // each span keeps its own index.
            clickableSpans[i] = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("kategori", tokens[finalI]);
                        KategoriFragment fragment = new KategoriFragment();
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        fragment.setArguments(bundle);
                        fragment.show(ft, "authorAll");
                    } catch (NullPointerException e) {
                        Log.d("DetailsAuthor", e.toString());
                    }
                }
            };
        }

        int spanInit = 0;
        int spanEnd;
        // Each span starts one character past the previous span's end, skipping the comma. For
        // "Roman,Tarih": "Roman" covers 0 to 5 and "Tarih" covers 6 to 11.
        for (int i = 0; i < tokens.length; i++) {
            spanInit = (i == 0) ? 0 : spanInit + 1;
            spanEnd = spanInit + tokens[i].length();
            Log.d("spans", spanInit+"---"+spanEnd+"----"+(tokens[i].length()));
            spannableString.setSpan(clickableSpans[i], spanInit, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanInit = spanEnd;
        }

        textViewCategory.setText(spannableString);
        // LinkMovementMethod is what makes the ClickableSpans react to taps; without it the text
        // is not clickable.
        textViewCategory.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //                                                              Kategori End

    //                                                              Liste islemleri

    //Listemi getir
    private void loadLogInView() {
        startActivity(new Intent(this, Login.class));
    }

    /**
     * Posts the user's uid and shows a progress dialog. BookListResponseListener fills enabledList
     * from the reply and shows the chooser, and a network error dismisses the dialog and shows a
     * toast.
     */
    public void listemiGetir(final String user_uid) {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.liste_getiriliyor));
        progressDialog.show();
        final List<String> enabledList = new ArrayList<>();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS_isimgetir,
                new BookListResponseListener(BookDetails.this, progressDialog, enabledList, user_uid),
                new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(BookDetails.this, R.string.connect_error, Toast.LENGTH_LONG).show();


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("uid", user_uid);
                return params;
            }
        };

        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    //listemi getir end

    //Listeye Ekle

    public void listeKitapEkle(final String mail, final String list_ismi) {

        // Posts the book id, the chosen list name and the uid, which arrives in the parameter
        // named mail.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.islem_yapiliyor));
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_PRODUCTS_listekitaplar, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("listeKitapEkle", response);
                progressDialog.dismiss();
                // Boolean.valueOf is true only for the text "true", in any case, after trimming.
                // Any other reply is shown as "already in the list".
                boolean isSuccess = Boolean.valueOf(response.trim());
                if (!isSuccess) {

                    new MaterialAlertDialogBuilder(BookDetails.this)
                            .setMessage(getString(R.string.listede_bulunuyor))
                            .setPositiveButton("Ok", null)
                            .show();
                } else {
                    Toast.makeText(BookDetails.this, R.string.eklendi, Toast.LENGTH_SHORT).show();
                }

            }
        }, error -> showListError(progressDialog, error)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("bookID", String.valueOf(bookID));
                params.put("liste_adi", String.valueOf(list_ismi));
                params.put("uid", mail);
                Log.d("listeKitapEkle", bookID + "--" + list_ismi + "--" + mail);

                return params;
            }
        };
        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private void countBooks() {
        // Posts only the book id; both the reply and any error are ignored.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_Toplamsayi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("bookID", String.valueOf(bookID));
                return params;
            }
        };
        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private void showListError(ProgressDialog pd, VolleyError error) {
        pd.dismiss();
        Log.d("listeKitapEkle", error.toString());
        Toast.makeText(this, R.string.connect_error, Toast.LENGTH_LONG).show();
    }
    //Listeye ekle end

    //                                                              Get Book Details

    private void getBookDetails() {

        String par;

        // bookLang 1 uses the English details endpoint; any other value uses the default one.
        if (bookLang == 1) {
            par = "http://api.example/english/database/bookDetails.php";
        } else {
            par = "http://api.example/database/bookDetails.php";
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, par, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply must be an object holding both "comments" and "author" arrays. If
                    // either is missing, neither list is updated, and the comments list keeps its
                    // loading row.
                    JSONObject object = new JSONObject(response);

                    JSONArray commentsArray = object.getJSONArray("comments");
                    JSONArray author = object.getJSONArray("author");

                    commentsGetir(commentsArray);
                    getAuthorBooksGetir(author);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored, so the comments list keeps the loading row and the author list
            // stays empty.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("bookID", String.valueOf(bookID));
                // The author name is sent together with the id; the "author" array in the reply
                // fills the author list.
                params.put("author", author);
                return params;
            }
        };
        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    //                                                          Get Book Details end

    //                                                              Liste Islemleri end
    //                                                              Check File Read
    private void checkRunPremium() {

        // Shows a fixed remove-ads notice once, only to users who are past the first-run dialog
        // and have not had "isFirstRunsBooks4" cleared. Both branches clear that flag, so the
        // notice can appear at most once.
        boolean isFirstRunBooks = getSharedPreferences("FirstPreference", MODE_PRIVATE).getBoolean("isFirstRunsBooks", true);
        boolean isFirstRunBooks4 = getSharedPreferences("FirstPreference", MODE_PRIVATE).getBoolean("isFirstRunsBooks4", true);

        if (!isFirstRunBooks && isFirstRunBooks4) {

            new MaterialAlertDialogBuilder(this)
                    .setMessage("Reklamlar\u0131 kald\u0131rma \u00f6zelli\u011fi eklendi! Ayarlar ekran\u0131ndan ya da sa\u011f \u00fcstteki ikondan kald\u0131rabilirsiniz.Keyifli kitap okumalar dileriz.")
                    .setPositiveButton("Kapat", null)
                    .setIcon(R.mipmap.ic_removeads)
                    .show();
            getSharedPreferences("FirstPreference", MODE_PRIVATE).edit().putBoolean("isFirstRunsBooks4", false).apply();

        } else {

            getSharedPreferences("FirstPreference", MODE_PRIVATE).edit().putBoolean("isFirstRunsBooks4", false).apply();
        }
    }

    public void checkFirstRun() {

        // On the first run the redirection dialog is shown, and the book opens only when the
        // continue button is tapped. The flag is cleared as soon as the dialog is shown, so
        // closing it any other way means the next read tap opens the book directly.
        boolean isFirstRun = getSharedPreferences("FirstPreference", MODE_PRIVATE).getBoolean("isFirstRunsBooks", true);

        if (isFirstRun) {

            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
            dialogBuilder.setPositiveButton(R.string.devamet, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    reklam2();
                    dialog.dismiss();
                }
            });

            dialogBuilder.setTitle(R.string.yonlendirme);
            dialogBuilder.setMessage(R.string.openMessage);

            dialogBuilder.show();
            getSharedPreferences("FirstPreference", MODE_PRIVATE).edit().putBoolean("isFirstRunsBooks", false).apply();

        } else {

            reklam2();
        }
    }

    //                                                            Check File Read END
    //                                                            Home Activity
    public void file_read() {

        // The signed-in user's uid is passed on, or an empty string when no user is signed in.
        String userMail = "";
        if (mAuth.getCurrentUser() != null) {
            userMail = mAuth.getCurrentUser().getUid();
        }

        // HomeActivity is built here as a helper object around this activity and the book's
        // fields, and openBook does the actual opening.
        HomeActivity file = new HomeActivity(this, BookDetails.this, bookFileName, bookID, isPremium, author, userMail, bookTitle);
        file.openBook();
    }

    //                                                              Download Process
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * context is the activity that created the task; it is used for the network check, the
         * wake lock and toasts.
         */
        private Context context;
        private PowerManager.WakeLock mWakeLock;
        private String bookName;

        public DownloadTask(Context context, String bName) {
            this.context = context;
            this.bookName = bName;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {

                // Only spaces are percent-encoded; the rest of the URL is used as it is.
                String newUrl = sUrl[0].replaceAll(" ", "%20");

                URL url = new URL(newUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // Any status other than 200 is returned as a message, which makes onPostExecute
                // delete the file and report an error.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();

                // getContentLength() returns -1 when the server sends no length, and then no
                // percentages are published and the dialog stays indeterminate.
                int fileLength = connection.getContentLength();

                input = connection.getInputStream();
                output = new FileOutputStream(bookFile(BookDetails.this.getFilesDir(), bookName));

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {

                    if (isCancelled()) {
                        input.close();
                        return null;
                    }

                    total += count;

                    if (fileLength > 0) // only if total length is known
                    {
                        // total is a long, so total * 100 does not overflow for large files. For
                        // example, 2048 of 8192 bytes gives 25.
                        publishProgress((int) (total * 100 / fileLength));
                    }

                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception, including one from bookFile for a name outside the folder,
                // becomes the returned error text.
                return e.toString();
            } finally {
                // Both streams are closed whether the loop ended, was cancelled or threw, and
                // close errors are ignored.
                try {

                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }

                if (connection != null) {
                    connection.disconnect();
                    Log.d("Bookdetails", "connect.close");
                }
            }
            // null means success. On a cancelled run AsyncTask calls onCancelled instead of
            // onPostExecute.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Without a network the task is cancelled before doInBackground runs, so no wake lock
            // is taken and the dialog is never shown.
            if (!isNetworkAvailable(context)) {
                Toast.makeText(BookDetails.this, R.string.baglanti_yok, Toast.LENGTH_LONG).show();
                cancel(true);
            } else {

                // A partial wake lock keeps the CPU running during the transfer and ends by itself
                // after 10 minutes if it is not released.
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        getClass().getName());
                mWakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
                progressDialog.show();

            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled download releases the wake lock that onPreExecute took, if it took one.
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            // The first progress value switches the dialog from indeterminate to a 0 to 100 bar.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs only for tasks that were not cancelled, and those have passed the
            // network check, so the wake lock exists here.
            mWakeLock.release();
            progressDialog.dismiss();

            // A non-null result is an error message from doInBackground. A partly written file is
            // deleted, so the book is not taken as downloaded later.
            if (result != null) {
                try {
                    bookFile(getFilesDir(), bookName).delete();
                } catch (IOException ignored) {
                }
                Toast.makeText(context, R.string.indirme_hatasi, Toast.LENGTH_LONG).show();
                return;
            }

            // The exists check keeps a repeated download from adding a second my-books row for the
            // same URL.
            if (!myBooksDb.getExist(Book_URL)) {
                myBooksDb.addData(bookTitle, author, pageCount, Book_URL, imageUrl, bookDescription, bookID);
            }

            // The button switches to read mode only after a successful download.
            indir_oku_buton = true;
            downloadButton.setText(R.string.oku_kitap);
            Toast.makeText(BookDetails.this, R.string.book_down, Toast.LENGTH_SHORT).show();
        }
    }

    //                                                          Download Process end
    //                                                          Ayarlar

    public int getdata() {

        // GET request whose reply is an array of objects. Any object whose "open9" value is "1"
        // shows the three hidden sections and may start the tour.
        String url = "http://api.example/database/control.php";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String value;

                try {
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.getJSONObject(i);
                        value = object.getString("open9");

                        Log.d("response2", value);

                        if (value.equals("1")) {

                            findViewById(R.id.linearIndir).setVisibility(View.VISIBLE);
                            findViewById(R.id.detail_read_all).setVisibility(View.VISIBLE);
                            findViewById(R.id.detail_description_container).setVisibility(View.VISIBLE);

                            boolean isFirstShowCase = getSharedPreferences("FirstPreference", MODE_PRIVATE).getBoolean("isFirstRunShowCase", true);
                            Log.d("showcase", "girdi::" + isFirstShowCase);

                            if (isFirstShowCase) {
                                showCaseView(getString(R.string.kitap_indir), getString(R.string.showCase1), R.id.button5, 1);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

        });

        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

        // Returns count2 at once, before the reply arrives, so the return value says nothing about
        // the reply.
        return count2;

    }

    //                                                          Ayarlar end
    //                                                              Reklam

    public void reklam() {

        try {

            // The banner from AdManager is added only when it exists, and createDetailsBannerAd is
            // called either way. A NullPointerException, such as from a missing container, is
            // logged and skips the rest.
            AdManager manager = new AdManager(BookDetails.this, BookDetails.this);
            bannerAd = manager.getBanner();
            LinearLayout linearLayout = findViewById(R.id.reklamDetails);

            if (bannerAd != null) {
                linearLayout.addView(bannerAd);
            }

            manager.createDetailsBannerAd();

        } catch (NullPointerException e) {
            Log.d("BookReklam", e.toString());
        }
    }

    public void reklam2() {

        // The book opens first, and the interstitial comes after it: only for non-premium users,
        // and only if none has been shown and the activity has not stopped.
        Toast.makeText(this, R.string.kitap_aciliyor, Toast.LENGTH_LONG).show();
        file_read();

        if (!isPremium) {
            if (isUnityShow) {
                DisplayInterstitialAd();
            }
        }
    }

    //                                                             Reklam end
    //                                                              Yaz uyarı
    public void uyari() {

        // The flag is cleared before the dialog is shown, so the dialog appears at most once, even
        // if it is closed without the button.
        if (getSharedPreferences("FirstPreference", MODE_PRIVATE).getBoolean("isFirstRuns3", true)) {
            getSharedPreferences("FirstPreference", MODE_PRIVATE).edit().putBoolean("isFirstRuns3", false).apply();

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog2);
            dialog.setCancelable(true);

            dialog.show();
            Button b = dialog.findViewById(R.id.button_dialog2);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    //                                                              Yaz uyarı end
    //                                                              Request Permission

    public static void verifyStoragePermissions(Activity activity) {

        // Only the write permission is checked; when it is missing, read and write are requested
        // together.
        int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    //                                                              Request Permission end
    //                                                           Kaydetme islemleri
    // KLASORE KAYDET
    private void cihazaKaydet() {

        // Copies the downloaded book to the "Kitap Oku" folder on external storage. The permission
        // request is asynchronous, so the copy runs in this same call without waiting for an
        // answer. An IOException is logged and reported.
        verifyStoragePermissions(this);

        // The copy source is the internal copy under the normalized name; without it only a
        // not-found toast appears.
        File sourceFile = new File(getFilesDir().getAbsolutePath() + "/" + bookFileName);

        if (sourceFile.exists()) {

            // The copy goes to the "Kitap Oku" folder at the root of external storage.
            File destinationFolder = new File(Environment.getExternalStorageDirectory() + "/Kitap Oku/");

            try {

                // The result of mkdirs is not checked; if the folder still does not exist, opening
                // the target file throws and the error toast is shown.
                if (!destinationFolder.exists()) {
                    destinationFolder.mkdirs();
                }
                File destinationFile = bookFile(destinationFolder, bookFileName);
                // An existing file at the destination is overwritten.
                copyBook(sourceFile, destinationFile);
                Toast.makeText(BookDetails.this, R.string.klasore_kaydedildi, Toast.LENGTH_SHORT).show();

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(BookDetails.this, R.string.hata_olustu, Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(BookDetails.this, R.string.cihazda_bulunamadi, Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Resolves a name inside folder and throws if the result's canonical path leaves it. The base
     * ends with a separator, so for folder "/d/files" the name "../files2/b" resolves to
     * "/d/files2/b" and is rejected, even though it starts with "/d/files".
     */
    private File bookFile(File folder, String name) throws IOException {
        File file = new File(folder, name);
        String base = folder.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid book file name: " + name);
        }
        return file;
    }

    private void copyBook(File source, File destination) throws IOException {
        // try-with-resources closes both streams even when a read or write throws, and the
        // IOException goes to the caller.
        try (InputStream in = new FileInputStream(source)) {
            try (OutputStream out = new FileOutputStream(destination)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }
    //                                                         Kaydetme islemleri end
    //                                                          Hatalı kitap kaydet
    public void hata_kaydet() {
        Log.d("book", "girdi9");
        // Posts only the book title; the reply and any error are ignored.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example/database/hatali_kitap.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("bookName", bookTitle);

                return params;
            }
        };
        RequestQueue requestQueue = InitApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }
    //                                                              Hatalı kitap kaydet end

    //                                                              Interstitial Ads
    public void DisplayInterstitialAd() {

        final AdManager adManager = new AdManager(BookDetails.this, BookDetails.this);
        // Uses an ad that AdManager already loaded when there is one; otherwise the else branch
        // loads one now.
        mInterstitialAd = adManager.getIntAd();

        if (mInterstitialAd != null) {
            mInterstitialAd.show(BookDetails.this);
            isUnityShow = false;
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                // The callback is only used to log and, once the ad has shown, to drop it and have
                // AdManager load the next one.
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.d("TAG", "The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing the static field stops a later call from showing an ad that was
                    // already used.
                    mInterstitialAd = null;
                    adManager.createIntAd();
                    Log.d("TAG", "The ad was shown.");
                }
            });
        } else {

            AdRequest adRequest = new AdRequest.Builder().build();

            // The ad unit id comes from string resources. The loaded ad is shown as soon as it
            // arrives, and a load failure only logs and leaves the field null.
            InterstitialAd.load(this, getString(R.string.kitap_acilis), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                            mInterstitialAd.show(BookDetails.this);
                            isUnityShow = false;
                            Log.i("TAG", "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                            Log.i("TAG", loadAdError.getMessage());
                            mInterstitialAd = null;
                        }
                    });

            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    //                                                              Interstitial Ads end

    //                                                              Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.booksharemenu, menu);
        // Premium users do not see the premium menu icon.
        if (isPremium) {
            menu.findItem(R.id.premiumIcon).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        try {

            if (item.getItemId() == R.id.share) {

                // The cover must already be loaded as a BitmapDrawable. A missing cover, or a null
                // path from a failed MediaStore insert, ends in the NullPointerException logged
                // below.
                Bitmap coverBitmap = ((BitmapDrawable) coverImage.getDrawable()).getBitmap();
                // The cover is saved to the device's image store so that other apps get a content
                // URI they can read.
                String path = MediaStore.Images.Media.insertImage(getContentResolver(),
                        coverBitmap, bookTitle, "");

                Uri uri = Uri.parse(path);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.putExtra(Intent.EXTRA_SUBJECT, bookTitle);
                share.putExtra(Intent.EXTRA_TEXT, bookTitle + getString(R.string.share_book));
                startActivity(Intent.createChooser(share, getString(R.string.share_book2)));


            } else if (item.getItemId() == R.id.comments) {

                Bundle bundle = new Bundle();
                bundle.putInt("bookID", bookID);
                bundle.putString("bookName", bookTitle);
                CommentsActivity fragment = new CommentsActivity();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                fragment.setArguments(bundle);
                fragment.show(ft, CommentsActivity.TAG);


            } else if (item.getItemId() == R.id.listeyeekle) {

                // Adding to a list needs a signed-in user; without one the login screen opens
                // instead.
                FirebaseUser mUser = mAuth.getCurrentUser();

                if (mUser == null) {
                    loadLogInView();
                } else {
                    listemiGetir(mUser.getUid());
                }

            } else if (item.getItemId() == R.id.cihazaKaydet) {

                // Copying needs the internal file; without it the user is told to download the
                // book first.
                File file = new File(getFilesDir().getAbsolutePath() + "/" + bookFileName);
                if (file.exists()) {
                    cihazaKaydet();
                } else {
                    Toast.makeText(this, R.string.once_kitabi_indir, Toast.LENGTH_SHORT).show();
                }

            } else if (item.getItemId() == R.id.cihazdanSil) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);

                // Nothing is deleted until the positive button is tapped; the negative button only
                // closes the dialog.
                builder.setMessage(getString(R.string.kitabi_sil_aciklama))
                        .setPositiveButton(R.string.evet, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                File file;
                                try {
                                    file = bookFile(BookDetails.this.getFilesDir(), bookFileName);
                                } catch (IOException e) {
                                    Toast.makeText(BookDetails.this, R.string.sil_hata, Toast.LENGTH_LONG).show();
                                    return;
                                }
                                if (file.exists()) {
                                    boolean isDeleted = file.delete();

                                    if (isDeleted) {

                                        try {
                                            // The external copy is removed only after the internal
                                            // delete succeeded, and any failure here is ignored.
                                            File file2 = bookFile(new File(Environment.getExternalStorageDirectory() + "/Kitap Oku/"), bookFileName);

                                            if (file2.exists()) {
                                                file2.delete();
                                            }
                                        } catch (IOException ignored) {
                                        }
                                        // The book is no longer downloaded: the button downloads
                                        // again and my books drop it.
                                        myBooksDb.deleteID(myBooksDb.getItemID(Book_URL));
                                        indir_oku_buton = false;
                                        downloadButton.setText(R.string.detay_indir);
                                        Toast.makeText(BookDetails.this, R.string.kitap_silindi, Toast.LENGTH_SHORT).show();

                                    } else {
                                        Toast.makeText(BookDetails.this, R.string.sil_hata, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(BookDetails.this, R.string.cihazda_bulunamadi, Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .setNegativeButton(R.string.rateNoButton, null)
                        .show();

            }
        } catch (NullPointerException e) {
            Log.d(LOG_TAG, e.toString());
        }


        // Every branch falls through to the superclass, which also handles the home item and lets
        // items not handled here reach it.
        return super.onOptionsItemSelected(item);
    }

    //                                                              Menu END
    //                                                              Permission Callback
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == READ_STORAGE_REQUEST_CODE) {

            // Granting the permission continues the read flow the button started. Denying it shows
            // an explanation whose positive button asks again with the same code, so this method
            // runs again.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkFirstRun();

            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.neden_izin));
                builder.setMessage(getString(R.string.nedenizin_aciklama));
                builder.setNegativeButton(R.string.rateNoButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton(getString(R.string.izin_ver), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ActivityCompat.requestPermissions(BookDetails.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_REQUEST_CODE);
                    }
                });

                builder.show();
            }
        }
    }
    //                                                              Permission Callback end

    //                                                              OnStop
    @Override
    public void onStop() {
        super.onStop();
        // Once the activity stops, reklam2 shows no further interstitial for the rest of this
        // instance's life, because nothing sets the flag back to true.
        isUnityShow = false;
    }
    //                                                              OnStop end

    @Override
    public boolean onSupportNavigateUp() {

        // After a notification launch there may be no screen of this app behind this one, so up
        // goes to the main screen; otherwise it acts like back.
        if (!notification) {
            onBackPressed();
        } else {
            gotoMain();
        }
        return true;

    }

    public void gotoMain() {

        Intent intent = new Intent(BookDetails.this, Main2Activity.class);
        startActivity(intent);
        // finish removes this screen, so back from the main screen does not return here.
        finish();

    }
}
