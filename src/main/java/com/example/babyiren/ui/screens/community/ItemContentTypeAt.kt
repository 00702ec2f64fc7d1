/*
 * Returns the content type for the item at a given index.
 */
package com.example.babyiren.ui.screens.community

class ItemContentTypeAt(
    val contentType: (Any?) -> Any?,
    val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
