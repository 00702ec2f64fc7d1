/*
 * Compose forms for attaching content to a pin and for adding a pin to a device.
 * AddPinContentScreen and EditPinContentScreen both render the same private form and differ only
 * in the heading text. Each form keeps its input in local remembered state and hands it to
 * DeviceViewModel when saved. Each reads loading, error and success from the view model's uiState,
 * and pops the back stack once success turns true, after calling resetSuccess. Content choices are
 * plain string keys, and their values decide which controls are shown and when Save is enabled.
 */
package com.example.babyiren.ui.screens.devices

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AudioFile
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.OndemandVideo
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.filled.Title
import androidx.compose.material.icons.filled.VideoFile
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.example.babyiren.ui.components.IrenButton
import com.example.babyiren.ui.components.IrenCard
import com.example.babyiren.ui.components.IrenOutlinedButton
import com.example.babyiren.ui.components.IrenTextField
import com.example.babyiren.ui.components.IrenTopBar
import com.example.babyiren.ui.theme.DarkBg
import com.example.babyiren.ui.theme.DarkSurface
import com.example.babyiren.ui.theme.Teal500
import com.example.babyiren.ui.theme.Teal600
import com.example.babyiren.ui.theme.TextMuted
import com.example.babyiren.ui.theme.TextSecondary
import com.example.babyiren.ui.theme.TextWhite
import com.example.babyiren.viewmodel.DeviceViewModel

/**
 * Enters the shared content form with the heading Add Content; pinId is passed through unchanged
 * to the save call.
 */
@Composable
fun AddPinContentScreen(
    navController: NavController,
    pinId: Int,
    viewModel: DeviceViewModel = hiltViewModel()
) {
    PinContentForm(navController, pinId, viewModel, "Add Content")
}

/**
 * Renders the same form as AddPinContentScreen with only the heading changed, so every field
 * starts from the same defaults as in the add form.
 */
@Composable
fun EditPinContentScreen(
    navController: NavController,
    pinId: Int,
    viewModel: DeviceViewModel = hiltViewModel()
) {
    PinContentForm(navController, pinId, viewModel, "Edit Content")
}

/**
 * Shows only the controls that the current selections call for. On save it forwards every value to
 * DeviceViewModel.addAudioContent, including values held for controls that are hidden at that
 * moment. title serves as both the top bar text and the on-screen heading.
 */
@Composable
private fun PinContentForm(
    navController: NavController, pinId: Int, viewModel: DeviceViewModel, title: String
) {
    var contentTitle   by remember { mutableStateOf("") }
    // Switches between the media controls and the Coming Soon card; only the two keys offered by
    // the selector row below are ever assigned.
    var audioSource    by remember { mutableStateOf("uploaded") }   // uploaded | community
    // Decides which picker is shown and which uri the Save rule checks; the value is kept when the
    // source changes, so a choice survives toggling.
    var mediaType      by remember { mutableStateOf("audio") }      // audio | video
    // file shows a picker button and youtube shows the URL field; the hidden field keeps its
    // value.
    var contentSource  by remember { mutableStateOf("file") }       // file | youtube
    var youtubeUrl     by remember { mutableStateOf("") }
    // Kept as text because it is bound to a text field; it is parsed into a number only when Save
    // is pressed.
    var duration       by remember { mutableStateOf("30") }
    // Audio and video picks are stored apart, so switching media type neither clears nor reuses
    // the other pick.
    var audioUri       by remember { mutableStateOf<Uri?>(null) }
    var videoUri       by remember { mutableStateOf<Uri?>(null) }

    // Collected as Compose state, so any change to isLoading, error or success recomposes this
    // form.
    val uiState by viewModel.uiState.collectAsState()

    // GetContent returns null when the picker is cancelled, so cancelling after an earlier pick
    // clears audioUri, and Save is disabled again for audio files.
    val audioLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()) { uri -> audioUri = uri }
    // Works like the audio launcher but writes videoUri; the MIME filter is supplied at launch
    // time, not here.
    val videoLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()) { uri -> videoUri = uri }

    // Keyed on the success flag so the effect reruns only when it changes. It is cleared before
    // popping so the same true value cannot trigger a second pop.
    LaunchedEffect(uiState.success) {
        // The effect also runs once on first composition with the current value, so a success
        // already true when the form opens closes it at once.
        if (uiState.success) {
            viewModel.resetSuccess()
            navController.popBackStack()
        }
    }

    // The top bar's back action pops without saving, and anything typed is dropped with the form.
    Scaffold(
        topBar = { IrenTopBar(title = title, onBack = { navController.popBackStack() }) },
        containerColor = DarkBg
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Icon(Icons.Filled.MusicNote, contentDescription = null,
                tint = Teal500, modifier = Modifier.size(40.dp).align(Alignment.CenterHorizontally))

            Text(title, style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold, color = TextWhite,
                modifier = Modifier.align(Alignment.CenterHorizontally))

            // Title
            IrenTextField(
                value = contentTitle, onValueChange = { contentTitle = it },
                label = "Content Title", leadingIcon = Icons.Filled.Title,
                placeholder = "e.g. Twinkle Twinkle"
            )

            // Audio Source selector
            Text("Audio Source", style = MaterialTheme.typography.labelMedium, color = TextSecondary, fontWeight = FontWeight.SemiBold)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // Each pair holds the key stored in state and the label shown. A tap sets the
                // state to that key, and the highlight follows by comparing the state with each
                // key. weight(1f) gives each of the two boxes half of the row.
                listOf("uploaded" to "Upload File", "community" to "Community").forEach { (key, label) ->
                    val selected = audioSource == key
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(10.dp))
                            .background(if (selected) Teal600 else DarkSurface)
                            .clickable { audioSource = key }
                            .padding(vertical = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(label, style = MaterialTheme.typography.labelLarge,
                            color = if (selected) TextWhite else TextMuted,
                            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
                    }
                }
            }

            // Community hides every media control, yet the values left in mediaType,
            // contentSource, the uris and duration are still passed on save. Besides a title, this
            // source alone is enough to enable Save.
            if (audioSource == "community") {
                IrenCard {
                    Text("Coming Soon",
                        style = MaterialTheme.typography.labelLarge,
                        color = Teal500,
                        fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.height(6.dp))
                    Text("Browse and share audio clips from our community library.",
                        style = MaterialTheme.typography.labelMedium,
                        color = TextMuted)
                }
            } else {
                // Media Type (Audio/Video)
                Text("Media Type", style = MaterialTheme.typography.labelMedium, color = TextSecondary, fontWeight = FontWeight.SemiBold)
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                    // Same selector pattern as Audio Source, writing mediaType.
                    listOf("audio" to "Audio", "video" to "Video").forEach { (key, label) ->
                        val selected = mediaType == key
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(10.dp))
                                .background(if (selected) Teal600 else DarkSurface)
                                .clickable { mediaType = key }
                                .padding(vertical = 12.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(label, style = MaterialTheme.typography.labelLarge,
                                color = if (selected) TextWhite else TextMuted,
                                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
                        }
                    }
                }

                Text("Content Source", style = MaterialTheme.typography.labelMedium, color = TextSecondary, fontWeight = FontWeight.SemiBold)
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                    // Same selector pattern again, writing contentSource.
                    listOf("file" to "Upload File", "youtube" to "YouTube URL").forEach { (key, label) ->
                        val selected = contentSource == key
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(10.dp))
                                .background(if (selected) Teal600 else DarkSurface)
                                .clickable { contentSource = key }
                                .padding(vertical = 12.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(label, style = MaterialTheme.typography.labelLarge,
                                color = if (selected) TextWhite else TextMuted,
                                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
                        }
                    }
                }

                if (contentSource == "youtube") {
                    // The URL is passed as typed whenever it is not blank, and as null when empty
                    // or whitespace only. A URL left here after switching back to file is
                    // therefore still sent.
                    IrenTextField(
                        value = youtubeUrl, onValueChange = { youtubeUrl = it },
                        label = "YouTube URL", leadingIcon = Icons.Filled.OndemandVideo,
                        placeholder = "https://youtube.com/watch?v=..."
                    )
                } else {
                    // Only the picker for the current mediaType is shown, and its label reflects
                    // that type's own uri. Example: with the title Lullaby and a picked audio
                    // file, switching to video shows Choose Video File, and Save stays disabled
                    // until a video is picked.
                    if (mediaType == "audio") {
                        IrenOutlinedButton(
                            text = if (audioUri != null) "Audio File Selected" else "Choose Audio File",
                            onClick = { audioLauncher.launch("audio/*") },
                            leadingIcon = Icons.Filled.AudioFile
                        )
                    } else {
                        // The size limit appears only in this label text.
                        IrenOutlinedButton(
                            text = if (videoUri != null) "Video File Selected" else "Choose Video File (max 50MB)",
                            onClick = { videoLauncher.launch("video/*") },
                            leadingIcon = Icons.Filled.VideoFile
                        )
                    }
                }

                // Free text despite the number keyboard. At save, a value that does not parse as
                // an Int, such as blank or 12.5, becomes 30, while 45 is sent as 45.
                IrenTextField(
                    value = duration, onValueChange = { duration = it },
                    label = "Duration (seconds)", leadingIcon = Icons.Filled.Timer,
                    keyboardType = KeyboardType.Number, placeholder = "30"
                )
            }

            // Shows the view model's error text whenever it is non-null; the form itself never
            // clears it.
            uiState.error?.let {
                IrenCard {
                    Text(it, color = TextWhite)
                }
            }

            // Save is enabled once a title is given plus any one of: the community source, a
            // non-blank YouTube URL while that source is selected, or a picked file of the chosen
            // media type while the file source is selected.
            IrenButton(
                text = "Save Content",
                onClick = {
                    viewModel.addAudioContent(
                        pinId,
                        contentTitle,
                        mediaType,
                        contentSource,
                        audioSource,
                        duration.toIntOrNull() ?: 30,
                        youtubeUrl.ifBlank { null },
                        audioUri,
                        videoUri
                    )
                },
                enabled = contentTitle.isNotBlank() &&
                        (audioSource == "community" || (contentSource == "youtube" && youtubeUrl.isNotBlank()) ||
                            (contentSource == "file" && (if (mediaType == "audio") audioUri else videoUri) != null)),
                isLoading = uiState.isLoading
            )
        }
    }
}

/**
 * Adds a pin to the device: its number, its name and an optional description, sent through
 * DeviceViewModel.addPin. Content is added to the pin afterwards from its own row.
 */
@Composable
fun AddPinScreen(
    navController: NavController,
    deviceId: Int,
    viewModel: DeviceViewModel = hiltViewModel()
) {
    // Kept as text and parsed by the button's enabled check. 1 or 12 enables the button, while
    // blank, 1.5 or a number beyond Int's range does not. That check is what lets onClick call
    // toInt.
    var pinNumber   by remember { mutableStateOf("") }
    var pinName     by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }

    // Shared uiState supplies the loading flag for the button, the error card and the success flag
    // that closes the screen.
    val uiState by viewModel.uiState.collectAsState()

    // Leaves this screen once addPin reports success. As in the content form, the flag is reset
    // before popping, and a success already true on entry closes the screen immediately.
    LaunchedEffect(uiState.success) {
        if (uiState.success) {
            viewModel.resetSuccess()
            navController.popBackStack()
        }
    }

    // Back in the top bar pops without calling addPin.
    Scaffold(
        topBar = { IrenTopBar(title = "Add Pin", onBack = { navController.popBackStack() }) },
        containerColor = DarkBg
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Only this field's text takes part in the numeric check that enables the button.
            IrenTextField(
                value = pinNumber, onValueChange = { pinNumber = it },
                label = "Pin Number", leadingIcon = Icons.Filled.Memory,
                keyboardType = KeyboardType.Number, placeholder = "e.g. 1"
            )
            IrenTextField(
                value = pinName, onValueChange = { pinName = it },
                label = "Pin Name", leadingIcon = Icons.Filled.Title,
                placeholder = "e.g. Bedtime"
            )
            IrenTextField(
                value = description, onValueChange = { description = it },
                label = "Description", leadingIcon = Icons.Filled.Description
            )

            // The error card stays visible for as long as uiState holds an error, including while
            // a new request is loading.
            uiState.error?.let {
                IrenCard {
                    Text(it, color = TextWhite)
                }
            }

            // Enabled once the number is a whole number and the name is not blank; a blank
            // description is sent as none.
            IrenButton(
                text = "Add Pin",
                onClick = { viewModel.addPin(deviceId, pinNumber.toInt(), pinName, description.ifBlank { null }) },
                enabled = pinNumber.toIntOrNull() != null && pinName.isNotBlank(),
                isLoading = uiState.isLoading
            )
        }
    }
}
