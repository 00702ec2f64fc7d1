/*
 * Shows the add-pin-content screen for its route and passes it the NavHostController together with
 * the integer route argument pinId.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.babyiren.ui.screens.devices.AddPinContentScreen

internal class AddPinContentDestination(private val navController: NavHostController) {
    /**
     * A missing arguments bundle and a missing pinId key both give 0, because of the elvis
     * fallback and Bundle.getInt's default, so the screen never receives null.
     */
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) = AddPinContentScreen(
        navController,
        backStackEntry.arguments?.getInt("pinId") ?: 0
    )
}
