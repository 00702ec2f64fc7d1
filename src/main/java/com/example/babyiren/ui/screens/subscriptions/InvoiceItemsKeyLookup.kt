package com.example.babyiren.ui.screens.subscriptions

import com.example.babyiren.data.model.Invoice

// Maps a list index to the key of the invoice at that index.
private class InvoiceItemsKeyLookup(
    private val key: (Invoice) -> Any,
    private val items: List<Invoice>,
) : (Int) -> Any {
    /**
     * An index outside the list throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
