/*
 * Renders the product-detail destination, passing its NavHostController and an integer productId
 * from the back-stack entry to ProductDetailScreen.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.babyiren.ui.screens.store.ProductDetailScreen

class ProductDetailComposable(
    private val navController: NavHostController
) {

    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // No arguments bundle, or no "productId" key, gives productId 0.
        ProductDetailScreen(
            navController = navController,
            productId = backStackEntry.arguments?.getInt("productId") ?: 0
        )
    }
}
