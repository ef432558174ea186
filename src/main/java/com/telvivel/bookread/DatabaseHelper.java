package com.telvivel.bookread;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's book tables ("Kitaplarim", "liked_books", "okuduklarim") in one database file. onCreate
 * runs once per file, so each helper creates its own table when it is built. Every table has the
 * same columns: 0 ID, 1 title, 2 author, 3 pageNumber, 4 bookURL, 5 coverURL, 6 description,
 * 7 bookID, 8 date (only OkuduklarimDatabaseHelper fills date). The table name is chosen by the
 * app's code, never by the user, so it is written into the SQL; values go in as parameters.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "kitaplar.db";
    private final String TABLE_NAME;

    public DatabaseHelper(Context context, String table) {
        super(context, DATABASE_NAME, null, 1);
        TABLE_NAME = table;
        createTable(getWritableDatabase());
    }

    private void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "title TEXT, author TEXT, pageNumber INTEGER, bookURL TEXT, coverURL TEXT, description TEXT, "
                + "bookID INTEGER, date TEXT)");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created by the constructor, one per helper.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean addData(String title, String author, int pageNumber, String bookURL, String coverURL, String description, int bookID) {
        return addData(title, author, pageNumber, bookURL, coverURL, description, bookID, null);
    }

    protected boolean addData(String title, String author, int pageNumber, String bookURL, String coverURL, String description, int bookID, String date) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("author", author);
        values.put("pageNumber", pageNumber);
        values.put("bookURL", bookURL);
        values.put("coverURL", coverURL);
        values.put("description", description);
        values.put("bookID", bookID);
        values.put("date", date);
        return getWritableDatabase().insert(TABLE_NAME, null, values) != -1;
    }

    public Cursor getData() {
        return getWritableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);
    }

    /** Every row as a Book, in the order they were added. */
    public List<Book> getBooks() {
        List<Book> books = new ArrayList<>();
        Cursor data = getData();
        while (data.moveToNext()) {
            books.add(new Book(data.getInt(7), data.getString(1), data.getString(2), data.getInt(3),
                    data.getString(4), data.getString(5), data.getString(6)));
        }
        data.close();
        return books;
    }

    /**
     * The row ID of the book with this URL, or -1 when it is not in the table.
     */
    public int getItemID(String bookURL) {
        Cursor data = getWritableDatabase().rawQuery("SELECT ID FROM " + TABLE_NAME + " WHERE bookURL = ?", new String[]{bookURL});
        try {
            return data.moveToFirst() ? data.getInt(0) : -1;
        } finally {
            data.close();
        }
    }

    public boolean getExist(String bookURL) {
        return getItemID(bookURL) != -1;
    }

    public void deleteID(int id) {
        getWritableDatabase().delete(TABLE_NAME, "ID = ?", new String[]{String.valueOf(id)});
    }

    public void deleteBookID(int bookID) {
        getWritableDatabase().delete(TABLE_NAME, "bookID = ?", new String[]{String.valueOf(bookID)});
    }

    /**
     * Empties the table by dropping it and creating it again, so it stays usable.
     */
    public void dropTable() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        createTable(db);
    }
}
