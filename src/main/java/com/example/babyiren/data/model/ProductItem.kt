/*
 * Holds one product record as read from JSON by Gson, covering price, offer, stock and currency
 * data, with SerializedName mapping snake_case keys.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so an absent key leaves prices at 0.0, features empty, and both
 * currency fields at TZS.
 */
data class ProductItem(
    val id: Int = 0,
    val name: String = "",
    val slug: String = "",
    @SerializedName("short_description") val shortDescription: String = "",
    val description: String = "",
    val price: Double = 0.0,
    @SerializedName("discounted_price") val discountedPrice: Double = 0.0,
    @SerializedName("has_offer") val hasOffer: Boolean = false,
    val image: String? = null,
    val features: List<String> = emptyList(),
    @SerializedName("stock_quantity") val stockQuantity: Int = 0,
    @SerializedName("warranty_period") val warrantyPeriod: String = "",
    @SerializedName("is_featured") val isFeatured: Boolean = false,
    val currency: String = "TZS",
    @SerializedName("currency_symbol") val currencySymbol: String = "TZS"
)
