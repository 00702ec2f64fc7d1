/*
 * Wraps a view-model delete call for one order into a parameterless callback.
 */
package com.example.babyiren.ui.screens.store

import com.example.babyiren.data.model.OrderItem
import com.example.babyiren.viewmodel.StoreViewModel

fun deleteOrderAction(viewModel: StoreViewModel, order: OrderItem): () -> Unit = {
    viewModel.deleteOrder(order.id)
}
