/*
 * Renders one community's detail destination, passing its NavHostController and an integer
 * communityId from the back-stack entry to CommunityDetailScreen.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.babyiren.ui.screens.community.CommunityDetailScreen

class CommunityDetailComposable(
    private val navController: NavHostController
) {

    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing arguments bundle or a missing "communityId" key yields communityId 0.
        CommunityDetailScreen(
            navController = navController,
            communityId = backStackEntry.arguments?.getInt("communityId") ?: 0
        )
    }
}
