package com.telvivel.bookread;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Base of the library and account tests: a signed-up user, the drawer, dialogs, popup menus, toasts and snackbars. */
public abstract class AccountTest extends BookListTest {

    /** Signs a new user up through the sign-in service and returns the uid. */
    protected static String signUp() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("okur" + System.nanoTime() + "@example.com", "sifre123");
        return FirebaseAuth.getInstance().getUid();
    }

    /** Taps the drawer item with that id. */
    protected static void drawer(Main2Activity home, int id) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(id));
    }

    /** The dialog shown last. */
    protected static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types the text (if any) into the last dialog's field and presses its positive button. */
    protected static void answer(String text) {
        AlertDialog dialog = dialog();
        if (text != null) first(EditText.class, dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses an item of the last dialog's list. */
    protected static void pick(int position) {
        dialog().getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the item with that title in the popup menu shown last. */
    protected static void choose(String title) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = first(ListView.class, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Runs the action and gives the text of the toast it leads to. */
    protected static String toastAfter(Runnable action) {
        int before = ShadowToast.shownToastCount();
        action.run();
        waitUntil("a toast", () -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Like waitUntil, but lets the clock run on, so screen frames (layout, animations) happen too. */
    protected static void waitFrames(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Waits until the screen's snackbar says that text. */
    protected static void snackbar(Activity screen, int text) {
        String expected = screen.getString(text);
        waitFrames("snackbar " + expected, () -> {
            TextView shown = screen.findViewById(com.google.android.material.R.id.snackbar_text);
            return shown != null && expected.equals(shown.getText().toString());
        });
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first view of that type in the tree. */
    protected static <T extends View> T first(Class<T> type, View root) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(type, ((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
