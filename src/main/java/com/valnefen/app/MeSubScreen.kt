/*
 * The full-screen views the Me tab opens.
 */
package com.valnefen.app

enum class MeSubScreen {
    Watchlist,
    Methodology,
    About,
    Create,
    Profile,
}
