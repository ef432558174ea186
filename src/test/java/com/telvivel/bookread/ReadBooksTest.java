/*
 * Writes two books straight into the okuduklarim table and opens the read books screen from the
 * drawer. Each row's settings button opens a menu. "Not read" moves the first book into Kitaplarim
 * and off the list. Delete, once confirmed, removes the second book, after which the empty notice
 * shows. After each action the test follows a new ProfileOkuduklarim and checks its list.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.State;

/** The read books from the drawer; "not read" moves one back to my books, delete removes the other. */
public class ReadBooksTest extends AccountTest {

    @Test
    public void readBooksMarkUnreadAndDelete() {
        firstRunDone(0);
        // Ids 1 and 5 give two different books; they are inserted in that order, so the first one
        // is expected in row 0.
        State.Book first = BackendServer.state().book(1), second = BackendServer.state().book(5);
        OkuduklarimDatabaseHelper read = new OkuduklarimDatabaseHelper(context(), "okuduklarim");
        for (State.Book b : new State.Book[]{first, second}) {
            read.addData(b.title, b.author, b.pages, b.url, b.cover, b.description, b.id, "2024-1-15");
        }
        Main2Activity home = startHome();
        drawer(home, R.id.okuduklarimMenu);
        ProfileOkuduklarim screen = follow(home, ProfileOkuduklarim.class);
        RecyclerView list = screen.findViewById(R.id.recyclerview_okuduklarim);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = itemView(list, 0);
        assertEquals(first.title, text(row, R.id.textView12));
        assertEquals(first.author, text(row, R.id.textView16));

        row.findViewById(R.id.imageButtonSettings).performClick();
        choose(screen.getString(R.string.menu_okumadim));
        assertEquals(screen.getString(R.string.okkalkeklendi), ShadowToast.getTextOfLatestToast());
        // The book marked not read must now be in Kitaplarim, matched by url.
        assertTrue(new DatabaseHelper(context(), "Kitaplarim").getExist(first.url));
        ProfileOkuduklarim again = follow(screen, ProfileOkuduklarim.class);
        RecyclerView left = again.findViewById(R.id.recyclerview_okuduklarim);
        assertEquals(1, left.getAdapter().getItemCount());
        row = itemView(left, 0);
        assertEquals(second.title, text(row, R.id.textView12));

        row.findViewById(R.id.imageButtonSettings).performClick();
        choose(again.getString(R.string.sil));
        // Delete asks for confirmation, and answer(null) accepts it.
        answer(null);
        assertEquals(again.getString(R.string.ok_kaldirildi), ShadowToast.getTextOfLatestToast());
        ProfileOkuduklarim empty = follow(again, ProfileOkuduklarim.class);
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.recyclerview_okuduklarim)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.okuduklarimEmpty).getVisibility());
    }
}
