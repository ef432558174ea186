/*
 * Signs up a user and checks the profile screen. The user name starts unset, can be set, and is
 * refused when taken or empty; the lists button opens Listelerim. The test then fills three local
 * tables with two books each and turns premium on. It backs up to the backend, drops the tables
 * and restores them. TABLES, helper and ids connect the local table names to their helper classes
 * and read back the book ids.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.State;

/** The profile's user name (free, taken, empty), my lists, and a premium user's backup and restore; no backup for a free user. */
public class ProfileTest extends AccountTest {

    /**
     * Local tables in backup order; the backend stores them as kitaplarim, okuduklarim and
     * favorilerim.
     */
    private static final String[] TABLES = {"Kitaplarim", "okuduklarim", "liked_books"};

    @Test
    public void userNameListsBackupAndRestore() {
        firstRunDone(0);
        String uid = signUp();
        State state = BackendServer.state();
        Main2Activity home = startHome();
        drawer(home, R.id.profilim);
        Profile free = follow(home, Profile.class);
        TextView name = free.findViewById(R.id.profileName);
        assertEquals(free.getString(R.string.kullaniciadi_girilmemis), name.getText().toString());
        assertEquals(View.GONE, free.findViewById(R.id.backupLinear).getVisibility());

        String newName = "Okur" + System.nanoTime();
        free.findViewById(R.id.profileNameEdit).performClick();
        assertEquals(free.getString(R.string.guncellendi), toastAfter(() -> answer(newName)));
        assertEquals(newName, name.getText().toString());
        waitUntil("the name stored", () -> newName.equals(state.userName(uid)));
        free.findViewById(R.id.profileNameEdit).performClick();
        answer("Kitapsever");
        // Kitapsever is expected to be taken already, so a snackbar refuses it and the shown name
        // stays the same.
        snackbar(free, R.string.kullanici_alinmis);
        assertEquals(newName, name.getText().toString());
        free.findViewById(R.id.profileNameEdit).performClick();
        assertEquals(free.getString(R.string.kullanici_adi_bosolamaz), toastAfter(() -> answer("")));
        free.findViewById(R.id.profilListeler).performClick();
        follow(free, Listelerim.class);

        for (int t = 0; t < TABLES.length; t++) {
            // Table t gets books 2t+1 and 2t+2: Kitaplarim gets 1 and 2, okuduklarim 3 and 4,
            // liked_books 5 and 6. The backup map below must reproduce this.
            for (int id : new int[]{2 * t + 1, 2 * t + 2}) {
                State.Book b = state.book(id);
                helper(TABLES[t]).addData(b.title, b.author, b.pages, b.url, b.cover, b.description, b.id, "2024-1-15");
            }
        }
        // The premium flag only affects a profile opened after it is set, so a new profile is
        // opened to see the backup area.
        context().getSharedPreferences("isPremium", 0).edit().putBoolean("premium", true).apply();
        drawer(home, R.id.profilim);
        Profile premium = follow(home, Profile.class);
        assertEquals(View.VISIBLE, premium.findViewById(R.id.backupLinear).getVisibility());
        premium.findViewById(R.id.profilVericek).performClick();
        answer(null);
        // The same chooser offers both actions: item 0 backs up here and item 1 restores further
        // down.
        pick(0);
        waitUntil("the backup stored", () -> !state.backup(uid).isEmpty());
        assertEquals(Map.of("kitaplarim", List.of(1, 2), "okuduklarim", List.of(3, 4), "favorilerim", List.of(5, 6)), state.backup(uid));

        for (String table : TABLES) helper(table).dropTable();
        premium.findViewById(R.id.profilVericek).performClick();
        answer(null);
        pick(1);
        // The restore is awaited through liked_books reaching its two rows, then every table is
        // checked.
        waitUntil("the restore", () -> ids("liked_books").size() == 2);
        assertEquals(List.of(1, 2), ids("Kitaplarim"));
        assertEquals(List.of(3, 4), ids("okuduklarim"));
        assertEquals(List.of(5, 6), ids("liked_books"));
        assertEncrypted("/bookapi/users/");
        assertEncrypted("/database/kullaniciadi");
    }

    private static DatabaseHelper helper(String table) {
        // okuduklarim needs its own helper subclass; every other table uses the plain
        // DatabaseHelper.
        return table.equals("okuduklarim") ? new OkuduklarimDatabaseHelper(context(), table) : new DatabaseHelper(context(), table);
    }

    /** The book ids in the table, in row order. */
    private static List<Integer> ids(String table) {
        List<Integer> ids = new ArrayList<>();
        try (Cursor rows = helper(table).getData()) {
            while (rows.moveToNext()) ids.add(rows.getInt(7));
        }
        return ids;
    }
}
