/*
 * Reaches categories three ways from one home activity and checks each against the backend or a
 * fixed count: the first category card on home, the see-all list, and the bottom bar's tab. Every
 * later step returns to the same home, so each follow() starts from it.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import org.junit.Test;

import java.util.List;

/** A home category shows its books; "see all" and the bottom bar list all categories, each opening its books. */
public class CategoriesTest extends BookListTest {

    @Test
    public void categoriesFromHomeSeeAllAndBottomBar() {
        firstRunDone(0);
        Main2Activity home = startHome();
        RecyclerView homeCategories = home.findViewById(R.id.recyclerview_category_tab2);
        itemView(homeCategories, 0).findViewById(R.id.custom_layout_linearCategory).performClick();
        CategoryView romantik = follow(home, CategoryView.class);
        // The first home card sends index 8 as an extra. The test pins that mapping rather than
        // deriving it.
        assertEquals(8, romantik.getIntent().getIntExtra("index", -1));
        RecyclerView books = romantik.findViewById(R.id.recyclerview_category);
        // The comparator returns 0 for every pair, and a stream sort is stable, so the backend's
        // own order is kept and the rows must match it exactly.
        List<String> expected = backendTitles(b -> b.category.contains("Romantik"), (a, b) -> 0);
        assertEquals(expected, titles(books, itemsOf(books, expected.size())));

        home.findViewById(R.id.kategoriTumunugor).performClick();
        CategoryBooks all = follow(home, CategoryBooks.class);
        // Row 2 of the full list must open the "Bilim Kurgu" category.
        shadowOf((ListView) all.findViewById(R.id.listview_kategoriler)).performItemClick(2);
        CategoryView bilimKurgu = follow(all, CategoryView.class);
        assertEquals("Bilim Kurgu", bilimKurgu.getSupportActionBar().getTitle().toString());

        ((BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        ListView fromBottomBar = follow(home, CategoryBooks.class).findViewById(R.id.listview_kategoriler);
        // The full list holds 16 categories, unlike the handful shown on home.
        assertEquals(16, fromBottomBar.getAdapter().getCount());
    }
}
