/*
 * Displays the dashboard screen as the content of a navigation destination, giving it the
 * NavHostController this route holds.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.babyiren.ui.screens.dashboard.DashboardScreen

internal class DashboardRoute(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(
        it: NavBackStackEntry
    ) {
        DashboardScreen(navController)
    }
}
