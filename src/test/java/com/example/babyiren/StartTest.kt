/*
 * Checks that the welcome screen's logo and tagline show without the login button. After 4.5 s of
 * virtual time, the login screen must replace them.
 */
package com.example.babyiren

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.assertIsDisplayed
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    @Test fun startShowsWelcomeThenLogin() {
        compose.onNodeWithContentDescription("Baby IREN").assertIsDisplayed()
        assertTrue(has("Smart Parenting\nConnected Care"))
        assertTrue(!has("Log In"))
        compose.mainClock.advanceTimeBy(4_500)
        waitFor("Log In")
        assertTrue(!has("Smart Parenting\nConnected Care"))
    }
}
