/*
 * Signs up, seeds seven highlights into the backend state, and opens them from the drawer's
 * highlights screen. The list is paged by State.ALINTI_PAGE and a spinner picks the page. With
 * seven items there are two pages: five on page 1 and 7 - 5 = 2 on page 2. One highlight is
 * deleted through its row menu and checked in the state. After sign-out, a guest's screen hands
 * over to Login.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

import backend.BackendServer;
import backend.State;

/** My highlights from the drawer, five a page with page 2 from the spinner, one deleted; a guest is sent to sign in. */
public class HighlightTest extends AccountTest {

    @Test
    public void highlightsByPageAndDelete() {
        firstRunDone(0);
        String uid = signUp();
        State state = BackendServer.state();
        // Highlight i is tied to book id i, so each row's second line can be checked against that
        // book's title and author.
        for (int i = 1; i <= 7; i++) state.addHighlight(uid, i, "Alıntı " + i);
        Main2Activity home = startHome();
        drawer(home, R.id.alintilarMenu);
        Highlight screen = follow(home, Highlight.class);
        RecyclerView list = screen.findViewById(R.id.recyclerview_highlight);
        waitFrames("page 1", () -> list.getAdapter().getItemCount() == State.ALINTI_PAGE);
        // Newest first: highlight 7 leads page 1.
        assertEquals("Alıntı 7", text(itemView(list, 0), R.id.list_item_home_posted_name));
        assertEquals(state.book(7).title + " - " + state.book(7).author, text(itemView(list, 0), R.id.list_item_home_posted_txt));

        Spinner pages = screen.findViewById(R.id.alintiPageSpinner);
        assertEquals(2, pages.getAdapter().getCount());
        pages.setSelection(1);
        // Page 2 holds highlights 2 and 1, so after the delete only "Alıntı 1" remains.
        waitFrames("page 2", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("Alıntı 2", text(itemView(list, 0), R.id.list_item_home_posted_name));

        itemView(list, 0).findViewById(R.id.list_item_home_menu).performClick();
        choose(screen.getString(R.string.sil));
        answer(null);
        waitUntil("the deleted highlight gone", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Alıntı 1", text(itemView(list, 0), R.id.list_item_home_posted_name));
        assertEquals(6, state.highlights(uid).size());
        assertFalse(state.highlights(uid).stream().anyMatch(a -> a.text.equals("Alıntı 2")));
        assertEncrypted("/bookapi/users/alinti/");

        FirebaseAuth.getInstance().signOut();
        drawer(home, R.id.alintilarMenu);
        Highlight guest = follow(home, Highlight.class);
        follow(guest, Login.class);
        // The guest screen starts Login and finishes itself instead of listing anything.
        assertTrue(guest.isFinishing());
    }
}
