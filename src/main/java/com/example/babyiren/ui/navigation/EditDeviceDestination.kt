/*
 * Shows the device editing screen for its route and gives it the NavHostController and the
 * deviceId route argument.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.babyiren.ui.screens.devices.EditDeviceScreen

internal class EditDeviceDestination(private val navController: NavHostController) {
    /**
     * deviceId falls back to 0 when the entry carries no arguments or no such key, so the screen
     * must handle device 0.
     */
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) = EditDeviceScreen(
        navController,
        backStackEntry.arguments?.getInt("deviceId") ?: 0
    )
}
