/*
 * Drives the MaterialSearchBar in two tests. The search helper fills the bar's first child and
 * fires the keyboard's search action with that field focused. The first test compares results from
 * the home bar with backend books whose author contains Dostoyevski. It also checks that a
 * nonsense query from the bottom bar's search tab gives the kitap_bulunamadi toast. The second
 * test recreates the search activity and expects the same results back. It then points searchUrl
 * at an endpoint that answers with settings instead of books, expecting the hata_olustu toast, the
 * spinner hidden and the list still shown.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.mancj.materialsearchbar.MaterialSearchBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A search from the home bar shows the backend's results; the bottom bar opens the search, and no match says so. */
public class SearchTest extends BookListTest {

    @Test
    public void searchFromHomeBarAndFromBottomBar() {
        firstRunDone(0);
        Main2Activity home = startHome();
        search(home, home.findViewById(R.id.searchBarMain), "dostoyevski");
        RecyclerView results = follow(home, SearchActivityMain.class).findViewById(R.id.recyclerview_search);
        // A comparator that returns 0 for every pair leaves the matches in the order backendTitles
        // gives them, and the screen must show that order.
        List<String> expected = backendTitles(b -> b.author.contains("Dostoyevski"), (a, b) -> 0);
        assertEquals(expected, titles(results, itemsOf(results, expected.size())));

        ((BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        SearchActivityMain search = follow(home, SearchActivityMain.class);
        search(search, search.findViewById(R.id.searchBar), "qqxxzz");
        String none = search.getString(R.string.kitap_bulunamadi);
        waitUntil("the no-result notice", () -> none.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void recreatedSearchKeepsItsResultsAndABrokenAnswerIsReported() {
        firstRunDone(0);
        ActivityController<SearchActivityMain> screen = Robolectric.buildActivity(SearchActivityMain.class).setup();
        search(screen.get(), screen.get().findViewById(R.id.searchBar), "dostoyevski");
        List<String> expected = backendTitles(b -> b.author.contains("Dostoyevski"), (a, b) -> 0);
        RecyclerView results = screen.get().findViewById(R.id.recyclerview_search);
        itemsOf(results, expected.size());
        // recreate destroys and rebuilds the activity, so the new instance must show the earlier
        // results without another search.
        screen.recreate();
        SearchActivityMain again = screen.get();
        RecyclerView shown = again.findViewById(R.id.recyclerview_search);
        assertEquals(expected, titles(shown, itemsOf(shown, expected.size())));

        again.searchUrl = "http://bookserver.example/database/control.php"; // answers settings, not books
        search(again, again.findViewById(R.id.searchBar), "tolstoy");
        String error = again.getString(R.string.hata_olustu);
        waitUntil("the error notice", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        // After the failed answer the progress view must be hidden again and the old results left
        // visible.
        assertEquals(View.GONE, again.findViewById(R.id.progressSearch).getVisibility());
        assertEquals(View.VISIBLE, shown.getVisibility());
    }

    /** Types the text into the bar and confirms it with the keyboard's search key. */
    private static void search(Activity screen, MaterialSearchBar bar, String text) {
        bar.performClick();
        // The bar's first child is used as its text field.
        EditText input = (EditText) bar.getChildAt(0);
        input.setText(text);
        // The field is focused before the search action fires on it.
        shadowOf(screen).setCurrentFocus(input);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
