/*
 * Checks the Dashboard: the counts, children and devices it shows, the billing notifications it
 * posts, navigation to its entry screens, logout, expired sessions, and how the dashboard view
 * model turns billing data into alerts. Most tests seed data through the shared test server and
 * then log in. The last test instead builds the view model directly against a throwaway local HTTP
 * server that returns a fixed dashboard body. Posted notifications are read from Robolectric's
 * notification manager shadow and reduced to their text, and the server's request log is counted
 * to see how often the dashboard was fetched.
 */
package com.example.babyiren

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.example.babyiren.data.api.ApiService
import com.example.babyiren.data.local.TokenManager
import com.example.babyiren.data.repository.Repository
import com.example.babyiren.notifications.NotificationHelper
import com.example.babyiren.viewmodel.DashboardViewModel
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class DashboardTest : AppTest() {
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val notificationManager get() = shadowOf(context.getSystemService(NotificationManager::class.java))
    /**
     * Each posted notification reduced to its main text, in posting order, so tests can compare
     * whole lists of alerts.
     */
    private val notifications get() = notificationManager.allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() }

    private fun post(path: String, token: String, vararg fields: Pair<String, Any>) = server.call(path, JSONObject(mapOf(*fields)), token)
    private fun tap(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()
    private fun icon(description: String) = compose.onNodeWithContentDescription(description).performClick()
    /**
     * Counts dashboard GET requests in the server log; tests use it to see when the app refetches.
     */
    private fun dashboardLoads() = server.output.count { "GET /api/dashboard/" in it }

    /** Back from the current screen: true when nothing was left to go back to and the app closes. */
    private fun backCloses(): Boolean {
        // Sends a system back press on the UI thread; when no screen handles it, the activity
        // finishes.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        return compose.activity.isFinishing
    }

    @Test fun dashboardShowsParentCountsChildrenAndItsEntries() {
        val token = server.signup("parent@example.com")
        val baraka = post("add-child/", token, "name" to "Baraka", "birth_date" to "2021-06-01").getInt("id")
        val imani = post("add-child/", token, "name" to "Imani", "birth_date" to "2023-01-10").getInt("id")
        val speaker = post("add-device/", token, "device_id" to "IREN-AAAA-BBBB-0001", "device_name" to "Baraka Speaker", "child_id" to baraka).getInt("id")
        post("add-device/", token, "device_id" to "IREN-AAAA-BBBB-0002", "device_name" to "Imani Speaker", "child_id" to imani)
        // This device has no child, so the Dashboard must leave it out.
        post("add-device/", token, "device_id" to "IREN-AAAA-BBBB-0003", "device_name" to "Spare Speaker")
        val event = post("device/$speaker/event/create/", token, "event_name" to "Story", "scheduled_time" to "20:00", "days_of_week_hidden" to "1").getInt("id")
        // The event id from the create reply is used to run it straight away.
        post("device/$speaker/event/$event/run/", token)

        login("parent@example.com")
        waitFor("Welcome, Test")
        // Each expected string doubles as the assertion message, so a failure names the missing
        // text.
        listOf("2", "3", "1", "Baraka", "Imani", "Baraka Speaker", "Imani Speaker").forEach { assertTrue(it, has(it)) }
        assertFalse(has("Spare Speaker"))
        // A new parent gets exactly one alert, the trial notice.
        assertEquals(listOf("Your free trial ends in 3 days"), notifications)

        compose.onAllNodesWithContentDescription("View").onFirst().performClick()
        waitFor("Born: 2021-06-01")
        icon("Back")
        // Each Dashboard entry is tapped, its screen's heading awaited, and Back taken before the
        // next entry.
        for ((entry, shown) in listOf("Devices" to "Manage Devices", "Community" to "Browse Content",
            "Billing" to "Subscriptions & Billing", "Add Child" to "Add a New Child")) {
            waitFor("Welcome, Test")
            tap(entry)
            waitFor(shown)
            icon("Back")
        }
        icon("Store")
        waitFor("IREN Store")
    }

    @Test fun overdueInvoiceShowsCardPostsAlertOnceAndOpensSubscriptions() {
        // The demo account's overdue invoice is read over the API first, so the expected alert
        // uses the server's own invoice number and day count.
        val token = server.call("login/", JSONObject(mapOf("email" to "demo@babyiren.test", "password" to "demo1234"))).getString("token")
        val late = server.call("dashboard/", token = token).getJSONObject("overdue_invoice")
        val (invoice, days) = late.getString("invoice_number") to late.getInt("days_overdue")
        // Waiting for the count to reach one keeps the later count of two exact.
        compose.waitUntil(10_000) { dashboardLoads() == 1 }  // the call above, logged by the server's own thread
        login("demo@babyiren.test", "demo1234")
        waitFor("Subscription Overdue")
        assertEquals(listOf("$invoice — TZS 15,000 — $days days overdue"), notifications)
        // The single alert must be posted on the helper's channel.
        assertEquals(NotificationHelper.CHANNEL_ID, notificationManager.allNotifications.single().channelId)
        assertTrue(has("$invoice — TZS 15,000") && has("$days days overdue. Tap to pay now."))

        tap("Subscription Overdue")
        waitFor("Subscriptions & Billing")
        compose.waitUntil(10_000) { server.output.any { "GET /api/subscriptions/" in it } }
        // Opening Subscriptions must not refetch the dashboard: two covers the API call above plus
        // the app's own load.
        assertEquals(2, dashboardLoads())
    }

    @Test fun logoutClearsSessionAndLeavesOnlyLogin() {
        loginNewParent()
        icon("Logout")
        waitFor("Log In")
        // The stored token must be gone after logout, read straight from TokenManager.
        assertNull(runBlocking { TokenManager(context).token.first() })
        // Login is the only screen left, so a back press closes the app.
        assertTrue(backCloses())
    }

    @Test fun expiredSessionSendsUserToLogin() {
        loginNewParent()
        // Overwrites the saved token behind the app; returning to the Dashboard reloads it with
        // this token, which must send the user to Login.
        runBlocking { TokenManager(context).saveToken("expired-token") }
        tap("Add Child")
        waitFor("Add a New Child")
        icon("Back")
        waitFor("Log In")
        assertTrue(backCloses())
    }

    @Test fun billingAlertsFollowOverdueAndTrialBranches() {
        // The activity must have asked for the notification permission when it started.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(compose.activity).lastRequestedPermission?.requestedPermissions?.toList())
        // The view model needs a saved token to make its request; the local server never checks
        // it.
        runBlocking { TokenManager(context).saveToken("token") }
        // Runs a fresh view model against a local server that answers every path with the parent
        // plus the given JSON fragment, and returns the alerts it posted.
        fun alertsFor(dashboard: String): List<String> {
            // Port 0 lets the system pick a free port, read back below to build the base URL.
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            http.createContext("/") { ex ->
                val body = """{"parent": {"first_name": "Asha"}, $dashboard}""".toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            http.start()
            try {
                // Clears alerts left by earlier cases so each case sees only its own.
                context.getSystemService(NotificationManager::class.java)!!.cancelAll()
                val api = Retrofit.Builder().baseUrl("http://127.0.0.1:${http.address.port}/api/")
                    .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)
                val viewModel = DashboardViewModel(Repository(api, TokenManager(context), context), NotificationHelper(context))
                // The view model's work finishes on the main looper, so the looper is idled on
                // every poll until a parent or an error is set.
                compose.waitUntil(5_000) { ShadowLooper.idleMainLooper(); viewModel.uiState.value.run { parent != null || error != null } }
                assertNull(viewModel.uiState.value.error)
                return notifications
            } finally {
                http.stop(0)
            }
        }
        // An amount of 1250000.4 must read TZS 1,250,000: the fraction is dropped and thousands
        // are grouped.
        assertEquals(listOf("INV-7 — TZS 1,250,000 — 5 days overdue"),
            alertsFor(""""is_overdue": true, "overdue_invoice": {"invoice_number": "INV-7", "amount_tzs": 1250000.4, "days_overdue": 5}"""))
        // An overdue flag without an invoice posts nothing.
        assertEquals(emptyList<String>(), alertsFor(""""is_overdue": true"""))
        // The trial alert fires at three days remaining, but not at four and not when the day
        // count is missing.
        assertEquals(listOf("Your free trial ends in 3 days"), alertsFor(""""subscription": {"is_trial": true, "trial_days_remaining": 3}"""))
        assertEquals(emptyList<String>(), alertsFor(""""subscription": {"is_trial": true, "trial_days_remaining": 4}"""))
        assertEquals(emptyList<String>(), alertsFor(""""subscription": {"is_trial": true}"""))
    }
}
