/*
 * Shows the login screen for its route and passes only the NavHostController, which the screen
 * needs to navigate onward. Neither the animation scope nor the back stack entry is read.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.babyiren.ui.screens.auth.LoginScreen

internal class LoginDestination(private val navController: NavHostController) {
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) = LoginScreen(navController)
}
