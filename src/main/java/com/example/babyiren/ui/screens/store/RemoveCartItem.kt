/*
 * Removes a cart item through the view model as a no-argument callback, skipping any item with no
 * productId.
 */
package com.example.babyiren.ui.screens.store

import com.example.babyiren.data.model.CartItemData
import com.example.babyiren.viewmodel.StoreViewModel

internal class RemoveCartItem(
    private val item: CartItemData,
    private val viewModel: StoreViewModel,
) : () -> Unit {
    override fun invoke() {
        item.productId?.let { viewModel.removeFromCart(it, item.id) }
    }
}
