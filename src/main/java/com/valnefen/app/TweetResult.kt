/*
 * One post of the primary search's results.
 */
package com.valnefen.app

data class TweetResult(
    val url: String,
    val authorUsername: String,
    val content: String,
)
