/*
 * Holds one overdue invoice as Gson decodes it, mapping its snake_case JSON keys onto Kotlin
 * properties through SerializedName.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class OverdueInvoice(
    val id: String = "",
    @SerializedName("invoice_number") val invoiceNumber: String = "",
    @SerializedName("amount_tzs") val amountTzs: Double = 0.0,
    @SerializedName("days_overdue") val daysOverdue: Int = 0
)
