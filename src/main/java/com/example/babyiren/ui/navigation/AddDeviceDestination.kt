/*
 * Shows the add-device screen for its navigation route and hands it the shared NavHostController,
 * so that the screen can leave for other routes itself. Neither the animation scope nor the back
 * stack entry is read.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.babyiren.ui.screens.devices.AddDeviceScreen

internal class AddDeviceDestination(private val navController: NavHostController) {
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) = AddDeviceScreen(navController)
}
