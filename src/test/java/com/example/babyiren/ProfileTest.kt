/*
 * Exercises the profile, change-password and billing screens against the stub server. Each test
 * logs in through the AppTest helpers and drives the UI. It then reads the server's state back
 * with direct API calls, confirming the action was stored and not only shown. The picture upload
 * serves bytes from Robolectric's shadow content resolver and answers the app's picker request by
 * hand, since no real picker runs. Billing compares the demo account, which has no subscription,
 * with a freshly signed-up parent, who is on a trial.
 */
package com.example.babyiren

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ProfileTest : AppTest() {
    private fun retype(label: String, value: String) = compose.onNodeWithText(label).inView().performTextReplacement(value)

    /**
     * Returns the login token so tests can query the profile API as the same account. Waiting for
     * the email as well as the title means the profile data has loaded.
     */
    private fun openProfile(): String {
        val token = loginNewParent()
        compose.onNodeWithContentDescription("Profile").performClick()
        waitFor("My Profile")
        waitFor("parent@example.com")
        return token
    }

    @Test fun profileShowsEditsAndUploadsPicture() {
        val token = openProfile()
        assertTrue(has("Test Parent"))
        retype("First Name", "Asha")
        retype("Address", "Arusha")
        click("Save Changes")
        waitFor("Profile updated")
        waitFor("Asha Parent")
        // Reads the stored profile back with the user's token to confirm the save reached the
        // server.
        val saved = server.call("profile/", token = token)
        assertEquals("Asha", saved.getString("first_name"))
        assertEquals("Arusha", saved.getString("address"))

        val uri = Uri.parse("content://com.example.babyiren.test/face.png")
        val resolver = ApplicationProvider.getApplicationContext<Context>().contentResolver
        // Makes the URI readable through the app's content resolver, returning these bytes
        // whenever it is opened.
        shadowOf(resolver).registerInputStreamSupplier(uri) { byteArrayOf(-119, 80, 78, 71, 1, 2, 3).inputStream() }
        click("Change Picture")
        // Takes the activity-for-result that Change Picture launched; it is null if the click
        // started nothing.
        val pick = shadowOf(compose.activity).nextStartedActivityForResult
        // receiveResult runs on the UI thread and hands back the URI as the result data, as a
        // picker would.
        compose.runOnUiThread { shadowOf(compose.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri)) }
        waitFor("Profile picture updated")
        val picture = server.call("profile/", token = token).getString("profile_picture")
        // Passes the stored value as the failure message, so a mismatch shows what the server
        // kept.
        assertTrue(picture, picture.contains("face.png"))
        compose.waitUntil(5_000) { compose.onAllNodes(hasContentDescription("Profile picture")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun profileShowsServerError() {
        // The second account already owns this email, so saving it on the profile triggers the
        // server's duplicate-email error.
        server.signup("other@example.com")
        openProfile()
        retype("Email", "other@example.com")
        click("Save Changes")
        waitFor("Another account uses this email")
    }

    @Test fun changePasswordChecksCurrentThenReturnsToProfile() {
        openProfile()
        click("Change Password")
        waitFor("Update Password")
        type("Current Password", "not-mine")
        type("New Password", "newpass99")
        type("Confirm New Password", "newpass99")
        click("Update Password")
        waitFor("Current password is incorrect")

        // secret123 is the default password StubServer.signup gives new accounts.
        retype("Current Password", "secret123")
        click("Update Password")
        waitFor("Password changed")
        // 6 s of virtual time lets the screen return to My Profile by itself after the success
        // message.
        compose.mainClock.advanceTimeBy(6_000)
        waitFor("My Profile")
        assertFalse(has("Update Password"))
        // A successful login with the new password shows that the change was stored.
        val login = server.call("login/", JSONObject(mapOf("email" to "parent@example.com", "password" to "newpass99")))
        assertTrue(login.has("token"))
    }

    @Test fun billingPaysTheOpenInvoiceForTheChosenPeriod() {
        login("demo@babyiren.test", "demo1234")
        waitFor("Welcome, Amina")
        click("Billing")
        waitFor("Subscriptions & Billing")
        assertFalse(has("Free Trial"))
        waitFor("No active subscription. Choose a billing period to start.")
        click("Monthly")
        click("Yearly")
        click("Proceed to Payment")
        // Yearly was clicked last, so the amount shown is the yearly Rs. 150000.0 and the stored
        // preferred_period is yearly.
        waitFor("Rs. 150000.0")
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity can take it on
        // the next line.
        compose.waitUntil(10_000) { shadowOf(compose.activity.application).peekNextStartedActivity() != null }
        val opened = shadowOf(compose.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertTrue(opened.dataString!!.contains("/pay/PAY-"))
        val token = server.call("login/", JSONObject(mapOf("email" to "demo@babyiren.test", "password" to "demo1234"))).getString("token")
        assertEquals("yearly", server.call("subscriptions/", token = token).getJSONObject("subscription").getString("preferred_period"))
        // The server console prints the same amount grouped as 150,000.
        server.line { "BILLING" in it && "150,000" in it }

        click("Paid Invoices")
        waitFor("No payment history")
        assertTrue(has("Subscription Terms"))
    }

    @Test fun trialShowsBannerAndNoPeriodChoice() {
        // A newly signed-up parent starts on the free trial, so the period choice is hidden and
        // the trial price appears.
        loginNewParent()
        click("Billing")
        waitFor("Free Trial")
        assertTrue(has("You’re on a free trial. Set up payment before it ends to keep access."))
        assertFalse(has("Proceed to Payment"))
        assertTrue(has("Rs. 15000.0"))
    }
}
