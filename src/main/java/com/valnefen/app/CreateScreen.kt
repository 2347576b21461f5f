/*
 * A Compose screen for creating a token from a post: the user enters a post URL, fetches a
 * preview, enters an amount in SOL, and submits a transaction through the wallet. The fetch button
 * calls ApiClient.parseTweet and stores the result in tweet. A non-null tweet reveals the amount
 * field and the create button. The create button asks ApiClient for a transaction using the URL,
 * the wallet's public key and the amount in lamports, decodes its bytes, and hands them to
 * walletController to sign and send. Both buttons share the loading flag and write to the same
 * message line.
 */
package com.valnefen.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@Composable
fun CreateScreen(wallet: WalletState, walletController: WalletController) {
    val scope = rememberCoroutineScope()
    // url and amount use rememberSaveable, so they survive configuration changes; loading, tweet
    // and message use remember, so they start over when state is recreated.
    var url by rememberSaveable { mutableStateOf("") }
    var amount by rememberSaveable { mutableStateOf("0.1") }
    // This one flag disables both buttons while either request is running.
    var loading by remember { mutableStateOf(false) }
    // Set on a successful fetch and cleared when the URL is edited, so the create button only
    // shows for the post that was previewed; a failed fetch leaves any earlier preview on screen.
    var tweet by remember { mutableStateOf<TweetPreview?>(null) }
    var message by remember { mutableStateOf<String?>(null) }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item {
            Text("Create Token", fontWeight = FontWeight.Bold)
        }
        item {
            OutlinedTextField(
                value = url,
                onValueChange = { url = it; tweet = null },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Post URL") },
                singleLine = true
            )
        }
        item {
            Button(
                onClick = {
                    scope.launch {
                        loading = true
                        // Clears the previous result so an old error or signature is not shown
                        // while the new request runs.
                        message = null
                        // Any exception becomes the message text, and an exception with no message
                        // falls back to the fixed wording.
                        runCatching { ApiClient.parseTweet(url) }
                            .onSuccess { tweet = it }
                            .onFailure { message = it.message ?: "Failed to fetch post" }
                        // Runs after either outcome, which re-enables the buttons.
                        loading = false
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !loading && url.isNotBlank()
            ) {
                Text(if (loading) "Fetching" else "Fetch Post")
            }
        }
        // The preview card, amount field and create button are emitted only when a preview exists.
        tweet?.let { preview ->
            item {
                Card(shape = RoundedCornerShape(8.dp), colors = CardDefaults.cardColors(containerColor = darkSurface)) {
                    Column(modifier = Modifier.padding(12.dp)) {
                        Text(preview.authorName, fontWeight = FontWeight.Bold)
                        Text("@${preview.authorUsername}", color = textMuted)
                        Spacer(Modifier.height(8.dp))
                        Text(preview.content)
                    }
                }
            }
            // The amount stays as raw text and is parsed only when the user submits.
            item {
                OutlinedTextField(
                    value = amount,
                    onValueChange = { amount = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Amount (SOL)") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine = true
                )
            }
            item {
                Button(
                    onClick = {
                        scope.launch {
                            loading = true
                            message = null
                            // SOL amount to lamports; unparsable input stops here with a message
                            val lamports = runCatching {
                                (amount.toDouble() * 1_000_000_000).toLong().toString()
                            }.getOrElse { message = "Invalid amount"; loading = false; return@launch }
                            // With the default "0.1", the amount becomes 0.1 × 1,000,000,000 =
                            // 100000000 lamports, passed as a string. A failure in the request, in
                            // decoding or in signing skips the later steps and goes to onFailure.
                            runCatching {
                                val response = ApiClient.createTokenFromTwitter(url, wallet.publicKey, lamports)
                                val bytes = decodeTransactionBytes(response.transaction)
                                // The value this returns is the signature, which onSuccess
                                // shortens for display.
                                walletController.signAndSendTransaction(bytes)
                            }.onSuccess { signature ->
                                message = "Token creation submitted: ${shortAddress(signature)}"
                            }.onFailure {
                                message = it.message ?: "Failed to create token"
                            }
                            loading = false
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !loading
                ) {
                    Text(if (loading) "Submitting" else "Create Token")
                }
            }
        }
        // Placed last, so the latest error or success note appears below all the controls.
        message?.let {
            item {
                Text(it, color = textMuted)
            }
        }
    }
}
