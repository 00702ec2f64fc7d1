package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.babyiren.ui.screens.store.CartScreen

/**
 * Content of the cart destination, called from a composable destination's lambda as
 * `CartComposable(navController).invoke(this, it)`.
 */
class CartComposable(
    private val navController: NavHostController
) {

    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        CartScreen(navController = navController)
    }
}
