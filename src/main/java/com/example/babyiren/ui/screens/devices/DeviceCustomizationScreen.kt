/*
 * Two per-device screens built on Compose. DeviceCustomizationScreen asks DeviceViewModel to load
 * a device's customization and redraws whenever the view model's uiState changes. It renders one
 * LazyColumn: a summary card, the device name, and a two-tab switch between pin assignments and
 * scheduled events. The screen holds the expansion state and the delete-confirmation state and
 * passes the state holders down to list items, so an item can change them. A delete request raised
 * that way opens ConfirmDialog, which calls deleteEvent and then clears the request.
 * DeviceCameraScreen shows only a back bar and a fixed message.
 */
package com.example.babyiren.ui.screens.devices

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.example.babyiren.ui.components.ConfirmDialog
import com.example.babyiren.ui.components.EmptyState
import com.example.babyiren.ui.components.IrenCard
import com.example.babyiren.ui.components.IrenTabRow
import com.example.babyiren.ui.components.IrenTopBar
import com.example.babyiren.ui.components.LoadingScreen
import com.example.babyiren.ui.components.PrimaryButton
import com.example.babyiren.ui.components.SectionHeader
import com.example.babyiren.ui.components.StatBox
import com.example.babyiren.ui.navigation.Screen
import com.example.babyiren.ui.theme.AccentDanger
import com.example.babyiren.ui.theme.AccentPrimary
import com.example.babyiren.ui.theme.AccentSuccess
import com.example.babyiren.ui.theme.SecondaryBlue
import com.example.babyiren.ui.theme.TextPrimary
import com.example.babyiren.ui.theme.darkBg
import com.example.babyiren.viewmodel.DeviceViewModel

/**
 * Main screen for device customization.
 * Shows pin assignments and scheduled events for a device.
 */
@Composable
fun DeviceCustomizationScreen(
    navController: NavController,
    deviceId: Int,
    viewModel: DeviceViewModel = hiltViewModel()
) {
    // collectAsState subscribes to the flow and recomposes this function on each new state, so
    // every branch below reads the latest snapshot.
    val uiState by viewModel.uiState.collectAsState()
    // Held with remember, not rememberSaveable, so the chosen tab resets to Pins if the screen
    // leaves composition.
    var selectedTab by remember { mutableIntStateOf(0) } // 0=Pins, 1=Events
    // The holder itself is passed to PinListItem rather than its value, so the callee can read and
    // write the shared id. -1 is the "nothing expanded" sentinel.
    val expandedPinId = remember { mutableIntStateOf(-1) }
    val expandedEventId = remember { mutableIntStateOf(-1) }
    // The holder is kept apart from the delegated variable below because the delegate yields only
    // an Int, while ScheduledEventListItem needs the holder. Both names point at the same state:
    // if an item sets the holder to 7, confirmDeleteEventId reads 7 and the dialog opens.
    val confirmDeleteEventIdState = remember { mutableIntStateOf(-1) }
    var confirmDeleteEventId by confirmDeleteEventIdState

    // Keyed on deviceId, so loading runs when the screen enters composition and again only if
    // deviceId changes, not on every recomposition.
    LaunchedEffect(deviceId) {
        viewModel.loadCustomization(deviceId)
    }

    // Delete event confirmation
    if (confirmDeleteEventId > 0) {
        // Only a positive id opens the dialog, so the -1 sentinel never does. On confirm,
        // deleteEvent receives the id before it is reset. Both buttons set the state back to -1,
        // which removes the dialog on the next recomposition.
        ConfirmDialog(
            title = "Delete Event",
            message = "Are you sure you want to delete this event? This action cannot be undone.",
            onConfirm = {
                viewModel.deleteEvent(deviceId, confirmDeleteEventId)
                confirmDeleteEventId = -1
            },
            onDismiss = { confirmDeleteEventId = -1 }
        )
    }

    // The title falls back to "Device" when the customization, its device or the device name is
    // null.
    Scaffold(
        topBar = {
            IrenTopBar(
                title = uiState.customization?.device?.deviceName ?: "Device",
                onBack = { navController.popBackStack() },
                actions = {
                    IconButton(onClick = { navController.navigate(Screen.DeviceCamera.createRoute(deviceId)) }) {
                        // Each bar action passes deviceId into the route builder, so the target
                        // screen gets the same device.
                        Icon(Icons.Default.Videocam, "Camera", tint = TextPrimary)
                    }
                    IconButton(
                        onClick = { navController.navigate(Screen.AddPin.createRoute(deviceId)) }
                    ) {
                        Icon(Icons.Default.Add, "Add Pin", tint = TextPrimary)
                    }
                }
            )
        },
        containerColor = darkBg
    ) { padding ->
        if (uiState.isLoading && uiState.customization == null) {
            LoadingScreen()
            return@Scaffold
        }

        // This can still be null when loading has ended without data. The cards are then skipped
        // and both lists count as empty, so the empty states show.
        val customization = uiState.customization

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 16.dp),
            contentPadding = PaddingValues(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Device info
            item {
                customization?.let {
                    // The card title is deviceType.name lowercased with its first letter raised:
                    // CAMERA becomes Camera.
                    IrenCard(title = it.deviceType.name.lowercase().replaceFirstChar { c -> c.uppercase() }) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceEvenly
                        ) {
                            // Inside let, customization is smart-cast to non-null and is the same
                            // object as it, so the counts match the card.
                            StatBox(
                                label = "Pins",
                                value = customization.pinAssignments.size.toString(),
                                color = AccentPrimary
                            )
                            StatBox(
                                label = "Events",
                                value = customization.scheduledEvents.size.toString(),
                                color = SecondaryBlue
                            )
                            // The == true test makes a null device or a null flag show as Offline
                            // in red.
                            StatBox(
                                label = "Status",
                                value = if (it.device?.isOnline == true) "Online" else "Offline",
                                color = if (it.device?.isOnline == true) AccentSuccess else AccentDanger
                            )
                        }
                    }
                }
            }

            // Device details
            item {
                customization?.let {
                    // When the device or its name is null, orEmpty yields an empty Text rather
                    // than failing.
                    Text(
                        text = it.device?.deviceName.orEmpty(),
                        color = TextPrimary
                    )
                }
            }

            // Tab row
            item {
                IrenTabRow(
                    selectedIndex = selectedTab,
                    onSelect = { selectedTab = it },
                    tabs = listOf("Pin Assignments", "Scheduled Events")
                )
            }

            // This check runs in the LazyColumn builder, so only the selected tab's items are
            // added. Switching tabs rebuilds the list.
            if (selectedTab == 0) {
                // Pin assignments
                item {
                    SectionHeader(title = "Pin Assignments")
                }

                // A null customization is treated as an empty pin list, giving the empty state and
                // no rows.
                val pins = customization?.pinAssignments ?: emptyList()
                if (pins.isEmpty()) {
                    item {
                        EmptyState(
                            icon = Icons.Default.Memory,
                            message = "No pin assignments configured."
                        )
                    }
                }

                // Each row's edit action navigates by that pin's own id, not by deviceId.
                items(pins) { pin ->
                    PinListItem(
                        pin = pin,
                        navController = navController,
                        expandedPinId = expandedPinId,
                        onEdit = { navController.navigate(Screen.EditPinContent.createRoute(pin.id)) }
                    )
                }
            } else {
                // Scheduled events
                item {
                    // This header button and the empty-state button below both open CreateEvent
                    // for the same device.
                    SectionHeader(
                        title = "Scheduled Events",
                        action = {
                            IconButton(
                                onClick = { navController.navigate(Screen.CreateEvent.createRoute(deviceId)) },
                                modifier = Modifier.size(32.dp)
                            ) {
                                Icon(Icons.Default.Add, "Add Event", tint = AccentPrimary, modifier = Modifier.size(20.dp))
                            }
                        }
                    )
                }

                // As with pins, a null customization counts as no events.
                val events = customization?.scheduledEvents ?: emptyList()
                if (events.isEmpty()) {
                    item {
                        EmptyState(
                            icon = Icons.Default.Schedule,
                            message = "No scheduled events configured.",
                            action = {
                                PrimaryButton(
                                    text = "Add Event",
                                    onClick = { navController.navigate(Screen.CreateEvent.createRoute(deviceId)) }
                                )
                            }
                        )
                    }
                }

                // Rows get the view model, both shared state holders and a run-now callback. The
                // callback captures this event's id together with deviceId.
                items(events) { event ->
                    ScheduledEventListItem(
                        event = event,
                        viewModel = viewModel,
                        deviceId = deviceId,
                        expandedEventId = expandedEventId,
                        navController = navController,
                        confirmDeleteEventId = confirmDeleteEventIdState,
                        onRunNow = { viewModel.runEvent(deviceId, event.id) }
                    )
                }
            }

            // The trailing spacer adds 16dp after the last row, on top of the list's vertical
            // content padding.
            item { Spacer(modifier = Modifier.height(16.dp)) }
        }
    }
}

/**
 * The device's camera button leads here. The camera feed is not reachable from this app, so the
 * screen says so.
 */
@Composable
fun DeviceCameraScreen(
    navController: NavController,
    deviceId: Int
) {
    // Apart from back navigation the content is static. It centers the message inside the Scaffold
    // padding plus a 24dp margin.
    Scaffold(
        topBar = { IrenTopBar(title = "Camera", onBack = { navController.popBackStack() }) },
        containerColor = darkBg
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding).padding(24.dp), contentAlignment = Alignment.Center) {
            EmptyState(
                icon = Icons.Default.Videocam,
                message = "This device's camera can't be reached from this app."
            )
        }
    }
}
