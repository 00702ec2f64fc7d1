/*
 * Drives a device's Scheduled Events tab end to end and checks each UI action against the
 * customization the server stores for that device. Each test seeds a device inside start, opens it
 * and switches to the tab. Saving an event returns to the device page, so the tests wait for "Pin
 * Assignments" and then reopen the tab. The event helper reads only the first stored event, so
 * each test keeps exactly one.
 */
package com.example.babyiren

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class EventsTest : DeviceAppTest() {
    /**
     * Always reads index 0, so it is only meaningful while the device has one event, and it throws
     * JSONException once the list is empty.
     */
    private fun event(device: Int) = customization(device).getJSONArray("scheduled_events").getJSONObject(0)

    private fun eventsTab() = button("Scheduled Events").performClick()

    @Test fun createEventWithFileAndPreviewIt() {
        var id = 0
        start { id = device("Nursery", "IREN-AAAA-BBBB-CCCC") }
        openDevice("Nursery")
        eventsTab()
        click("Add Event")
        type("Event Name", "Morning song")
        click("story")
        // Clicking story and then song leaves song as the chosen type, as the stored event_type
        // below confirms.
        click("song")
        compose.onNodeWithText("Scheduled Time", substring = true).performTextInput("07:30")
        // Unselecting Sat and Sun leaves days_of_week as 1,2,3,4,5, so the list no longer reads
        // "Every day".
        click("Sat")
        click("Sun")
        click("Choose Audio File")
        pick("song.wav", byteArrayOf(1, 2, 3))
        waitFor("Audio Selected")
        button("Create Event").performClick()
        waitFor("Pin Assignments")
        eventsTab()
        waitFor("Morning song")
        assertTrue(has("Fri") && !has("Sat") && !has("Every day"))
        val e = event(id)
        assertEquals("song 07:30 1,2,3,4,5", "${e["event_type"]} ${e["scheduled_time"]} ${e["days_of_week"]}")
        assertFalse(e.isNull("audio_file"))
        click("▶ Preview")
        compose.onNodeWithContentDescription("Play").assertExists()
    }

    @Test fun switchRunEditAndDeleteEvent() {
        var id = 0
        start {
            id = device("Nursery", "IREN-AAAA-BBBB-CCCC")
            api("device/$id/event/create/", "event_name" to "Nap time", "scheduled_time" to "13:00", "days_of_week_hidden" to "1,3,5")
        }
        openDevice("Nursery")
        eventsTab()
        waitFor("Nap time")
        // Only one toggleable node is expected on the tab: the event's active switch.
        compose.onNode(isToggleable()).performClick()
        // assertIsOff throws until the switch redraws, so runCatching turns it into a condition
        // that can be polled.
        compose.waitUntil(10_000) { runCatching { compose.onNode(isToggleable()).assertIsOff() }.isSuccess }
        assertFalse(event(id).getBoolean("is_active"))
        click("Run now")
        // Run now has no visible result, so the test checks the stub server's console for the run
        // line instead.
        compose.waitUntil(10_000) { server.output.any { "RUN device IREN-AAAA-BBBB-CCCC event #1 'Nap time'" in it } }
        compose.onNodeWithContentDescription("Edit").performClick()
        waitFor("13:00")
        // The name field is found by its current text, so the edit form must open prefilled with
        // Nap time.
        compose.onNodeWithText("Nap time").performTextReplacement("Quiet time")
        button("Save Changes").performClick()
        waitFor("Pin Assignments")
        eventsTab()
        waitFor("Quiet time")
        assertEquals("Quiet time 13:00 1,3,5", event(id).let { "${it["event_name"]} ${it["scheduled_time"]} ${it["days_of_week"]}" })
        compose.onNodeWithContentDescription("Delete").performClick()
        click("Confirm")
        waitFor("No scheduled events configured.")
        assertEquals(0, customization(id).getJSONArray("scheduled_events").length())
    }
}
