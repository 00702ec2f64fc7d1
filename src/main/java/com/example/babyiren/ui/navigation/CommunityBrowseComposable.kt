package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.babyiren.ui.screens.community.CommunityBrowseScreen

/**
 * Can be passed as a destination's content lambda. The AnimatedContentScope receiver arrives as
 * invoke's first parameter.
 */
class CommunityBrowseComposable(
    private val navController: NavHostController
) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        CommunityBrowseScreen(navController = navController)
    }
}
