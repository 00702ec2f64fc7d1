/*
 * Gives each test class a running stub server and MainActivity under Robolectric. Its helpers
 * find, wait for, scroll to, click and type into nodes by their text, and login and loginNewParent
 * chain them into the usual sign-in path.
 */
package com.example.babyiren

import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A test through MainActivity, against a fresh stubs/ server of its own. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * order 0 makes the server the outer rule, so it is running before MainActivity starts and
     * stops only after it.
     */
    @get:Rule(order = 0) val server = StubServer()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /** Takes MainActivity's start-up permission request off the started activities: tests read what their steps start. */
    @Before fun takeStartPermissionRequest() { shadowOf(compose.activity.application).nextStartedActivity }

    fun has(text: String, substring: Boolean = false) =
        compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Polls has until the text appears; on timeout the AssertionError carries the printed
     * semantics tree and the server's last ten output lines.
     */
    fun waitFor(text: String, substring: Boolean = false, timeout: Long = 10_000) = try {
        compose.waitUntil(timeout) { has(text, substring) }
    } catch (e: ComposeTimeoutException) {
        throw AssertionError("'$text' not shown; screen:\n${compose.onRoot().printToString()}\nserver:\n${server.output.takeLast(10).joinToString("\n")}")
    }

    /**
     * onNodeWithText expects exactly one match, so a text shown twice fails here.
     */
    fun click(text: String) = compose.onNodeWithText(text).inView().performClick()

    fun type(label: String, value: String) = compose.onNodeWithText(label).inView().performTextInput(value)

    /** Scrolls the node into view where it sits in a scrolling container, as a user would. */
    fun SemanticsNodeInteraction.inView() = apply { runCatching { performScrollTo() } }

    /** Waits out the Welcome screen, then logs in through the Login screen. */
    fun login(email: String, password: String = "secret123") {
        // Moves the Compose test clock instead of sleeping.
        compose.mainClock.advanceTimeBy(4_500)
        waitFor("Log In")
        type("Email", email)
        type("Password", password)
        click("Log In")
    }

    /** Signs up through the API, then logs in and waits for the Dashboard. */
    fun loginNewParent(email: String = "parent@example.com"): String {
        // The returned token lets a test call the server directly as this parent.
        val token = server.signup(email)
        login(email)
        waitFor("Welcome, Test", substring = true)
        return token
    }
}
