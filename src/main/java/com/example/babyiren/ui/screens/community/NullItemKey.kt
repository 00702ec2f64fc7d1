package com.example.babyiren.ui.screens.community

// Default per-item function for lazy list items: always yields null
object NullItemKey : (Any?) -> Any? {
    /**
     * The item is ignored, so null and non-null items get null.
     */
    override fun invoke(item: Any?) = null
}
