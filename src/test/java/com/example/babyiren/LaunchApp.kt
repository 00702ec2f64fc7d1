/*
 * Launches MainActivity under Robolectric with native graphics. For the welcome screen and then
 * the login screen, it prints the semantics tree and writes a PNG screenshot. Between the two it
 * advances the Compose clock past the welcome delay. snapshot draws the window's decor view into a
 * bitmap, and show compresses that bitmap into target/screenshots.
 */
package com.example.babyiren

import android.graphics.Bitmap
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start as a user sees it: launches MainActivity against the API at the base-URL
 * setting (the stand-in on this machine by default), prints each screen and writes screenshots.
 * ./build.sh test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test fun launch() {
        show("welcome")
        // 4.5 s of virtual time moves past the welcome screen, the same step StartTest uses.
        compose.mainClock.advanceTimeBy(4_500)
        show("login")
    }

    private fun show(name: String) {
        compose.waitForIdle()
        println(compose.onRoot().printToString(maxDepth = 20))
        // mkdirs creates target/screenshots on the first run, so the file can be opened for
        // writing.
        val out = File("target/screenshots/$name.png").apply { parentFile.mkdirs() }
        out.outputStream().use { snapshot(compose.activity).compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREEN $name: screenshot ${out.absolutePath}")
    }
}

fun snapshot(activity: android.app.Activity): Bitmap {
    val view = activity.window.decorView
    // Sized to the decor view, so the view must already be laid out; createBitmap throws on a zero
    // width or height.
    val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(android.graphics.Canvas(bmp))
    return bmp
}
