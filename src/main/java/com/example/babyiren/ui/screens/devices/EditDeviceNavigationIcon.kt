/*
 * Renders an edit icon button that navigates to the EditDevice route built for the given device
 * id.
 */
package com.example.babyiren.ui.screens.devices

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import com.example.babyiren.ui.navigation.Screen

internal class EditDeviceNavigationIcon(
    private val navController: NavController,
    private val deviceId: Int,
) {
    @Composable
    fun invoke(scope: RowScope) {
        // The click lambda is remembered, keyed on navController and deviceId, so it is rebuilt
        // only when one changes; a new id then yields a new route.
        val onClick = remember(navController, deviceId) {
            { navController.navigate(Screen.EditDevice.createRoute(deviceId)) }
        }
        IconButton(onClick = onClick) {
            Icon(Icons.Default.Edit, contentDescription = "Edit")
        }
    }
}
