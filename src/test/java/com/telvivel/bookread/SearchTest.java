package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.mancj.materialsearchbar.MaterialSearchBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 7: a search from the home bar shows the backend's results; the bottom bar opens the search, and no match says so. */
public class SearchTest extends BookListTest {

    @Test
    public void searchFromHomeBarAndFromBottomBar() {
        firstRunDone(0);
        Main2Activity home = startHome();
        search(home, home.findViewById(R.id.searchBarMain), "dostoyevski");
        RecyclerView results = follow(home, SearchActivityMain.class).findViewById(R.id.recyclerview_search);
        List<String> expected = backendTitles(b -> b.author.contains("Dostoyevski"), (a, b) -> 0);
        assertEquals(expected, titles(results, itemsOf(results, expected.size())));

        ((BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        SearchActivityMain search = follow(home, SearchActivityMain.class);
        search(search, search.findViewById(R.id.searchBar), "qqxxzz");
        String none = search.getString(R.string.kitap_bulunamadi);
        waitUntil("the no-result notice", () -> none.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types the text into the bar and confirms it with the keyboard's search key. */
    private static void search(Activity screen, MaterialSearchBar bar, String text) {
        bar.performClick();
        EditText input = (EditText) bar.getChildAt(0);
        input.setText(text);
        shadowOf(screen).setCurrentFocus(input);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
