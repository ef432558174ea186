package com.telvivel.bookread.model

/**
 * A quote the user saved from a book; createdDate is the server's UTC timestamp.
 */
data class UserAlinti(
    val id: String,
    val bookID: String,
    val bookName: String,
    val author: String,
    val alinti: String,
    val createdDate: String
) {
}
