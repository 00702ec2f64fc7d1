/*
 * Renders the subscriptions destination by handing the NavHostController it was built with to
 * SubscriptionsScreen.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.babyiren.ui.screens.subscriptions.SubscriptionsScreen

class SubscriptionsComposable(
    private val navController: NavHostController
) {

    /**
     * Route arguments on the entry are not forwarded; the screen gets only the controller this
     * wrapper holds.
     */
    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        SubscriptionsScreen(navController = navController)
    }
}
