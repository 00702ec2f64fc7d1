package com.example.babyiren

import android.os.Bundle
import androidx.activity.compose.setContent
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
        super.onCreate(savedInstanceState)
        setContent {
            BabyIrenTheme {
                NavGraph(rememberNavController(), Screen.Welcome.route)
            }
        }
    }
}
