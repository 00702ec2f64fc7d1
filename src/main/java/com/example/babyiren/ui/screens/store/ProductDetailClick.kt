/*
 * A click handler usable wherever a () -> Unit is expected; invoking it navigates to the detail
 * screen of the product captured at construction.
 */
package com.example.babyiren.ui.screens.store

import androidx.navigation.NavController

import com.example.babyiren.data.model.ProductItem
import com.example.babyiren.ui.navigation.Screen

internal class ProductDetailClick(
    private val navController: NavController,
    private val product: ProductItem,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.ProductDetail.createRoute(product.id))
    }
}
