/*
 * Compose screens to add, edit, view and delete one child, each reading a ChildViewModel
 * (Hilt-provided by default) whose uiState carries success, error, isLoading, child and devices.
 * The add and edit forms keep their fields in local remembered state and hand them to addChild or
 * editChild only when the button is pressed. When uiState.success turns true they show a snackbar,
 * wait 500 ms and pop back. The edit and detail screens call loadChild once per childId and render
 * from uiState.child, while the delete dialog returns to the Dashboard once its delete succeeds.
 */
package com.example.babyiren.ui.screens.children

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.example.babyiren.ui.components.ConfirmDialog
import com.example.babyiren.ui.components.EmptyState
import com.example.babyiren.ui.components.IrenButton
import com.example.babyiren.ui.components.IrenCard
import com.example.babyiren.ui.components.IrenTextField
import com.example.babyiren.ui.components.IrenTopBar
import com.example.babyiren.ui.components.LoadingScreen
import com.example.babyiren.ui.components.SectionHeader
import com.example.babyiren.ui.navigation.Screen
import com.example.babyiren.ui.theme.BorderDark
import com.example.babyiren.ui.theme.DarkBg
import com.example.babyiren.ui.theme.DarkSurface
import com.example.babyiren.ui.theme.ErrorRed
import com.example.babyiren.ui.theme.SuccessGreen
import com.example.babyiren.ui.theme.Teal500
import com.example.babyiren.ui.theme.TealGlow
import com.example.babyiren.ui.theme.TextGray
import com.example.babyiren.ui.theme.TextWhite
import com.example.babyiren.viewmodel.ChildViewModel
import kotlinx.coroutines.delay

/* -- Add Child ----------------------------------------------------------- */

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddChildScreen(navController: NavController, viewModel: ChildViewModel = hiltViewModel()) {
    // Form values live only in this composable until submit; the view model sees nothing typed
    // until the button calls addChild.
    var name by remember { mutableStateOf("") }
    var birthDate by remember { mutableStateOf("") }
    // An empty string means no gender chosen; it is turned into null when the form is submitted.
    var gender by remember { mutableStateOf("") }
    var genderExpanded by remember { mutableStateOf(false) }
    // Collecting uiState recomposes the screen whenever the view model emits, which drives the
    // error text, the button spinner and the success effect below.
    val uiState by viewModel.uiState.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on success, so the block reruns only when the flag changes value. showSnackbar
    // suspends until the snackbar is dismissed or times out, then the 500 ms delay runs, and only
    // after both does the screen pop. A success that stays true does not fire the effect again.
    LaunchedEffect(uiState.success) {
        if (uiState.success) {
            snackbarHostState.showSnackbar("Child added successfully!")
            delay(500)
            navController.popBackStack()
        }
    }

    // The snackbar host uses SuccessSnackbar, so every message shown here gets the green success
    // styling.
    Scaffold(
        topBar = { IrenTopBar(title = "Add Child", onBack = { navController.popBackStack() }) },
        snackbarHost = { SnackbarHost(snackbarHostState) { SuccessSnackbar(it) } },
        containerColor = DarkBg
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Decorative icon with no content description, so accessibility services skip it.
            Icon(Icons.Filled.ChildCare, null, Modifier.size(48.dp).align(Alignment.CenterHorizontally), tint = Teal500)
            Text("Add a New Child", style = MaterialTheme.typography.headlineSmall, color = TextWhite,
                modifier = Modifier.align(Alignment.CenterHorizontally))
            Spacer(Modifier.height(8.dp))

            // The placeholder is only a hint; an empty name is still passed to addChild as an
            // empty string.
            IrenTextField(name, { name = it }, "Child's Name", leadingIcon = Icons.Filled.Person, placeholder = "e.g. Sam")
            // The date is free text and this screen does not check it against the YYYY-MM-DD shape
            // named in the label before sending it.
            IrenTextField(birthDate, { birthDate = it }, "Date of Birth (YYYY-MM-DD)",
                leadingIcon = Icons.Filled.CalendarMonth, placeholder = "2022-03-15")

            // Gender dropdown
            ExposedDropdownMenuBox(
                expanded = genderExpanded,
                onExpandedChange = { genderExpanded = it }
            ) {
                // readOnly with a no-op onValueChange means the typed value never changes; only a
                // menu pick below sets gender. menuAnchor lets the menu position itself under this
                // field.
                OutlinedTextField(
                    value = gender,
                    onValueChange = {},
                    readOnly = true,
                    label = { Text("Gender (optional)") },
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(genderExpanded) },
                    modifier = Modifier.fillMaxWidth().menuAnchor(),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = Teal500, unfocusedBorderColor = BorderDark,
                        focusedTextColor = TextWhite, unfocusedTextColor = TextWhite,
                        focusedLabelColor = Teal500, unfocusedLabelColor = TextGray,
                        cursorColor = Teal500, focusedContainerColor = DarkSurface,
                        unfocusedContainerColor = DarkSurface
                    )
                )
                // Dismissing the menu by tapping outside leaves the current gender unchanged.
                ExposedDropdownMenu(expanded = genderExpanded, onDismissRequest = { genderExpanded = false }) {
                    // The empty option is shown as "Prefer not to say" through ifBlank; picking it
                    // stores "", which the submit call turns into null.
                    listOf("", "Male", "Female", "Other").forEach { option ->
                        DropdownMenuItem(
                            text = { Text(option.ifBlank { "Prefer not to say" }) },
                            onClick = { gender = option; genderExpanded = false }
                        )
                    }
                }
            }

            // Shows whatever error the view model last set and stays until uiState.error becomes
            // null again.
            uiState.error?.let { Text(it, color = ErrorRed, style = MaterialTheme.typography.bodySmall) }

            // gender.ifBlank { null } sends null rather than "" when no gender was picked, e.g. ""
            // becomes null and "Female" is sent unchanged.
            IrenButton("Add Child", { viewModel.addChild(name, birthDate, gender.ifBlank { null }) },
                isLoading = uiState.isLoading)
        }
    }
}

/* -- Edit Child ---------------------------------------------------------- */

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditChildScreen(navController: NavController, childId: Int, viewModel: ChildViewModel = hiltViewModel()) {
    var name by remember { mutableStateOf("") }
    var birthDate by remember { mutableStateOf("") }
    var gender by remember { mutableStateOf("") }
    // Records whether the fields have already been filled from the loaded child, so later child
    // emissions cannot overwrite edits in progress.
    var loaded by remember { mutableStateOf(false) }
    var genderExpanded by remember { mutableStateOf(false) }
    val uiState by viewModel.uiState.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    // Loads the child once for each childId; recompositions with the same id do not reload.
    LaunchedEffect(childId) { viewModel.loadChild(childId) }

    // Runs each time uiState.child changes. The first non-null child copies its name, birthDate
    // and gender into the fields. After that, loaded is true, so a later emission, such as a
    // reload after saving, leaves the user's typed values alone.
    LaunchedEffect(uiState.child) {
        uiState.child?.let {
            // A null gender becomes "", which the dropdown shows as an empty field and the save
            // call turns back into null.
            if (!loaded) { name = it.name; birthDate = it.birthDate; gender = it.gender ?: ""; loaded = true }
        }
    }

    // Same success flow as the add screen: snackbar, 500 ms pause, then pop back.
    LaunchedEffect(uiState.success) {
        if (uiState.success) {
            snackbarHostState.showSnackbar("Child updated!")
            delay(500)
            navController.popBackStack()
        }
    }

    Scaffold(
        topBar = { IrenTopBar(title = "Edit Child", onBack = { navController.popBackStack() }) },
        snackbarHost = { SnackbarHost(snackbarHostState) { SuccessSnackbar(it) } },
        containerColor = DarkBg
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Until the child loads these fields show empty strings, and pressing save then would
            // send those empty values.
            IrenTextField(name, { name = it }, "Child's Name", leadingIcon = Icons.Filled.Person)
            IrenTextField(birthDate, { birthDate = it }, "Date of Birth (YYYY-MM-DD)", leadingIcon = Icons.Filled.CalendarMonth)
            // Uses the same four options as the add form, with "" meaning no gender.
            ExposedDropdownMenuBox(expanded = genderExpanded, onExpandedChange = { genderExpanded = it }) {
                OutlinedTextField(
                    value = gender, onValueChange = {}, readOnly = true,
                    label = { Text("Gender") },
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(genderExpanded) },
                    modifier = Modifier.fillMaxWidth().menuAnchor(),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = Teal500, unfocusedBorderColor = BorderDark,
                        focusedTextColor = TextWhite, unfocusedTextColor = TextWhite,
                        focusedLabelColor = Teal500, unfocusedLabelColor = TextGray,
                        cursorColor = Teal500, focusedContainerColor = DarkSurface, unfocusedContainerColor = DarkSurface
                    )
                )
                ExposedDropdownMenu(expanded = genderExpanded, onDismissRequest = { genderExpanded = false }) {
                    listOf("", "Male", "Female", "Other").forEach { option ->
                        DropdownMenuItem(
                            text = { Text(option.ifBlank { "Prefer not to say" }) },
                            onClick = { gender = option; genderExpanded = false }
                        )
                    }
                }
            }
            // Errors from either loadChild or editChild appear here, because both report through
            // the same uiState.error.
            uiState.error?.let { Text(it, color = ErrorRed, style = MaterialTheme.typography.bodySmall) }
            // childId identifies the record to update; the other values come from the local
            // fields, not from uiState.child.
            IrenButton("Save Changes", { viewModel.editChild(childId, name, birthDate, gender.ifBlank { null }) },
                isLoading = uiState.isLoading)
        }
    }
}

/* -- Child Detail -------------------------------------------------------- */

@Composable
fun ChildDetailScreen(navController: NavController, childId: Int, viewModel: ChildViewModel = hiltViewModel()) {
    // Detail screen: the title, header card and device list all read from this one state.
    val uiState by viewModel.uiState.collectAsState()

    // Loads the child, and the devices shown below, when the screen first appears or when childId
    // changes.
    LaunchedEffect(childId) {
        viewModel.loadChild(childId)
    }

    // The title falls back to "Child" while uiState.child is still null.
    Scaffold(
        topBar = {
            IrenTopBar(
                title = uiState.child?.name ?: "Child",
                onBack = { navController.popBackStack() },
                actions = {
                    IconButton(onClick = { navController.navigate(Screen.AddDevice.route) }) {
                        // Opens the add-device screen through its plain route, with no child id in
                        // the route.
                        Icon(Icons.Filled.AddCircle, "Add Device", tint = Teal500)
                    }
                    IconButton(onClick = { navController.navigate(Screen.EditChild.createRoute(childId)) }) {
                        // Edit and delete routes carry childId, so those destinations load or
                        // delete this same child.
                        Icon(Icons.Filled.Edit, "Edit", tint = Teal500)
                    }
                    IconButton(onClick = { navController.navigate(Screen.DeleteChild.createRoute(childId)) }) {
                        Icon(Icons.Filled.Delete, "Delete", tint = ErrorRed)
                    }
                }
            )
        },
        containerColor = DarkBg
    ) { padding ->
        if (uiState.isLoading) {
            // While isLoading is true the whole body is replaced by the loading indicator, so the
            // column below is not composed.
            LoadingScreen()
        } else {
            Column(
                Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // When loading has finished but child is still null, the column stays empty.
                uiState.child?.let { child ->
                    // Header card
                    IrenCard {
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            Box(
                                Modifier.size(56.dp)
                                    .background(Brush.linearGradient(listOf(Teal500, TealGlow)), RoundedCornerShape(14.dp)),
                                contentAlignment = Alignment.Center
                            ) {
                                // Shows the first character of the name in upper case, e.g. "sam"
                                // gives "S"; first() needs a non-empty name.
                                Text(child.name.first().uppercase(),
                                    style = MaterialTheme.typography.headlineSmall, color = Color.White, fontWeight = FontWeight.Bold)
                            }
                            Spacer(Modifier.width(14.dp))
                            Column {
                                Text(child.name, style = MaterialTheme.typography.titleMedium, color = TextWhite)
                                Text("Born: ${child.birthDate}", style = MaterialTheme.typography.bodySmall, color = TextGray)
                                // The gender line appears only when gender is non-null.
                                child.gender?.let {
                                    Text(it, style = MaterialTheme.typography.bodySmall, color = TextGray)
                                }
                            }
                        }
                    }

                    // This Add button and the empty-state action below both go to the same
                    // AddDevice route as the top-bar icon.
                    SectionHeader("Devices") {
                        TextButton(onClick = { navController.navigate(Screen.AddDevice.route) }) {
                            Text("Add", color = Teal500)
                        }
                    }

                    // A device counts as this child's if either its childId field or its nested
                    // child's id matches, e.g. childId 3 keeps a device with childId 3 or one
                    // whose child.id is 3.
                    val childDevices = uiState.devices.filter { it.childId == childId || it.child?.id == childId }
                    // With no matching devices the empty state is drawn, and the forEach below
                    // then draws nothing.
                    if (childDevices.isEmpty()) {
                        EmptyState("No devices assigned", Icons.Filled.Devices,
                            actionLabel = "Add Device",
                            onActionClick = { navController.navigate(Screen.AddDevice.route) })
                    }
                    childDevices.forEach { device ->
                        IrenCard(
                            modifier = Modifier.clickable {
                                // Tapping a device card opens its customization screen by device
                                // id.
                                navController.navigate(Screen.DeviceCustomization.createRoute(device.id))
                            }
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Filled.Devices, null, tint = Teal500, modifier = Modifier.size(28.dp))
                                Spacer(Modifier.width(12.dp))
                                Column(Modifier.weight(1f)) {
                                    Text(device.deviceName, color = TextWhite, style = MaterialTheme.typography.bodyLarge)
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        // The status dot is teal only when status is exactly
                                        // "connected", compared case-sensitively; any other value,
                                        // including "Connected", is red.
                                        Box(Modifier.size(6.dp).clip(CircleShape)
                                            .background(if (device.status == "connected") Teal500 else ErrorRed))
                                        Spacer(Modifier.width(4.dp))
                                        // Capitalizes only the first letter for display, e.g.
                                        // "disconnected" shows as "Disconnected"; the colour test
                                        // still uses the raw value.
                                        Text(device.status.replaceFirstChar { it.uppercase() },
                                            style = MaterialTheme.typography.labelSmall,
                                            color = if (device.status == "connected") Teal500 else ErrorRed)
                                    }
                                }
                                Text("Customize", style = MaterialTheme.typography.labelSmall, color = Teal500)
                            }
                        }
                    }
                }
            }
        }
    }
}

/* -- Delete Child -------------------------------------------------------- */

/**
 * Body of the DeleteChild dialog destination. Confirming deletes the child and returns to the
 * Dashboard; cancelling pops only the dialog.
 */
@Composable
fun DeleteChildDialog(navController: NavController, childId: Int, viewModel: ChildViewModel = hiltViewModel()) {
    // Holds the delete dialog's state: success triggers navigation, and error replaces the dialog
    // message.
    val uiState by viewModel.uiState.collectAsState()

    LaunchedEffect(uiState.success) {
        // popBackStack with inclusive false removes every destination above the Dashboard but
        // keeps the Dashboard. This also drops the detail screen of the deleted child.
        if (uiState.success) navController.popBackStack(Screen.Dashboard.route, false)
    }

    // A failed delete shows its error in place of the question and keeps the dialog open.
    ConfirmDialog("Delete Child", uiState.error ?: "Are you sure? This will delete this child's profile.",
        onConfirm = { viewModel.deleteChild(childId) },
        onDismiss = { navController.popBackStack() })
}

/**
 * Snackbar style shared by the add and edit screens for their success messages.
 */
@Composable
private fun SuccessSnackbar(data: SnackbarData) {
    // Green container with dark-background text colour, rounded to 12 dp corners.
    Snackbar(
        snackbarData = data,
        shape = RoundedCornerShape(12.dp),
        containerColor = SuccessGreen,
        contentColor = DarkBg
    )
}
