/*
 * Holds one book's fields, filled either from the server's JSON through fromJson or from a stored
 * table row through the constructors. Only getters expose the fields, and some getters are named
 * apart from their fields: getBook_author returns author, getBook_URL returns bookURL and
 * getThumbnail returns coverURL.
 */
package com.telvivel.bookread;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One book as the server sends it. category stays null when the 7-argument constructor is used.
 */
public class Book {
    private int bookID;
    private String title;
    private String author;
    private int pageNumber;
    private String bookURL;
    private String coverURL;
    private String description;
    private String category;

    public Book(int bookID, String title, String author, int pageNumber, String bookURL, String coverURL, String description) {
        this(bookID, title, author, pageNumber, bookURL, coverURL, description, null);
    }

    public Book(int bookID, String title, String author, int pageNumber, String bookURL, String coverURL, String description, String category) {
        this.bookID = bookID;
        this.title = title;
        this.author = author;
        this.pageNumber = pageNumber;
        this.bookURL = bookURL;
        this.coverURL = coverURL;
        this.description = description;
        this.category = category;
    }

    public int getBookID() {
        return bookID;
    }

    public String getTitle() {
        return title;
    }

    public String getBook_author() {
        return author;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getBook_URL() {
        return bookURL;
    }

    /**
     * Returns the cover URL as stored; no separate thumbnail is kept.
     */
    public String getThumbnail() {
        return coverURL;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    /** A book as the server sends it ("Book-ID", "Book-Title", ...), with the category the caller reads. */
    public static Book fromJson(JSONObject o, String category) throws JSONException {
        // Each getInt and getString throws JSONException when its key is missing or cannot be read
        // as that type, so one bad field rejects the whole object rather than giving a partial
        // Book. The category comes from the argument, not from the object.
        return new Book(o.getInt("Book-ID"), o.getString("Book-Title"), o.getString("Book-Author"),
                o.getInt("Book-Page-Number"), o.getString("Book-URL"), o.getString("Book-Cover-URL"),
                o.getString("Book-Description"), category);
    }
}
