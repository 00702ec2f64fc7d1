/*
 * Exercises the Community area: discovering, following and unfollowing communities, searching, the
 * My Communities list, browsing levels, categories and parts, playing a part's audio, and
 * attaching parts to pins and events. Tests log in either a fresh parent or the seeded demo
 * account and drive the UI, while follow and attachment state is often set or read directly over
 * the server API to confirm what the screens did. Card buttons are found by their label together
 * with a parent that contains the card's name, because many cards share the same labels. Two tests
 * run with native Robolectric graphics so text layouts report real line counts.
 */
package com.example.babyiren

import android.media.MediaPlayer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.TextLayoutResult
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

class CommunityTest : AppTest() {
    private fun openCommunity() {
        // Requiring a selectable node narrows the match to the navigation entry named Community,
        // not any other text with that word.
        compose.onNode(hasText("Community") and isSelectable()).performClick()
        waitFor("Browse Content")
    }

    /** Scrolls the screen's list to the item with [text], then waits for it. */
    private fun scrollTo(text: String) {
        // The single node with a scroll-to-index action is the screen's lazy list; scrolling to
        // the node first composes an off-screen card so it can then be matched.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))
        waitFor(text)
    }

    /** The button labelled [label] on the card that names [name]. */
    private fun cardButton(name: String, label: String) = compose.onNode(hasText(label) and hasClickAction() and hasParent(hasAnyDescendant(hasText(name))))

    /**
     * A non-throwing counterpart of cardButton for use inside waitUntil: while the state is still
     * changing it yields false instead of failing on a missing node.
     */
    private fun hasCardButton(name: String, label: String) =
        compose.onAllNodes(hasText(label) and hasClickAction() and hasParent(hasAnyDescendant(hasText(name)))).fetchSemanticsNodes().isNotEmpty()

    /**
     * Counts clickable nodes whose text is this name; tests use it to see whether a community
     * shows up among the followed entries.
     */
    private fun followItems(name: String) = compose.onAllNodes(hasClickAction() and hasText(name)).fetchSemanticsNodes().size

    private fun myCommunities(token: String) = server.call("community/my-communities/", token = token)

    /**
     * Pulls each follow's nested community name, keeping the server's order.
     */
    private fun names(follows: JSONArray) = (0 until follows.length()).map { follows.getJSONObject(it).getJSONObject("community").getString("name") }

    private fun loginDemo(): String {
        login("demo@babyiren.test", "demo1234")
        waitFor("Welcome, Amina", substring = true)
        // Logs in a second time over the API just to get a token for server-side checks.
        return server.call("login/", JSONObject(mapOf("email" to "demo@babyiren.test", "password" to "demo1234"))).getString("token")
    }

    /** From the Dashboard, through Browse Content down to Bedtime Stories' Classic Tales parts. */
    private fun openClassicTales() {
        openCommunity()
        click("Browse Content")
        waitFor("Your Communities")
        click("Bedtime Stories")
        waitFor("Toddlers (1-3)")
        click("Toddlers (1-3)")
        waitFor("Classic Tales")
        click("Classic Tales")
        waitFor("The Little Star")
    }

    /** The lines each shown [text] is laid out in (NATIVE graphics measure real glyphs). */
    private fun lines(text: String) = compose.onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().map { node ->
        mutableListOf<TextLayoutResult>().also { node.config[SemanticsActions.GetTextLayoutResult].action?.invoke(it) }.single().lineCount
    }

    private fun attached(kind: String, partId: Int, token: String): Boolean {
        // Asks the server for the part's pins or events; kind serves as both the path segment and
        // the key of the returned array.
        val rows = server.call("community/$kind/?part_id=$partId", token = token).getJSONArray(kind)
        // Only the first row is read, so callers rely on the demo data having that pin or event
        // first.
        return rows.getJSONObject(0).getBoolean("attached_to_current_part")
    }

    /**
     * Native graphics are required because lines measures real glyphs; without them the line
     * counts would not reflect actual wrapping.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun discoverFollowsPublicAndPrivateAndUnfollows() {
        val token = loginNewParent()
        openCommunity()
        waitFor("Bedtime Stories")
        // Exactly one Following label is shown and it lays out on a single line.
        assertEquals(listOf(1), lines("Following"))
        // The number shown on the card is checked before following; after the follow it must read
        // one higher.
        assertTrue(has("You have no approved follows yet") && has("129"))

        cardButton("Bedtime Stories", "Follow").performClick()
        // The button's new label and the new followed entry appear at different moments, so each
        // is awaited separately.
        compose.waitUntil(10_000) { hasCardButton("Bedtime Stories", "Following") }
        compose.waitUntil(10_000) { followItems("Bedtime Stories") == 1 }
        assertTrue(has("130") && !has("You have no approved follows yet"))

        scrollTo("Montessori Parents Circle")
        // Following this community leaves the request waiting, so the button turns to Pending and
        // the server lists it under pending, not approved.
        cardButton("Montessori Parents Circle", "Follow").performClick()
        compose.waitUntil(10_000) { hasCardButton("Montessori Parents Circle", "Pending") }
        val mine = myCommunities(token)
        assertEquals(listOf("Bedtime Stories"), names(mine.getJSONArray("approved_communities")))
        assertEquals(listOf("Montessori Parents Circle"), names(mine.getJSONArray("pending_communities")))

        scrollTo("Bedtime Stories")
        // Tapping Following again unfollows, returning the button to Follow and the approved list
        // to empty.
        cardButton("Bedtime Stories", "Following").performClick()
        compose.waitUntil(10_000) { hasCardButton("Bedtime Stories", "Follow") }
        waitFor("You have no approved follows yet")
        assertEquals(0, myCommunities(token).getJSONArray("approved_communities").length())
    }

    @Test fun searchRunsAboveTwoLettersAndWhenCleared() {
        loginNewParent()
        openCommunity()
        waitFor("Bedtime Stories")
        val field = compose.onNode(hasSetTextAction())
        // Two letters and then a third test the search threshold: the log must show a request for
        // the three-letter query and none for the two-letter one.
        field.performTextInput("Ny")
        field.performTextInput("i")
        compose.waitUntil(10_000) { !has("Bedtime Stories") }
        assertTrue(has("Nyimbo za Watoto"))
        server.line { "search=Nyi&" in it }
        assertFalse(server.output.any { "search=Ny&" in it })

        field.performTextClearance()
        waitFor("Bedtime Stories")
        // Clearing the field must send a fresh unfiltered request, so the most recent discover
        // request is polled until it is the plain first-page one.
        compose.waitUntil(10_000) { server.output.last { "community/discover/" in it }.contains("discover/?page=1") }
    }

    @Test fun discoverShowsAtMostFiveApprovedFollows() {
        val token = server.signup("many@example.com")
        // Six follows are created before login; the Discover screen must show five of them and
        // leave the sixth out.
        for (id in listOf(1, 2, 5, 6, 7, 8)) server.call("community/follow/$id/", token = token)
        login("many@example.com")
        waitFor("Welcome, Test", substring = true)
        openCommunity()
        compose.waitUntil(10_000) { followItems("Picture Book Friends") == 1 }
        // After the list is scrolled to its second item, the search field must still be present.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(1)
        assertTrue(has("Search communities"))
        for (name in listOf("Bedtime Stories", "Nyimbo za Watoto", "Sing-Along Club", "Kids Science Corner")) assertEquals(1, followItems(name))
        assertEquals(0, followItems("Playtime Songs"))
    }

    @Test fun myCommunitiesListsFollowsCancelsPendingAndLeadsToDiscover() {
        val token = loginNewParent()
        // These two ids give one approved and one pending follow, as the assertions below show.
        server.call("community/follow/1/", token = token)
        server.call("community/follow/3/", token = token)
        openCommunity()
        click("My Communities")
        waitFor("Pending Approval")
        assertTrue(has("Bedtime Stories") && has("Montessori Parents Circle"))

        // Only the pending row offers Cancel Request, so this withdraws that request and the
        // pending section disappears.
        click("Cancel Request")
        compose.waitUntil(10_000) { !has("Montessori Parents Circle") }
        assertTrue(has("Bedtime Stories") && !has("Pending Approval"))
        assertEquals(0, myCommunities(token).getJSONArray("pending_communities").length())

        // The remaining follow is removed over the API behind the UI, so reopening My Communities
        // must refetch and show the empty state.
        server.call("community/unfollow/1/", token = token)
        compose.onNode(hasContentDescription("Back")).performClick()
        waitFor("Search communities")
        click("My Communities")
        waitFor("You have not joined a community yet")
        click("Discover")
        waitFor("Search communities")
    }

    @Test fun browseOpensFollowsLevelsCategoriesAndParts() {
        val token = loginNewParent()
        openCommunity()
        click("Browse Content")
        // With no follows, Browse Content shows a prompt whose Discover link leads back to the
        // search screen.
        waitFor("Join a community first")
        click("Discover")
        waitFor("Search communities")

        server.call("community/follow/1/", token = token)
        click("Browse Content")
        waitFor("Your Communities")
        click("Bedtime Stories")
        waitFor("Levels")
        // Level cards summarise how many categories and parts they hold.
        assertTrue(has("Preschool (3-5)") && has("2 categories · 4 parts"))
        click("Toddlers (1-3)")
        waitFor("Categories")
        assertTrue(has("Animal Friends") && has("2 parts"))
        click("Classic Tales")
        waitFor("Sleepy Bunny")
        assertTrue(has("The Little Star") && has("Bedtime Stories › Toddlers (1-3) › Classic Tales"))
    }

    @Test fun partPlaysItsAudio() {
        val token = loginDemo()
        val audio = server.call("community/category/1/content/", token = token).getJSONArray("parts").getJSONObject(0).getString("audio_file")
        // Registers the part's audio address with Robolectric's media shadow so preparing it
        // succeeds; the MediaInfo gives a duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), ShadowMediaPlayer.MediaInfo(1000, 0))
        val players = mutableListOf<MediaPlayer>()
        // Collects every MediaPlayer the app creates so the test can see one actually start
        // playing.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        openClassicTales()

        cardButton("The Little Star", "Play Content").performClick()
        // Player controls show up only after Play Content opens the part, so the Play icon is
        // awaited before it is tapped.
        compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("Play")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasContentDescription("Play")).performClick()
        compose.waitUntil(10_000) { players.any { it.isPlaying } }
        assertTrue(compose.onAllNodes(hasContentDescription("Pause")).fetchSemanticsNodes().isNotEmpty())
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun partAttachesToPinsAndEventsAndIsStored() {
        val token = loginDemo()
        openClassicTales()
        // Each of the two Attach to Event buttons, one per part card, must fit on one line.
        assertEquals(listOf(1, 1), lines("Attach to Event"))

        cardButton("The Little Star", "Attach to Pin").performClick()
        waitFor("Attach to Pins")
        assertTrue(has("Bedtime · Neema"))
        // The dialog lists one pin, so the only toggleable node is its checkbox.
        compose.onNode(isToggleable()).performClick()
        click("Attach")
        // The test polls the server until the part reports being attached to the pin.
        compose.waitUntil(10_000) { attached("pins", 1, token) }

        cardButton("The Little Star", "Attach to Event").performClick()
        waitFor("Attach to Events")
        assertTrue(has("Bedtime story · 20:00"))
        compose.onNode(isToggleable()).performClick()
        click("Attach")
        compose.waitUntil(10_000) { attached("events", 1, token) }
        // The events dialog must have closed after attaching, and the earlier pin attachment must
        // survive the event one.
        assertFalse(has("Attach to Events"))
        assertTrue(attached("pins", 1, token))
    }

    @Test fun attachDialogTicksWhatIsAttachedAndSendsTheTicks() {
        val token = loginDemo()
        // Seeds part 1 with both a pin and an event attached before the screen opens, so its
        // dialog must start with the pin ticked.
        server.call("community/attach-batch/", JSONObject("""{"part_id": 1, "attachments": [{"type": "pin", "id": 1}, {"type": "event", "id": 1}]}"""), token)
        openClassicTales()

        cardButton("Sleepy Bunny", "Attach to Pin").performClick()
        waitFor("Attach to Pins")
        // A part with nothing attached opens the dialog with the box unticked.
        compose.onNode(isToggleable()).assertIsOff()
        click("Cancel")

        cardButton("The Little Star", "Attach to Pin").performClick()
        waitFor("Attach to Pins")
        // The ticks arrive after the dialog opens, so assertIsOn is retried inside waitUntil with
        // its failure caught.
        compose.waitUntil(10_000) { runCatching { compose.onNode(isToggleable()).assertIsOn() }.isSuccess }
        // Unticking the pin and attaching sends the new set of ticks: the pin link is removed
        // while the untouched event link stays.
        compose.onNode(isToggleable()).performClick()
        click("Attach")
        compose.waitUntil(10_000) { !attached("pins", 1, token) }
        assertTrue(attached("events", 1, token))
    }
}
