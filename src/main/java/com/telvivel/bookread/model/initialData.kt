/*
 * Pairs a user name with a room name as one immutable value.
 */
package com.telvivel.bookread.model

data class initialData(
    val userName: String,
    val roomName: String
)
