/*
 * Holds one invoice parsed from JSON via Gson, mapping snake_case keys to properties.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class Invoice(
    val id: Int = 0,
    @SerializedName("invoice_number") val invoiceNumber: String = "",
    val period: String? = null,
    @SerializedName("amount_tzs") val amountTzs: Double? = null,
    val description: String? = null,
    val status: String = "unpaid",
    @SerializedName("due_date") val dueDate: String? = null,
    @SerializedName("paid_at") val paidAt: String? = null
)
