/*
 * Small conversions the screens and parsers share: short addresses, lamports to SOL, compact
 * dollar figures, base64 transactions to bytes, and JSON numbers that may be absent.
 */
package com.valnefen.app

import android.util.Base64
import org.json.JSONObject
import java.math.BigDecimal

/** "7xKXtg2CW87d97TXJSDpbD5jBkheTqA83TZRuJosgAsU" becomes "7xKX…gAsU"; null or blank becomes "—". */
fun shortAddress(address: String?): String = when {
    address.isNullOrBlank() -> "—"
    address.length <= 10 -> address
    else -> address.take(4) + "…" + address.takeLast(4)
}

/** "1500000000" lamports becomes "1.5"; text that is not a whole number becomes "0". */
fun lamportsToSol(lamports: String): String =
    lamports.trim().toBigIntegerOrNull()?.let { BigDecimal(it).movePointLeft(9).stripTrailingZeros().toPlainString() } ?: "0"

/** 1234567.0 becomes "$1.23M"; below a thousand the figure keeps two decimals. */
fun formatCompact(value: Double): String {
    val abs = kotlin.math.abs(value)
    val (scaled, suffix) = when {
        abs >= 1e12 -> value / 1e12 to "T"
        abs >= 1e9 -> value / 1e9 to "B"
        abs >= 1e6 -> value / 1e6 to "M"
        abs >= 1e3 -> value / 1e3 to "K"
        else -> value to ""
    }
    return (if (value < 0) "-$" else "$") + String.format("%.2f", kotlin.math.abs(scaled)) + suffix
}

/** The bytes of a base64 transaction as the server sends it. */
fun decodeTransactionBytes(transaction: String): ByteArray = Base64.decode(transaction, Base64.DEFAULT)

/** The number under [key], or null when it is absent, JSON null or not a number. */
fun JSONObject.optNullableDouble(key: String): Double? =
    if (isNull(key)) null else optDouble(key).takeUnless { it.isNaN() }
