package com.telvivel.bookread;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Not an Activity: opens a downloaded book (getFilesDir()/fileName) by handing it to a reader app
 * through the app's FileProvider. bookID, isPremium, author, uid and title are taken as the caller
 * passes them; the reader app does not need them.
 */
public class HomeActivity {

    static final String AUTHORITY = "com.telvivel.bookread.fileprovider";
    static final String EPUB_TYPE = "application/epub+zip";

    private Activity activity;
    private Context context;
    private String fileName;

    public HomeActivity(Activity activity, Context context, String fileName, int bookID, boolean isPremium, String author, String uid, String title) {
        this.activity = activity;
        this.context = context;
        this.fileName = fileName;
    }

    public void openBook() {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            Toast.makeText(context, R.string.once_kitabi_indir, Toast.LENGTH_LONG).show();
            return;
        }

        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, EPUB_TYPE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device reads EPUB files.
            Toast.makeText(context, R.string.okuyucu_gerekli, Toast.LENGTH_LONG).show();
        }
    }
}
