/*
 * Shows the community discovery screen for its route and passes it only the NavHostController,
 * which it uses for any later navigation. Neither the animation scope nor the back stack entry is
 * used.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.babyiren.ui.screens.community.CommunityDiscoverScreen

internal class CommunityDiscoverDestination(private val navController: NavHostController) {
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) = CommunityDiscoverScreen(navController)
}
