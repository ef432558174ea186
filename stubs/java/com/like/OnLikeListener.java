// Stand-in for the LikeButton library (com.github.jd-alexander:LikeButton, not served by any registry):
// the listener LikeButton calls when a tap flips its state, written from the app's callers only.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
