/*
 * One callback taking an item id and its list position.
 */
package com.telvivel.bookread.Interface;

public interface IAlintiDelete {
    void alintiDeleteNotify(String id, int pos);
}
