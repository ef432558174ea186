/*
 * Follows a book from the home screen's latest list into its details and checks every field
 * against the backend's record. The same test checks the author's other books and a seeded
 * comment, and toggles the description between four lines and full length. It then sets the
 * backend's open9 value to show or hide the download row, and taps through the two-step showcase
 * tour. open9 is shared backend state, so its old value is restored in a finally block.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.List;

import backend.BackendServer;
import backend.State;
import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/** A tapped book shows its details, the author's other books and its comments; the first-run gate and tour. */
public class BookDetailsTest extends BookScreenTest {

    @Test
    public void tappedBookShowsTheBackendsDetails() {
        String open9 = BackendServer.state().open9();
        // With open9 at "0", the download row must stay hidden; this value is restored at the end.
        BackendServer.state().setOpen9("0");
        try {
            firstRunDone(0);
            Main2Activity home = startHome();
            RecyclerView latest = home.findViewById(R.id.recyclerview_id3);
            // Waits for at least five items, since the fifth item is used.
            itemsOf(latest, 5);
            String title = ((TextView) itemView(latest, 4).findViewById(R.id.textViewBook1)).getText().toString();
            // The book is found by its shown title among the backend's books(false) list.
            State.Book book = BackendServer.state().books(false).stream().filter(b -> b.title.equals(title)).findFirst().get();
            String comment = "Yorum " + System.nanoTime();
            // Adds a comment with a unique text, so the first comment row can be matched to this
            // run.
            BackendServer.state().addComment(book.id, "seed-okur", "Sayfa Kurdu", comment);
            itemView(latest, 4).findViewById(R.id.cardview_id).performClick();
            BookDetails details = follow(home, BookDetails.class);

            assertEquals(book.title, text(details, R.id.textView7));
            assertEquals(book.pages + " " + details.getString(R.string.sayfa), text(details, R.id.textView5));
            assertEquals(book.author, text(details, R.id.textView6));
            // Trimmed because the shown description may carry surrounding whitespace.
            assertEquals(book.description, text(details, R.id.textView2).trim());
            assertEquals(book.category, text(details, R.id.textViewCategory));
            RecyclerView others = details.findViewById(R.id.recyclerview_id_author);
            // The author's other books must exclude the open book itself.
            List<String> sameAuthor = backendTitles(b -> b.author.equals(book.author) && b.id != book.id, (a, b) -> 0);
            assertEquals(sameAuthor, titles(others, itemsOf(others, sameAuthor.size())));
            RecyclerView comments = details.findViewById(R.id.recyclerview_id_details);
            waitUntil("the comments", () -> comment.equals(rowText(comments, 0, R.id.textView13)));
            // The report control must be hidden on the seeded comment's row.
            assertEquals(View.GONE, itemView(comments, 0).findViewById(R.id.commentBildir).getVisibility());

            details.findViewById(R.id.daha_fazlaLinear).performClick();
            // Expanding lifts the line limit and switches the label to daha_az; the second tap
            // brings the limit back to 4.
            assertEquals(Integer.MAX_VALUE, ((TextView) details.findViewById(R.id.textView2)).getMaxLines());
            assertEquals(details.getString(R.string.daha_az), text(details, R.id.daha_fazla));
            details.findViewById(R.id.daha_fazlaLinear).performClick();
            assertEquals(4, ((TextView) details.findViewById(R.id.textView2)).getMaxLines());

            // Idles the looper for half a second of real time, so a hidden row means the row
            // stayed hidden, not that it was shown late.
            long end = System.currentTimeMillis() + 500;
            waitUntil("a while", () -> System.currentTimeMillis() > end);
            assertEquals(View.GONE, details.findViewById(R.id.linearIndir).getVisibility());

            // With open9 at "1", a freshly opened book must show its download row.
            BackendServer.state().setOpen9("1");
            BookDetails opened = openPopular(home, 0);
            waitUntil("the download row", () -> opened.findViewById(R.id.linearIndir).getVisibility() == View.VISIBLE);
            // Two taps step through the tour; afterwards the first-run showcase flag must be
            // false.
            tap(guide(opened));
            tap(guide(opened));
            assertFalse(opened.getSharedPreferences("FirstPreference", 0).getBoolean("isFirstRunShowCase", true));
        } finally {
            BackendServer.state().setOpen9(open9);
        }
    }

    /** The showcase overlay on the screen. */
    private static GuideView guide(BookDetails details) {
        // The overlay is expected as the last child of the window's decor view, drawn above the
        // screen content.
        ViewGroup decor = (ViewGroup) details.getWindow().getDecorView();
        View top = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(GuideView.class, top.getClass());
        return (GuideView) top;
    }

    private static void tap(View view) {
        // A down then an up at (10,10) make a tap that the overlay handles as one touch.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
