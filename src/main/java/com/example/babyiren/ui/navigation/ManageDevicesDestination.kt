/*
 * Shows the device management screen for its route and passes only the NavHostController. The
 * animation scope and back stack entry parameters are accepted here but never read.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.babyiren.ui.screens.devices.ManageDevicesScreen

internal class ManageDevicesDestination(private val navController: NavHostController) {
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) = ManageDevicesScreen(navController)
}
