/*
 * Tests the rules under the book details screen and its local storage. The first test uses
 * DatabaseHelper directly: two table names must not share rows, and a dropped table can be written
 * again. The rest launch screens against the backend: an English download and its removal from my
 * books, two kinds of failed download, a details screen with no description, and a screen restored
 * from saved state.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import backend.State;

/** Rules the book details rest on: the book tables, English file names, failed downloads, a restored screen, a book without a description. */
public class BookDetailsRulesTest extends BookScreenTest {

    @Test
    public void bookTablesKeepTheirRowsApartAndSurviveADrop() {
        // Two helpers on different table names; rows written through one must never show through
        // the other.
        DatabaseHelper mine = new DatabaseHelper(context(), "Kitaplarim"), liked = new DatabaseHelper(context(), "liked_books");
        // The apostrophe checks that a URL containing a quote is stored and found like any other.
        String quoted = "http://books.example/kitaplar/epub/o'neil.epub";
        mine.addData("O'Neil", "a", 10, quoted, "c", "d", 7);
        mine.addData("B", "b", 20, "u2", "c", "d", 8);
        liked.addData("B", "b", 20, "u2", "c", "d", 8);
        assertTrue(mine.getExist(quoted));
        assertEquals(-1, liked.getItemID(quoted));
        // The last argument of addData is the id deleteBookID matches; deleting 7 removes the
        // quoted URL's row.
        mine.deleteBookID(7);
        assertFalse(mine.getExist(quoted));
        mine.deleteID(mine.getItemID("u2"));
        // Deleting "u2" from Kitaplarim leaves the liked_books row with the same URL in place.
        assertTrue(liked.getExist("u2"));
        liked.dropTable();
        assertFalse(liked.getExist("u2"));
        // After the drop, addData must still succeed, so the table is usable again.
        assertTrue(liked.addData("C", "c", 30, "u3", "c", "d", 9));
        assertTrue(liked.getExist("u3"));
    }

    @Test
    public void englishBookFileIsNamedAfterTheLongerPrefixAndRemovedFromMyBooks() {
        // Book language 1 makes the opened popular book an English one, which the next lines
        // assert.
        firstRunDone(1);
        Main2Activity home = startHome();
        State.Book book = bookOf(download(openPopular(home, 0)));
        assertTrue(book.english);
        File file = fileOf(book);
        assertTrue(file.exists());

        ((BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        RecyclerView rows = follow(home, Kitaplarim.class).findViewById(R.id.recyclerview_kitaplarim);
        itemView(rows, 0).findViewById(R.id.delete_book).performClick();
        popupItem(0);
        // The delete popup's first item and then the confirmation together must remove the file
        // from disk.
        confirm();
        assertFalse(file.exists());
    }

    @Test
    public void failedDownloadLeavesNoBook() throws IOException {
        firstRunDone(0);
        // Covers two failures: a URL the backend has no book for, and a server that breaks off
        // partway through the file.
        for (String url : new String[]{"http://books.example/kitaplar/epub/kayip-kitap.epub", droppedDownloadUrl()}) {
            // Toasts from the earlier round are cleared so assertToast sees only this round's.
            ShadowToast.reset();
            // The stored last book makes the home screen's main button open its details with this
            // URL.
            context().getSharedPreferences("son_kitap_bilgiler", 0).edit().putInt("bookID", 1).putString("title", "Kayıp")
                    .putString("bookUrl", url).putString("description", "yok").apply();
            Main2Activity home = startHome();
            home.findViewById(R.id.fabMain).performClick();
            BookDetails details = follow(home, BookDetails.class);
            waitUntil("the download row", () -> details.findViewById(R.id.linearIndir).getVisibility() == View.VISIBLE);
            String label = text(details, R.id.button5);
            details.findViewById(R.id.button5).performClick();
            assertToast(details.getString(R.string.indirme_hatasi));
            // The saved file would be named after the URL minus its first TR_PREFIX characters, so
            // no partial file may be left there.
            assertFalse(new File(details.getFilesDir(), url.substring(State.TR_PREFIX)).exists());
            assertFalse(new DatabaseHelper(context(), "Kitaplarim").getExist(url));
            // The download button must keep its label, offering the download again.
            assertEquals(label, text(details, R.id.button5));
        }
    }

    /** A book URL (with the 35-character prefix) whose server sends the first part of the file and then hangs up. */
    private static String droppedDownloadUrl() throws IOException {
        // Port 0 picks any free port, and binding to loopback keeps it local to this machine.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Serves exactly one connection; try-with-resources closes the client and the listener
            // once the reply is written.
            try (ServerSocket s = server; Socket client = s.accept()) {
                // Reads the request only so it is consumed; its contents are not checked.
                client.getInputStream().read(new byte[8192]);
                // Sends a 200 with one chunk of 0x400 = 1024 bytes and never the closing
                // zero-length chunk, so the socket closes partway through the body.
                client.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n"
                        + "x".repeat(1024) + "\r\n").getBytes(StandardCharsets.US_ASCII));
            } catch (IOException ignored) {
            }
        }).start();
        String base = "http://localhost:" + server.getLocalPort() + "/";
        return base + "k".repeat(State.TR_PREFIX - 1 - base.length()) + "/yarim-kitap.epub";
    }

    @Test
    public void bookWithoutADescriptionShowsThePlaceholder() {
        firstRunDone(0);
        State.Book book = BackendServer.state().book(1);
        // The intent carries no description extra, so the screen must fall back to desc_null.
        Intent intent = new Intent(context(), BookDetails.class).putExtra("title", book.title).putExtra("author", book.author)
                .putExtra("bookID", book.id).putExtra("bookUrl", book.url).putExtra("image", book.cover);
        BookDetails details = Robolectric.buildActivity(BookDetails.class, intent).setup().get();
        assertEquals(details.getString(R.string.desc_null), text(details, R.id.textView2));
    }

    @Test
    public void restoredScreenDropsTheDownloadedBook() {
        BookDetails details = download(openPopular(0));
        State.Book book = bookOf(details);
        // setup with a Bundle recreates the screen as if restored from saved state, using the same
        // intent.
        BookDetails restored = Robolectric.buildActivity(BookDetails.class, details.getIntent()).setup(new Bundle()).get();
        assertToast(restored.getString(R.string.book_error));
        assertFalse(fileOf(book).exists());
        // The restored screen shows book_error and removes both the downloaded file and its
        // Kitaplarim row.
        assertFalse(new DatabaseHelper(context(), "Kitaplarim").getExist(book.url));
    }
}
