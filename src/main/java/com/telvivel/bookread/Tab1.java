/*
 * Keeps a list of books that the host fills through addBooks, and shows it in a three-column grid
 * with a shelf drawable between the rows. The list lives in the fragment, so books added before
 * the view exists appear once onCreateView builds the adapter over that same list.
 */
package com.telvivel.bookread;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of the random books that Main2Activity hands over from the home feed ("random").
 */
public class Tab1 extends Fragment {

    List<Book> books = new ArrayList<Book>();
    RecyclerView recycler;
    RecyclerViewAdapter adapter;

    public Tab1() {

        // Required empty public constructor
    }

    /**
     * Appends the books. It may be called with null (no saved feed) and before onCreateView, so
     * the adapter is notified only once it exists.
     */
    public void addBooks(JSONArray response) {
        if (response == null) {
            return;
        }
        try {
            for (int i = 0; i < response.length(); i++) {

                JSONObject product = response.getJSONObject(i);

                // Here "Category" is required: an object without it throws and ends the loop at
                // that object, while the books added before it stay.
                books.add(Book.fromJson(product, product.getString("Category")));

            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab1_activity, container, false);

        recycler = rootView.findViewById(R.id.recyclerview_id1);
        recycler.setHasFixedSize(true);
        // Keeps the views of up to 30 off-screen items ready, so they can come back without being
        // bound again.
        recycler.setItemViewCacheSize(30);
        // With nested scrolling off, the enclosing scrolling container moves instead of this grid.
        recycler.setNestedScrollingEnabled(false);

        adapter = new RecyclerViewAdapter(recycler, getActivity(), getContext(), books, false);
        // Stable ids are set before setAdapter, because RecyclerView refuses the change once the
        // adapter has observers.
        adapter.setHasStableIds(true);
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recycler.getContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.book_shelf_no_base));
        recycler.addItemDecoration(dividerItemDecoration);

        recycler.setAdapter(adapter);

        return rootView;
    }
}
