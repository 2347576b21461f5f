/*
 * Supplies a function that ignores its argument and always returns null.
 */
package com.valnefen.app

object ProfileScreenNoKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
