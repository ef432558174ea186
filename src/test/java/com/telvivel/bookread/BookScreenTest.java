package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import backend.BackendServer;
import backend.State;

/** Base of the book-details tests: a book tapped on home, its download, menu, dialogs and toasts. */
public abstract class BookScreenTest extends BookListTest {

    /** Launches the app in Turkish and taps the popular book at {@code position} on home. */
    protected static BookDetails openPopular(int position) {
        firstRunDone(0);
        return openPopular(startHome(), position);
    }

    protected static BookDetails openPopular(Main2Activity home, int position) {
        RecyclerView popular = home.findViewById(R.id.recyclerview_id2);
        itemsOf(popular, position + 1);
        itemView(popular, position).findViewById(R.id.cardview_id_new).performClick();
        return follow(home, BookDetails.class);
    }

    protected static State.Book bookOf(BookDetails details) {
        return BackendServer.state().book(details.getIntent().getIntExtra("bookID", -1));
    }

    /** The private file of a downloaded book: its URL less the 35-character (Turkish) or 50-character prefix. */
    protected static File fileOf(State.Book book) {
        return new File(context().getFilesDir(), book.url.substring(book.english ? State.EN_PREFIX : State.TR_PREFIX));
    }

    /** Taps download once the first-run gate shows the button, and waits until it offers reading. */
    protected static BookDetails download(BookDetails details) {
        waitUntil("the download row", () -> details.findViewById(R.id.linearIndir).getVisibility() == View.VISIBLE);
        Button button = details.findViewById(R.id.button5);
        button.performClick();
        String read = details.getString(R.string.oku_kitap);
        waitUntil("the download", () -> read.contentEquals(button.getText()));
        return details;
    }

    /** Selects an item of the screen's inflated toolbar menu. */
    protected static void menu(BookDetails details, int id) {
        details.onOptionsItemSelected(((Toolbar) details.findViewById(R.id.toolbar_detail)).getMenu().findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alert dialog that {@code action} brings up (after any progress dialog). */
    protected static AlertDialog dialogAfter(Runnable action) {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String textIn(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps the positive button of the dialog on top. */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void pick(AlertDialog dialog, int position) {
        ListView items = dialog.getListView();
        items.performItemClick(items.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps item {@code position} of the popup menu that is showing. */
    protected static void popupItem(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void assertToast(String text) {
        waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The fragment shown last on the screen, once it is up. */
    protected static Fragment shownFragment(BookDetails details) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = details.getSupportFragmentManager().getFragments();
        return shown.get(shown.size() - 1);
    }

    /** The text of view {@code id} in row {@code position}, as the list's adapter binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static String rowText(RecyclerView list, int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    protected static void assertRows(List<String> expected, RecyclerView list, int id) {
        waitUntil("the rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == expected.size());
        for (int i = 0; i < expected.size(); i++) assertEquals(expected.get(i), rowText(list, i, id));
    }
}
