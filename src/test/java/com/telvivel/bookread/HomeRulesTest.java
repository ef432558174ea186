/*
 * Checks home's rules: popular paging stops at three pages, a failed page can be asked for again,
 * a re-created home fills its tabs, a broken saved feed leaves the tabs empty, and languages are
 * chosen independently. The see-all screens keep a static canLoadMore flag that outlives each
 * instance. The tests read or set it by reflection and wait for it to be true before each scroll.
 * Reflection also points URL_PRODUCTS at a missing script to make one page fail, then restores it.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.State;

/**
 * Rules the home screen rests on: the popular paging limit, a failed page, a re-created home, the offline branch with a
 * broken saved feed, app and book language.
 */
public class HomeRulesTest extends BookListTest {

    @Test
    public void popularBooksStopAfterThreePages() {
        firstRunDone(0);
        RecyclerView popular = Robolectric.buildActivity(PopulerKitaplar.class).setup().get().findViewById(R.id.recyclerview_popular);
        for (int pages = 1; pages <= 3; pages++) {
            int count = pages * State.PAGE;
            // Each pass waits for pages * PAGE rows and an idle flag before scrolling. For
            // example, pass 2 waits for 2 * PAGE rows.
            waitUntil("page " + pages, () -> popular.getAdapter().getItemCount() >= count && PopulerKitaplar.canLoadMore);
            scrollToEnd(popular);
        }
        // After the third scroll the list must still hold exactly three pages.
        assertEquals(3 * State.PAGE, popular.getAdapter().getItemCount());
    }

    @Test
    public void pagingSurvivesAReopenAndAFailedPage() {
        firstRunDone(0);
        // Each order sorts its field descending and breaks ties by id ascending. For example,
        // popularities 9, 5, 5 with ids 8 and 3 on the fives give the order 9, then id 3, then id
        // 8.
        aFailedPageIsAskedAgain(PopulerKitaplar.class, (a, b) -> a.popularity != b.popularity ? b.popularity - a.popularity : a.id - b.id);
        aFailedPageIsAskedAgain(EncokOkunanlar.class, (a, b) -> a.downloads != b.downloads ? b.downloads - a.downloads : a.id - b.id);
    }

    /** Opens the see-all screen with its static paging flag left false, as a screen closed during a page load leaves it, then fails a page. */
    private static void aFailedPageIsAskedAgain(Class<? extends Activity> type, Comparator<State.Book> order) {
        // Leaving the flag false before building mimics a stale flag. The screen must reset it
        // itself, or the first-page wait never ends.
        ReflectionHelpers.setStaticField(type, "canLoadMore", false);
        Activity screen = Robolectric.buildActivity(type).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview_popular);
        BooleanSupplier idle = () -> ReflectionHelpers.<Boolean>getStaticField(type, "canLoadMore");
        waitUntil("the first page", () -> list.getAdapter().getItemCount() >= State.PAGE && idle.getAsBoolean());
        int count = list.getAdapter().getItemCount();
        String url = ReflectionHelpers.getField(screen, "URL_PRODUCTS");
        // The regex swaps only the last path segment, so "a/b.php" becomes "a/yok.php" and the
        // host stays the same.
        ReflectionHelpers.setField(screen, "URL_PRODUCTS", url.replaceAll("[^/]*$", "yok.php"));
        scrollToEnd(list);
        String error = screen.getString(R.string.connect_error);
        // A failed page must show the connection toast and set the flag back to true, while the
        // row count stays unchanged.
        waitUntil("the failed page", () -> error.equals(ShadowToast.getTextOfLatestToast()) && idle.getAsBoolean());
        assertEquals(count, list.getAdapter().getItemCount());
        ReflectionHelpers.setField(screen, "URL_PRODUCTS", url);
        scrollToEnd(list);
        // The retried page must be added exactly once, giving count + PAGE rows in backend order.
        waitUntil("the page asked again", () -> list.getAdapter().getItemCount() == count + State.PAGE && idle.getAsBoolean());
        assertEquals(backendTitles(b -> true, order).subList(0, count + State.PAGE), titles(list, count + State.PAGE));
        // Clears the toast so the second screen's wait cannot be satisfied by this screen's error.
        ShadowToast.reset();
    }

    @Test
    public void recreatedHomeFillsItsTabsAndKeepsSixCategories() {
        firstRunDone(0);
        ActivityController<Main2Activity> home = Robolectric.buildActivity(Main2Activity.class).setup();
        itemsOf(home.get().findViewById(R.id.recyclerview_id3), State.PAGE);
        // The re-created activity's latest row must fill again from scratch.
        home.recreate();
        itemsOf(home.get().findViewById(R.id.recyclerview_id3), State.PAGE);

        FragmentManager fragments = home.get().getSupportFragmentManager();
        Fragment tab2 = fragments.getFragments().stream().filter(f -> f instanceof Tab2).findFirst().get();
        // Detaching and attaching rebuilds Tab2's view. Its category row must still hold exactly
        // six items.
        fragments.beginTransaction().detach(tab2).commitNow();
        fragments.beginTransaction().attach(tab2).commitNow();
        assertEquals(6, ((RecyclerView) tab2.requireView().findViewById(R.id.recyclerview_category_tab2)).getAdapter().getItemCount());
    }

    @Test
    public void unparsableSavedFeedLeavesTheTabsEmpty() {
        firstRunDone(0);
        // The saved feed is an HTML error page rather than JSON. Home must start anyway and leave
        // its latest and random rows empty.
        context().getSharedPreferences("veritasarrufu", 0).edit().putBoolean("acik", true)
                .putString("mainJson", "<html>500 Internal Server Error</html>").apply();
        Main2Activity home = startHome();
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.recyclerview_id3)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.recyclerview_id1)).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void chosenLanguagesApplyWhateverTheDeviceSays() {
        // With no first-run data, home opens the language dialog. On an en-US device, entry 0 must
        // still give Turkish strings.
        Main2Activity home = startHome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner_acilis)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.button_dialog).performClick();
        assertEquals("Kategori", follow(home, Main2Activity.class).getString(R.string.kategoriler));

        // app_lang 1 switches the strings to English, while the Turkish book choice from the
        // dialog stays. backendTitles reads books(false), so the titles must still be Turkish
        // books.
        context().getSharedPreferences("FirstPreference", 0).edit().putInt("app_lang", 1).apply();
        Main2Activity englishApp = startHome();
        assertEquals("Genres", englishApp.getString(R.string.kategoriler));
        RecyclerView latest = englishApp.findViewById(R.id.recyclerview_id3);
        List<String> shown = titles(latest, itemsOf(latest, 1));
        assertTrue(backendTitles(b -> true, (a, b) -> 0).containsAll(shown));
    }
}
