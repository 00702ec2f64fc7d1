/*
 * Sends an update action with product id and new quantity to the same cart endpoint used for
 * removal.
 */
package com.example.babyiren.data.repository

import com.example.babyiren.data.model.ApiResponse

suspend fun Repository.updateCartQty(
    productId: Int,
    qty: Int,
    itemId: Int?
): Result<ApiResponse> {
    val data = hashMapOf<String, Any>(
        "action" to "update",
        "product_id" to productId,
        "quantity" to qty
    )
    // A null itemId omits item_id, so the request names the product only.
    itemId?.let { data["item_id"] = it }
    return call { api.updateCart(data) }
}
