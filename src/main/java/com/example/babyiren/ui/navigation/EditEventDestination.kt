/*
 * Shows the event editing screen for its route and forwards the NavHostController, deviceId and
 * eventId, all read from one back stack entry.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.babyiren.ui.screens.devices.EditEventScreen

internal class EditEventDestination(private val navController: NavHostController) {
    /**
     * Each id falls back to 0 independently. For example, deviceId 5 with no eventId key yields
     * the call EditEventScreen(navController, 5, 0).
     */
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) = EditEventScreen(
        navController,
        backStackEntry.arguments?.getInt("deviceId") ?: 0,
        backStackEntry.arguments?.getInt("eventId") ?: 0
    )
}
