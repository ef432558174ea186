/*
 * A single no-argument callback, onLoadMore, for a host to implement.
 */
package com.telvivel.bookread.Interface;

public interface ILoadMore {
    void onLoadMore();
}
