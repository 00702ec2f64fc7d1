package com.example.babyiren.viewmodel

import com.example.babyiren.data.model.CartData
import com.example.babyiren.data.model.OrderItem
import com.example.babyiren.data.model.ProductItem

/**
 * Defaults form an idle state: nothing loaded, no cart, no message and no checkout URL to open.
 */
data class StoreUiState(
    val isLoading: Boolean = false,
    val products: List<ProductItem> = emptyList(),
    val productDetail: ProductItem? = null,
    val cart: CartData? = null,
    val orders: List<OrderItem> = emptyList(),
    val showSuccess: Boolean = false,
    val successMessage: String? = null,
    val errorMessage: String? = null,
    val checkoutUrl: String? = null
)
