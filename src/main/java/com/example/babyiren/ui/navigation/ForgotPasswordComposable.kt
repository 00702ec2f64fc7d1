/*
 * Renders the forgot-password destination by handing the NavHostController it was built with to
 * ForgotPasswordScreen.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.babyiren.ui.screens.auth.ForgotPasswordScreen

class ForgotPasswordComposable(
    private val navController: NavHostController
) {

    /**
     * Only the controller is forwarded to the screen; route arguments on the entry are not passed
     * along.
     */
    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        ForgotPasswordScreen(navController = navController)
    }
}
