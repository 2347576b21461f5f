/*
 * The wallet as the app calls it. load() returns the state kept from the last session; connect and
 * disconnect return the state that follows them; signAndSendTransaction returns the signature.
 */
package com.valnefen.app

interface WalletController {
    fun load(): WalletState
    suspend fun connect(): WalletState
    suspend fun disconnect(): WalletState
    suspend fun signAndSendTransaction(transaction: ByteArray): String
}
