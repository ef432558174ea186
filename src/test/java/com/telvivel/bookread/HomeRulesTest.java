package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.State;

/** Rules the home jobs rest on: the popular paging limit, the offline branch with a broken saved feed, app and book language. */
public class HomeRulesTest extends BookListTest {

    @Test
    public void popularBooksStopAfterThreePages() {
        firstRunDone(0);
        RecyclerView popular = Robolectric.buildActivity(PopulerKitaplar.class).setup().get().findViewById(R.id.recyclerview_popular);
        for (int pages = 1; pages <= 3; pages++) {
            int count = pages * State.PAGE;
            waitUntil("page " + pages, () -> popular.getAdapter().getItemCount() >= count && PopulerKitaplar.canLoadMore);
            scrollToEnd(popular);
        }
        assertEquals(3 * State.PAGE, popular.getAdapter().getItemCount());
    }

    @Test
    public void unparsableSavedFeedLeavesTheTabsEmpty() {
        firstRunDone(0);
        context().getSharedPreferences("veritasarrufu", 0).edit().putBoolean("acik", true)
                .putString("mainJson", "<html>500 Internal Server Error</html>").apply();
        Main2Activity home = startHome();
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.recyclerview_id3)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.recyclerview_id1)).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void chosenLanguagesApplyWhateverTheDeviceSays() {
        Main2Activity home = startHome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner_acilis)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.button_dialog).performClick();
        assertEquals("Kategori", follow(home, Main2Activity.class).getString(R.string.kategoriler));

        context().getSharedPreferences("FirstPreference", 0).edit().putInt("app_lang", 1).apply();
        Main2Activity englishApp = startHome();
        assertEquals("Genres", englishApp.getString(R.string.kategoriler));
        RecyclerView latest = englishApp.findViewById(R.id.recyclerview_id3);
        List<String> shown = titles(latest, itemsOf(latest, 1));
        assertTrue(backendTitles(b -> true, (a, b) -> 0).containsAll(shown));
    }
}
