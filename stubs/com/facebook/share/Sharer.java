// Stand-in for the Facebook SDK (com.facebook.share.Sharer).
package com.facebook.share;

/** Holds the result type of the share dialog. */
public interface Sharer {

    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        /** The id of the post that the share made. */
        public String getPostId() {
            return postId;
        }

        @Override
        public String toString() {
            return "Sharer.Result{postId=" + postId + "}";
        }
    }
}
