/*
 * Shows the reset-password screen as navigation content and gives it the NavHostController
 * supplied when the route was built.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.babyiren.ui.screens.auth.ResetPasswordScreen

internal class ResetPasswordRoute(private val navController: NavHostController) {
    /**
     * Being an AnimatedContentScope extension operator, the route is invoked like a function
     * inside that animated scope.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(
        it: NavBackStackEntry
    ) {
        ResetPasswordScreen(navController)
    }
}
