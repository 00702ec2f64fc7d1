/*
 * Key function that returns null for every item it receives.
 */
package com.example.babyiren.ui.screens.subscriptions

private object InvoiceItemsDefaultKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
