package com.telvivel.bookread;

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

    public String getThumbnail() {
        return coverURL;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }
}
