/*
 * Applies key to items[index]; an index outside items throws IndexOutOfBoundsException.
 */
package com.valnefen.app

class ProfileScreenKeyOf2(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
