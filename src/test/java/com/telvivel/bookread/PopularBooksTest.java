/*
 * Opens the popular books' "see all" screen and scrolls to the end until a second page has loaded.
 * It then checks that the shown titles are the head of the backend's titles sorted by popularity,
 * so no book repeats across pages.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.List;

import backend.State;

/** "See all" of the popular books opens all popular books, page after page, each book once. */
public class PopularBooksTest extends BookListTest {

    @Test
    public void seeAllPopularPagesOnScroll() {
        firstRunDone(0);
        Main2Activity home = startHome();
        home.findViewById(R.id.populerTumunugor).performClick();
        RecyclerView list = follow(home, PopulerKitaplar.class).findViewById(R.id.recyclerview_popular);
        itemsOf(list, State.PAGE);

        scrollToEnd(list);
        waitUntil("the next page", () -> list.getAdapter().getItemCount() >= 2 * State.PAGE && PopulerKitaplar.canLoadMore);
        List<String> shown = titles(list, list.getAdapter().getItemCount());
        // Popularity descending, ties broken by ascending id: popularity 30 with id 2 comes before
        // popularity 30 with id 9, and both come before popularity 10. Only the shown prefix is
        // compared.
        List<String> expected = backendTitles(b -> true, (a, b) -> a.popularity != b.popularity ? b.popularity - a.popularity : a.id - b.id);
        assertEquals(expected.subList(0, shown.size()), shown);
    }
}
