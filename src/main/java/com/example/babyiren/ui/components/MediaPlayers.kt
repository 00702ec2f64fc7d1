/*
 * Cards that play a remote audio or video URL with one play/pause toggle and a title line. Audio
 * uses a MediaPlayer that prepares in the background, and video uses a platform VideoView hosted
 * through AndroidView. In both cases the player and the playing flag are remembered per URL and
 * released or stopped by a DisposableEffect, so a new URL or leaving composition discards the old
 * player. A null or blank URL shows only the title with a "No media" caption and no button.
 */
package com.example.babyiren.ui.components

import android.media.MediaPlayer
import android.net.Uri
import android.widget.VideoView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.example.babyiren.ui.theme.Teal400
import com.example.babyiren.ui.theme.TextMuted
import com.example.babyiren.ui.theme.TextWhite

/** Streams [audioUrl] with a MediaPlayer; a null or blank URL shows "No media". */
@Composable
fun AudioPlayerCard(title: String, audioUrl: String?, audioType: String? = null, modifier: Modifier = Modifier) {
    IrenCard(modifier) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (!audioUrl.isNullOrBlank()) {
                AudioPlayButton(audioUrl)
                Spacer(Modifier.width(8.dp))
            }
            // The caption is "No media" when there is no URL and audioType otherwise; a null
            // audioType leaves only the title.
            PlayerTitle(title, if (audioUrl.isNullOrBlank()) "No media" else audioType)
        }
    }
}

@Composable
private fun AudioPlayButton(url: String) {
    // All three remembers are keyed on url, so a new URL starts from a fresh player that is
    // neither playing nor prepared.
    var isPlaying by remember(url) { mutableStateOf(false) }
    var isPrepared by remember(url) { mutableStateOf(false) }
    val player = remember(url) { MediaPlayer() }
    // Keyed on the player, so when url changes the old player is released before the new one is
    // set up, and leaving composition releases the current one.
    DisposableEffect(player) {
        player.setOnPreparedListener {
            isPrepared = true
            // A tap made before preparing ends has already set isPlaying, so playback starts here
            // once the player is ready; for example, a tap at 0 ms with preparing done at 800 ms
            // starts the sound at 800 ms.
            if (isPlaying) it.start()
        }
        player.setOnCompletionListener { isPlaying = false }
        // Exceptions from setDataSource or prepareAsync are caught and dropped; isPrepared then
        // stays false, and taps only flip the icon.
        runCatching {
            player.setDataSource(url)
            player.prepareAsync()
        }
        onDispose { player.release() }
    }
    // isPlaying flips on every tap, but start and pause reach the player only once it is prepared;
    // the prepared listener then catches up with a pending start.
    PlayPauseButton(isPlaying) {
        if (isPlaying) {
            if (isPrepared) player.pause()
        } else if (isPrepared) {
            player.start()
        }
        isPlaying = !isPlaying
    }
}

/** Plays [videoUrl] in a VideoView; a null or blank URL shows "No media". */
@Composable
fun VideoPlayerCard(title: String, videoUrl: String?, audioType: String? = null, modifier: Modifier = Modifier) {
    IrenCard(modifier) {
        if (videoUrl.isNullOrBlank()) {
            PlayerTitle(title, "No media")
        } else {
            val context = LocalContext.current
            var isPlaying by remember(videoUrl) { mutableStateOf(false) }
            // Created once per videoUrl from the composition's context and handed to AndroidView
            // as is, so the same view survives recomposition.
            val videoView = remember(videoUrl) {
                VideoView(context).apply {
                    setVideoURI(Uri.parse(videoUrl))
                    setOnCompletionListener { isPlaying = false }
                }
            }
            // Stops playback when the view leaves composition or when the URL changes.
            DisposableEffect(videoView) { onDispose { videoView.stopPlayback() } }
            AndroidView(factory = { videoView }, modifier = Modifier.fillMaxWidth().height(200.dp))
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                PlayPauseButton(isPlaying) {
                    if (isPlaying) videoView.pause() else videoView.start()
                    isPlaying = !isPlaying
                }
                Spacer(Modifier.width(8.dp))
                PlayerTitle(title, audioType)
            }
        }
    }
}

@Composable
private fun PlayPauseButton(isPlaying: Boolean, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(
            if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
            if (isPlaying) "Pause" else "Play",
            tint = Teal400,
            modifier = Modifier.size(32.dp)
        )
    }
}

@Composable
private fun PlayerTitle(title: String, caption: String?) {
    Column {
        Text(title, color = TextWhite, fontWeight = FontWeight.SemiBold)
        // With a null caption the column holds the title alone.
        if (caption != null) Text(caption, color = TextMuted, style = MaterialTheme.typography.bodySmall)
    }
}
