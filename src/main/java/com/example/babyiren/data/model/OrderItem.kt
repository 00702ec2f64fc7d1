/*
 * Holds one order summary parsed from JSON by Gson, with amount and currency fields.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class OrderItem(
    val id: Int = 0,
    val status: String = "",
    @SerializedName("payment_status") val paymentStatus: String = "unpaid",
    @SerializedName("total_amount") val totalAmount: Double = 0.0,
    @SerializedName("created_at") val createdAt: String? = null,
    val currency: String = "TZS",
    @SerializedName("currency_symbol") val currencySymbol: String = "TZS"
)
