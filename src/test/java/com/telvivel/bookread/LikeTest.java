/*
 * Checks one popular book's like button by reading two places after each press: the liked_books
 * table and the liked books screen, reached through the first bottom-bar tab. Both presses land on
 * the same details screen, so the second press must turn the like off. The toast, the table and an
 * empty list then confirm the unlike.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import org.junit.Test;

import java.util.List;

import backend.State;

/** Liking a book keeps it in liked_books and on the liked books screen; unliking removes it. */
public class LikeTest extends BookScreenTest {

    @Test
    public void likedBookIsListedUntilUnliked() {
        firstRunDone(0);
        Main2Activity home = startHome();
        BookDetails details = openPopular(home, 0);
        State.Book book = bookOf(details);
        // The first press stores the book in liked_books, where it is looked up by its url.
        details.findViewById(R.id.like_button).performClick();
        assertTrue(new DatabaseHelper(context(), "liked_books").getExist(book.url));

        BottomNavigationBar bar = home.findViewById(R.id.bottom_navigation_bar);
        bar.selectTab(0);
        RecyclerView liked = follow(home, LikedBooks.class).findViewById(R.id.recyclerview_kitaplarim);
        assertEquals(List.of(book.title), titles(liked, liked.getAdapter().getItemCount()));

        // A second press on the same screen unlikes the book; the liked screen is reached again
        // through the tab, so its count reflects the removal.
        details.findViewById(R.id.like_button).performClick();
        assertToast(details.getApplicationContext().getString(R.string.unliked));
        assertFalse(new DatabaseHelper(context(), "liked_books").getExist(book.url));
        bar.selectTab(0);
        assertEquals(0, ((RecyclerView) follow(home, LikedBooks.class).findViewById(R.id.recyclerview_kitaplarim)).getAdapter().getItemCount());
    }
}
