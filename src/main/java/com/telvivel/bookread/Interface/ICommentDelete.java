/*
 * CommentsActivity implements these, making each server call.
 */
package com.telvivel.bookread.Interface;

public interface ICommentDelete {
    void commentDelete(String commentID);

    void commentDeleteNotify(int position);

    void commentBildir(String commentID, String commentName);
}
