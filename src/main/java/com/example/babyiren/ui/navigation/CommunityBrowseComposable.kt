package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.babyiren.ui.screens.community.CommunityBrowseScreen

/**
 * A destination's content lambda calls it as CommunityBrowseComposable(navController)
 * .invoke(this, it); the AnimatedContentScope receiver arrives as invoke's first parameter.
 */
class CommunityBrowseComposable(
    private val navController: NavHostController
) {

    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        CommunityBrowseScreen(navController = navController)
    }
}
