/*
 * Applies contentType to items[index]; an index outside items throws IndexOutOfBoundsException.
 */
package com.valnefen.app

class ProfileScreenTypeOf(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
