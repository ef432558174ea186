/*
 * Under a Turkish device locale with no first-run data, home shows a language dialog. Choosing
 * spinner entry 1 stores 1 for both book_lang and app_lang in FirstPreference and finishes home. A
 * new home then starts with English strings, and its latest row shows a title from books(true).
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendServer;

/** The first launch on a Turkish phone asks the language; English is saved and the app restarts in English. */
@Config(qualifiers = "tr-rTR")
public class LanguageTest extends BookListTest {

    @Test
    public void choosingEnglishOnFirstLaunchRestartsTheAppInEnglish() {
        Main2Activity home = startHome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner languages = dialog.findViewById(R.id.spinner_acilis);
        languages.setSelection(1);
        // Idling lets the spinner's selection listener run before the button reads the choice.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.button_dialog).performClick();

        SharedPreferences first = context().getSharedPreferences("FirstPreference", 0);
        assertEquals(1, first.getInt("book_lang", 0));
        assertEquals(1, first.getInt("app_lang", 0));
        assertTrue(home.isFinishing());

        // The finished home started the new one, which follow() returns.
        Main2Activity english = follow(home, Main2Activity.class);
        assertEquals("Genres", english.getString(R.string.kategoriler));
        RecyclerView latest = english.findViewById(R.id.recyclerview_id3);
        List<String> shown = titles(latest, itemsOf(latest, 1));
        assertTrue(shown.toString(), BackendServer.state().books(true).stream().map(b -> b.title).toList().containsAll(shown));
    }
}
