package com.telvivel.bookread;

import android.content.Context;

/**
 * The books the user has read ("okuduklarim"), each with the date it was marked read (column 8).
 */
public class OkuduklarimDatabaseHelper extends DatabaseHelper {

    public OkuduklarimDatabaseHelper(Context context, String table) {
        super(context, table);
    }

    @Override
    public boolean addData(String title, String author, int pageNumber, String bookURL, String coverURL, String description, int bookID, String date) {
        return super.addData(title, author, pageNumber, bookURL, coverURL, description, bookID, date);
    }
}
