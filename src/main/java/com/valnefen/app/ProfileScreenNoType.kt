/*
 * Supplies a content-type function that returns null for every input.
 */
package com.valnefen.app

object ProfileScreenNoType : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
