/*
 * Shows the pin content editing screen for its route and supplies the NavHostController and the
 * pinId route argument.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.babyiren.ui.screens.devices.EditPinContentScreen

internal class EditPinContentDestination(private val navController: NavHostController) {
    /**
     * A null arguments bundle or an absent pinId becomes 0, so the screen always gets a plain Int.
     */
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) = EditPinContentScreen(
        navController,
        backStackEntry.arguments?.getInt("pinId") ?: 0
    )
}
