/*
 * Builds the Compose form that creates a new scheduled event for a device or edits an existing
 * one. Both public screens call one private form, and a null eventId is what selects create mode
 * over edit mode. The form keeps its field values in local Compose state; in edit mode it first
 * asks the view model to load the device's customization and copies the matching event into those
 * fields. Picked files come back through two GetContent launchers. Submitting passes the fields to
 * createEvent or editEvent, and the screen pops itself once the view model's state reports
 * success.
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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AudioFile
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.VideoFile
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.example.babyiren.data.local.CurrencyHelper
import com.example.babyiren.ui.components.IrenButton
import com.example.babyiren.ui.components.IrenCard
import com.example.babyiren.ui.components.IrenOutlinedButton
import com.example.babyiren.ui.components.IrenTextField
import com.example.babyiren.ui.components.IrenTopBar
import com.example.babyiren.ui.theme.darkBg
import com.example.babyiren.ui.theme.darkSurface
import com.example.babyiren.ui.theme.teal600
import com.example.babyiren.ui.theme.textMuted
import com.example.babyiren.ui.theme.textSecondary
import com.example.babyiren.ui.theme.textWhite
import com.example.babyiren.viewmodel.DeviceViewModel

/**
 * Create mode: passing null as the event id makes EventForm skip loading any stored event and call
 * createEvent on submit.
 */
@Composable
fun CreateEventScreen(
    navController: NavController,
    deviceId: Int,
    viewModel: DeviceViewModel = hiltViewModel()
) {
    EventForm(navController, deviceId, null, viewModel, "Create Event")
}

/**
 * Edit mode: the non-null eventId makes EventForm load the device's customization, prefill from
 * the event with that id, and call editEvent on submit.
 */
@Composable
fun EditEventScreen(
    navController: NavController,
    deviceId: Int,
    eventId: Int,
    viewModel: DeviceViewModel = hiltViewModel()
) {
    EventForm(navController, deviceId, eventId, viewModel, "Edit Event")
}

/**
 * Shared body of both screens; eventId decides the button label, whether stored values are loaded,
 * and which view-model method receives the fields.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun EventForm(
    navController: NavController,
    deviceId: Int,
    eventId: Int?,
    viewModel: DeviceViewModel,
    title: String
) {
    var eventName by remember { mutableStateOf("") }
    // These defaults equal the first option of the event-type list, the audio-source choices and
    // the media-type choices, so an untouched create form highlights and sends those values.
    var eventType by remember { mutableStateOf("story") }
    var scheduledTime by remember { mutableStateOf("") }
    var audioType by remember { mutableStateOf("uploaded") }
    var mediaType by remember { mutableStateOf("audio") }
    // Only controls whether the event-type dropdown is open; it is never sent to the view model.
    var typeExpanded by remember { mutableStateOf(false) }
    var audioUri by remember { mutableStateOf<Uri?>(null) }
    var videoUri by remember { mutableStateOf<Uri?>(null) }
    // Keys 1..7 map to Mon..Sun, matching dayLabels. Every day starts checked, so an untouched
    // create form sends "1,2,3,4,5,6,7".
    val selectedDays = remember { mutableStateMapOf<Int, Boolean>().apply { (1..7).forEach { put(it, true) } } }

    // Every field of uiState this form reads (customization, success, error, isLoading) comes from
    // this one collected state, so a change to any of them recomposes the form.
    val uiState by viewModel.uiState.collectAsState()

    // An edit starts from the event's stored values, found in the device's customization.
    LaunchedEffect(eventId) { if (eventId != null) viewModel.loadCustomization(deviceId) }
    // Keyed on the customization object, so the block runs on first composition and again each
    // time the view model publishes a new customization, and each run overwrites the fields with
    // the stored event's values.
    LaunchedEffect(uiState.customization) {
        // Returns without touching the fields when no customization is loaded yet or no scheduled
        // event has this id.
        val e = uiState.customization?.scheduledEvents?.find { it.id == eventId } ?: return@LaunchedEffect
        // Example: a stored daysOfWeek of "1,3,5" leaves Mon, Wed and Fri on and switches the
        // other four days off in the next line.
        eventName = e.eventName; eventType = e.eventType; scheduledTime = e.scheduledTime; audioType = e.audioType; mediaType = e.mediaType
        (1..7).forEach { selectedDays[it] = it.toString() in e.daysOfWeek.split(",") }
    }

    // GetContent hands back null when the picker is cancelled, so cancelling clears any earlier
    // choice.
    val audioLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { audioUri = it }

    val videoLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { videoUri = it }

    // The flag is cleared before popping, so if this view model's state is read again it does not
    // still report success and trigger another pop.
    LaunchedEffect(uiState.success) {
        if (uiState.success) { viewModel.resetSuccess(); navController.popBackStack() }
    }

    // These strings are shown in the dropdown exactly as written and are the values sent as
    // eventType.
    val eventTypes = listOf("story", "song", "lesson", "activity", "notification")
    // Split four and three across the two rows below; the numbers are the keys of selectedDays.
    val dayLabels = listOf("Mon" to 1, "Tue" to 2, "Wed" to 3, "Thu" to 4, "Fri" to 5, "Sat" to 6, "Sun" to 7)

    Scaffold(
        topBar = { IrenTopBar(title, onBack = { navController.popBackStack() }) },
        containerColor = darkBg
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            IrenTextField(eventName, { eventName = it }, "Event Name", leadingIcon = Icons.Default.Event, placeholder = "e.g. Bedtime Story")

            ExposedDropdownMenuBox(
                expanded = typeExpanded,
                onExpandedChange = { typeExpanded = it }
            ) {
                // Read-only with an empty onValueChange, so the type can only change through the
                // menu items; menuAnchor ties the menu's position and its open and close toggling
                // to this field.
                OutlinedTextField(
                    value = eventType,
                    onValueChange = {},
                    readOnly = true,
                    label = { Text("Event Type") },
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = typeExpanded) },
                    modifier = Modifier.menuAnchor().fillMaxWidth()
                )
                ExposedDropdownMenu(
                    expanded = typeExpanded,
                    onDismissRequest = { typeExpanded = false }
                ) {
                    eventTypes.forEach { type ->
                        DropdownMenuItem(
                            text = { Text(type) },
                            onClick = {
                                eventType = type
                                typeExpanded = false
                            }
                        )
                    }
                }
            }

            // The time is passed on exactly as typed; this form checks no format. The label adds
            // whatever short string CurrencyHelper.getTimezoneShort returns.
            IrenTextField(scheduledTime, { scheduledTime = it }, "Scheduled Time (${CurrencyHelper.getTimezoneShort()})", leadingIcon = Icons.Default.Schedule, placeholder = "HH:MM (e.g. 20:30)")

            Text("Days of Week", color = textSecondary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelMedium)
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Mon to Thu: four boxes of weight 1f share the width equally.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    dayLabels.take(4).forEach { (label, dayNum) ->
                        val selected = selectedDays[dayNum] == true
                        // The click flips the value captured in this composition; because
                        // selectedDays is a state map, the write recomposes the box with its new
                        // colors.
                        Box(
                            modifier = Modifier.weight(1f).clip(RoundedCornerShape(10.dp))
                                .background(if (selected) teal600 else darkSurface)
                                .clickable { selectedDays[dayNum] = !selected }
                                .padding(vertical = 10.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(label, color = if (selected) textWhite else textMuted, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal, style = MaterialTheme.typography.labelMedium)
                        }
                    }
                }
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Fri to Sun, then a Spacer of weight 1f below.
                    dayLabels.drop(4).forEach { (label, dayNum) ->
                        val selected = selectedDays[dayNum] == true
                        Box(
                            modifier = Modifier.weight(1f).clip(RoundedCornerShape(10.dp))
                                .background(if (selected) teal600 else darkSurface)
                                .clickable { selectedDays[dayNum] = !selected }
                                .padding(vertical = 10.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(label, color = if (selected) textWhite else textMuted, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal, style = MaterialTheme.typography.labelMedium)
                        }
                    }
                    // Takes the place of a fourth box, so with 3 boxes plus this spacer the row
                    // has four equal parts and each day box matches the width of a box in the
                    // first row.
                    Spacer(Modifier.weight(1f))
                }
            }

            // Audio source
            Text("Audio Source", color = textSecondary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelMedium)
            // Selecting a source only sets audioType; the chosen value string, not the label, is
            // what is stored and sent.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                listOf("uploaded" to "Upload", "community" to "Community").forEach { (value, label) ->
                    val selected = audioType == value
                    Box(
                        modifier = Modifier.weight(1f).clip(RoundedCornerShape(10.dp))
                            .background(if (selected) teal600 else darkSurface)
                            .clickable { audioType = value }
                            .padding(vertical = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(label, color = if (selected) textWhite else textMuted, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal, style = MaterialTheme.typography.labelLarge)
                    }
                }
            }

            // Media type
            Text("Media Type", color = textSecondary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelMedium)
            // Switching media type does not clear the URI picked for the other type.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                listOf("audio" to "Audio", "video" to "Video").forEach { (value, label) ->
                    val selected = mediaType == value
                    Box(
                        modifier = Modifier.weight(1f).clip(RoundedCornerShape(10.dp))
                            .background(if (selected) teal600 else darkSurface)
                            .clickable { mediaType = value }
                            .padding(vertical = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(label, color = if (selected) textWhite else textMuted, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal, style = MaterialTheme.typography.labelLarge)
                    }
                }
            }

            // A file picker is shown only for uploaded sources; with community chosen no file can
            // be picked here, though URIs picked earlier stay in state.
            if (audioType == "uploaded") {
                if (mediaType == "audio") {
                    IrenOutlinedButton(
                        text = if (audioUri != null) "Audio Selected" else "Choose Audio File",
                        onClick = { audioLauncher.launch("audio/*") },
                        leadingIcon = Icons.Default.AudioFile
                    )
                } else {
                    IrenOutlinedButton(
                        text = if (videoUri != null) "Video Selected" else "Choose Video File",
                        onClick = { videoLauncher.launch("video/*") },
                        leadingIcon = Icons.Default.VideoFile
                    )
                }
            }

            // Shows whatever error string the view model last set; this form never clears it.
            uiState.error?.let { error ->
                IrenCard {
                    Text(error, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
                }
            }

            // Recomputed on each recomposition: days that are on, sorted by key and joined with
            // commas. Example: switching off Tue and Sun gives "1,3,4,5,6".
            val daysStr = selectedDays.filter { it.value }.keys.sorted().joinToString(",")
            // The label and the method called both follow eventId; isLoading comes straight from
            // the view model's state.
            IrenButton(
                text = if (eventId != null) "Save Changes" else "Create Event",
                onClick = {
                    if (eventId != null) {
                        // Both URIs are passed whatever audioType and mediaType are selected, so
                        // any file picked earlier in this form is still sent.
                        viewModel.editEvent(deviceId, eventId, eventName, eventType, scheduledTime, daysStr, audioType, mediaType, audioUri, videoUri)
                    } else {
                        viewModel.createEvent(deviceId, eventName, eventType, scheduledTime, daysStr, audioType, mediaType, audioUri, videoUri)
                    }
                },
                isLoading = uiState.isLoading
            )
        }
    }
}
