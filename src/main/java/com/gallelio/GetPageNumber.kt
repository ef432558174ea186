/*
 * Wraps a single mutable page number; data class gives value equality and copy.
 */
package com.gallelio

data class GetPageNumber(var number: Int)
