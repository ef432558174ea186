/*
 * Lists four message kinds, each carrying a fixed integer index from 0 through 3.
 */
package com.telvivel.bookread.model

enum class MessageType(val index: Int) {
    CHAT_MINE(0),
    CHAT_PARTNER(1),
    USER_JOIN(2),
    USER_LEAVE(3)
}
