/*
 * One cart line whose total is read as its own field rather than computed here from price and
 * quantity; productId and image may be null.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class CartItemData(
    val id: Int = 0,
    @SerializedName("product_id") val productId: Int? = null,
    val name: String = "",
    val quantity: Int = 0,
    val price: Double = 0.0,
    val total: Double = 0.0,
    val image: String? = null
)
