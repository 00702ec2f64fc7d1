/*
 * Turns an index into the key function's result for items[index].
 */
package com.example.babyiren.ui.screens.store

class ItemKeyLookup(private val key: (Any) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
