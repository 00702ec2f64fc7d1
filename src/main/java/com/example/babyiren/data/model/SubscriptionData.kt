/*
 * Gson model of a subscription payload: parent and subscription stay null when absent, and invoice
 * lists missing from the JSON default to empty.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class SubscriptionData(
    val parent: Parent? = null,
    val subscription: Subscription? = null,
    @SerializedName("unpaid_invoices") val unpaidInvoices: List<Invoice> = emptyList(),
    @SerializedName("paid_invoices") val paidInvoices: List<Invoice> = emptyList()
)
