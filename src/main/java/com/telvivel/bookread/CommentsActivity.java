/*
 * Shows a book's comments and lets the user add, delete or report one, each through a form POST
 * made by post. The list is fetched when the view is created and again after each successful add
 * or refused delete; every fetch refills lstComments and sets a new adapter. The adapter calls
 * back through the ICommentDelete methods, and this class makes the matching server call or
 * updates the rows and the empty message. Progress and send button state are reset on any network
 * error, whichever request failed.
 */
package com.telvivel.bookread;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telvivel.bookread.util.InitApplication;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.telvivel.bookread.Interface.ICommentDelete;
import com.telvivel.bookread.util.ConvertLocalDate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Despite the name, a full-screen DialogFragment (arguments bookID, bookName) with all comments
 * of a book. A signed-in user can add a comment and delete their own; anyone can report one.
 * A guest who taps send goes to Login.
 */
public class CommentsActivity extends DialogFragment implements ICommentDelete {

    public static String TAG = "CommentsActivity";

    private static final String URL_YORUMLAR = "http://api.example/database/yorumlar.php";
    private static final String URL_YORUM_EKLE = "http://api.example/database/yorum_ekle.php";
    private static final String URL_YORUM_SIL = "http://api.example/database/yorum_sil.php";
    private static final String URL_YORUM_BILDIR = "http://api.example/database/yorum_bildir.php";

    private int bookID;
    private String bookName;

    /**
     * Final and handed by reference to each new adapter, so row removals the adapter makes show up
     * here; commentDeleteNotify relies on that for its counts.
     */
    private final List<Comments> lstComments = new ArrayList<>();
    private RecyclerViewAdapterComments adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyText;
    private EditText yorumEdit;
    private Button gonderButon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate and
        // not in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
        // Without arguments bookID stays 0 and bookName null, so the toolbar gets no title and the
        // fetch asks for book 0.
        if (getArguments() != null) {
            bookID = getArguments().getInt("bookID");
            bookName = getArguments().getString("bookName");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comments, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar_comments);
        toolbar.setNavigationIcon(R.drawable.ic_close_grey_24dp);
        toolbar.setTitle(bookName);
        toolbar.setNavigationOnClickListener(v -> dismiss());

        progressBar = view.findViewById(R.id.commentsProgress);
        emptyText = view.findViewById(R.id.commentsEmpty);
        yorumEdit = view.findViewById(R.id.commentEdit);
        gonderButon = view.findViewById(R.id.commentSend);
        // Every tap goes through yorumGonder, which decides between Login, a warning and a post.
        gonderButon.setOnClickListener(this::yorumGonder);

        recyclerView = view.findViewById(R.id.recyclerview_comments);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecorator = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecorator);

        // Called after every view the response path uses has been found.
        yorumlariGetir();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The size is set in onStart because the dialog's window exists by then; MATCH_PARENT both
        // ways, with the full-screen style, fills the screen.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** The signed-in user's uid, or "" for a guest. */
    private String currentUid() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return user != null ? user.getUid() : "";
    }

    /**
     * Loads the comments, newest first. The adapter is made anew with the current uid, so a user
     * who has just signed in can delete their own comments.
     */
    private void yorumlariGetir() {
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("bookID", String.valueOf(bookID));
        post(URL_YORUMLAR, params, this::yorumlariGoster);
    }

    private void yorumlariGoster(String response) {
        progressBar.setVisibility(View.GONE);
        // Clearing first makes each load replace the rows rather than append to them; on a parse
        // error the rows read before it are kept.
        lstComments.clear();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                lstComments.add(new Comments(
                        (o.isNull("CommentName")) ? getString(R.string.bilinmeyen_kullanici) : o.getString("CommentName"),
                        o.getString("Comment"),
                        new ConvertLocalDate(o.getString("CommentDate")).getDate(),
                        o.getString("commentID"),
                        o.optString("uid", "")
                ));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Setting a new adapter also makes the RecyclerView drop and rebind every row.
        adapter = new RecyclerViewAdapterComments(getActivity(), getContext(), lstComments, currentUid(), this);
        recyclerView.setAdapter(adapter);
        bosListeKontrol();
    }

    private void bosListeKontrol() {
        // The text is set on every check, so the empty view always shows this message here.
        emptyText.setText(R.string.ilk_yorum);
        emptyText.setVisibility(lstComments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void yorumGonder(View v) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Sign-in is checked before the text, so a guest goes to Login even with a comment typed.
        if (user == null) {
            startActivity(new Intent(getActivity(), Login.class));
            return;
        }
        String yorum = yorumEdit.getText().toString().trim();
        // Because of the trim, input of only spaces counts as empty and is never sent.
        if (yorum.isEmpty()) {
            Toast.makeText(getContext(), R.string.yorum_bos, Toast.LENGTH_SHORT).show();
            return;
        }
        String isim = user.getDisplayName();
        // A user with no display name is posted under the unknown-user text.
        if (isim == null || isim.isEmpty()) {
            isim = getString(R.string.bilinmeyen_kullanici);
        }

        Map<String, String> params = new HashMap<>();
        params.put("bookID", String.valueOf(bookID));
        params.put("uid", user.getUid());
        params.put("CommentName", isim);
        params.put("Comment", yorum);
        // Disabled while the post is in flight so a double tap cannot send the comment twice; the
        // success listener below and the error branch of post both enable it again.
        gonderButon.setEnabled(false);
        post(URL_YORUM_EKLE, params, response -> {
            gonderButon.setEnabled(true);
            // Success is the text true, in any letter case; any other answer, an empty body
            // included, parses to false and shows the error toast.
            if (Boolean.parseBoolean(response.trim())) {
                yorumEdit.setText("");
                // Reloading instead of inserting locally brings in the server's id and date for
                // the new comment.
                yorumlariGetir();
            } else {
                Toast.makeText(getContext(), R.string.hata_olustu, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void commentDelete(String commentID) {
        Map<String, String> params = new HashMap<>();
        params.put("commentID", commentID);
        // A guest sends ""; any answer but true counts as a refusal.
        params.put("uid", currentUid());
        // The adapter has already removed the row; when the server refuses, the list is reloaded.
        post(URL_YORUM_SIL, params, response -> {
            if (!Boolean.parseBoolean(response.trim())) {
                yorumlariGetir();
            }
        });
    }

    @Override
    public void commentDeleteNotify(int position) {
        // Must run after the row is gone from lstComments, because the count below uses the new
        // size: removing position 2 of 5 rows leaves 4, so positions 2 and 3 (count 2) are
        // rebound.
        adapter.notifyItemRemoved(position);
        // The rows below move up, and the adapter binds each row's clicks to its position.
        adapter.notifyItemRangeChanged(position, lstComments.size() - position);
        // The removal may have left the list empty, which brings back the first-comment message.
        bosListeKontrol();
    }

    @Override
    public void commentBildir(String commentID, String commentName) {
        Map<String, String> params = new HashMap<>();
        params.put("commentID", commentID);
        params.put("uid", currentUid());
        // The answer is ignored; only a network error shows a message, through post.
        post(URL_YORUM_BILDIR, params, response -> { });
    }

    /** Posts the form; a network error shows connect_error. Answers after the dialog closed are dropped. */
    private void post(String url, final Map<String, String> params, final Response.Listener<String> listener) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            if (isAdded()) {
                listener.onResponse(response);
            }
        }, error -> {
            if (isAdded()) {
                // The error path cannot tell which request failed, so it resets both the progress
                // bar and the send button.
                progressBar.setVisibility(View.GONE);
                gonderButon.setEnabled(true);
                Toast.makeText(getContext(), R.string.connect_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads this map when it builds the body at send time, not when the request
                // is made.
                return params;
            }
        };
        // The request runs on Volley's threads; both listeners are called back on the main thread.
        InitApplication.getInstance().getRequestQueue().add(stringRequest);
    }
}
