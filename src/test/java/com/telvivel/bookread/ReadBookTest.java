/*
 * Downloads a popular book and presses its read button. With the storage permission denied, the
 * app explains why it needs it. With the permission granted, a first-run notice must be confirmed
 * before a VIEW intent for the EPUB goes out through the app's file provider. A new home then
 * shows the floating button, which reopens the same book's details with the button now offering to
 * read.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.State;

/** A downloaded book goes to a reader after the first-run notice and the storage permission; home's button reopens it. */
public class ReadBookTest extends BookScreenTest {

    @Test
    public void downloadedBookOpensInAReaderAndTheHomeButtonReopensIt() {
        BookDetails details = download(openPopular(0));
        State.Book book = bookOf(details);
        String[] read = {Manifest.permission.READ_EXTERNAL_STORAGE};
        View button = details.findViewById(R.id.button5);

        button.performClick();
        assertEquals(read[0], shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
        // The denied answer is fed back under request code 100 and must bring up the neden_izin
        // dialog.
        details.onRequestPermissionsResult(100, read, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(details.getString(R.string.neden_izin), textIn(ShadowDialog.getLatestDialog(), R.id.alertTitle));

        shadowOf(details.getApplication()).grantPermissions(read);
        assertEquals(details.getString(R.string.yonlendirme), textIn(dialogAfter(button::performClick), R.id.alertTitle));
        confirm();
        assertToast(details.getString(R.string.kitap_aciliyor));
        Intent reader = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, reader.getAction());
        assertEquals("application/epub+zip", reader.getType());
        // The URI combines the provider authority, the books path and the downloaded file's name,
        // and the read-permission flag lets the reader app open it.
        assertEquals("content://com.telvivel.bookread.fileprovider/books/" + fileOf(book).getName(), reader.getDataString());
        assertTrue((reader.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        Main2Activity home = startHome();
        View fab = home.findViewById(R.id.fabMain);
        // After the book has been opened, home shows the fab; pressing it must lead back to that
        // book's details.
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        BookDetails again = follow(home, BookDetails.class);
        assertEquals(book.title, text(again, R.id.textView7));
        assertEquals(again.getString(R.string.oku_kitap), text(again, R.id.button5));
    }
}
