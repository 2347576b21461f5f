/*
 * Applies key to items[index]; an out-of-range index throws IndexOutOfBoundsException.
 */
package com.valnefen.app

class ProfileScreenKeyOf(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
