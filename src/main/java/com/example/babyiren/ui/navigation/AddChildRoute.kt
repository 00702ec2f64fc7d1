/*
 * Shows the add-child screen as navigation content, giving it the NavHostController that this
 * route was constructed with.
 */
package com.example.babyiren.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.babyiren.ui.screens.children.AddChildScreen

internal class AddChildRoute(private val navController: NavHostController) {
    /**
     * Because this is an operator extension on AnimatedContentScope, the route instance can only
     * be invoked from within that scope.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(
        it: NavBackStackEntry
    ) {
        AddChildScreen(navController)
    }
}
