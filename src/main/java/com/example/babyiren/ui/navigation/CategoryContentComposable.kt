/*
 * Renders the category-content destination, handing CategoryContentScreen its NavHostController
 * and an integer categoryId taken from the back-stack entry.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.babyiren.ui.screens.community.CategoryContentScreen

class CategoryContentComposable(
    private val navController: NavHostController
) {

    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // With no arguments bundle, or no "categoryId" key in it, the id falls back to 0, so both
        // cases look the same to the screen.
        CategoryContentScreen(
            navController = navController,
            categoryId = backStackEntry.arguments?.getInt("categoryId") ?: 0
        )
    }
}
