package com.telvivel.bookread;

/** The liked books (table "liked_books"): the my-books screen without its delete menu. */
public class LikedBooks extends Kitaplarim {

    public LikedBooks() {
        super("liked_books", false, R.string.begendiklerim_bos);
    }
}
