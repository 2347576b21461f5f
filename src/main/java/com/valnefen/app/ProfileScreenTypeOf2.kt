/*
 * Applies contentType to items[index]; an out-of-range index throws IndexOutOfBoundsException.
 */
package com.valnefen.app

class ProfileScreenTypeOf2(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
