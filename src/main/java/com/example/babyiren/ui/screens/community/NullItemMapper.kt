/*
 * A function that ignores its argument and always returns null.
 */
package com.example.babyiren.ui.screens.community

private class NullItemMapper : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? { return null }
}
