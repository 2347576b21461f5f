/*
 * A post's preview as parseTweet returns it: its author and its text.
 */
package com.valnefen.app

data class TweetPreview(
    val authorName: String,
    val authorUsername: String,
    val content: String,
)
