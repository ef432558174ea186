/*
 * Adds the open book to one of the user's lists from the details menu, step by step on one screen.
 * Without a user the menu sends the reader to Login; with a user but no lists a dialog says so.
 * Once a list exists in the backend, choosing it adds the book, and choosing it again is refused.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

import java.util.List;

import backend.BackendServer;

/** The details menu adds the book to one of my lists; no list, or no user, is answered. */
public class AddToListTest extends BookScreenTest {

    @Test
    public void bookGoesIntoAChosenListOnce() {
        BookDetails details = openPopular(0);
        menu(details, R.id.listeyeekle);
        // No one is signed in yet, so the menu item only starts the sign-in screen.
        assertEquals(Login.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        FirebaseAuth.getInstance().createUserWithEmailAndPassword("liste@example.com", "gizli123");
        assertEquals(details.getString(R.string.liste_bulunamadi),
                textIn(dialogAfter(() -> menu(details, R.id.listeyeekle)), android.R.id.message));

        String uid = FirebaseAuth.getInstance().getUid(), name = "Liste " + System.nanoTime();
        // The list is created straight in the backend, so the list dialog has exactly one entry to
        // pick.
        BackendServer.state().createList(uid, name);
        pick(dialogAfter(() -> menu(details, R.id.listeyeekle)), 0);
        assertToast(details.getString(R.string.eklendi));
        // After one add, the list holds exactly this book's id.
        assertEquals(List.of(bookOf(details).id), BackendServer.state().list(uid, name).books);

        // Picking the same list a second time brings up a dialog saying the book is already in it.
        assertEquals(details.getString(R.string.listede_bulunuyor), textIn(dialogAfter(
                () -> pick(dialogAfter(() -> menu(details, R.id.listeyeekle)), 0)), android.R.id.message));
    }
}
