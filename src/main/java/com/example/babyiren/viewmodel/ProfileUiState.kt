/*
 * Holds profile screen state: status flags and messages, the parent, subscription, paid and unpaid
 * invoice lists, and a checkout URL.
 */
package com.example.babyiren.viewmodel

import com.example.babyiren.data.model.Invoice
import com.example.babyiren.data.model.Parent
import com.example.babyiren.data.model.Subscription

/**
 * By default nothing is loading, both invoice lists are empty and other values are null.
 */
data class ProfileUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val success: Boolean = false,
    val successMessage: String? = null,
    val parent: Parent? = null,
    val subscription: Subscription? = null,
    val unpaidInvoices: List<Invoice> = emptyList(),
    val paidInvoices: List<Invoice> = emptyList(),
    val checkoutUrl: String? = null
)
