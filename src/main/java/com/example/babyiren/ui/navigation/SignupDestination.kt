/*
 * Shows the signup screen for its route and passes only the NavHostController, which the screen
 * needs to navigate onward. Neither the animation scope nor the back stack entry is read.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.babyiren.ui.screens.auth.SignupScreen

internal class SignupDestination(private val navController: NavHostController) {
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) = SignupScreen(navController)
}
