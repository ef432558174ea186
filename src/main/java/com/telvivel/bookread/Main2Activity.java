/*
 * Builds the app's home screen and fills its three pages with book lists. The data comes from a
 * POST request or from JSON saved after an earlier successful load. onCreate reads the theme,
 * premium flag, language and offline state from stored preferences, then picks the cached JSON for
 * the current bookLang and passes it to SectionsPagerAdapter. When online, or when the cache is
 * empty, onRefreshYeni fetches fresh data, and setVeriler or setVerilerEnglish push the arrays
 * into the fragments the adapter holds, then save the response. Around this sit the drawer, bottom
 * navigation, search bar, in-app update checks, the rating prompt, banner ads for non-premium
 * users and a button that reopens the last-read book.
 */
package com.telvivel.bookread;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.telvivel.bookread.util.InitApplication;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.kobakei.ratethisapp.RateThisApp;
import com.mancj.materialsearchbar.MaterialSearchBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen with three book tabs, the drawer, the bottom bar and the search bar.
 * bookLang picks the content language: 0 is Turkish and anything else is English. offlineMode,
 * when true, means the home data comes from the JSON saved in the "veritasarrufu" preferences
 * instead of the network.
 */
public class Main2Activity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, MaterialSearchBar.OnSearchActionListener {
    /**
     * The two home endpoints. onRefreshYeni sends to the English one only when bookLang is 1; any
     * other value keeps the Turkish one.
     */
    public String URL_PRODUCTS_tr = "http://books-api.example/database/mainPage_v2.php";
    public String URL_PRODUCTS_en = "http://books-api.example/english/database/mainPage.php";
    /**
     * Language dialog created by checkFirstRun. Its confirm button dismisses it through this
     * field.
     */
    Dialog dialog;
    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    /**
     * Created in onCreate. setVeriler and setVerilerEnglish reach the page fragments through its
     * getItem.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private Boolean subsProOK = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    private MaterialSearchBar searchBar;
    private static final String SUBSCRIPTION_ID_MONTH = "premium_month";
    private static final String SUBSCRIPTION_ID_YEAR = "premium_year";
    private static final String SUBSCRIPTION_ID_ESKI = "premium_1";
    private boolean readyToPurchase = false;
    private boolean isLoaded = false;
    private View bannerView;
    private boolean offlineMode;
    /**
     * Assigned in updateInAppp, which onCreate calls, so it is set before onResume first reads it.
     */
    private AppUpdateManager appUpdateManager;
    private ShimmerFrameLayout shimmerFrameLayout;
    /**
     * Assigned at the end of rate(). Review uses it once the user accepts the rating prompt.
     */
    ReviewManager reviewManager;

    /**
     * Read from "book_lang" in onCreate. checkFirstRun and its spinner may overwrite it later, and
     * the response handler in onRefreshYeni reads it when the reply arrives.
     */
    private int bookLang;
    private static String TAG = "Main2Actvity";
    private String unityGameId = "YOUR_UNITY_GAME_ID";
    private boolean testMode = true;
    private String placementId = "MainBanner";

    /**
     * Asks Play for review info asynchronously. On success handleReviewRequest launches the flow;
     * a failed request only shows a toast.
     */
    private void Review() {
        reviewManager.requestReviewFlow()
                .addOnCompleteListener(task -> handleReviewRequest(task))
                .addOnFailureListener(e -> onInAppRequestFailed(e));
    }

    private void onInAppRequestFailed(Exception e) {
        Toast.makeText(this, "In-App Request Failed", Toast.LENGTH_SHORT).show();
    }

    private void onReviewFailed(Exception e) {
        Toast.makeText(this, "Rating Failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sent as the installTime POST parameter by onRefreshYeni. If the package lookup fails, the
     * current time is used instead, so a value is always returned.
     */
    private String getAppInstallTime() {
        // First install date formatted as dd/MM/yyyy
        long installTime;
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(getPackageName(), 0);
            installTime = info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            installTime = Calendar.getInstance().getTimeInMillis();
        }
        // The pattern gives two-digit day and month and a four-digit year, separated by slashes,
        // formatted in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        String time = format.format(new Date(installTime));
        Log.d("timeTest", time);
        return time;
    }

    /**
     * Does nothing when the info request failed; the failure listener added in Review handles that
     * case. The completion listener runs once the flow finishes, independent of the failure
     * listener.
     */
    private void handleReviewRequest(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();

            Task<Void> flow = reviewManager.launchReviewFlow(Main2Activity.this, reviewInfo);
            flow
                    .addOnFailureListener(e -> onReviewFailed(e))
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Toast.makeText(Main2Activity.this, "Review Completed, Thank You! ", Toast.LENGTH_SHORT).show();
                        }
                    });//Tamamlanır işlem bittiğinde
        }
    }

    /**
     * True only when an active network exists and reports itself connected. No active network
     * returns false rather than throwing.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Shows a generic connection error for any Volley failure; the error details are not used.
     */
    private void onVolleyError(VolleyError error) {
        try {
            Toast.makeText(this, R.string.connect_error, Toast.LENGTH_LONG).show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onResume. It restarts an immediate update only if one started by the app is
     * already in progress, using the same request code 11 as startImmediateUpdate.
     */
    private void resumeUpdateFlow(AppUpdateInfo appUpdateInfo) {
        // If an in-app update is already running, resume the update.
        if (appUpdateInfo.updateAvailability()
                == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        11);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts to the endpoint for the current bookLang through the shared Volley queue. The response
     * handler checks bookLang again: 0 goes to setVeriler and any other value to
     * setVerilerEnglish.
     */
    private void onRefreshYeni() {
        String url = URL_PRODUCTS_tr;
        if (bookLang == 1) {
            url = URL_PRODUCTS_en;
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (bookLang == 0) {
                    setVeriler(response);
                } else {
                    setVerilerEnglish(response);
                }
            }
        }, error -> onVolleyError(error)) {
            // Volley calls this when the request body is built, so the install date is read at
            // send time.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("installTime", getAppInstallTime());
                return params;
            }
        };
        RequestQueue queue = InitApplication.getInstance().getRequestQueue();
        queue.add(request);
    }

    /**
     * The clicked view is not used; the click only forwards the stored last-book preferences.
     */
    private void onLastReadClicked(SharedPreferences prefs, View view) {
        son_okunan_git(prefs);
    }

    /**
     * Starts an IMMEDIATE update, only when one is available and that type is allowed.
     */
    private void startImmediateUpdate(AppUpdateInfo appUpdateInfo) {
        // Start the update when one is available.
        if ((appUpdateInfo.updateAvailability()
                == UpdateAvailability.UPDATE_AVAILABLE) && (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))) {
            try {
                appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        11);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Search bar
     */
    private void searchBar() {
        // Registers this activity as listener, so onSearchConfirmed, onButtonClicked and
        // onSearchStateChanged receive the bar's events.
        searchBar = findViewById(R.id.searchBarMain);
        searchBar.setOnSearchActionListener(this);
        searchBar.setCardViewElevation(5);
    }

    /**
     * Parses the Turkish home response. All five arrays are read before any tab is touched, so a
     * missing key or malformed body throws first, leaves the tabs unchanged and skips the cache
     * write.
     */
    private void setVeriler(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            JSONArray jsonArray = jsonObject.getJSONArray("mainBooks");
            JSONArray jsonArray2 = jsonObject.getJSONArray("encokIndirilen");
            JSONArray jsonArray3 = jsonObject.getJSONArray("listeler");
            JSONArray jsonArray4 = jsonObject.getJSONArray("last");
            JSONArray jsonArray5 = jsonObject.getJSONArray("random");
            // In the network path the adapter returns the instance kept in its map, so the data
            // goes to the fragment the pager shows. Tab2 gets its three sections before its
            // shimmer is hidden.
            Tab2 tab2 = (Tab2) mSectionsPagerAdapter.getItem(1);
            tab2.populatePopularBooks(jsonArray);
            tab2.populateMostRead(jsonArray2);
            tab2.populateLists(jsonArray3);
            tab2.hideShimmer();

            Tab3 tab3 = (Tab3) mSectionsPagerAdapter.getItem(2);
            tab3.addBooks(jsonArray4);

            Tab1 tab1 = (Tab1) mSectionsPagerAdapter.getItem(0);
            tab1.addBooks(jsonArray5);

            // Only a response that parsed is saved, so the next cached start can read it.
            getSharedPreferences("veritasarrufu", MODE_PRIVATE).edit().putString("mainJson", response).apply();
            // Logs the whole raw response under the tag "mainof2".
            Log.d("mainof2", response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * English variant: only three arrays are expected, so Tab2 gets popular books but no most-read
     * or list sections. The response is cached under "mainJson_english", which onCreate reads when
     * bookLang is not 0.
     */
    private void setVerilerEnglish(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            JSONArray jsonArray = jsonObject.getJSONArray("mainBooks");
            JSONArray jsonArray2 = jsonObject.getJSONArray("last");
            JSONArray jsonArray3 = jsonObject.getJSONArray("random");
            Tab2 tab2 = (Tab2) mSectionsPagerAdapter.getItem(1);
            tab2.populatePopularBooks(jsonArray);
            tab2.hideShimmer();
            Tab3 tab3 = (Tab3) mSectionsPagerAdapter.getItem(2);
            tab3.addBooks(jsonArray2);

            Tab1 tab1 = (Tab1) mSectionsPagerAdapter.getItem(0);
            tab1.addBooks(jsonArray3);

            getSharedPreferences("veritasarrufu", MODE_PRIVATE).edit().putString("mainJson_english", response).apply();
            Log.d("mainof2", response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only called from onCreate when a bookID is stored. The button stays hidden otherwise, and a
     * click passes the same preferences to son_okunan_git.
     */
    private void son_okunan_buton_hazirla(SharedPreferences prefs) {
        // Floaating butona son okunanları bağla:
        FloatingActionButton fab_main = findViewById(R.id.fabMain);
        fab_main.setVisibility(View.VISIBLE);
        fab_main.setOnClickListener(view -> onLastReadClicked(prefs, view));
    }

    /**
     * Copies the last-read book's stored fields into BookDetails extras under the same keys.
     * Missing keys fall back to defaults: a Turkish error title, page count 0, book id 1 and a
     * single space for the text fields.
     */
    private void son_okunan_git(SharedPreferences prefs) {
        String bookTitle = prefs.getString("title", "Hata oluştu");
        int bookPageCount = prefs.getInt("pageNumber", 0);
        String bookURL = prefs.getString("bookUrl", " ");
        String imageUrl = prefs.getString("image", " ");
        String bookAuthor = prefs.getString("author", " ");
        String bookDescription = prefs.getString("description", " ");
        int book_id = prefs.getInt("bookID", 1);

        Intent intent = new Intent(this, BookDetails.class);
        intent.putExtra("title", bookTitle);
        intent.putExtra("image", imageUrl);
        intent.putExtra("author", bookAuthor);
        intent.putExtra("pageNumber", bookPageCount);
        intent.putExtra("description", bookDescription);
        intent.putExtra("bookUrl", bookURL);
        intent.putExtra("bookID", book_id);
        startActivity(intent);
    }

    /**
     * The update check is asynchronous. Only a successful info task reaches startImmediateUpdate;
     * a failed check is ignored.
     */
    private void updateInAppp() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> startImmediateUpdate(appUpdateInfo));
    }

    /**
     * Chooses the locale before the activity's resources load. On a first run the device language
     * is kept. After that, app_lang 0 gives "tr" and any other value gives "en"; for example, a
     * stored app_lang of 1 wraps the context with "en".
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        //Uygulama ilk defa açılıyor mu?
        boolean isFirst = newBase.getSharedPreferences("FirstPreference", MODE_PRIVATE).getBoolean("isFirstRuns", true);
        String l = Locale.getDefault().getLanguage();
        if (!isFirst) {
            int selectedAppLang = newBase.getSharedPreferences("FirstPreference", MODE_PRIVATE).getInt("app_lang", 0);
            if (selectedAppLang == 0) {
                l = "tr";
            } else {
                l = "en";
            }
            Log.d("local_lang2", l);
            LocaleHelper.onCreate(newBase);
            LocaleHelper.setLocale(newBase, l);
        }


        // The wrap runs on every start, first run included, where l is still the device language.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, l));
    }


    /**
     * Shows the language dialog only until isFirstRuns is stored as false. onCreate calls it.
     */
    public void checkFirstRun() {
        boolean isFirst = getSharedPreferences("FirstPreference", MODE_PRIVATE).getBoolean("isFirstRuns", true);
        // Set to 1 when the device language caused English to be preselected. It is copied into
        // secim and only logged.
        int esk = 0;
        if (!isFirst) {
            return;
        }
        // On an English device bookLang becomes 1 at once. onCreate calls onRefreshYeni after this
        // method, so that first launch already fetches English data.
        String l = Locale.getDefault().getLanguage();
        if (l.equals("en")) {
            bookLang = 1;
        }
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        dialog.setCancelable(true);
        dialog.show();
        String selections[] = {"Türkçe", "English"};
        Spinner spinner = dialog.findViewById(R.id.spinner_acilis);
        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, selections);
        adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adp1);

        // A device language other than "tr" preselects English and stores book_lang and app_lang
        // as 1 right away, before the user confirms. isFirstRuns stays true until the button is
        // pressed.
        if (Locale.getDefault().getLanguage().equals("tr")) {
            spinner.setSelection(0);
        } else {
            spinner.setSelection(1);
            getSharedPreferences("FirstPreference", MODE_PRIVATE).edit().putInt("book_lang", 1).putInt("app_lang", 1).apply();
            esk = 1;
        }
        // Spinner position maps directly to the language code, 0 Turkish and 1 English, and is
        // written into bookLang.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                bookLang = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        int secim = esk;
        // Confirming stores isFirstRuns false and the chosen index as both book_lang and app_lang.
        // The activity restarts when the choice differs from the device language, so
        // attachBaseContext can apply it. For example, a "de" device restarts for either choice,
        // while an "en" device choosing English only dismisses the dialog.
        dialog.findViewById(R.id.button_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSharedPreferences("FirstPreference", MODE_PRIVATE).edit().putBoolean("isFirstRuns", false).putInt("book_lang", bookLang).putInt("app_lang", bookLang).apply();
                if (bookLang == 1) {
                    if (!l.equals("en")) {
                        dialog.dismiss();
                        Intent i = new Intent(Main2Activity.this, Main2Activity.class);
                        startActivity(i);
                        Main2Activity.this.finish();
                    } else {
                        dialog.dismiss();
                    }

                } else {
                    if (l.equals("tr")) {
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        Intent i = new Intent(Main2Activity.this, Main2Activity.class);
                        startActivity(i);
                        Main2Activity.this.finish();
                    }
                }

                Log.d("secimm", l + "---" + secim);
            }
        });
    }

    /**
     * Back closes an open drawer first and only otherwise performs the default back action.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens SearchActivityMain with the query under "title", then clears the text, hides the
     * keyboard and closes the bar.
     */
    @Override
    public void onSearchConfirmed(CharSequence text) {
        searchBar.setText("");
        Intent i = new Intent(getApplicationContext(), SearchActivityMain.class);
        i.putExtra("title", text.toString());
        startActivity(i);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);


        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // This needs a focused view; when getCurrentFocus returns null, requireNonNull throws
        // NullPointerException.
        imm.hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(), 0);
        searchBar.closeSearch();


    }

    /**
     * Closes the search for the back button or the clear button id. Any other code is only logged.
     */
    @Override
    public void onButtonClicked(int buttonCode) {
        if (buttonCode == MaterialSearchBar.BUTTON_BACK || buttonCode == R.id.mt_clear) {
            searchBar.closeSearch();
        }
        Log.d("searchButton", String.valueOf(buttonCode));
    }

    @Override
    public void onSearchStateChanged(boolean enabled) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * Bu kısım Android 5 Lollipop için gerekli!
         * */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // Drawing system bar backgrounds and clearing translucent status are needed for the
            // two color calls below to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.bottom_app));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.bottom_app));
        }

        /**
         * Kullanıcı karanlık mod seçtiyse
         * */
        boolean secim = getSharedPreferences("karanlikmod", MODE_PRIVATE).getBoolean("DARK_MODE", false);
        // True forces night mode; false follows the system setting instead of forcing day.
        if (secim) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
        /**
         * Kullanıcı ücretsiz mi ücretli mi?
         * */
        boolean ucretli = getApplicationContext().getSharedPreferences("isPremium", 0).getBoolean("premium", false);

        // Defaults to 0, the Turkish content.
        bookLang = getSharedPreferences("FirstPreference", MODE_PRIVATE).getInt("book_lang", 0);

        // The stored "acik" flag sets offline mode. Without connectivity it is forced on for this
        // launch only, and nothing is written back.
        offlineMode = getSharedPreferences("veritasarrufu", MODE_PRIVATE).getBoolean("acik", false);

        if (!isNetworkAvailable(this)) {
            offlineMode = true;
            Toast.makeText(this, R.string.int_bag, Toast.LENGTH_LONG).show();
        }
        // Stays empty when online. Offline, the cache key follows the language: 0 reads "mainJson"
        // and any other value reads "mainJson_english".
        String mainJson = "";
        if (offlineMode) {
            if (bookLang == 0) {
                mainJson = getSharedPreferences("veritasarrufu", MODE_PRIVATE).getString("mainJson", "");

            } else {
                mainJson = getSharedPreferences("veritasarrufu", MODE_PRIVATE).getString("mainJson_english", "");
            }
        }


        setContentView(R.layout.activity_main);
        // Runs after the cache was chosen but before the request below, so it changes only which
        // endpoint and parser onRefreshYeni uses.
        checkFirstRun();


        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.


        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        // Night mode drops the background; day mode uses the wood tile.
        if (InitApplication.getInstance().isNightModeEnabled()) {
            mViewPager.setBackgroundResource(0);
        } else {
            mViewPager.setBackground(ContextCompat.getDrawable(this, R.drawable.wood_sheet_tile));
        }
        // The adapter gets the same offlineMode and mainJson. That decides whether it builds filled
        // fragments or empty, cached ones.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), offlineMode, mainJson);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // With only three pages, a limit of 3 keeps every page alive, so updates from setVeriler
        // reach pages that are off screen.
        mViewPager.setOffscreenPageLimit(3);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setTabTextColors(getResources().getColor(R.color.tab_color),
                getResources().getColor(R.color.tab_selected_color));
        // The two listeners keep tabs and pager in sync both ways. Selecting tab 1 below also
        // moves the pager to the middle page.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.getTabAt(1).select();

        /*
         * Premium değil ise banner reklamı göster
         * */
        if (!ucretli) {
            reklam();
        }


        // toplba app barı oluştur.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // verileri cekmek icin:

        if (!offlineMode) {
            // Online starts always fetch. Offline starts fetch only when nothing is cached, for
            // example on a first launch without network, which still sends the request.
            onRefreshYeni();
        } else if (mainJson.isEmpty()) {
            onRefreshYeni();
        }


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        // Positions map to liked books, Kitaplarim, search, categories and lists, with position 2
        // marked as selected first.
        BottomNavigationBar bottomNavigationBar = findViewById(R.id.bottom_navigation_bar);
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.heart_off, R.string.begendiklerim))
                .addItem(new BottomNavigationItem(R.drawable.bookdrawer, R.string.kitaplar_m))
                .addItem(new BottomNavigationItem(R.drawable.ic_search, R.string.kitap_ara))
                .addItem(new BottomNavigationItem(R.drawable.ic_layers_black_24dp, R.string.kategoriler))
                .addItem(new BottomNavigationItem(R.drawable.ic_format_list_bulleted_black_24dp, R.string.listelerim))
                .setFirstSelectedPosition(2)
                .setMode(BottomNavigationBar.MODE_FIXED)
                .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_RIPPLE)
                .initialise();
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                switch (position) {
                    case 0:
                        Intent in = new Intent(Main2Activity.this, LikedBooks.class);
                        startActivity(in);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                    case 1:
                        Intent intent = new Intent(Main2Activity.this, Kitaplarim.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                    case 2:
                        Intent i = new Intent(Main2Activity.this, SearchActivityMain.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                        break;
                    case 3:
                        Intent category = new Intent(Main2Activity.this, CategoryBooks.class);
                        startActivity(category);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                    case 4:
                        // Lists need a signed-in Firebase user. Without one, Login is started with
                        // request code 1.
                        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                            Intent intent2 = new Intent(Main2Activity.this, Login.class);
                            startActivityForResult(intent2, 1);
                        } else {
                            startActivity(new Intent(Main2Activity.this, Listelerim.class));
                        }
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            // Repeats the selection handling, so tapping the already selected item (search at
            // start) still opens its screen.
            @Override
            public void onTabReselected(int position) {
                switch (position) {
                    case 0:
                        Intent in = new Intent(Main2Activity.this, LikedBooks.class);
                        startActivity(in);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                    case 1:
                        Intent intent = new Intent(Main2Activity.this, Kitaplarim.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                    case 2:
                        Intent i = new Intent(Main2Activity.this, SearchActivityMain.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                        break;
                    case 3:
                        Intent category = new Intent(Main2Activity.this, CategoryBooks.class);
                        startActivity(category);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                    case 4:
                        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                            Intent intent2 = new Intent(Main2Activity.this, Login.class);
                            startActivityForResult(intent2, 1);
                        } else {
                            startActivity(new Intent(Main2Activity.this, Listelerim.class));
                        }
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                }
            }
        });


        sharedpref();
        searchBar();

        // Sets appUpdateManager, which onResume reads, then starts the update check.
        updateInAppp();

        // rate() also creates reviewManager, which the prompt's yes callback needs.
        rate();


        /*
         * Son okunan kitabı göster
         * */
        SharedPreferences son_kitap_bilgiler = getSharedPreferences("son_kitap_bilgiler", MODE_PRIVATE);
        // -1 marks that no last-read book is stored; any stored id shows the button.
        if (son_kitap_bilgiler.getInt("bookID", -1) != -1) {
            son_okunan_buton_hazirla(son_kitap_bilgiler);
        }


    }


    /**
     * The settings action is consumed here without any action; other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Home restarts this activity and finishes the current one, rebuilding the screen and
        // reloading the data.
        if (id == R.id.anasayfa) {
            Intent i = new Intent(this, Main2Activity.class);
            startActivity(i);
            finish();
        } else if (id == R.id.okuduklarimMenu) {
            startActivity(new Intent(this, ProfileOkuduklarim.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (id == R.id.alintilarMenu) {
            startActivity(new Intent(Main2Activity.this, Highlight.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (id == R.id.kitap_istek) {
            // Two menu ids open the same Onerileriniz screen.
            startActivity(new Intent(Main2Activity.this, Onerileriniz.class));
        } else if (id == R.id.onerileriniz_menu) {
            startActivity(new Intent(Main2Activity.this, Onerileriniz.class));
        } else if (id == R.id.bize_ulasin) {

        } else if (id == R.id.settings) {
            SettingsActivity dialogFragment = new SettingsActivity();
            dialogFragment.show(getSupportFragmentManager().beginTransaction(), "SettingsTag");
        } else if (id == R.id.puanver) {
            Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the store page out of history once left; NEW_DOCUMENT with
            // MULTIPLE_TASK opens it in its own task.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
            }
        } else if (id == R.id.uyari) {
            startActivity(new Intent(this, TelifBildirimi.class));
        } else if (id == R.id.premiumOl) {
        } else if (id == R.id.profilim) {
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                Intent intent = new Intent(this, Login.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else {
                Intent i = new Intent(this, Profile.class);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }

        // Every menu choice ends here, closing the drawer and reporting the item as handled,
        // including the ids that have empty branches.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onResume() {
        // Checks again on each resume, restarting the immediate flow only if a developer-triggered
        // update is already in progress.
        super.onResume();

        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> resumeUpdateFlow(appUpdateInfo));
    }


    /**
     * RateThisApp.onCreate registers this launch before showRateDialogIfNeeded decides whether to
     * show the prompt. The callback is registered afterwards, before any button can be tapped. Yes
     * starts the Play review flow, cancel stops the prompt, and no does nothing here.
     */
    public void rate() {
        RateThisApp.Config config = new RateThisApp.Config(3, 4);
        config.setTitle(R.string.rateTitle);
        config.setMessage(R.string.rateMessage);
        config.setYesButtonText(R.string.rateYesButton);
        config.setNoButtonText(R.string.rateCancelButton);
        config.setCancelButtonText(R.string.rateNoButton);
        RateThisApp.init(config);
        RateThisApp.onCreate(this);
        RateThisApp.showRateDialogIfNeeded(this);

        RateThisApp.setCallback(new RateThisApp.Callback() {
            @Override
            public void onYesClicked() {
                Review();
            }

            @Override
            public void onNoClicked() {

            }

            @Override
            public void onCancelClicked() {
                RateThisApp.stopRateDialog(Main2Activity.this);
            }
        });
        reviewManager = ReviewManagerFactory.create(this);
    }

    /**
     * Three ads are requested, but only the main banner is placed here, inside the reklam layout,
     * and only when it is non-null.
     */
    public void reklam() {
        AdManager adManager = new AdManager(this, this);
        adManager.createMainBannerAd();
        adManager.createIntAd();
        adManager.createDetailsBannerAd();


        AdView banner_main = adManager.getMainBanner();
        LinearLayout linearLayout = findViewById(R.id.reklam);
        if (banner_main != null) {
            linearLayout.addView(banner_main);
        }

    }

    /**
     * Writes FirstTime as true to the default preferences once. Later calls find it set and write
     * nothing.
     */
    public void sharedpref() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean islogin = preferences.getBoolean("FirstTime", false);
        if (!islogin) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("FirstTime", true);
            editor.apply();
        }
    }

    /**
     * Full-screen splash dialog, dismissed after 5000 ms or earlier by back since it is
     * cancelable.
     */
    public void showsplash() {
        final Dialog splashDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        splashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        splashDialog.setContentView(R.layout.splash_screen);
        splashDialog.setCancelable(true);
        splashDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                splashDialog.dismiss();
            }
        }, 5000L);
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Copies fixed at construction, so later changes to the activity's offlineMode do not
         * reach the adapter. bookLang, by contrast, is read from the activity on each getItem.
         */
        boolean offlineMode;
        String mainJson;
        /**
         * Fragment per page position. The network path fills and reads it, and instantiateItem
         * overwrites it with the fragment actually shown.
         */
        private HashMap<Integer, Fragment> fragmentHashMap = new HashMap<>();

        public SectionsPagerAdapter(FragmentManager fm, boolean offlineMode, String mainJson) {
            super(fm);
            this.offlineMode = offlineMode;
            this.mainJson = mainJson;
            Log.d("mainAyristir", mainJson);
        }

        /**
         * Returns an empty array when mainJson is not valid JSON or lacks the key, so the tabs
         * stay empty.
         */
        private JSONArray responseAyristir(String type) {
            // Starts as an empty array, so a parse failure returns an empty list rather than null.
            JSONArray jsonArray = new JSONArray();
            try {
                Log.d("mainAyristir", mainJson);
                jsonArray = new JSONObject(mainJson).getJSONArray(type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonArray;

        }

        @NonNull
        @Override
        public Fragment getItem(int position) {

            // Cached mode builds a new filled fragment on every call. Any other case, including
            // offline mode with an empty cache, uses the stored, initially empty fragments.
            if (offlineMode && !mainJson.isEmpty()) {
                switch (position) {
                    case 0:

                        Tab1 tab1 = new Tab1();
                        tab1.addBooks(responseAyristir("random"));
                        return tab1;
                    case 1:

                        Tab2 tab2 = new Tab2(offlineMode);
                        tab2.populatePopularBooks(responseAyristir("mainBooks"));
                        // The English cache has no most-read or list arrays, so those sections are
                        // filled only for bookLang 0.
                        if (bookLang == 0){
                            tab2.populateMostRead(responseAyristir("encokIndirilen"));
                            tab2.populateLists(responseAyristir("listeler"));
                        }

                        return tab2;
                    case 2:
                        Tab3 tab3 = new Tab3();
                        tab3.addBooks(responseAyristir("last"));
                        return tab3;
                }

            } else {
                // Returns the same instance on repeated calls, so setVeriler fills the page
                // already attached to the pager.
                if (fragmentHashMap.get(position) != null) {
                    return fragmentHashMap.get(position);
                } else {
                    switch (position) {
                        case 0:
                            Tab1 tab1 = new Tab1();
                            fragmentHashMap.put(position, tab1);
                            return tab1;
                        case 1:
                            Tab2 tab2 = new Tab2(offlineMode);
                            fragmentHashMap.put(position, tab2);
                            return tab2;
                        case 2:
                            Tab3 tab3 = new Tab3();
                            fragmentHashMap.put(position, tab3);
                            return tab3;
                        default:
                            return null;
                    }
                }
            }

            // Reached only in cached mode for a position outside 0 to 2.
            return null;
        }

        /**
         * Keeps the fragment the pager really shows. After a recreation the pager reuses the
         * restored fragments without calling getItem, and setVeriler must fill those.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The superclass returns either a fragment restored by the fragment manager or a new
            // one from getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentHashMap.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        /**
         * The titles are fixed Turkish strings whatever the language; positions outside 0 to 2 get
         * null.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Rastgele Kitaplar";
                case 1:
                    return "Önerilenler";
                case 2:
                    return "En çok Okunan";

            }
            return null;
        }

    }


}
