/*
 * Renders the profile destination by handing the NavHostController it was built with to
 * ProfileScreen.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.babyiren.ui.screens.profile.ProfileScreen

class ProfileComposable(
    private val navController: NavHostController
) {

    /**
     * The back-stack entry's arguments are not read, so ProfileScreen receives no route data.
     */
    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        ProfileScreen(navController = navController)
    }
}
