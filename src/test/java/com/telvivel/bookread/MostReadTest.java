/*
 * Opens the most read books' "see all" screen and scrolls to the end until a second page has
 * loaded. It then checks that the shown titles are the head of the backend's titles sorted by
 * downloads.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.List;

import backend.State;

/** "See all" of the most read books lists them by download count, page after page. */
public class MostReadTest extends BookListTest {

    @Test
    public void seeAllMostReadIsOrderedByDownloadsAndPages() {
        firstRunDone(0);
        Main2Activity home = startHome();
        home.findViewById(R.id.encokokunanlarTumu).performClick();
        RecyclerView list = follow(home, EncokOkunanlar.class).findViewById(R.id.recyclerview_popular);
        itemsOf(list, State.PAGE);

        scrollToEnd(list);
        waitUntil("the next page", () -> list.getAdapter().getItemCount() >= 2 * State.PAGE && EncokOkunanlar.canLoadMore);
        List<String> shown = titles(list, list.getAdapter().getItemCount());
        // Downloads descending, ties broken by ascending id: downloads 90 with id 4 comes before
        // downloads 90 with id 7, and both come before downloads 50. Only the shown prefix is
        // compared, so any number of loaded pages passes.
        List<String> expected = backendTitles(b -> true, (a, b) -> a.downloads != b.downloads ? b.downloads - a.downloads : a.id - b.id);
        assertEquals(expected.subList(0, shown.size()), shown);
    }
}
