/*
 * Holds one chat message's sender, text and room, plus a reassignable integer view type.
 */
package com.telvivel.bookread.model

data class Message(
    val userName: String,
    val messageContent: String,
    val roomName: String,
    var viewType: Int
) {
}
