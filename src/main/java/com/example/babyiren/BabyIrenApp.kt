/*
 * Application entry point annotated so Hilt builds the app-wide dependency container.
 */
package com.example.babyiren

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class BabyIrenApp : Hilt_BabyIrenApp()
