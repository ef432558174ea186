/*
 * Seeds a comment from another reader into the shared backend state and opens the first popular
 * book's all-comments fragment. Its rows must equal the state's comments. A guest's send goes to
 * Login; once signed in, the user adds a comment, reports the seeded one and deletes their own.
 * Order matters, because the new comment sits at row 0 and pushes the seeded one to row 1 until it
 * is deleted.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import backend.BackendServer;
import backend.State;

/** All comments of a book; a signed-in user adds one, deletes it and reports another; a guest goes to sign in. */
public class CommentsTest extends BookScreenTest {

    @Test
    public void commentsAreListedAddedDeletedAndReported() {
        BookDetails details = openPopular(0);
        State state = BackendServer.state();
        int bookID = bookOf(details).id;
        // System.nanoTime makes the text unique, so no wait below can match a comment left by an
        // earlier run.
        String other = "Başka bir okur " + System.nanoTime();
        int otherID = state.addComment(bookID, "seed-okur", "Sayfa Kurdu", other);
        details.findViewById(R.id.yorumlarTumu).performClick();
        View screen = shownFragment(details).requireView();
        RecyclerView list = screen.findViewById(R.id.recyclerview_comments);
        assertRows(texts(state.comments(bookID)), list, R.id.textView13);

        screen.findViewById(R.id.commentSend).performClick();
        // With no signed-in user, send starts Login instead of posting.
        assertEquals(Login.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        FirebaseAuth.getInstance().createUserWithEmailAndPassword("okur@example.com", "gizli123");
        String mine = "Benim yorumum " + System.nanoTime();
        ((EditText) screen.findViewById(R.id.commentEdit)).setText(mine);
        screen.findViewById(R.id.commentSend).performClick();
        // The new comment must show as row 0, and the state's first comment must be the same one,
        // so both lists are newest first.
        waitUntil("my comment", () -> mine.equals(rowText(list, 0, R.id.textView13)));
        State.Comment added = state.comments(bookID).get(0);
        assertEquals(List.of(mine, FirebaseAuth.getInstance().getUid()), List.of(added.text, added.uid));

        int reports = state.commentReports.size();
        // Row 1 is the seeded comment, below mine. The report records that comment's id.
        itemView(list, 1).findViewById(R.id.commentBildir).performClick();
        confirm();
        waitUntil("the report", () -> state.commentReports.size() == reports + 1);
        assertEquals(otherID, state.commentReports.get(reports).get("commentID"));

        itemView(list, 0).findViewById(R.id.commentDelete).performClick();
        confirm();
        // Deleting my row 0 brings the seeded comment back to the top, in both the state and the
        // list.
        waitUntil("the deletion", () -> state.comments(bookID).get(0).id == otherID);
        assertEquals(other, rowText(list, 0, R.id.textView13));
    }

    private static List<String> texts(List<State.Comment> comments) {
        return comments.stream().map(c -> c.text).collect(Collectors.toList());
    }
}
