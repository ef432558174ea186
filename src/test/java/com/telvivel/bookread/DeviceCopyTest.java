/*
 * Works the first popular book's details menu in order. Saving before a download must be refused
 * with a toast. After the download, saving must copy the private file into the "Kitap Oku" folder
 * on external storage at equal length. Deleting must remove both copies, reset the button and
 * clear the book's row in the "Kitaplarim" database. Sharing then sends a chooser whose stream is
 * a media-store image.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;

import backend.State;

/** The details menu saves the downloaded book to the device folder, deletes it from the device, and shares it. */
public class DeviceCopyTest extends BookScreenTest {

    @Test
    public void bookIsSavedToTheDeviceDeletedAndShared() {
        BookDetails details = openPopular(0);
        State.Book book = bookOf(details);
        menu(details, R.id.cihazaKaydet);
        assertToast(details.getString(R.string.once_kitabi_indir));

        download(details);
        menu(details, R.id.cihazaKaydet);
        assertToast(details.getString(R.string.klasore_kaydedildi));
        // The copy keeps the private file's name, so the test can find it from fileOf.
        File copy = new File(Environment.getExternalStorageDirectory(), "Kitap Oku/" + fileOf(book).getName());
        assertEquals(fileOf(book).length(), copy.length());

        menu(details, R.id.cihazdanSil);
        confirm();
        assertToast(details.getString(R.string.kitap_silindi));
        assertFalse(fileOf(book).exists());
        assertFalse(copy.exists());
        assertEquals(details.getString(R.string.detay_indir), text(details, R.id.button5));
        // getExist on the book's URL returns false only once its row in the database is gone.
        assertFalse(new DatabaseHelper(context(), "Kitaplarim").getExist(book.url));

        ImageView cover = details.findViewById(R.id.imageView2);
        // Waits until the cover holds a loaded bitmap before sharing, since the shared stream is
        // an image that has to be written.
        waitUntil("the cover", () -> cover.getDrawable() instanceof BitmapDrawable);
        // Row 1 of the external images table is the entry the share is expected to insert.
        Uri media = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        shadowOf(details.getContentResolver()).registerOutputStream(media, stored); // the host's media store keeps no files
        menu(details, R.id.share);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(book.title, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(media, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // A non-empty stream shows that image bytes were actually written, not just a URI passed
        // on.
        assertTrue(stored.size() > 0);
    }
}
