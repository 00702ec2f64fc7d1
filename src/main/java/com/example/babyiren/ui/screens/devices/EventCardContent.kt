/*
 * Draws one scheduled event as a card in a device's event list. ScheduledEventListItem decides
 * whether the event has anything to play, puts EventCardContent inside an IrenCard and adds a "Run
 * now" button. EventCardContent lays out a title row with an active switch, badges for time, type
 * and audio source, the schedule days, and an action row for preview, edit and delete. Two
 * MutableIntState values are owned by the caller and shared by every card: expandedEventId, which
 * names the one event whose inline player is open (-1 for none), and confirmDeleteEventId, which
 * the card only writes. Toggling goes through the DeviceViewModel, and editing navigates to the
 * EditEvent route.
 */
package com.example.babyiren.ui.screens.devices

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.example.babyiren.data.model.ScheduledEvent
import com.example.babyiren.ui.components.AudioPlayerCard
import com.example.babyiren.ui.components.IrenCard
import com.example.babyiren.ui.components.StatusBadge
import com.example.babyiren.ui.components.VideoPlayerCard
import com.example.babyiren.ui.navigation.Screen
import com.example.babyiren.ui.theme.darkSurfaceVariant
import com.example.babyiren.ui.theme.errorRed
import com.example.babyiren.ui.theme.infoBlue
import com.example.babyiren.ui.theme.teal500
import com.example.babyiren.ui.theme.teal900
import com.example.babyiren.ui.theme.textMuted
import com.example.babyiren.ui.theme.textWhite
import com.example.babyiren.ui.theme.warningYellow
import com.example.babyiren.viewmodel.DeviceViewModel

@Composable
internal fun ColumnScope.EventCardContent(
        event: ScheduledEvent,
        eventHasContent: Boolean,
        viewModel: DeviceViewModel,
        deviceId: Int,
        expandedEventId: MutableIntState,
        navController: NavController,
        confirmDeleteEventId: MutableIntState
) {
    // Day-of-week numbers mapped to short names for the schedule pills
    val dayNames = mapOf(
        "1" to "Mon", "2" to "Tue", "3" to "Wed",
        "4" to "Thu", "5" to "Fri", "6" to "Sat", "7" to "Sun"
    )
    // Each comma-separated token is trimmed and then looked up, so "1, 3,7" gives Mon, Wed, Sun.
    // Tokens with no entry, such as "" or "8", are dropped by mapNotNull. Repeated numbers are
    // kept, so "1,1" gives Mon twice.
    val days = event.daysOfWeek.split(",").mapNotNull { dayNames[it.trim()] }
    
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Row 1: Title and Switch
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the title take the free width, which pushes the switch to the row's
            // end.
            Text(
                text = event.eventName,
                fontWeight = FontWeight.Bold,
                color = textWhite,
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.weight(1f)
            )
            // The switch shows event.isActive and ignores the new checked value it receives. It
            // asks the view model to toggle instead, so it only moves when a changed event is
            // passed back in.
            Switch(
                checked = event.isActive,
                onCheckedChange = { viewModel.toggleEvent(deviceId, event.id, event.eventName) },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = teal500,
                    checkedTrackColor = teal900
                )
            )
        }

        // Row 2: Metadata Badges
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // take(5) keeps the first five characters, so "08:30:00" becomes "08:30". A shorter
            // string is shown whole.
            StatusBadge(text = event.scheduledTime.take(5), color = infoBlue)
            // Only the first character is uppercased, so "lullaby" becomes "Lullaby". An empty
            // string stays empty.
            val formattedType = event.eventType.replaceFirstChar { it.uppercase() }
            StatusBadge(text = formattedType, color = teal500)
            // Only the exact value "community" gives the Community badge. Any other audioType is
            // labelled File.
            StatusBadge(
                text = if (event.audioType == "community") "Community" else "File",
                color = if (event.audioType == "community") infoBlue else teal500
            )
        }

        // Row 3: Schedule days
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Seven matched names collapse into one "Every day" pill instead of seven separate
            // pills.
            if (days.size == 7) {
                StatusBadge(text = "Every day", color = warningYellow)
            } else {
                days.forEach { d ->
                    StatusBadge(text = d, color = warningYellow)
                }
            }
        }

        HorizontalDivider(color = darkSurfaceVariant)

        // Action row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (eventHasContent) {
                // All cards share one id, so opening this preview closes any other card's preview.
                // Clicking again on the open card writes -1, which closes it. For example, with
                // event 4 open, clicking on card 4 gives -1 and clicking on card 9 gives 9.
                TextButton(
                    onClick = {
                        expandedEventId.intValue =
                            if (expandedEventId.intValue == event.id) -1
                            else event.id
                    },
                    content = {
                        StatusBadge(
                            text = if (expandedEventId.intValue == event.id) "▲ Close" else "▶ Preview",
                            color = teal500
                        )
                    }
                )
            } else {
                // Shown in place of the preview button when the event has no video, audio URL or
                // file.
                StatusBadge(text = "No audio", color = textMuted)
            }

            Row {
                IconButton(onClick = {
                    navController.navigate(Screen.EditEvent.createRoute(deviceId, event.id))
                }) {
                    Icon(Icons.Filled.Edit, contentDescription = "Edit", tint = warningYellow)
                }
                // This only records which event awaits confirmation. Nothing is deleted here.
                IconButton(onClick = { confirmDeleteEventId.intValue = event.id }) {
                    Icon(Icons.Filled.Delete, contentDescription = "Delete", tint = errorRed)
                }
            }
        }

        // Inline audio/video preview (only if has content)
        if (expandedEventId.intValue == event.id && eventHasContent) {
            // When both are present, video is preferred over audio.
            if (event.videoUrl != null) {
                VideoPlayerCard(
                    title = event.eventName,
                    videoUrl = event.videoUrl,
                    audioType = event.audioType
                )
            } else {
                // audioUrl is preferred over audioFile. When the card comes from
                // ScheduledEventListItem and there is no video, eventHasContent guarantees that at
                // least one of the two is non-null.
                AudioPlayerCard(
                    title = event.eventName,
                    audioUrl = event.audioUrl ?: event.audioFile,
                    audioType = event.audioType
                )
            }
        }
    }
}

/**
 * One event of the customization list: EventCardContent in a card, with a button that plays the
 * event on the device now. The event has content when it holds a video, an audio URL or a file.
 */
@Composable
internal fun ScheduledEventListItem(
    event: ScheduledEvent,
    viewModel: DeviceViewModel,
    deviceId: Int,
    expandedEventId: MutableIntState,
    navController: NavController,
    confirmDeleteEventId: MutableIntState,
    onRunNow: () -> Unit
) {
    IrenCard {
        // Any one of the three sources counts as content. This decides both the preview button and
        // whether the player can open.
        val eventHasContent = event.videoUrl != null || event.audioUrl != null || event.audioFile != null
        EventCardContent(event, eventHasContent, viewModel, deviceId, expandedEventId, navController, confirmDeleteEventId)
        // Placed after the card content inside the same card. The caller's onRunNow decides what
        // playing now does.
        TextButton(onClick = onRunNow) {
            Icon(Icons.Filled.PlayArrow, contentDescription = null, tint = teal500)
            Text("Run now", color = teal500)
        }
    }
}
