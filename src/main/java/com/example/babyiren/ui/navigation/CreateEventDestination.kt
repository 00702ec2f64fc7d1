/*
 * Shows the event-creation screen for its route and passes it the NavHostController and the
 * deviceId read from the back stack entry's arguments.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.babyiren.ui.screens.devices.CreateEventScreen

internal class CreateEventDestination(private val navController: NavHostController) {
    /**
     * If arguments is null, or deviceId was never put into it, the screen receives device 0 and
     * not an error.
     */
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) = CreateEventScreen(
        navController,
        backStackEntry.arguments?.getInt("deviceId") ?: 0
    )
}
