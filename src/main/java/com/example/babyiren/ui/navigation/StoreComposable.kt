/*
 * Renders the store destination by handing the NavHostController it was built with to StoreScreen.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.babyiren.ui.screens.store.StoreScreen

class StoreComposable(
    private val navController: NavHostController
) {

    /**
     * Called from a destination lambda with its AnimatedContentScope receiver as scope and the
     * current back-stack entry second.
     */
    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        StoreScreen(navController = navController)
    }
}
