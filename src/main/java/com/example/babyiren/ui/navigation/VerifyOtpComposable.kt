/*
 * Renders the verify-OTP destination by handing the NavHostController it was built with to
 * VerifyOtpScreen.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.babyiren.ui.screens.auth.VerifyOtpScreen

class VerifyOtpComposable(
    private val navController: NavHostController
) {

    /**
     * Only the held controller reaches the screen; the scope and back-stack entry stay with this
     * wrapper.
     */
    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        VerifyOtpScreen(navController = navController)
    }
}
