/*
 * Supplies the two top-bar icon buttons of the dashboard. One opens the profile screen. The other
 * calls the view model's logout, then navigates to the login route. Because logout runs first, the
 * session state is cleared before the login screen appears.
 */
package com.example.babyiren.ui.screens.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.example.babyiren.ui.navigation.Screen
import com.example.babyiren.viewmodel.DashboardViewModel

@Composable
internal fun RowScope.DashboardActions(navController: NavController, viewModel: DashboardViewModel) {
    IconButton(
        onClick = {
            navController.navigate(Screen.Profile.route)
        }
    ) {
        Icon(imageVector = Icons.Default.Person, contentDescription = "Profile")
    }
    IconButton(
        onClick = {
            viewModel.logout()
            navController.navigate(Screen.Login.route) {
                // Popping up to 0 inclusively clears the whole back stack, so pressing Back on the
                // login screen cannot return to the dashboard.
                popUpTo(0) { inclusive = true }
            }
        }
    ) {
        Icon(imageVector = Icons.Default.ExitToApp, contentDescription = "Logout")
    }
}
