/*
 * Checks rules the library and account screens depend on, each test building its own state in the
 * shared backend and on the device. One test converts server times to local time. Others drive the
 * list and highlight screens of a freshly signed-up user, page the public lists through to the
 * end, and fire the reading reminder. Helpers from AccountTest and its bases do the signing up,
 * dialog answering, toast catching and looper idling.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivel.bookread.util.ConvertLocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import backend.BackendServer;
import backend.State;

/** Rules the library and account screens rest on: local times, list names, public list paging, empty screens, the bookless reminder. */
public class AccountRulesTest extends AccountTest {

    @Test
    public void serverTimesShowInLocalTime() {
        // The default zone is JVM-wide, so it is saved here and restored in the finally block;
        // other tests would otherwise format times in Istanbul time.
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"));
        try {
            // Istanbul is UTC+3 all year, so 19:00 UTC becomes 22:00 on the same day.
            assertEquals("06.01.2024 22:00", new ConvertLocalDate("2024-01-06 19:00:00").getDate());
            // Adding three hours to 22:30 UTC on 31 December crosses the day, month and year:
            // 01:30 on 01.01.2025.
            assertEquals("01.01.2025 01:30", new ConvertLocalDate("2024-12-31 22:30:00").getDate());
            // Text that does not fit the strict server pattern makes the parser throw, so getDate
            // returns it unchanged.
            assertEquals("dün", new ConvertLocalDate("dün").getDate());
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void listNamesMustBeFilledAndNew() {
        firstRunDone(0);
        String uid = signUp();
        Listelerim mine = Robolectric.buildActivity(Listelerim.class).setup().get();
        String name = "Yaz " + System.nanoTime();
        mine.findViewById(R.id.listeEkle).performClick();
        // A name of only spaces counts as empty, and the dialog must be opened again for each
        // attempt.
        assertEquals(mine.getString(R.string.liste_bos_olamaz), toastAfter(() -> answer("  ")));
        mine.findViewById(R.id.listeEkle).performClick();
        assertEquals(mine.getString(R.string.liste_olusturuldu), toastAfter(() -> answer(name + ".1")));
        // The name was typed with a dot but is looked up with a comma; the step after that sends
        // the comma spelling and expects it to be taken as an existing name.
        assertNotNull(BackendServer.state().list(uid, name + ",1"));
        mine.findViewById(R.id.listeEkle).performClick();
        assertEquals(mine.getString(R.string.liste_adi_kullaniliyor), toastAfter(() -> answer(name + ",1")));
    }

    @Test
    public void publicListsPageToTheEnd() {
        firstRunDone(0);
        State state = BackendServer.state();
        // Adds one full page of lists, so there are always more lists than fit on the first page
        // and at least one more page must load.
        for (int i = 0; i < State.LIST_PAGE; i++) state.createList("paging-" + System.nanoTime(), "Liste " + i);
        List<String> names = state.lists(null).stream().map(l -> l.name).collect(Collectors.toList());
        RecyclerView all = Robolectric.buildActivity(Listeler.class).setup().get().findViewById(R.id.recyclerview_listeler);
        // Each pass scrolls to the bottom and waits for the item count to grow. The loop ends once
        // the screen shows as many lists as the backend holds; if a page never arrives, waitUntil
        // times out.
        while (itemsOf(all, 1) < names.size()) {
            int shown = all.getAdapter().getItemCount();
            scrollToEnd(all);
            waitUntil("the next page", () -> all.getAdapter().getItemCount() > shown);
        }
        // The screen must list the names in the same order as the backend.
        assertEquals(names, ListsTest.listNames(all, all.getAdapter().getItemCount()));
    }

    @Test
    public void newUserHasNoHighlightsAndNoLists() {
        firstRunDone(0);
        signUp();
        Highlight highlights = Robolectric.buildActivity(Highlight.class).setup().get();
        TextView none = highlights.findViewById(R.id.alintiBulunmuyorText);
        // waitFrames is used here so the clock moves on and layout can run before the notice
        // shows.
        waitFrames("the no-highlight notice", () -> none.getVisibility() == View.VISIBLE);
        assertEquals(highlights.getString(R.string.alinti_bulunmuyor), none.getText().toString());
        Listelerim lists = Robolectric.buildActivity(Listelerim.class).setup().get();
        View empty = lists.findViewById(R.id.listelerimEmpty);
        waitUntil("the no-list notice", () -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void reminderWithoutALastBookOpensHome() {
        // No last book is stored in this test. Once the main looper has run the receiver, the
        // reminder it posts must open the home screen.
        context().sendBroadcast(new Intent(context(), NotificationReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = context().getSystemService(NotificationManager.class);
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(Main2Activity.class.getName(), open.getComponent().getClassName());
    }
}
