/*
 * Downloads the first two popular books from one home. It checks the first book's file on disk,
 * its toast and the server's download count, then opens the my-books tab. There, popup item 0 plus
 * a confirm deletes a book and its file. Popup item 1 marks a book read: it leaves the list and
 * gains a row in the "okuduklarim" database, but its file stays. Each action restarts Kitaplarim,
 * so rows are read again from the screen follow() returns.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import org.junit.Test;

import java.io.File;
import java.util.List;

import backend.BackendServer;
import backend.State;

/** A download writes the book, is counted on the server and listed in my books, which remove it or mark it read. */
public class DownloadTest extends BookScreenTest {

    @Test
    public void downloadedBooksAreCountedListedRemovedAndMarkedRead() {
        firstRunDone(0);
        Main2Activity home = startHome();
        BookDetails details = openPopular(home, 0);
        State.Book book = bookOf(details);
        // The count is read before the download so the wait can compare against exactly one more.
        int count = BackendServer.state().downloads(book.id);
        download(details);
        File file = fileOf(book);
        assertTrue(file.length() > 0);
        assertToast(details.getString(R.string.book_down));
        waitUntil("the count", () -> BackendServer.state().downloads(book.id) == count + 1);
        State.Book second = bookOf(download(openPopular(home, 1)));

        ((BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        Kitaplarim mine = follow(home, Kitaplarim.class);
        RecyclerView rows = mine.findViewById(R.id.recyclerview_kitaplarim);
        // Rows are listed in download order: the first book, then the second.
        assertEquals(List.of(book.title, second.title), titles(rows, rows.getAdapter().getItemCount()));
        itemView(rows, 0).findViewById(R.id.delete_book).performClick();
        popupItem(0);
        confirm();
        assertFalse(file.exists());

        Kitaplarim left = follow(mine, Kitaplarim.class);
        rows = left.findViewById(R.id.recyclerview_kitaplarim);
        assertEquals(List.of(second.title), titles(rows, rows.getAdapter().getItemCount()));
        itemView(rows, 0).findViewById(R.id.delete_book).performClick();
        popupItem(1);
        // After the last book is marked read, the restarted list is empty.
        assertEquals(0, ((RecyclerView) follow(left, Kitaplarim.class).findViewById(R.id.recyclerview_kitaplarim)).getAdapter().getItemCount());
        Cursor read = new OkuduklarimDatabaseHelper(context(), "okuduklarim").getData();
        assertTrue(read.moveToFirst());
        // Column 7 of the read row holds the book's id.
        assertEquals(second.id, read.getInt(7));
        assertTrue(fileOf(second).exists());
    }
}
