/*
 * Renders an "Add Device" text button; calling the instance composes it, and each tap asks the
 * held NavController to navigate to the AddDevice screen's route.
 */
package com.example.babyiren.ui.screens.children

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import com.example.babyiren.ui.navigation.Screen

class AddDeviceButtonContent(val navController: NavController) {
  @Composable
  operator fun invoke() {
      TextButton(onClick = { navController.navigate(Screen.AddDevice.route) }) {
          Text("Add Device")
      }
  }
}
