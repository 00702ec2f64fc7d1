/*
 * Renders the level-detail destination, passing its NavHostController plus the communityId and
 * levelId route arguments to LevelDetailScreen.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.babyiren.ui.screens.community.LevelDetailScreen

class LevelDetailComposable(
    private val navController: NavHostController
) {

    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Each id defaults to 0 independently, so a missing "levelId" with communityId 5 yields
        // communityId 5 and levelId 0.
        LevelDetailScreen(
            navController = navController,
            communityId = backStackEntry.arguments?.getInt("communityId") ?: 0,
            levelId = backStackEntry.arguments?.getInt("levelId") ?: 0
        )
    }
}
