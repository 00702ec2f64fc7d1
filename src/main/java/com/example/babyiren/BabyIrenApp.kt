package com.example.babyiren

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/**
 * Starts Hilt's component generation; the manifest must name this class as the application.
 */
@HiltAndroidApp
class BabyIrenApp : Application()
