/*
 * Hosts the whole Compose UI. After the base class has injected it, onCreate asks for notification
 * permission on a fresh start on Android 13 and later. It then sets the themed navigation graph as
 * the content, with a NavController remembered across recompositions.
 */
package com.example.babyiren

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.app.ActivityCompat
import androidx.navigation.compose.rememberNavController
import com.example.babyiren.ui.navigation.NavGraph
import com.example.babyiren.ui.navigation.Screen
import com.example.babyiren.ui.theme.BabyIrenTheme
import dagger.hilt.android.AndroidEntryPoint

/**
 * The app's single activity: every screen is a destination of NavGraph, starting at Welcome.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate must come first: it runs the injection listener and restores saved state.
        super.onCreate(savedInstanceState)
        // Android 13+ shows the billing alerts only once the user allows notifications.
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        setContent {
            BabyIrenTheme {
                NavGraph(rememberNavController(), Screen.Welcome.route)
            }
        }
    }
}
