/*
 * Drives the child-profile screens end to end through Compose UI actions against the test server
 * inherited from AppTest, then checks both what the screens show and what the server stored. Each
 * test first gets a logged-in parent, either through loginNewParent or by seeding children and a
 * device over the API before logging in so the Dashboard already lists them. The small helpers
 * wrap token-carrying server calls and node lookups by text or content description. openChild
 * depends on the Dashboard's View buttons appearing in the same order the children were added.
 */
package com.example.babyiren

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ChildrenTest : AppTest() {
    /**
     * Builds a JSON body from the name-value pairs and posts it with the parent's token; the
     * parsed reply comes back so callers can read the new record's id.
     */
    private fun post(path: String, token: String, vararg fields: Pair<String, Any>) = server.call(path, JSONObject(mapOf(*fields)), token)
    /**
     * Matches only a clickable node with this text, so a screen title that repeats a button label
     * is never the one tapped.
     */
    private fun tap(text: String) = compose.onNode(hasText(text) and hasClickAction()).inView().performClick()
    private fun icon(description: String) = compose.onNodeWithContentDescription(description).performClick()
    /**
     * Reads the server's own list of the parent's children, so assertions check what was stored
     * and not only what was drawn.
     */
    private fun storedChildren(token: String) = server.call("children/", token = token).getJSONArray("items")

    /** A parent with Baraka (one device) and Imani (none), logged in on the Dashboard. */
    private fun parentWithChildren(): String {
        val token = server.signup("parent@example.com")
        // Only the first child's id is kept because the device below is attached to it; the second
        // child is left without a device so its detail screen shows the empty state.
        val baraka = post("add-child/", token, "name" to "Baraka", "birth_date" to "2021-06-01", "gender" to "Male").getInt("id")
        post("add-child/", token, "name" to "Imani", "birth_date" to "2023-01-10")
        post("add-device/", token, "device_id" to "IREN-AAAA-BBBB-0001", "device_name" to "Baraka Speaker", "child_id" to baraka)
        login("parent@example.com")
        waitFor("Welcome, Test")
        return token
    }

    /**
     * The index picks among the Dashboard's View buttons in list order; waiting for the birth-date
     * line confirms the detail screen of the intended child loaded.
     */
    private fun openChild(index: Int, born: String) {
        waitFor("Welcome, Test")
        compose.onAllNodesWithContentDescription("View")[index].performClick()
        waitFor("Born: $born")
    }

    @Test fun addChildShowsSuccessAndDashboardListsIt() {
        val token = loginNewParent()
        click("Add Child")
        type("Child's Name", "Zawadi")
        type("Date of Birth (YYYY-MM-DD)", "2022-03-15")
        click("Gender (optional)")
        click("Female")
        tap("Add Child")
        waitFor("Child added successfully!")
        // Advancing the main clock lets the success message move on by itself, after which the
        // test expects the Dashboard row with the chosen gender.
        compose.mainClock.advanceTimeBy(5_000)
        waitFor("| Female", substring = true)
        assertTrue(has("Zawadi") && has("Welcome, Test"))
        val child = storedChildren(token).getJSONObject(0)
        // The three stored fields are compared as one list, so a mismatch reports all of them
        // together.
        assertEquals(listOf("Zawadi", "2022-03-15", "Female"), listOf("name", "birth_date", "gender").map(child::getString))
    }

    @Test fun blankNameOrDateShowsErrorAndSendsNothing() {
        loginNewParent()
        // Each pass fills just one of the two required fields, first the date and then the name,
        // so both blank-field cases are covered.
        for ((label, value) in listOf("Date of Birth (YYYY-MM-DD)" to "2022-03-15", "Child's Name" to "Zawadi")) {
            waitFor("Welcome, Test")
            click("Add Child")
            type(label, value)
            tap("Add Child")
            waitFor("Name and birth date are required")
            icon("Back")
        }
        // The server log must hold no add-child request at all, showing the app stopped both
        // attempts before sending anything.
        assertTrue(server.output.none { "add-child" in it })
    }

    @Test fun childDetailShowsInfoAndDevicesOrEmptyState() {
        parentWithChildren()
        openChild(0, "2021-06-01")
        // The first child owns a device, so its detail screen lists that device along with its
        // connection state.
        assertTrue(has("Baraka") && has("Male") && has("Disconnected"))
        click("Baraka Speaker")
        waitFor("Pin Assignments")
        // Two Backs: one leaves the device screen, the next leaves the child detail and returns to
        // the Dashboard.
        icon("Back")
        icon("Back")
        // The second child has no device, so its detail offers Add Device, which must open the
        // registration screen.
        openChild(1, "2023-01-10")
        click("Add Device")
        waitFor("Register a New Device")
    }

    @Test fun editChildShowsOnDetailAndDashboard() {
        val token = parentWithChildren()
        openChild(0, "2021-06-01")
        icon("Edit")
        waitFor("Save Changes")
        // Replaces the whole prefilled name instead of appending to it.
        compose.onNodeWithText("Child's Name").performTextReplacement("Baraka Juma")
        tap("Save Changes")
        waitFor("Child updated!")
        compose.mainClock.advanceTimeBy(5_000)
        waitFor("Born: 2021-06-01")
        assertTrue(has("Baraka Juma"))
        icon("Back")
        waitFor("Welcome, Test")
        waitFor("Baraka Juma")
        // The old name must no longer show as a node's text, so the Dashboard reloaded instead of
        // keeping a stale row.
        assertFalse(has("Baraka"))
        assertEquals("Baraka Juma", storedChildren(token).getJSONObject(0).getString("name"))
    }

    @Test fun deleteChildAfterConfirmation() {
        val token = parentWithChildren()
        openChild(0, "2021-06-01")
        icon("Delete")
        waitFor("Are you sure? This will delete this child's profile.")
        click("Confirm")
        waitFor("Welcome, Test")
        // Deletion is followed by a reload that finishes later, so the test polls for up to ten
        // seconds until the deleted child's row is gone.
        compose.waitUntil(10_000) { !has("Baraka") }
        assertTrue(has("Imani"))
        // Builds the list of stored names; storedChildren runs again for every index, so each
        // element costs one server request.
        assertEquals(listOf("Imani"), List(storedChildren(token).length()) { storedChildren(token).getJSONObject(it).getString("name") })
    }
}
