/*
 * Sends a remove action for one product to the cart update endpoint through the repository's call
 * wrapper.
 */
package com.example.babyiren.data.repository

import com.example.babyiren.data.model.ApiResponse

suspend fun Repository.removeFromCart(productId: Int, itemId: Int?): Result<ApiResponse> {
    val data = hashMapOf<String, Any>(
        "action" to "remove",
        "product_id" to productId
    )
    // item_id is added only when given, so a null leaves the key out.
    itemId?.let { data["item_id"] = it }
    return call { api.updateCart(data) }
}
