package com.example.babyiren.ui.screens.subscriptions

import com.example.babyiren.data.model.Invoice

// Maps a list index to the content type of the invoice at that index.
private class InvoiceItemsContentTypeLookup(
    private val contentType: (Invoice) -> Any?,
    private val items: List<Invoice>,
) : (Int) -> Any? {
    /**
     * An index outside the list throws; a null content type is returned as is.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
