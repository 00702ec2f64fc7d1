/*
 * Cart summary with its items, total and item count (read from item_count), with TZS as the
 * default currency.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class CartData(
    val items: List<CartItemData> = emptyList(),
    val total: Double = 0.0,
    @SerializedName("item_count") val itemCount: Int = 0,
    val currency: String = "TZS"
)
