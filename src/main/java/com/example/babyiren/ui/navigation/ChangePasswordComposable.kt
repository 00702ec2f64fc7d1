/*
 * Renders the change-password destination by handing the NavHostController it was built with to
 * ChangePasswordScreen.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.babyiren.ui.screens.profile.ChangePasswordScreen

class ChangePasswordComposable(
    private val navController: NavHostController
) {

    /**
     * The destination lambda passes its AnimatedContentScope receiver as scope; neither it nor the
     * entry reaches the screen.
     */
    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        ChangePasswordScreen(navController = navController)
    }
}
