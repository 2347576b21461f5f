/*
 * The bottom bar's tabs, in the order they appear, each with its label.
 */
package com.valnefen.app

enum class MainTab(val label: String) {
    Surge("Surge"),
    Movers("Movers"),
    Search("Search"),
    Me("Me"),
}
