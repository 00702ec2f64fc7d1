/*
 * Draws one part's card inside a column: the title, an optional description, audio and video
 * badges, a play button that swaps in a player, and two attach buttons. The attach buttons ask the
 * view model to load pins or events for the part. They then write the part's id and a type string
 * into the two state holders passed in by the caller, which owns and reads them.
 */
package com.example.babyiren.ui.screens.community

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.babyiren.data.model.Part
import com.example.babyiren.ui.components.AudioPlayerCard
import com.example.babyiren.ui.components.IrenButton
import com.example.babyiren.ui.components.IrenOutlinedButton
import com.example.babyiren.ui.components.StatusBadge
import com.example.babyiren.ui.components.VideoPlayerCard
import com.example.babyiren.ui.theme.SuccessGreen
import com.example.babyiren.ui.theme.TextMuted
import com.example.babyiren.ui.theme.WarningYellow
import com.example.babyiren.viewmodel.CommunityViewModel

@Composable
internal fun ColumnScope.PartCardContent(
    part: Part,
    viewModel: CommunityViewModel,
    attachPartId: MutableIntState,
    attachType: MutableState<String>
) {
    Text(part.title, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)

    // The description and its spacer appear only when description is non-null, and the text is cut
    // to three lines.
    part.description?.let {
        Spacer(modifier = Modifier.height(4.dp))
        Text(it, style = MaterialTheme.typography.bodySmall, color = TextMuted, maxLines = 3)
    }

    Spacer(modifier = Modifier.height(6.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // The badges check audioFile, not audioUrl, so a part with only audioUrl gets a player but
        // no Audio badge.
        if (part.audioFile != null) StatusBadge("Audio", SuccessGreen)
        if (part.videoFile != null) StatusBadge("Video", WarningYellow)
    }

    // Audio/Video player
    val audioUrl = part.audioUrl ?: part.audioFile
    if (audioUrl != null || part.videoFile != null) {
        // This starts false, so nothing plays until the button is tapped. Once true, it stays true
        // while the card remains composed.
        var showAudio by remember { mutableStateOf(false) }
        Spacer(modifier = Modifier.height(8.dp))
        if (showAudio) {
            // Video takes precedence, so a part with both video and audio shows only the video
            // player.
            if (part.videoFile != null) {
                VideoPlayerCard(title = part.title, videoUrl = part.videoFile)
            } else {
                // Here videoFile is null, so the outer check guarantees that audioUrl is non-null.
                AudioPlayerCard(title = part.title, audioUrl = audioUrl)
            }
        } else {
            IrenOutlinedButton(
                text = "Play Content",
                onClick = { showAudio = true },
                leadingIcon = Icons.Default.PlayCircle
            )
        }
    }

    // Action buttons
    Spacer(modifier = Modifier.height(10.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Loading is requested before the id and type are set. Both buttons write the same two
        // states, so the last tap decides which one the caller sees.
        IrenButton(
            text = "Attach to Pin",
            onClick = {
                viewModel.loadCommunityPins(part.id)
                attachPartId.value = part.id
                attachType.value = "pin"
            },
            modifier = Modifier.weight(1f)
        )
        IrenOutlinedButton(
            text = "Attach to Event",
            onClick = {
                viewModel.loadCommunityEvents(part.id)
                attachPartId.value = part.id
                attachType.value = "event"
            },
            modifier = Modifier.weight(1f)
        )
    }
}
