/*
 * Draws one pin of a customization list as a card: a thumbnail, the name and a shortened
 * description, then either content badges with expand and play buttons, or a "No audio" badge with
 * an add button. PinListItem decides whether the pin has content and wraps PinRow in an IrenCard
 * with an edit button below it. Each row reads and writes one MutableIntState holding the id of
 * the pin whose inline player is open, and writes -1 to close it. Since every row shares that
 * state, opening one pin's player closes whichever was open before.
 */
package com.example.babyiren.ui.screens.devices

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.example.babyiren.data.model.PinAssignment
import com.example.babyiren.ui.components.AudioPlayerCard
import com.example.babyiren.ui.components.IrenCard
import com.example.babyiren.ui.components.StatusBadge
import com.example.babyiren.ui.components.VideoPlayerCard
import com.example.babyiren.ui.navigation.Screen
import com.example.babyiren.ui.theme.DarkSurfaceVariant
import com.example.babyiren.ui.theme.InfoBlue
import com.example.babyiren.ui.theme.SuccessGreen
import com.example.babyiren.ui.theme.Teal500
import com.example.babyiren.ui.theme.Teal600
import com.example.babyiren.ui.theme.TextMuted
import com.example.babyiren.ui.theme.WarningYellow

// Card content for one pin; the expanded state is shared across all pins of the screen.
@Composable
internal fun ColumnScope.PinRow(
    pin: PinAssignment,
    pinHasContent: Boolean,
    navController: NavController,
    expandedPinId: MutableIntState
) {
    // The outer Column stacks the header row above the optional player, so the player spans the
    // full card width.
    Column {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Thumbnail
            Surface(shape = RoundedCornerShape(8.dp), color = Teal600.copy(alpha = 0.2f)) {
                // An empty Modifier is passed; PinThumbnail adds an 8dp inset around a 24dp icon,
                // giving a 40dp square.
                PinThumbnail(pin, modifier = Modifier)
            }
            Spacer(Modifier.width(12.dp))

            // Pin info
            Column(modifier = Modifier.weight(1f)) {
                // The info column has weight 1f, so it takes all the width the thumbnail and
                // trailing controls leave, which pushes those controls to the right edge.
                Text(
                    pin.pinName,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold
                )
                pin.description?.let {
                    // take(50) cuts the text with no ellipsis: a 120-character description shows
                    // its first 50 characters, and a null one shows no line at all.
                    Text(
                        it.take(50),
                        color = TextMuted,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            // Badges + actions
            if (pinHasContent) {
                Column(horizontalAlignment = Alignment.End) {
                    // Only the exact strings "community" and "video" pick the first label; any
                    // other value, null included, is badged File or Audio.
                    StatusBadge(
                        text = if (pin.contentType == "community") "Community" else "File",
                        color = if (pin.contentType == "community") InfoBlue else Teal500
                    )
                    Spacer(Modifier.height(2.dp))
                    StatusBadge(
                        text = if (pin.mediaType == "video") "Video" else "Audio",
                        color = if (pin.mediaType == "video") WarningYellow else SuccessGreen
                    )
                }
                Spacer(Modifier.width(4.dp))
                // The arrow toggles the shared state. With pin 3 open, tapping pin 5 writes 5,
                // which closes pin 3; tapping pin 5 again writes -1.
                IconButton(
                    onClick = {
                        expandedPinId.intValue = if (expandedPinId.intValue == pin.id) -1 else pin.id
                    },
                    modifier = Modifier.size(32.dp)
                ) {
                    // The icon reads intValue, so it recomposes and flips whenever any row changes
                    // the shared id.
                    Icon(
                        if (expandedPinId.intValue == pin.id) Icons.Default.KeyboardArrowUp
                        else Icons.Default.KeyboardArrowDown,
                        null,
                        tint = Teal500
                    )
                }
                // Play opens this pin's inline player below, the same one the arrow toggles.
                IconButton(
                    onClick = { expandedPinId.intValue = pin.id },
                    modifier = Modifier.size(32.dp)
                ) {
                    // Play only sets the id and never clears it, so tapping play on an open pin
                    // leaves the player open.
                    Icon(Icons.Default.PlayArrow, null, tint = Teal600, modifier = Modifier.size(22.dp))
                }
            } else {
                // This branch also means the pin has no videoUrl, because PinListItem counts a
                // video as content.
                StatusBadge("No audio", TextMuted)
                Spacer(Modifier.width(4.dp))
                // Pins without content offer upload instead of play, opening the pin's add-content
                // form.
                IconButton(
                    onClick = {
                        navController.navigate(Screen.AddPinContent.createRoute(pin.id))
                    },
                    modifier = Modifier.size(32.dp)
                ) {
                    Icon(Icons.Default.Add, null, tint = Teal500, modifier = Modifier.size(18.dp))
                }
            }
        }

        // Inline player
        if (expandedPinId.intValue == pin.id && pinHasContent) {
            Spacer(Modifier.height(10.dp))
            HorizontalDivider(color = DarkSurfaceVariant)
            Spacer(Modifier.height(10.dp))
            // The player is chosen by whether videoUrl is set, not by mediaType. The badge goes by
            // mediaType, so it can disagree with the player shown here.
            if (pin.videoUrl != null) {
                VideoPlayerCard(pin.pinName, pin.videoUrl, pin.contentType)
            } else {
                // This branch is also reached for a pin whose mediaType is "video" but whose
                // videoUrl is null.
                AudioPlayerCard(pin.pinName, pin.audioUrl, pin.contentType)
            }
        }
    }
}

// The media icon in the pin's thumbnail: a camera for video pins, a note otherwise.
@Composable
private fun PinThumbnail(pin: PinAssignment, modifier: Modifier) {
    // The test matches the mediaType badge, so the thumbnail and that badge always agree.
    Icon(
        if (pin.mediaType == "video") Icons.Default.Videocam else Icons.Default.MusicNote,
        null,
        tint = Teal500,
        modifier = modifier.padding(8.dp).size(24.dp)
    )
}

/**
 * One pin of the customization list: PinRow in a card, with its edit action below. A pin has
 * content once the server reports audio for it or gives it a video.
 */
@Composable
internal fun PinListItem(
    pin: PinAssignment,
    navController: NavController,
    expandedPinId: MutableIntState,
    onEdit: () -> Unit
) {
    IrenCard {
        // A pin with a video but hasAudio false still counts as having content and gets the play
        // controls.
        PinRow(pin, pin.hasAudio || pin.videoUrl != null, navController, expandedPinId)
        // The edit button is right-aligned under the row and calls onEdit, so the caller decides
        // what editing does.
        IconButton(onClick = onEdit, modifier = Modifier.align(Alignment.End).size(32.dp)) {
            Icon(Icons.Default.Edit, "Edit", tint = Teal500, modifier = Modifier.size(18.dp))
        }
    }
}
