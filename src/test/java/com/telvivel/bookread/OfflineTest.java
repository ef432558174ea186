/*
 * Starts home once in each language so the app saves its feed in the veritasarrufu preferences,
 * under mainJson for the first start and mainJson_english for the second. Copies of both saved
 * feeds are kept. Home is then started with the data saver on, and again with no active network.
 * Each of those starts must show the saved latest and random books in the saved order; the random
 * tab is the telling case, since a fresh feed draws other random books.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.State;

/** With data saver on, or without a network, the home tabs come from the feed saved by an earlier start, in either language. */
public class OfflineTest extends BookListTest {

    @Test
    public void savedFeedFillsTheTabsWithDataSaverOrWithoutNetwork() throws JSONException {
        firstRunDone(0);
        // Waiting for a full page of latest books ensures the feed has arrived before the saved
        // JSON is read.
        itemsOf((RecyclerView) startHome().findViewById(R.id.recyclerview_id3), State.PAGE);
        SharedPreferences saver = context().getSharedPreferences("veritasarrufu", 0);
        JSONObject saved = new JSONObject(saver.getString("mainJson", ""));
        // The start with argument 1 is the one whose feed is read from mainJson_english.
        firstRunDone(1);
        itemsOf((RecyclerView) startHome().findViewById(R.id.recyclerview_id3), State.PAGE);
        JSONObject savedEnglish = new JSONObject(saver.getString("mainJson_english", ""));
        firstRunDone(0);

        // Setting acik to true turns the data saver on, as the settings checkbox does.
        saver.edit().putBoolean("acik", true).apply();
        assertShowsSavedFeed(startHome(), saved);

        saver.edit().putBoolean("acik", false).apply();
        // A null active network makes the app see no connection; it must show the int_bag toast
        // and still fill the tabs from the saved feed.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Main2Activity offline = startHome();
        assertEquals(offline.getString(R.string.int_bag), ShadowToast.getTextOfLatestToast());
        assertShowsSavedFeed(offline, saved);
        firstRunDone(1);
        assertShowsSavedFeed(startHome(), savedEnglish);
    }

    /** Latest and random tabs show the saved books at once, in the saved order (a fresh feed has other random books). */
    private static void assertShowsSavedFeed(Main2Activity home, JSONObject saved) throws JSONException {
        assertEquals(titlesIn(saved.getJSONArray("last")), titles(home.findViewById(R.id.recyclerview_id3), State.PAGE));
        assertEquals(titlesIn(saved.getJSONArray("random")), titles(home.findViewById(R.id.recyclerview_id1), State.RANDOM));
    }

    private static List<String> titlesIn(JSONArray books) throws JSONException {
        List<String> titles = new ArrayList<>();
        // Each saved book carries its title under the Book-Title key.
        for (int i = 0; i < books.length(); i++) titles.add(books.getJSONObject(i).getString("Book-Title"));
        return titles;
    }
}
