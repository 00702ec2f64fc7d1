/*
 * Returns the key for the item at a given index.
 */
package com.example.babyiren.ui.screens.community

class ItemKeyAt(
    val key: (Any?) -> Any,
    val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(item)
    }
}
