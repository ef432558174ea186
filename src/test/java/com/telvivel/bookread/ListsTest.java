/*
 * Walks one signed-up user through the list screens. A list is made from the bottom bar's fifth
 * tab and filled by writing straight to the backend state. It is then renamed, emptied and deleted
 * from the list screen's menu, and each step is checked against both the toast and the backend
 * state. Afterwards the first public list on home and the "see all" screen are compared with the
 * backend's own lists. The helpers menu and listNames work through the toolbar menu and the
 * adapter rather than through laid-out rows.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import backend.BackendServer;
import backend.State;

/** My lists from the bottom bar (make, open, rename, remove a book, delete) and the public lists from home. */
public class ListsTest extends AccountTest {

    @Test
    public void myListsAndPublicLists() {
        firstRunDone(0);
        String uid = signUp();
        State state = BackendServer.state();
        Main2Activity home = startHome();
        ((BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar)).selectTab(4);
        Listelerim mine = follow(home, Listelerim.class);
        // The nanoTime suffix gives a name that a list from an earlier run is unlikely to share.
        String name = "Okunacaklar " + System.nanoTime();
        mine.findViewById(R.id.listeEkle).performClick();
        assertEquals(mine.getString(R.string.liste_olusturuldu), toastAfter(() -> answer(name)));
        RecyclerView lists = mine.findViewById(R.id.recyclerview_listelerim);
        // The new user's only list should be the one just made, so row 0 carries its name.
        itemsOf(lists, 1);
        assertEquals(name, text(itemView(lists, 0), R.id.listeAdi));

        State.Book book = state.book(1);
        // The book is added through the backend state rather than the UI, so the list screen has
        // to fetch it from the server when it opens.
        state.addToList(uid, name, book.id);
        itemView(lists, 0).performClick();
        ListeKitaplari list = follow(mine, ListeKitaplari.class);
        RecyclerView books = list.findViewById(R.id.recyclerview_listeKitaplari);
        assertEquals(List.of(book.title), titles(books, itemsOf(books, 1)));

        String newName = name + " yeni";
        menu(list, R.id.listeDuzenleMenu);
        assertEquals(list.getString(R.string.basarili), toastAfter(() -> answer(newName)));
        assertEquals(newName, list.getSupportActionBar().getTitle().toString());
        // Removing a book picks the first entry from a chooser and then confirms; the backend must
        // hold an empty list at once, while the adapter is polled until it catches up.
        menu(list, R.id.kitabıSilMenu);
        pick(0);
        assertEquals(list.getString(R.string.kitap_silindi), toastAfter(() -> answer(null)));
        assertTrue(state.list(uid, newName).books.isEmpty());
        waitUntil("the emptied list", () -> books.getAdapter().getItemCount() == 0);
        menu(list, R.id.listeyiSilMenu);
        assertEquals(list.getString(R.string.liste_silindi), toastAfter(() -> answer(null)));
        // Deleting the list closes the list screen and removes the list from the backend.
        assertTrue(list.isFinishing());
        assertNull(state.list(uid, newName));
        assertEncrypted("/bookapi/liste/");

        RecyclerView homeLists = home.findViewById(R.id.recyclerview_listeler_tab2);
        itemsOf(homeLists, 1);
        // lists(null) is taken as the public lists in the order home shows them, so home's first
        // row must open the first of them.
        State.Liste firstList = state.lists(null).get(0);
        itemView(homeLists, 0).performClick();
        RecyclerView publicBooks = follow(home, ListeKitaplari.class).findViewById(R.id.recyclerview_listeKitaplari);
        List<String> expected = firstList.books.stream().map(id -> state.book(id).title).collect(Collectors.toList());
        assertEquals(expected, titles(publicBooks, itemsOf(publicBooks, expected.size())));

        home.findViewById(R.id.listeTumunugor).performClick();
        RecyclerView all = follow(home, Listeler.class).findViewById(R.id.recyclerview_listeler);
        // Only the first State.LIST_PAGE names are expected, because the screen shows one page
        // before any scrolling.
        List<String> names = state.lists(null).stream().limit(State.LIST_PAGE).map(l -> l.name).collect(Collectors.toList());
        assertEquals(names, listNames(all, itemsOf(all, names.size())));
    }

    /** Presses the item of the list screen's menu. */
    private static void menu(ListeKitaplari screen, int id) {
        Toolbar bar = screen.findViewById(R.id.toolbar_listekitaplari);
        waitFrames("the list menu", () -> bar.getMenu().findItem(id) != null);
        screen.onOptionsItemSelected(bar.getMenu().findItem(id));
    }

    /** The names of the first {@code count} lists, as the adapter binds them. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> listNames(RecyclerView list, int count) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // A fresh holder of view type 0 is created and bound for each position, so names come
            // from the adapter even for rows the RecyclerView has not laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            names.add(text(holder.itemView, R.id.listeAdi));
        }
        return names;
    }
}
