/*
 * Holds one comment row as five read-only strings, set once by the constructor and read back
 * through getters.
 */
package com.telvivel.bookread;

/**
 * One comment of a book. uid is "" for rows that are not a user's comment.
 */
public class Comments {
    private String commentName;
    private String comment;
    private String commentDate;
    private String commentID;
    private String uid;

    public Comments(String commentName, String comment, String commentDate, String commentID, String uid) {
        this.commentName = commentName;
        this.comment = comment;
        this.commentDate = commentDate;
        this.commentID = commentID;
        // A null uid is stored as "", so getUid never returns null and callers can call equals on
        // it without a null check.
        this.uid = uid == null ? "" : uid;
    }

    public String getCommentName() {
        return commentName;
    }

    public String getComment() {
        return comment;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public String getCommentID() {
        return commentID;
    }

    public String getUid() {
        return uid;
    }
}
