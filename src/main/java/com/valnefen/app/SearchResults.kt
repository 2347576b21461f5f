/*
 * Bundles a list of TokenBasic values with a list of TweetResult values.
 */
package com.valnefen.app

data class SearchResults(
    val tokens: List<TokenBasic>,
    val tweets: List<TweetResult>,
)
