/*
 * Lowers a cart item's quantity by one, so 3 becomes 2, but removes the item when the quantity is
 * 1 or less. Items without a productId are ignored.
 */
package com.example.babyiren.ui.screens.store

import com.example.babyiren.data.model.CartItemData
import com.example.babyiren.viewmodel.StoreViewModel

internal class DecrementCartItem(
    private val item: CartItemData,
    private val viewModel: StoreViewModel,
) : () -> Unit {
    override fun invoke() {
        item.productId?.let { pid ->
            if (item.quantity > 1) viewModel.updateCartQty(pid, item.quantity - 1, item.id)
            else viewModel.removeFromCart(pid, item.id)
        }
    }
}
