package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import backend.State;

/** Job 4: the latest tab loads the next page at the end of the list and reloads the first page on pull to refresh. */
public class LatestBooksTest extends BookListTest {

    @Test
    public void latestTabPagesOnScrollAndRefreshesFromTheFirstPage() {
        firstRunDone(0);
        Main2Activity home = startHome();
        RecyclerView latest = home.findViewById(R.id.recyclerview_id3);
        itemsOf(latest, State.PAGE);
        List<String> newestFirst = backendTitles(b -> true, (a, b) -> b.id - a.id);

        scrollToEnd(latest);
        waitUntil("the next page", () -> latest.getAdapter().getItemCount() >= 2 * State.PAGE && Tab3.isLoading);
        List<String> shown = titles(latest, latest.getAdapter().getItemCount());
        assertEquals(newestFirst.subList(0, shown.size()), shown);

        SwipeRefreshLayout pull = home.findViewById(R.id.yenileme_nesnesi3);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        waitUntil("the refresh", () -> !pull.isRefreshing() && Tab3.isLoading);
        assertEquals(newestFirst.subList(0, State.PAGE), titles(latest, latest.getAdapter().getItemCount()));
    }
}
