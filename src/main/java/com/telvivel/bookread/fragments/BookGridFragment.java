/*
 * Shows a full-screen dialog that POSTs one value to a server script and fills a three-column grid
 * with the books it returns. onCreateView reads the value from the arguments under argName, uses
 * it as the toolbar title and starts the request. The response appends books to the list the
 * adapter holds, then shows either the grid or an empty or error message. Subclasses supply only
 * argName and phpName, and the book-language preference picks the English path.
 */
package com.telvivel.bookread.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.telvivel.bookread.util.InitApplication;
import com.telvivel.bookread.Book;
import com.telvivel.bookread.R;
import com.telvivel.bookread.RecyclerViewAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Full-screen dialog with a 3-column grid of the books one server call returns. The subclass names
 * the argument (also the posted form field and the title) and the php file under /database/
 * (/english/database/ when the book language is English). A tap opens BookDetails through the
 * adapter.
 */
public abstract class BookGridFragment extends DialogFragment {

    /**
     * Created with the fragment and handed to the adapter; this class only appends to it.
     */
    private final List<Book> books = new ArrayList<>();
    private RecyclerViewAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyText;

    /** Argument key; the same name is posted to the server. */
    protected abstract String argName();

    /** The php file, e.g. "yazarKitaplari.php". */
    protected abstract String phpName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it has to be in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_grid, container, false);

        // Category tags reach here with the space that followed the comma.
        String value = getArguments() != null ? getArguments().getString(argName(), "").trim() : "";

        Toolbar toolbar = view.findViewById(R.id.toolbar_book_grid);
        toolbar.setNavigationIcon(R.drawable.ic_close_grey_24dp);
        toolbar.setTitle(value);
        toolbar.setNavigationOnClickListener(v -> dismiss());

        progressBar = view.findViewById(R.id.bookGridProgress);
        emptyText = view.findViewById(R.id.bookGridEmpty);

        RecyclerView recycler = view.findViewById(R.id.recyclerview_book_grid);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recycler.getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.book_shelf_no_base));
        recycler.addItemDecoration(dividerItemDecoration);
        adapter = new RecyclerViewAdapter(getActivity(), getContext(), books, false);
        recycler.setAdapter(adapter);

        // The request starts only after the adapter exists, because addBooks notifies it.
        kitaplariGetir(value);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Set in onStart because the dialog's window exists by then. Without it the window
            // keeps its default wrapping size.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void kitaplariGetir(final String value) {
        // Only book_lang 1 picks the English path; any other value, including the default 0, keeps
        // the root path. Example: 1 with yazarKitaplari.php gives the host, then
        // english/database/yazarKitaplari.php.
        int lang = requireActivity().getSharedPreferences("FirstPreference", Context.MODE_PRIVATE).getInt("book_lang", 0);
        String url = "http://api.example/" + (lang == 1 ? "english/" : "") + "database/" + phpName();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            // The reply can arrive after the dialog has been dismissed. isAdded is then false and
            // the views may be gone, so nothing is touched.
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            try {
                // A reply that is not a JSON array adds nothing, and the empty message shows
                // below.
                addBooks(new JSONArray(response));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The same TextView carries both the empty-list text and the error text, so each path
            // sets its own text before showing it.
            emptyText.setText(R.string.kitap_listesi_bos);
            emptyText.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
        }, error -> {
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            emptyText.setText(R.string.connect_error);
            emptyText.setVisibility(View.VISIBLE);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The trimmed value is posted under the same key it was read from in the
                // arguments.
                params.put(argName(), value);
                return params;
            }
        };
        InitApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /** Book7 or Book8 objects; "Category" is kept when the server sends it. */
    private void addBooks(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject product = array.getJSONObject(i);
            // optString with a null fallback leaves the category null when the field is missing,
            // so, unlike Tab1, a book without it does not stop the loop.
            books.add(Book.fromJson(product, product.optString("Category", null)));
        }
        adapter.notifyDataSetChanged();
    }
}
