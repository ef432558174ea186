/*
 * Works home's latest tab, whose paging flag is the static Tab3.canLoadMore. Every wait includes
 * that flag, so a scroll is never sent while a page is still loading. Rows are compared with
 * backend titles sorted by id descending, newest first. A pull to refresh is simulated by calling
 * SwipeRefreshLayout's private listener through reflection.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import backend.State;

/** The latest tab loads the next page at the end of the list and reloads the first page on pull to refresh. */
public class LatestBooksTest extends BookListTest {

    @Test
    public void latestTabPagesOnScrollAndRefreshesFromTheFirstPage() {
        firstRunDone(0);
        Main2Activity home = startHome();
        RecyclerView latest = home.findViewById(R.id.recyclerview_id3);
        itemsOf(latest, State.PAGE);
        List<String> newestFirst = backendTitles(b -> true, (a, b) -> b.id - a.id);

        scrollToEnd(latest);
        // The wait uses at least two pages rather than exactly two, so it does not fail if more
        // rows arrive.
        waitUntil("the next page", () -> latest.getAdapter().getItemCount() >= 2 * State.PAGE && Tab3.canLoadMore);
        List<String> shown = titles(latest, latest.getAdapter().getItemCount());
        // However many rows show, they must be the head of the newest-first list.
        assertEquals(newestFirst.subList(0, shown.size()), shown);

        SwipeRefreshLayout pull = home.findViewById(R.id.yenileme_nesnesi3);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        waitUntil("the refresh", () -> !pull.isRefreshing() && Tab3.canLoadMore);
        // A refresh drops the later pages: only the first PAGE titles remain.
        assertEquals(newestFirst.subList(0, State.PAGE), titles(latest, latest.getAdapter().getItemCount()));
    }

    @Test
    public void refreshDuringAPageLoadAndAFailedPageKeepPaging() {
        firstRunDone(0);
        Main2Activity home = startHome();
        RecyclerView latest = home.findViewById(R.id.recyclerview_id3);
        itemsOf(latest, State.PAGE);
        List<String> newestFirst = backendTitles(b -> true, (a, b) -> b.id - a.id);
        SwipeRefreshLayout pull = home.findViewById(R.id.yenileme_nesnesi3);

        scrollToEnd(latest);
        // The refresh is fired right after the scroll, while the next page may still be loading.
        // It must still end with exactly the first page and the flag back on.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        waitUntil("the refresh", () -> !pull.isRefreshing() && Tab3.canLoadMore);
        assertEquals(newestFirst.subList(0, State.PAGE), titles(latest, latest.getAdapter().getItemCount()));

        Tab3 tab = (Tab3) home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Tab3).findFirst().get();
        String url = tab.URL_PRODUCTS;
        // Pointing at a missing script makes the next page fail, so the row count stays at one
        // page.
        tab.URL_PRODUCTS = url.replace("last.php", "yok.php");
        scrollToEnd(latest);
        waitUntil("the failed page", () -> Tab3.canLoadMore && latest.getAdapter().getItemCount() == State.PAGE);
        tab.URL_PRODUCTS = url;
        scrollToEnd(latest);
        // With the URL restored, the same page is asked for again, giving exactly two pages that
        // match the newest-first list.
        waitUntil("the page asked again", () -> Tab3.canLoadMore && latest.getAdapter().getItemCount() == 2 * State.PAGE);
        assertEquals(newestFirst.subList(0, 2 * State.PAGE), titles(latest, 2 * State.PAGE));
    }
}
