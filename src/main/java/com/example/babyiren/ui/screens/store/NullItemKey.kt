/*
 * Key function that ignores its item and always returns null.
 */
package com.example.babyiren.ui.screens.store

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
