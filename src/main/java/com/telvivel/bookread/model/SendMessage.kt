/*
 * Holds sender name, message text and room name, without any view type field.
 */
package com.telvivel.bookread.model

data class SendMessage(
    val userName: String,
    val messageContent: String,
    val roomName: String
) {
}
