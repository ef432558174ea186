package com.telvivel.bookread;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import backend.BackendServer;
import backend.State;

/** Base of the tests of book lists: what a list shows, scrolling it, and the backend's books in an order. */
public abstract class BookListTest extends AppTest {

    /** The titles of the first {@code count} items, as the list's adapter binds them. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static List<String> titles(RecyclerView list, int count) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.textViewBook1)).getText().toString());
        }
        return titles;
    }

    /** Drags the list down to its last item, as a finger would. */
    protected static void scrollToEnd(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        list.scrollBy(0, 1_000_000);
    }

    /** Titles of the backend's Turkish books that pass the filter, in the given order. */
    protected static List<String> backendTitles(Predicate<State.Book> filter, Comparator<State.Book> order) {
        return BackendServer.state().books(false).stream().filter(filter).sorted(order)
                .map(b -> b.title).collect(Collectors.toList());
    }
}
