/*
 * Shows the device customization screen for its route and forwards the NavHostController along
 * with the integer deviceId route argument.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.babyiren.ui.screens.devices.DeviceCustomizationScreen

internal class DeviceCustomizationDestination(private val navController: NavHostController) {
    /**
     * The value passed is always an Int. An absent bundle or key becomes 0 through the elvis
     * operator or getInt's default.
     */
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) = DeviceCustomizationScreen(
        navController,
        backStackEntry.arguments?.getInt("deviceId") ?: 0
    )
}
