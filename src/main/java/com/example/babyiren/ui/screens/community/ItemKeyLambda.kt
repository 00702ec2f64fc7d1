/*
 * Maps a list index to a key by applying key to the item at that index.
 */
package com.example.babyiren.ui.screens.community

private class ItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
