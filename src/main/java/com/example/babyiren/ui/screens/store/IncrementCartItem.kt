/*
 * Raises a cart item's quantity by one through the view model as a no-argument callback, and items
 * without a productId are ignored.
 */
package com.example.babyiren.ui.screens.store

import com.example.babyiren.data.model.CartItemData
import com.example.babyiren.viewmodel.StoreViewModel

internal class IncrementCartItem(
    private val item: CartItemData,
    private val viewModel: StoreViewModel,
) : () -> Unit {
    override fun invoke() {
        item.productId?.let { viewModel.updateCartQty(it, item.quantity + 1, item.id) }
    }
}
