/*
 * Tests the device screens: registering a device through its segmented ID, searching the device
 * list, editing, reassigning, unassigning and deleting, adding pins and giving them uploaded audio
 * or a YouTube video, and the camera screen. DeviceAppTest holds the shared flow. start signs a
 * parent up, runs the setup lambda that seeds children and devices through api once token is set,
 * then logs in, so every later api call uses that parent's token. pick answers a file picker by
 * registering a content Uri with Robolectric's content resolver shadow and returning it to the
 * activity as the picker's result.
 */
package com.example.babyiren

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** A parent whose children, devices and pins are set up through the API before logging in. */
abstract class DeviceAppTest : AppTest() {
    /**
     * Set by start before setup runs; any api call made before start fails on the uninitialised
     * property.
     */
    lateinit var token: String

    /**
     * Sends no body when no pairs are given, so the same helper serves both plain reads and JSON
     * posts.
     */
    fun api(path: String, vararg body: Pair<String, Any?>) =
        server.call(path, if (body.isEmpty()) null else JSONObject(mapOf(*body)), token)

    /**
     * Order matters: the token must exist before setup seeds data, and login comes last so the app
     * loads the seeded state.
     */
    fun start(setup: () -> Unit = {}) {
        token = server.signup("parent@example.com")
        setup()
        login("parent@example.com")
        waitFor("Welcome, Test", substring = true)
    }

    /**
     * Every child gets the same birth date; only the name varies.
     */
    fun child(name: String) = api("add-child/", "name" to name, "birth_date" to "2022-01-01").getInt("id")

    fun device(name: String, id: String, childId: Int? = null) =
        api("add-device/", "device_name" to name, "device_id" to id, "child_id" to childId).getInt("id")

    fun customization(id: Int) = api("device/$id/customize/")

    /** Top bars repeat some button labels; this is the one that can be clicked. */
    fun button(text: String) = compose.onNode(hasText(text) and hasClickAction()).inView()

    fun openDevice(name: String) {
        button("Devices").performClick()
        waitFor(name)
        click(name)
        waitFor("Pin Assignments")
    }

    /** Answers the file picker the screen just opened with a content Uri holding [bytes]. */
    fun pick(name: String, bytes: ByteArray) {
        // The Uri is made up; the shadow resolver serves the registered bytes for it.
        val uri = Uri.parse("content://test.files/$name")
        shadowOf(compose.activity.application.contentResolver).registerInputStream(uri, bytes.inputStream())
        // Takes the intent the screen started for a result and answers it with RESULT_OK and the
        // Uri as data, as a picker would.
        val request = shadowOf(compose.activity).nextStartedActivityForResult
        shadowOf(compose.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }
}

class DevicesTest : DeviceAppTest() {
    /** The pin row's unlabelled icon buttons: expand (or add content, without content) comes first. */
    private fun pinButton(pin: String) =
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText(pin)) and !hasContentDescription("Edit"))[0]

    @Test fun registerDeviceWithChild() {
        start { child("Amani"); device("Cot", "IREN-AAAA-BBBB-CCCC") }
        button("Devices").performClick()
        waitFor("Cot")
        compose.onNodeWithContentDescription("Add").performClick()
        waitFor("Register a New Device")
        compose.onNodeWithText("Device Name").performTextReplacement("Nursery")
        // The three empty ID segments share the XXXX placeholder and are indexed left to right.
        val seg = compose.onAllNodesWithText("XXXX")
        // Three inputs into the first segment must end as AAAA, so input is upper-cased and the
        // segment never holds more than four characters.
        seg[0].performTextInput("ab-1")
        seg[0].performTextInput("aaaa")
        seg[0].performTextInput("a")
        seg[0].assert(hasText("AAAA"))
        seg[1].performTextInput("BBBB")
        // With one segment still empty, Register Device stays disabled.
        button("Register Device").assertIsNotEnabled()
        seg[2].performTextInput("CCCC")
        click("Select child *")
        waitFor("Amani")
        click("Amani")
        button("Register Device").performClick()
        // The ID seeded before login is already taken, so the first attempt is refused; changing
        // the last segment gives a free ID.
        waitFor("This device ID is already registered")
        seg[2].performTextReplacement("DDDD")
        button("Register Device").performClick()
        waitFor("IREN-AAAA-BBBB-DDDD")
        // Index 1 is the new device, listed after the seeded one.
        val d = api("devices/").getJSONArray("items").getJSONObject(1)
        assertEquals("Nursery IREN-AAAA-BBBB-DDDD Amani", "${d["device_name"]} ${d["device_id"]} ${d["child_name"]}")
    }

    @Test fun manageDevicesSearchesAndOpensCards() {
        start { device("Nursery", "IREN-AAAA-BBBB-CCCC", child("Amani")); device("Kitchen", "IREN-DDDD-EEEE-FFFF") }
        button("Devices").performClick()
        waitFor("Kitchen")
        type("Search by name, device ID, child...", "amani")
        // Searching is case-insensitive and matches a child's name.
        compose.waitUntil { !has("Kitchen") }
        // A fragment spanning two ID segments matches as well.
        compose.onNodeWithText("Search by name, device ID, child...").performTextReplacement("dddd-e")
        compose.waitUntil { !has("Nursery") && has("Kitchen") }
        click("Kitchen")
        waitFor("Pin Assignments")
        compose.onNodeWithContentDescription("Back").performClick()
        waitFor("Nursery")
        // The second Edit icon belongs to the second card; its form shows that device's last ID
        // segment.
        compose.onAllNodesWithContentDescription("Edit")[1].performClick()
        waitFor("FFFF")
        assertTrue(has("Edit Device"))
    }

    @Test fun editReassignUnassignAndDeleteDevice() {
        var id = 0
        // id is captured from inside the setup lambda so later checks can read the device back.
        start { child("Baraka"); id = device("Nursery", "IREN-AAAA-BBBB-CCCC", child("Amani")) }
        button("Devices").performClick()
        waitFor("Nursery")
        compose.onNodeWithContentDescription("Edit").performClick()
        waitFor("CCCC")
        waitFor("Amani")
        compose.onNodeWithText("Device Name").performTextReplacement("Cot")
        // Only the last ID segment changes; the record id stays the same, as the reads below rely
        // on.
        compose.onAllNodesWithText("XXXX")[2].performTextReplacement("DDDD")
        // Tapping the current child opens the selector, and the other child is then chosen.
        click("Amani")
        click("Baraka")
        click("Save Changes")
        waitFor("IREN-AAAA-BBBB-DDDD")
        assertEquals("Cot Baraka", api("device/$id/").let { "${it["device_name"]} ${it["child_name"]}" })
        compose.onNodeWithContentDescription("Edit").performClick()
        waitFor("Unassign from Child")
        click("Unassign from Child")
        waitFor("Never synced")
        assertTrue(api("device/$id/").isNull("child_id"))
        compose.onNodeWithContentDescription("Edit").performClick()
        click("Delete Device")
        click("Confirm")
        waitFor("No devices registered yet")
        assertEquals(0, api("devices/").getJSONArray("items").length())
    }

    @Test fun addPinThenUploadAudioAndPlayIt() {
        var id = 0
        start { id = device("Nursery", "IREN-AAAA-BBBB-CCCC") }
        openDevice("Nursery")
        assertTrue(has("Standard") && has("Offline"))
        compose.onNodeWithContentDescription("Add Pin").performClick()
        type("Pin Number", "2")
        type("Pin Name", "Lullaby")
        type("Description", "Soft songs")
        button("Add Pin").performClick()
        waitFor("No audio")
        assertTrue(has("Soft songs"))
        // The pin count shown beside Pins now reads 1.
        compose.onNode(hasText("1") and hasAnySibling(hasText("Pins"))).assertExists()
        // Without content, the row's first button opens Add Content.
        pinButton("Lullaby").performClick()
        waitFor("Add Content")
        val save = button("Save Content")
        // Save stays disabled until a source is chosen: Community enables it, and switching to
        // Upload File disables it again until a file is picked.
        save.assertIsNotEnabled()
        type("Content Title", "Rain")
        save.assertIsNotEnabled()
        click("Community")
        save.assertIsEnabled()
        click("Upload File")
        save.assertIsNotEnabled()
        click("Choose Audio File")
        val bytes = byteArrayOf(82, 73, 70, 70, 1, 2, 3)
        pick("rain.wav", bytes)
        waitFor("Audio File Selected")
        button("Save Content").performClick()
        waitFor("File")
        val pin = customization(id).getJSONArray("pin_assignments").getJSONObject(0)
        assertEquals("audio uploaded 1", listOf("media_type", "content_type", "audio_file_count").joinToString(" ") { "${pin[it]}" })
        // The stored audio downloaded from the returned URL must match the picked bytes exactly.
        assertArrayEquals(bytes, URL(pin.getString("audio_url")).readBytes())
        // Play controls only appear once the row is expanded.
        assertTrue(compose.onAllNodesWithContentDescription("Play").fetchSemanticsNodes().isEmpty())
        pinButton("Lullaby").performClick()
        compose.onNodeWithContentDescription("Play").assertExists()
    }

    @Test fun editPinContentToYoutubeVideo() {
        var id = 0
        // Creates a pin with no content straight through the customize endpoint.
        start { id = device("Nursery", "IREN-AAAA-BBBB-CCCC"); api("device/$id/customize/", "pin_number" to 1, "pin_name" to "Lullaby") }
        openDevice("Nursery")
        waitFor("Lullaby")
        compose.onNodeWithContentDescription("Edit").performClick()
        waitFor("Edit Content")
        type("Content Title", "Cartoon")
        click("Video")
        click("YouTube URL")
        val save = button("Save Content")
        save.assertIsNotEnabled()
        // Two nodes carry the text YouTube URL, the option and the text field; requiring a
        // set-text action picks the field.
        compose.onNode(hasText("YouTube URL") and hasSetTextAction()).performTextInput("https://youtube.com/watch?v=abc")
        save.assertIsEnabled()
        compose.onNodeWithText("Duration (seconds)").performTextReplacement("45")
        button("Save Content").performClick()
        waitFor("Lullaby")
        // The dialog closing and the Video label appearing can lag the save, so both are awaited
        // together.
        compose.waitUntil { has("Video") && !has("Edit Content") }
        val pin = customization(id).getJSONArray("pin_assignments").getJSONObject(0)
        assertEquals("https://youtube.com/watch?v=abc video", "${pin["video_url"]} ${pin["media_type"]}")
        pinButton("Lullaby").performClick()
        compose.onNodeWithContentDescription("Play").assertExists()
    }

    @Test fun cameraButtonOpensStandInScreen() {
        start { device("Nursery", "IREN-AAAA-BBBB-CCCC") }
        openDevice("Nursery")
        compose.onNodeWithContentDescription("Camera").performClick()
        waitFor("This device's camera can't be reached from this app.")
    }
}
