/*
 * Drives sign-up, login and password reset through the real screens against the stub server. It
 * then checks the results through the server's API and the saved token, not only through what the
 * screen shows.
 */
package com.example.babyiren

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.example.babyiren.data.local.TokenManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AuthTest : AppTest() {
    /**
     * performTextReplacement swaps the field's text, where type would append to what is already
     * there.
     */
    private fun retype(label: String, value: String) = compose.onNodeWithText(label).inView().performTextReplacement(value)

    private fun apiLogin(email: String, password: String) =
        server.call("login/", JSONObject(mapOf("email" to email, "password" to password)))

    @Test fun signupShowsTakenEmailAndPhoneThenSignsIn() {
        // Registers this email and phone first, so the form must report both as taken.
        server.signup("taken@example.com", phone = "755000111")
        compose.mainClock.advanceTimeBy(4_500)
        waitFor("Sign up")
        click("Sign up")
        waitFor("Create Account")
        type("First Name", "Asha")
        type("Last Name", "Mrema")
        type("Email", "taken@example.com")
        type("Phone Number", "755000111")
        compose.mainClock.advanceTimeBy(600)
        waitFor("Email is already registered")
        waitFor("Phone is already registered")
        type("Password", "secret123")
        type("Confirm Password", "secret123")
        click("Create Account")
        // The server rejects the duplicate, and the form stays open showing the server's message.
        waitFor("An account with this email already exists.")
        assertTrue(has("Create Account"))

        retype("Email", "asha@example.com")
        retype("Phone Number", "755000222")
        compose.mainClock.advanceTimeBy(600)
        waitFor("Email is available")
        waitFor("Phone is available")
        click("Create Account")
        waitFor("Welcome, Asha")
        // Logging in through the API confirms the account exists with the last name typed into the
        // form.
        val user = apiLogin("asha@example.com", "secret123").getJSONObject("user")
        assertEquals("Mrema", user.getString("last_name"))
    }

    @Test fun loginSavesTokensAndWrongPasswordStaysOnLogin() {
        server.signup("parent@example.com")
        login("parent@example.com", "wrong-password")
        waitFor("Invalid email or password")
        assertTrue(has("Welcome Back"))

        retype("Password", "secret123")
        click("Log In")
        waitFor("Welcome, Test", substring = true)
        // Reads the token the app saved and uses it for profile/, which shows the server accepts
        // the saved token for this parent.
        val token = runBlocking { TokenManager(ApplicationProvider.getApplicationContext()).token.first() }
        assertEquals("parent@example.com", server.call("profile/", token = token).getString("email"))

        // Pressing Back from the Dashboard finishes the activity instead of returning to Login.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
        assertFalse(has("Log In"))
        assertTrue(compose.activity.isFinishing)
    }

    @Test fun forgotPasswordResetsWithTheMailedCode() {
        server.signup("parent@example.com")
        compose.mainClock.advanceTimeBy(4_500)
        waitFor("Forgot password?")
        click("Forgot password?")
        waitFor("Send Code")
        type("Email", "parent@example.com")
        click("Send Code")
        waitFor("Verify")
        // Takes the last six characters of the server output line that reports the reset code.
        val code = server.line { "reset code is" in it }.takeLast(6)

        // A five-digit code is rejected before the real one is retyped.
        type("Code", "12345")
        click("Verify")
        waitFor("Invalid or expired code")
        retype("Code", code)
        click("Verify")
        waitFor("Reset Password")
        type("New Password", "newpass99")
        type("Confirm New Password", "newpass99")
        click("Reset Password")
        // A finished reset lands on Login, where the new password then signs in.
        waitFor("Welcome Back")

        type("Email", "parent@example.com")
        type("Password", "newpass99")
        click("Log In")
        waitFor("Welcome, Test", substring = true)
    }
}
