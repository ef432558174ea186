package com.telvivel.bookread;

/**
 * A category tile: its shown name and the name of its background drawable.
 */
public class Category {
    private String categoryName;
    private String categoryBackground;

    public Category(String categoryName, String categoryBackground) {
        this.categoryName = categoryName;
        this.categoryBackground = categoryBackground;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryBackground() {
        return categoryBackground;
    }
}
